package fenrato.realtime.thermometer.sensor.realtemperature;

import android.support.v4.app.FragmentManager;

import org.json.JSONObject;

public class ParkingVersionChecker {

    /**
     * Reads main.vers and main.pack from the JSON. When pack is not empty and vers parses to an
     * int above MainActivity.versionCode, it shows an update dialog. Any missing key or a bad
     * number ends up in the catch, so nothing is shown.
     */
    public ParkingVersionChecker(FragmentManager fragMgr, JSONObject json) {
        JSONObject jobject;
        jobject = null;
        try {
            jobject = json.getJSONObject("main");
        } catch (Exception e1) {
        }

        String key1 = null, key2 = null;
        try {
            key1 = jobject.getString("vers");
        } catch (Exception e) {
        }

        try {
            key2 = jobject.getString("pack");
        } catch (Exception e) {
        }
        String[] notif = new String[]{key1, key2};
        {
            if (notif != null) {
                try {
                    if (notif[1].length() > 0 && MainActivity.versionCode < Integer.valueOf(notif[0].trim())) {
                        UpdateDialogFragment dialogFragment = UpdateDialogFragment.newInstance(notif[1], MainActivity.versionCode, notif[0].trim());
                        dialogFragment.show(fragMgr, "calceloldparking");
                    }
                } catch (Exception ignored) {
                }
            }
        }
    }
}
