/*
 * Immutable holder grouping the member, guest and API snapshots that are passed together on an API
 * refresh; create only forwards its arguments to the private constructor, with no null checks.
 */
package jp.co.norvolin.dom.persistences;

public class PersistentApiRefresh {

    public final PersistentMember persistentMember;
    public final PersistentGuest persistentGuest;
    public final PersistentApis persistentApis;

    private PersistentApiRefresh(PersistentMember persistentMember, PersistentGuest persistentGuest, PersistentApis persistentApis) {
        this.persistentMember = persistentMember;
        this.persistentGuest = persistentGuest;
        this.persistentApis = persistentApis;
    }

    public static PersistentApiRefresh create(PersistentMember persistentMember, PersistentGuest persistentGuest, PersistentApis persistentApis) {
        return new PersistentApiRefresh(persistentMember, persistentGuest, persistentApis);
    }
}
