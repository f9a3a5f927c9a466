package aero.panasonic.inflight.services.servicecontrol;

import aero.panasonic.inflight.services.utils.RequestType;

/**
 * Seat services request
 */
public final class SeatServicesRequest extends SystemServicesRequestBase
{
//-------------------------------------------------------------------------------------------------
// Public Methods
//-------------------------------------------------------------------------------------------------
    /**
     * Creates the request
     *
     * @param controller Reference to the controller itself
     * @param type The type of request
     * @param listener The listener to be internally used for relaying request
     */
    public SeatServicesRequest(SystemServiceInfoController controller, RequestType type, SystemServiceV1.AvailableServicesListReadyListener listener)
    {
        // All behaviour lives in the base class. This type exists so ServiceRequestHandler can
        // tell seat requests apart with instanceof.
        super(controller, type, listener);
    }
}
