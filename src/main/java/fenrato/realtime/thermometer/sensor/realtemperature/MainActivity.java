/*
 * Runs the app's single screen. onCreate loads the unit, animation and position settings through
 * TemperatureDao, or writes defaults and shows the intro dialog on the first start. It then finds
 * the sensors, builds the view and starts the notice fetch. Each sensor event stores its value in
 * a field, and showTexts turns all three into the static text fields, which it pushes to the panel
 * view or to the spinning cards. The menu flips the 0-or-1 settings and saves each one at once,
 * while onPause stops the sensors and writes the panel positions back. Most state is static, so
 * other classes and the tests can read it, and it outlives one activity instance.
 */
package fenrato.realtime.thermometer.sensor.realtemperature;

import android.app.Fragment;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/**
 * Shows the temperature, humidity and pressure readings as draggable panels or as spinning cards,
 * and keeps the settings and the panel positions in the database.
 */
public class MainActivity extends FragmentActivity implements SensorEventListener {

    // Absolute positions of the temperature, barometer and humidity panels
    static float temperaturePanelX, temperaturePanelY, barometerPanelX, barometerPanelY, humidityPanelX, humidityPanelY;
    // Position of the spinning humidity card
    static float humidityX, humidityY;
    // Temperature, humidity and pressure texts
    static String temperatureText = "-", humidityText = "-", pressureText = "-";
    // Ambient temperature, relative humidity and pressure sensors, null where the phone lacks one
    static Sensor temperatureSensor, humiditySensor, pressureSensor;
    static LocationManager locationManager;
    static SharedPreferences prefs;
    /**
     * Key of the preferences flag that, once true, stops the rate prompt on back.
     */
    static String rateKey = "rated";
    /**
     * onBackPressed shows the rate prompt only while exitDialogEnabled is on and feedbackShown is
     * off.
     */
    static boolean feedbackShown, exitDialogEnabled;
    static String cachedLabel;
    // The app's own version code
    static int versionCode;

    private TemperatureDao dao;
    private SensorManager sensorManager;
    /**
     * Each setting is 0 or 1, read from the settings row and flipped by the menu; 0 means °C, hPa
     * and the draggable panels.
     */
    private int tempType, pressType, anims;
    /**
     * NaN marks a sensor that has sent no event yet, so showTexts leaves its text at the dash.
     */
    private float temperature = Float.NaN, humidity = Float.NaN, pressure = Float.NaN;
    /**
     * Set only when the panels are shown; while it is null, keepPositions returns at once.
     */
    private DraggablePanelView panelView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The texts are static and would otherwise keep the previous instance's readings, so a
        // missing sensor shows a dash after a restart only because of this reset.
        temperatureText = humidityText = pressureText = "-";
        try {
            // On failure versionCode keeps its earlier value, which is 0 before any set.
            versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        prefs = getSharedPreferences("settings", MODE_PRIVATE);

        dao = new TemperatureDao(this).open();
        Cursor settings = dao.getTemp(0);
        // A row count of 0 for id 0 marks the first start; otherwise columns 1 to 3 hold tempType,
        // pressType and anims.
        boolean firstStart = settings.getCount() == 0;
        if (!firstStart) {
            tempType = settings.getInt(1);
            pressType = settings.getInt(2);
            anims = settings.getInt(3);
        }
        settings.close();
        if (firstStart) {
            dao.recreateTables();
            dao.insertTemp(0, 0, 0, 0);
            // The defaults are 0 for both units and the animation, and panel positions of 20 or
            // 170 density-independent pixels turned into pixels; at density 2, 20 becomes the text
            // "40.0".
            float dp = getResources().getDisplayMetrics().density;
            dao.insertPlacement(0, "" + 20 * dp, "" + 20 * dp, "" + 170 * dp, "" + 20 * dp,
                    "" + 20 * dp, "" + 170 * dp);
            new BeginningInfoDialog().show(getSupportFragmentManager(), "beginningInfo");
        }
        // getPlacement's columns: _id, x_pos_t, y_pos_t, x_pos_h, y_pos_h, x_pos_p, y_pos_p
        Cursor placement = dao.getPlacement(0);
        // Positions are stored as the text of a float, and Float.parseFloat throws on any other
        // text, so the placement row must exist, as the first-start branch ensures.
        temperaturePanelX = Float.parseFloat(placement.getString(1));
        temperaturePanelY = Float.parseFloat(placement.getString(2));
        humidityPanelX = Float.parseFloat(placement.getString(3));
        humidityPanelY = Float.parseFloat(placement.getString(4));
        barometerPanelX = Float.parseFloat(placement.getString(5));
        barometerPanelY = Float.parseFloat(placement.getString(6));
        placement.close();

        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        temperatureSensor = sensorManager.getDefaultSensor(Sensor.TYPE_AMBIENT_TEMPERATURE);
        humiditySensor = sensorManager.getDefaultSensor(Sensor.TYPE_RELATIVE_HUMIDITY);
        pressureSensor = sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE);
        // showReadings needs the positions read above, because the spinning humidity card starts
        // at the humidity panel's place.
        showReadings();

        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // The warning shows only when both providers are off; either one on is enough to skip it.
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                && !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            new GpsWarningDialog().show(getSupportFragmentManager(), "noneProviderDialog");
        }
        // The result comes back through NoticeTask.onPostExecute on the main thread, after
        // onCreate has finished.
        new NoticeTask().execute(getString(R.string.notice_url));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // getDefaultSensor gave null for any type the phone lacks; such entries are skipped, and
        // each present sensor calls onSensorChanged until onPause.
        for (Sensor sensor : new Sensor[]{temperatureSensor, humiditySensor, pressureSensor}) {
            if (sensor != null) {
                sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        sensorManager.unregisterListener(this);
        // keepPositions must run before the write so that drags made in the panel view are stored;
        // the next onCreate reads this row back.
        keepPositions();
        dao.updatePlacement(0, "" + temperaturePanelX, "" + temperaturePanelY, "" + barometerPanelX,
                "" + barometerPanelY, "" + humidityPanelX, "" + humidityPanelY);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        switch (event.sensor.getType()) {
            case Sensor.TYPE_AMBIENT_TEMPERATURE:
                // values[0] is the reading in °C, percent or hPa, as Android's sensor types define
                // it.
                temperature = event.values[0];
                break;
            case Sensor.TYPE_RELATIVE_HUMIDITY:
                humidity = event.values[0];
                break;
            case Sensor.TYPE_PRESSURE:
                pressure = event.values[0];
                break;
        }
        // All three texts are reformatted, but a value still NaN keeps its dash.
        showTexts();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.temp_unit) {
            // 1 - x flips between 0 and 1; the value is saved at once, so a restart keeps it.
            tempType = 1 - tempType;
            dao.setTempType(0, tempType);
            showTexts();
        } else if (id == R.id.press_unit) {
            pressType = 1 - pressType;
            dao.setPressType(0, pressType);
            showTexts();
        } else if (id == R.id.animation) {
            // The animation switch changes the whole content view, so it goes through showReadings
            // rather than showTexts alone.
            anims = 1 - anims;
            dao.setAnims(0, anims);
            showReadings();
        } else if (id == R.id.info) {
            new InfoDialogFragment().show(getFragmentManager(), "info");
        } else if (id == R.id.privacy_policy) {
            showPage(new PrivacyFragment());
        } else if (id == R.id.terms_of_use) {
            showPage(new TermsFragment());
        }
        // Every item, even an unknown id, is reported as handled.
        return true;
    }

    // FragmentActivity pops only the support back stack, so the pages are popped here.
    @Override
    public void onBackPressed() {
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        } else if (exitDialogEnabled && !feedbackShown && !prefs.getBoolean(rateKey, false)) {
            new FeedbackDialog().show(getSupportFragmentManager(), "feedback");
        } else {
            super.onBackPressed();
        }
    }

    private void showPage(Fragment page) {
        // Adding over android.R.id.content lays the page over the readings without replacing them,
        // and the back-stack entry lets onBackPressed remove it.
        getFragmentManager().beginTransaction().add(android.R.id.content, page).addToBackStack(null).commit();
    }

    // Shows the draggable panels, or the spinning cards at the temperature and humidity panels.
    private void showReadings() {
        // Each call builds new views and replaces the content, so switching to the cards and back
        // gives a fresh DraggablePanelView.
        if (anims == 0) {
            panelView = new DraggablePanelView(this);
            setContentView(panelView);
        } else {
            // Saves the drags made in the panel view before it is replaced, so the humidity card
            // starts where the humidity panel was last put.
            keepPositions();
            humidityX = humidityPanelX;
            humidityY = humidityPanelY;
            FrameLayout cards = new FrameLayout(this);
            cards.addView(new TemperatureView(this));
            cards.addView(new HumidityView2(this));
            setContentView(cards);
        }
        showTexts();
    }

    // Copies the panels' positions into the fields above; without a panel view in this activity they stay as read.
    private void keepPositions() {
        // Once set, panelView stays set after a switch to the cards, so the positions are then
        // still copied from DraggablePanelView's static fields.
        if (panelView == null) {
            return;
        }
        temperaturePanelX = DraggablePanelView.temperatureX;
        temperaturePanelY = DraggablePanelView.temperatureY;
        barometerPanelX = DraggablePanelView.barometerX;
        barometerPanelY = DraggablePanelView.barometerY;
        humidityPanelX = DraggablePanelView.humidityX;
        humidityPanelY = DraggablePanelView.humidityY;
    }

    // Formats the last readings in the chosen units; a sensor that gave none keeps its dash.
    private void showTexts() {
        if (!Float.isNaN(temperature)) {
            // Fahrenheit is temperature * 9 / 5 + 32, so 20 °C gives 68.0 °F; String.format uses
            // the default locale, so the decimal separator follows it.
            temperatureText = tempType == 0 ? String.format("%.1f °C", temperature)
                    : String.format("%.1f °F", temperature * 9 / 5 + 32);
        }
        if (!Float.isNaN(humidity)) {
            // %% prints one percent sign: 40 gives "40 %".
            humidityText = String.format("%.0f %%", humidity);
        }
        if (!Float.isNaN(pressure)) {
            // Millimetres of mercury are hPa * 0.750062: 1013.25 gives 760.0003, printed as "760
            // mmHg".
            pressureText = pressType == 0 ? String.format("%.0f hPa", pressure)
                    : String.format("%.0f mmHg", pressure * 0.750062f);
        }
        // showReadings must have run first, since this uses panelView or the cards' static views;
        // the cards' branch sets only the temperature and humidity texts.
        if (anims == 0) {
            panelView.invalidate();
        } else {
            TemperatureView.tempText.setText(temperatureText);
            ((TextView) HumidityView2.humidityLayout.findViewById(R.id.t_humidity)).setText(humidityText);
        }
    }

    // Fetches the maker's notice off the main thread and hands it on on the main thread.
    private class NoticeTask extends AsyncTask<String, Void, JSONObject> {
        @Override
        protected JSONObject doInBackground(String... urls) {
            try {
                // Runs on a background thread; any failure, from the connection to bad JSON, ends
                // as null.
                HttpURLConnection connection = (HttpURLConnection) new URL(urls[0]).openConnection();
                try {
                    // Any status other than 200 gives null without reading the body.
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        return null;
                    }
                    // The \A delimiter matches only at the start of input, so next() returns the
                    // whole body as one token; an empty body gives "", which JSONObject rejects,
                    // and the catch turns that into null.
                    Scanner scanner = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A");
                    return new JSONObject(scanner.hasNext() ? scanner.next() : "");
                } finally {
                    // Placed in finally so the connection is released on each return and on an
                    // exception.
                    connection.disconnect();
                }
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            // A null result shows nothing; the two objects are only constructed and not kept.
            if (json != null) {
                new NoticeParser(json);
                new ParkingVersionChecker(getSupportFragmentManager(), json);
            }
        }
    }
}
