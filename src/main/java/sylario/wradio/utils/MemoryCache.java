package sylario.wradio.utils;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Bitmaps by key, kept in the order they were put. Bounded to a quarter of the heap: the oldest
 * ones go first. Synchronized because the loader threads put while the UI thread reads.
 */
public class MemoryCache {
    private Map<String, Bitmap> cache = new LinkedHashMap<String, Bitmap>();
    private long size = 0;
    private long limit = Runtime.getRuntime().maxMemory() / 4;

    public synchronized Bitmap get(String id) {
        if (id == null) return null;
        return cache.get(id);
    }

    /**
     * A null bitmap (failed download) is not kept, so the next request tries again.
     */
    public synchronized void put(String id, Bitmap bitmap) {
        if (id == null) return;
        Bitmap old = cache.remove(id);
        if (old != null) size -= old.getByteCount();
        if (bitmap == null) return;
        cache.put(id, bitmap);
        size += bitmap.getByteCount();
        checkSize();
    }

    private void checkSize() {
        Iterator<Map.Entry<String, Bitmap>> it = cache.entrySet().iterator();
        // the last one put always stays
        while (size > limit && cache.size() > 1) {
            Map.Entry<String, Bitmap> e = it.next();
            size -= e.getValue().getByteCount();
            it.remove();
        }
    }

    /**
     * The cached bitmaps, the last one put first.
     */
    public synchronized List<Bitmap> getLast() {
        List<Bitmap> last = new ArrayList<Bitmap>(cache.values());
        Collections.reverse(last);
        return last;
    }

    public synchronized void clear() {
        cache.clear();
        size = 0;
    }
}
