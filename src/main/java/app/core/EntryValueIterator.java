package app.core;

import java.util.Iterator;

/** Iterates the values of an iterator of map entries. */
public final class EntryValueIterator extends ValueIterator {
   public EntryValueIterator(Iterator entries) {
      super(entries, true);
   }
}
