package app.core;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/** Map from a key to a collection of values, with the total count of values. */
public class MultiValueMap implements Serializable {
   public final Map<Object, Collection> map = new HashMap<>();
   public int totalSize;

   public void clearAll() {
      for (Collection values : map.values()) values.clear();
      map.clear();
      totalSize = 0;
   }

   public Map asMap() {
      return map;
   }
}
