/*
 * Hands one JSON reply from a callback thread to a caller blocked in takeResponse through a
 * one-slot queue. deliverResponse, deliverError and onServiceDisconnected each act only while
 * pending is set and then clear it, so one request puts at most one item in the queue; the request
 * runnables set pending before sending.
 */
package aero.panasonic.inflight.services.metadata;

import aero.panasonic.inflight.services.utils.Log;

import android.os.Handler;

import java.util.concurrent.ArrayBlockingQueue;

import org.json.JSONObject;

/**
 * This abstract (base) class is used to synchronize the execution of media sync requests and to track
 * whether they are still pending or unfinished.
 */
public abstract class MediaSync extends MetadataSync
{
    // Placed in the queue to wake a waiting caller when the request failed.
    public static final JSONObject emptyResponse = new JSONObject();
    public final ArrayBlockingQueue<JSONObject> responseQueue;

    public MediaSync(MetadataClient controller, Handler helperThreadHandler)
    {
        super(controller, helperThreadHandler);
        
        responseQueue = new ArrayBlockingQueue<JSONObject>(1);
    }

    public final synchronized void deliverResponse(JSONObject response)
    {
        if (pending)
        {
            pending = false;
            error = null;
            responseQueue.add(response);
        }
    }

    public final JSONObject takeResponse() throws MetadataV1.MetadataException
    {
        JSONObject response = null;
        
        try
        {
            // Blocks until a reply or the emptyResponse sentinel arrives; the sentinel is matched
            // by identity, so a real empty JSON object is still returned.
            response = responseQueue.take();

            if (response == emptyResponse)
            {
                response = null;
            }
        }
        catch (InterruptedException exception)
        {
            Log.exception(exception);
            // Restores the interrupt flag; response stays null, so the call throws if an error was
            // recorded and otherwise returns null.
            Thread.currentThread().interrupt();
        }

        MetadataClient controller = controllerRef.get();
        
        if (controller != null)
        {
            // Leaves the controller queue once woken, so a later disconnect does not touch this
            // finished sync.
            controller.queue.remove(this);
        }

        if ((null == response) && (error != null))
        {
            throw new MetadataV1.MetadataException(error);
        }
            
        return response;
    }

    public final synchronized void deliverError(MetadataV1.Error error)
    {
        if (pending)
        {
            pending = false;
            this.error = error;
            responseQueue.add(emptyResponse);
        }
    }

    @Override
    public final synchronized void onServiceDisconnected()
    {
        final MetadataV1.Error error = MetadataV1.Error.ERROR_SERVER_ERROR;
        
        if (pending)
        {
            pending = false;
            this.error = error;
            responseQueue.add(emptyResponse);
        }
    }
}
