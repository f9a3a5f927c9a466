/*
 * Records one last-modified string per master file entity class, backed by either a
 * ConcurrentHashMap or a plain HashMap chosen through the two factories. get returns null for a
 * class that was never put.
 */
package jp.co.norvolin.dom.entities;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MasterfileLastmodifiedMap {

    private final Map<Class<? extends MasterfileEntity<?>>, String> map;

    public MasterfileLastmodifiedMap(Map<Class<? extends MasterfileEntity<?>>, String> map) {
        this.map = map;
    }

    public static MasterfileLastmodifiedMap createConcurrentHashMap() {
        return new MasterfileLastmodifiedMap(new ConcurrentHashMap<>());
    }

    public static MasterfileLastmodifiedMap createHashMap() {
        return new MasterfileLastmodifiedMap(new HashMap<>());
    }

    /**
     * A null lastmodified is dropped rather than stored, because ConcurrentHashMap rejects null
     * values, and so a null never erases an earlier entry.
     */
    public void put(Class<? extends MasterfileEntity<?>> masterfileEntityType, String lastmodified) {
        if (lastmodified == null) {
            return;
        }
        this.map.put(masterfileEntityType, lastmodified);
    }

    public String get(Class<? extends MasterfileEntity<?>> masterfileEntityType) {
        return this.map.get(masterfileEntityType);
    }
}
