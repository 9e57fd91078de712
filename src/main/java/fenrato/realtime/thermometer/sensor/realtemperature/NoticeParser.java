package fenrato.realtime.thermometer.sensor.realtemperature;

import org.json.JSONObject;

public class NoticeParser {

    /**
     * When main.vers is not empty and parses to an int above MainActivity.versionCode, it enables
     * the exit dialog and caches main.text as its label. Otherwise MainActivity is left unchanged.
     */
    public NoticeParser(JSONObject json) {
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
            key2 = jobject.getString("text");
        } catch (Exception ignored) {
        }
        String[] notif = new String[]{key1, key2};
        {
            if (notif != null) {
                try {
                    if (notif[0].length() > 0 && MainActivity.versionCode < Integer.valueOf(notif[0].trim())) {
                        MainActivity.cachedLabel = notif[1].toString().trim();
                        MainActivity.exitDialogEnabled = true;
                    }
                } catch (Exception ignored) {

                }
            }
        }
    }
}
