/*
 * Builds an info alert whose message depends on which sensors MainActivity found. The message is
 * chosen again each time the dialog is created.
 */
package fenrato.realtime.thermometer.sensor.realtemperature;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

public class InfoDialogFragment extends DialogFragment {
    int messageResId;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // With all three sensors present, info_text4 is picked. Temperature and humidity without
        // pressure picks info_text3. Every other mix, including a missing temperature or humidity
        // sensor, falls back to info_text.
        if (MainActivity.temperatureSensor != null && MainActivity.humiditySensor != null && MainActivity.pressureSensor != null) {
            messageResId = R.string.info_text4;
        } else if (MainActivity.temperatureSensor != null && MainActivity.humiditySensor != null && MainActivity.pressureSensor == null) {
            messageResId = R.string.info_text3;
        } else messageResId = R.string.info_text;
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setIcon(android.R.drawable.ic_dialog_info).setTitle(R.string.info)
                .setMessage(messageResId)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // User clicked OK button
                    }
                });

        return builder.create();
    }
}
