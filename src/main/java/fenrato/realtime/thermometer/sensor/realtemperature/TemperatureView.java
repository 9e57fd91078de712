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
import android.widget.TextView;

/**
 * Draws the temperature layout as a 3D card spinning around its vertical axis. The static fields
 * expose tempText and tempContainer to other code, and the most recently constructed instance
 * overwrites them.
 */
public class TemperatureView extends View {
    int rotation;
    Handler handler;
    private Camera camera;
    private Matrix matrix;
    static TextView tempText;
    static LinearLayout tempContainer;
    static float translateX;
    static float translateY;
    static View tempLayout;

    public TemperatureView(Context context) {
        this(context, null, 0);

    }


    /**
     * Lays out the inflated layout once as a square of the lin_temp dimension, since it has no
     * parent to measure it. onDraw then reuses this size.
     */
    public TemperatureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // load the "layout"
        tempLayout = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.temp_layout, null);
        // assign arbitrary size and position to controls
        // instead of the program doing this again and again
        // in the "onDraw" we do this here just once!!
        tempLayout.measure(View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED));
        Resources res = context.getResources();
        int size = res.getDimensionPixelSize(R.dimen.lin_temp);

        tempLayout.layout(0, 0, size, size);

        // load the container

        tempContainer = tempLayout.findViewById(R.id.lin_temp);

        tempText = tempLayout.findViewById(R.id.t_temperature);

        // The offset comes from MainActivity.temperaturePanelX and temperaturePanelY when the view is
        // constructed. It is not refreshed afterwards.
        translateX = MainActivity.temperaturePanelX;
        translateY = MainActivity.temperaturePanelY;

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

        // Centers the rotation pivot on the container. For a 120x120 container it shifts by -60
        // before rotating and by +60 after.
        matrix.preTranslate(-tempContainer.getWidth() / 2, -tempContainer.getHeight() / 2);
        matrix.postTranslate(tempContainer.getWidth() / 2, tempContainer.getHeight() / 2);

        canvas.concat(matrix);
        // here we draw the container onto the given "canvas"
        // it is drawn with the defined rotation and translation (size
        // and position has been set in the constructor)
        tempContainer.draw(canvas);
        camera.restore();
        canvas.restore();

        // re-launch runnable after 10 ms
        handler.postDelayed(spinner, 10);
    }


    // Runnable (which is a replacement for "Timer")
    // does change the rotation angle (adds 20 degrees
    // on each call)
    private Runnable spinner = new Runnable() {
        // Adds 20 degrees per tick. Since onDraw reposts this runnable every frame, the spin lasts
        // as long as the view keeps drawing.
        public void run() {
            rotation += 20;
            invalidate();
        }
    };
}
