package aero.panasonic.inflight.services.extvmetadata;

import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.LogMessages;

import java.util.HashMap;

/**
 * Shared cache of station image URLs by station, image type and dimension (kind 0 of the R8-merged
 * MultiPurposeAdapter, moved out of it). [target] holds the map.
 */
public class StationImageCache {

    public static StationImageCache instance;

    public Object target;

    public static synchronized StationImageCache getSharedCache() {
        if (instance == null) {
            HashMap<StationImageKey, HashMap<ImageDimension, String>> metadataCache = new HashMap<>(50);
            // The first caller creates the shared instance, with a station image map of initial
            // capacity 50. synchronized makes concurrent first calls share one instance.
            instance = new StationImageCache();
            instance.target = metadataCache;
        }
        return instance;
    }

    @SuppressWarnings("unchecked")
    public void addToCache(int stationId, ImageType imageType, ImageDimension dimension, String imageURL) {
        HashMap<StationImageKey, HashMap<ImageDimension, String>> cacheMap =
                (HashMap<StationImageKey, HashMap<ImageDimension, String>>) target;
        LogMessages.logRefIdAndRequestId(stationId, "addImageUrlToCache()..", " , Url: ", imageURL, "q");

        // An entry needs a stationId above Integer.MIN_VALUE, a non-null type and a non-empty URL.
        // Otherwise the call does nothing.
        if (stationId > Integer.MIN_VALUE && imageType != null && !imageURL.isEmpty()) {
            StationImageKey key = new StationImageKey(stationId, imageType);

            Log.v("q", "getImageDimensionsMap().." + cacheMap);
            HashMap<ImageDimension, String> existingImageData;
            if (cacheMap != null && cacheMap.containsKey(key)) {
                Log.v("q", "getImageDimensionsMap().." + key);
                existingImageData = cacheMap.get(key);
            } else {
                existingImageData = new HashMap<>();
            }
            // A null dimension is stored as a default ImageDimension(), matching the lookup. When
            // cacheMap is null, the inner map is built and then dropped.
            existingImageData.put(dimension != null ? dimension : new ImageDimension(), imageURL);
            if (cacheMap != null) {
                Log.v("q", "addToCache().." + key + ", " + existingImageData);
                cacheMap.put(key, existingImageData);
            }
        }
    }

    @SuppressWarnings("unchecked")
    public String getFromCache(int stationId, ImageType imageType, ImageDimension imageDimension) {
        HashMap<StationImageKey, HashMap<ImageDimension, String>> cacheMap =
                (HashMap<StationImageKey, HashMap<ImageDimension, String>>) target;
        Log.v("q", "getFromCache().." + stationId + ", ImageType: " + imageType + ", ImageDimension: " + imageDimension);
        // Rejected input and a missed lookup both return "", not null.
        if (stationId <= Integer.MIN_VALUE || imageType == null) {
            return "";
        }
        // A null dimension is looked up as a default ImageDimension().
        ImageDimension dimension = imageDimension != null ? imageDimension : new ImageDimension();
        StationImageKey stationImageKey = new StationImageKey(stationId, imageType);

        if (cacheMap != null) {
            Log.v("q", "getFromCache().." + stationImageKey + ", ImageDimension: " + dimension);
            if (cacheMap.containsKey(stationImageKey)) {
                HashMap<ImageDimension, String> imageDimensionHashMap = cacheMap.get(stationImageKey);
                Log.v("q", "imageDimensionHashMap().." + imageDimensionHashMap);
                if (imageDimensionHashMap != null && imageDimensionHashMap.containsKey(dimension)) {
                    Log.v("q", "Url is present" + imageDimensionHashMap);
                    return imageDimensionHashMap.get(dimension);
                }
            }
        }
        return "";
    }
}
