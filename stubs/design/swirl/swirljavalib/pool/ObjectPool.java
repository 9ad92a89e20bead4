package design.swirl.swirljavalib.pool;

/**
 * Stand-in for AndroidX's Pools.SynchronizedPool, whose work TextPaintPool does inline: the lock,
 * a small fixed array of pooled items and how many it holds.
 */
public final class ObjectPool<T> {
    public final Object lock = new Object();
    public final Object[] items = new Object[8];
    public int size;
}
