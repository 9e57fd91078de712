package fenrato.realtime.thermometer.sensor.realtemperature;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Draws an inflated humidity layout as a 3D card that keeps spinning around its vertical axis.
 * Position and views are held in static fields, so the most recently constructed instance sets
 * them for all.
 */
public class HumidityView2 extends View {
    int rotation;
    Handler handler;
    private Camera camera;
    private Matrix matrix;
    static LinearLayout humidityContainer;
    static float translateX;
    static float translateY;
    static View humidityLayout;


    public HumidityView2(Context context) {
        this(context, null, 0);

    }


    /**
     * Measure and layout are done once here so onDraw can draw the container without a parent
     * layout pass. The layout is laid out as a square of the lin_hum dimension.
     */
    public HumidityView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // load the "layout"
        humidityLayout = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.hum_layout, null);
        // assign arbitrary size and position to controls
        // instead of the program doing this again and again
        // in the "onDraw" we do this here just once!!
        humidityLayout.measure(View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED));
        Resources res = context.getResources();
        int size = res.getDimensionPixelSize(R.dimen.lin_hum);

        humidityLayout.layout(0, 0, size, size);

        // load the container
        humidityContainer = humidityLayout.findViewById(R.id.lin_humidity);

        // The offset is read once at construction, so later changes to MainActivity.humidityX or
        // humidityY take effect only for a new view.
        translateX = MainActivity.humidityX;
        translateY = MainActivity.humidityY;
        camera = new Camera();
        matrix = new Matrix();
        handler = new Handler();
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        canvas.translate(translateX, translateY);
        camera.save();
        //used for rotation of view in 3D
        camera.rotate(0.0f, rotation, 0.0f);
        camera.getMatrix(matrix);

        // Moves the pivot to the container's center for the rotation and then moves it back. For a
        // 200x100 container it shifts by (-100,-50) and then by (+100,+50).
        matrix.preTranslate(-humidityContainer.getWidth() / 2, -humidityContainer.getHeight() / 2);
        matrix.postTranslate(humidityContainer.getWidth() / 2, humidityContainer.getHeight() / 2);

        canvas.concat(matrix);
        // here we draw the container onto the given "canvas"
        // it is drawn with the defined rotation and translation (size
        // and position has been set in the constructor)
        humidityContainer.draw(canvas);
        // The camera and canvas restores must pair with the saves above, or the next frame would
        // compound the transforms.
        camera.restore();
        canvas.restore();

        // relaunch runnable after 10 ms
        handler.postDelayed(spinner, 10);
    }


    // Runnable (which is a replacement for "Timer")
    // does change the rotation angle (adds 20 degrees
    // on each call)
    private Runnable spinner = new Runnable() {
        // Each tick adds 20 degrees and redraws, and that onDraw posts the next tick, so the spin
        // continues while the view is drawn. The rotation is an int that is never wrapped.
        public void run() {
            rotation += 20;
            invalidate();
        }
    };
}
