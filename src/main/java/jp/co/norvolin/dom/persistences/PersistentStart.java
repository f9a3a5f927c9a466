/*
 * Immutable snapshot that combines a previous app version code with member, guest and master-file
 * last-modified holders. It is built only through create, and its public final fields are read
 * directly.
 */
package jp.co.norvolin.dom.persistences;

public class PersistentStart {
    /**
     * This is a primitive int, so unlike the other fields it can never be null.
     */
    public final int lastAppVersionCode;
    public final PersistentMember persistentMember;
    public final PersistentGuest persistentGuest;
    public final PersistentMasterfilesLastModified persistentMasterfilesLastModified;

    private PersistentStart(
            int lastAppVersionCode,
            PersistentMember persistentMember,
            PersistentGuest persistentGuest,
            PersistentMasterfilesLastModified persistentMasterfilesLastModified) {
        this.lastAppVersionCode = lastAppVersionCode;
        this.persistentMember = persistentMember;
        this.persistentGuest = persistentGuest;
        this.persistentMasterfilesLastModified = persistentMasterfilesLastModified;
    }

    /**
     * Hands the references on as given, without null checks.
     */
    public static PersistentStart create(int lastAppVersionCode, PersistentMember member, PersistentGuest guest, PersistentMasterfilesLastModified persistentMasterfilesLastModified) {
        return new PersistentStart(lastAppVersionCode, member, guest, persistentMasterfilesLastModified);
    }
}
