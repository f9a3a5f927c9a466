package aero.panasonic.inflight.services.ixrezo;

import aero.panasonic.inflight.ExcludeFromJacocoGeneratedReport;
import aero.panasonic.inflight.services.ixrezo.model.RCMessageBuilder;
import aero.panasonic.inflight.services.utils.Log;

import java.util.Map;

import org.json.JSONObject;

import callbacks.SeatAppStatusListener;

public class SeatAppControlV1 {

    protected NowPlayingManager mSeatRemoteController;
    public SeatAppStatusUpdateListener appStatusListener;

    /**
     * Each constant keeps the status string it is matched against when parsing.
     */
    public enum AppStatus {
        LAUNCHED("launched"),
        QUIT("quit"),
        ERROR("error");

        private final String status;

        AppStatus(String status) {
            this.status = status;
        }

        public String getStatus() {
            return status;
        }

        // Helper method to get enum from string
        public static AppStatus fromString(String status) {
            // Matching ignores case; null or any unknown string yields ERROR, never an exception.
            for (AppStatus appStatus : AppStatus.values()) {
                if (appStatus.status.equalsIgnoreCase(status)) {
                    return appStatus;
                }
            }
            return AppStatus.ERROR;
        }
    };

    public interface SeatAppStatusUpdateListener {

        /**
         * Callback for the seat app status update.
         */
        void onAppStatusUpdate(String identifier, boolean isVFS, String appState, AppStatus appStatus);
    }

    public SeatAppControlV1() {
        // The manager is shared: the first SeatAppControlV1 creates it and every later one reuses
        // it.
        if (NowPlayingManager.instance == null) {
            NowPlayingManager.instance = new NowPlayingManager();
        }
        this.mSeatRemoteController = NowPlayingManager.instance;
        // Each new SeatAppControlV1 replaces the manager's app-state listener, so only the latest
        // instance receives updates.
        this.mSeatRemoteController.appStatusListener = new SeatAppStatusListener(this,21);
    }
//-------------------------------------------------Api's---------------------------------------------------------------
    /**
     * Launch an app on Seat
     * @param identifier: Identifier of the target application.
     * @param isVfs: whether the app is located in the VFS.
     * @param extras: Optional extras; nothing is added when null or empty.
     *
     **/
    public SeatMediaRemoteController.Status launchApp(String identifier, Boolean isVfs, Map<String, Object> extras, SeatRemoteControlV1.SeatRemoteControlListener listener) {
        String command;
        NowPlayingManager mNowPlayingInstance = this.mSeatRemoteController;

        // JSONObject.put with a null value removes the key, so a null isVfs leaves "isVFS" out of
        // the payload.
        JSONObject args = new JSONObject();
        try {
            args.put("identifier", identifier);
            args.put("isVFS", isVfs);
            // A null map and an empty map produce the same command.
            if(extras!= null && !extras.isEmpty()){
                JSONObject extrasJson = NowPlayingManager.toJsonObject(extras);
                args.put("extras", extrasJson);
            }
        } catch (Exception e) {
            Log.e("Q","Error creating JSON payload for launch app: " + e.getMessage());
            return SeatMediaRemoteController.Status.STATUS_INVALID_PARAMS;
        }
        command = RCMessageBuilder.buildLaunchApp(args).toString();
        // The returned Status comes straight from sendRemoteMessage.
        return mNowPlayingInstance.sendRemoteMessage(command, listener);
    }

    /**
     * Quit an app on Seat
     * @param identifier: Identifier of the target application.
     * @param isVFS: whether the app is located in the VFS.
     **/
    public SeatMediaRemoteController.Status quitApp(String identifier, Boolean isVFS, SeatRemoteControlV1.SeatRemoteControlListener listener) {
        String command ;
        NowPlayingManager mNowPlayingInstance = this.mSeatRemoteController;

        JSONObject args = new JSONObject();
        try {
            args.put("identifier", identifier);
            // A null isVFS leaves "isVFS" out, as in launchApp.
            args.put("isVFS", isVFS);
        } catch (Exception e) {
            Log.e("Q","Error creating JSON payload for quit app: " + e.getMessage());
            return SeatMediaRemoteController.Status.STATUS_INVALID_PARAMS;
        }
        command = RCMessageBuilder.buildQuitApp(args).toString();
        return mNowPlayingInstance.sendRemoteMessage(command, listener);
    }

    /**
     * To set a structure implementing the SeatAppStatusUpdateListener interface,
     * whose callback function will be invoked whenever the seat app status changes.
     *
     * @param statusUpdateListener listener for seat app status updates
     */
    public void setAppStatusUpdateListener(SeatAppStatusUpdateListener statusUpdateListener) {
        this.appStatusListener = statusUpdateListener;
    }


    @ExcludeFromJacocoGeneratedReport
    public void setIxreZoSession(IxreZoV1 ixreZoSession) {
        // The session goes to the shared manager, so it affects every SeatAppControlV1.
        if (mSeatRemoteController != null) {
            mSeatRemoteController.setIxreZo(ixreZoSession);
        }
    }
}
