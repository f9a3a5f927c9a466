/*
 * Request for one station's poster image at a given dimension. The outgoing parcel carries the
 * station id and an image URL looked up in the shared StationImageCache. The reply's
 * "data_response" bitmap is posted to listener3 through a PosterImageNotifier. There is no JSON to
 * parse, so parsingJson returns null.
 */
package aero.panasonic.inflight.services.extvmetadata;

import aero.panasonic.inflight.services.ifedataservice.aidl.ExtvMetadataRequestParcelable;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.RequestType;

import android.graphics.Bitmap;
import android.os.Bundle;

public final class PosterImageRequest extends RequestBase {

    public ExtvMetadataV1.PosterImageListener listener3;

    public int stationId;

    public ImageDimension dimension;

    public PosterImageRequest(ExtvMetadataController controller, RequestType requestType, ExtvMetadataV1.Listener listener) {
        super(controller, requestType, listener);
    }

    @Override
    public final Object parsingJson(String json) {
        return null;
    }

    @Override
    public final void onExtvMetadataReceived(Bundle data) {
        Log.v("n", "onExtvMetadataReceived for Commissioning status: " + data);
        if (data.containsKey("data_response")) {
            Bitmap posterImage = (Bitmap)data.getParcelable("data_response");
            PosterImageNotifier notifyImageData = new PosterImageNotifier();
            notifyImageData.request = this;
            notifyImageData.image = posterImage;
            this.post((Runnable)notifyImageData);
        } else {
            // A reply without the bitmap key goes to the base error path with no specific error
            // value.
            super.onExtvMetadataError(null);
        }

    }

    @Override
    public final ExtvMetadataRequestParcelable toExtvMetadataRequestParcelable() {
        // Looked up when the parcel is built, so the URL reflects the cache contents at send time.
        String imageUrl = StationImageCache.getSharedCache().getFromCache(stationId, ImageType.POSTER_IMAGE, dimension);
        return new ExtvMetadataRequestParcelable(RequestType.REQUEST_EXTV_METADATA_POSTER_IMAGE, stationId, imageUrl);
    }

}
