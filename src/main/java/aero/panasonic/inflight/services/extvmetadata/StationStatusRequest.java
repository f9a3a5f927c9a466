/*
 * Asks the metadata service for one station's status and turns the JSON reply into a Bundle for
 * the caller. `onExtvMetadataReceived` reads the "data_response" string, parses it with
 * `parseStationStatus`, and wraps the Bundle in a `StationStatusDelivery` that is passed to
 * `post`; `parsingJson` exposes the same parser. When the reply has no "data_response", the error
 * path runs instead. `toExtvMetadataRequestParcelable` sends the request type together with
 * `stationId`.
 */
package aero.panasonic.inflight.services.extvmetadata;

import aero.panasonic.inflight.services.extvmetadata.ExtvMetadataV1.Listener;
import aero.panasonic.inflight.services.extvmetadata.ExtvMetadataV1.StationStatus;
import aero.panasonic.inflight.services.extvmetadata.ExtvMetadataV1.StationStatusListener;
import aero.panasonic.inflight.services.ifedataservice.aidl.ExtvMetadataRequestParcelable;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.RequestType;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public final class StationStatusRequest
        extends RequestBase
{

    /**
     * Must be set before `toExtvMetadataRequestParcelable` is called, because its value is copied
     * into the outgoing request.
     */
    public int stationId;

    /**
     * `StationStatusDelivery.run` dereferences this field, so it must be set before a response
     * arrives.
     */
    public StationStatusListener stationStatusListener;

    public StationStatusRequest(ExtvMetadataController controller, RequestType requestType, Listener requestListener)
    {
        super(controller, requestType, requestListener);
    }

    @Override
    public void onExtvMetadataReceived(Bundle data)
    {
        Bundle statusBundle;

        Log.v("w", "onExtvMetadataReceived for Station status: " + String.valueOf(data));

        if (data.containsKey("data_response"))
        {
            String jsonStr = data.getString("data_response");
            statusBundle = parseStationStatus(jsonStr);

            // Capture the data.
            StationStatusDelivery delivery = new StationStatusDelivery();
            delivery.request = this;
            delivery.bundle = statusBundle;
            post(delivery);
        }
        else
        {
            // A missing response key is reported as an error with a null argument, whereas
            // `AvailableStationsRequest` silently drops the same case.
            onExtvMetadataError(null);
        }
    }

    @Override
    public Object parsingJson(String jsonStr)
    {
        return parseStationStatus(jsonStr);
    }

    /**
     * Always returns a Bundle, possibly an empty one. Invalid JSON or a missing "station_id" gives
     * an empty Bundle. A "station_id" without "rx_status" gives only `STATION_ID`.
     * `STATION_STATUS` holds the enum constant's `name()`, not the wire string: an rx_status
     * matching `OK.getStationStatus()` in any letter case is stored as "OK".
     */
    public static Bundle parseStationStatus(String jsonStr)
    {
        JSONObject jsonObj = null;

        Bundle statusBundle = new Bundle();

        try
        {
            jsonObj = new JSONObject(jsonStr);

            if (jsonObj.has("station_id"))
            {
                statusBundle.putString("STATION_ID", jsonObj.getString("station_id"));

                if (jsonObj.has("rx_status"))
                {
                    String rx_status = jsonObj.getString("rx_status");
                    // Any rx_status that matches none of the six wire strings below leaves this at
                    // `BLOCKED`, so unknown values read as blocked.
                    String station_status = StationStatus.BLOCKED.name(); // Station is blocked by default.

                    if (rx_status.equalsIgnoreCase(StationStatus.BLOCKED.getStationStatus()))
                    {
                        station_status = StationStatus.BLOCKED.name();
                    }
                    else if (rx_status.equalsIgnoreCase(StationStatus.OK.getStationStatus()))
                    {
                        station_status = StationStatus.OK.name();
                    }
                    else if (rx_status.equalsIgnoreCase(StationStatus.INVALID.getStationStatus()))
                    {
                        station_status = StationStatus.INVALID.name();
                    }
                    else if (rx_status.equalsIgnoreCase(StationStatus.TV_BLOCKED.getStationStatus()))
                    {
                        station_status = StationStatus.TV_BLOCKED.name();
                    }
                    else if (rx_status.equalsIgnoreCase(StationStatus.NOT_AUTHORIZED.getStationStatus()))
                    {
                        station_status = StationStatus.NOT_AUTHORIZED.name();
                    }
                    else if (rx_status.equalsIgnoreCase(StationStatus.NOT_PRESENT.getStationStatus()))
                    {
                        station_status = StationStatus.NOT_PRESENT.name();
                    }

                    statusBundle.putString("STATION_STATUS", station_status);
                }
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            Log.e("w", "parsing json error, which is not with a legal json object format");
            Log.e("w", "json string: " + String.valueOf(jsonStr));
        }

        return statusBundle;
    }

    @Override
    public ExtvMetadataRequestParcelable toExtvMetadataRequestParcelable()
    {
        return new ExtvMetadataRequestParcelable(RequestType.REQUEST_EXTV_METADATA_STATION_STATUS, stationId);
    }
}
