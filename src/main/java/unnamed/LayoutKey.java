package unnamed;

// Holds a source together with an offset and a length.
public final class LayoutKey implements ClientMarker {
    public final MenuSource source;
    public final int offset;
    public final int length;

    /**
     * The values are stored as given, with no range checks on offset or length.
     */
    public LayoutKey(MenuSource menuSource, int offset, int length) {
        this.source = menuSource;
        this.offset = offset;
        this.length = length;
    }
}
