package aero.panasonic.inflight.services.ixrezo;

import aero.panasonic.inflight.services.ixrezo.model.RCMessageBuilder;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.RequestType;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bookmark API: pushes go through BookmarkPushSender, and retrieval sends a get-property command
 * over the seat controller.
 */
public class SeatBookmarkV1 {

    public final BookmarkPushSender bookmarkController;

    public SeatBookmarkV1(IxreZoV1 ixreZoV1) {
        BookmarkPushSender sender = new BookmarkPushSender();
        // The seat controller is captured once here; retrieval later checks this stored value for
        // null.
        sender.seatController = ixreZoV1.getIxreZoController();
        this.bookmarkController = sender;
    }

    /**
     * Sends Bookmark data from IFE to Seat.
     *
     * @param bookmarkList List of bookmarks which needs to be send from IFE to Seat
     * @param options      Options to select representative data associated with the application
     * @param listener     Object which implements methods for handling response from this call.
     */
    public void sendPushBookmarksToSeatCmd(List<SeatBookmarkV1.Bookmark> bookmarkList,
                                           JSONObject options, OnBookmarksPushListener listener){

        // options are passed through unchanged; both deprecated overloads end in this same call.
        bookmarkController.pushBookmarks(bookmarkList, options, listener);
    }

    /**
     * This API is used to send bookmark data from IFE to Seat.
     * @param bookmarkList List of bookmarks which needs to be send from IFE to Seat
     * @param options      Options to select representative data associated with the application
     * @param nouse        Not used.
     * @param listener Object which implements methods for handling response from this call.
     */
    @Deprecated
    public void sendPushBookmarksToSeatCmd(List<Bookmark> bookmarkList, JSONObject options, boolean nouse,
                                           OnBookmarksPushListener listener) {

        // nouse is ignored; this behaves exactly like the overload without it.
        bookmarkController.pushBookmarks(bookmarkList, options, listener);
    }


    /**
     * This API is used to send bookmark data from IFE to Seat.
     * @param bookmarkList : List of bookmarks
     * @param nouse : Not used.
     * @param listener: A listener object for handling the response from this call of type OnBookmarksPushListener.
     */
    @Deprecated
    public void sendPushBookmarksToSeatCmd(List<Bookmark> bookmarkList, boolean nouse,
                                           OnBookmarksPushListener listener) {

        // Same as the main overload with options set to null.
        bookmarkController.pushBookmarks(bookmarkList, null, listener);
    }
    /**
     * This API is used to retrieve bookmarks from Seat.
     * @param clientRepresentativeData : A dict (or string) which declares data that is associated to
     *                                 the sender of the message and is to be
     *                                 reflected in the response.
     *                                 For example, '{ "app_identifier" : "my_app_1" }'.Can be empty ("").
     * @param listener: A listener object for handling the response from this call of type OnBookmarksRetrieveListener.
     */
    public void sendRetrieveBookmarksFromSeatCmd(JSONObject clientRepresentativeData,
                                                 OnBookmarksRetrieveListener listener) {
        // Asks for the "seat_bookmarks_list" property; clientRepresentativeData goes to the
        // builder as given.
        String command = RCMessageBuilder.buildGetProperty("seat_bookmarks_list", clientRepresentativeData).toString();
        SeatController seatController = bookmarkController.seatController;
        // A null seat controller is reported as ERROR_NOT_PAIRED, synchronously to the listener;
        // otherwise results arrive through the forwarder.
        if (seatController != null) {
            // A new forwarder per call keeps each listener tied to its own request.
            BookmarksRetrieveAdapter forwarder = new BookmarksRetrieveAdapter();
            forwarder.retrieveListener = listener;
            seatController.sendRemoteControlMessage(command, RequestType.REQUEST_REMOTE_MESSAGE_SYNC, forwarder);
            return;
        }
        listener.onSeatBookmarkCommandSendError(Error.ERROR_NOT_PAIRED);
    }

    /**
     * This API is used to retrieve bookmark sent by Seat.
     *
     * @param listener: A listener object for handling the response from this call of type OnBookmarksRetrieveListener.
     * @see OnBookmarksRetrieveListener for more info
     */

    @Deprecated
    public void sendRetrieveBookmarksFromSeatCmd(OnBookmarksRetrieveListener listener) {
        // Same as the overload above with clientRepresentativeData set to null.
        String command = RCMessageBuilder.buildGetProperty("seat_bookmarks_list", null).toString();
        SeatController seatController = bookmarkController.seatController;
        if (seatController != null) {
            BookmarksRetrieveAdapter forwarder = new BookmarksRetrieveAdapter();
            forwarder.retrieveListener = listener;
            seatController.sendRemoteControlMessage(command, RequestType.REQUEST_REMOTE_MESSAGE_SYNC, forwarder);
            return;
        }
        listener.onSeatBookmarkCommandSendError(Error.ERROR_NOT_PAIRED);
    }

    /**
     * Defines callback methods which will receive the results of sendRetrieveBookmarksFromSeatCmd
     * call from
     *
     * @see SeatBookmarkV1 interface implements this interface.
     */
    public interface OnBookmarksRetrieveListener {
        /**
         * Reports Result of Error.
         * @param error Result of Error.
         */
        void onSeatBookmarkCommandSendError(Error error);
        /**
         * Reports Success response result.
         * @param msgs Success response result.
         */
        void onBookmarksRetrieveSuccess(List<Bookmark> msgs);
    }

    /**
     * Defines callback methods which will receive the results of sendPushBookmarksToSeatCmd call from
     *
     * @see SeatBookmarkV1 interface implements this interface.
     */
    public interface OnBookmarksPushListener extends IxreZoV1.SeatParingListener {
        /**
         * Reports Result of Error.
         * @param error Result of Error.
         */
        void onSeatBookmarkCommandSendError(Error error);

        /**
         * Reports Success response result.
         */
        void onSeatBookmarkCommandSendSuccess();
    }

    /**
     * Bookmark whose overrides only delegate to the superclass, except toJson, which builds its
     * own JSON layout.
     */
    public static class Bookmark extends aero.panasonic.inflight.services.common.v2.Bookmark {

        /**
         * Leaves every field at the superclass defaults.
         */
        public Bookmark() {
        }

        public Bookmark(JSONObject data) {
            super(data);
        }

        public Bookmark(String data) {
            super(data);
        }

        /**
         * This and the getter and setter overrides below only call super and change no behavior.
         */
        @Override
        public long getElapsedTime() {
            return super.getElapsedTime();
        }

        @Override
        public String getMediaUri() {
            return super.getMediaUri();
        }

        @Override
        public String getParentMediaUri() {
            return super.getParentMediaUri();
        }

        @Override
        public boolean isAvailable() {
            return super.isAvailable();
        }

        @Override
        public void saveBookmark(String data) {
            super.saveBookmark(data);
        }

        @Override
        public void setElapsedTime(long time) {
            super.setElapsedTime(time);
        }

        @Override
        public void setMediaUri(String mediaUri) {
            super.setMediaUri(mediaUri);
        }

        @Override
        public void setParentMediaUri(String mediaUri) {
            super.setParentMediaUri(mediaUri);
        }

        @Override
        public JSONObject toJson() {
            // The key names here are this class's own format; renaming one changes every toJson
            // and toJsonString result.
            JSONObject bkmks = new JSONObject();
            try {
                bkmks.put("media_uri", this.getMediaUri());
                bkmks.put("parent_media_uri", this.getParentMediaUri());
                bkmks.put("sub_item", this.getSubMediaItemIndex());
                bkmks.put("elapsed_time", this.getElapsedTime());
                bkmks.put("last_updated", this.getLastUpdated());
                bkmks.put("subtitle_code", getSubtitleCode());
                bkmks.put("soundtrack_code", getSoundtrackCode());
                bkmks.put("subtitle_language", getSubtitleCode());
                bkmks.put("soundtrack_language", getSoundtrackCode());
                bkmks.put("subtitle_type", getSubtitleType());
                bkmks.put("soundtrack_type", getSoundtrackType());
            } catch (JSONException e) {
                Log.exception(e);
            }
            return bkmks;
        }

        @Override
        public String toJsonString() {
            // Builds a new JSONObject on every call.
            return this.toJson().toString();
        }

        @Override
        public String toString() {
            // Does not use toJson; the superclass format is kept.
            return super.toString();
        }
    }
}
