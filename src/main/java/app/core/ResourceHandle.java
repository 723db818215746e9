/*
 * Pairs an owner with a history buffer whose size the caller gives.
 */
package app.core;

public final class ResourceHandle {

   public final HandleOwner owner;
   public final HistoryBuffer buffer;

   public ResourceHandle(int maxHistorySize, HandleOwner owner) {
      this.owner = owner;
      this.buffer = new HistoryBuffer(maxHistorySize);
   }

   // Every handle compares equal to every other handle.
   @Override
   public final boolean equals(Object other) {
      return other instanceof ResourceHandle;
   }

   @Override
   public final int hashCode() {
      // A constant class hash matches equals treating all handles as one, so a hash set holds at
      // most one handle.
      return ResourceHandle.class.hashCode();
   }
}
