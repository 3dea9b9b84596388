/*
 * Getter and setter pair binding an implementer to one MenuItemData.
 */
package unnamed;

public interface MenuItemView {
	public MenuItemData getItemData();
    public void setItemData(MenuItemData itemData);
}
