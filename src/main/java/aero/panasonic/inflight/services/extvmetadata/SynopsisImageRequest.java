/*
 * Request for one station's synopsis image at a given dimension, built like the poster request but
 * with the synopsis image type. The parcel pairs the station id with the URL found in the shared
 * StationImageCache for that station, type and dimension. The reply's "data_response" bitmap is
 * posted to listener2 through a SynopsisImageNotifier. With no JSON content, parsingJson returns
 * null.
 */
package aero.panasonic.inflight.services.extvmetadata;

import aero.panasonic.inflight.services.ifedataservice.aidl.ExtvMetadataRequestParcelable;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.RequestType;

import android.graphics.Bitmap;
import android.os.Bundle;

public final class SynopsisImageRequest extends RequestBase {

    /**
     * Must be set before the reply arrives, since the notifier calls it without a null check.
     */
    public ExtvMetadataV1.SynopsisImageListener listener2;

    public int stationId;

    public ImageDimension dimension;

    public SynopsisImageRequest(ExtvMetadataController controller,
                                RequestType requestType,
                                ExtvMetadataV1.Listener listener) {
        super(controller, requestType, listener);
    }

    @Override
    public final Object parsingJson(String json) {
        return null;
    }

    @Override
    public final void onExtvMetadataReceived(Bundle data) {
        Log.v("l", "onExtvMetadataReceived for Synopsis image: " + data);
        if (data.containsKey("data_response")) {
            Bitmap synopsisImage = (Bitmap)data.getParcelable("data_response");
            SynopsisImageNotifier notifyImageData = new SynopsisImageNotifier();
            notifyImageData.request = this;
            notifyImageData.image = synopsisImage;
            this.post((Runnable)notifyImageData);
        } else {
            // A missing bitmap key is reported through the base error path with a null error.
            super.onExtvMetadataError(null);
        }

    }

    @Override
    public final ExtvMetadataRequestParcelable toExtvMetadataRequestParcelable() {
        String imageUrl = StationImageCache.getSharedCache().getFromCache(stationId, ImageType.SYNOPSIS_IMAGE, dimension);
        return new ExtvMetadataRequestParcelable(RequestType.REQUEST_EXTV_METADATA_SYNOPSIS_IMAGE, stationId, imageUrl);
    }

}
