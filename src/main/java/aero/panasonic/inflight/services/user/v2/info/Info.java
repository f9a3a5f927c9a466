package aero.panasonic.inflight.services.user.v2.info;

import aero.panasonic.inflight.services.IInFlightCallback;
import aero.panasonic.inflight.services.InFlight;
import aero.panasonic.inflight.services.InFlightServices;
import aero.panasonic.inflight.services.user.v2.ConflictStrategy;
import aero.panasonic.inflight.services.user.v2.Sync;

import android.content.Context;

import java.util.Map;

import org.json.JSONObject;

import controller.InfoController;

/**
 * Sync service for named info groups; the string constants below name the groups.
 */
public class Info extends Sync {

    /**
     * Not referenced by any method of this class.
     */
    public final InfoController controller = new InfoController();

    /**
     * A String representing group "travel_info", storing travel information of the user.
     **/
    public static final String TRAVEL_INFO = "travel_info";

    /**
     * A String representing group "flight_information", storing flight information.
     **/
    public static final String FLIGHT_INFO = "flight_information";

    /**
     * A String representing group "passenger_info", storing passenger information.
     **/
    public static final String PASSENGER_INFO = "passenger_info";

    /**
     * A String representing group "demographic", storing demographic information.
     **/
    public static final String DEMOGRAPHIC = "demographic";

    /**
     * A string representing group "pii", storing personally identifiable information.
     **/
    public static final String PERSONALLY_IDENTIFIABLE_INFO = "pii";

    /**
     * A string representing group "frequent_flyer", storing all frequent flyer information.
     **/
    public static final String FREQUENT_FLYER_INFO = "frequent_flyer";

    /**
     * Same flow as Custom.initService. A null sdk becomes a fresh InFlight. A failed compatibility
     * check returns before onInitServiceComplete. A null callback leaves the new service
     * unreachable.
     */
    public static void initService(Context pContext, IInFlightCallback pServiceCallback, InFlight sdk) {
        String service_name = InFlightServices.INFO_V2_SERVICE.getServiceName();
        String requiredVersion = "04.37.00.0";

        // Check if SDK version to verify if service can be loaded.
        if (sdk == null) {
            sdk = new InFlight();
        }
        if (!sdk.checkCompatibility(pContext, service_name, requiredVersion, pServiceCallback)) {
            return;
        }

        // Init service controller.
        Info service = new Info();

        if (pServiceCallback != null) {
            pServiceCallback.onInitServiceComplete(service, service_name);
        }
    }

    public Info() {
    }

    /**
     * Set the conflict strategy if we want to overwrite the default one.
     * @param conflictStrategy The new conflict strategy.
     */
    @Override
    public void setConflictStrategy(ConflictStrategy conflictStrategy) {

    }

    /**
     * Set the callback to signal synchronization result.
     * @param listener The listener for synchronization result.
     */
    @Override
    public void setSyncListener(SyncListener listener) {

    }

    /**
     * Synchronize all the pending modifications to the data store.
     */
    @Override
    public void synchronize() {

    }

    public void setGroup(String infoGroupName, JSONObject newInfo) {

    }

    public JSONObject getGroup(String infoGroupName) {

        return null;
    }

    public void removeGroup(String infoGroupName) {

    }

    /**
     * Returns null, not an empty map.
     */
    public Map<String, JSONObject> getAllGroups() {

       return null;
    }
}
