package fenrato.realtime.thermometer.sensor.realtemperature;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Warns that location is off. Settings opens the system location settings. Cancel shows the dialog
 * again if neither GPS nor network is enabled, so the user is prompted until one is turned on.
 */
public class GpsWarningDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.gps_warning_dialog, null);

        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        AlertDialog.Builder b = new AlertDialog.Builder(getActivity());

        b.setView(view).setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // open the location settings
                startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 0);
            }
        })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // show this dialog again while no location provider is enabled
                        if (!MainActivity.locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) &&
                        !MainActivity.locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                            GpsWarningDialog f = new GpsWarningDialog();
                            f.show(getActivity().getSupportFragmentManager(), "noneProviderDialog");
                        }
                    }
                });
        return b.create();
    }
}
