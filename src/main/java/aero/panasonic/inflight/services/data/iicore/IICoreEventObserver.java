/*
 * Turns IICore content-change notifications into calls on the IFE listener interfaces.
 * IICoreObserver passes each changed URI to the inner IICoreListener. That listener sorts the URI
 * with the shared UriMatcher into a data change or an event. It then reads the current value from
 * a newly built data source and calls the system, flight-data, settings or service-light listener
 * that matches. PA state goes through PAEventManager, whose callback reaches the system listener,
 * and query format failures come back to the system listener as errors.
 */
package aero.panasonic.inflight.services.data.iicore;

import aero.panasonic.inflight.services.data.iicore.cp.IICoreListener;
import aero.panasonic.inflight.services.data.iicore.cp.IICoreObserver;
import aero.panasonic.inflight.services.data.iicore.cp.IICoreQuery;
import aero.panasonic.inflight.services.data.iicore.datasource.IICoreFlightdataDataSource;
import aero.panasonic.inflight.services.data.iicore.datasource.IICoreServiceLightDataSource;
import aero.panasonic.inflight.services.data.iicore.datasource.IICoreSettingDataSource;
import aero.panasonic.inflight.services.data.iicore.datasource.IICoreSystemDataSource;
import aero.panasonic.inflight.services.data.iicore.internal.PAEventManager;
import aero.panasonic.inflight.services.data.listener.FlightDataEventListener;
import aero.panasonic.inflight.services.data.listener.IfeEventObserver;
import aero.panasonic.inflight.services.data.listener.MetadataListener;
import aero.panasonic.inflight.services.data.listener.Servicelights.ServiceLightEventListener;
import aero.panasonic.inflight.services.data.listener.SystemEventListener;
import aero.panasonic.inflight.services.data.listener.settings.SettingsEventListener;
import aero.panasonic.inflight.services.flightdata.v2.FlightDataV2Info;
import aero.panasonic.inflight.services.utils.Log;

import android.content.Context;
import android.content.UriMatcher;
import android.net.Uri;
import android.os.Handler;
import android.view.ViewConfiguration;

import b.c.c.BuildConfig;

/**
 *
 * Represents an IICoreEventObserver.
 * Responsible for observing the IICore service data source and invoking callbacks as configured.
 */

public class IICoreEventObserver implements IfeEventObserver {
    /**
     * Set only by initKey. The low 16 bits of it are XORed into every character that decode
     * produces.
     */
    private static long xorKey;

    private static final String TAG = IICoreEventObserver.class.getSimpleName();

    private SystemEventListener systemListener;

    private FlightDataEventListener flightDataListener;

    private SettingsEventListener settingsListener;

    private ServiceLightEventListener serviceLightListener;

    private IICoreObserver iiCoreObserver;

    private PAEventManager paEventManager;

    private final Context context;

    /**
     * Shared by all instances and filled once in the static block; match returns NO_MATCH (-1) for
     * any URI that was not registered, which onChange sends to its default branch.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        // Must come before the decode calls, because decode reads xorKey, which would still be 0
        // before initKey runs.
        initKey();
        long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
        // The nested conditional is a signum of the CPU time (-1, 0 or 1) added to the base; for
        // example, a positive elapsed time gives a key of 55967.
        final String pieces = decode("", (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1) + 55966);
        // "#" matches exactly one numeric segment, so only URIs shaped like data/25 map to 3842;
        // notifyIICoreDataChanged later parses that last segment as the query id.
        uriMatcher.addURI(pieces.intern(), "data/#", 3842);
        // Shifting right by 24 leaves only the top bits of the cache size, so any size below
        // 16777216 adds 0 and gives 55967.
        final String event = decode("", (ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 55967);
        uriMatcher.addURI(event.intern(), "event/#", 3858);
    }

    public IICoreEventObserver(Context context) {
        Log.v(TAG, "IICoreEventObserver()");
        // Handler() binds to the Looper of the calling thread, so the constructor must run on a
        // thread that has one, or it throws.
        Handler handler = new Handler();
        iiCoreObserver = new IICoreObserver(handler, context);
        this.context = context;
        // Instance field initializers run before the constructor body, so iiCoreListener is
        // already assigned when it is handed to the observer here.
        iiCoreObserver.setListener(iiCoreListener);

        paEventManager = new PAEventManager(new PAEventManager.OnPaStateChangListener() {
            @Override
            public void onPaStateChanged(final int paStatus) {
                // Forwards the status with no null check, so a system listener must be set before
                // PAEventManager reports a change.
                systemListener.onPaStatusChanged(paStatus);
            }
        });
    }

    /**
     * Null checks make a second call a no-op; after this, onChange no longer reaches the PA
     * manager or the observer, and the settings and service-light fields keep whatever was set.
     */
    @Override
    public void onDestroy() {
        Log.v(TAG, "onDestroy()");

        if (iiCoreObserver != null) {
            iiCoreObserver.onDestroy();
            iiCoreObserver = null;
        }

        if (systemListener != null) {
            systemListener = null;
        }

        if (flightDataListener != null) {
            flightDataListener = null;
        }

        if (paEventManager != null) {
            paEventManager.onDestroy();
            paEventManager = null;
        }
    }

    @Override
    public void setSystemEventListener(SystemEventListener listener) {
        Log.v(TAG, "setSystemEventListener() " + (listener != null));

        systemListener = listener;
    }

    /**
     * @apiNote Metadata is not supported with IICore.
     * @throws UnsupportedOperationException always
     */
    @Override
    public void setMetadataListener(final MetadataListener metadataListener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setSettingsEventListener(SettingsEventListener listener) {
        Log.v(TAG, "setSettingsEventListener() " + (listener != null));
        settingsListener = listener;
    }

    @Override
    public void setFlightDataEventListener(FlightDataEventListener listener) {
        flightDataListener = listener;
    }

    @Override
    public void setServiceLightsEventListener(ServiceLightEventListener listener) {
        Log.v(TAG, "setServiceLightsEventListener() " + (listener != null));

        serviceLightListener = listener;
    }

    /**
     * IICore specific implementation
     */
    private IICoreListener iiCoreListener = new IICoreListener() {
        // Entry point for every change IICoreObserver reports; dispatches on the integer code that
        // uriMatcher registered for the URI's authority and path.
        @Override
        public void onChange(Uri uri) {
            Log.v(TAG, "onChange() " + uri.toString());
            try {
                switch (uriMatcher.match(uri)) {
                    // These two codes are swallowed without logging, unlike unmatched URIs, which
                    // get a warning.
                    case 3841:
                    case 3857:
                        break;
                    case 3842:
                        notifyIICoreDataChanged(uri);
                        break;
                    case 3858:
                        notifyIICoreEvent(uri);
                        break;
                    default:
                        Log.w(TAG, "No match: " + uri);
                }
            } catch (IICoreQuery.IICoreQueryFormatException e) {
                Log.exception(e);

                // Reports the failure to the system listener, if one is set, instead of
                // rethrowing.
                notifyError(e.getLocalizedMessage());
            }
        }

        /**
         * Handles data changes from IICORE and creates a callback with the data depending on the data URI.
         * @param uri data URI whose last path segment is the query id
         * @throws IICoreQuery.IICoreQueryFormatException if a query fails
         */
        private void notifyIICoreDataChanged(Uri uri) throws IICoreQuery.IICoreQueryFormatException {
            Log.v(TAG, "notifyIICoreDataChanged() " + uri);

            // Without a system listener, no data change is handled, including flight data meant
            // for flightDataListener.
            if (systemListener == null) {
                Log.w(TAG, "system event listener is null. return");
                return;
            }

            // The last path segment must be a decimal integer; for example, data/37 gives 37.
            int dataQuery = Integer.parseInt(uri.getLastPathSegment());
            switch (dataQuery) {
                // Each case builds a new data source with the stored context, so values are read
                // fresh on every notification and nothing is cached between calls.
                case 0:
                    IICoreSystemDataSource dataSource = new IICoreSystemDataSource(context);
                    boolean decompressionStatus = dataSource.getDecompressionStatus();
                    systemListener.onDecompressionStatusChanged(decompressionStatus);
                    break;
                case 16:
                    IICoreSystemDataSource systemDataSource = new IICoreSystemDataSource(context);
                    int paStatus = systemDataSource.getPaState();
                    // The PA state is not sent to the listener directly; PAEventManager decides
                    // when to call onPaStateChanged.
                    paEventManager.setPaState(paStatus);
                    break;
                case 37:
                // A change to either half of a coordinate pair reads both halves again and sends
                // them joined as "lat,lon", so the listener always gets a full pair; 37 and 38
                // both map to CURRENT_COORDINATES.
                case 38: {
                    String lat = new IICoreFlightdataDataSource(context).queryFromIIcoreQuery(37);
                    String lon = new IICoreFlightdataDataSource(context).queryFromIIcoreQuery(38);
                    if (flightDataListener != null) {
                        flightDataListener.onFlightDataInfoUpdate(getFlightDataInfo(dataQuery), lat + "," + lon);
                    }
                }
                break;
                case 39:
                case 40: {
                    String destLat = new IICoreFlightdataDataSource(context).queryFromIIcoreQuery(39);
                    String destLon = new IICoreFlightdataDataSource(context).queryFromIIcoreQuery(40);
                    if (flightDataListener != null) {
                        flightDataListener.onFlightDataInfoUpdate(getFlightDataInfo(dataQuery), destLat + "," + destLon);
                    }
                }
                break;
                case 179:
                case 180: {
                    String departLat = new IICoreFlightdataDataSource(context).queryFromIIcoreQuery(179);
                    String departLon = new IICoreFlightdataDataSource(context).queryFromIIcoreQuery(180);
                    if (flightDataListener != null) {
                        flightDataListener.onFlightDataInfoUpdate(getFlightDataInfo(dataQuery), departLat + "," + departLon);
                    }
                }
                break;
                // Single-value queries: the raw string is passed on unchanged, typed by
                // getFlightDataInfo, and each of these ids has its own mapping there.
                case 25:
                case 26:
                case 28:
                case 29:
                case 30:
                case 32:
                case 33:
                case 35:
                case 36:
                case 42:
                case 43:
                case 44:
                case 46:
                case 47:
                case 52:
                case 64:
                case 126:
                case 158:
                case 159:
                case 171:
                case 172:
                case 173:
                case 176:
                case 177:
                case 178:
                case 229: {
                    IICoreFlightdataDataSource dateSource = new IICoreFlightdataDataSource(context);
                    String flightdata = dateSource.queryFromIIcoreQuery(dataQuery);
                    if (flightDataListener != null) {
                        flightDataListener.onFlightDataInfoUpdate(getFlightDataInfo(dataQuery), flightdata);
                    }
                }
                break;
                // Either half of the UTC date/time pair triggers one combined update, typed
                // CURRENT_UTC_DATE.
                case 31:
                case 34:
                    IICoreFlightdataDataSource utcdataDataSource = new IICoreFlightdataDataSource(context);
                    String result = utcdataDataSource.queryFromIIcoreQuery(31);
                    // Needs a 4-character time from query 31 and an 8-character value from query
                    // 34; if either is null or another length, nothing is sent.
                    if (result != null && result.length() == 4) {
                        String fullDate = new IICoreFlightdataDataSource(context).queryFromIIcoreQuery(34);
                        if (fullDate != null && fullDate.length() == 8 && flightDataListener != null) {
                            // Drops the first two characters of the 8-character value and appends
                            // the time; for example, "ABCDEFGH" and "wxyz" give "CDEFGHwxyz".
                            flightDataListener.onFlightDataInfoUpdate(getFlightDataInfo(dataQuery), fullDate.substring(2) + result);
                        }
                    }
                    break;
            }
        }

        /**
         * Handles events from IICORE and calls back to the listeners.
         * @param uri event URI whose last path segment is the event code
         * @throws IICoreQuery.IICoreQueryFormatException if a query fails
         */
        private void notifyIICoreEvent(Uri uri) throws IICoreQuery.IICoreQueryFormatException {
            Log.v(TAG, "notifyIICoreEvent() " + uri);

            // Events go only to the service-light and settings listeners, so with both unset the
            // URI is not parsed at all.
            if (serviceLightListener == null && settingsListener == null) {
                return;
            }

            // Data sources used by the event callbacks
            IICoreServiceLightDataSource serviceDataSource = new IICoreServiceLightDataSource(context);
            IICoreSettingDataSource settingsDataSource = new IICoreSettingDataSource(context);


            // Codes not listed below fall through the switch and are ignored without a warning.
            int eventCode = Integer.parseInt(uri.getLastPathSegment());
            switch (eventCode) {
                case 864:
                    if (serviceLightListener != null) {
                        serviceLightListener.onPesAttendantCallChanged(serviceDataSource.getAttendantCall());
                    }
                    break;
                case 848:
                    if (serviceLightListener != null) {
                        serviceLightListener.onPesReadingLightChanged(serviceDataSource.getReadingLight());
                    }
                    break;
                case 1040:
                    if (settingsListener != null) {
                        // Only element 1 of the returned array is read; the listener gets true
                        // exactly when it equals 1.
                        settingsListener.onCapsenseStateChanged(settingsDataSource.getCapsenceLedStatus()[1] == 1);
                    }
                    break;
            }
        }

        /**
         * Error callback
         * @param message error description passed to the system listener
         */
        private void notifyError(String message) {
            Log.v(TAG, "notifyError()");
            if (systemListener != null) {
                systemListener.onError(message);
            }
        }
    };

    /**
     * Maps an IICore query id to the FlightDataV2Info type sent with the value; paired ids such as
     * 37/38 or 31/34 share a single type.
     */
    private static FlightDataV2Info getFlightDataInfo(int dataQuery) {
        // Returned for any id without a case, such as 0 or 16, which never reach this method from
        // the data-change path.
        FlightDataV2Info flightDataV2Info = FlightDataV2Info.FLIGHTDATA_ERROR;
        switch (dataQuery) {
            case 25:
                flightDataV2Info = FlightDataV2Info.GROUND_SPEED;
                break;
            case 26:
                flightDataV2Info = FlightDataV2Info.TIME_TO_DESTINATION;
                break;
            case 46:
                flightDataV2Info = FlightDataV2Info.DESTINATION_IATA;
                break;
            case 47:
                flightDataV2Info = FlightDataV2Info.DEPARTURE_IATA;
                break;
            case 52:
                flightDataV2Info = FlightDataV2Info.TAIL_NUMBER;
                break;
            case 64:
                flightDataV2Info = FlightDataV2Info.FLIGHT_PHASE;
                break;
            case 126:
                flightDataV2Info = FlightDataV2Info.OPEN_FLIGHT;
                break;
            case 229:
                flightDataV2Info = FlightDataV2Info.WIND_DIRECTION;
                break;
            case 158:
                flightDataV2Info = FlightDataV2Info.DEPARTURE_UTC_OFFSET;
                break;
            case 159:
                flightDataV2Info = FlightDataV2Info.DESTINATION_UTC_OFFSET;
                break;
            case 28:
                flightDataV2Info = FlightDataV2Info.WIND_SPEED;
                break;
            case 29:
                flightDataV2Info = FlightDataV2Info.MACH;
                break;
            case 30:
                flightDataV2Info = FlightDataV2Info.TRUE_HEADING;
                break;
            case 31:
            case 34:
                flightDataV2Info = FlightDataV2Info.CURRENT_UTC_DATE;
                break;
            case 32:
                flightDataV2Info = FlightDataV2Info.OUTSIDE_AIR_TEMP;
                break;
            case 33:
                flightDataV2Info = FlightDataV2Info.HEAD_WIND_SPEED;
                break;
            case 35:
                flightDataV2Info = FlightDataV2Info.DISTANCE_TO_DESTINATION;
                break;
            case 36:
                flightDataV2Info = FlightDataV2Info.ALTITUDE;
                break;
            case 37:
            case 38:
                flightDataV2Info = FlightDataV2Info.CURRENT_COORDINATES;
                break;
            case 39:
            case 40:
                flightDataV2Info = FlightDataV2Info.DESTINATION_COORDINATES;
                break;
            case 42:
                flightDataV2Info = FlightDataV2Info.DESTINATION_ICAO;
                break;
            case 43:
                flightDataV2Info = FlightDataV2Info.DEPARTURE_ICAO;
                break;
            case 44:
                flightDataV2Info = FlightDataV2Info.FLIGHT_NUMBER;
                break;
            case 171:
                flightDataV2Info = FlightDataV2Info.TIME_AT_ORIGIN;
                break;
            case 172:
                flightDataV2Info = FlightDataV2Info.TIME_AT_DESTINATION;
                break;
            case 173:
                flightDataV2Info = FlightDataV2Info.DISTANCE_FROM_DEPARTURE;
                break;
            case 176:
                flightDataV2Info = FlightDataV2Info.DISTANCE_COVERED_PERCENTAGE;
                break;
            case 177:
                flightDataV2Info = FlightDataV2Info.ESTIMATED_ARRIVAL_TIME;
                break;
            case 178:
                flightDataV2Info = FlightDataV2Info.TIME_AT_TAKEOFF;
                break;
            case 179:
            case 180:
                flightDataV2Info = FlightDataV2Info.DEPARTURE_COORDINATES;
                break;
        }
        return flightDataV2Info;
    }

    // Decodes an obfuscated string with the given key
    private static String decode(String str, int key) {
        // A null str leaves charArray null, and then reading charArray.length throws a
        // NullPointerException.
        char[] charArray = str == null ? null : str.toCharArray();
        // The loop index and the multiplier live in static fields of BuildConfig, so the lock
        // keeps concurrent callers from sharing and corrupting that counter.
        synchronized (BuildConfig.ISurveysCallback$Stub) {
            BuildConfig.getResponseFields = key;
            char[] cArr = new char[charArray.length];
            BuildConfig.setResponseFields = 0;
            while (BuildConfig.setResponseFields < charArray.length) {
                // Each character is XORed with its index times the key, then with xorKey, and the
                // cast keeps the low 16 bits; at index 0 only xorKey has any effect.
                cArr[BuildConfig.setResponseFields] = (char) ((charArray[BuildConfig.setResponseFields] ^ (BuildConfig.setResponseFields * BuildConfig.getResponseFields)) ^ xorKey);
                BuildConfig.setResponseFields++;
            }
            str = new String(cArr);
        }
        return str;
    }

    /**
     * Package-private and called from the static block; calling it again only writes the same
     * constant.
     */
    static void initKey() {
        xorKey = -3454456482822290997L;
    }
}
