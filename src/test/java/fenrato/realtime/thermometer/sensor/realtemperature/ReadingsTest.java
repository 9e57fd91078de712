/*
 * Holds the helpers the other test classes import, built on Robolectric's shadow SensorManager and
 * main looper, and checks the readings, the first start and panel dragging. start brings
 * MainActivity through onResume, so sensors added before it receive sent events. restart ends that
 * instance through onPause, which writes the positions, before a new instance reads them. The
 * database lasts through a whole test, so a restart sees what the earlier instance stored.
 */
package fenrato.realtime.thermometer.sensor.realtemperature;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSensor;

/** The readings, the first start and the dragged panels. */
@RunWith(RobolectricTestRunner.class)
public class ReadingsTest {

    static Sensor addSensor(int type) {
        Sensor sensor = ShadowSensor.newInstance(type);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(SensorManager.class)).addSensor(sensor);
        return sensor;
    }

    static void send(Sensor sensor, float value) {
        // Builds an event with one value and delivers it directly to every registered listener, so
        // the texts are already updated when send returns.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(SensorManager.class))
                .sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[]{value}).build());
    }

    /** Starts MainActivity; its notice fetch runs at once, and what it posts is run. */
    static ActivityController<MainActivity> start() {
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        // setup runs the activity through create, start and resume, so its listeners are
        // registered before any send.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Runs what the fetch posted to the main looper, including onPostExecute and any dialogs
        // it shows.
        idle();
        return controller;
    }

    /** Leaves the running MainActivity and starts a new one. */
    static ActivityController<MainActivity> restart(ActivityController<MainActivity> running) {
        // pause runs onPause, which stores the panel positions that the new start reads back.
        running.pause().stop().destroy();
        return start();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static ViewGroup content(MainActivity activity) {
        // Child 0 of this view is whatever setContentView last set.
        return activity.findViewById(android.R.id.content);
    }

    @Test
    public void sensorEventsShowInDefaultUnitsAndAMissingSensorShowsADash() {
        Sensor temperature = addSensor(Sensor.TYPE_AMBIENT_TEMPERATURE);
        Sensor humidity = addSensor(Sensor.TYPE_RELATIVE_HUMIDITY);
        MainActivity activity = start().get();
        assertTrue(content(activity).getChildAt(0) instanceof DraggablePanelView);
        send(temperature, 21.5f);
        send(humidity, 40f);
        assertEquals("21.5 °C", MainActivity.temperatureText);
        assertEquals("40 %", MainActivity.humidityText);
        // No pressure sensor was added, so pressure stays NaN and its text keeps the dash.
        assertEquals("-", MainActivity.pressureText);
    }

    @Test
    public void firstStartStoresTheDefaultsAndShowsTheInfoOnlyOnce() {
        ActivityController<MainActivity> first = start();
        // The intro dialog is found by its tag only when onCreate found no settings row.
        assertNotNull(first.get().getSupportFragmentManager().findFragmentByTag("beginningInfo"));
        TemperatureDao dao = new TemperatureDao(first.get()).open();
        Cursor settings = dao.getTemp(0);
        // The first start writes one settings row with all three settings at 0, and one placement
        // row.
        assertEquals(1, settings.getCount());
        assertEquals(0, settings.getInt(1));
        assertEquals(0, settings.getInt(2));
        assertEquals(0, settings.getInt(3));
        settings.close();
        assertEquals(1, dao.getPlacement(0).getCount());

        MainActivity second = restart(first).get();
        // The second start finds the row, so no intro dialog is added.
        assertNull(second.getSupportFragmentManager().findFragmentByTag("beginningInfo"));
    }

    static void drag(ViewGroup content, float fromX, float fromY, float dx, float dy) {
        DraggablePanelView panels = (DraggablePanelView) content.getChildAt(0);
        // Down, move and up at 0, 10 and 20 ms make one drag of (dx, dy) from (fromX, fromY), sent
        // straight to the panel view.
        panels.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        panels.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, fromX + dx, fromY + dy, 0));
        panels.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, fromX + dx, fromY + dy, 0));
    }

    static float[] positions() {
        // The order matches the arguments of updatePlacement in onPause: temperature, barometer,
        // humidity, each x then y.
        return new float[]{MainActivity.temperaturePanelX, MainActivity.temperaturePanelY, MainActivity.barometerPanelX,
                MainActivity.barometerPanelY, MainActivity.humidityPanelX, MainActivity.humidityPanelY};
    }

    @Test
    public void aDraggedPanelKeepsItsPlaceAndADragOutsideThePanelsMovesNothing() {
        ActivityController<MainActivity> controller = start();
        float[] before = positions();
        // A start 5 pixels inside the temperature panel's stored corner hits that panel; a drag of
        // (40, 30) must move only it, by exactly that much, and the check comes after a restart so
        // the move went through the database.
        drag(content(controller.get()), MainActivity.temperaturePanelX + 5, MainActivity.temperaturePanelY + 5, 40, 30);
        controller = restart(controller);
        float[] after = positions();
        assertArrayEquals(new float[]{before[0] + 40, before[1] + 30, before[2], before[3], before[4], before[5]},
                after, 0.01f);

        // A drag from (310, 460), away from the panels, must leave all six positions as they were
        // after the restart.
        drag(content(controller.get()), 310, 460, -40, -30);
        restart(controller);
        assertArrayEquals(after, positions(), 0.01f);
    }
}
