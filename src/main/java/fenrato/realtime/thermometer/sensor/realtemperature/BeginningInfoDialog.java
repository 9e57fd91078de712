/*
 * Builds a one-button information alert with the system info icon, an info title and the
 * introductory message text. OK needs no code of its own, because the alert closes itself when a
 * button is tapped.
 */
package fenrato.realtime.thermometer.sensor.realtemperature;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class BeginningInfoDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setIcon(android.R.drawable.ic_dialog_info).setTitle(R.string.info)
                .setMessage(R.string.info_text_begining)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    // This is left empty on purpose: an AlertDialog button dismisses the dialog by
                    // itself, so no code is needed to close it.
                    public void onClick(DialogInterface dialog, int id) {
                        // User clicked OK button
                    }
                });

        return builder.create();
    }
}
