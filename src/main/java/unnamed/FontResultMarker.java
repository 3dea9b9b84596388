/*
 * Empty marker interface; declares nothing for implementers to provide.
 */
package unnamed;

public interface FontResultMarker {
}
