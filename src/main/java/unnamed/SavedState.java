/*
 * View saved state that adds a list position and an expanded flag to the parent state.
 */
package unnamed;

import android.os.Parcelable;

import androidx.customview.view.AbsSavedState;

public final class SavedState extends AbsSavedState {
    public int position;
    public boolean expanded;

    public SavedState(Parcelable parcelable) {
        super(parcelable);
    }
}
