/*
 * Draws three inflated sensor panels (temperature, barometer, humidity) onto one canvas and lets
 * the user drag each panel around. The constructor inflates and sizes the panel layouts by hand,
 * reads starting positions from MainActivity, keeps them as absolute positions for hit testing,
 * and turns them into chained offsets for drawing. onDraw copies the current readings from
 * MainActivity into the text views and draws each panel after the previous panel's translation.
 * onTouchEvent picks a panel on touch down and moves only that panel on each move event. The
 * position and view fields are static, so all instances share them and each new instance resets
 * them.
 */
package fenrato.realtime.thermometer.sensor.realtemperature;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.NumberFormat;
import java.util.Locale;

public class DraggablePanelView extends View {

	private float totalDragX;

	private float totalDragY;

	/**
	 * Pointer position from the previous down or move event; each move is measured against it, so
	 * a panel follows the finger in small steps instead of jumping to the pointer.
	 */
	private float lastTouchX;

	private float lastTouchY;

	/**
	 * Applied first in onDraw, so this offset is also the temperature panel's absolute position.
	 */
	static float temperatureOffsetX = 0;
	static float temperatureOffsetY = 0;

	// Barometer and humidity offsets are relative to the previous panel,
	// because the canvas translations in onDraw are chained.
	static float barometerOffsetX = 0;
	static float barometerOffsetY = 0;

	static float humidityOffsetX = 0;
	static float humidityOffsetY = 0;

	/**
	 * Static, so every instance shares one set of inflated layouts, and the last instance
	 * constructed replaces them.
	 */
	static View temperatureLayout;

	static View humidityLayout;

	static View barometerLayout;

	static LinearLayout temperatureView;

	static LinearLayout barometerView;

	static LinearLayout humidityView;

	private final int displayMode;

	/**
	 * 1 is temperature, 2 is barometer, 3 is humidity and 4 is none; it is set on each down event
	 * and read by the move events that follow.
	 */
	private int activeView;

	static TextView temperatureValueTextView;

	static TextView temperatureStringTextView;

	static TextView humidityValueTextView;

	static TextView barometerValueTextView;

	int lastTempX = -1;

	int lastTempY = -1;

	int lastHumidityX = -1;

	int lastHumidityY = -1;

	int lastBarometerX = -1;

	int lastBarometerY = -1;

	NumberFormat decimalFormat;

	NumberFormat percentFormat;

	NumberFormat integerFormat;

	Rect temperatureRect;

	Rect barometerRect;

	Rect humidityRect;

	// Absolute panel positions, used for hit testing
	static float temperatureX = temperatureOffsetX;

	static float temperatureY = temperatureOffsetY;

	static float barometerX = barometerOffsetX;

	static float barometerY = barometerOffsetY;

	static float humidityX = humidityOffsetX;

	static float humidityY = humidityOffsetY;

	private int panelPaddingX = 10;

	private int panelPaddingY = 10;

	public DraggablePanelView(Context context) {
		this(context, null, 0);
	}

	public DraggablePanelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		displayMode = 1;
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		LayoutInflater li1 = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		temperatureLayout = li1.inflate(R.layout.temp_layout, null);
		// These layouts are never attached to a window, so they must be measured and laid out
		// here, or their views have no size and draw nothing; layout then forces a square of the
		// dimension resource.
		temperatureLayout.measure(
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		int dim1 = context.getResources().getDimensionPixelSize(R.dimen.lin_temp);
		temperatureLayout.layout(0, 0, dim1, dim1);

		humidityLayout = li1.inflate(R.layout.hum_layout, null);
		humidityLayout.measure(
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		int dim2 = context.getResources().getDimensionPixelSize(R.dimen.lin_hum);
		humidityLayout.layout(0, 0, dim2, dim2);

		barometerLayout = li1.inflate(R.layout.bar_layout, null);
		barometerLayout.measure(
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		int dim = context.getResources().getDimensionPixelSize(R.dimen.lin_bar);
		barometerLayout.layout(0, 0, dim, dim);

		temperatureView = temperatureLayout
				.findViewById(R.id.lin_temp);
		barometerView = barometerLayout
				.findViewById(R.id.lin_barometer);
		humidityView = humidityLayout
				.findViewById(R.id.lin_humidity);
		temperatureValueTextView = temperatureLayout
				.findViewById(R.id.t_temperature);
		temperatureStringTextView = temperatureLayout
				.findViewById(R.id.t_temp_text);
		barometerValueTextView = barometerLayout
				.findViewById(R.id.t_barometer);
		humidityValueTextView = humidityLayout
				.findViewById(R.id.t_humidity);

		integerFormat = NumberFormat.getInstance(Locale.getDefault());
		integerFormat.setMaximumFractionDigits(0);
		integerFormat.setMinimumFractionDigits(0);

		percentFormat = NumberFormat.getPercentInstance(Locale.getDefault());
		percentFormat.setMaximumFractionDigits(0);
		percentFormat.setMinimumFractionDigits(0);

		decimalFormat = NumberFormat.getInstance(Locale.getDefault());
		decimalFormat.setMaximumFractionDigits(1);
		decimalFormat.setMinimumFractionDigits(1);

		temperatureOffsetX = MainActivity.temperaturePanelX;
		temperatureOffsetY = MainActivity.temperaturePanelY;
		barometerOffsetX = MainActivity.barometerPanelX;
		barometerOffsetY = MainActivity.barometerPanelY;
		humidityOffsetX = MainActivity.humidityPanelX;
		humidityOffsetY = MainActivity.humidityPanelY;

		temperatureX = temperatureOffsetX;
		temperatureY = temperatureOffsetY;
		barometerX = barometerOffsetX;
		barometerY = barometerOffsetY;
		humidityX = humidityOffsetX;
		humidityY = humidityOffsetY;

		// Turns absolute positions into chained deltas; humidity must go first because it
		// subtracts the barometer value while that is still absolute. Example: temperature at
		// (100,50) and barometer at (300,50) give a barometer offset of (200,0), the step from the
		// temperature panel to the barometer panel.
		humidityOffsetX -= barometerOffsetX;
		humidityOffsetY -= barometerOffsetY;
		barometerOffsetX -= temperatureOffsetX;
		barometerOffsetY -= temperatureOffsetY;
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// save and restore undo the three stacked translations, so the next draw starts again at
		// the origin.
		canvas.save();

		/**** TEMPERATURE TEXT ****/
		temperatureValueTextView.setText(MainActivity.temperatureText);

		/**** HUMIDITY TEXT ****/
		humidityValueTextView.setText(MainActivity.humidityText);

		/**** BAROMETER TEXT ****/
		barometerValueTextView.setText(MainActivity.pressureText);

		/**** TEMPERATURE PANEL ****/
		canvas.translate(temperatureOffsetX, temperatureOffsetY);
		temperatureView.draw(canvas);

		/**** BAROMETER PANEL ****/
		canvas.translate(barometerOffsetX, barometerOffsetY);
		barometerView.draw(canvas);

		/**** HUMIDITY PANEL ****/
		canvas.translate(humidityOffsetX, humidityOffsetY);
		humidityView.draw(canvas);

		canvas.restore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			// The hit rectangles are rebuilt on each down event, so they match the panels' current
			// positions.
			temperatureRect = new Rect();
			barometerRect = new Rect();
			humidityRect = new Rect();

			temperatureView.getHitRect(temperatureRect);
			barometerView.getHitRect(barometerRect);
			humidityView.getHitRect(humidityRect);

			// getHitRect supplies each panel's size, and offsetTo moves that rectangle to the
			// panel's absolute position while keeping its size.
			temperatureRect.offsetTo((int) temperatureOffsetX,
					(int) temperatureOffsetY);
			barometerRect.offsetTo((int) barometerX,
					(int) barometerY);
			humidityRect.offsetTo((int) humidityX, (int) humidityY);

			// Checked in this order, so where panels overlap the temperature panel wins, then the
			// barometer.
			if (temperatureRect.contains((int) ev.getX(), (int) ev.getY())) {
				activeView = 1;
			}

			else if (barometerRect.contains((int) ev.getX(), (int) ev.getY())) {
				activeView = 2;
			}

			else if (humidityRect.contains((int) ev.getX(), (int) ev.getY())) {
				activeView = 3;
			}

			else
				activeView = 4;

			final float x = ev.getX();
			final float y = ev.getY();

			lastTouchX = x;
			lastTouchY = y;
			break;
		}

		case MotionEvent.ACTION_MOVE: {

			final float x = ev.getX();
			final float y = ev.getY();

			final float dx = x - lastTouchX;
			final float dy = y - lastTouchY;

			totalDragX += dx;
			totalDragY += dy;

			// A panel's offset is chained into every later translation, so the same delta is
			// subtracted from the next panel's offset to keep the others in place. Example:
			// dragging temperature by (5,0) turns offsets (100,0) and (200,0) into (105,0) and
			// (195,0), which leaves the barometer at 300.
			if (activeView == 1) {
				temperatureOffsetX += dx;
				temperatureOffsetY += dy;
				barometerOffsetX -= dx;
				barometerOffsetY -= dy;
				temperatureX += dx;
				temperatureY += dy;
			}

			if (activeView == 2) {
				barometerOffsetX += dx;
				barometerOffsetY += dy;
				humidityOffsetX -= dx;
				humidityOffsetY -= dy;
				barometerX += dx;
				barometerY += dy;
			}

			// Humidity is drawn last, so no other offset has to make up for its move.
			if (activeView == 3) {
				humidityOffsetX += dx;
				humidityOffsetY += dy;
				humidityX += dx;
				humidityY += dy;
			}

			lastTouchX = x;
			lastTouchY = y;

			// Requests a redraw so onDraw applies the new offsets.
			invalidate();
			break;
		}

		case MotionEvent.ACTION_UP:
			break;
		}
		// Consumes every event, so this view keeps getting the move events of a gesture after its
		// down event.
		return true;
	}
}
