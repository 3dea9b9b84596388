/*
 * Keeps a SearchView's suggestion dropdown lined up with an anchor view on each layout change. It
 * widens the dropdown by the background's left and right padding and shifts it left by the left
 * padding, so the content inside the padding matches the anchor's edges. A popup that is already
 * open is shown again so the new size takes effect.
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;
import android.widget.AutoCompleteTextView;

import androidx.appcompat.widget.SearchView;

public final class SearchViewLayoutListener implements View.OnLayoutChangeListener {
    public final SearchView searchView;

    public SearchViewLayoutListener(SearchView searchView) {
        this.searchView = searchView;
    }

    @Override // android.view.View.OnLayoutChangeListener
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        SearchView searchView = this.searchView;
        View anchorView = searchView.lIIIIIIlIlllIIlllIIl;
        // Anchor widths of 0 or 1 are ignored, leaving the dropdown unchanged.
        if (anchorView.getWidth() > 1) {
            Rect rect = new Rect();
            boolean isRtl = SearchViewUtils.isRtl(searchView);
            AutoCompleteTextView autoCompleteTextView = searchView.IIlIlIIlIlIIlIlllIIl;
            // Without a background the rect stays all zero, giving offset 0 and a width equal to
            // the anchor's.
            if (autoCompleteTextView.getDropDownBackground() != null) {
                autoCompleteTextView.getDropDownBackground().getPadding(rect);
            }
            // With padding of 8 on each side and an anchor 300 wide, the offset is -8 and the
            // width 316 in either layout direction.
            autoCompleteTextView.setDropDownHorizontalOffset(isRtl ? -rect.left : 0 - rect.left);
            autoCompleteTextView.setDropDownWidth(anchorView.getWidth() + rect.left + rect.right);
            if (autoCompleteTextView.isPopupShowing()) {
                autoCompleteTextView.showDropDown();
            }
        }
    }
}
