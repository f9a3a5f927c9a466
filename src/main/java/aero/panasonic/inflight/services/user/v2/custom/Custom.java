package aero.panasonic.inflight.services.user.v2.custom;

import aero.panasonic.inflight.services.IInFlightCallback;
import aero.panasonic.inflight.services.InFlight;
import aero.panasonic.inflight.services.InFlightServices;
import aero.panasonic.inflight.services.user.v2.ConflictStrategy;
import aero.panasonic.inflight.services.user.v2.Sync;

import android.content.Context;

import java.util.List;

import org.json.JSONObject;

/**
 * Sync facade that forwards every call to mController. With NullCustomController as the
 * controller, writes are dropped and reads return null.
 */
public class Custom extends Sync {

    public final NullCustomController mController = new NullCustomController();

    public class ConflictKeys {
        public static final String CUSTOM = "custom";
    }

    /**
     * Creates the service and hands it to pServiceCallback. A null sdk is replaced by a fresh
     * InFlight. If checkCompatibility fails, the method returns without calling
     * onInitServiceComplete. With a null callback, the service is built and then discarded.
     */
    public static void initService(Context pContext, IInFlightCallback pServiceCallback, InFlight sdk) {
        String service_name = InFlightServices.CUSTOM_V2_SERVICE.getServiceName();
        String requiredVersion = "04.37.00.0";

        // Check if SDK version to verify if service can be loaded.
        if (sdk == null) {
            sdk = new InFlight();
        }
        if (!sdk.checkCompatibility(pContext, service_name, requiredVersion, pServiceCallback)) {
            return;
        }

        // Init service controller.
        Custom service = new Custom();

        if (pServiceCallback != null) {
            pServiceCallback.onInitServiceComplete(service, service_name);
        }
    }

    public Custom() {}

    /**
     * Add custom information to the controller.
     * @param newValue - The information to add.
     * @param key - A key for the custom information.
     */
    public void addCustomSetting(String key, JSONObject newValue) {
        mController.addCustomSetting(key, newValue);
    }

    /**
     * Get the conflicts detected by the controller.
     * @return The conflicts if any.
     */
    @Override
    public List<CustomConflictItem> getConflicts() {
        // Returns null rather than an empty list, so callers must check before iterating.
        return mController.getConflicts();
    }

    /**
     * Get the custom information from the controller by key.
     * @param key key of the information to get.
     * @return The information corresponding to key value.
     */
    public JSONObject getCustomSetting(String key) {
        return mController.getCustomSetting(key);
    }

    /**
     * Get all custom information from controller.
     * @return The custom information.
     */
    public JSONObject getCustomSetting() {
        return mController.getCustomSetting();
    }

    /**
     * Remove custom information with the key.
     * @param key The key of the information to remove.
     */
    public void removeCustomSetting(String key) {
        mController.removeCustomSetting(key);
    }

    /**
     * Set the conflict strategy if we want to overwrite the default one.
     * @param conflictStrategy The new conflict strategy.
     */
    @Override
    public void setConflictStrategy(ConflictStrategy conflictStrategy) {
        mController.setConflictStrategy(conflictStrategy);
    }

    /**
     * Set the callback to signal synchronization result.
     * @param listener The listener for synchronization result.
     */
    @Override
    public void setSyncListener(final SyncListener listener) {
        mController.setSyncListener(listener);
    }

    /**
     * Synchronize all pending modifications to the data store.
     */
    @Override
    public void synchronize() {
        mController.synchronize();
    }
}
