/*
 * Keeps airport responses keyed by ICAO code in one static LruCache, and splits a request into
 * cached answers and codes still to fetch. Two singletons share the worker field. getRegistry
 * builds an instance whose worker is a HashMap of ServiceType to RequestQueueManager, used by
 * registerComponent. getInstance builds one whose worker is a started CacheWorkerThread, used by
 * addToCache, and that constructor also creates the shared cache. splitCachedIcaos and
 * parseServerResponse are static and read that cache, which exists only after the default
 * constructor has run.
 */
package aero.panasonic.inflight.services.service;

import aero.panasonic.inflight.services.ifeservice.LogHelper;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.ServiceType;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.util.LruCache;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AirportCache {
    /**
     * Guards only the creation of the registry instance; getInstance locks on the class instead.
     */
    public static volatile Object lock = new Object();
    public static AirportCache sharedInstance;
    public static AirportCache instance;
    /**
     * Shared by all instances and replaced each time the default constructor runs. Without a
     * sizeOf override each entry counts as one, so the limit is an entry count: a 256 MiB heap
     * gives 262144 KiB / 8 = 32768 entries.
     */
    public static LruCache cache;
    /**
     * Holds a HashMap on the registry and a CacheWorkerThread on the cache instance. Each method
     * casts it to the type it needs, so calling a method on the other instance throws
     * ClassCastException.
     */
    public Object worker = null;

    public static AirportCache getRegistry() {
        synchronized (lock) {
            AirportCache airportCache = sharedInstance;
            if (airportCache == null) {
                AirportCache registry = new AirportCache(0);
                registry.worker = new HashMap();
                sharedInstance = registry;
            }
        }
        return sharedInstance;
    }

    public AirportCache() {
        cache = new LruCache((int) (Runtime.getRuntime().maxMemory() / 1024) / 8);
        CacheWorkerThread thread = new CacheWorkerThread("C".concat(".HandlerThread"), Process.THREAD_PRIORITY_BACKGROUND);
        // The thread sets its own handler once its looper is prepared; until then the handler
        // stays null.
        thread.handler = null;
        this.worker = thread;
        ((CacheWorkerThread) this.worker).start();
    }

    // Creates an instance without cache or worker thread; used for the component registry.
    public AirportCache(int unused) {
    }

    public static synchronized AirportCache getInstance() {
        AirportCache airportCache;
        synchronized (AirportCache.class) {
            if (instance == null) {
                instance = new AirportCache();
            }
            airportCache = instance;
        }
        return airportCache;
    }

    public void registerComponent(ServiceType serviceType, RequestQueueManager requestQueueManager) {
        // Registering the same service type again replaces the earlier manager.
        Log.v("C", new StringBuilder("registerComponent() ").append(serviceType.name()).toString());
        ((HashMap) this.worker).put(serviceType, requestQueueManager);
    }

    public void addToCache(String data) {
        CacheWorkerThread thread = (CacheWorkerThread) this.worker;
        Bundle bundle = new Bundle();
        bundle.putString("data", data);
        Message msg = new Message();
        // The worker handler receives the text under the "data" key, with what set to the
        // MsgAddToCache ordinal.
        msg.what = CacheMessageType.MsgAddToCache.ordinal();
        msg.setData(bundle);
        Handler handler = thread.handler;
        // Before the worker's looper is ready the handler is null, and the message is dropped
        // without notice.
        if (handler != null) {
            handler.sendMessage(msg);
        }
    }

    /**
     * Splits a comma separated ICAO list into the cached responses (as a JSON array string)
     * and the comma separated ICAOs that are not in the cache.
     */
    public static String[] splitCachedIcaos(String icaos) {
        // Codes are split on commas without trimming. Lookups use the lower-cased code, while the
        // missing list keeps the caller's spelling: with only "klax" cached, "KLAX,EGLL" gives a
        // JSON array holding the klax entry, plus "EGLL".
        String[] split = icaos.split("\\,");
        JSONArray responses = new JSONArray();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < split.length; i++) {
            String icao = split[i];
            // With no cache created, every code goes to the missing list.
            if (cache == null) {
                sb.append(new StringBuilder().append(split[i]).append(",").toString());
            } else {
                synchronized (cache) {
                    LruCache lruCache = cache;
                    if (lruCache.get(icao.toLowerCase()) != null) {
                        Log.v("C", new StringBuilder("ICAO ").append(icao).append(" is available in memory cache").toString());
                    } else {
                        Log.v("C", new StringBuilder("ICAO ").append(icao).append(" is not available in cache").toString());
                        sb.append(new StringBuilder().append(split[i]).append(",").toString());
                        continue;
                    }
                }
                Log.v("C", new StringBuilder("Getting response from the cache for icao: ").append(split[i]).toString());
                if (cache != null) {
                    synchronized (cache) {
                        responses.put(cache.get(split[i].toLowerCase()));
                    }
                }
            }
        }
        // No hits give an empty string rather than "[]". The trailing comma is cut from the
        // missing list, which stays empty when every code was found.
        String cachedJson = responses.length() > 0 ? responses.toString() : "";
        String missingIcaos = !sb.toString().isEmpty() ? sb.substring(0, sb.length() - 1) : sb.toString();
        Log.v("C", LogHelper.newBuilderAppended("Returning response from cache for request: ", icaos, " is: ").append(cachedJson).append(", icao's not in cache are: ").append(missingIcaos).toString());
        return new String[]{cachedJson, missingIcaos};
    }

    /**
     * Collects the successful airport entries of a server response that are not cached yet
     * and removes their ICAOs from the given list.
     */
    public static String[] parseServerResponse(String response, String icaos) {
        JSONArray result = new JSONArray();
        try {
            Log.v("C", "Parsing response from server: ");
            JSONArray entries = new JSONArray(response);
            for (int i = 0; i < entries.length(); i++) {
                JSONObject entry = entries.getJSONObject(i);
                // Entries are skipped when they have no response_code, a code other than 200, a
                // missing or null body, no icao, or an icao that is already cached.
                if (entry.has("response_code")) {
                    if (entry.getInt("response_code") == 200) {
                        if (entry.has("body") && !entry.isNull("body")) {
                            JSONObject body = entry.getJSONObject("body");
                            // The cache lookup uses the icao exactly as received, and it needs the
                            // cache from the default constructor, otherwise it throws
                            // NullPointerException.
                            if (body.has("icao") && body.get("icao") != null && cache.get(body.getString("icao")) == null) {
                                JSONObject airport = new JSONObject();
                                airport.put("response_code", 200);
                                airport.put("icao", body.getString("icao"));
                                // Removal is a plain substring replace of the lower-cased code, so
                                // the commas stay: "klax,egll" with icao "KLAX" becomes ",egll".
                                icaos = icaos.replace(body.getString("icao").toLowerCase(), "");
                                if (body.has("iata") && body.get("iata") != null) {
                                    airport.put("iata", body.get("iata"));
                                }
                                if (body.has("airport") && body.get("airport") != null) {
                                    airport.put("airport", body.get("airport"));
                                }
                                if (body.has("airport_name") && body.get("airport_name") != null) {
                                    airport.put("airport_name", body.get("airport_name"));
                                }
                                if (body.has("city") && body.get("city") != null) {
                                    airport.put("city", body.get("city"));
                                }
                                if (body.has("country") && body.get("country") != null) {
                                    airport.put("country", body.get("country"));
                                }
                                result.put(airport);
                            }
                        }
                    } else {
                        entry.getInt("response_code");
                    }
                }
            }
        } catch (JSONException e) {
            // A parse failure ends the loop, and the method returns the airports gathered so far
            // with the list as edited up to that point.
            e.printStackTrace();
        }
        return new String[]{result.toString(), icaos};
    }
}
