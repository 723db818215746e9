package app.core;

import java.util.HashMap;
import java.util.Map;

/** Map whose entries are held in contents. */
public class BackingMap extends HashMap {
   public final Map contents = this;
}
