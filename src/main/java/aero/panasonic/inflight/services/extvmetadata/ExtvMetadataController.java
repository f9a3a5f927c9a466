/*
 * Plain holder of the state shared by the service connections, the request thread and its handler:
 * client id, pending requests, the request-id map and the worker thread.
 */
package aero.panasonic.inflight.services.extvmetadata;

import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;

public final class ExtvMetadataController {

    public static final int DEFAULT_VALUE = 0;

    public ExtvMetadataThread requestThread;

    public Handler handler;

    public ExtvMetadataV1.StationListingChangedListener stationListingListener;

    public IfeDataServiceConnection dataConnection;

    public HashMap<String, RequestBase> requestsById;

    public int clientId;

    public StationImageCache queryBuilder;

    public ArrayList pendingRequests;
}
