/*
 * Tints drawables with PorterDuff color filters shared through a cache, and lazily creates a
 * singleton that loads drawables via ResourceCache. ensureInstance must run before sInstance is
 * used, because it wires up the cache and gives it an executor holder under the cache's lock.
 * applyTint resolves a color for the given state and reuses or creates a filter keyed by color and
 * mode.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.util.Log;

public final class ResourceManager {
    private static final PorterDuff.Mode DEFAULT_MODE = PorterDuff.Mode.SRC_IN;

    public static ResourceManager sInstance;

    public ResourceCache cache;

    public static void applyTint(Drawable drawable, TintInfo2 tint, int[] state) {
        PorterDuff.Mode tintMode = ResourceCache.DEFAULT_MODE;
        // A vector drawable whose mutate call returns a different object is left untouched,
        // because tinting that copy would not change the caller's drawable.
        if (DrawableUtils.isVectorDrawable(drawable)
                && drawable.mutate() != drawable) {
            Log.d("ResourceManagerInternal",
                    "Mutated drawable is not the same instance as the input.");
            return;
        }

        if (tint.hasTintList || tint.hasTintMode) {
            PorterDuffColorFilter colorFilter = null;
            ColorStateList tintList = tint.hasTintList ? tint.tintList : null;

            tintMode = tint.hasTintMode ? tint.tintMode : ResourceCache.DEFAULT_MODE;

            // 创建一个带颜色的混合模式过滤器（ColorFilter），用于去染色
            if (tintList != null && tintMode != null) {
                // Falls back to color 0 when the state has no matching entry.
                final int color = tintList.getColorForState(state, 0);
                // 通过缓存生成ColorFilter
                synchronized (ResourceCache.class) {
                    ColorFilterCache filterCache = ResourceCache.COLOR_FILTER_CACHE;
                    // The key is (31 + color) * 31 plus the mode's hash. For example, color 1
                    // gives 32 * 31 = 992 plus that hash.
                    int key = (31 + color) * 31;
                    colorFilter = (PorterDuffColorFilter) filterCache.get(tintMode.hashCode() + key);
                    if (colorFilter == null) {
                        colorFilter = new PorterDuffColorFilter(color, tintMode);
                        filterCache.put(tintMode.hashCode() + key, colorFilter);
                    }
                }
            }

            // colorFilter stays null when there is no tint list, which removes any existing
            // filter.
            drawable.setColorFilter(colorFilter);
        } else {
            drawable.clearColorFilter();
        }
    }

    public static synchronized void ensureInstance() {
        if (sInstance == null) {
            sInstance = new ResourceManager();
            sInstance.cache = ResourceCache.getInstance();
            ResourceCache resourceCache = sInstance.cache;
            SingleThreadExecutorHolder hook = new SingleThreadExecutorHolder();
            synchronized (resourceCache) {
                resourceCache.hook = hook;
            }
        }
    }

    public synchronized Drawable getDrawable(Context context, int resId) {
        return cache.loadDrawable(context, resId);
    }
}
