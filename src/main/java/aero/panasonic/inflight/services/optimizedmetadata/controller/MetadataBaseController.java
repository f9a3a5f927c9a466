/*
 * Defines the contract that metadata controllers implement, and a factory that picks a controller
 * by request type. Both the REQUEST_MEDIA_METADATA_LIST case and the default case return the
 * shared MediaMetadataListController.
 */
package aero.panasonic.inflight.services.optimizedmetadata.controller;

import aero.panasonic.inflight.services.ifedataservice.aidl.MetadataRequestParcelable;
import aero.panasonic.inflight.services.optimizedmetadata.request.MetadataBaseRequest;
import aero.panasonic.inflight.services.utils.RequestType;

import android.content.Context;

public abstract class MetadataBaseController {
    public abstract MetadataBaseRequest processRequest(int role, MetadataRequestParcelable metadataRequestParcelable, boolean containsGroundData);

    public static synchronized MetadataBaseController getInstance(Context context, RequestType requestType) {
        MetadataBaseController instance;
        synchronized (MetadataBaseController.class) {
            // Switching on an enum throws NullPointerException when requestType is null; every
            // non-null value falls through to the same controller.
            switch (requestType) {
                case REQUEST_MEDIA_METADATA_LIST:
                    instance = MediaMetadataListController.getInstance(context);
                    break;
                default:
                    instance = MediaMetadataListController.getInstance(context);
                    break;
            }
        }
        return instance;
    }
}
