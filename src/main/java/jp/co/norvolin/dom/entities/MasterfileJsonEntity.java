/*
 * Intermediate base for master files read from JSON; it only forwards the MasterFileEnum to
 * MasterfileEntity and adds no state.
 */
package jp.co.norvolin.dom.entities;

import jp.co.norvolin.dom.enums.MasterFileEnum;

public abstract class MasterfileJsonEntity<Entity extends MasterfileJsonEntity> extends MasterfileEntity<Entity> {

    protected MasterfileJsonEntity(MasterFileEnum mfe) {
        super(mfe);
    }
}
