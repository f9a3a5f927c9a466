package aero.panasonic.inflight.services.optimizedmetadata;

import aero.panasonic.inflight.services.appauth.HttpAuthConnection;
import aero.panasonic.inflight.services.ifedataservice.aidl.IMetadataCallback;
import aero.panasonic.inflight.services.ifedataservice.aidl.MetadataRequestParcelable;
import aero.panasonic.inflight.services.ifedataservice.aidl.optimizedmetadata.IMetadataService;
import aero.panasonic.inflight.services.optimizedmetadata.callbacklist.MediaMetadataListRemoteCallbackList;
import aero.panasonic.inflight.services.optimizedmetadata.controller.MetadataBaseController;
import aero.panasonic.inflight.services.optimizedmetadata.request.MetadataBaseRequest;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.RequestType;

import android.content.Context;
import android.os.RemoteException;

import listener.MetadataReceivedListener;

/**
 * MetadataService class for providing APIs for Retrieving MetaData
 */
public class MetadataService extends IMetadataService.Stub {

	public static final String TAG = MetadataService.class.getSimpleName();
	/**
	 * Created on the first getInstance call; that call's context is kept, and later calls return
	 * the same object and ignore their context argument.
	 */
	private static MetadataService INSTANCE;
	public static int MAX_REQUEST_LIMIT = 30;
	private Context mContext;

	public MediaMetadataListRemoteCallbackList remoteCallbackList;

	/**
	 * Instantiates a new media metadata service.
	 *
	 * @param context
	 *            the context
	 */
	private MetadataService(Context context) {
		this.mContext = context;
		remoteCallbackList = new MediaMetadataListRemoteCallbackList();
	}

	/**
	 * Gets the single instance of MetadataService.
	 *
	 * @param context
	 *            the context
	 * @return single instance of MetadataService
	 */
	public static MetadataService getInstance(Context context) {

		if (INSTANCE == null) {
			INSTANCE = new MetadataService(context);
		}
		return INSTANCE;
	}

	/**
	 * This method is not currently implemented
	 *
	 * @param major
	 *            the major version
	 * @param minor
	 *            the minor version
	 * @param build
	 *            the build version
	 * @return always false
	 */
	@Override
	public boolean isCompatible(int major, int minor, String build) throws RemoteException {

		return false;
	}

	/**
	 * This method registers the given callback under the given reference id.
	 * 
	 * @param callback
	 *            the {@link IMetadataCallback} callback
	 * @param role
	 *            the reference id of the callback
	 * @param groundMode
	 *            true if the application is running in GroundMode
	 */
	@Override
	public void registerMetadataCallback(IMetadataCallback callback, int role, boolean groundMode)
			throws RemoteException {
		// Callbacks are keyed by role, the same value that sendMetadataRequest stores on each
		// response listener.
		remoteCallbackList.setCallback(role, callback);
	}

	/**
	 * This method sends a metadata request.
	 * 
	 * @param requestParcelable
	 *            the {@link MetadataRequestParcelable} request
	 * @param role
	 *            the reference id of the callback
	 * @param groundMode
	 *            true if the application is running in GroundMode
	 * @return the id of the request
	 */
	@Override
	public String sendMetadataRequest(MetadataRequestParcelable requestParcelable, int role, boolean groundMode)
			throws RemoteException {
		Log.v(TAG, "sendMetadataRequest() " + role);
		RequestType requestType = requestParcelable.getRequestType();

		// Set groundMode now
		HttpAuthConnection.getInstance().setGroundMode(groundMode);
		// This runs after the ground mode is set, so the request is built under the mode passed in
		// this call. The controller is picked by request type. The returned request is
		// dereferenced below, so it must not be null.
		MetadataBaseRequest baseRequest = MetadataBaseController.getInstance(mContext, requestType).processRequest(role,
				requestParcelable, groundMode);

		// The listener carries this service and the caller's role, so the result can be routed
		// back to the callback registered under that role.
		MetadataReceivedListener metadataReceivedListener = new MetadataReceivedListener();
		metadataReceivedListener.service = this;
		metadataReceivedListener.role = role;
		// The returned id is the one the listener is attached to; callers match later results
		// against it.
		return baseRequest.setMetadataReceivedListener(metadataReceivedListener).getRequestId();

	}

	/**
	 * This method unregisters the callback registered under the given
	 * reference id.
	 * 
	 * @param role
	 *            the reference id of the callback
	 */
	@Override
	public void unregisterMetadataCallback(int role) throws RemoteException {

		if (remoteCallbackList != null)
			remoteCallbackList.clearCallbackByReferenceId(role);
	}
}
