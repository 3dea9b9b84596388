/*
 * Contract for an object set up with a context and MenuBuilder that then updates, flags, expands,
 * collapses and closes that menu and handles submenus.
 */
package unnamed;

import android.content.Context;

public interface MenuPresenter {

	void closeMenu();

    boolean collapseItemActionView(MenuItemData item);
    boolean expandItemActionView(MenuItemData item);
    boolean flagActionItems();

    void initForMenu(Context context, MenuBuilder menu);

    boolean onSubMenuSelected(SubMenuBuilder subMenuBuilder);

    void updateMenuView(MenuBuilder menu, boolean cleared);
}
