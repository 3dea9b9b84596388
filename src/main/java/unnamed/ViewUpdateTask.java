/*
 * Runnable whose action depends on kind. Kind 0 refreshes a badge's menu and applies a scroll
 * state, kind 1 sets a typeface on a text view held through a weak reference, and kind 2 passes a
 * typeface to a FontRequestHolder. Any other kind delivers a result to an AsyncCallRunner
 * callback. first and second are cast per branch, so the constructor arguments must match the
 * kind.
 */
package unnamed;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import java.lang.ref.WeakReference;

public final class ViewUpdateTask implements Runnable {

    public final int kind;
    public final Object first, second;

    public ViewUpdateTask(Object arg1, Object arg2, int i) {
        kind = i;
        first = arg1;
        second = arg2;
    }

    /**
     * Fixes kind to 1 and stores the typeface in first and the reference in second, the reverse of
     * the argument order.
     */
    public ViewUpdateTask(WeakReference reference, Typeface typeface) {
        kind = 1;
        this.second = reference;
        this.first = typeface;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                MenuBuilder menu;
                BadgeOptions options = (BadgeOptions) first;
                menu = options.menu;

                if (menu != null) {
                    ExecutorHolder holder;
                    holder = menu.holder;

                    if (holder != null) {
                        holder.refreshMenu();
                    }
                }
                View anchor;
                anchor = options.anchorView;

                // The state is applied only while the anchor is attached to a window. A hidden
                // state is shown and recorded only if it has a pending view.
                if (anchor != null && anchor.getWindowToken() != null) {
                    ScrollState state;
                    state = (ScrollState) second;
                    if (state.isHidden()) {
                        if (state.pendingView != null) {
                            state.show(true, true);
                            options.scrollState = state;
                        }
                    } else {
                        options.scrollState = state;
                    }
                }
                // Cleared on every path, including when the anchor is detached or null.
                options.pendingTask = null;
                return;
            case 1:
                FontRequestCallback callback = (FontRequestCallback) ((WeakReference) second).get();
                // Does nothing if the callback has been collected or no font is still pending.
                if (callback != null && callback.fontPending) {
                    TextView textView = callback.textView;
                    Typeface typeface = (Typeface) this.first;
                    textView.setTypeface(typeface);
                    callback.typeface = typeface;
                }
                return;
            case 2:
                ((FontRequestHolder) this.first).onTypefaceReady((Typeface) this.second);
                return;
            default:
                AsyncCallRunner runner;
                runner = (AsyncCallRunner) first;
                runner.callback.onResult(second);
                return;
        }
    }
}
