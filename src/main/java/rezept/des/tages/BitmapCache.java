/*
 * An LRU cache of bitmaps keyed by string, which RecipeApi keys by image URL. Because sizeOf
 * reports each bitmap's pixel bytes, the limit set in the constructor is a byte budget rather than
 * an entry count.
 */
package rezept.des.tages;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

public class BitmapCache extends LruCache<String, Bitmap> {
    final MainApplication application;

    /**
     * For example, a memory class of 48 gives 48 × 1024 × 1024 / 6 = 8388608 bytes of cache.
     */
    public BitmapCache(MainApplication application, Context context) {
        // use a sixth of the app's memory class as cache size
        super((((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                .getMemoryClass() * 1024 * 1024) / 6);
        this.application = application;
    }

    protected int sizeOfBitmap(String key, Bitmap value) {
        // Row bytes times height, so a 100×50 ARGB_8888 bitmap counts 400 × 50 = 20000 bytes. A
        // null value counts as zero.
        return value == null ? 0 : value.getRowBytes() * value.getHeight();
    }

    @Override
    protected int sizeOf(String paramString, Bitmap paramBitmap) {
        return sizeOfBitmap(paramString, paramBitmap);
    }
}
