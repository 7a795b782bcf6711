/*
 * A SeekBar with range 0..100 and no padding or thumb, whose track is built from two drawable
 * resources named in styled attributes. On each size change it stacks the background drawable and
 * the progress drawable, wrapped in SeekBarProgressDrawable, into a LayerDrawable sized to the
 * whole view.
 */
package sylario.wradio.skiner;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatSeekBar;

import sylario.wradio.R;

public class ratingSlider extends AppCompatSeekBar {
    String slider_progress_margin;
    String slider_margin;
    String slider_progress;
    String slider;
    String slider_thumb;
    private String scale;

    int background;
    int progress;
    private Skin skin;
    Context ctx;

    public ratingSlider(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public ratingSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ratingSlider(Context context) {
        super(context);
        init(context, null);
    }
    private void init(Context context, AttributeSet attrs) {
        ctx = context;
        if (attrs != null && context != null) {
            TypedArray a = context.getTheme().
                    obtainStyledAttributes(attrs, R.styleable.ratingSlider, 0, 0);
            // Both default to 0 when absent; startLoad then keeps the default track.
            background = a.getResourceId(R.styleable.ratingSlider_background, 0);
            progress = a.getResourceId(R.styleable.ratingSlider_progress, 0);
            a.recycle();
        }
        // Zero padding lets the track bounds set in startLoad cover the full view.
        setPadding(0, 0, 0, 0);
        setMax(100);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        startLoad();
    }

    private void startLoad() {
        if (background == 0 || progress == 0) return;
        Drawable backgroundDrawable = getResources().getDrawable(background);

        Drawable progressDrawable = getResources().getDrawable(progress);
        // This is the current progress drawable's own Rect, overwritten below with the full view
        // size.
        Rect bounds = getProgressDrawable().getBounds();

        bounds.left = 0;
        bounds.top = 0;
        bounds.right = getWidth();
        bounds.bottom = getHeight();

        Drawable[] layers = new Drawable[]{backgroundDrawable, new SeekBarProgressDrawable(progressDrawable,
                Gravity.START, ClipDrawable.HORIZONTAL, ctx)};
        LayerDrawable layerDrawable = new LayerDrawable(layers);
        // These ids let the platform ProgressBar find which layer to scale with the progress
        // level.
        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.progress);
        layerDrawable.setBounds(bounds);

        setThumb(null);
        // Replaced with freshly loaded drawables on every size change.
        setProgressDrawable(layerDrawable);
    }


    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
