package aero.panasonic.inflight.services.servicecontrol;

import aero.panasonic.inflight.services.utils.RequestType;

/**
 * Available services request
 */
public final class AvailableServicesRequest extends SystemServicesRequestBase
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
    public AvailableServicesRequest(SystemServiceInfoController controller, RequestType type,
                                    SystemServiceV1.AvailableServicesListReadyListener listener)
    {
        // All behaviour lives in the base class. This type lets ServiceRequestHandler route
        // available-list requests with instanceof.
        super(controller, type, listener);
    }
}
