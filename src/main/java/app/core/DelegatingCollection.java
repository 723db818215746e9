/*
 * Live view of the values of one of three map types, chosen by kind, whose changes go straight to
 * the underlying map. Each operation switches on kind and forwards to the delegate. Where no
 * direct route exists, it falls back to AbstractCollection's iterator-based behavior. For a
 * MultiValueMap the view flattens every per-key value collection into one sequence.
 */
package app.core;

import java.io.Serializable;
import java.util.AbstractCollection;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

public final class DelegatingCollection extends AbstractCollection {

   // 0: values of a MultiValueMap, 1: values of a CompactMap, otherwise values of a BackingMap
   public final int kind;
   /**
    * Typed only as Object; each method casts it according to kind, so a mismatched kind and
    * delegate fails with ClassCastException on first use.
    */
   public final Object delegate;

   /**
    * Kind comes from the caller here; the BackingMap constructor below always sets 2.
    */
   public DelegatingCollection(int kind, Serializable delegate) {
      this.kind = kind;
      this.delegate = delegate;
   }

   @Override
   public final void clear() {
      switch (this.kind) {
         case 0:
            ((MultiValueMap)this.delegate).clearAll();
            break;
         case 1:
            ((CompactMap)this.delegate).clear();
            break;
         default:
            ((BackingMap)this.delegate).clear();
      }
   }

   @Override
   public boolean contains(Object element) {
      switch (this.kind) {
         case 0:
            // Kind 0 scans each per-key collection and returns true at the first one holding the
            // element; it returns false once all are checked or when there are none.
            Iterator values = ((MultiValueMap)this.delegate).asMap().values().iterator();

            while (values.hasNext()) {
               if (((Collection)values.next()).contains(element)) {
                  return true;
               }
            }

            return false;
         case 2:
            // Kind 2 asks the map directly instead of iterating values.
            return ((BackingMap)this.delegate).containsValue(element);
         default:
            // Kind 1 uses the inherited scan over iterator().
            return super.contains(element);
      }
   }

   @Override
   public boolean isEmpty() {
      switch (this.kind) {
         case 2:
            // Other kinds test size() == 0 through AbstractCollection.
            return ((BackingMap)this.delegate).isEmpty();
         default:
            return super.isEmpty();
      }
   }

   @Override
   public final Iterator iterator() {
      switch (this.kind) {
         case 0:
            MultiValueMap multiMap = (MultiValueMap)this.delegate;
            return new MultiValueIterator(multiMap);
         case 1:
            CompactMap compactMap = (CompactMap)this.delegate;
            // When the CompactMap already holds a backing Map, that map's own values iterator is
            // used; otherwise a CompactMapIterator walks the compact storage.
            Map delegateMap = compactMap.delegateOrNull();
            return delegateMap != null ? delegateMap.values().iterator() : new CompactMapIterator(compactMap, 2);
         default:
            // Any kind other than 0 and 1 wraps the BackingMap entry-set iterator.
            return new EntryValueIterator((Iterator)((BackingMap)this.delegate).entrySet().iterator());
      }
   }

   @Override
   public boolean remove(Object element) {
      switch (this.kind) {
         case 2:
            try {
               // The inherited remove works through the iterator. If that iterator rejects
               // removal, the catch finds the first entry whose value equals element and removes
               // its key, so only one entry goes even when several keys share the value.
               boolean removed = super.remove(element);
               return removed;
            } catch (UnsupportedOperationException e) {
               BackingMap map = (BackingMap)this.delegate;
               Iterator entries = map.entrySet().iterator();

               Map.Entry entry;
               do {
                  if (!entries.hasNext()) {
                     return false;
                  }

                  entry = (Map.Entry)entries.next();
               } while (!AvatarLoader.equal(element, entry.getValue()));

               // Removal by key happens after the loop has stopped, so the map is not changed
               // mid-iteration.
               map.remove(entry.getKey());
               return true;
            }
         default:
            return super.remove(element);
      }
   }

   @Override
   public boolean removeAll(Collection collection) {
      switch (this.kind) {
         case 2:
            try {
               // getClass() forces a NullPointerException for a null argument before any work is
               // done.
               collection.getClass();
               boolean removed = super.removeAll(collection);
               return removed;
            } catch (UnsupportedOperationException e) {
               // Matching keys are gathered first and removed in one bulk keySet call, so the map
               // is not changed while its entries are iterated; the result is true if any key
               // went.
               HashSet keys = new HashSet();
               BackingMap map = (BackingMap)this.delegate;
               Iterator entries = map.entrySet().iterator();

               while (entries.hasNext()) {
                  Map.Entry entry = (Map.Entry)entries.next();
                  if (collection.contains(entry.getValue())) {
                     keys.add(entry.getKey());
                  }
               }

               return map.keySet().removeAll(keys);
            }
         default:
            return super.removeAll(collection);
      }
   }

   @Override
   public boolean retainAll(Collection collection) {
      switch (this.kind) {
         case 2:
            try {
               collection.getClass();
               boolean changed = super.retainAll(collection);
               return changed;
            } catch (UnsupportedOperationException e) {
               // Keeps keys whose value is in collection and drops the rest through the key set;
               // e.g. map {a=1, b=2} with collection [1] keeps a, drops b and returns true.
               HashSet keys = new HashSet();
               BackingMap map = (BackingMap)this.delegate;
               Iterator entries = map.entrySet().iterator();

               while (entries.hasNext()) {
                  Map.Entry entry = (Map.Entry)entries.next();
                  if (collection.contains(entry.getValue())) {
                     keys.add(entry.getKey());
                  }
               }

               return map.keySet().retainAll(keys);
            }
         default:
            return super.retainAll(collection);
      }
   }

   @Override
   public final int size() {
      switch (this.kind) {
         case 0:
            // Kind 0 reports the running total kept by MultiValueMap rather than summing per-key
            // sizes.
            return ((MultiValueMap)this.delegate).totalSize;
         case 1:
            return ((CompactMap)this.delegate).size();
         default:
            // Reads the BackingMap's contents field directly rather than calling its size().
            return ((BackingMap)this.delegate).contents.size();
      }
   }

   /**
    * Sets kind 2, the value that contains, isEmpty, remove and the bulk operations check for their
    * BackingMap shortcuts.
    */
   public DelegatingCollection(BackingMap delegate) {
      this.kind = 2;
      this.delegate = delegate;
   }
}
