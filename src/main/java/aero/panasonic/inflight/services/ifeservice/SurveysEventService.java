/*
 * Implements the survey AIDL service as a lazily created singleton that stores one callback per
 * event id and forwards subscribe and unsubscribe requests as messages to a main-thread Handler.
 * Each call first checks the calling package through LogHelper.isCallerAllowed, and refused calls
 * are only logged. A controller must be registered before subscribing, because the subscribe and
 * unsubscribe messages carry the callback found in the map, not the one passed in.
 */
package aero.panasonic.inflight.services.ifeservice;

import aero.panasonic.inflight.services.InFlightServices;
import aero.panasonic.inflight.services.data.fs.volley.RequestQueue;
import aero.panasonic.inflight.services.ifeservice.aidl.surveys.ISurveyEventCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.surveys.ISurveysEventService;
import aero.panasonic.inflight.services.security.PrivilegeChecker;
import aero.panasonic.inflight.services.utils.Log;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;

import java.util.concurrent.ConcurrentHashMap;
import java.util.Map;

public class SurveysEventService extends ISurveysEventService.Stub {

	private static final String TAG = "SurveysEventService";

	/**
	 * Binder calls may arrive on several threads, which the concurrent map tolerates; it rejects
	 * null values, which is why registration checks cb first.
	 */
	private Map<Integer, ISurveyEventCallback> callbackMap = new ConcurrentHashMap<>();

	private static SurveysEventService INSTANCE = null;
	private RequestQueue requestQueue;
	private volatile int reqeustId = 0;
	private PrivilegeChecker mPrivilegeChecker;
	private PackageManager mPackageManager;

	private Handler mHandler;

	/**
	 * Static, so it is shared by the singleton and set only by the constructor.
	 */
	private static Context mContext;

	private SurveysEventService(Context context, Handler mainThreadHandler) {
		requestQueue = RequestQueue.getInstance(context, InFlightServices.SURVEYS_SERVICE);
		mContext = context;
		mHandler = mainThreadHandler;
		mPrivilegeChecker = new PrivilegeChecker(context);
		mPackageManager = mContext.getPackageManager();
	}

	/**
	 * The first call fixes the context and handler; later calls return the same instance and
	 * ignore their arguments.
	 */
	public static SurveysEventService getInstance(Context context, Handler mainThreadHandler) {
		Log.v(TAG, "System event service getInstance");

		if (INSTANCE == null) {
			INSTANCE = new SurveysEventService(context, mainThreadHandler);
		}
		Log.v(TAG, "Returning Instance: " + INSTANCE);
		return INSTANCE;
	}

	private void onIfeServiceAccessRejected(String callerPackageName) {
		Log.e(TAG, "aidl call refused for " + callerPackageName);
	}

	/**
	 * ******** AIDL Implementation of registerSurveyEventController ********
	 */

	@Override
	public void registerSurveyEventController(int eventId, ISurveyEventCallback cb) throws RemoteException {
		if (!LogHelper.isCallerAllowed(mPackageManager, mPrivilegeChecker)) {
			// The binder caller's package name is looked up only for the log line.
			onIfeServiceAccessRejected(mPackageManager.getNameForUid(Binder.getCallingUid()));
		} else {
			if (cb != null) {
				// A later registration for the same event id replaces the earlier callback; a null
				// cb leaves any existing one in place.
				callbackMap.put(eventId, cb);
			}
		}
	}

	@Override
	public void subscribeSurveyEvent(int eventId, ISurveyEventCallback cb) throws RemoteException {
		if (!LogHelper.isCallerAllowed(mPackageManager, mPrivilegeChecker)) {
			onIfeServiceAccessRejected(mPackageManager.getNameForUid(Binder.getCallingUid()));
			return;
		}

		StringBuilder stringBuilder = LogHelper.logDebugAndNewBuilder(TAG,
				"Received subscribe call for Survey Event Suscription", "Thread count: ");
		// The message comes from LogHelper, and its what, arg1 and obj are filled in here.
		Message msg = LogHelper.newThreadCountMessage(stringBuilder, TAG);
		msg.what = IfeEventHandler.MSG_SURVEY_EVENT_SUBSCRIBE;
		msg.arg1 = eventId;
		// obj is the callback registered for this id, or null when none was registered.
		msg.obj = callbackMap.get(eventId);
		// With no handler, the message is dropped without error.
		if (mHandler != null) {
			mHandler.sendMessage(msg);
		}

	}

	@Override
	public void unregisterSurveyEventController(int eventId) throws RemoteException {

		if (!LogHelper.isCallerAllowed(mPackageManager, mPrivilegeChecker)) {
			onIfeServiceAccessRejected(mPackageManager.getNameForUid(Binder.getCallingUid()));
			return;
		}

		if (callbackMap != null) {
			// Removing an id that was never registered does nothing.
			callbackMap.remove(eventId);
		}
	}

	@Override
	public void unsubscribeSurveyEvent(int eventId, ISurveyEventCallback cb) throws RemoteException {
		if (!LogHelper.isCallerAllowed(mPackageManager, mPrivilegeChecker)) {
			onIfeServiceAccessRejected(mPackageManager.getNameForUid(Binder.getCallingUid()));
			return;
		}

		StringBuilder stringBuilder = LogHelper.logDebugAndNewBuilder(TAG,
				"Received subscribe call for Survey Event Suscription", "Thread count: ");
		Message msg = LogHelper.newThreadCountMessage(stringBuilder, TAG);
		msg.what = IfeEventHandler.MSG_SURVEY_EVENT_UNSUBSCRIBE;
		msg.arg1 = eventId;
		// Takes the callback still in the map, so unsubscribing after
		// unregisterSurveyEventController sends null in obj.
		msg.obj = callbackMap.get(eventId);
		if (mHandler != null) {
			mHandler.sendMessage(msg);
		}
	}

}
