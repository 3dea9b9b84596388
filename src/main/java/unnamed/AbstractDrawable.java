/*
 * Abstract Drawable base that declares no members of its own.
 */
package unnamed;

import android.graphics.drawable.Drawable;

public abstract class AbstractDrawable extends Drawable {
}
