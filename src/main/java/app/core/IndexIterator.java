/*
 * Steps through an IndexRange; hasMore is false once the last value has been returned.
 */
package app.core;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterates ints from first to last inclusive; hasMore, not next, ends the loop, so last equal to
 * Integer.MAX_VALUE does not overflow.
 */
public final class IndexIterator implements Iterator<Integer> {
    public final int last;
    public boolean hasMore;
    public int next;

    public IndexIterator(int first, int last) {
        this.last = last;
        this.next = first;
        // An empty range, first greater than last, starts with hasMore false.
        this.hasMore = first <= last;
    }

    @Override
    public boolean hasNext() {
        return hasMore;
    }

    public int nextInt() {
        int value = next;
        // Reaching last clears hasMore instead of incrementing: first 2, last 3 returns 2, 3, then
        // throws.
        if (value == last) {
            if (!hasMore) {
                throw new NoSuchElementException();
            }
            hasMore = false;
        } else {
            next++;
        }
        return value;
    }

    @Override
    public Integer next() {
        return nextInt();
    }
}
