/*
 * Wraps one raw sync conflict for preferences. The constructor copies the conflict JSON, its key,
 * both values and both timestamps, and derives the conflicting field name from the key. The
 * controller is held weakly. Once it is gone, the preference getters return only items set
 * directly, and resolveConflict does nothing. Items set through the setters take priority.
 * Otherwise the local preferences come from the controller's current state, and the remote ones
 * come from the controller reading the stored conflict JSON.
 */
package aero.panasonic.inflight.services.user.v2.preferences;

import aero.panasonic.inflight.services.user.v2.ConflictItem;
import aero.panasonic.inflight.services.user.v2.ConflictResolution;
import aero.panasonic.inflight.services.utils.Log;

import java.lang.ref.WeakReference;
import java.util.Date;

import org.json.JSONObject;

public class PreferencesConflictItem extends ConflictItem {

    protected long mLocalTimestamp;
    protected long mRemoteTimestamp;
    public String conflictingKey;
    /**
     * A weak reference, so a pending conflict item does not keep the controller reachable.
     */
    public final WeakReference controllerReference;

    public PreferencesConflictItem(PreferencesController controller, JSONObject rawItem) {

        Log.v("PreferencesConflictItem", "CustomConflictItem() " + rawItem);

        controllerReference = new WeakReference<PreferencesController>(controller);

        this.mConflictJsonItem = rawItem.toString();
        // optString gives an empty string when conflict_key is missing, which the empty check
        // below catches.
        this.key = rawItem.optString("conflict_key");
        this.mLocalJsonItem = rawItem.optString("local_value");
        this.mRemoteJsonItem = rawItem.optString("remote_value");
        this.mLocalTimestamp = rawItem.optLong("local_timestamp");
        this.mRemoteTimestamp = rawItem.optLong("remote_timestamp");

        if (this.key == null || this.key.isEmpty()) {
            this.conflictingKey = Preferences.ConflictKeys.PREFERENCES;
        } else {
            // the conflicting key is the part after the "~" separator, if any
            int separatorPosition = this.key.indexOf("~");
            // Only the first "~" splits the key: "a~b" gives "b", "a~b~c" gives "b~c", and a key
            // with no "~" is kept whole.
            if (separatorPosition != -1)
                this.conflictingKey = this.key.substring(separatorPosition + 1, this.key.length());
            else
                this.conflictingKey = this.key;
        }
    }

    /** Getter*/

    /** Local preferences */
    public PreferenceItem localPreferences;

    public PreferenceItem getLocalPreferences() {
        if (this.localPreferences != null){
            return localPreferences;
        } else {
            // With the controller gone, localPreferences is null at this point, so null is
            // returned.
            final PreferencesController controller = (PreferencesController) controllerReference.get();
            if (controller != null){
                return controller.getPreferences();
            } else
                return this.localPreferences;
        }
    }

    /** Remote preferences */
    public PreferenceItem remotePreferences;

    public PreferenceItem getRemotePreferences() {
        if (this.remotePreferences != null){
            return remotePreferences;
        } else {
            final PreferencesController controller = (PreferencesController) controllerReference.get();
            if (controller != null){
                // Fetched again on every call; the result is not stored in remotePreferences.
                return controller.getRemotePreferences(this.mConflictJsonItem);
            } else
                return this.remotePreferences;
        }
    }

    /** Remote json string */
    public final String getRemoteJsonItem3() {
        return this.mRemoteJsonItem;
    }


    /** Local JSON string */
    public final String getLocalJsonItem3() {
        return this.mLocalJsonItem;
    }

    /** Conflict JSON string */
    public final String getConflictJsonItem3() {
        return this.mConflictJsonItem;
    }

    /** Local timestamp - Date*/
    public Date getLocalTimestamp() {
        // A zero or negative value, including a missing timestamp that optLong read as 0, gives
        // null instead of the epoch.
        if (this.mLocalTimestamp > 0)
        {
            return new Date(this.mLocalTimestamp);
        }
        else {
            return null;
        }
    }

    /** Remote timestamp - Date*/
    public Date getRemoteTimestamp() {
        if (this.mRemoteTimestamp > 0)
        {
            return new Date(this.mRemoteTimestamp);
        }
        else {
            return null;
        }
    }

    public String getConflictingKey() {
        return this.conflictingKey;
    }

    /** Resolve action for conflict**/
    @Override
    public void resolveConflict(ConflictResolution resolution) {
        final PreferencesController controller = (PreferencesController) controllerReference.get();

        // The call is ignored once the controller has been collected.
        if (controller != null)
            controller.resolveConflict(this, resolution);
    }

    /** Setter*/
    public void setConflictingKey(String conflictingKey) {
        // Replaces the value derived from conflict_key in the constructor.
        this.conflictingKey = conflictingKey;
    }

    public void setLocalPreferences(PreferenceItem localPreferences) {
        this.localPreferences = localPreferences;
    }

    public void setLocalTimestamp(long localTimestamp) {
        mLocalTimestamp = localTimestamp;
    }

    public void setRemotePreferences(PreferenceItem remotePreferences) {
        this.remotePreferences = remotePreferences;
    }

    public void setRemoteTimestamp(long remoteTimestamp) {
        mRemoteTimestamp = remoteTimestamp;
    }
}
