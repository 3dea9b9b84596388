/*
 * Single-method callback handed a selected MenuItemData that answers with a boolean.
 */
package unnamed;

public interface ItemSelectionListener {
	public boolean onItemSelected(MenuItemData item);
}
