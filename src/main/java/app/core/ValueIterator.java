package app.core;

import java.util.Iterator;
import java.util.Map;

/** Iterates values from an iterator of values or, when entries is set, of map entries. */
public class ValueIterator implements Iterator {
   public final Iterator source;
   public final boolean entries;

   public ValueIterator(Iterator source, boolean entries) {
      this.source = source;
      this.entries = entries;
   }

   @Override
   public boolean hasNext() {
      return source.hasNext();
   }

   @Override
   public Object next() {
      Object next = source.next();
      return entries ? ((Map.Entry) next).getValue() : next;
   }

   @Override
   public void remove() {
      source.remove();
   }
}
