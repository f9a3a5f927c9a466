package aero.panasonic.inflight.services.user.v2.additional;

import aero.panasonic.inflight.services.user.v2.ConflictResolution;
import aero.panasonic.inflight.services.user.v2.ConflictStrategy;
import aero.panasonic.inflight.services.user.v2.Sync;

import java.util.Map;

/**
 * <p>
 * The Additional Controller
 * </p>
 * . The controller in charge of handling the additional data.
 *
 */
interface IAdditionalController {

    /**
     * The misspelt name is the interface contract; implementers must override it as spelt.
     */
    void addAdditonal(String key,
                      String value);

    String getAdditional(String key);

    Map<String, String> getAdditional();

    /**
     * Takes a key and returns a whole map of remote values, not a single value.
     */
    Map<String, String> getRemoteAdditional(String key);

    void removeAdditonal(String key);

    /**
     * Called with the resolution only; the conflict item itself is not passed.
     */
    void resolveConflict(ConflictResolution resolution);

    /**
     * <p>
     * Sets the conflict strategy.
     * </p>
     * Defines the strategy to use when a conflict occurs during synchronization.
     *
     * @param strategy the new conflict strategy
     */
    void setConflictStrategy(ConflictStrategy strategy);

    /**
     * <p>
     * Sets the synchronization listener.
     * </p>
     * Register a listener to be called when a synchronization related event occurs.
     *
     * @param listener the listener to use to notify update
     */
    void setSyncListener(Sync.SyncListener listener);

    /**
     * <p>
     * Runs synchronization of the current additional data.
     * </p>
     */
    void synchronize();
}
