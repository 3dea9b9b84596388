/*
 * Wraps an Item array, stored by reference, as a ClientMarker value.
 */
package unnamed;

public final class ItemList implements ClientMarker {

    public final Item[] items;

    public ItemList(Item[] items) {
        this.items = items;
    }
}
