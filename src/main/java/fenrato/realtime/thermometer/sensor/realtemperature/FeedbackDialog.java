/*
 * Shows a feedback prompt whose message is MainActivity.cachedLabel, which NoticeParser fills from
 * the notice JSON. It offers three choices: open the app's store page, write a support email, or
 * cancel. Building the dialog marks it as shown before any button is pressed, both in the static
 * MainActivity.feedbackShown flag and persistently under MainActivity.rateKey. The email choice
 * goes through sendEmail, which starts an intent only when some activity can handle it.
 */
package fenrato.realtime.thermometer.sensor.realtemperature;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class FeedbackDialog extends DialogFragment {
    final String packageName = "fenrato.realtime.thermometer.sensor.realtemperature";
    String text = "";

    public FeedbackDialog() {
    }

    /**
     * Packs the recipients, subject and optional attachment URI into a send intent. When no
     * installed app resolves it, the method returns quietly and the user gets no feedback.
     */
    public void sendEmail (String[] emails, String subject, Uri uri) {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        // The intent does not have a data URI, so declare a MIME type
        emailIntent.setType("*/*");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, emails); // recipients
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
        // Verify that the intent will resolve to an activity
        if (emailIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivity(emailIntent);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // The flags are set when the dialog is created, so closing it without choosing anything
        // still counts as shown. commit() writes synchronously before the dialog is built.
        MainActivity.feedbackShown = true;

        SharedPreferences.Editor editor = MainActivity.prefs.edit();
        editor.putBoolean(MainActivity.rateKey, true);
        editor.commit();

        builder.setIcon(R.drawable.ic_d_info);
        builder.setTitle(R.string.feedback);

        builder.setMessage(MainActivity.cachedLabel);

        builder.setPositiveButton(R.string.rate, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent;
                // If no app can open the store link, the exception is swallowed and the tap simply
                // does nothing.
                try {
                    intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + packageName));
                    startActivity(intent);
                } catch (ActivityNotFoundException ignored) {
                }

            }
        });
        builder.setNegativeButton(R.string.contact_only, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // The version stays 0 if the package lookup fails, and the subject then contains
                // "v0".
                int version = 0;
                try {
                    version = getActivity().getPackageManager()
                            .getPackageInfo(getActivity().getPackageName(), 0).versionCode;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                String s = getString(R.string.app_name) + " v" + version;
                sendEmail(new String[]{"support@appmaker.example"}, s + "Note 3", null);

            }
        });
        builder.setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        return builder.create();
    }
}
