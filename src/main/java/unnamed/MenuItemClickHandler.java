/*
 * Base for menu presenters that list menu items in an AdapterView. A tap on a row is sent back to
 * the menu that owns the list's MenuListAdapter. Static helpers measure the widest row and check
 * for visible icons. The presenter hooks are final no-ops, so subclasses cannot override them.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.view.MenuItem;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

public abstract class MenuItemClickHandler implements MenuPresenter, AdapterView.OnItemClickListener {
    public Rect bounds;

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Adapter adapter = (ListAdapter) parent.getAdapter();
        MenuListAdapter menuAdapter;
        // A list with header or footer views wraps the real adapter, so it is unwrapped to reach
        // the MenuListAdapter's menu.
        if (adapter instanceof HeaderViewListAdapter) {
            menuAdapter = (MenuListAdapter) ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        } else {
            menuAdapter = (MenuListAdapter) adapter;
        }
        // The item is read from the outer adapter because position counts header rows; with one
        // header, position 1 is the wrapped adapter's first item.
        menuAdapter.menu.performItemAction((MenuItem) adapter.getItem(position), this, 0);
    }

    @Override
    public final void initForMenu(Context context, MenuBuilder menu) {
    }

    @Override
    public final boolean expandItemActionView(MenuItemData item) {
        return false;
    }

    @Override
    public final boolean collapseItemActionView(MenuItemData item) {
        return false;
    }

    public static int measureContentWidth(MenuListAdapter menuListAdapter, final Context context, int maxWidth) {
        // Mode 0 is UNSPECIFIED, so each row measures to its natural width.
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
        int count = menuListAdapter.getCount();
        int itemType = 0;
        FrameLayout frameLayout = null;
        View itemView = null;
        int contentWidth = 0;
        for (int i = 0; i < count; i++) {
            int positionType = menuListAdapter.getItemViewType(i);
            // A view is reused only for rows of the same view type; a type change drops it.
            if (positionType != itemType) {
                itemType = positionType;
                itemView = null;
            }
            if (frameLayout == null) {
                frameLayout = new FrameLayout(context);
            }
            itemView = menuListAdapter.getView(i, itemView, frameLayout);
            itemView.measure(widthMeasureSpec, heightMeasureSpec);
            final int width = itemView.getMeasuredWidth();
            // Widths 120 then 200 with maxWidth 180 return 180 at once; widths 120 and 150 return
            // 150; an empty adapter returns 0.
            if (width >= maxWidth) {
                return maxWidth;
            }
            if (width > contentWidth) {
                contentWidth = width;
            }
        }
        return contentWidth;
    }

    public static boolean hasAnyIcon(MenuBuilder menuBuilder) {
        for (int i = 0, size = menuBuilder.items.size(); i < size; i++) {
            MenuItem item = menuBuilder.getItem(i);
            // Hidden items with icons do not count.
            if (item.isVisible() && item.getIcon() != null) {
                return true;
            }
        }
        return false;
    }
}
