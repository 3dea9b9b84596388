/*
 * Pooled holder of two ints and two flags, taken from and returned to one shared ObjectPool whose
 * lock guards every access.
 */
package unnamed;

public final class RecyclableEntry
{
    public static final ObjectPool POOL;
    public int arg1;
    public int arg2;
    public boolean cancelled;
    public boolean recycled;

    static {
        POOL = new ObjectPool();
    }

    /**
     * Pops the most recently recycled entry, or allocates a new one when the pool is empty, then
     * resets every field so no state carries over from the previous use.
     */
    public static RecyclableEntry obtain(final int arg1, final int arg2) {
        RecyclableEntry recyclableEntry;
        synchronized (POOL.lock) {
            recyclableEntry = null;
            if (POOL.size > 0) {
                recyclableEntry = (RecyclableEntry) POOL.items[(POOL.size--) - 1];
                POOL.items[POOL.size] = null;
            }
        }
        if (recyclableEntry == null) {
            recyclableEntry = new RecyclableEntry();
        }
        recyclableEntry.arg1 = arg1;
        recyclableEntry.arg2 = arg2;
        recyclableEntry.recycled = false;
        recyclableEntry.cancelled = false;
        return recyclableEntry;
    }

    /**
     * Scans the pool and throws IllegalStateException on a double recycle; when the pool is full,
     * the entry is simply dropped.
     */
    public final void recycle() {
        final ObjectPool pool = RecyclableEntry.POOL;
        synchronized (pool.lock) {
            int i = 0;
            while (i < pool.size) {
                if (pool.items[i] == this) {
                    throw new IllegalStateException("Already in the pool!");
                } else {
                    ++i;
                }
            }
            if (pool.size < pool.items.length) {
                pool.items[pool.size++] = this;
            }
        }
    }
}
