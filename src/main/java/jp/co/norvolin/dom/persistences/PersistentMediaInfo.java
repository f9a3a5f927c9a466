/*
 * Pairs the ground and in-flight media snapshots into one value. create forwards both references
 * unchanged to the private constructor, and either may be null since neither is checked.
 */
package jp.co.norvolin.dom.persistences;

public class PersistentMediaInfo {

    private PersistentMediaInfo(PersistentMediaGround persistentMediaGround,
                        PersistentMediaInFlight persistentMediaInFlight) {
        this.persistentMediaGround = persistentMediaGround;
        this.persistentMediaInFlight = persistentMediaInFlight;
    }

    public static PersistentMediaInfo create(PersistentMediaGround persistentMediaGround,
                                 PersistentMediaInFlight persistentMediaInFlight) {
        return new PersistentMediaInfo(persistentMediaGround, persistentMediaInFlight);
    }

    public final PersistentMediaGround persistentMediaGround;

    public final PersistentMediaInFlight persistentMediaInFlight;
}
