/*
 * Holds at most one master-file entity per runtime class, in either a ConcurrentHashMap or a
 * HashMap. The private constructor leaves the two factories as the only way to choose the backing
 * map.
 */
package jp.co.norvolin.dom.entities;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MasterfileEntityMap {
    private final Map map;

    private MasterfileEntityMap(Map map) {
        this.map = map;
    }

    public static MasterfileEntityMap createConcurrentHashMap() {
        return new MasterfileEntityMap(new ConcurrentHashMap());
    }

    public static MasterfileEntityMap createHashMap() {
        return new MasterfileEntityMap(new HashMap());
    }

    public <Entity extends MasterfileEntity<Entity>> Entity get(Class<Entity> entityClass) {
        return (Entity) map.get(entityClass);
    }

    public <Entity extends MasterfileEntity<Entity>> void put(Entity entity) {
        if (entity == null) {
            return;
        }
        // The key is the instance's runtime class, so putting a second entity of the same class
        // replaces the first, and get only finds it when given that exact class.
        map.put(entity.getClass(), entity);
    }
}
