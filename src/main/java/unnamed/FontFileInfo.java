/*
 * Holds the immutable description of one font file: its Uri, collection index, weight, italic flag
 * and style flags.
 */
package unnamed;

import android.net.Uri;

public final class FontFileInfo {
   public final Uri uri;
   public final int ttcIndex;
   public final int weight;
   public final boolean italic;
   public final int styleFlags;

   public FontFileInfo(Uri uri, int ttcIndex, int weight, boolean italic, int styleFlags) {
      // Throws NullPointerException at once on a null uri, so a FontFileInfo never holds a null
      // uri.
      uri.getClass();
      this.uri = uri;
      this.ttcIndex = ttcIndex;
      this.weight = weight;
      this.italic = italic;
      this.styleFlags = styleFlags;
   }
}
