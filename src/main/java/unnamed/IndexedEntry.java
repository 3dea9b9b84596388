/*
 * Final subclass of ColorFilterCache that passes its int argument to the superclass constructor.
 */
package unnamed;

public final class IndexedEntry extends ColorFilterCache {
    public IndexedEntry(int i) {
        super(i);
    }
}
