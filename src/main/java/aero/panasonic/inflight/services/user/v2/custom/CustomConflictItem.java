package aero.panasonic.inflight.services.user.v2.custom;

import aero.panasonic.inflight.services.user.v2.ConflictItem;
import aero.panasonic.inflight.services.user.v2.ConflictResolution;

import java.util.Date;
import java.util.Objects;

import org.json.JSONObject;

/**
 * Class describing a conflict related to a {@link Sync#synchronize() synchronize} operation.
 *
 */
public class CustomConflictItem extends ConflictItem {

    /** Local custom settings that are in conflict. */
    public JSONObject localCustom;
    /** Local modification timestamp, unix time in milliseconds. If local modification not reported, value will be 0. */
    protected long mLocalTimestamp;
    /** Remote custom settings that are in conflict. */
    public JSONObject mRemoteCustom;
    /** Remote modification timestamp, unix time in milliseconds. If remote modification not reported, value will be 0. */
    protected long mRemoteTimestamp;
    /** Conflicting key for this conflict item */
    public String conflictingKey;

    public String getConflictingKey() {return this.conflictingKey;}
    public void setConflictingKey(String conflictingKey) {this.conflictingKey = conflictingKey;}

    public void setmRemoteCustom(JSONObject remoteAudioSettings) {this.mRemoteCustom = remoteAudioSettings;}
    /**
     * Throws NullPointerException until setmRemoteCustom has been called with a non-null value.
     */
    public JSONObject getmRemoteCustom() {Objects.requireNonNull(mRemoteCustom); return mRemoteCustom;}

    public void setLocalCustom(JSONObject localCustom) {this.localCustom = localCustom;}
    /**
     * Same rule as getmRemoteCustom: an unset local value throws instead of returning null.
     */
    public JSONObject getLocalCustom() {Objects.requireNonNull(localCustom); return localCustom;}

    public void setLocalTimestamp(long timestamp) { mLocalTimestamp = timestamp; }
    /**
     * Zero or negative means "not reported" and yields null. For example, 1000 gives a Date one
     * second after the epoch.
     */
    public Date getLocalTimestamp() { return (mLocalTimestamp > 0) ? new Date(mLocalTimestamp) : null; }

    public void setRemoteTimestamp(long timestamp) { mRemoteTimestamp = timestamp; }
    /**
     * Same mapping as getLocalTimestamp.
     */
    public Date getRemoteTimestamp() { return (mRemoteTimestamp > 0) ? new Date(mRemoteTimestamp) : null; }

    /**
     * Resolve an item in conflict.
     *
     * @param resolution         The resolution to apply on local data store.
     */
    @Override
    public void resolveConflict(ConflictResolution resolution) {
        throw new NullPointerException();
    }
}
