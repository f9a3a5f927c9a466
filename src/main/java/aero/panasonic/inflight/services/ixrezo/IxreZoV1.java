package aero.panasonic.inflight.services.ixrezo;

import aero.panasonic.inflight.services.IInFlightCallback;
import aero.panasonic.inflight.services.InFlight;
import aero.panasonic.inflight.services.InFlightServices;
import aero.panasonic.inflight.services.advertisementlogger.v1.RequestThread;
import aero.panasonic.inflight.services.globalcart.request.Constants;
import aero.panasonic.inflight.services.ixrezo.model.RCMessageBuilder;
import aero.panasonic.inflight.services.ixrezo.model.SeatAccessibility;
import aero.panasonic.inflight.services.ixrezo.nfc.NfcReadActivity;
import aero.panasonic.inflight.services.sync.RemoteSyncAdapterManager;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.RequestType;
import aero.panasonic.inflight.services.utils.ServiceUtil;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.nfc.NfcAdapter;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;

import seatevents.SeatEventClient;

/**
 * Class for IxreZo service
 */

public class IxreZoV1 {

    public static final String TAG = "SeatParing";
    public static final String SDK_VERSION = "04.37.00.0";

    /* Enum for Pairing Status */
    public enum PairStatus {
        PAIRED,
        NOT_PAIRED,
        PAIR_STATUS_UNKNOWN
    }

    /**
     * Enum class for Pairing Mode
     */
    public enum PairingMode {
        MANUAL("manual"),
        NFC("nfc");

        String name;

        PairingMode(String name) {
            this.name = name;
        }

        public final int getId() {
            // Ids are ordinals: MANUAL is 0 and NFC is 1. New constants must go at the end to keep
            // existing ids.
            return this.ordinal();
        }

        public final String getName() {
            return name;
        }

        public static PairingMode fromString(String name) {
            for (PairingMode m : PairingMode.values()) {
                // Matching ignores case against the lowercase names "manual" and "nfc". A null or
                // unknown name returns null, since equalsIgnoreCase(null) is false.
                if (m.getName().equalsIgnoreCase(name)) {
                    return m;
                }
            }
            return null;
        }
    }

    /* Seat Pairing Errors */
    public enum Error {

        /**
         * Codes are grouped by operation: 12xx pairing, 13xx unpairing, 14xx initiate pairing,
         * 1600 switch mode, and 17xx mode switching, passcode display and NFC reading.
         */
        SEAT_PAIRING_ERROR_UNKNOWN(1200),
        SEAT_PAIRING_ERROR_BAD_REQUEST(1201),
        SEAT_PAIRING_ERROR_INVALID_PASSCODE(1202),
        SEAT_PAIRING_ERROR_DEVICE_ALREADY_PAIRED(1203),
        SEAT_PAIRING_ERROR_SEAT_TIMEOUT(1204),
        SEAT_PAIRING_ERROR_SEAT_NOT_RESPONDING(1205),
        SEAT_PAIRING_ERROR_SEAT_REJECTED_PAIRING_REQUEST(1206),
        SEAT_PAIRING_ERROR_SEAT_BAD_RESPONSE(1207),
        SEAT_PAIRING_ERROR_INTERNAL(1208),
        SEAT_PARING_ERROR_BAD_RESPONSE(1209),
        SEAT_PAIRING_ERROR_SERVICE_NOT_FOUND(1210),
        SEAT_PAIRING_ERROR_SEAT_IN_USE(1211),
        SEAT_PAIRING_ERROR_TEMPORARILIY_BLOCKED(1212),

        SEAT_UNPAIRING_ERROR_UNKNOWN(1300),
        SEAT_UNPAIRING_ERROR_BAD_REQUEST(1301),
        SEAT_UNPAIRING_ERROR_INTERNAL_ERROR(1302),
        SEAT_UNPAIRING_ERROR_UNPAIR_FAILED(1303),
        SEAT_UNPAIRING_ERROR_CONNECTION_ERROR(1304),
        SEAT_UNPAIRING_ERROR_BAD_RESPONSE(1305),
        SEAT_UNPAIRING_ERROR_SERVICE_NOT_FOUND(1306),

        SEAT_INITIATE_PAIRING_ERROR_UNKNOWN(1400),
        SEAT_INITIATE_PAIRING_ERROR_BAD_REQUEST(1401),
        SEAT_INITIATE_PAIRING_ERROR_DEVICE_ALREADY_PAIRED(1402),
        SEAT_INITIATE_PAIRING_ERROR_PAIR_SESSION_EXISTS(1403),
        SEAT_INITIATE_PAIRING_ERROR_SEAT_NOT_FOUND(1404),
        SEAT_INITIATE_PAIRING_ERROR_SEAT_IN_USE(1405),
        SEAT_INITIATE_PAIRING_ERROR_SEAT_TIMEOUT(1406),
        SEAT_INITIATE_PAIRING_ERROR_SEAT_NOT_RESPONDING(1407),
        SEAT_INITIATE_PAIRING_ERROR_SEAT_BAD_RESPONSE(1408),
        SEAT_INITIATE_PAIRING_ERROR_CONNECTION_ERROR(1409),
        SEAT_INITIATE_PAIRING_ERROR_BAD_RESPONSE(1410),
        SEAT_INITIATE_PAIRING_ERROR_SERVICE_NOT_FOUND(1411),
        SEAT_INITIATE_PAIRING_ERROR_TEMPORARILY_BLOCKED(1412),
        SEAT_INITIATE_PAIRING_ERROR_PA_IN_PROGRESS(1413),

        SEAT_SWITCH_MODE_ERROR_BAD_REQUEST(1600),

        SEAT_COULD_NOT_BE_SWITCHED_ERROR(1701),
        SHOW_PASSCODE_ERROR(1702),
        NFC_CANCELED(1703),
        NFC_DATA_ERROR(1704);

        private int value;

        Error(int value) {
            this.value = value;
        }

        public final int getErrorId() {
            // Returns the ordinal, not the numeric code given to the constructor. Inserting or
            // reordering constants changes every id after that point, so ids stored or sent
            // elsewhere would then map to different errors.
            return this.ordinal();
        }

        public static Error getIxreZoErrorById(int id) {
            // id is an ordinal position, the same number getErrorId returns, so valid input is 0
            // to values().length - 1. The codes given to the constructor, such as 1200, are not
            // accepted here, and any value outside that range throws
            // ArrayIndexOutOfBoundsException.
            return Error.values()[id];
        }

        public static String getErrorMessage(Error error) {
            String errorMessage = "Error code not found.";
            // A null error throws NullPointerException at this switch. Every constant has a case.
            // Several texts repeat across groups, so the message
            // alone does not identify the constant.
            switch (error) {
                case SEAT_PAIRING_ERROR_UNKNOWN:
                    errorMessage = "Request has failed due to an unknown error.";
                    break;
                case SEAT_PAIRING_ERROR_BAD_REQUEST:
                    errorMessage = "Request has failed due to missing or incorrect parameters.";
                    break;
                case SEAT_PAIRING_ERROR_INVALID_PASSCODE:
                    errorMessage = "Request has failed due to an invalid passcode.";
                    break;
                case SEAT_PAIRING_ERROR_DEVICE_ALREADY_PAIRED:
                    errorMessage = "Request has failed due to the device being paired with another seatback monitor.";
                    break;
                case SEAT_PAIRING_ERROR_SEAT_TIMEOUT:
                    errorMessage = "Request has failed due to the seatback monitor timing out.";
                    break;
                case SEAT_PAIRING_ERROR_SEAT_NOT_RESPONDING:
                    errorMessage = "Request has failed due to the seatback monitor not responding.";
                    break;
                case SEAT_PAIRING_ERROR_SEAT_REJECTED_PAIRING_REQUEST:
                    errorMessage = "Request has failed due to the seatback monitor rejecting the pairing request.";
                    break;
                case SEAT_PAIRING_ERROR_SEAT_BAD_RESPONSE:
                    errorMessage = " Request has failed due to the seatback monitor returning an unexpected response.";
                    break;
                case SEAT_PAIRING_ERROR_INTERNAL:
                    errorMessage = "Request has failed due to an invalid auth ID.";
                    break;
                case SEAT_PARING_ERROR_BAD_RESPONSE:
                    errorMessage = "Request has failed because the server returned an unexpected response.";
                    break;
                case SEAT_PAIRING_ERROR_SERVICE_NOT_FOUND:
                    errorMessage = "Request has failed due to the service not found.";
                    break;
                case SEAT_PAIRING_ERROR_SEAT_IN_USE:
                    errorMessage = "Request has failed due to the seatback monitor being in the process of pairing with another device.";
                    break;
                case SEAT_PAIRING_ERROR_TEMPORARILIY_BLOCKED:
                    errorMessage = "Request has failed due to the device being temporarily blocked by too many pairing attempts.";
                    break;
                case SEAT_UNPAIRING_ERROR_UNKNOWN:
                    errorMessage = "Request has failed due to an unknown error.";
                    break;
                case SEAT_UNPAIRING_ERROR_BAD_REQUEST:
                    errorMessage = "Request has failed due to missing or incorrect parameters.";
                    break;
                case SEAT_UNPAIRING_ERROR_INTERNAL_ERROR:
                    errorMessage = "Request has failed due an internal error, such as invalid auth token";
                    break;
                case SEAT_UNPAIRING_ERROR_UNPAIR_FAILED:
                    errorMessage = "Request has failed. Please request again.";
                    break;
                case SEAT_UNPAIRING_ERROR_CONNECTION_ERROR:
                    errorMessage = "Request has failed due to a connecion error.";
                    break;
                case SEAT_UNPAIRING_ERROR_BAD_RESPONSE:
                    errorMessage = "Request has failed due to an invalid response.";
                    break;
                case SEAT_UNPAIRING_ERROR_SERVICE_NOT_FOUND:
                    errorMessage = "Request has failed due to the service not found.";
                    break;
                case SEAT_INITIATE_PAIRING_ERROR_UNKNOWN:
                    errorMessage = "Request has failed due to an unknown error.";
                    break;
                case SEAT_INITIATE_PAIRING_ERROR_BAD_REQUEST:
                    errorMessage = "Request has failed due to missing or invalid parameters.";
                    break;
                case SEAT_INITIATE_PAIRING_ERROR_DEVICE_ALREADY_PAIRED:
                    errorMessage = "Request has failed due to the device currently being paired with another seatback monitor.";
                    break;
                case SEAT_INITIATE_PAIRING_ERROR_SEAT_TIMEOUT:
                    errorMessage = "Request has failed due to the seatback monitor timing out.";
                    break;
                case SEAT_INITIATE_PAIRING_ERROR_SEAT_NOT_RESPONDING:
                    errorMessage = "Request has failed due to the seatback monitor not responding.";
                    break;
                case SEAT_INITIATE_PAIRING_ERROR_SEAT_BAD_RESPONSE:
                    errorMessage = "Request has failed due to the seatback monitor returning an unexpected response.";
                    break;
                case SEAT_INITIATE_PAIRING_ERROR_CONNECTION_ERROR:
                    errorMessage = "Request has failed due to a connection error.";
                    break;
                case SEAT_INITIATE_PAIRING_ERROR_BAD_RESPONSE:
                    errorMessage = "Request has failed due to an unexpected response from the server.";
                    break;
                case SEAT_INITIATE_PAIRING_ERROR_SERVICE_NOT_FOUND:
                    errorMessage = "Request has failed due to the unavailability of the service.";
                    break;
                case SEAT_INITIATE_PAIRING_ERROR_PA_IN_PROGRESS:
                    errorMessage = "Request has failed due to a passenger announcement in progress.";
                    break;
                case SEAT_INITIATE_PAIRING_ERROR_TEMPORARILY_BLOCKED:
                    errorMessage = "Request has failed due to the device being temporarily blocked by too many pairing attempts.";
                    break;
                case SEAT_INITIATE_PAIRING_ERROR_PAIR_SESSION_EXISTS:
                    errorMessage = "Request has failed due to the device being pairing with another seatback monitor.";
                    break;
                case SEAT_INITIATE_PAIRING_ERROR_SEAT_IN_USE:
                    errorMessage = "Request has failed due to the seatback monitor being in the process of pairing with another device.";
                    break;
                case SEAT_INITIATE_PAIRING_ERROR_SEAT_NOT_FOUND:
                    errorMessage = "Request has failed due to the seat number not found.";
                    break;
                case SEAT_SWITCH_MODE_ERROR_BAD_REQUEST:
                    errorMessage = "Request has failed due to a switch mode invalid request.";
                    break;
                case SEAT_COULD_NOT_BE_SWITCHED_ERROR:
                    errorMessage = "Request has failed due to a switch mode could not be switched.";
                    break;
                case SHOW_PASSCODE_ERROR:
                    errorMessage = "Request has failed due to the passcode could not be shown on the seatback monitor.";
                    break;
                case NFC_CANCELED:
                    errorMessage = "Request has failed due to stop detecting NFC.";
                    break;
                case NFC_DATA_ERROR:
                    errorMessage = "Request has failed due to invalid data read through NFC";
                    break;
            }
            return errorMessage;
        }
    }

    /**
     * Empty marker type that every listener interface here extends.
     */
    public interface SeatParingListener {
    }

    /* Callback interface for Pairing complete */
    public interface IxreZoCompleteListener extends SeatParingListener {
        public void onIxreZoComplete();

        public void onIxreZoError(Error error);
    }



    /* Callback interface for Initiate Pairing complete */
    public interface SeatInitiatePairingCompleteListener extends SeatParingListener {
        public void onSeatInitiatePairingComplete();

        public void onSeatInitiatePairingComplete(List<PairingMode> pairingModes);

        public void onIxreZoError(Error error);
    }

    /* Callback interface for NFC Pairing Complete*/
    public interface NfcPairingCompleteListener extends SeatParingListener {
        public void onNfcPairingComplete();

        public void onNfcPairingError(Error error);
    }

    /* Callback interface for Pairing Mode Changed*/
    public interface IxreZoModeChangeddListener extends SeatParingListener {
        public void onIxreZoModeChanged(PairingMode pairingMode);
    }

    /* Callback interface for Pairing Initiate Rejected*/
    public interface IxreZoInitiatePairRejectedListener extends SeatParingListener {
        public void onIxreZoInitiatePairRejected(String seatNumber);
    }

    /* Callback interface for Pairing UnPairing complete */
    public interface SeatUnPairingCompleteListener extends SeatParingListener {
        public void onSeatUnPairingComplete();

        public void onSeatUnpairError(Error error);
    }

    /* Callback interface for Show Passcode complete */
    public interface SeatShowPasscodeCompleteListener extends SeatParingListener {
        public void onSeatShowPasscodeComplete();

        public void onSeatShowPasscodeError(Error error);
    }

    /* Callback interface for Pairing Status changed */
    public interface IxreZoStatusChangedListener extends SeatParingListener {
        public void onIxreZoStatusChange();
    }

    /* Enum to define results of Seat Pairing requests */
    public enum Status {
        /**
         * QUEUED means the request was accepted and its result arrives through a listener. In this
         * class the other values are returned at once, without sending anything.
         */
        SEAT_PARING_RESULT_QUEUED,
        SEAT_PAIRING_RESULT_NOT_PAIRED,
        SEAT_PAIRING_RESULT_INVALID_PARAMS,
        SEAT_PAIRING_RESULT_NFC_UNAVAILABLE;
    }

    /* Remote services and Adapter */
    public SeatLoginV1 seatLogin;
    public SeatPropertyTransferV1 userPrefsTransfer;
    public SeatBookmarkV1 seatBookmark;
    public DndStateV1 dndState;
    public SeatAccessibilityV1 seatAccessibility;
    public SeatRatingV1 seatRating;
    public SeatRemoteMediaQueueV1 seatRemoteMediaQueue;

    public FavoritesTransferV1 favoritesTransfer;
    public PairingStatusInfo pairingStatusInfo;
    public SeatTransactionV1 seatTransaction;
    public final SeatController ixreZoController;
    public final SeatRemoteAdapter seatRemoteAdapter;
    public final Context context;
    public CrewMessagingV1 crewMessaging;

    /**
     * IxreZo Constructor
     *
     * @param context : Application Context
     * @see IxreZoV1
     **/
    public IxreZoV1(Context context) {
        // The context as given is kept here, while the controller and the event client use the
        // application context.
        this.context = context;
        SeatController controller = new SeatController();
        controller.connected = false;
        controller.sessionData = new HashMap<>();
        controller.controllerId = 0;
        SeatEventHandler eventCallback = new SeatEventHandler();
        eventCallback.owner = controller;
        // With a null context only sessionData and controllerId are set. connection, requests,
        // requestThread and eventClient stay null and no service is bound, so later calls that
        // read controller.connection or controller.context throw NullPointerException.
        if (context == null) {
            Log.e("SeatController", "Context is null. Please provide valid context");
        } else {
            Context applicationContext = context.getApplicationContext();
            controller.context = applicationContext;
            controller.controllerId = controller.hashCode();
            controller.pendingRequests = new ArrayList<>();
            // The request thread below gets this first SeatServiceConnection as its listener. The
            // bindService calls further down use a second one created after the event client, and
            // the two are separate objects.
            controller.serviceConnection = new SeatServiceConnection(controller);
            SeatServiceConnection serviceConnection = controller.serviceConnection;
            String threadName = "c".concat(".HandlerThread");
            RequestThread requestThread = new RequestThread(threadName, 10, 1);
            requestThread.handler = null;
            requestThread.target = serviceConnection;
            requestThread.pending = new ArrayList<>();
            controller.requestHandler = requestThread;
            requestThread.start();
            IxreZoState state = new IxreZoState();
            state.controller = controller;
            state.dndState = false;
            state.pairStatus = PairStatus.PAIR_STATUS_UNKNOWN;
            state.seatRatingValue = 0;
            state.seatRating = "";
            controller.connection = state;
            SeatEventClient eventClient = new SeatEventClient();
            eventClient.controllerId = eventClient.hashCode();
            eventClient.context = applicationContext;
            eventClient.listener = eventCallback;
            eventClient.serviceConnection = new IxreZoServiceConnection(eventClient);
            // Every SeatEvents constant is subscribed, so a constant added to that enum is
            // subscribed too.
            EnumSet<SeatEvents> allEvents = EnumSet.allOf(SeatEvents.class);
            eventClient.events = new ArrayList<>(allEvents);
            new ServiceUtil(applicationContext).bindToIfeService(eventClient.serviceConnection, Context.BIND_AUTO_CREATE | Context.BIND_ABOVE_CLIENT | Context.BIND_IMPORTANT);
            controller.binding = eventClient;
            controller.serviceConnection = new SeatServiceConnection(controller);
            Intent remoteIntent = new Intent();
            remoteIntent.putExtra("data", "ixrezo");
            remoteIntent.setComponent(new ComponentName("aero.panasonic.inflight.app.seatback",
                    "aero.panasonic.inflight.services.service.IfeDataService"));
            Intent localIntent = new Intent("aero.panasonic.inflight.local.service");
            localIntent.putExtra("data", "ixrezo");
            String packageName = applicationContext.getPackageName();
            localIntent.setComponent(new ComponentName(packageName,
                    "aero.panasonic.inflight.services.service.IfeDataService"));
            /* Prefer the seatback app's data service, fall back to the one bundled with this app */
            if (applicationContext.bindService(remoteIntent, controller.serviceConnection, Context.BIND_AUTO_CREATE | Context.BIND_ABOVE_CLIENT | Context.BIND_IMPORTANT)) {
                Log.v("SeatController", "bind to remote service");
            } else if (applicationContext.bindService(localIntent, controller.serviceConnection, Context.BIND_AUTO_CREATE | Context.BIND_ABOVE_CLIENT | Context.BIND_IMPORTANT)) {
                Log.v("SeatController", "bind to local service");
            } else {
                // When both binds fail the controller is left unbound: its requests get
                // SERVICE_NOT_FOUND.
                Log.e("SeatController", "bind error");
                controller.bindFailed = true;
            }
            if (controller.connection != null) {
                // The pair status is asked after the bind is attempted, whether or not it
                // succeeded; the request waits in pendingRequests until the service connects.
                controller.executeRequest(new PairStatusRequest(controller));
            }
            NfcData.getInstance().addObserver(controller);
        }
        // Assigned even when context is null, so ixreZoController is never null after
        // construction.
        ixreZoController = controller;
        RemoteSyncAdapterManager.GroupName groupName = RemoteSyncAdapterManager.GroupName.BOOKMARKS;
        SeatRemoteAdapter adapter = new SeatRemoteAdapter();
        adapter.priority = 1;
        adapter.pairing = this;
        adapter.groupName = groupName;
        adapter.refId = adapter.hashCode();
        // This creates seatTransaction during construction and passes this while seatRemoteAdapter
        // is still unassigned. Anything that reads seatRemoteAdapter from inside
        // SeatTransactionV1's constructor sees null.
        adapter.transaction = getSeatTransacionV1();
        SeatTransactionV1 transaction = adapter.transaction;
        (adapter.requestThread = new RequestThread(transaction)).start();
        seatRemoteAdapter = adapter;
        RemoteSyncAdapterManager.getInstance().registerAdapter(RemoteSyncAdapterManager.Type.SEAT, seatRemoteAdapter);
        /* Get AndroidID */
        Constants.queryAndroidId(context);
    }

    public static void initService(Context appContext, IInFlightCallback callback, InFlight inflightManager) {

        IxreZoV1 serviceObj = null;

        final String SERVICE_NAME = aero.panasonic.inflight.services.InFlightServices.IXREZO_V1_SERVICE.getServiceName();
        // A null manager is replaced with a fresh InFlight just for this check.
        if (null == inflightManager) {
            inflightManager = new InFlight();
        }
        if (inflightManager.checkCompatibility(appContext, SERVICE_NAME, SDK_VERSION, callback)) {
            // appContext must be non-null, because it is dereferenced here once compatibility
            // passes. The service object and the callback exist only when checkCompatibility
            // returns true; otherwise nothing in this method calls the callback.
            serviceObj = new IxreZoV1(appContext.getApplicationContext());

            if (callback != null) {
                callback.onInitServiceComplete(serviceObj, SERVICE_NAME);
            }
        }
    }

    @Override
    public void finalize() throws Throwable {
        // The superclass finalizer runs before stop(). When finalize runs is up to the garbage
        // collector, so the controller is not stopped at any predictable point.
        super.finalize();

        if (ixreZoController != null) {
            ixreZoController.stop();
        }
    }

    public PairStatus getPairStatus() {
        // Throws NullPointerException when the object was built with a null context, because
        // connection is never set then.
        return ixreZoController.connection.pairStatus;
    }

    /**
     * Provides Pairing status info
     * Status info such as seat number, Pair Status, Seat Class ,
     * Cabin Zone Index, Seat Rating, DND State, Seat Accessibility attribute
     * for current paired seat
     *
     * @return pairingStatusInfo {@link PairingStatusInfo}
     */
    public PairingStatusInfo getPairingStatusInfo() {
        // One instance is cached and refreshed from the controller's state on every call. A
        // reference kept from an earlier call therefore changes when this method is called again.
        // copyFrom overwrites every field set below, so the returned values always come from the
        // state.
        if (pairingStatusInfo == null) {
            IxreZoState connection = ixreZoController.connection;
            PairingStatusInfo info = new PairingStatusInfo();
            info.seatNumber = "";
            info.pairStatus = PairStatus.PAIR_STATUS_UNKNOWN;
            info.seatClass = "";
            info.cabinZoneIndex = "";
            info.seatRatingValue = 0;
            info.seatRating = "";
            info.dndState = false;
            info.copyFrom(connection);
            pairingStatusInfo = info;
        } else {
            pairingStatusInfo.copyFrom(ixreZoController.connection);
        }
        return pairingStatusInfo;
    }

    /**
     * Provides SeatLoginV1 object
     *
     * @return seatLogin {@link SeatLoginV1}
     */
    public SeatLoginV1 getSeatLogin() {
        if (seatLogin == null) {
            SeatLoginV1 login = new SeatLoginV1();
            SeatLoginStateListener seatLoginController = new SeatLoginStateListener();
            (seatLoginController.seatController = getIxreZoController()).eventCallback = seatLoginController;
            // Caching the SeatLoginV1 means this getter sets the controller's seatLoginListener
            // only once.
            login.requestSender = seatLoginController;
            seatLogin = login;
        }
        return seatLogin;
    }

    /**
     * Provides UserPrefsTransferV1 object, which allows a service
     * to send data to the Seat.
     * Current user preferences
     * Current user profile
     * Current user display message
     *
     * @return userPrefsTransfer {@link SeatPropertyTransferV1}
     */
    public SeatPropertyTransferV1 getUserPrefsTransfer() {
        if (userPrefsTransfer == null) {
            SeatPropertyTransferV1 propertyTransfer = new SeatPropertyTransferV1();
            // The transfer covers only these three property names.
            propertyTransfer.allowedKeys = new String[]{"display_message", "user_preferences", "user_profile"};
            UserPrefsTransferListener prefsListener = new UserPrefsTransferListener();
            prefsListener.seatController = getIxreZoController();
            propertyTransfer.propertyController = prefsListener;
            userPrefsTransfer = propertyTransfer;
        }
        return userPrefsTransfer;
    }

    /**
     * Provides FavoritesTransferV1 object which allows a service to downlink
     * favorites data to the Seat.which includes List of favorites
     *
     * @return favoritesTransfer {@link FavoritesTransferV1}
     */
    public FavoritesTransferV1 getFavoritesTransfer() {
        if (favoritesTransfer == null) {

            FavoritesTransferV1 favoritesTransferObj = new FavoritesTransferV1();
            FavoritesTransferEventListener favoritesTransferListener = new FavoritesTransferEventListener();
            (favoritesTransferListener.seatController = getIxreZoController()).pairingStateCallback = favoritesTransferListener;
            favoritesTransferObj.mChannel = favoritesTransferListener;
            favoritesTransfer = favoritesTransferObj;
        }
        return favoritesTransfer;
    }

    /**
     * Provides SeatBookmarkV1 object
     *
     * @return seatBookmark {@link SeatBookmarkV1}
     */
    public SeatBookmarkV1 getSeatBookmark() {
        if (seatBookmark == null) {
            seatBookmark = new SeatBookmarkV1(this);
        }
        return seatBookmark;
    }

    /**
     * Provides seat pairing controller object
     *
     * @return SeatController
     */
    public SeatController getIxreZoController() {
        return ixreZoController;
    }

    /**
     * Provides DndStateV1 object for the paired seat
     *
     * @return dndState {@link DndStateV1}
     */
    public DndStateV1 getDndState() {
        if (dndState == null) {
            dndState = new DndStateV1(context, ixreZoController);
        }
        return dndState;
    }

    /**
     * Provides SeatAccessibilityV1 object which allows a service to send accessbility
     * data to the Seat.
     *
     * @return seatAccessibility {@link SeatAccessibilityV1}
     */
    public SeatAccessibilityV1 getSeatAccessibility() {
        if (seatAccessibility == null) {
            seatAccessibility = new SeatAccessibilityV1(context, ixreZoController);
        }
        return seatAccessibility;
    }

    /**
     * Provides SeatRatingV1 object which allows
     * to get the latest seat rating from the system
     *
     * @return seatRating {@link SeatRatingV1}
     */
    public SeatRatingV1 getSeatRating() {
        if (seatRating == null) {
            seatRating = new SeatRatingV1(context, ixreZoController);
        }
        return seatRating;
    }

    /**
     * Provides SeatRemoteMediaQueueV1 object which allows to fetch
     * the remote Media Queue of the connected seat
     *
     * @return seatRemoteMediaQueue {@link SeatRemoteMediaQueueV1}
     */
    public SeatRemoteMediaQueueV1 getSeatRemoteMediaQueue() {
        if (seatRemoteMediaQueue == null) {
            SeatRemoteMediaQueueV1 remoteMediaQueue = new SeatRemoteMediaQueueV1();
            RemoteMediaQueueController queueController = new RemoteMediaQueueController();
            queueController.lastUpdated = -1L;
            queueController.currentIndex = 0;
            queueController.queueItems = new ArrayList<>();
            (queueController.transport = getIxreZoController()).pairingCallback = queueController;
            RemoteMediaQueueErrorLogger propertyCallback = new RemoteMediaQueueErrorLogger();
            /* Request the current media queue of the seat */
            queueController.sendQueueCommandAsync(RCMessageBuilder.buildGetProperty("remote_media_queue", null).toString(), propertyCallback);
            remoteMediaQueue.controller = queueController;
            seatRemoteMediaQueue = remoteMediaQueue;
        }
        return seatRemoteMediaQueue;
    }

    /**
     * Provides SeatTransactionV1 object
     *
     * @return seatTransaction {@link SeatTransactionV1}
     */
    public SeatTransactionV1 getSeatTransacionV1() {
        if (seatTransaction == null) {
            // The constructor already calls this getter, so after construction this returns that
            // instance unless the field is reset.
            seatTransaction = new SeatTransactionV1(this);
        }
        return seatTransaction;
    }

    /* initiate pairing */
    public Status initiatePairingWithSeatNumber(String seatNumber, String companyID, String appID, SeatInitiatePairingCompleteListener initiatePairingListener) {
        SeatController controller = ixreZoController;
        // A null or empty seat number is rejected before anything is queued. companyID and appID
        // are passed on unchecked. NFC is offered only if the device has an adapter and it is
        // enabled at the moment of this call.
        if (seatNumber != null && !seatNumber.isEmpty()) {
            Log.i("SeatController", "Processing Initiate Seat Pairing request");
            ArrayList<String> pairingModes = new ArrayList<>();
            NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(controller.context);
            if (nfcAdapter != null && nfcAdapter.isEnabled()) {
                // Enum.name() yields the constant name "NFC", not getName()'s "nfc"; fromString
                // accepts either because it ignores case. MANUAL is never added, so the list is
                // empty when the device has no NFC adapter or it is switched off.
                pairingModes.add(PairingMode.NFC.name());
            }
            IxreZoRequest request = new IxreZoRequest(controller, RequestType.REQUEST_INITIATE_PAIRING, initiatePairingListener);
            request.seatId = seatNumber;
            request.deviceId = companyID;
            request.sessionId = appID;
            request.pairingModes = pairingModes;
            // QUEUED means only that the request was handed off; the outcome reaches
            // initiatePairingListener.
            request.executeAsync();
            return Status.SEAT_PARING_RESULT_QUEUED;
        }
        Log.e("SeatController", "Seat Number missing in pair request");
        return Status.SEAT_PAIRING_RESULT_INVALID_PARAMS;
    }

    /**
     * Pair with the Seat using a Passcode.
     *
     * @param seatName        The Seat name.
     * @param companyID       The Company ID
     * @param appID           The Application ID
     * @param passcode        The passcode to complete pairing.
     * @param pairingListener Callback to be notified of pairing status.
     * @return IxreZoResult {@link Status}
     */
    @Deprecated
    public Status pairWithPasscode(String seatName, String companyID, String appID, String passcode, IxreZoCompleteListener pairingListener) {
        // Being already paired is reported as INVALID_PARAMS; there is no separate status for it.
        if (isPaired()) {
            return Status.SEAT_PAIRING_RESULT_INVALID_PARAMS;
        }
        return ixreZoController.startPairingWithPasscode(seatName, companyID, appID, passcode, PairingMethod.PAIR_WITH_PASSCODE.getValue(), pairingListener);
    }

    /**
     * Pair with the Seat using a Passcode.
     *
     * @param seatName        The Seat name.
     * @param companyID       The Company ID
     * @param appID           The Application ID
     * @param passcode        The passcode to complete pairing.
     * @param pairingMethod   Pairing method to be used.
     * @param pairingListener Callback to be notified of pairing status.
     * @return IxreZoResult {@link Status}
     */
    public Status pairWithPasscode(String seatName, String companyID, String appID, String passcode, PairingMethod pairingMethod, IxreZoCompleteListener pairingListener) {
        if (isPaired()) {
            return Status.SEAT_PAIRING_RESULT_INVALID_PARAMS;
        }
        // A null pairingMethod throws NullPointerException here.
        return ixreZoController.startPairingWithPasscode(seatName, companyID, appID, passcode, pairingMethod.getValue(), pairingListener);
    }

    /**
     * Start listening to NFC Pair Event by opening the NFC reader screen.
     *
     * @param companyID   The Company ID
     * @param appID       The Application ID
     * @return IxreZoResult {@link Status}
     */
    public Status startListeningforNfcPairing(String companyID, String appID) {
        SeatController controller = ixreZoController;
        // This is checked before the NFC adapter, so a paired device gets INVALID_PARAMS even when
        // NFC is unavailable.
        if (controller.isPaired()) {
            return Status.SEAT_PAIRING_RESULT_INVALID_PARAMS;
        }
        Context controllerContext = controller.context;
        NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(controllerContext);
        if (nfcAdapter != null && nfcAdapter.isEnabled()) {
            // The ids are kept on the controller, not put in the intent, and a later call
            // overwrites them.
            controller.requestName = companyID;
            controller.Name = appID;
            Intent intent = new Intent(controllerContext, NfcReadActivity.class);
            // controller.context is the application context, not an Activity, and Android requires
            // FLAG_ACTIVITY_NEW_TASK to start an activity from such a context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            controllerContext.startActivity(intent);
            return Status.SEAT_PARING_RESULT_QUEUED;
        }
        return Status.SEAT_PAIRING_RESULT_NFC_UNAVAILABLE;
    }

    /**
     * Sets the listener on the NFC pairing event.
     *
     * @param listener {@link NfcPairingCompleteListener}
     */
    public void setNfcPairingCompleteListener(NfcPairingCompleteListener listener) {
        ixreZoController.nfcPairingCompleteListener = listener;
    }


    /**
     * Show passcode on the Seat for Pairing.
     *
     * @param listener Callback to be notified of passcode dialog completion status.
     */
    public Status showPasscodeOnSeat(SeatShowPasscodeCompleteListener listener){
        SeatController controller = ixreZoController;
        if (controller.isPaired()) {
            return Status.SEAT_PAIRING_RESULT_INVALID_PARAMS;
        }
        String modeName = PairingMode.MANUAL.getName();
        // The listener goes both to the request constructor and to showPasscodeListener. Showing
        // the passcode is done by switching the seat's pairing mode to MANUAL's getName(),
        // "manual".
        ShowPasscodeRequest request = new ShowPasscodeRequest(controller, RequestType.REQUEST_SWITCH_PAIR_MODE, listener);
        request.passcodeListener = listener;
        request.passcode = modeName;
        request.executeAsync();
        return Status.SEAT_PARING_RESULT_QUEUED;
    }

    /**
     * Release the seat already paired to this controller.
     *
     * @param listener Callback to be notified of unpairing completion status.
     */
    public Status unpairFromSeat(SeatUnPairingCompleteListener listener) {
        SeatController controller = ixreZoController;
        IxreZoState connection = controller.connection;
        // Being paired is not checked. Any non-null state queues the request, and sessionId is
        // sent as it stands.
        if (connection == null) {
            return Status.SEAT_PAIRING_RESULT_NOT_PAIRED;
        }
        String sessionId = connection.sessionId;
        SeatUnpairRequest request = new SeatUnpairRequest(controller, RequestType.REQUEST_UNPAIR, listener);
        request.message = sessionId;
        request.executeAsync();
        return Status.SEAT_PARING_RESULT_QUEUED;
    }


    /**
     * Set a listener notified when the seat rejects an initiate pairing request.
     */
    public void setIxreZoInitiatePairRejectedListener(IxreZoInitiatePairRejectedListener listener) {
        ixreZoController.rejectedListener = listener;
    }

    /**
     * Set a pairing status change listener to which updates are notified.
     */
    public void setIxreZoStatusChangedListener(IxreZoStatusChangedListener listener) {
        ixreZoController.statusListener = listener;
    }


    public CrewMessagingV1 getCrewMessaging(){
        if(crewMessaging == null){
            crewMessaging = new CrewMessagingV1(this);
        }
        return crewMessaging;
    }

    /**
     * Checks if a seat is paired with this service or not.
     *
     * @return True if the seat is paired with this controller otherwise false.
     */
    public boolean isPaired() {
        return ixreZoController.isPaired();
    }

    public void stopListeningforNfcPairing() {
        // This is sent without checking pairing state or whether listening was started. It is a
        // plain broadcast, so any receiver registered for this action gets it.
        ixreZoController.context.sendBroadcast(new Intent("aero.panasonic.inflight.services.ixrezo.STOP_LISTEN_TO_NFC"));
    }


    /**
     * Inner, non-static class, so each instance holds a reference to its IxreZoV1.
     */
    public class PairingStatusInfo {

        public String seatNumber;
        public PairStatus pairStatus;
        public String seatClass;
        public String cabinZoneIndex;
        public int seatRatingValue;
        public String seatRating;
        public boolean dndState;
        public SeatAccessibility seatAccessibility;

        /**
         * Gets the DND state
         *
         * @return DND state boolean value in the {@link PairingStatusInfo}
         */
        public boolean getDndState() {
            return dndState;
        }

        /**
         * Gets the Seat Accessibility attribute
         *
         * @return SeatAccesibility Attribute in the {@link PairingStatusInfo}
         */
        public SeatAccessibility getSeatAccessibility() {
            return seatAccessibility;
        }

        /**
         * Gets the Seat class
         *
         * @return Seat class in the {@link PairingStatusInfo}
         */
        public String getSeatClass() {
            return seatClass;
        }

        /**
         * Gets the Seat Rating
         *
         * @return Seat rating in the {@link PairingStatusInfo}
         */
        public String getSeatRating() {
            return seatRating;
        }

        /**
         * Gets the Seat Rating value
         *
         * @return Seat rating value in the {@link PairingStatusInfo}
         */
        public int getSeatRatingValue() {
            return seatRatingValue;
        }

        /**
         * Gets the CabinZone Index
         *
         * @return Cabin zone index in the {@link PairingStatusInfo}
         */
        public String getmCabinZoneIndex() {
            return cabinZoneIndex;
        }

        /**
         * Gets the Pairing status
         *
         * @return Pairing status in the {@link PairingStatusInfo}
         */
        public PairStatus getmPairStatus() {
            return pairStatus;
        }

        /**
         * Gets the Seat Number
         *
         * @return Seat Number in the {@link PairingStatusInfo}
         */
        public String getmSeatNumber() {
            return seatNumber;
        }

        /**
         * Copies every field as it is, including nulls. Reference fields such as seatAccessibility
         * point to the state's own objects rather than to copies.
         */
        public final void copyFrom(IxreZoState connection) {
            this.pairStatus = connection.pairStatus;
            this.seatNumber = connection.seatId;
            this.seatClass = connection.seatClass;
            this.cabinZoneIndex = connection.sessionId;
            this.seatRatingValue = connection.seatRatingValue;
            this.seatRating = connection.seatRating;
            this.dndState = connection.dndState;
            this.seatAccessibility = connection.accessibility;
        }
  }

}
