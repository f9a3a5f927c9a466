package aero.panasonic.inflight.services.user.v2.additional;

import aero.panasonic.inflight.services.user.v2.ConflictItem;
import aero.panasonic.inflight.services.user.v2.ConflictResolution;

import java.util.Map;
import java.util.Objects;

/**
 * <p>
 * An additional conflict item
 * </p>
 * . It represents a particular instance of a synchronization conflict.
 * Additionally to the general {@link ConflictItem} it has access to the local and the
 * remote data (conflicting values).
 *
 */
public class AdditionalConflictItem extends
        ConflictItem {

    /**
     * Public and also set through setConflictingKey, so it may be null until something assigns it.
     */
    public String conflictingKey;

    /**
     * Raw Map; the getter hands it out as Map<String, String> without checking entry types.
     */
    public Map localAdditional;

    public Map remoteAdditional;

    /**
     * Neither timestamp is read or written anywhere in this class.
     */
    protected long mLocalTimestamp;

    protected long mRemoteTimestamp;

    /**
     * Returns the data key on which a conflict occured.
     *
     * @return conflictingKey the name of the conflicting additional data key.
     */
    public String getConflictingKey() {
        return conflictingKey;
    }

    /**
     * Returns a local instance of the additional data present at the
     * device/local level.
     *
     * @return A map of key-value pairs containing data and their associated key.
     */
    public Map<String, String> getLocalAdditional() {
        // Throws NullPointerException when no local map was set, rather than returning null.
        Objects.requireNonNull(localAdditional);
        return localAdditional;
    }

    /**
     * Returns a local instance of the additional data present at the
     * server level.
     *
     * @return A map of key-value pairs containing data and their associated key.
     */
    public Map<String, String> getRemoteAdditional() {
        // Same rule as the local map: an unset remote map throws NullPointerException instead of
        // returning null.
        Objects.requireNonNull(remoteAdditional);
        return remoteAdditional;
    }

    @Override
    public void resolveConflict(ConflictResolution resolution) {
        throw new NullPointerException();
    }

    /**
     * Sets the conflicting key.
     *
     * @param conflictingKey the conflictingKey to set
     */
    public void setConflictingKey(
            String conflictingKey) {
        this.conflictingKey = conflictingKey;
    }

    /**
     * Sets the local additional.
     *
     * @param localAdditional the localAdditional to set
     */
    public void setLocalAdditional(
            Map<String, String> localAdditional) {
        this.localAdditional = localAdditional;
    }

    /**
     * Sets the remote additional.
     *
     * @param remoteAdditional the remoteAdditional to set
     */
    public void setRemoteAdditional(
            Map<String, String> remoteAdditional) {
        this.remoteAdditional = remoteAdditional;
    }
}
