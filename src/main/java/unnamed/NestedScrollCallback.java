/*
 * Contract for taking part in nested scrolling: deciding whether to accept, starting, consuming
 * pre-scroll deltas, receiving consumed and leftover deltas, and stopping.
 */
package unnamed;

import android.view.View;

public interface NestedScrollCallback {
    void onPreScroll(int dx, int dy, int axes, int[] consumed);

    void onStartNestedScroll(View child, View target, int axes, int type);

    boolean onCanNestedScroll(View child, View target, int axes, int type);

    void onStopNestedScroll(View target, int type);

    void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type);
}
