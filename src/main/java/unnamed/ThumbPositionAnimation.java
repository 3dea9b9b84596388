/*
 * Animates a thumb position linearly between two values by passing each interpolated frame value
 * to a ThumbHost.
 */
package unnamed;

import android.view.animation.Animation;
import android.view.animation.Transformation;

public final class ThumbPositionAnimation extends Animation {
    public final ThumbHost host;
    public final float range;
    public final float startValue;

    public ThumbPositionAnimation(ThumbHost thumbHost, float from, float to) {
        this.host = thumbHost;
        this.startValue = from;
        this.range = to - from;
    }

    @Override // android.view.animation.Animation
    public final void applyTransformation(float interpolatedTime, Transformation transformation) {
        // For example, from 10 to 30 at interpolated time 0.25 gives 20 * 0.25 + 10 = 15.
        this.host.setThumbPosition((this.range * interpolatedTime) + this.startValue);
    }
}
