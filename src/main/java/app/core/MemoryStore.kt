package app.core

/** In-memory cache of decoded images. */
class MemoryStore
