package handlers;

import aero.panasonic.inflight.services.service.AirportCache;
import aero.panasonic.inflight.services.service.ServiceMessageSwitchMap;
import aero.panasonic.inflight.services.utils.Log;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.LruCache;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handler of the in-flight data service's worker threads. Kind 2 is the airport cache's worker
 * (AirportCache's CacheWorkerThread): MsgAddToCache stores each airport of the parsed airport-info
 * response (a JSON array, bundle key "data") in AirportCache.cache under its lower-case ICAO, the
 * key the cache lookups test. The cache thread passes async false: its messages are ordinary ones.
 */
public final class WorkerHandler extends Handler {

    public final int kind;

    public WorkerHandler(Looper looper, int kind, boolean async) {
        super(looper);
        this.kind = kind;
    }

    @Override
    public void handleMessage(Message msg) {
        if (kind != 2 || msg.what < 0
                || msg.what >= ServiceMessageSwitchMap.SERVICE_MESSAGE_ORDINALS.length
                || ServiceMessageSwitchMap.SERVICE_MESSAGE_ORDINALS[msg.what] != 1) {
            return;
        }
        String data = msg.getData().getString("data");
        LruCache cache = AirportCache.cache;
        if (data == null || data.isEmpty() || cache == null) {
            return;
        }
        try {
            JSONArray airports = new JSONArray(data);
            synchronized (cache) {
                for (int i = 0; i < airports.length(); i++) {
                    JSONObject airport = airports.getJSONObject(i);
                    if (airport.has("icao")) {
                        cache.put(airport.getString("icao").toLowerCase(), airport);
                    }
                }
            }
            Log.v("C", "Added to cache: " + airports.length() + " airports");
        } catch (JSONException e) {
            Log.e("C", "addToCache: " + e.getMessage());
        }
    }
}
