/*
 * Builds the GET URL for a media metadata list request from a MetadataRequestParcelable.
 * getRequestPath first rebuilds a fixed base path by shifting each char of an encoded array and
 * rotating the result. It does this under LocationUtils' lock because that class's index and shift
 * are static. It then appends a query string from the request's filter, joining URI lists with the
 * base class's getMediaUrisAsString and adding the grd_ flight parameters only in ground mode.
 * setMetadataRequestParcelable can swap the request, which changes what the next path build reads.
 */
package aero.panasonic.inflight.services.optimizedmetadata.request;

import strings.LocationUtils;

import aero.panasonic.inflight.services.ifedataservice.aidl.MetadataFilterParcelable;
import aero.panasonic.inflight.services.ifedataservice.aidl.MetadataRequestParcelable;
import aero.panasonic.inflight.services.utils.Log;

import android.os.SystemClock;
import android.view.ViewConfiguration;
import com.android.volley.Request;

public class GetMediaMetadataListRequest extends MetadataBaseRequest {
    /**
     * The source of every query parameter. It is read on each getRequestPath call, so replacing it
     * later changes the URLs built afterwards.
     */
    public MetadataRequestParcelable metadataRequest;

    /**
     * Creates a new instance of {@link GetMediaMetadataListRequest}
     * @param metadataRequest a Metadata request
     * @param groundMode Draw true to indicate Ground, false for airmode
     */
    public GetMediaMetadataListRequest(MetadataRequestParcelable metadataRequest, boolean groundMode) {
        // The implicit base constructor has already run at this point, so the response listener is
        // registered and the empty parent URI list and batch maps already exist.
        this.metadataRequest = metadataRequest;
        // This is assigned after the base constructor's setGroundMode call, so that call saw the
        // field's earlier value. getRequestPath reads this field to decide on the grd_ parameters.
        this.mGroundMode = groundMode;
    }

    /**
     * To get the metadataRequest param that was passed in the constructor
     * @return this.metadataRequest
     */
    public MetadataRequestParcelable getMetadataRequestParcelable() {
        return this.metadataRequest;
    }

    @Override
    public int getMethod() {
        return Request.Method.GET;
    }

    @Override
    public String getRequestPath() {
        StringBuilder builder = new StringBuilder();

        // Decodes the base request path
        long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
        // The length is 51 minus the sign of (thread time + 1). Any time above -1 gives 50,
        // exactly -1 gives 51, and anything below gives 52.
        int length = 51 - (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1);
        // When the ViewConfiguration values are below 65536, the >>16 terms are 0, which gives
        // rotation 42 and charOffset 198.
        int rotation = (ViewConfiguration.getFadingEdgeLength() >> 16) + 42;
        int charOffset = (ViewConfiguration.getTapTimeout() >> 16) + 198;
        char[] encoded = ""
                .toCharArray();
        String basePath;
        // LocationUtils.index and shift are static, so the decode holds the lock for the whole
        // pass, including the rotation.
        synchronized (LocationUtils.lock) {
            char[] decoded = new char[length];
            LocationUtils.index = 0;
            while (true) {
                int index = LocationUtils.index;
                if (index >= length) {
                    break;
                }
                // Each char becomes encoded + charOffset - 100 in char arithmetic, wrapping modulo
                // 65536. With charOffset 198 that is encoded + 98.
                decoded[index] = (char) ((decoded[index] = (char) (encoded[index] + charOffset)) - 100);
                index++;
                LocationUtils.index = index;
            }
            // Rotates the buffer left by shift. With length 50 and shift 42, chars 42 to 49 move
            // to the front and chars 0 to 41 follow them.
            if (rotation > 0) {
                LocationUtils.shift = rotation;
                char[] copy = new char[length];
                System.arraycopy(decoded, 0, copy, 0, length);
                int shift = LocationUtils.shift;
                // The first copy moves the old prefix to the end, and the second fills the front
                // from position shift onward. Both copies read from the saved copy, so they don't
                // overwrite each other's input.
                System.arraycopy(copy, 0, decoded, length - shift, shift);
                int currentShift = LocationUtils.shift;
                System.arraycopy(copy, currentShift, decoded, 0, length - currentShift);
            }
            basePath = new String(decoded);
        }
        builder.append(basePath.intern());

        StringBuilder bodyBuilder = new StringBuilder();

        // Without a request or a filter, the base path is returned alone.
        if( metadataRequest != null && metadataRequest.getMetadataFilterParcelable() != null) {
            MetadataFilterParcelable sourceRequest = metadataRequest.getMetadataFilterParcelable();

            if (sourceRequest.getMediaUri() != null && !sourceRequest.getMediaUri().isEmpty()) {
                // The builder starts empty, so the first parameter added gets '?' and each later
                // one gets '&'.
                bodyBuilder.append((bodyBuilder.length() == 0) ? "?" : "&");
                bodyBuilder.append("mid_list=");
                // Here mid_list comes from the filter's own URI list, whereas the batched subclass
                // uses its constructor list.
                bodyBuilder.append(getMediaUrisAsString(sourceRequest.getMediaUriList()));
            }

            if (sourceRequest.getParentMediaUri() != null && !sourceRequest.getParentMediaUri().isEmpty()) {
                bodyBuilder.append((bodyBuilder.length() == 0) ? "?" : "&");
                bodyBuilder.append("parent_mid_list=");
                bodyBuilder.append(getMediaUrisAsString(sourceRequest.getParentMediaUriList()));
            }

            if (sourceRequest.getLang() != null && !sourceRequest.getLang().isEmpty()) {
                bodyBuilder.append((bodyBuilder.length() == 0) ? "?" : "&");
                bodyBuilder.append("lang=");
                bodyBuilder.append(sourceRequest.getLang());
            }

            if (sourceRequest.getRequestedFields() != null && !sourceRequest.getRequestedFields().isEmpty()) {
                bodyBuilder.append((bodyBuilder.length() == 0) ? "?" : "&");
                bodyBuilder.append("requested_fields=");
                bodyBuilder.append(sourceRequest.getRequestedFields());
            }

            if (sourceRequest.getSeatClass() != null && !sourceRequest.getSeatClass().isEmpty()) {
                bodyBuilder.append((bodyBuilder.length() == 0) ? "?" : "&");
                bodyBuilder.append("seat_class=");
                bodyBuilder.append(sourceRequest.getSeatClass());
            }

            if (sourceRequest.getFrequentFlierTier() != null && !sourceRequest.getFrequentFlierTier().isEmpty()) {
                bodyBuilder.append((bodyBuilder.length() == 0) ? "?" : "&");
                bodyBuilder.append("frequent_flyer_tier=");
                bodyBuilder.append(sourceRequest.getFrequentFlierTier());
            }

            // The ground-only parameters follow the common ones, and each is added only when it is
            // non-null and non-empty.
            if ( mGroundMode ) {
                if (sourceRequest.getGrdFlightNumber() != null && !sourceRequest.getGrdFlightNumber().isEmpty()) {
                    bodyBuilder.append((bodyBuilder.length() == 0) ? "?" : "&");
                    bodyBuilder.append("grd_flight_number=");
                    bodyBuilder.append(sourceRequest.getGrdFlightNumber());
                }
                if (sourceRequest.getGrdOrigin() != null && !sourceRequest.getGrdOrigin().isEmpty()) {
                    bodyBuilder.append((bodyBuilder.length() == 0) ? "?" : "&");
                    bodyBuilder.append("grd_origin=");
                    bodyBuilder.append(sourceRequest.getGrdOrigin());
                }
                if (sourceRequest.getGrdDestination() != null && !sourceRequest.getGrdDestination().isEmpty()) {
                    bodyBuilder.append((bodyBuilder.length() == 0) ? "?" : "&");
                    bodyBuilder.append("grd_destination=");
                    bodyBuilder.append(sourceRequest.getGrdDestination());
                }
                if (sourceRequest.getGrdTravelDate() != null && !sourceRequest.getGrdTravelDate().isEmpty()) {
                    bodyBuilder.append((bodyBuilder.length() == 0) ? "?" : "&");
                    bodyBuilder.append("grd_travel_date=");
                    bodyBuilder.append(sourceRequest.getGrdTravelDate());
                }
                if (sourceRequest.getGrdTailNumber() != null && !sourceRequest.getGrdTailNumber().isEmpty()) {
                    bodyBuilder.append((bodyBuilder.length() == 0) ? "?" : "&");
                    bodyBuilder.append("grd_tail_number=");
                    bodyBuilder.append(sourceRequest.getGrdTailNumber());
                }
                if (sourceRequest.getGrdAircraftType() != null && !sourceRequest.getGrdAircraftType().isEmpty()) {
                    bodyBuilder.append((bodyBuilder.length() == 0) ? "?" : "&");
                    bodyBuilder.append("grd_aircraft_type=");
                    bodyBuilder.append(sourceRequest.getGrdAircraftType());
                }
            }
        }
        // An empty builder adds nothing, leaving just the base path.
        builder.append(bodyBuilder.toString());

        Log.v("GetMediaMetadataListRequest", "The Request URL is: " + builder);

        return builder.toString();
    }

    /**
     * To set the metadataRequest param that was passed in the constructor
     * @param metadataRequest metadataRequestParcelable to which this.metadataRequest has to be set
     */
    public void setMetadataRequestParcelable(MetadataRequestParcelable metadataRequest) {
        // This only affects URLs built after the call. The batched subclass's separate final
        // requestParcelable field keeps the object it was constructed with.
        this.metadataRequest = metadataRequest;
    }
}
