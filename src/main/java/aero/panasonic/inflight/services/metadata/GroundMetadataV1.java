/*
 * Ground-side metadata service built on MetadataV1. initService runs the SDK compatibility check
 * and, only if it passes, creates the instance and hands it to the caller through
 * onInitServiceComplete. The instance runs offline whenever the device is not on a seatback, and
 * the controller's offline flag is set to match. Most request methods pass straight to the
 * superclass. The exceptions are that advanced text search goes directly to the controller, media
 * metadata lookups validate the URI first, the flight identifier is stored on the shared
 * controller, and an empty frequent flier tier is ignored.
 */
package aero.panasonic.inflight.services.metadata;

import aero.panasonic.inflight.services.IInFlightCallback;
import aero.panasonic.inflight.services.InFlight;
import aero.panasonic.inflight.services.InFlightServices;
import aero.panasonic.inflight.services.utils.ServiceUtil;
import aero.panasonic.inflight.services.utils.Utils;

import android.content.Context;

public final class GroundMetadataV1 extends MetadataV1 {
    /**
     * Version string passed to checkCompatibility along with the service name.
     */
    public static final String SDK_VERSION = "04.37.00.0";

    public GroundMetadataV1(Context context, boolean offline) {
        super(context, offline);
    }

    public static void initService(Context context, IInFlightCallback iInFlightCallback, InFlight inFlight) {
        // A null InFlight is replaced by a fresh one, so callers can omit it.
        InFlight inFlight2 = inFlight == null ? new InFlight() : inFlight;
        String serviceName = InFlightServices.GND_METADATA_V1_SERVICE.getServiceName();
        if (inFlight2.checkCompatibility(context, serviceName, SDK_VERSION, iInFlightCallback)) {
            // The offline argument is true exactly when the device is not on a seatback.
            GroundMetadataV1 groundMetadataV1 = new GroundMetadataV1(context, ServiceUtil.isOnSeatback(context) ? false : true);
            // The controller's own offline flag is set to the same value, so both views agree
            // after construction.
            groundMetadataV1.mController.offline = !ServiceUtil.isOnSeatback(context);
            // With a null callback the service is still created, but it is not returned to anyone.
            if (iInFlightCallback != null) {
                iInFlightCallback.onInitServiceComplete(groundMetadataV1, serviceName);
            }
        }
    }

    @Override
    public RequestMediaSearchByText advancedMediaSearchByText(AdvancedTextSearchAttrs advancedTextSearchAttrs, MetadataV1.MediaSearchResponseListener mediaSearchResponseListener) {
        // Skips the superclass and builds the request directly on the controller.
        return this.mController.createMediaSearchByText(advancedTextSearchAttrs, mediaSearchResponseListener);
    }

    @Override
    public RequestCategory getCategoriesWithRootCategory(String seatClass, String rootCategory, MetadataV1.CategoryResponseListener categoryResponseListener) {
        return super.getCategoriesWithRootCategory(seatClass, rootCategory, categoryResponseListener);
    }

    @Override
    public RequestCategoryMedia getCategoryMediaByCategoryId(String categoryId, String seatClass, MetadataV1.CategoryMediaResponseListener categoryMediaResponseListener) {
        return super.getCategoryMediaByCategoryId(categoryId, seatClass, categoryMediaResponseListener);
    }

    @Override
    public RequestMediaAggregate getChildMediaByAggregateMediaUri(String mediaUri, MetadataV1.MediaAggregateResponseListener mediaAggregateResponseListener) {
        return super.getChildMediaByAggregateMediaUri(mediaUri, mediaAggregateResponseListener);
    }

    @Override
    public RequestMediaMetaImage getMediaMetaImageByImageUri(String imageUri, MetadataV1.MediaMetaImageResponseListener mediaMetaImageResponseListener) {
        return super.getMediaMetaImageByImageUri(imageUri, mediaMetaImageResponseListener);
    }

    @Override
    public RequestMediaMetadata getMediaMetadataByMediaUri(String mediaUri, MetadataV1.MediaMetadataResponseListener mediaMetadataResponseListener) throws NullPointerException, IllegalArgumentException {
        // Validation runs before delegation, so a null or malformed URI throws here and no request
        // is created.
        Utils.validateMediaUri(mediaUri);
        return super.getMediaMetadataByMediaUri(mediaUri, mediaMetadataResponseListener);
    }

    /**
     * The attributes are stored on the controller even when incomplete, so later requests use them
     * either way. The return value is only isAvailable(), and a null argument keeps the previous
     * attributes and returns false.
     */
    public boolean setFlightIdentifierAttributes(FlightIdentifierAttrs flightIdentifierAttrs) {
        MetadataClient controller = this.mController;
        if (flightIdentifierAttrs != null) {
            controller.flightIdentifier = flightIdentifierAttrs;
            if (flightIdentifierAttrs.isAvailable()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setFrequentFlierTier(String frequentFlierTier) {
        // A null or empty tier is ignored and any tier set earlier stays in effect.
        if (frequentFlierTier == null || frequentFlierTier.isEmpty()) {
            return;
        }
        super.setFrequentFlierTier(frequentFlierTier);
    }

    @Override
    public RequestMediaSearchByField searchMediaByField(SearchFieldAttrs searchFieldAttrs, MetadataV1.MediaSearchByFieldResponseListener mediaSearchByFieldResponseListener) {
        return super.searchMediaByField(searchFieldAttrs, mediaSearchByFieldResponseListener);
    }

    @Override
    public RequestMediaSearchByText searchMediaByText(String searchText, String seatClass, MediaType mediaType, String lang, boolean match, MetadataV1.MediaSearchResponseListener mediaSearchResponseListener) {
        return super.searchMediaByText(searchText, seatClass, mediaType, lang, match, mediaSearchResponseListener);
    }
}
