/*
 * Carries a font request's callback, weight and style flags, and delivers the request's outcome by
 * posting tasks to a Handler, defaulting to the main looper when none is given. The callback is
 * held weakly, so a pending request does not keep it alive.
 */
package unnamed;

import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

public final class FontRequestHolder {
   public final WeakReference callbackRef;
   public final int weight;
   public final int styleFlags;

   public FontRequestHolder(FontRequestCallback callback, int weight, int styleFlags) {
      this.callbackRef = new WeakReference<>(callback);
      this.weight = weight;
      this.styleFlags = styleFlags;
   }

   public final void postResult(int reason, Handler handler) {
      if (handler == null) {
         handler = new Handler(Looper.getMainLooper());
      }

      handler.post(new ViewRunnable(this, reason));
   }

   public final void onTypefaceReady(Typeface typeface) {
      WeakReference reference = this.callbackRef;
      // If the callback has been collected, the typeface is dropped and nothing is posted.
      FontRequestCallback callback = (FontRequestCallback)reference.get();
      if (callback == null) {
         return;
      } else {
         int requestedWeight = this.weight;
         // A weight of -1 keeps the typeface as is; otherwise it is re-created at that weight,
         // italic when bit value 2 of styleFlags is set.
         Typeface styled = requestedWeight != -1 ? Typeface.create(typeface, requestedWeight, (this.styleFlags & 2) != 0) : typeface;
         ViewUpdateTask task = new ViewUpdateTask(reference, styled);
         callback.handler.post(task);
      }
   }

   public final void postTypeface(Typeface typeface, Handler handler) {
      if (handler == null) {
         handler = new Handler(Looper.getMainLooper());
      }

      handler.post(new ViewUpdateTask(this, typeface, 2));
   }
}
