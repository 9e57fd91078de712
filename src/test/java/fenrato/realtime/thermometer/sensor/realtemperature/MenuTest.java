/*
 * Checks each options-menu item on a started MainActivity. The two unit switches reformat the last
 * reading and survive a restart, and the animation switch swaps the panels for the spinning cards.
 * The info dialog's text follows the sensors present, and the two pages load their address and
 * close on back. Sensors are added to the shadow SensorManager before each start, because onCreate
 * reads them then.
 */
package fenrato.realtime.thermometer.sensor.realtemperature;

import static fenrato.realtime.thermometer.sensor.realtemperature.ReadingsTest.addSensor;
import static fenrato.realtime.thermometer.sensor.realtemperature.ReadingsTest.content;
import static fenrato.realtime.thermometer.sensor.realtemperature.ReadingsTest.idle;
import static fenrato.realtime.thermometer.sensor.realtemperature.ReadingsTest.positions;
import static fenrato.realtime.thermometer.sensor.realtemperature.ReadingsTest.restart;
import static fenrato.realtime.thermometer.sensor.realtemperature.ReadingsTest.send;
import static fenrato.realtime.thermometer.sensor.realtemperature.ReadingsTest.start;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Locale;

/** The options menu. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    /** Sends a reading, clicks the menu item, then checks the text at once and after a new start. */
    private static void assertSwitchedAndKept(int sensorType, float value, int itemId, String expected) {
        Sensor sensor = addSensor(sensorType);
        ActivityController<MainActivity> controller = start();
        // The reading is sent before the click, so the click alone must reformat it.
        send(sensor, value);
        shadowOf(controller.get()).clickMenuItem(itemId);
        assertEquals(expected, sensorType == Sensor.TYPE_PRESSURE ? MainActivity.pressureText : MainActivity.temperatureText);
        // A restart resets the texts to a dash and the reading to NaN, so the reading is sent
        // again; getting the expected text then shows that the unit came back from the database.
        restart(controller);
        send(sensor, value);
        assertEquals(expected, sensorType == Sensor.TYPE_PRESSURE ? MainActivity.pressureText : MainActivity.temperatureText);
    }

    @Test
    public void temperatureUnitSwitchesToFahrenheitAndIsKept() {
        // 20 * 9 / 5 + 32 = 68, printed with one decimal.
        assertSwitchedAndKept(Sensor.TYPE_AMBIENT_TEMPERATURE, 20f, R.id.temp_unit, "68.0 °F");
    }

    @Test
    public void pressureUnitSwitchesToMillimetresOfMercuryAndIsKept() {
        // 1013.25 * 0.750062 is about 760.0003, printed with no decimals.
        assertSwitchedAndKept(Sensor.TYPE_PRESSURE, 1013.25f, R.id.press_unit, "760 mmHg");
    }

    @Test
    public void animationShowsTheSpinningCardsAtThePanelsAndIsKept() {
        Sensor temperature = addSensor(Sensor.TYPE_AMBIENT_TEMPERATURE);
        Sensor humidity = addSensor(Sensor.TYPE_RELATIVE_HUMIDITY);
        ActivityController<MainActivity> controller = start();
        float[] stored = positions();
        shadowOf(controller.get()).clickMenuItem(R.id.animation);
        send(temperature, 20f);
        send(humidity, 40f);
        ViewGroup cards = (ViewGroup) content(controller.get()).getChildAt(0);
        assertTrue(cards.getChildAt(0) instanceof TemperatureView);
        assertTrue(cards.getChildAt(1) instanceof HumidityView2);
        assertEquals("20.0 °C", TemperatureView.tempText.getText().toString());
        assertEquals("40 %", ((TextView) HumidityView2.humidityLayout.findViewById(R.id.t_humidity)).getText().toString());
        // The humidity card sits at the humidity panel's position, which showReadings copies into
        // it.
        assertEquals(MainActivity.humidityPanelX, HumidityView2.translateX, 0.01f);
        assertEquals(MainActivity.humidityPanelY, HumidityView2.translateY, 0.01f);

        // Both new instances start with the cards shown and no panel view, so each onPause stores
        // the positions its onCreate read; after two such round trips they must still match those
        // taken before the switch.
        controller = restart(restart(controller));
        assertArrayEquals(stored, positions(), 0.01f);
        ViewGroup content = content(controller.get());
        assertTrue(((ViewGroup) content.getChildAt(0)).getChildAt(0) instanceof TemperatureView);
        shadowOf(controller.get()).clickMenuItem(R.id.animation);
        // content is the same android.R.id.content view, and switching the animation off replaces
        // its child with a new DraggablePanelView.
        assertTrue(content.getChildAt(0) instanceof DraggablePanelView);
    }

    private static String infoMessage() {
        // Each call starts a new activity so that onCreate reads the sensors added so far into
        // MainActivity's static fields.
        MainActivity activity = start().get();
        shadowOf(activity).clickMenuItem(R.id.info);
        idle();
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void infoSaysWhichSensorsThePhoneHas() {
        addSensor(Sensor.TYPE_PRESSURE);
        // Three sensor sets give three strings: pressure only, then all three, then temperature
        // and humidity once pressure is removed.
        assertEquals(getString(R.string.info_text), infoMessage());
        addSensor(Sensor.TYPE_AMBIENT_TEMPERATURE);
        addSensor(Sensor.TYPE_RELATIVE_HUMIDITY);
        assertEquals(getString(R.string.info_text4), infoMessage());
        // MainActivity.pressureSensor holds the sensor found by the last start, which is the one
        // added above.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(SensorManager.class)).removeSensor(MainActivity.pressureSensor);
        assertEquals(getString(R.string.info_text3), infoMessage());
    }

    private static String getString(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Opens a page from the menu, returns the URL it loaded, and goes back to the readings. */
    private static String openPage(int itemId) {
        MainActivity activity = start().get();
        shadowOf(activity).clickMenuItem(itemId);
        idle();
        String url = shadowOf((WebView) activity.findViewById(R.id.myWebView)).getLastLoadedUrl();
        // Back must pop the page rather than leave: the web view is gone, the panels show again
        // and the activity is not finishing.
        activity.onBackPressed();
        idle();
        assertNull(activity.findViewById(R.id.myWebView));
        assertTrue(content(activity).getChildAt(0) instanceof DraggablePanelView);
        assertFalse(activity.isFinishing());
        return url;
    }

    @Test
    public void privacyPolicyPageLoadsAndBackReturnsToTheReadings() {
        assertEquals("http://appmaker.example/privacy/privacy_policy.html", openPage(R.id.privacy_policy));
    }

    @Test
    public void termsPageFollowsThePhoneLanguage() {
        Locale phone = Locale.getDefault();
        try {
            // The default locale is set before each start so the page picks its address from it;
            // the finally block restores it for later tests.
            Locale.setDefault(Locale.GERMANY);
            assertEquals("http://appmaker.example/tos/carlocator/tos-de.html", openPage(R.id.terms_of_use));
            Locale.setDefault(Locale.ENGLISH);
            assertEquals("http://appmaker.example/tos/carlocator/tos-en.html", openPage(R.id.terms_of_use));
        } finally {
            Locale.setDefault(phone);
        }
    }
}
