/*
 * Checks the dialogs that come up at start and on back: the warning when no location provider is
 * on, the update dialog driven by the served notice, and the rate prompt. The notice comes from a
 * local HttpServer built by NoticeServer, serving a version, a package and a text. With no server
 * running the fetch fails and nothing is shown. MainActivity's static flags are reset before each
 * test, because otherwise they would carry over from an earlier test in the same run.
 */
package fenrato.realtime.thermometer.sensor.realtemperature;

import static fenrato.realtime.thermometer.sensor.realtemperature.ReadingsTest.idle;
import static fenrato.realtime.thermometer.sensor.realtemperature.ReadingsTest.start;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.NoticeServer;

/** The location warning, the update notice and the rate prompt on exit. */
@RunWith(RobolectricTestRunner.class)
public class StartDialogsTest {

    private HttpServer notice;

    @Before
    public void setUp() {
        MainActivity.feedbackShown = false;
        MainActivity.exitDialogEnabled = false;
    }

    @After
    public void stopNotice() {
        if (notice != null) {
            // stop(0) closes the server at once, freeing the port for the next test's server.
            notice.stop(0);
        }
    }

    /** Starts the notice stand-in where surefire's proxy settings send the app's requests. */
    private void serveNotice(String vers, String pack, String text) throws Exception {
        // Integer.parseInt throws if the http.proxyPort property is not set.
        notice = NoticeServer.start(Integer.parseInt(System.getProperty("http.proxyPort")), vers, pack, text);
    }

    private static void setLocation(boolean gps, boolean network) {
        LocationManager locationManager = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        // Sets both providers before start, because onCreate checks them only once.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, gps);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, network);
    }

    private static AlertDialog dialog(MainActivity activity, String tag) {
        // Throws if no fragment has the tag, so callers use it only where the dialog must exist.
        return (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // idle runs what the click posted, such as a dismissal or a new dialog fragment.
        idle();
    }

    /** Clicks OK on the update dialog: the store opens at the notice's package and the dialog asks again. */
    private static void okOpensTheStoreAndAsksAgain(MainActivity activity) {
        DialogFragment update = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("calceloldparking");
        click((AlertDialog) update.getDialog(), DialogInterface.BUTTON_POSITIVE);
        // The store address carries the package given in the notice.
        assertEquals("http://play.google.com/store/apps/details?id=some.package",
                shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(update.getDialog().isShowing());
    }

    @Test
    public void locationWarningComesBackOnCancelWhileBothProvidersAreOffAndSettingsOpensThem() {
        setLocation(false, false);
        MainActivity activity = start().get();
        AlertDialog warning = dialog(activity, "noneProviderDialog");
        // Cancel must bring up a new warning while both providers are still off; assertNotSame
        // shows it is a new dialog, not the old one kept.
        click(warning, DialogInterface.BUTTON_NEGATIVE);
        AlertDialog again = dialog(activity, "noneProviderDialog");
        assertNotSame(warning, again);
        click(again, DialogInterface.BUTTON_POSITIVE);
        // OK opens the system location settings.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void noLocationWarningWithOneProviderOn() {
        // One provider on is enough to skip the warning.
        setLocation(false, true);
        assertNull(start().get().getSupportFragmentManager().findFragmentByTag("noneProviderDialog"));
    }

    @Test
    public void aNewerVersionInTheNoticeShowsTheUpdateDialogWhoseOkOpensTheStore() throws Exception {
        serveNotice("2", "some.package", "");
        MainActivity activity = start().get();
        okOpensTheStoreAndAsksAgain(activity);
    }

    @Test
    public void theUpdateDialogKeepsItsNoticeWhenTheActivityIsRecreated() throws Exception {
        serveNotice("2", "some.package", "");
        ActivityController<MainActivity> controller = start();
        // The server is stopped before recreate, so the recreated activity's own fetch fails; the
        // dialog must come back from the saved fragment state, still holding the notice's package.
        notice.stop(0);
        notice = null;
        controller.recreate();
        idle();
        MainActivity activity = controller.get();
        okOpensTheStoreAndAsksAgain(activity);
    }

    @Test
    public void noUpdateDialogForTheSameVersionOrWithoutTheServer() throws Exception {
        // Version 1 shows no update dialog, and neither does a start whose fetch fails once the
        // server is stopped.
        serveNotice("1", "some.package", "");
        assertNull(start().get().getSupportFragmentManager().findFragmentByTag("calceloldparking"));
        notice.stop(0);
        notice = null;
        assertNull(start().get().getSupportFragmentManager().findFragmentByTag("calceloldparking"));
    }

    @Test
    public void firstBackShowsTheRatePromptWhoseRateOpensTheStoreAndTheNextBackLeaves() throws Exception {
        // An empty package with a text gives the rate prompt, with that text as its message.
        serveNotice("2", "", "Do you like the app?");
        MainActivity activity = start().get();
        // setUp cleared exitDialogEnabled, so the prompt showing here means that the start with
        // this notice turned it on.
        activity.onBackPressed();
        idle();
        AlertDialog feedback = dialog(activity, "feedback");
        assertEquals("Do you like the app?", shadowOf(feedback).getMessage().toString());
        assertFalse(activity.isFinishing());
        // The rated flag is already stored while the prompt shows, before any button is clicked.
        assertTrue(MainActivity.prefs.getBoolean(MainActivity.rateKey, false));
        click(feedback, DialogInterface.BUTTON_POSITIVE);
        assertEquals("http://play.google.com/store/apps/details?id=fenrato.realtime.thermometer.sensor.realtemperature",
                shadowOf(activity).getNextStartedActivity().getDataString());
        // With the flag under rateKey now true, back leaves.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        // a later start, after the rating was stored, leaves at once too
        MainActivity.feedbackShown = false;
        // feedbackShown is cleared above, so only the stored flag under rateKey keeps this start's
        // back from showing the prompt.
        MainActivity later = start().get();
        later.onBackPressed();
        assertTrue(later.isFinishing());
    }

    @Test
    public void rateContactOpensAnEmail() throws Exception {
        serveNotice("2", "", "Do you like the app?");
        MainActivity activity = start().get();
        ResolveInfo mail = new ResolveInfo();
        mail.activityInfo = new ActivityInfo();
        mail.activityInfo.packageName = "mail";
        mail.activityInfo.name = "mail.Compose";
        // Registers a mail activity for ACTION_SEND of any type, so the contact button has an
        // activity to start.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("*/*"), mail);
        activity.onBackPressed();
        idle();
        // The negative button is the contact choice; it must start ACTION_SEND addressed to the
        // support address.
        click(dialog(activity, "feedback"), DialogInterface.BUTTON_NEGATIVE);
        Intent email = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertArrayEquals(new String[]{"support@appmaker.example"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }
}
