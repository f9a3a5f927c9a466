package aero.panasonic.inflight.services.user.v2.additional;

import aero.panasonic.inflight.services.IInFlightCallback;
import aero.panasonic.inflight.services.InFlight;
import aero.panasonic.inflight.services.InFlightServices;
import aero.panasonic.inflight.services.user.v2.ConflictStrategy;
import aero.panasonic.inflight.services.user.v2.Sync;

import android.content.Context;

import java.util.Map;

/**
 * <b>Manages user additional data.</b><br>
 * Defines how an application manages additional data belonging to a user.<br>
 * This entity offers adding, reading and removing additional key/value
 * data, as well as its synchronization.
 * See {@link #setConflictStrategy(ConflictStrategy)},
 * {@link #setSyncListener(aero.panasonic.inflight.services.user.v2.Sync.SyncListener)}
 * and {@link #synchronize()}.
 **/
public class Additional extends Sync {
	/**
	 * the additional data controller
	 */
	public final NullAdditionalController controller = new NullAdditionalController();

	public class ConflictKeys {
		public final static String ADDITIONAL = "additional";
	}

	/**
	 * Reads go straight to the controller. With the NullAdditionalController held here, this
	 * always returns null.
	 */
	public String get(String key) {

		return controller.getAdditional(key);
	}

	/**
	 * Always returns null with the NullAdditionalController, so callers get no empty map to
	 * iterate.
	 */
	public Map<String, String> get() {
		return controller.getAdditional();
	}

	/**
	 * A null inFlight is replaced by a fresh InFlight used only for the compatibility check. A new
	 * instance is built per call, and the callback fires only when the check passes and the
	 * callback is non-null.
	 */
	public static void initService( final Context context, final IInFlightCallback callback, final InFlight inFlight) {
		String serviceName = InFlightServices.ADDITIONAL_V2_SERVICE.getServiceName();
		InFlight inFlightTmp = inFlight;
		if (inFlightTmp == null) {
			inFlightTmp = new InFlight();
		}
		boolean compatible = inFlightTmp.checkCompatibility(context, serviceName,
				"04.37.00.0", callback);
		if (compatible) {
			Additional instance = new Additional();
			if (callback != null) {
				callback.onInitServiceComplete(instance, serviceName);
			}
		}
	}

	/**
	 * Writes, removal and sync settings below are forwarded unchanged; the
	 * NullAdditionalController ignores every one of them.
	 */
	public void add(String key, String value) {
		controller.addAdditonal(key, value);
	}

	public void remove(String key) {
		controller.removeAdditonal(key);
	}

	@Override
	public void setConflictStrategy(ConflictStrategy strategyIn) {
		controller.setConflictStrategy(strategyIn);
	}

	@Override
	public void setSyncListener(SyncListener listenerIn) {
		controller.setSyncListener(listenerIn);
	}

	@Override
	public void synchronize() {
		controller.synchronize();
	}
}
