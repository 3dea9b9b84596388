/*
 * Empty abstract base class; subclasses inherit no state or methods.
 */
package unnamed;

public abstract class FontProviderBase {
}
