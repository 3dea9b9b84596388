/*
 * Abstract Drawable that is also a Drawable.Callback and DrawableDelegate, adding no code.
 */
package unnamed;

import android.graphics.drawable.Drawable;

public abstract class CallbackDrawable extends Drawable implements Drawable.Callback, DrawableDelegate {
}
