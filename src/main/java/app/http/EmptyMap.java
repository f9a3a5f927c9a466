/*
 * Holds one shared, unmodifiable map with no entries.
 */
package app.http;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public abstract class EmptyMap {
    public static final Map emptyMap = Collections.unmodifiableMap(new HashMap());
}
