package aero.panasonic.inflight.services.metadata.v2;

import aero.panasonic.inflight.services.IInFlightCallback;
import aero.panasonic.inflight.services.InFlight;
import aero.panasonic.inflight.services.InFlightServices;
import aero.panasonic.inflight.services.metadata.FlightIdentifierAttrs;
import aero.panasonic.inflight.services.metadata.MediaType;
import aero.panasonic.inflight.services.metadata.SearchFieldAttrs;
import aero.panasonic.inflight.services.utils.ServiceUtil;
import aero.panasonic.inflight.services.utils.Utils;

import android.content.Context;

import java.util.Set;

/**
 * <p>
 * The ground Metadata service gives applications access to media metadata.
 * When the application does not run on a seatback device, the service is put in offline mode.
 * </p>
 */
public class GroundMetadata extends Metadata {

    /**
     * Passed as this SDK's version to checkCompatibility in initService. No service is built when
     * that check fails.
     */
    public static final String SDK_VERSION = "04.37.00.0";

    public GroundMetadata(Context appContext, boolean debugMode) {
        super(appContext, debugMode);
    }

    // region Set methods

    /**
     * <p>
     * Sets the language for the metadata.
     * </p>
     * @param lang Shall be the ISO 639-3 language code.
     */
    @Override
    public void setLanguage(String lang) {
        super.setLanguage(lang);
    }

    /**
     * <p>
     * Sets the Seat Class for the metadata.
     * </p>
     * @param seatClass Passenger's seat class.
     */
    @Override
    public void setSeatClass(String seatClass) {
        super.setSeatClass(seatClass);
    }

    /**
     * <p>
     * Sets the Frequent Flier Tier for the metadata.
     * </p>
     * @param rating Frequent Flier Tier.
     */
    @Override
    public void setFrequentFlierTier(String rating) {
        // This property is not used in GroundMetadata.
    }

    // endregion

    // region Asynchronous interfaces

    /**
     * <p>
     * Obtains media metadata based on a text search.
     * </p>
     * @param pattern Text to search for.
     * @param language Language of the pattern.
     * @param type Media type to search for.
     * @param seatClass Passenger's seat class.
     * @param advanced Advanced search flag.
     * @param requestedFields Set of media metadata fields requested.
     * @param listener callback interface to notify the corresponding response received.
     * @return a RequestMediaSearchByText instance.
     */
    @Override
    public RequestMediaSearchByText searchMediaByText(String pattern, String language, MediaType type, String seatClass, boolean advanced, Set<String> requestedFields, OnMediaItemListReceivedListener listener) {
        return super.searchMediaByText(pattern, language, type, seatClass, advanced, requestedFields, listener);
    }

    /**
     * <p>
     * Stores the flight identifier attributes in the controller.
     * </p>
     * @param flightIdentifierAttrs Set of the flight identifier flight attributes.
     * @return <code>true</code> if the attributes are not null and available, otherwise <code>false</code>.
     */
    public boolean setFlightIdentifierAttributes(final FlightIdentifierAttrs flightIdentifierAttrs) {
        // A null argument leaves the controller's current attributes in place.
        if (flightIdentifierAttrs != null) {
            // Attributes are stored even when not available, so later requests see them whatever
            // this method returns.
            mController.flightIdentifierAttrs = flightIdentifierAttrs;
            // The return value reports availability only. A false result does not mean nothing was
            // stored.
            if (flightIdentifierAttrs.isAvailable()) {
                return true;
            }
        }
        return false;
    }

    /**
     * <p>
     * Obtain a list of media items based on a search of a metadata field.
     * </p>
     * @param searchFieldAttrs Set of metadata fields used as the search criteria
     * @param requestedFields Set of media metadata field names to include in the response.
     * @param listener callback interface to notify the corresponding response received.
     * @return a RequestMediaSearchByField instance.
     */
    @Override
    public RequestMediaSearchByField searchMediaByField(SearchFieldAttrs searchFieldAttrs, Set<String> requestedFields, OnMediaItemListReceivedListener listener) {
        return super.searchMediaByField(searchFieldAttrs, requestedFields, listener);
    }

    /**
     * <p>
     * Obtains the child media of an aggregate media item.
     * </p>
     * @param aggregateMediaUri The URI of a media object previously found by metadata request.
     * @param requestedFields Set of media metadata field names to include in the response.
     * @param listener callback interface to notify the corresponding response received.
     *
     * @return a RequestMediaAggregate instance.
     */
    @Override
    public RequestMediaAggregate getChildMediaByAggregateMediaUri(String aggregateMediaUri, Set<String> requestedFields, OnMediaItemListReceivedListener listener) {
        return super.getChildMediaByAggregateMediaUri(aggregateMediaUri, requestedFields, listener);
    }

    /**
     * <p>
     * Obtain media metadata based on the media uri. The media uri is validated first.
     * </p>
     * @param mediaUri Media Uri to search for.
     * @param requestedFields Set of media field names being requested.
     * @param listener callback interface to notify the corresponding response received.
     *
     * @return a RequestMediaMetadata instance.
     */
    @Override
    public RequestMediaMetadata getMediaMetadataByMediaUri(String mediaUri, Set<String> requestedFields, OnMediaItemReceivedListener listener) throws NullPointerException, IllegalArgumentException {
        // Validation runs before delegating, so a rejected URI never produces a request.
        Utils.validateMediaUri(mediaUri);
        return super.getMediaMetadataByMediaUri(mediaUri, requestedFields, listener);
    }

    /**
     * <p>
     * Obtains the categories associated with a category ID.
     * </p>
     * @param categoryId ID String of a category.
     * @param listener callback interface to notify the corresponding response received.
     */
    @Override
    public RequestCategory getCategoriesWithRootCategory(String categoryId, String seatClass, OnCategoryListReceivedListener listener) {
        return super.getCategoriesWithRootCategory(categoryId, seatClass, listener);
    }

    /**
     * <p>
     * Obtains the media associated with a category ID.
     * </p>
     * @param categoryId ID String of a category.
     * @param language The language of the media that should be returned.
     * @param requestedFields Optional parameter to request specific metadata that should be returned.
     * @param listener callback interface to notify the corresponding response received.
     */
    @Override
    public RequestCategoryMedia getCategoryMediaByCategoryId(String categoryId, String language, Set<String> requestedFields, OnMediaItemListReceivedListener listener) {
        return super.getCategoryMediaByCategoryId(categoryId, language, requestedFields, listener);
    }

    // endregion

    public static void initService(
            final Context context,
            final IInFlightCallback callback,
            final InFlight inFlight) {

        final InFlightServices groundMetadataService = InFlightServices.GND_METADATA_V1_SERVICE;
        final String serviceName = groundMetadataService.getServiceName();
        // A null inFlight is replaced by a fresh InFlight, which is used only for the
        // compatibility check.
        InFlight lInFlight = (null != inFlight ? inFlight : new InFlight());

        // Compatibility check.
        if (!lInFlight.checkCompatibility(context, serviceName, SDK_VERSION, callback)) {
            // On failure this method returns without building a service or calling
            // onInitServiceComplete.
            return;
        }

        // Off a seatback device the service runs in debug mode. Both this flag and the
        // controller's offline flag come from the same seatback check.
        final GroundMetadata service = new GroundMetadata(context, !ServiceUtil.isOnSeatback(context));
        // The offline flag is sent with every registration and request in
        // MetadataServiceConnection, so it must be set before the first request.
        service.mController.offline = !ServiceUtil.isOnSeatback(context);
        // With a null callback the service is still built, but nobody receives it.
        if (null != callback) {
            callback.onInitServiceComplete(service, serviceName);
        }
    }
}
