/*
 * One Runnable whose behavior is chosen by an integer kind, with the target object cast to
 * whatever type that kind expects. Kind 0 advances an auto-scroll on a ScrollController and
 * reposts itself on the view's animation queue until the scroller finishes or scrolling stops.
 * Kind 1 clears a DropdownView's pending field and refreshes its drawable state, kind 3 calls a
 * SearchView method, and kind 4 runs a Task. Any other kind resets the badge options of a
 * Toolbar's ActionMenuView.
 */
package unnamed;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

public final class ViewRunnable implements Runnable
{
    /**
     * Kinds 0 to 4 each have their own case in run, and any other value, including negatives,
     * takes the Toolbar branch.
     */
    public final int kind;
    /**
     * Its type must match the kind, otherwise run throws ClassCastException.
     */
    public final Object target;

    public ViewRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Always casts the target to DropdownView, so this suits kind 1 only and throws for other
     * target types.
     */
    public void schedule() {
        ((DropdownView) target).post(this);
    }

    @Override
    public final void run() {
        Object target = this.target;
        switch (this.kind) {
            case 0:
                ScrollController scrollController = (ScrollController) target;
                if (scrollController.running) {
                    // On the first step after a start, resets the scroller clock: start and last
                    // time become now, there is no finish time yet, and the velocity scale is set
                    // to 0.5.
                    if (scrollController.starting) {
                        scrollController.starting = false;
                        FlingScroller flingScroller = scrollController.flinger;
                        flingScroller.getClass();
                        long currentTime = AnimationUtils.currentAnimationTimeMillis();
                        flingScroller.startTime = currentTime;
                        flingScroller.finishTime = -1L;
                        flingScroller.lastTime = currentTime;
                        flingScroller.velocityScale = 0.5f;
                    }
                    FlingScroller flingScroller2 = scrollController.flinger;
                    // Once a finish time is set, scrolling stops after durationMillis more
                    // milliseconds; for example, finish 1000 with duration 500 stops at any time
                    // after 1500.
                    if (flingScroller2.finishTime > 0 &&
                            AnimationUtils.currentAnimationTimeMillis() > flingScroller2.finishTime + flingScroller2.durationMillis) {
                        scrollController.running = false;
                        return;
                    }
                    if (scrollController.isScrolling()) {
                        View view = scrollController.view;
                        // The cancel event is sent once and the flag cleared, so later frames
                        // scroll without resending it.
                        if (scrollController.cancelPending) {
                            scrollController.cancelPending = false;
                            long uptimeMillis = SystemClock.uptimeMillis();
                            // Action 3 is ACTION_CANCEL: end the touch gesture in progress before scrolling.
                            MotionEvent obtain = MotionEvent.obtain(uptimeMillis, uptimeMillis, 3, 0.0f, 0.0f, 0);
                            view.onTouchEvent(obtain);
                            obtain.recycle();
                        }
                        FlingScroller flingScroller3 = scrollController.flinger;
                        // A lastTime of zero means the clock was never started, and the delta
                        // below needs a previous frame time.
                        if (flingScroller3.lastTime == 0) {
                            throw new RuntimeException("Cannot compute scroll delta before calling start()");
                        }
                        long currentTime2 = AnimationUtils.currentAnimationTimeMillis();
                        float interpolate = flingScroller3.interpolate(currentTime2);
                        // The delta is the elapsed milliseconds times 4v minus 4v², with v the
                        // interpolated value, times scrollFactor, truncated to an int; for
                        // example, 16 ms with v 0.5 gives a factor of 1, so a scrollFactor of 2
                        // scrolls by 32.
                        int i = (int) ((currentTime2 - flingScroller3.lastTime) * (4.0f * interpolate + -4.0f * interpolate * interpolate) * flingScroller3.scrollFactor);
                        // Advancing lastTime makes the next frame measure only its own elapsed
                        // time.
                        flingScroller3.lastTime = currentTime2;
                        scrollController.scrollState.scrollListBy(i);
                        // Reposts itself for the next frame, and the loop ends only through the
                        // branches that set running to false.
                        view.postOnAnimation(this);
                        return;
                    }
                    scrollController.running = false;
                    return;
                }
                return;
            case 1:
                DropdownView dropdownView = (DropdownView) target;
                dropdownView.pending = null;
                dropdownView.drawableStateChanged();
                return;
            case 2:
                ((FontRequestHolder) target).getClass();
                return;
            case 3:
                ((SearchView) target).lIlIIlIlIIlIlIIIIlll();
                return;
            case 4:
                ((Task) target).run();
                return;
            default:
                // If either the ActionMenuView or its badge options is null, there is nothing to
                // reset.
                ActionMenuView actionMenuView = ((Toolbar) target).llIIIIlllllIIllIIllI;
                if (actionMenuView != null) {
                    BadgeOptions badgeOptions = actionMenuView.IIllIlIIIIlllIIlIIll;
                    if (badgeOptions != null) {
                        badgeOptions.reset();
                        return;
                    }
                    return;
                }
                return;
        }
    }

    /**
     * Fixes the kind at 2, and the int argument is never read.
     */
    public ViewRunnable(FontRequestHolder target, int unused) {
        this.kind = 2;
        this.target = target;
    }
}
