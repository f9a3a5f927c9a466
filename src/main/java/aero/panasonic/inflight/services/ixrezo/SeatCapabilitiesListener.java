/*
 * Receives the seat's reply to a capabilities query, publishes the result in the static
 * SeatCapabilitiesManager.capabilities, and then calls capabilitiesCallback. Both error callbacks
 * fall back to the default capabilities. A success builds a new MatrixBounds from the reply's
 * "data" object. It sets affine when a "compression" entry exists and collects that entry's
 * "supported_types" strings into matrix.
 */
package aero.panasonic.inflight.services.ixrezo;

import aero.panasonic.inflight.services.service.DataError;
import aero.panasonic.inflight.services.utils.Log;

import app.http.MatrixBounds;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SeatCapabilitiesListener
    implements SeatController.SyncRemoteControlMessageListener
{
    /**
     * Called on every path without a null check, so it must be set before the command is sent.
     */
    public CapabilitiesReceivedListener capabilitiesCallback;

    @Override
    public final void onSeatRemoteControlCommandDataError(int i)
    {
        // The default object itself is published, not a copy, so capabilities and
        // defaultCapabilities then refer to the same instance.
        SeatCapabilitiesManager.capabilities = SeatCapabilitiesManager.defaultCapabilities;
        capabilitiesCallback.onSeatServiceCapabilitiesReceived();
    }

    @Override
    public final void onSeatRemoteControlCommandSendError(DataError dataerror)
    {
        SeatCapabilitiesManager.capabilities = SeatCapabilitiesManager.defaultCapabilities;
        capabilitiesCallback.onSeatServiceCapabilitiesReceived();
    }

    @Override
    public final void onSeatRemoteControlCommandSendSuccess(JSONObject jsonobject)
    {
        MatrixBounds matrixbounds = new MatrixBounds();
        Log.v("u", (new StringBuilder("Capabilities: ")).append(jsonobject).toString());
        // A null reply skips parsing, so a newly constructed MatrixBounds is published, with
        // reset() not called on it.
        if (jsonobject != null)
            try
            {
                // names() is null for an object with no keys, so an empty reply is also published
                // unparsed.
                if (jsonobject.names() != null && jsonobject.has("data"))
                {
                    JSONObject data = jsonobject.getJSONObject("data");
                    if (data != null)
                    {
                        Log.v("u", (new StringBuilder("Capabilities: ")).append(data).toString());
                        if (data.has("seat_service_version"))
                        {
                            // The version is read but not kept
                            data.getString("seat_service_version");
                        }
                        if (data.has("compression"))
                        {
                            // affine is set as soon as "compression" is present, even if its type
                            // list then fails to parse.
                            matrixbounds.affine = true;
                            JSONObject jsonobject1 = data.getJSONObject("compression");
                            ArrayList arraylist = new ArrayList();
                            if (jsonobject1 != null)
                            {
                                // An error in the type list is caught here, so strings read before
                                // the failure are still kept in matrix and affine stays true.
                                try
                                {
                                    if (jsonobject1.has("supported_types"))
                                    {
                                        JSONArray jsonarray = jsonobject1.getJSONArray("supported_types");
                                        // For example, data
                                        // {"compression":{"supported_types":["a","b"]}} gives
                                        // matrix ["a","b"] and affine true.
                                        for (int i = 0; i < jsonarray.length(); i++)
                                        {
                                            arraylist.add(jsonarray.getString(i));
                                        }

                                    }
                                }
                                catch (JSONException jsonexception)
                                {
                                    Log.exception(jsonexception);
                                }
                            }
                            matrixbounds.matrix = arraylist;
                        }
                    }
                }
            }
            catch (JSONException jsonexception)
            {
                Log.exception(jsonexception);
                // Any other parse error calls reset() on the partly built object, which is still
                // published below.
                matrixbounds.reset();
            }
        SeatCapabilitiesManager.capabilities = matrixbounds;
        capabilitiesCallback.onSeatServiceCapabilitiesReceived();
    }
}
