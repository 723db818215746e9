package app.core;

import java.util.HashMap;
import java.util.Map;

/** Hash map that may keep its entries in a delegate map. */
public class CompactMap extends HashMap {
   public Map delegateOrNull() {
      return null;
   }
}
