/*
 * Drives one full start by hand. AsyncTask work is held in a paused executor, so the notice fetch
 * runs only when runAll is called, and the main looper is then idled so that its result and any
 * dialogs it leads to are handled. It then sends one event per sensor, prints what MainActivity
 * made of them and draws the window into a PNG.
 */
package fenrato.realtime.thermometer.sensor.realtemperature;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start: runs MainActivity in Robolectric, which stands in for the phone, with the three
 * sensors present and the readings given as -Dtemperature, -Dhumidity and -Dpressure. Prints the
 * three texts and the dialogs shown, and writes a picture of the screen to target/screen.png. The
 * test suite does not run it; the README says how to.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        // Sensors must be added before the activity is built, because onCreate looks them up only
        // once.
        Sensor temperature = ReadingsTest.addSensor(Sensor.TYPE_AMBIENT_TEMPERATURE);
        Sensor humidity = ReadingsTest.addSensor(Sensor.TYPE_RELATIVE_HUMIDITY);
        Sensor pressure = ReadingsTest.addSensor(Sensor.TYPE_PRESSURE);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();

        // A missing property falls back to the default shown, and text Float.parseFloat cannot
        // read fails the run; with no property and the unit setting at 0, the temperature prints
        // as "21.5 °C".
        ReadingsTest.send(temperature, Float.parseFloat(System.getProperty("temperature", "21.5")));
        ReadingsTest.send(humidity, Float.parseFloat(System.getProperty("humidity", "40")));
        ReadingsTest.send(pressure, Float.parseFloat(System.getProperty("pressure", "1013")));
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Temperature: " + MainActivity.temperatureText);
        System.out.println("Humidity: " + MainActivity.humidityText);
        System.out.println("Pressure: " + MainActivity.pressureText);
        // Only AlertDialogs that are still showing are printed; ones already dismissed are
        // skipped.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog instanceof AlertDialog) {
                ShadowAlertDialog shown = shadowOf((AlertDialog) dialog);
                System.out.println("Dialog: " + shown.getTitle() + " / " + shown.getMessage());
            }
        }

        View screen = activity.getWindow().getDecorView();
        // createBitmap throws if the window has not been laid out to a size above zero.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and its target folder must exist or
        // FileOutputStream throws.
        File file = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + file.getAbsolutePath());
    }
}
