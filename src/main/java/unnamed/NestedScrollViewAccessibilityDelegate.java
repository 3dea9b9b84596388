/*
 * Accessibility delegate that reports a NestedScrollView as a plain ScrollView and lets services
 * page it vertically. Events and node info are first filled by the base or original delegate, then
 * overwritten with scroll state. Page actions are offered only where the view can still move that
 * way, and performAccessibilityAction carries them out one viewport at a time.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ScrollView;

import androidx.core.widget.NestedScrollView;

public final class NestedScrollViewAccessibilityDelegate
        extends BaseAccessibilityDelegate {

    @Override
    public final
    void onInitializeAccessibilityEvent(
            View host,
            AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(host, event);
        final NestedScrollView scrollView =
                (NestedScrollView) host;
        event.setClassName(
                ScrollView.class.getName());
        // Scrollable only when content is taller than the viewport; a scroll range of 0 marks the
        // event non-scrollable.
        final boolean scrollable =
                scrollView.getScrollRange() > 0;
        event.setScrollable(scrollable);
        event.setScrollX(
                scrollView.getScrollX());
        event.setScrollY(
                scrollView.getScrollY());
        event.setMaxScrollX(
                scrollView.getScrollX());
        event.setMaxScrollY(
                scrollView.getScrollRange());
    }

    @Override
    public final boolean performAccessibilityAction(
            View host,
            int action,
            Bundle arguments) {

        // Actions the base delegate handles take priority; only unhandled ones reach the scrolling
        // below.
        if (super.performAccessibilityAction(
                host, action, arguments)) {
            return true;
        }

        NestedScrollView scrollView =
                (NestedScrollView) host;
        // A disabled view refuses every scroll action, consistent with the node info offering none
        // in that state.
        if (!scrollView.isEnabled()) {
            return false;
        }

        switch (action) {
            case AccessibilityNodeInfo.ACTION_SCROLL_FORWARD -> {
                // One page is the height inside the padding. With height 1000 and 50 padding at
                // top and bottom, a page is 900; from scrollY 2500 with range 3000, the target is
                // min(3400, 3000) = 3000.
                int viewportHeight =
                        scrollView.getHeight() -
                                scrollView.getPaddingBottom() -
                                scrollView.getPaddingTop();
                int targetScrollY =
                        Math.min(
                                scrollView.getScrollY() + viewportHeight,
                                scrollView.getScrollRange());
                // At the end of the range the target equals the current position, so nothing moves
                // and false reports the action as not performed.
                if (targetScrollY != scrollView.getScrollY()) {
                    // Passes offsets from the current position: x goes back to 0 and y moves by
                    // the page delta, 500 in the example above.
                    scrollView.IIllIlIIIIlllIIlIIll(
                            0 - scrollView.getScrollX(),
                            targetScrollY - scrollView.getScrollY());
                    return true;
                }
                return false;
            }
            case AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD -> {
                int viewportHeight =
                        scrollView.getHeight() -
                                scrollView.getPaddingBottom() -
                                scrollView.getPaddingTop();
                // Clamped at the top: from scrollY 500 with a 900 page, max(-400, 0) gives 0.
                int targetScrollY =
                        Math.max(
                                scrollView.getScrollY() - viewportHeight,
                                0);
                if (targetScrollY != scrollView.getScrollY()) {
                    scrollView.IIllIlIIIIlllIIlIIll(
                            0 - scrollView.getScrollX(),
                            targetScrollY - scrollView.getScrollY());
                    return true;
                }
                return false;
            }
        }

        return false;
    }

    @Override
    public final void onInitializeAccessibilityNodeInfo(
            View host,
            Logger3 info) {
        // The wrapped node info is filled by the original delegate first; its class name and
        // scroll actions are then set here.
        originalDelegate.
                onInitializeAccessibilityNodeInfo(
                        host,
                        info.nodeInfo);
        final NestedScrollView scrollView =
                (NestedScrollView) host;
        info.nodeInfo.setClassName(
                ScrollView.class.getName());
        if (scrollView.isEnabled()) {
            final int scrollRange =
                    scrollView.getScrollRange();
            if (scrollRange > 0) {
                info.nodeInfo.setScrollable(true);
                // Backward appears only away from the top and forward only before the end, so a
                // view in the middle offers both.
                if (scrollView.getScrollY() > 0) {
                    info.nodeInfo.addAction(
                            AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD);
                }
                if (scrollView.getScrollY() < scrollRange) {
                    info.nodeInfo.addAction(AccessibilityNodeInfo.ACTION_SCROLL_FORWARD);
                }
            }
        }
    }
}
