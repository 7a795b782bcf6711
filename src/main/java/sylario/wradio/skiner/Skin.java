/*
 * Holds the display density used to convert skin dp sizes to pixels, along with a cache of bitmap
 * copies keyed by string. ISkin lets other objects hand out their Skin.
 */
package sylario.wradio.skiner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import java.util.HashMap;

public class Skin {
    public interface ISkin {
        Skin getSkin();
    }

    /**
     * The initial 2.0 is replaced by the real display density in the constructor.
     */
    public float fDensity = 2.0f;
    public Context ctx;
    public HashMap<String, Bitmap> cached_bitmaps;

    public Skin (Context _ctx) {
        this(_ctx, false);
    }
    public Skin (Context _ctx, Boolean highestRes) {
        ctx = _ctx;
        cached_bitmaps = new HashMap<String, Bitmap>();
        fDensity = ctx.getResources().getDisplayMetrics().density;
    }

    public void dpToPixels(Rect rect, float scale) {
        rect.left = dpToPixels(rect.left, scale);
        rect.top = dpToPixels(rect.top, scale);
        rect.right = dpToPixels(rect.right, scale);
        rect.bottom = dpToPixels(rect.bottom, scale);
    }

    public int dpToPixels(float dp, float scale) {
        // Truncates toward zero: 10 dp at density 2.75 and scale 1 gives 27.5, stored as 27.
        return (int) ((double) dp * (fDensity * scale));
    }

    public Bitmap getCachedBitmap(String key) {
        return cached_bitmaps.get(key);
    }

    public Boolean isCachedBitmap(String key) {
        return cached_bitmaps.containsKey(key);
    }

    public Bitmap putCachedBitmap(String key, Bitmap bm) {
        // Stores a mutable copy, so later changes to the caller's bitmap do not reach the cache.
        // Returns the bitmap previously held under the key, or null.
        return cached_bitmaps.put(key, bm.copy(bm.getConfig(), true));
    }
}
