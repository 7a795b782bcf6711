/*
 * Progress drawable for a seek bar that clips a wrapped drawable the way a plain ClipDrawable
 * does. Drawing is passed unchanged to the superclass, and the class adds only a white Paint whose
 * alpha follows the drawable's.
 */
package sylario.wradio.skiner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;

public class SeekBarProgressDrawable extends ClipDrawable {
    private Paint mPaint;
    private float dy;

    private Rect mRect;

    public SeekBarProgressDrawable(Drawable drawable, int gravity, int orientation, Context context) {
        super(drawable, gravity, orientation);
        mPaint = new Paint();
        mPaint.setColor(Color.WHITE);
        dy = 1;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }

    @Override
    public void setAlpha(int alpha) {
        // The alpha goes to both the local paint and the clipped drawable so the two stay in step.
        mPaint.setAlpha(alpha);
        super.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        // The drawable reports itself as translucent whatever the wrapped drawable contains.
        return PixelFormat.TRANSLUCENT;
    }
}
