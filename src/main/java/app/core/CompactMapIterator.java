package app.core;

/** Iterates a CompactMap's keys (mode 0), entries (1) or values (2). */
public final class CompactMapIterator extends ValueIterator {
   public CompactMapIterator(CompactMap map, int mode) {
      super(mode == 0 ? map.keySet().iterator() : map.entrySet().iterator(), mode == 2);
   }
}
