/*
 * Abstract base that keeps the string-keyed object map its subclass passes in.
 */
package jp.co.norvolin.dom.entities;

import java.util.Map;

public abstract class MasterfileMap {
    private final Map<String, Object> map;

    protected MasterfileMap(Map<String, Object> map) {
        this.map = map;
    }
}
