/*
 * Lets a caller thread block until an asynchronous category request finishes. A task sets
 * connected, adds this object to the client's queuedMessages and starts the request. Then the
 * listener or onServiceDisconnected puts one item into the one-slot responseQueue, and
 * awaitResponse() takes it. On failure, error is set and the shared emptyResponse is queued, so
 * the caller receives an empty category list instead of null.
 */
package aero.panasonic.inflight.services.metadata.v2;

import aero.panasonic.inflight.services.utils.Log;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Synchronization wrapper around {@link MetadataController} object and {@link AdvancedCategoryListListener}
 */
public final class AdvancedCategorySync extends MetadataSync {
    /**
     * Hands the response, or the empty response on error, to the waiting thread.
     */
    public final ArrayBlockingQueue<AdvancedCategoryResponse> responseQueue = new ArrayBlockingQueue<>(1);
    /**
     * Created in the constructor and pointed back at this object, so its callbacks fill this
     * object's queue.
     */
    public final AdvancedCategoryListListener listener;

    public AdvancedCategorySync(MetadataClient controller, Handler handler) {
        super(controller, handler);
        listener = new AdvancedCategoryListListener();
        listener.sync = AdvancedCategorySync.this;
    }

    // Blocks until a response or an error arrives
    public AdvancedCategoryResponse awaitResponse() throws Metadata.MetadataException {
        AdvancedCategoryResponse resp;
        try {
            // Waits with no timeout. With a capacity of one, add() would throw
            // IllegalStateException if a second item arrived before this take; the connected flag
            // is what keeps a second item out.
            resp = responseQueue.take();
        }catch (InterruptedException e) {
            Log.exception(e);
            Thread.currentThread().interrupt();
            // If the wait is interrupted, resp is null and an internal error is recorded.
            resp = null;
            error = Metadata.Error.ERROR_INTERNAL_ERROR;
        }
        MetadataClient metadataClient = controllerRef.get();;
        if (null != metadataClient) {
            // The request is over either way, so this sync is dropped from the client's pending
            // list. If the client has been collected, there is nothing to remove.
            metadataClient.queuedMessages.remove(this);
        }

        // Only the interrupted path reaches this throw. Error replies still queue emptyResponse,
        // so resp is non-null for them and they are returned with error left set.
        if (null==resp && error!=null) {
            throw new Metadata.MetadataException(error);
        }

        return resp;
    }

    @Override
    public void onServiceDisconnected() {
        // The connected check stops a disconnect that comes after a reply, or a second disconnect,
        // from adding to the already full queue.
        if (connected) {
            connected = false;
            error = Metadata.Error.ERROR_INTERNAL_ERROR;

            // add an empty response to the queue to indicate error
            responseQueue.add(AdvancedCategorySync.emptyResponse);
        }
    }

    static {
        // The JSONObject is new and has no keys, so the pagination branch never runs.
        // emptyResponse ends up with an empty category list and no pagingResponse.
        final JSONObject json = new JSONObject();
        final ArrayList<Category> originList = new ArrayList<>();
        final AdvancedCategoryResponse categoryMetadataList = new AdvancedCategoryResponse();
        try {
            categoryMetadataList.categories = originList;
            if (json.has("pagination")) {
                final JSONObject pagination = json.getJSONObject("pagination");
                final AdvancedCategoryResponse.PagingResponse paging = categoryMetadataList.new PagingResponse();
                paging.offset = pagination.optInt("offset");
                paging.pageSize = pagination.optInt("pageSize");
                paging.count = pagination.optInt("count");
                paging.totalCount = pagination.optInt("totalCount");
                categoryMetadataList.pagingResponse = paging;
            }
        }catch (JSONException exj) {
            exj.printStackTrace();
        }
        emptyResponse = categoryMetadataList;
    }

    /**
     * One object is shared by every instance and listener as the error marker. Changing its
     * category list would change what every later error returns.
     */
    public static final AdvancedCategoryResponse emptyResponse;
}
