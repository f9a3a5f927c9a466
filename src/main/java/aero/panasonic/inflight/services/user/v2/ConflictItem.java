/*
 * Holds one sync conflict as four strings: its key and the local, remote and conflict JSON values,
 * set and read through plain accessors.
 */
package aero.panasonic.inflight.services.user.v2;

public class ConflictItem {
    protected String key;
    protected String mConflictJsonItem;
    protected String mLocalJsonItem;
    protected String mRemoteJsonItem;

    
    public String getConflictJsonItem() {

        return mConflictJsonItem;
    }

    public String getKey() {

        return key;
    }

    public String getLocalJsonItem() {

        return mLocalJsonItem;
    }

    public String getRemoteJsonItem() {

        return mRemoteJsonItem;
    }
    
    public void resolveConflict( final ConflictResolution resolution ) {
        
        
    }

    public void setConflictJsonItem( final String conflictJsonItem ) {

        this.mConflictJsonItem = conflictJsonItem;
    }

    public void setKey( final String key ) {

        this.key = key;
    }

    public void setLocalJsonItem( final String localJsonItem ) {

        this.mLocalJsonItem = localJsonItem;
    }

    public void setRemoteJsonItem( final String remoteJsonItem ) {

        this.mRemoteJsonItem = remoteJsonItem;
    }

    /**
     * Every instance hashes to the same value; equals is not overridden, so hash-based collections
     * still tell items apart by identity.
     */
    @Override public int hashCode() {
        
        return 0;
    }
    

    @Override public String toString() {

        // Values are printed as stored, so unset fields appear as null.
        return "ConflictItem{" + "key: " + getKey() + ", Local value: " + getLocalJsonItem() + ", Remote value: " + getRemoteJsonItem() + ", Conflict value: " + getConflictJsonItem() + "}";
    }
}
