/*
 * Expands and collapses a menu item's action view inside a toolbar. Expanding puts the toolbar's
 * llllllIllIlIlllIIlIl view and the item's action view into the toolbar. Every other child except
 * llIIIIlllllIIllIIllI moves into the toolbar's llllIlIIIllllIIlIlll list, and a search view is
 * cleared and opened. Collapsing reverses each step. selectedItem records the expanded item;
 * llIlIIIIlIIIIIlIlIII and llllIIIllIlIIIIllllI use it to deal with that item when the menu is
 * replaced or no longer holds it.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;

// Moves an expanded menu item's action view into the toolbar, hiding the other
// children, and puts them back when the item collapses.
public final class ToolbarMenuPresenter implements IlllIIllIIIIllllIlII {
    public final Toolbar toolbar;
    public lIIIlIllllIllIIllIII menu;
    public MenuItemData selectedItem;

    public ToolbarMenuPresenter(Toolbar toolbar) {
        this.toolbar = toolbar;
    }

    @Override
    public final void llIlIIIIlIIIIIlIlIII(Context context, lIIIlIllllIllIIllIII newMenu) {
        lIIIlIllllIllIIllIII oldMenu = this.menu;
        // Before the reference is swapped, the old menu's llIlIIIIlIIIIIlIlIII is called with
        // selectedItem. This is skipped when either one is null.
        if (oldMenu != null && selectedItem != null) oldMenu.llIlIIIIlIIIIIlIlIII(selectedItem);
        this.menu = newMenu;
    }

    @Override public final void llIIIIlllllIIllIIllI(lIIIlIllllIllIIllIII newMenu, boolean allMenusAreClosing) {}
    @Override public final boolean lllIlIlIIIllIIlIllIl() { return false; }

    @Override
    public final boolean IIIIllIlIIlIIIIlllIl(MenuItemData menuItemData) {
        Toolbar toolbar = this.toolbar;
        toolbar.lllIlIlIIIllIIlIllIl();
        ViewParent expandedButtonParent = toolbar.llllllIllIlIlllIIlIl.getParent();
        // A view can have only one parent, so it is detached from any other ViewGroup first;
        // otherwise addView would throw IllegalStateException.
        if (expandedButtonParent != toolbar) {
            if (expandedButtonParent instanceof ViewGroup) {
                ((ViewGroup) expandedButtonParent).removeView(toolbar.llllllIllIlIlllIIlIl);
            }
            toolbar.addView(toolbar.llllllIllIlIlllIIlIl);
        }
        toolbar.llIlIllllllllllllllI = menuItemData.actionView;
        selectedItem = menuItemData;
        ViewParent actionViewParent = toolbar.llIlIllllllllllllllI.getParent();
        if (actionViewParent != toolbar) {
            if (actionViewParent instanceof ViewGroup) {
                ((ViewGroup) actionViewParent).removeView(toolbar.llIlIllllllllllllllI);
            }
            ToolbarLayoutParams layoutParams = Toolbar.IIIIllIlIIlIIIIlllIl();
            layoutParams.gravity = 8388611 | (toolbar.IlIIIllllIIlIIIIIlII & 112); // START plus the toolbar's vertical gravity bits
            // viewType 2 marks the views this presenter added; the loop below uses that mark to
            // keep them in the toolbar.
            layoutParams.viewType = 2;
            toolbar.llIlIllllllllllllllI.setLayoutParams(layoutParams);
            toolbar.addView(toolbar.llIlIllllllllllllllI);
        }
        // Going from the last index down means removeViewAt never shifts the children still to be
        // visited. For example, with four children, removing index 3 leaves indices 0 to 2 in
        // place. Children removed this way are stashed in last-to-first order.
        for (int i = toolbar.getChildCount() - 1; i >= 0; i--) {
            View child = toolbar.getChildAt(i);
            if (((ToolbarLayoutParams) child.getLayoutParams()).viewType != 2 && child != toolbar.llIIIIlllllIIllIIllI) {
                toolbar.removeViewAt(i);
                toolbar.llllIlIIIllllIIlIlll.add(child);
            }
        }
        toolbar.requestLayout();
        menuItemData.expanded = true;
        menuItemData.menu.IlIlllIIlIlIIIlIlIll(false);
        View expandedActionView = toolbar.llIlIllllllllllllllI;
        if (expandedActionView instanceof IIIIllIlIIlIIlIlIllI) {
            SearchView searchView = (SearchView) expandedActionView;
            // The flag stops the IME options from being saved twice. Without it, a second expand
            // would overwrite the saved value with options that already contain the added flag.
            if (!searchView.IIIIlllIIIIIlllIIlll) {
                searchView.IIIIlllIIIIIlllIIlll = true;
                TextView queryView = searchView.IIlIlIIlIlIIlIlllIIl;
                // Remember the original IME options before adding the extra flag.
                queryView.setImeOptions((searchView.IIIllIIllIllIlIIlIIl = queryView.getImeOptions()) | 0x2000000);
                queryView.setText("");
                searchView.setIconified(false);
            }
        }
        return true;
    }

    @Override
    public final boolean IllIlIIIIlIIlIIIllIl(MenuItemData menuItemData) {
        Toolbar toolbar = this.toolbar;
        View expandedActionView = toolbar.llIlIllllllllllllllI;
        // Undoes the search-view setup from expand: clears the query, puts the cursor at its end
        // (0 after clearing), removes focus, restores the saved IME options and resets the flag,
        // so a later expand saves the options again.
        if (expandedActionView instanceof IIIIllIlIIlIIlIlIllI) {
            SearchView searchView = (SearchView) expandedActionView;
            SearchView.SearchAutoComplete queryView = searchView.IIlIlIIlIlIIlIlllIIl;
            queryView.setText("");
            queryView.setSelection(queryView.length());
            searchView.lIlIlIIIIlIIlIlIIlII = "";
            searchView.clearFocus();
            searchView.IIlIlIIIlIIlIlIIIIII(true);
            queryView.setImeOptions(searchView.IIIllIIllIllIlIIlIIl);
            searchView.IIIIlllIIIIIlllIIlll = false;
        }
        // The action view and the expanded-button view are removed before the stashed children
        // return, so those children regain their original order.
        toolbar.removeView(toolbar.llIlIllllllllllllllI);
        toolbar.removeView(toolbar.llllllIllIlIlllIIlIl);
        toolbar.llIlIllllllllllllllI = null;
        ArrayList<View> arrayList = toolbar.llllIlIIIllllIIlIlll;
        // The children were stashed from the last index down, so re-adding from the end of the
        // list restores their order. Non-kept children A, B, C are stashed as C, B, A and re-added
        // as A, B, C.
        for (int i = arrayList.size() - 1; i >= 0; i--) {
            toolbar.addView(arrayList.get(i));
        }
        // Clearing the list stops a later collapse from adding the same children again.
        arrayList.clear();
        selectedItem = null;
        toolbar.requestLayout();
        menuItemData.expanded = false;
        menuItemData.menu.IlIlllIIlIlIIIlIlIll(false);
        return true;
    }

    @Override public final boolean llIIllllIIlllIIIIlll(llIllIIllIIlIIIlIllI subMenu) { return false; }

    @Override
    public final void llllIIIllIlIIIIllllI() {
        if (selectedItem != null) {
            lIIIlIllllIllIIllIII m = menu;
            if (m != null) {
                int n = m.llIIllllIIlllIIIIlll.size();
                for (int i = 0; i < n; i++) {
                    if (menu.getItem(i) == selectedItem) return;
                }
            }
            IllIlIIIIlIIlIIIllIl(selectedItem);
        }
    }
}
