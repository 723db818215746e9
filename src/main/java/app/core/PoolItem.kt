package app.core

/** An object kept in an [ObjectPool]. */
interface PoolItem
