/*
 * Plain holder of a 24-slot object array, a fill count, and a separate lock object.
 */
package unnamed;

public final class ObjectPool {
    public int size;
    public final Object[] items = new Object[24];
    public final Object lock = new Object();
}
