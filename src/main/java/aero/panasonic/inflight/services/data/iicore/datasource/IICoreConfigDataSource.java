package aero.panasonic.inflight.services.data.iicore.datasource;

import aero.panasonic.inflight.services.data.iicore.cp.IICoreQuery;
import aero.panasonic.inflight.services.utils.Log;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the seat's configuration (cabin class, IFE app server, broadcast map channel, seat display
 * LRUs) from the IICore content provider, as the sibling data sources read flight data, settings and
 * system state.
 */
public class IICoreConfigDataSource {
    private static final String TAG = "IICoreConfigDataSource";

    // The provider's config URI is one of the strings the code keeps hidden (the sibling data sources
    // hold theirs encoded); it is not known here, so it stays empty and a query finds no data.
    private static final String CONFIG_URI = "";
    private static final int CODE_CABIN_CLASS = 0;
    private static final int CODE_IFE_APP_SERVER_HOST_NAME = 1;
    private static final int CODE_BROADCAST_MAP_CHANNEL = 2;
    private static final int CODE_SEAT_DISPLAY_LRUS = 3;

    private static IICoreConfigDataSource instance;

    private final IICoreQuery query;

    private IICoreConfigDataSource(Context context) {
        Log.v(TAG, "IICoreConfigDataSource()");
        query = new IICoreQuery(context);
    }

    public static synchronized IICoreConfigDataSource getInstance(Context context) {
        if (instance == null) {
            instance = new IICoreConfigDataSource(context);
        }
        return instance;
    }

    public String getCabinClass() {
        return queryString(CODE_CABIN_CLASS);
    }

    public String getIfeAppServerHostName() {
        return queryString(CODE_IFE_APP_SERVER_HOST_NAME);
    }

    public int getBroadcastMapChannel() {
        try {
            return query.queryInteger(IICoreQuery.formatUri(CONFIG_URI, CODE_BROADCAST_MAP_CHANNEL));
        } catch (IICoreQuery.IICoreQueryFormatException e) {
            Log.e(TAG, "getBroadcastMapChannel() error: " + e.getLocalizedMessage());
            return 0;
        }
    }

    public List<SeatDisplayLru> getIICoreConfig() {
        List<SeatDisplayLru> lrus = new ArrayList<>();
        String value = queryString(CODE_SEAT_DISPLAY_LRUS);
        if (value == null) {
            return lrus;
        }
        try {
            JSONArray array = new JSONArray(value);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                SeatDisplayLru lru = new SeatDisplayLru();
                lru.type = item.optInt("type");
                lru.subtype = item.optInt("subtype");
                lru.ip = item.optString("ip", null);
                lru.label = item.optString("label", null);
                lrus.add(lru);
            }
        } catch (JSONException e) {
            Log.e(TAG, "getIICoreConfig() error: " + e.getLocalizedMessage());
        }
        return lrus;
    }

    private String queryString(int code) {
        try {
            return query.queryString(IICoreQuery.formatUri(CONFIG_URI, code));
        } catch (IICoreQuery.IICoreQueryFormatException e) {
            Log.e(TAG, "query " + code + " error: " + e.getLocalizedMessage());
            return null;
        }
    }
}
