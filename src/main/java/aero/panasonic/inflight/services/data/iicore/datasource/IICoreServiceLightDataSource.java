package aero.panasonic.inflight.services.data.iicore.datasource;

import aero.panasonic.inflight.services.data.iicore.IICoreDataSource;
import aero.panasonic.inflight.services.data.iicore.cp.IICoreQuery;
import aero.panasonic.inflight.services.utils.Log;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Passenger service lights (attendant call, reading lights) read from IICore. Their codes are the
 * ones IICoreEventObserver receives on the event path (864, 848), the path IICoreSettingDataSource
 * reads its own event code 1040 from, so the query goes to the same base.
 */
public class IICoreServiceLightDataSource implements IICoreDataSource {
    private static final String TAG = "IICoreServiceLightDataSource";
    private IICoreQuery query;

    public IICoreServiceLightDataSource(Context context) {
        Log.v(TAG, "IICoreDataSource()");
        query = new IICoreQuery(context);
    }

    public int getAttendantCall() {
        Log.v(TAG, "getAttendantCall()");
        try {
            return query.queryInteger(IICoreQuery.formatUri(IICoreSettingDataSource.decrypt("", 59).intern(), 864));
        } catch (IICoreQuery.IICoreQueryFormatException e) {
            Log.exception(e);
            Log.e(TAG, new StringBuilder("getAttendantCall() error: ").append(e.getLocalizedMessage()).toString());
            return 0;
        }
    }

    public List<Integer> getReadingLight() {
        Log.v(TAG, "getReadingLight()");
        List<Integer> readingLights = new ArrayList<>();
        try {
            for (int state : query.queryIntegers(IICoreQuery.formatUri(IICoreSettingDataSource.decrypt("", 59).intern(), 848))) {
                readingLights.add(state);
            }
        } catch (IICoreQuery.IICoreQueryFormatException e) {
            Log.exception(e);
            Log.e(TAG, new StringBuilder("getReadingLight() error: ").append(e.getLocalizedMessage()).toString());
        }
        return readingLights;
    }
}
