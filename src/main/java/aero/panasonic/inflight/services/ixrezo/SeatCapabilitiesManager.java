/*
 * Holds the process-wide seat capabilities as static state: a lazily created singleton tied to one
 * SeatController, the current capabilities and their defaults. getInstance returns null until
 * createInstance has run. clearCapabilities empties the current lists and nulls all three statics,
 * so the next createInstance starts over.
 */
package aero.panasonic.inflight.services.ixrezo;

import aero.panasonic.inflight.services.utils.Log;

import app.http.MatrixBounds;

import java.util.ArrayList;

public final class SeatCapabilitiesManager
{
    public static SeatCapabilitiesManager instance;
    public static MatrixBounds capabilities;
    public static MatrixBounds defaultCapabilities;
    public SeatController seatController;

    public static void clearCapabilities()
    {
        Log.d("m0", "clearCapabilities");
        MatrixBounds matrixbounds = capabilities;
        if (matrixbounds != null)
        {
            // The lists are cleared in place, so any caller still holding this MatrixBounds or its
            // lists sees them empty. Because capabilities may be the default object, the default's
            // lists are emptied too.
            ArrayList bounds = (ArrayList) matrixbounds.bounds;
            if (bounds != null)
            {
                bounds.clear();
            }
            ArrayList matrix = (ArrayList) matrixbounds.matrix;
            if (matrix != null)
            {
                matrix.clear();
            }
            matrixbounds.affine = false;
        }
        capabilities = null;
        defaultCapabilities = null;
        instance = null;
    }

    public static synchronized SeatCapabilitiesManager getInstance()
    {
        return instance;
    }

    public static synchronized SeatCapabilitiesManager createInstance(SeatController seatcontroller)
    {
        // A later call returns the existing instance and ignores the seat controller passed in.
        if (instance == null)
        {
            SeatCapabilitiesManager seatcapabilitiesmanager = new SeatCapabilitiesManager();
            Log.d("m0", "Creating new instance.");
            seatcapabilitiesmanager.seatController = seatcontroller;
            MatrixBounds matrixbounds = new MatrixBounds();
            matrixbounds.reset();
            // Current and default capabilities start out as the same reset object
            defaultCapabilities = matrixbounds;
            capabilities = matrixbounds;
            instance = seatcapabilitiesmanager;
        }
        return instance;
    }

}
