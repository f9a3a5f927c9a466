/*
 * Abstract base for a sync operation that holds the current conflict list and declares the
 * listener callbacks a caller registers.
 */
package aero.panasonic.inflight.services.user.v2;

import java.util.Date;
import java.util.List;

/** Abstract class defining sync operations */
public abstract class Sync {

    /**
     * Raw List; getConflicts exposes it as List<? extends ConflictItem>.
     */
    public List conflicts;

    public List<? extends ConflictItem> getConflicts() {

        return conflicts;
    }

    public void setConflictStrategy( final ConflictStrategy strategy ) {

        
    }

    public void setConflicts( final List<ConflictItem> conflicts ) {

        this.conflicts = conflicts;
    }

    public void setSyncListener( final SyncListener listener ) {

    }

    public void synchronize() {

        
    }

    /**
     * Callbacks for conflicts found, failure with a SyncError, completion with a timestamp, and
     * changed user data.
     */
    public interface SyncListener {

        void onConflict( final List<? extends ConflictItem> conflicts );

        void onSyncFailed( final SyncError error );

        void onSyncFinished( final Date timestamp );

        void onUserDataChanged();
    }

}
