/*
 * Adapts a font load outcome to its request holder: no result posts failure reason 1, code 0 posts
 * the typeface, and any other code is forwarded as the failure reason.
 */
package unnamed;

import android.graphics.Typeface;
import android.os.Handler;

public final class FontResultConsumer implements ResultListener {
   public final FontRequestHolder holder;
   public final Handler handler;

   public FontResultConsumer(FontRequestHolder holder) {
      this.holder = holder;
      // The handler is always null here, so the holder posts on the main looper.
      this.handler = null;
   }

   @Override
   public final void onResult(Object result) {
      FontResultWrapper wrapper = (FontResultWrapper)result;
      Handler resultHandler = this.handler;
      FontRequestHolder requestHolder = this.holder;
      if (wrapper == null) {
         requestHolder.postResult(1, resultHandler);
      } else {
         int resultCode = wrapper.resultCode;
         if (resultCode == 0) {
            Typeface typeface = wrapper.typeface;
            requestHolder.postTypeface(typeface, resultHandler);
         } else {
            requestHolder.postResult(resultCode, resultHandler);
         }

      }
   }
}
