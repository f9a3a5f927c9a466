/*
 * Turns a station list received from the metadata service into `StationInfo` objects and hands
 * them on. `onExtvMetadataReceived` takes the JSON array string from the "data_response" entry of
 * the incoming Bundle. It parses that string with the static `parseAvailableStations` and passes
 * the result to `post` inside an `AvailableStationsNotifier`. `parsingJson` exposes the same
 * parser. Parsing also writes dynamic poster URLs and static synopsis URLs into the shared
 * `StationImageCache`, keyed by station id. `toExtvMetadataRequestParcelable` builds the outgoing
 * request, which carries only the request type.
 */
package aero.panasonic.inflight.services.extvmetadata;

import aero.panasonic.inflight.services.extvmetadata.ExtvMetadataV1.AvailableStationInfoListener;
import aero.panasonic.inflight.services.extvmetadata.ExtvMetadataV1.Listener;
import aero.panasonic.inflight.services.extvmetadata.ExtvMetadataV1.StationInfo;
import aero.panasonic.inflight.services.extvmetadata.ExtvMetadataV1.StationType;
import aero.panasonic.inflight.services.ifedataservice.aidl.ExtvMetadataRequestParcelable;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.RequestType;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AvailableStationsRequest
        extends RequestBase
{

    /**
     * Public and never assigned in this class, so whoever creates the request must set it.
     */
    public AvailableStationInfoListener availableStationsListener;

    public AvailableStationsRequest(ExtvMetadataController controller,
                                    RequestType requestType,
                                    Listener listener)
    {
        super(controller, requestType, listener);
    }

    @Override
    public void onExtvMetadataReceived(Bundle data)
    {
        Log.v("u", "onExtvMetadataReceived for Available stations: " + String.valueOf(data));

        // If the key is absent or its value is null, the method returns without posting anything
        // and without calling an error callback.
        if (data.containsKey("data_response"))
        {
            String jsonStr = data.getString("data_response");

            if (jsonStr != null)
            {
                ArrayList<StationInfo> result = parseAvailableStations(jsonStr);

                // The notifier captures this request and the parsed list, so the list handed to
                // `post` is the one built for this response.
                AvailableStationsNotifier notifier = new AvailableStationsNotifier();
                notifier.request = this;
                notifier.stations = result;

                post(notifier);
            }
        }
    }

    @Override
    public Object parsingJson(String jsonStr)
    {
        return parseAvailableStations(jsonStr);
    }

    /**
     * Builds one `StationInfo` per non-null object in the array, in array order. The returned list
     * is never null: an empty array gives an empty list. A `JSONException` or
     * `NumberFormatException` at any point ends the whole loop, and the entries built before the
     * failure are returned. For example, if the third element has an id of "x1", only the first
     * two stations come back.
     */
    public static ArrayList<StationInfo> parseAvailableStations(String jsonStr)
    {
        JSONArray jsonStationsArray = null;
        JSONObject jsonObj = null;

        ArrayList<StationInfo> stationInfos = new ArrayList<>();

        try
        {
            jsonStationsArray = new JSONArray(jsonStr);

            if (jsonStationsArray != null)
            {
                for (int i = 0; i < jsonStationsArray.length(); ++i)
                {
                    jsonObj = jsonStationsArray.getJSONObject(i);

                    if (jsonObj != null)
                    {

                        // These defaults are what a station gets for every key missing from its
                        // object; a station with no "id" keeps -1.
                        int stationId = -1;
                        boolean isDynamic = false;
                        String callSign = "";
                        String mediaUri = "";
                        String mId = "";
                        HashMap<String, String> title = new HashMap<>();
                        HashMap<String, String> description = new HashMap<>();
                        ArrayList<String> audioLanguages = new ArrayList<>();

                        StationType stationType = StationType.AUDIO_VIDEO;

                        ArrayList<String> posterUrlNames = new ArrayList<>();
                        ArrayList<String> synopsisUrlNames = new ArrayList<>();
                        HashMap<String, String> posterUrl = new HashMap<>();
                        HashMap<String, String> synopsisUrl = new HashMap<>();

                        if (jsonObj.has("id"))
                        {
                            // The id is read as a string and then parsed, so "42" becomes 42. A
                            // non-numeric id throws `NumberFormatException`, and the catch below
                            // ends parsing for all remaining stations.
                            stationId = Integer.parseInt(jsonObj.getString("id"));
                        }

                        if (jsonObj.has("audio_langs"))
                        {
                            JSONArray audioLangs = jsonObj.getJSONArray("audio_langs");

                            if (audioLangs != null && audioLangs.length() > 0)
                            {
                                for (int j = 0; j < audioLangs.length(); ++j)
                                {
                                    Log.v("u", ": " + audioLangs.get(j));
                                    // Each element is cast to `String`, so the service must send
                                    // the language codes as JSON strings.
                                    audioLanguages.add((String) audioLangs.get(j));
                                }
                            }
                        }

                        if (jsonObj.has("call_sign"))
                        {
                            callSign = jsonObj.getString("call_sign");
                        }

                        if (jsonObj.has("is_dynamic"))
                        {
                            isDynamic = jsonObj.getBoolean("is_dynamic");
                        }

                        if (jsonObj.has("media_uri"))
                        {
                            mediaUri = jsonObj.getString("media_uri");
                        }

                        if (jsonObj.has("mid"))
                        {
                            mId = jsonObj.getString("mid");
                        }

                        // Every key of the title object is copied as-is with its value read as a
                        // string. Keys are not filtered or validated.
                        if (jsonObj.has("title"))
                        {
                            JSONObject titleObj = jsonObj.getJSONObject("title");

                            if (titleObj != null)
                            {
                                Iterator<String> iter = titleObj.keys();

                                while (iter.hasNext())
                                {
                                    String lang = iter.next();
                                    title.put(lang, titleObj.getString(lang));
                                }
                            }
                        }

                        // The match is case-insensitive against each `StationType`'s wire string.
                        // An unrecognised value falls back to `AUDIO_VIDEO`, the same as when
                        // "type" is absent.
                        if (jsonObj.has("type"))
                        {
                            String typeStr = jsonObj.getString("type");

                            if (typeStr.equalsIgnoreCase(StationType.AUDIO_VIDEO.getStationType()))
                            {
                                stationType = StationType.AUDIO_VIDEO;
                            }
                            else if (typeStr.equalsIgnoreCase(StationType.AUDIO.getStationType()))
                            {
                                stationType = StationType.AUDIO;
                            }
                            else if (typeStr.equalsIgnoreCase(StationType.VIDEO.getStationType()))
                            {
                                stationType = StationType.VIDEO;
                            }
                            else
                            {
                                stationType = StationType.AUDIO_VIDEO;
                            }
                        }

                        if(jsonObj.has("description"))
                        {
                            JSONObject descriptionObj = jsonObj.getJSONObject("description");
                            if(descriptionObj != null)
                            {
                                Iterator<String> iter = descriptionObj.keys();
                                while(iter.hasNext())
                                {
                                    String lang = iter.next();
                                    description.put(lang, descriptionObj.getString(lang));
                                }
                            }
                        }

                        if (jsonObj.has("poster_url"))
                        {
                            JSONObject posterUrlObj = jsonObj.getJSONObject("poster_url");
                            if (posterUrlObj != null)
                            {
                                // When "extv_dynamic" is present, it is the only poster URL used
                                // and any sibling keys are ignored. That URL is stored under
                                // "default", and `posterUrlNames` stays empty in this branch.
                                if (posterUrlObj.has("extv_dynamic"))
                                {
                                    // Posters urls exist in extv_dynamic tag.
                                    String dynamicPosterUrl = posterUrlObj.getString("extv_dynamic");

                                    // An empty URL adds nothing to the cache or the map. The cache
                                    // entry uses `stationId`, which is why "id" is parsed before
                                    // this point; a station without an id is cached under -1.
                                    if (dynamicPosterUrl != null && !dynamicPosterUrl.isEmpty())
                                    {
                                        StationImageCache.getSharedCache().addToCache(stationId,
                                                                                           ImageType
                                                                                                   .POSTER_IMAGE,
                                                                                           new ImageDimension(),
                                                                                           dynamicPosterUrl);
                                        posterUrl.put("default", dynamicPosterUrl);
                                    }
                                }
                                else
                                {
                                    // Without "extv_dynamic", each key becomes both a name in
                                    // `posterUrlNames` and an entry in `posterUrl`, and nothing is
                                    // written to the image cache.
                                    if (posterUrlObj.length() > 0)
                                    {
                                        Iterator<String> iter = posterUrlObj.keys();
                                        while(iter.hasNext())
                                        {
                                            String key = iter.next();
                                            String value = posterUrlObj.getString(key);
                                            posterUrlNames.add(key);
                                            posterUrl.put(key, value);
                                        }
                                    }
                                }
                            }
                        }

                        if (jsonObj.has("synopsis_url"))
                        {
                            JSONObject synopsisUrlObj = jsonObj.getJSONObject("synopsis_url");
                            if (synopsisUrlObj != null)
                            {
                                // This mirrors the poster handling, but the synopsis key is
                                // "extv_static" rather than "extv_dynamic". It caches the URL as
                                // `SYNOPSIS_IMAGE` and stores it under "default".
                                if (synopsisUrlObj.has("extv_static"))
                                {
                                    // Synopsis urls exist in extv_static tag.
                                    String staticSynopsisUrl = synopsisUrlObj.getString("extv_static");

                                    if (staticSynopsisUrl != null && !staticSynopsisUrl.isEmpty())
                                    {
                                        StationImageCache.getSharedCache()
                                                .addToCache(stationId, ImageType.SYNOPSIS_IMAGE,
                                                                     new ImageDimension(), staticSynopsisUrl);
                                        synopsisUrl.put("default", staticSynopsisUrl);
                                    }
                                }
                                else
                                {
                                    // Without "extv_static", each key is recorded in both
                                    // `synopsisUrlNames` and `synopsisUrl`, with no cache write.
                                    if (synopsisUrlObj.length() > 0)
                                    {
                                        Iterator<String> iter = synopsisUrlObj.keys();
                                        while(iter.hasNext())
                                        {
                                            String key = iter.next();
                                            String value = synopsisUrlObj.getString(key);
                                            synopsisUrlNames.add(key);
                                            synopsisUrl.put(key, value);
                                        }
                                    }
                                }
                            }
                        }


                        // Stations that omit every optional field are still added, carrying the
                        // defaults set at the top of the loop body.
                        StationInfo stationInfo = new StationInfo(stationId, callSign, isDynamic, mediaUri, audioLanguages,
                                                                  title, description, stationType, mId,
                                                                  posterUrlNames, synopsisUrlNames, posterUrl, synopsisUrl);

                        stationInfos.add(stationInfo);
                    }
                }
            }
        }
        catch (JSONException | NumberFormatException e)
        {
            // The failure is only logged. The caller cannot tell a partial list from a complete
            // one.
            e.printStackTrace();
            Log.e("u", "parsing json error, which is not with a legal json object format");
            Log.e("u", "json string: " + String.valueOf(jsonStr));
        }

        return stationInfos;
    }

    @Override
    public ExtvMetadataRequestParcelable toExtvMetadataRequestParcelable()
    {
        // Unlike the station-status request, this one carries no station id because it asks for
        // the full list.
        return new ExtvMetadataRequestParcelable(RequestType.REQUEST_EXTV_METADATA_AVAILABLE_STATIONS);
    }
}
