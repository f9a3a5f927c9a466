package aero.panasonic.inflight.services.extvmetadata;

import aero.panasonic.inflight.ExcludeFromJacocoGeneratedReport;
import aero.panasonic.inflight.services.IInFlightCallback;
import aero.panasonic.inflight.services.InFlight;
import aero.panasonic.inflight.services.InFlightServices;
import aero.panasonic.inflight.services.service.DataError;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.RequestType;
import aero.panasonic.inflight.services.utils.ServiceUtil;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Interface for accessing Extended Video Metadata Service for IFE.
 * <p><b>Note:</b> The service is available asynchronously, therefore implementations of relevant applications must take into consideration the necessity to obtain a valid instance of this service prior to making any interface calls.
 * </p>
 * <h1>Obtaining an instance of {@link ExtvMetadataV1}</h1>
 * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;
 * <i>
 * // Get instance of ExtvMetadata service.<br>
 * ExtvMetadataV1.initService(context,initServiceCallback,inFlight);</i>
 */
public final class ExtvMetadataV1 {
    /**
     * Passed to InFlight.checkCompatibility in initService, so changing it changes which services
     * the compatibility check accepts.
     */
    public static final String SDK_VERSION = "04.37.00.0";
    /**
     * Only initService assigns this. The request methods read it without a null check, so an
     * instance that did not come from initService fails on its first request.
     */
    public ExtvMetadataController controller;

    /**
     * Contains status of service inside Signage environment.
     */
    public enum CommissioningStatus {

        /**
         * Represents SUCCESSFUL status.
         */
        SUCCESSFUL("Successful"),

        /**
         * Represents FAILED status.
         */
        FAILED("Failed"),

        /**
         * Represents InProgress status.
         */
        IN_PROGRESS("InProgress"),

        /**
         * Represents REVOKED status.
         */
        REVOKED("Revoked"),

        /**
         * Represents NOTCOMMISIONED status.
         */
        NOT_COMMISSIONED("NotCommissioned"),

        /**
         * Represents EXPIRED status.
         */
        EXPIRED("Expired");

        /**
         * Display string given by the constant's constructor argument. The no-argument constructor
         * would leave it null, but no constant uses that constructor.
         */
        private String mStatus;

        CommissioningStatus() {
        }

        CommissioningStatus(String aStatus) {
            mStatus = aStatus;
        }

        /**
         * @param aStatus commissioning status String.
         * @return the enum constant with the given name.
         */
        public static CommissioningStatus getCommissioningStatus(String aStatus) {

            // valueOf matches the constant name, not the display string. "IN_PROGRESS" returns
            // IN_PROGRESS, while "InProgress" throws IllegalArgumentException and null throws
            // NullPointerException.
            return CommissioningStatus.valueOf(aStatus);
        }

        /**
         * Returns the display string, which can differ from name(). For example, IN_PROGRESS gives
         * "InProgress" and NOT_COMMISSIONED gives "NotCommissioned".
         */
        public String getCommissioningStatus() {
            return mStatus;
        }
    }

    /**
     * Contains enumerated error values to describe errors occurred while processing
     * extvMetadata requests.
     */
    public enum Error {

        /**
         * Represents occurrence of general server side error.
         */
        ERROR_SERVER_ERROR,

        /**
         * Represents occurrence of service registration error.
         */
        ERROR_SERVICE_NOT_FOUND,

        /**
         * Represents occurrence of missing required field error.
         */
        ERROR_REQUIRED_FIELD_MISSING,

        /**
         * Represents occurrence of unknown error - this enum value represents all
         * unknown errors from the ExtvMetadata service.
         */
        UNKNOWN_ERROR;

        /**
         * @return error code
         */
        public final int getErrorId() {
            // The id is the declaration index, so UNKNOWN_ERROR is 3. Reordering or inserting
            // constants changes every id, and getExtvMetadataErrorById depends on the same order.
            return ordinal();
        }

        /**
         * Returns error message corresponding to the input.
         *
         * @param aErr error code.
         * @return Error message String.
         */
        public static String getErrorMessage(Error aErr) {
            // Switching on a null enum throws NullPointerException. UNKNOWN_ERROR has no case of
            // its own and falls through to the default message.
            switch (aErr) {
                case ERROR_SERVER_ERROR:
                    return "General server side error.";
                case ERROR_SERVICE_NOT_FOUND:
                    return "Service not found";
                case ERROR_REQUIRED_FIELD_MISSING:
                    return "Metadata request was not successful due to missing required field.";
                default:
                    return "Error code not found.";
            }
        }

        /**
         * Returns error based on input error code.
         *
         * @param aErrId error code.
         * @return Returns the error.
         */
        public static Error getExtvMetadataErrorById(final int aErrId) {
            // Valid ids are 0 to values().length - 1. Any other value throws
            // ArrayIndexOutOfBoundsException, and there is no mapping to UNKNOWN_ERROR.
            return Error.values()[aErrId];
        }
    }

    /**
     * Contains status of station.
     */
    public enum StationStatus {

        /**
         * Represents OK status.
         */
        OK("OK"),

        /**
         * Represents BLOCKED status.
         */
        BLOCKED("Blocked"),

        /**
         * Represents NOT AUTHORIZED status.
         */
        NOT_AUTHORIZED("NotAuthorized"),

        /**
         * Represents TV BLOCKED status.
         */
        TV_BLOCKED("TVBlocked"),

        /**
         * Represents SIGNAL LOSS status.
         */
        SIGNAL_LOSS("SignalLoss"),

        /**
         * Represents NOT PRESENT status.
         */
        NOT_PRESENT("NotPresent"),

        /**
         * Represents INVALID status.
         */
        INVALID("Invalid");

        /**
         * Display string, which differs from name(). For example, TV_BLOCKED gives "TVBlocked" and
         * NOT_AUTHORIZED gives "NotAuthorized".
         */
        private String mStatus;

        StationStatus() {
        }

        StationStatus(String aStatus) {
            mStatus = aStatus;
        }

        public String getStationStatus() {
            return mStatus;
        }
    }

    /**
     * Contains type of station.
     */
    public enum StationType {

        /**
         * Represents Audio Stream.
         */
        AUDIO("Audio"),

        /**
         * Represents Video Stream.
         */
        VIDEO("Video"),

        /**
         * Represents Audio Video Stream.
         */
        AUDIO_VIDEO("Audio Video");

        /**
         * Despite the name, this holds the type label. AUDIO_VIDEO gives "Audio Video", with a
         * space.
         */
        private String mStatus;

        StationType() {
        }

        StationType(String aStatus) {
            mStatus = aStatus;
        }

        public String getStationType() {
            return mStatus;
        }
    }

    /**
     * Base class of listener for all extvMetadata requests.
     */
    public interface Listener {
        /**
         * Method called if an error is detected during processing of extvMetadata
         * requests.
         *
         * @param aError Error.
         */
        void onExtvMetadataError(Error aError);
    }

    /**
     * Contains Station Qualifiers like stationID, callSign, availableLanguage, status,
     * titles and description. Implementations receive station information objects
     * through {@link ExtvMetadataV1#getAvailableStations(AvailableStationInfoListener)}.
     */
    public static class StationInfo {

        /**
         * Represents ID of the station.
         */
        public int stationId;

        /**
         * Represents callSign of the station.
         */
        public String callSign;

        /**
         * Represents station is dynamic or not.
         */
        public boolean isDynamic;

        /**
         * Represents media playback URI.
         */
        public String mediaUri;

        /**
         * Represents collection of available languages supported by station.
         */
        public ArrayList<String> audioLanguages;

        /**
         * Represents collection of titles in language key value pairs.
         */
        public HashMap<String, String> titles;

        /**
         * Represents collection of descriptions in language key value pairs.
         */
        public HashMap<String, String> descriptions;

        /**
         * Represents station type.
         */
        public StationType stationType;

        /**
         * Represents collection of supported resolution sizes
         */
        public ArrayList<String> posterSizeSelector;

        /**
         * Represents collection of supported resolution sizes
         */
        public ArrayList<String> synopsisSizeSelector;

        /**
         * Represents collection of supported resolution sizes
         */
        public Map<String, String> posterSizeSelectorMap;

        /**
         * Represents collection of supported resolution sizes
         */
        public Map<String, String> synopsisSizeSelectorMap;

        /**
         * The status argument is not stored anywhere. Lists and maps are kept by reference, so
         * later changes the caller makes to them show through this object.
         */
        public StationInfo(int stationId, String callSign, boolean isDynamic, String mediaUri, ArrayList<String> audioLanguages, HashMap<String, String> titles,
                           HashMap<String, String> descriptions, StationType stationType, String status, ArrayList<String> posterSizeSelector,
                           ArrayList<String> synopsisSizeSelector, Map<String, String> posterSizeSelectorMap, Map<String, String> synopsisSizeSelectorMap) {
            this.stationId = stationId;
            this.callSign = callSign;
            this.isDynamic = isDynamic;
            this.mediaUri = mediaUri;
            this.audioLanguages = audioLanguages;
            this.titles = titles;
            this.descriptions = descriptions;
            this.stationType = stationType;
            this.posterSizeSelector = posterSizeSelector;
            this.synopsisSizeSelector = synopsisSizeSelector;
            this.posterSizeSelectorMap = posterSizeSelectorMap;
            this.synopsisSizeSelectorMap = synopsisSizeSelectorMap;
        }

        /**
         * Returns list of Audio languages supported by station
         *
         * @return Returns list of audio languages as ArrayList.
         */
        public ArrayList<String> getAudioLang() {
            return audioLanguages;
        }

        /**
         * @return call Sign of station requested for.
         */
        public String getCallSign() {
            return callSign;
        }

        /**
         * @param aLanguage Language ("eng","spn" etc).
         * @return Description of station in given language, return the first
         * description available if applied language is not supported by service.
         */
        public String getDescription(String aLanguage) {
            String description = "";
            if (descriptions != null) {
                // Falls back when the language is null, empty or not a key. The fallback is the
                // first key in HashMap iteration order, which does not follow insertion order, so
                // the chosen description is not predictable. A null or empty map gives "". A key
                // mapped to null gives null.
                if (aLanguage != null && !aLanguage.isEmpty() && descriptions.containsKey(aLanguage)) {
                    description = descriptions.get(aLanguage);
                } else {
                    Iterator<String> iterator = descriptions.keySet().iterator();
                    if (iterator != null && iterator.hasNext()) {
                        description = descriptions.get(iterator.next());
                    }
                }
            }
            return description;
        }

        /**
         * Returns the URI to playback media stream (Video/AVideo). The format of URI can
         * be HLS, rtp, or UDP.
         *
         * @return Returns the URI of Media stream.
         */
        public String getMediaUri() {
            return mediaUri;
        }

        /**
         * Returns collection of supported resolution sizes as ArrayList.
         *
         * @return collection of supported resolution sizes
         */
        public ArrayList<String> getPosterSizeSelector() {
            return posterSizeSelector;
        }

        /**
         * Returns collection of supported resolution sizes as Dictionary.
         *
         * @return collection of supported resolution sizes
         */
        public Map<String, String> getPosterSizeSelectorMap() {
            return posterSizeSelectorMap;
        }

        /**
         * @return stationId of current station.
         */
        public int getStationId() {
            return stationId;
        }

        /**
         * @return Type of station supported. Refer {@link StationType}
         */
        public StationType getStationType() {
            return stationType;
        }

        /**
         * Returns collection of supported resolution sizes as ArrayList.
         *
         * @return collection of supported resolution sizes
         */
        public ArrayList<String> getSynopsisSizeSelector() {
            return synopsisSizeSelector;
        }

        /**
         * Returns collection of supported resolution sizes as Dictionary.
         *
         * @return collection of supported resolution sizes
         */
        public Map<String, String> getSynopsisSizeSelectorMap() {
            return synopsisSizeSelectorMap;
        }

        /**
         * @param aLang Language ("eng","spn" etc).
         * @return title of station in given language, return the first title available if
         * applied language is not supported by service.
         */
        public String getTitles(String aLang) {
            String title = "";
            if (titles != null) {
                // Same fallback as getDescription. A null, empty or unknown language yields the
                // title under the first key in HashMap iteration order, and a null or empty map
                // yields "".
                if (aLang != null && !aLang.isEmpty() && titles.containsKey(aLang)) {
                    title = titles.get(aLang);
                } else {
                    Iterator<String> iterator = titles.keySet().iterator();
                    if (iterator != null && iterator.hasNext()) {
                        title = titles.get(iterator.next());
                    }
                }
            }
            return title;
        }

        /**
         * @return IsDynamic true for station is dynamic, false for not dynamic
         */
        public boolean isDynamic() {
            return isDynamic;
        }

        /**
         * Set Audio Language supported by Station.
         *
         * @param aAudioLang list of available Audio Languages.
         */
        public void setAudioLang(ArrayList<String> aAudioLang) {
            audioLanguages = aAudioLang;
        }

        /**
         * Set Call sign of station.
         *
         * @param aCallSign value of call sign.
         */
        public void setCallSign(String aCallSign) {
            callSign = aCallSign;
        }

        /**
         * Set description of station with key value pairs.
         *
         * @param aDescription Hash map of key value pairs.
         */
        public void setDescription(HashMap<String, String> aDescription) {
            descriptions = aDescription;
        }

        /**
         * Set station is dynamic or not.
         *
         * @param aIsDynamic true for dynamic station, false for non dynamic station.
         */
        public void setIsDynamic(boolean aIsDynamic) {
            isDynamic = aIsDynamic;
        }

        /**
         * @param aMediaUri media playback URI (Video/AVideo). The format of URI can be
         *                  HLS, rtp, or UDP.
         */
        public void setMediaUri(String aMediaUri) {
            mediaUri = aMediaUri;
        }

        /**
         * setting collection of supported resolution sizes as ArrayList.
         */
        public void setPosterSizeSelector(ArrayList<String> aPosterSizeSelector) {
            posterSizeSelector = aPosterSizeSelector;
        }

        /**
         * setting collection of supported resolution sizes as Map<String, String>.
         */
        public void setPosterSizeSelectorMap(Map<String, String> aPosterSizeSelectorMap) {
            posterSizeSelectorMap = aPosterSizeSelectorMap;
        }

        /**
         * Set station
         *
         * @param aStationId Id of station.
         */
        public void setStationId(int aStationId) {
            stationId = aStationId;
        }

        /**
         * setting Type of station supported.
         */
        public void setStationType(StationType aStationType) {
            stationType = aStationType;
        }

        /**
         * setting collection of supported resolution sizes as ArrayList.
         */
        public void setSynopsisSizeSelector(ArrayList<String> aSynopsisSizeSelector) {
            synopsisSizeSelector = aSynopsisSizeSelector;
        }

        /**
         * setting collection of supported resolution sizes as Map<String, String>.
         */
        public void setSynopsisSizeSelectorMap(Map<String, String> aSynopsisSizeSelectorMap) {
            synopsisSizeSelectorMap = aSynopsisSizeSelectorMap;
        }

        /**
         * Set title of station having same string as hash key.
         *
         * @param aTitles Hash map list of title.
         */
        public void setTitles(HashMap<String, String> aTitles) {
            titles = aTitles;
        }

        @Override
        public String toString() {
            // audioLanguages, titles, descriptions and stationType are dereferenced, so each must
            // be non-null or this throws NullPointerException. The size-selector fields may be
            // null and print as "null".
            return new StringBuilder()
                    .append("StationId: ")
                    .append(stationId)
                    .append(", Call Sign: ")
                    .append(callSign)
                    .append(", Is Dynamic: ")
                    .append(isDynamic)
                    .append(", MediaUri: ")
                    .append(mediaUri)
                    .append(", Audio languages: ")
                    .append(audioLanguages.toString())
                    .append(", Titles: ")
                    .append(titles.toString())
                    .append(", Description: ")
                    .append(descriptions.toString())
                    .append(", Station Type: ")
                    .append(stationType.getStationType())
                    .append(", Poster size selector: ")
                    .append(posterSizeSelector)
                    .append(", Synopsis size selector: ")
                    .append(synopsisSizeSelector)
                    .append(", Poster size selector map: ")
                    .append(posterSizeSelectorMap)
                    .append(", Synopsis size selector map: ")
                    .append(synopsisSizeSelectorMap)
                    .toString();
        }
    }

    /**
     * Interface to communicate signage commissioning status to signaging client.
     */
    public interface CommissioningStatusListener extends Listener {
        /**
         * To communicate status of commissioning status procedure to listener.
         *
         * @param aCommissioningStatus commissioning status.
         */
        void onCommissioningStatusReceived(CommissioningStatus aCommissioningStatus);
    }

    /**
     * Interface to communicate extvMetadata status to signaging client.
     */
    public interface StationStatusListener extends Listener {
        /**
         * To communicate status of extvMetadata to listener.
         *
         * @param aStationStatusBundle Contains key with StationId and value with
         *                             corresponding StationStatus.
         */
        void onStationStatusReceived(Bundle aStationStatusBundle);
    }

    /**
     * Interface to get notification for the updated station listings.
     */
    public interface StationListingChangedListener extends Listener {
        /**
         * To communicate updated station listings to listener.
         */
        void onStationListingChanged();

    }

    /**
     * Interface to get available station info data by asynchronous call
     * {@link ExtvMetadataV1#getAvailableStations(AvailableStationInfoListener)} Implement this
     * interface to get call back {@link #onAvailableStationInfoReceived(List)}.
     */
    public interface AvailableStationInfoListener extends Listener {
        /**
         * To post available station info on UI.
         *
         * @param aStationInfoList List of StationInfo objects.
         */
        void onAvailableStationInfoReceived(List<StationInfo> aStationInfoList);
    }

    /**
     * Interface to get station poster image by asynchronous call
     * {@link ExtvMetadataV1#getStationPosterImage(int, ImageDimension, PosterImageListener)}. Implement
     * this interface API call back {@link #onPosterImageReceived(Bitmap)}.
     */
    public interface PosterImageListener extends Listener {
        /**
         * To set poster image on UI.
         *
         * @param aBmp Bitmap - Poster image.
         */
        void onPosterImageReceived(Bitmap aBmp);
    }

    /**
     * Interface to get image of part of station synopsis by asynchronous call
     * {@link ExtvMetadataV1#getStationSynopsisImage(int, ImageDimension, SynopsisImageListener)}
     * Implement this interface to get call back
     * {@link #onSynopsisImageReceived(Bitmap)}.
     */
    public interface SynopsisImageListener extends Listener {
        /**
         * To post synopsis image on UI.
         *
         * @param aBmp Bitmap - synopsis image.
         */
        void onSynopsisImageReceived(Bitmap aBmp);
    }

    /**
     * Exception carrying an extvMetadata {@link Error}, available from
     * {@link #getError()}.
     */
    public static class ExtvMetadataException extends Exception {

        private Error mError;

        public ExtvMetadataException(Error error) {
            // The message comes from getErrorMessage, so a null error throws NullPointerException
            // here.
            super(Error.getErrorMessage(error));
            mError = error;
        }

        /**
         * @return The "Error" related to the exception.
         */
        public Error getError() {
            return mError;
        }
    }

    /**
     * An asynchronous call to obtain the available stations. Registers
     * {@link ExtvMetadataV1.AvailableStationInfoListener} with the service and receives a
     * callback with the {@link List} of {@link StationInfo} objects when all the stations
     * have been received or with an {@link Error} when error occurs.
     *
     * @param aListener receives the stations or the error.
     */
    public void getAvailableStations(
            AvailableStationInfoListener aListener) {


        // The request is built even with a null listener, so that the error path has a request to
        // report against.
        AvailableStationsRequest request = new AvailableStationsRequest(controller, RequestType.REQUEST_EXTV_METADATA_AVAILABLE_STATIONS, aListener);
        request.availableStationsListener = aListener;
        // A null listener is treated as a missing required field. When the request thread is null,
        // that error is dropped without any notification.
        if (aListener != null) {

            request.executeAsync();
        } else {
            ExtvMetadataThread requestThread = controller.requestThread;
            if (requestThread != null) {
                DataError error = DataError.DATA_ERROR_REQUIRED_FIELD_MISSING;
                requestThread.notifyError(request, error.getErrorId(), error.name());
            }
        }
    }

    /**
     * Returns valid LiveTV url.
     *
     * @param aServiceHost valid hostname.
     * @param aChannelId   valid channelID.
     * @param aShowPlayBar adds the show-channels parameter to the URL.
     * @param aBackUrl     use deep link back URL to return
     * @return valid LiveTV Url, or null if host or channel is missing
     */
    public String getLiveTvUrl(String aServiceHost, String aChannelId, boolean aShowPlayBar, String aBackUrl) {
        String liveTvUrl = null;
        // Returns null when host or channel is null or empty. The flag and the back URL are
        // optional.
        if (aServiceHost == null || aServiceHost.isEmpty() || aChannelId == null || aChannelId.isEmpty()) {
            Log.d("ExtvMetadataV1", "Invalid arguments: hostName and channelID are required.");
        } else {
            String playBar = (aShowPlayBar) ? "showChannels=1&" : "";
            String backUrl = (aBackUrl == null || aBackUrl.isEmpty()) ? "" : "&backurl=" + aBackUrl;
            Log.d("ExtvMetadataV1", "back" + backUrl);
            String urlScheme = "https://" + aServiceHost + "/index.html?" + playBar + "channel=" + aChannelId + backUrl;

            liveTvUrl = urlScheme;
        }
        return liveTvUrl;
    }

    /**
     * An asynchronous call to get image of the stations poster in the Guide.
     * The request is only sent if the image URL for the station is cached; otherwise
     * the listener receives an error.
     * </p>
     * This is just to demonstrate how to use API <strong>getStationPosterImage</strong>
     * for async call below is sample code.
     *
     * <pre>
     * public void getPosterImage() {
     *
     * // Below station id is the user selected station
     * int station_Id = 8;
     * ImageDimension size = new ImageDimension();
     * size.setWidth(0x00000208);
     * size.setHeight(0x000000f6);
     *
     * // get poster image
     *  extvMetadataV1.getStationPosterImage(station_Id, size, getPosterImageListener);
     *
     * }
     * // Call back to get poster image.
     *
     * PosterImageListener getPosterImageListener = new PosterImageListener() {
     *
     *  &#064;Override
     * public void onPosterImageReceived(Bitmap aPosterImageBmp) {
     * //Post poster image on UI
     * }
     *
     *  &#064;Override
     * public void onExtvMetadataError(Error aError) {
     * // Error handling code
     * }
     * };
     * </pre>
     *
     * @param aStationId          user selected station Id.
     * @param aRequestedImageSize image size requested
     * @param aListener           receives the image or the error.
     */
    @ExcludeFromJacocoGeneratedReport
    public void getStationPosterImage(final int aStationId, final ImageDimension aRequestedImageSize, final PosterImageListener aListener) {

        ExtvMetadataController service = controller;
        StationImageCache queryBuilder = service.queryBuilder;
        Log.v("g", "getStationPosterImage().." + aStationId + " , size: " + aRequestedImageSize);
        PosterImageRequest request = new PosterImageRequest(service, RequestType.REQUEST_EXTV_METADATA_POSTER_IMAGE, aListener);
        // Cleared first. On the error path the request carries no size; a size is attached only
        // just before sending.
        request.dimension = null;
        request.listener3 = aListener;
        ImageDimension imgDimension = aRequestedImageSize;
        // A null size becomes an ImageDimension with width and height -1, meaning not set. That
        // default is also used for the cache lookup.
        if (imgDimension == null) {
            imgDimension = new ImageDimension();

        }


        // Integer.MIN_VALUE is the only value treated as "no station". Zero and other negatives
        // count as present.
        boolean isStationIdPresent = aStationId > Integer.MIN_VALUE;
        boolean isStationImagePresent = ImageType.POSTER_IMAGE != null;
        boolean canCheckCacheForImageUrl = ((queryBuilder != null) && isStationIdPresent && isStationImagePresent);
        // The request is sent only when the cache map has an entry for this station and image
        // type, and a URL exists for the dimension. The URL is used only as that check and is not
        // put on the request.
        if (canCheckCacheForImageUrl) {
            StationImageKey stationImageKey = new StationImageKey(aStationId, ImageType.POSTER_IMAGE);
            // The cast assumes stationImageMap is a HashMap. Any other Map type throws
            // ClassCastException.
            HashMap<?, ?> stationImage = (HashMap<?, ?>) queryBuilder.target;
            boolean stationImageAvaliableOnCache = stationImage != null && stationImage.containsKey(stationImageKey);
            if (stationImageAvaliableOnCache) {
                String imgUrl = queryBuilder.getFromCache(aStationId, ImageType.POSTER_IMAGE, imgDimension);
                if (imgUrl != null) {
                    if (isStationIdPresent) {
                        request.stationId = aStationId;
                    }
                    request.dimension = imgDimension;
                    request.executeAsync();
                    return;
                }
            }
        }
        // Every failure reports DATA_ERROR_UNKNOWN_ERROR: null queryBuilder, Integer.MIN_VALUE id,
        // no cache entry, or no URL for the size. It is never DATA_ERROR_REQUIRED_FIELD_MISSING.
        ExtvMetadataThread requestThread = service.requestThread;
        DataError error = DataError.DATA_ERROR_UNKNOWN_ERROR;
        requestThread.notifyError(request, error.getErrorId(), error.name());
        return;
    }

    /**
     * An asynchronous call to obtain station status. Registers
     * {@link ExtvMetadataV1.StationStatusListener} with the service and receives a
     * callback with the {@link Bundle} containing the status of requested station
     * or with an {@link Error} when an error has occurred.
     * </p>
     * <pre>
     *
     * This is just to demonstrate how to use API <strong>getStationStatus</strong>
     * &lt;br&gt;for async call below is sample code.
     *
     * public void getStationStatus(){
     *
     * // Below station id is the user selected station
     *
     *  int station_Id=8;
     *
     *  extvMetadataV1.getStationStatus(station_Id, getStationStatusListener);
     * }
     *
     *
     * //Callback to handle data received
     * StationStatusListener getStationStatusListener=new StationStatusListener() {
     *
     * &#064;Override
     * public void onStationStatusReceived(Bundle aStationStatusBundle) {
     *
     * Log.d(TAG, "Station status");
     * }
     *
     *  &#064;Override
     * public void onExtvMetadataError(Error aError) {
     * Log.e(TAG, "Get Station Status encountered an error: "+aError);
     * }
     * };
     *
     * </pre>
     *
     * @param aStationId user selected station Id.
     * @param aListener  to deliver data to Ux Interface.
     */
    public void getStationStatus(final int aStationId, StationStatusListener aListener) {

        ExtvMetadataController service = controller;
        StationStatusRequest request = new StationStatusRequest(service, RequestType.REQUEST_EXTV_METADATA_STATION_STATUS, aListener);
        request.stationStatusListener = aListener;
        // For Integer.MIN_VALUE, stationId keeps its default. The request is then not sent in any
        // case, because the check below fails.
        if (aStationId > Integer.MIN_VALUE) {
            request.stationId = aStationId;
        }
        // Both a listener and a station id other than Integer.MIN_VALUE are required. Otherwise
        // DATA_ERROR_REQUIRED_FIELD_MISSING is reported, and it is dropped when the request thread
        // is null.
        if (aListener != null && aStationId > Integer.MIN_VALUE) {
            request.executeAsync();
        } else {
            ExtvMetadataThread requestThread = service.requestThread;
            if (requestThread != null) {
                DataError error = DataError.DATA_ERROR_REQUIRED_FIELD_MISSING;
                requestThread.notifyError(request, error.getErrorId(), error.name());
            }
        }
    }

    /**
     * An asynchronous call the image of part of station synopsis shown on the guide.
     * The request is only sent if the image URL for the station is cached; otherwise
     * the listener receives an error.
     * </p>
     * <pre>
     * This is just to demonstrate how to use API <strong>getStationSynopsisImage</strong>
     * &lt;br&gt;for async call below is sample code.
     *
     * public void getStationSynopsisImage(){
     *
     * // Below station id is the user selected station
     *
     * int station_Id=8;
     *
     * ImageDimension size=new ImageDimension();
     * size.setWidth(520); //Set your requires
     * size.setHeight(246); //Set your requires
     *
     * // get synopsis image
     * extvMetadataV1.getStationSynopsisImage(station_Id, size, getStationSynopsisImageListener);
     * }
     *
     * //Callback to handle data received
     * SynopsisImageListener getStationSynopsisImageListener = new SynopsisImageListener() {
     *
     * &#064;Override
     * public void onSynopsisImageReceived(Bitmap aSynopsisImageBmp){
     * Log.d(TAG, "Synopsis image");
     * }
     *
     * &#064;Override
     * public void onExtvMetadataError(Error aError){
     * Log.e(TAG, "Get station Synopsis Image encountered an error: "+aError);
     * }
     * };
     *
     * </pre>
     *
     * @param aStationId          user selected station Id.
     * @param aRequestedImageSize image size requested
     * @param aListener           receives the image or the error.
     */
    @ExcludeFromJacocoGeneratedReport
    public void getStationSynopsisImage(final int aStationId, final ImageDimension aRequestedImageSize, final SynopsisImageListener aListener) {

        ExtvMetadataController service = controller;
        StationImageCache queryBuilder = service.queryBuilder;
        Log.v("g", "getStationSynopsisImage().." + aStationId + " , size: " + aRequestedImageSize);
        SynopsisImageRequest request = new SynopsisImageRequest(service, RequestType.REQUEST_EXTV_METADATA_SYNOPSIS_IMAGE, aListener);
        request.dimension = null;
        request.listener2 = aListener;
        ImageDimension imgDimension = aRequestedImageSize;
        if (imgDimension == null) {
            imgDimension = new ImageDimension();
        }
        // Same gate as getStationPosterImage: Integer.MIN_VALUE means no station, and a cache miss
        // or missing URL reports DATA_ERROR_UNKNOWN_ERROR.
        boolean isStationIdPresent = aStationId > Integer.MIN_VALUE;
        boolean isStationImagePresent = ImageType.SYNOPSIS_IMAGE != null;
        boolean canCheckCacheForImageUrl = ((queryBuilder != null) && isStationIdPresent && isStationImagePresent);
        if (canCheckCacheForImageUrl) {
            StationImageKey stationImageKey = new StationImageKey(aStationId, ImageType.SYNOPSIS_IMAGE);
            HashMap<?, ?> stationImage = (HashMap<?, ?>) queryBuilder.target;
            boolean stationImageAvaliableOnCache = stationImage != null && stationImage.containsKey(stationImageKey);
            if (stationImageAvaliableOnCache) {
                String imgUrl = queryBuilder.getFromCache(aStationId, ImageType.SYNOPSIS_IMAGE, imgDimension);
                if (imgUrl != null) {
                    request.stationId = aStationId;
                    request.dimension = imgDimension;
                    request.executeAsync();
                    return;
                }
            }
        }

        ExtvMetadataThread requestThread = service.requestThread;
        DataError error = DataError.DATA_ERROR_UNKNOWN_ERROR;
        requestThread.notifyError(request, error.getErrorId(), error.name());
        return;


    }

    /**
     * Registers for listener which notifies application if there is any change in
     * station listings.
     */
    public void setStationListingChangedListener(StationListingChangedListener aListener) {

        // StationListingNotifier reads this field each time it runs, so a replacement applies to
        // later notifications and null stops them.
        controller.stationListingListener = aListener;
    }

    /**
     * Creates an instance of ExtvMetadata. Name of the service to be used that is
     * represented by an instance of {@link InFlightServices} in an invocation of
     * {@link InFlight#checkCompatibility(Context, String, String, IInFlightCallback)}.
     * The callback is notified once the commissioning status has been requested.
     *
     * @param aContext          Current ApplicationContext.
     * @param aInitServiceCb    callback notified about the service initialization status.
     * @param aInFlightInstance InFlight instance.
     */
    public static void initService(
            Context aContext,
            IInFlightCallback aInitServiceCb,
            InFlight aInFlightInstance) {

        String serviceName = InFlightServices.EXTV_METADATA_V1_SERVICE.getServiceName();
        InFlight inFlightInstance = aInFlightInstance;
        if (inFlightInstance == null) {
            inFlightInstance = new InFlight();
        }

        // When the check fails, no controller, thread or service binding is created.
        if (!inFlightInstance.checkCompatibility(aContext, serviceName, ExtvMetadataV1.SDK_VERSION, aInitServiceCb)) {
            return;
        }

        ExtvMetadataV1 extvMetadata = new ExtvMetadataV1();
        // Bindings use the application context, so they are not tied to the lifecycle of the
        // context the caller passed.
        Context applicationContext = aContext.getApplicationContext();

        ExtvMetadataController controller = new ExtvMetadataController();
        controller.clientId = controller.hashCode();

        IfeDataServiceConnection dataServiceConnection = new IfeDataServiceConnection(controller);
        controller.dataConnection = dataServiceConnection;
        IfeRemoteServiceConnection conn = new IfeRemoteServiceConnection(controller);
        // pendingMessages must exist before start(), because RequestBase.cancel queues into it
        // while requestHandler is still null.
        ExtvMetadataThread requestThread = new ExtvMetadataThread("g" + ".HandlerThread", 10);
        requestThread.dataConnection = dataServiceConnection;
        requestThread.pendingMessages = new ArrayList<>();
        controller.requestThread = requestThread;
        requestThread.start();

        // executeAsync adds to pendingRequests while the data service is not connected. Both
        // collections must therefore exist before the commissioning request below is executed.
        controller.pendingRequests = new ArrayList<>();
        controller.requestsById = new HashMap<>();
        controller.queryBuilder = StationImageCache.getSharedCache();

        long uiThreadId = -1;
        long mainThreadId = Thread.currentThread().getId();

        if (mainThreadId != uiThreadId) {
            // new Handler() binds to the calling thread's Looper and throws if that thread has
            // none. initService therefore has to run on a Looper thread, such as the main thread.
            controller.handler = new Handler();
            Thread.currentThread().getId();
        }
        ServiceUtil serviceUtil = new ServiceUtil(applicationContext);

        serviceUtil.bindToIfeService(conn, Context.BIND_AUTO_CREATE | Context.BIND_ABOVE_CLIENT | Context.BIND_IMPORTANT);
        // The same dataServiceConnection object is held by the controller and the request thread,
        // so both see the connection once it is made.
        serviceUtil.bindToIfeDataService("catalog", dataServiceConnection);

        // Assigned before the commissioning request, so the instance handed to InitStatusListener
        // is ready for use when its callback fires.
        extvMetadata.controller = controller;

        InitStatusListener initStatusListener = new InitStatusListener();
        initStatusListener.callback = aInitServiceCb;
        initStatusListener.service = extvMetadata;
        initStatusListener.serviceName = serviceName;

        Log.v("g", "getCommissioningStatus()..");
        // This must be the last step, because everything it relies on is now set up. Its result
        // goes to InitStatusListener, which holds the application callback and this instance.
        CommissioningStatusRequest request =
                new CommissioningStatusRequest(controller, RequestType.REQUEST_EXTV_METADATA_COMMISSIONING_STATUS, initStatusListener);
        request.statusListener = initStatusListener;
        request.executeAsync();
    }

    /**
     * Only logs. It has no cleanup work.
     */
    @Override
    public void finalize() throws Throwable {
        super.finalize();
        Log.v("ExtvMetadataV1", "finalize()");
    }
}
