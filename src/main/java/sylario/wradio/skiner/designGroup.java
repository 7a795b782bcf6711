/*
 * Paints skin-driven decoration over its child views: a background color or drawable chosen by
 * state, a rounded stroked border, up to four single-edge lines and a rounded-corner alpha mask.
 * Attribute strings come either from a parsed XML NamedNodeMap or from Android styled attributes,
 * and stay unparsed until makeStates runs from onSizeChanged or updateStyle. makeStates resolves
 * them through StrUtils against a Skin into per-state arrays. setState then picks the index used
 * by every array, and dispatchDraw paints the lines, the border and the mask on top of the
 * children.
 */
package sylario.wradio.skiner;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Style;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;

import org.w3c.dom.NamedNodeMap;

import sylario.wradio.R;

public class designGroup extends FrameLayout {
    /**
     * Index into BorderStates, RadiusStates, BackgroundColorStates and DrawableStates. An index
     * past an array's end makes that array fall back: border width 0, radius 0, no background
     * color.
     */
    private int state = 0;
    private String scale, skin_tile;
    public Skin skin;

    private float[] RadiusStates;
    private String radius, margins, padding;
    /**
     * One {width, color} pair per state, read as [state][0] and [state][1].
     */
    private int[][] BorderStates;
    private String borders, background_draws;
    public String background_color;
    private String rect, image_mask, image_over;
    public String border_left, border_top, border_right, border_bottom;
    private int border_color = 0;
    private float radius_size = 0, border_width = 0, border_margin = 0;
    private RectF borderRect, maskRect, rBorder_left, rBorder_top, rBorder_right, rBorder_bottom;
    RectF image_mask_rect;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint imagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint blackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pBorderL = new Paint();
    private final Paint pBorderT = new Paint();
    private final Paint pBorderR = new Paint();
    private final Paint pBorderB = new Paint();
    /**
     * Alpha-only mask used when cacheMask is false. With cacheMask the mask is stored in the Skin
     * under xcodename, so views of the same size share one bitmap.
     */
    private Bitmap maskBitmap;
    private Boolean cacheMask = false;
    private ArrayList<Drawable> DrawableStates = new ArrayList<Drawable>();
    private Context ctx;
    /**
     * Cache key built from the size, e.g. a 120x48 view gives "120-48pcl".
     */
    private String xcodename = "";
    private int[] BackgroundColorStates;

    /**
     * Each "app:" attribute is read only when present, so absent ones keep the field defaults
     * (state 0, cacheMask false, strings null). app:skin is stored in rect. Integer.valueOf throws
     * NumberFormatException for a non-numeric app:state. init gets null attrs here, so it only
     * sets up the paints and the context.
     */
    public designGroup(Context context, NamedNodeMap attr) {
        super(context);
        if (attr.getNamedItem("app:skin") != null)
            rect = attr.getNamedItem("app:skin").getNodeValue();

        if (attr.getNamedItem("app:state") != null)
            state = Integer.valueOf(attr.getNamedItem("app:state").getNodeValue());
        if (attr.getNamedItem("app:scale") != null)
            scale = attr.getNamedItem("app:scale").getNodeValue();
        if (attr.getNamedItem("app:margins") != null)
            margins = attr.getNamedItem("app:margins").getNodeValue();
        if (attr.getNamedItem("app:border") != null)
            borders = attr.getNamedItem("app:border").getNodeValue();
        if (attr.getNamedItem("app:border_left") != null)
            border_left = attr.getNamedItem("app:border_left").getNodeValue();
        if (attr.getNamedItem("app:border_top") != null)
            border_top = attr.getNamedItem("app:border_top").getNodeValue();
        if (attr.getNamedItem("app:border_right") != null)
            border_right = attr.getNamedItem("app:border_right").getNodeValue();
        if (attr.getNamedItem("app:border_bottom") != null)
            border_bottom = attr.getNamedItem("app:border_bottom").getNodeValue();
        if (attr.getNamedItem("app:radius") != null)
            radius = attr.getNamedItem("app:radius").getNodeValue();

        if (attr.getNamedItem("app:background_color") != null)
            background_color = attr.getNamedItem("app:background_color").getNodeValue();
        if (attr.getNamedItem("app:background_draws") != null)
            background_draws = attr.getNamedItem("app:background_draws").getNodeValue();
        if (attr.getNamedItem("app:skin_padding") != null)
            padding = attr.getNamedItem("app:skin_padding").getNodeValue();
        if (attr.getNamedItem("app:cache_mask") != null)
            cacheMask = Boolean.valueOf(attr.getNamedItem("app:cache_mask").getNodeValue());

        if (attr.getNamedItem("app:image_over") != null)
            image_over = attr.getNamedItem("app:image_over").getNodeValue();

        if (attr.getNamedItem("app:image_mask") != null)
            image_mask = attr.getNamedItem("app:image_mask").getNodeValue();

        if (attr.getNamedItem("app:skin_tile") != null)
            skin_tile = attr.getNamedItem("app:skin_tile").getNodeValue();

        init(context, null);
    }

    public designGroup(Context context) {
        super(context);
        init(context, null);
    }

    public designGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public void setCacheMask(Boolean cm) {
        cacheMask = cm;
    }

    public designGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Stores the context, which makeStates later casts to Skin.ISkin outside edit mode. Styled
     * attributes overwrite the fields only when attrs is given.
     */
    private void init(Context context, AttributeSet attrs) {

        imagePaint.setAntiAlias(true);
        imagePaint.setFilterBitmap(true);
        imagePaint.setDither(true);
        ctx = context;

        if (attrs != null && context != null) {
            TypedArray a = context.getTheme().
                    obtainStyledAttributes(attrs, R.styleable.designGroup, 0, 0);
            rect = a.getString(R.styleable.designGroup_skin);
            margins = a.getString(R.styleable.designGroup_margins);
            state = a.getInt(R.styleable.designGroup_state, 0);
            scale = a.getString(R.styleable.designGroup_scale);
            radius = a.getString(R.styleable.designGroup_radius);
            padding = a.getString(R.styleable.designGroup_skin_padding);
            borders = a.getString(R.styleable.designGroup_border);
            background_color = a.getString(R.styleable.designGroup_background_color);
            background_draws = a.getString(R.styleable.designGroup_background_draws);
            border_left = a.getString(R.styleable.designGroup_border_left);
            border_top = a.getString(R.styleable.designGroup_border_top);
            border_right = a.getString(R.styleable.designGroup_border_right);
            border_bottom = a.getString(R.styleable.designGroup_border_bottom);

            cacheMask = a.getBoolean(R.styleable.designGroup_cache_mask, false);

            skin_tile = a.getString(R.styleable.designGroup_skin_tile);

            image_mask = a.getString(R.styleable.designGroup_image_mask);

            image_over = a.getString(R.styleable.designGroup_image_over);
            a.recycle();
        }
    }

    // Activation state is deliberately ignored.
    @Override
    public void setActivated(boolean activated) {

    }

    /**
     * Picks the entries for the new index from the already parsed arrays, with no animation. The
     * mask bitmap is not rebuilt, so it keeps the radius that was current when makeStates ran.
     * updateBorderState() passes zero width, so borderRect is left as it was.
     */
    public void setState(int st) {
        this.state = st;
        updateBorderState();
        updateRadiusState();
        updateBackgroundState();
    }

    /**
     * Only stores the string. It takes effect at the next makeStates, from updateStyle or a size
     * change.
     */
    public void setBorderLeft(String border_left) {
        this.border_left = border_left;
    }

    /**
     * Re-parses every attribute at the current size with animate true, so a background color
     * change fades. Skipped before measuring, because the mask bitmap needs a size.
     */
    public void updateStyle() {
        if (getMeasuredWidth() > 0 && getMeasuredHeight() > 0)
            makeStates(getWidth(), getHeight(), true);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // makeStates runs before borderRect is first created. The border update inside it passes w
        // = 0, so borderRect is not touched there.
        makeStates(w, h, false);
        // updateBorderState(w, h) would inset this rect by half the stroke, but this class only
        // calls the zero-size form, so the border is drawn on these full bounds.
        borderRect = new RectF(0, 0, w, h);
        image_mask_rect = new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }

    private void codeName(int w, int h) {
        xcodename = String.valueOf(w) + "-" + String.valueOf(h) + "pcl";
    }

    /**
     * The Skin is resolved on first use: edit mode builds a preview Skin; otherwise the context
     * must implement Skin.ISkin or the cast throws ClassCastException. DrawableStates is reset to
     * empty on every call.
     */
    private void makeStates(int w, int h, Boolean animate) {
        int[] ds = new int[2];

        if (skin == null) {
            if (isInEditMode())
                skin = new Skin(ctx, true);
            else {
                skin = ((Skin.ISkin) ctx).getSkin();
            }
        }

        DrawableStates = new ArrayList<Drawable>();

        if (padding != null) {
            ds = StrUtils.parseInts(padding, skin);
        }

        // DST_IN keeps existing pixels only where the mask has alpha, scaled by that alpha.
        // Drawing the mask over the children therefore cuts them to the rounded rect.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

        if (radius != null) {
            if (maskRect == null) {
                maskRect = new RectF();
            }
            // One radius per state. updateRadiusState below must run before makeBitmapMask,
            // because the mask is drawn with the current radius_size.
            RadiusStates = StrUtils.parseFloats(radius, skin);
            maskRect.set(0, 0, w, h);
            if (maskBitmap != null && !maskBitmap.isRecycled())
                maskBitmap.recycle();
            maskBitmap = null;
            // A hardware layer makes DST_IN composite against the view's own layer rather than
            // against what lies behind the view.
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
            blackPaint.setColor(Color.BLACK);
            blackPaint.setStyle(Style.FILL);
            updateRadiusState();
            // With caching, a bitmap is built only if the key is absent. The first view of a given
            // size fixes the mask for every view of that size, whatever its radius. A view of zero
            // width or height gets no mask.
            if (cacheMask) {
                codeName(w, h);
                Bitmap mask = skin.isCachedBitmap(xcodename) ? null : makeBitmapMask();
                if (mask != null)
                    skin.putCachedBitmap(xcodename, mask.extractAlpha());
            } else {
                Bitmap mask = makeBitmapMask();
                if (mask != null)
                    maskBitmap = mask.extractAlpha();
            }
        } else if (image_mask != null) {
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }


        if (borders != null) {
            // Border styles are parsed once per state; updateBorderState then loads the current
            // state's width and color into borderPaint.
            BorderStates = StrUtils.parseBorders(borders, skin);
            borderPaint.setAntiAlias(true);
            borderPaint.setStrokeCap(Cap.ROUND);
            borderPaint.setStyle(Style.STROKE);
            updateBorderState();
        }
        if (border_left != null) {
            rBorder_left = new RectF();
            ds = StrUtils.parseBorder(border_left, skin);
            pBorderL.setStrokeWidth(ds[0]);
            pBorderL.setColor(ds[1]);
            // The line is inset by half the stroke so that a stroke centered on it stays inside
            // the left edge, e.g. width 4 gives x = 2, covering 0..4. The shift floors odd widths:
            // 5 gives 2.
            int mrgn = ds[0] >> 1;
            rBorder_left.left = mrgn;
            rBorder_left.top = 0;
            rBorder_left.right = mrgn;
            rBorder_left.bottom = h;
        }

        if (border_top != null) {
            rBorder_top = new RectF();
            ds = StrUtils.parseBorder(border_top, skin);
            pBorderT.setStrokeWidth(ds[0]);
            pBorderT.setColor(ds[1]);
            int mrgn = ds[0] >> 1;
            rBorder_top.left = 0;
            rBorder_top.top = mrgn;
            rBorder_top.right = w;
            rBorder_top.bottom = mrgn;
        }

        if (border_right != null) {
            rBorder_right = new RectF();
            ds = StrUtils.parseBorder(border_right, skin);
            pBorderR.setStrokeWidth(ds[0]);
            pBorderR.setColor(ds[1]);
            // Mirrors the left edge: w = 100 and width 4 give x = 98, covering 96..100.
            int mrgn = w - (ds[0] >> 1);
            rBorder_right.left = mrgn;
            rBorder_right.top = 0;
            rBorder_right.right = mrgn;
            rBorder_right.bottom = h;
        }

        if (border_bottom != null) {
            rBorder_bottom = new RectF();
            ds = StrUtils.parseBorder(border_bottom, skin);
            pBorderB.setStrokeWidth(ds[0]);
            pBorderB.setColor(ds[1]);
            // Same inset from the bottom edge, using h.
            int mrgn = h - (ds[0] >> 1);
            rBorder_bottom.left = 0;
            rBorder_bottom.top = mrgn;
            rBorder_bottom.right = w;
            rBorder_bottom.bottom = mrgn;
        }

        if (background_color != null) {
            BackgroundColorStates = StrUtils.parseColors(background_color, skin);
        }
        // Runs even without colors, so the drawable/clear path in updateDrawableState is still
        // taken.
        updateBackgroundState(animate);
    }

    private void updateBorderState() {
        updateBorderState(0, 0);
    }

    private void updateBorderState(int w, int h) {
        // The test `length - 1 >= state` is `state < length`. For example, with two entries and
        // state 2, width becomes 0 and dispatchDraw skips the border.
        if (BorderStates != null && BorderStates.length > 0 && BorderStates.length - 1 >= state) {
            border_width = BorderStates[state][0];
            border_color = BorderStates[state][1];
            // Half the stroke width, because a stroke is centered on the rect's edges.
            border_margin = border_width / 2f;
            if (w > 0)
                borderRect.set(border_margin, border_margin, w - border_margin, h - border_margin);
            borderPaint.setColor(border_color);
            borderPaint.setStrokeWidth(border_width);
        } else {
            border_width = 0f;
        }
    }

    private void updateBackgroundState() {
        updateBackgroundState(false);
    }

    private void updateBackgroundState(Boolean animated) {
        if (BackgroundColorStates != null && BackgroundColorStates.length > 0
                && BackgroundColorStates.length - 1 >= state) {
            // Fades from the current ColorDrawable color, or from 0 (transparent) if the
            // background is not a ColorDrawable, to the target over 250 ms. ValueAnimator.ofArgb
            // needs API 21, so older devices jump straight to the target color.
            if(animated){
                int fromColor = 0;
                if (getBackground() instanceof ColorDrawable)
                    fromColor = ((ColorDrawable) getBackground()).getColor();

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    ValueAnimator colorAnimation = ValueAnimator.ofArgb(fromColor, BackgroundColorStates[state]);
                    colorAnimation.setDuration(250); // milliseconds
                    colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animator) {
                            setBackgroundColor((Integer) animator.getAnimatedValue());
                        }
                    });
                    colorAnimation.start();
                } else
                    setBackgroundColor(BackgroundColorStates[state]);
            } else
                setBackgroundColor(BackgroundColorStates[state]);
        } else {
            // With no color for this state, a per-state drawable is used instead, or the
            // background is cleared.
            updateDrawableState(animated);
        }

    }

    /**
     * Uses the drawable for the state if one exists. Otherwise an existing background is removed;
     * if there is none and any border is configured, an animated update invalidates so the lines
     * are redrawn.
     */
    private void updateDrawableState(Boolean animate) {
        if (DrawableStates.size() > 0 && DrawableStates.size() - 1 >= state)
            setBackground(DrawableStates.get(state));
        else {
            if (getBackground() == null) {
                if (animate && border_bottom != null)
                    border_bottom.contains("img_sound_item_broder");
                if (BorderStates != null || border_left != null || border_top != null || border_right != null || border_bottom != null) {
                    if (animate)
                        invalidate();
                }
            } else
                setBackground(null);
        }
    }

    /**
     * Radius for the state, or 0 (square corners) when the index is out of range.
     */
    private void updateRadiusState() {
        if (RadiusStates != null && RadiusStates.length > 0 && RadiusStates.length - 1 >= state) {
            radius_size = RadiusStates[state];
        } else {
            radius_size = 0f;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so the lines, the border and then the mask sit on top; the
        // mask is last so it also trims the borders.
        super.dispatchDraw(canvas);

        if (rBorder_left != null) {
            canvas.drawLine(rBorder_left.left, rBorder_left.top, rBorder_left.right, rBorder_left.bottom, pBorderL);
        }

        if (rBorder_top != null) {
            canvas.drawLine(rBorder_top.left, rBorder_top.top, rBorder_top.right, rBorder_top.bottom, pBorderT);
        }

        if (rBorder_right != null) {
            canvas.drawLine(rBorder_right.left, rBorder_right.top, rBorder_right.right, rBorder_right.bottom, pBorderR);
        }

        if (rBorder_bottom != null) {
            canvas.drawLine(rBorder_bottom.left, rBorder_bottom.top, rBorder_bottom.right, rBorder_bottom.bottom, pBorderB);
        }

        // Zero means no valid border entry for the current state.
        if (border_width != 0f) {
            canvas.drawRoundRect(borderRect, radius_size, radius_size, borderPaint);
        }

        // The mask keeps only the parts of the content inside the rounded rect
        if (maskBitmap != null) {
            canvas.drawBitmap(maskBitmap, 0, 0, maskPaint);
        } else if (cacheMask && skin.isCachedBitmap(xcodename)) {
            // Reads the shared mask using the key set by the last makeStates.
            canvas.drawBitmap(skin.getCachedBitmap(xcodename), 0, 0, maskPaint);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Builds an ALPHA_8 bitmap that is opaque inside the rounded rect and transparent in the
     * corners. maskRect and radius_size must already be set for the current size and state.
     */
    private Bitmap makeBitmapMask() {
        if (getMeasuredWidth() > 0 && getMeasuredHeight() > 0) {
            Bitmap bit = Bitmap.createBitmap(getMeasuredWidth(), getMeasuredHeight(), Bitmap.Config.ALPHA_8);
            final Canvas transformCanvas = new Canvas(bit);
            transformCanvas.drawRoundRect(maskRect, radius_size, radius_size, blackPaint);
            return bit;
        } else {
            return null;
        }
    }
}
