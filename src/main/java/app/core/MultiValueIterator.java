package app.core;

import java.util.Collection;

/** Iterates every value of a MultiValueMap, key by key. */
public final class MultiValueIterator extends ValueIterator {
   public MultiValueIterator(MultiValueMap map) {
      super(map.map.values().stream().flatMap(Collection::stream).iterator(), false);
   }
}
