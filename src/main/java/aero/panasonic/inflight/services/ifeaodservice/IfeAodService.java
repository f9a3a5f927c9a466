/*
 * Bound service for clients in the same process that holds shared playback state: media
 * controllers keyed by fragment id, a purchasable bundle carrying the payment status, and the
 * payment and ppv tokens. onBind returns a LocalBinder exposing the instance and also binds onward
 * to the IFE service through the AodServiceConnection made in onCreate. PpvFileTask keeps the ppv
 * token in a private file on background threads: it restores the token at creation and writes it
 * on each update. The foreground flag lets the notification be dropped when the last controller
 * leaves or the service is destroyed.
 */
package aero.panasonic.inflight.services.ifeaodservice;

import aero.panasonic.inflight.services.ifeservice.aidl.IIfeServiceApi;
import aero.panasonic.inflight.services.ifeservice.aidl.IPacInternalEventCallback;
import aero.panasonic.inflight.services.ifeservice.LogHelper;
import aero.panasonic.inflight.services.log.PacInternalEventHelper;
import aero.panasonic.inflight.services.utils.HostNameManager;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.ServiceUtil;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class IfeAodService extends Service {
	public AodServiceConnection serviceConnection;
	public JSONObject purchasableBundle;
	/**
	 * Maps a fragment id to a controller object; the first registration for an id wins and later
	 * ones are ignored.
	 */
	public HashMap mediaControllers = new HashMap<>();
	public String paymentToken;
	public String ppvToken;
	public boolean foreground = false;
	/**
	 * onCreate sets this to this.hashCode() plus the package name's hashCode, with int overflow
	 * simply wrapping; it is the notification id passed to startForeground.
	 */
	public int foregroundId;
	public final LocalBinder binder = new LocalBinder();
	public static String AOD_SERVICE_ACTION = "aero.panasonic.inflight.aod.service";

	protected static final String PAYMENT_STATUS = "payment_status";

	public static final String MEDIAPLAYER_ID = "MediaPlayerFragmentId";

	public final IPacInternalEventCallback.Stub pacEventCallback = new IPacInternalEventCallback.Stub() {
		@Override
		public void onPacInternalEventUpdate(String json) throws RemoteException {
			Log.v("IfeAodService", "onPacInternalEventUpdate() " + json);
			PacInternalEventHelper.handleLoggingSet(json);
		}

		@Override
		public void onConnectionReset() throws RemoteException {
		}
	};

	public static final int MSG_REGISTER_MEDIAPLAYER_CLIENT = 1;
	public static final int MSG_UNREGISTER_MEDIAPLAYER_CLIENT = 2;
	public static final int MSG_GET_MEDIAPLAYER_CLIENT = 3;
	public static final int MSG_SET_MEDIAPLAYER_CLIENT = 4;

	/**
	 * Tokens start empty and the bundle starts as an empty object, so the getters have values
	 * before any update arrives.
	 */
	public IfeAodService() {
		new ArrayList<>();
		this.paymentToken = "";
		this.ppvToken = "";
		this.purchasableBundle = new JSONObject();
	}

	public Object getMediaController(String fragmentId) {
		Log.v("IfeAodService", "Received get MediaController client: " + mediaControllers.get(fragmentId));
		return mediaControllers.get(fragmentId);
	}

	public String getPaymentToken() {
		return paymentToken;
	}

	public String getPpvToken() {
		return ppvToken;
	}

	public JSONObject getPurchasableBundle() {
		//trace
		Log.v("IfeAodService", "Fetch purchasableBundle: ");

		return purchasableBundle;
	}

	@Override
	public IBinder onBind(Intent intent) {
		ServiceUtil serviceUtil = new ServiceUtil(getApplicationContext());
		// Each onBind also binds to the IFE service with auto-create and raised-priority flags,
		// reusing the single connection made in onCreate.
		serviceUtil.bindToIfeService(serviceConnection, Context.BIND_AUTO_CREATE | Context.BIND_ABOVE_CLIENT | Context.BIND_IMPORTANT);

		return binder;
	}

	@Override
	public void onCreate() {
		Log.v("IfeAodService", "onCreate: package: " + getApplicationContext().getPackageName().hashCode());
		if (ServiceUtil.isOnSeatback()) {
			HostNameManager.prepare(this);
		}
		serviceConnection = new AodServiceConnection();
		serviceConnection.aodService = this;
		serviceConnection.ifeServiceApi = null;
		this.foregroundId = this.hashCode() + getApplicationContext().getPackageName().hashCode();
		// mode 1 restores the stored ppv token
		PpvFileTask ppvTask = new PpvFileTask(1);
		ppvTask.service = this;
		// The restore runs on its own thread, so ppvToken may still be empty just after onCreate
		// returns.
		new Thread(ppvTask).start();
	}

	@Override
	public void onDestroy() {
		Log.v("IfeAodService", "onDestroy");
		if (mediaControllers != null) {
			mediaControllers.clear();
			mediaControllers = null;
		}
		if (this.foreground) {
			stopServiceFromForeground(true);
		}
		if (serviceConnection != null) {
			IfeAodService service = serviceConnection.aodService;
			IIfeServiceApi ifeServiceApi = serviceConnection.ifeServiceApi;
			// Unregistering uses the same hashCode key that AodServiceConnection registered with.
			// The proxy is cleared even if the remote calls fail.
			if (null != ifeServiceApi) {
				try {
					ifeServiceApi.unsubscribeLoggingUpdateEvent(service.hashCode());
					ifeServiceApi.unregisterPacInternalEvent(service.hashCode());
				} catch (RemoteException e) {
					e.printStackTrace();
					Log.e("IfeAodService", "FlightDataServiceConnection.onServiceConnected() error!");
				}
				serviceConnection.ifeServiceApi = null;
			}
			try {
				// unbindService throws IllegalArgumentException for a connection that was never
				// bound, for example when no client bound this service; that exception is only
				// logged.
				getApplicationContext().unbindService(serviceConnection);
			} catch (IllegalArgumentException e) {
				Log.exception(e);
			}
		}
		serviceConnection = null;
	}

	public void registerMediaController(String fragmentId, Object mediaControllerObj) {
		Log.v("IfeAodService", "Received register MediaController client : fragmentId " + fragmentId + ": mediaController obj " + mediaControllerObj);
		// A second register call for the same fragment id does not replace the stored controller.
		if (!mediaControllers.containsKey(fragmentId)) {
			mediaControllers.put(fragmentId, mediaControllerObj);
		}
	}

	public void setPurchasableBundle(JSONObject purchasableBundle) {
		//trace
		Log.v("IfeAodService", "Received purchasableBundle: " + purchasableBundle);

		this.purchasableBundle = purchasableBundle;
	}

	public int startServiceInForeground(Notification notification) {
		StringBuilder message = new StringBuilder("Received startForeground: ");
		LogHelper.appendIntAndLog(foregroundId, "IfeAodService", message);
		this.foreground = true;
		// The flag is set before the call, so stop paths see foreground state even if
		// startForeground fails afterwards.
		this.startForeground(foregroundId, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
		return foregroundId;
	}

	public void stopServiceFromForeground(boolean removeNoti) {
		Log.v("IfeAodService", "Received stopForeground: " + removeNoti);
		this.foreground = false;
		this.stopForeground(removeNoti);
	}

	public void unregisterMediaController(String fragmentId) {
		Log.v("IfeAodService", "Received unregister MediaController client");
		this.mediaControllers.remove(fragmentId);
		// Foreground ends only when the last controller leaves while the service is in the
		// foreground, and the notification is removed.
		if (mediaControllers.isEmpty() && foreground) {
			stopServiceFromForeground(true);
		}
	}

	public void updatePaymentStatus(int status) {
		LogHelper.logConcatInt(status, "Received updatePaymentStatus: ", "IfeAodService");
		try {
			// If setPurchasableBundle stored null, a status update does nothing.
			if (purchasableBundle != null) {
				purchasableBundle.put(PAYMENT_STATUS, status);
			}
		} catch (JSONException e) {
			Log.exception(e);
		}
	}

	public void updatePaymentToken(String paymentToken) {
		Log.v("IfeAodService", "Received updatePaymentToken: ");
		this.paymentToken = paymentToken;
	}

	public void updatePpvToken(String ppvToken) {
		Log.v("IfeAodService", "Received updatePpvToken: ");
		this.ppvToken = ppvToken;
		// mode 0 stores the current ppv token
		PpvFileTask ppvTask = new PpvFileTask(0);
		ppvTask.service = this;
		// Each update starts its own writer thread. The task reads service.ppvToken when it runs,
		// so it writes whichever token is current at that moment.
		new Thread(ppvTask).start();
	}

	public class LocalBinder extends Binder {
		public IfeAodService getService() {
			return IfeAodService.this;
		}
	}
}
