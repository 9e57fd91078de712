package fenrato.realtime.thermometer.sensor.realtemperature;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class UpdateDialogFragment extends DialogFragment {

	final String defaultPackageName = "com.example.instant.read.locator";
	String packageName = "";
	String latestVersion;
	int currentVersion;

	public UpdateDialogFragment() {

	}

	/**
	 * Values are kept in the arguments, so they are restored if the fragment is recreated by the
	 * system.
	 */
	public static UpdateDialogFragment newInstance(String packageName, int currentVersion, String latestVersion) {
		UpdateDialogFragment ddf = new UpdateDialogFragment();
		Bundle args = new Bundle();
		args.putString("packageName", packageName);
		args.putInt("currentVersion", currentVersion);
		args.putString("latestVersion", latestVersion);
		ddf.setArguments(args);
		return ddf;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		packageName = getArguments().getString("packageName");
		currentVersion = getArguments().getInt("currentVersion");
		latestVersion = getArguments().getString("latestVersion");
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		builder.setIcon(R.drawable.ic_d_info);
		builder.setTitle(R.string.update_app);
		builder.setMessage(R.string.update_app_latest_version);
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				try {
					// With an empty package name the link carries an empty id.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
							"http://play.google.com/store/apps/details?id=" + packageName)));
				} catch (ActivityNotFoundException anfe) {
					// no app can open the store link
				}
			}
		});

		return builder.create();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// keep asking until the app is updated
		if (getActivity() != null && currentVersion < Integer.valueOf(latestVersion).intValue()) {
			// Shown again from onDismiss, so the dialog reappears on each dismissal while the
			// version is lower; a fragment that left its activity leaves that to its restored copy.
			show(getActivity().getSupportFragmentManager(), "calceloldparking");
		}
	}

}
