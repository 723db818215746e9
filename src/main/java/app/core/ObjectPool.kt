/*
 * Keeps up to a fixed number of objects in an array used as a stack. Slots 0 until size hold
 * pooled objects, and size is the next free slot. The one-argument constructor requires maxSize
 * above zero and sets syncMode 0; the no-argument one allows 256 and sets syncMode 1.
 */
package app.core

/** A simple object pool. */
open class ObjectPool<T : Any> {

    @JvmField
    val pool: Array<Any?>
    @JvmField
    var size = 0
    @JvmField
    val syncMode: Int

    /** Creates a pool with a maximum size of [maxSize]. */
    constructor(maxSize: Int) {
        syncMode = 0
        require(maxSize > 0) { "The max pool size must be > 0" }
        pool = arrayOfNulls(maxSize)
    }

    /** Creates a pool with a maximum size of 256. */
    constructor() {
        syncMode = 1
        pool = arrayOfNulls(256)
    }

    /**
     * Acquires an object from the pool.
     */
    @Suppress("UNCHECKED_CAST")
    open fun acquire(): T? {
        // Both branches pop the top slot the same way and clear it; an empty pool returns null.
        return when (syncMode) {
            0 -> {
                if (size > 0) {
                    val lastIndex = size - 1
                    val instance = pool[lastIndex] as T
                    pool[lastIndex] = null //Extract and nullify the slot.
                    size--
                    instance
                } else {
                    null
                }
            }
            else -> {
                if (size > 0) {
                    val instance = pool[--size]
                    pool[size] = null
                    instance as T?
                } else {
                    null
                }
            }
        }
    }

    /**
     * Unlike release, put skips the duplicate check and drops the item silently when the pool is
     * full.
     */
    open fun put(item: PoolItem) {
        if (size < pool.size) {
            pool[size++] = item
        }
    }

    /**
     * Releases the instance back into the pool. This doesn't reset the internal state, you must
     * reset any data before releasing the object.
     *
     * @return `true` if the instance was successfully added to the pool.
     */
    open fun release(instance: Any): Boolean {
        // The identity scan is linear in size and throws IllegalStateException on a repeat.
        // Example: with capacity 2, releasing a and b fills the pool, releasing c then returns
        // false, and acquire returns b.
        for (i in 0 until size) {
            if (pool[i] === instance) error("Already in the pool!")
        }
        if (size < pool.size) {
            pool[size++] = instance
            return true
        }
        return false
    }
}
