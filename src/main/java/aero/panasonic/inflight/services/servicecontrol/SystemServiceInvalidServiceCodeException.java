/*
 * Checked exception for an invalid service code, plus a static helper that logs the message under
 * this class's name and then throws a plain Exception carrying it.
 */
package aero.panasonic.inflight.services.servicecontrol;

import aero.panasonic.inflight.services.utils.Log;

public class SystemServiceInvalidServiceCodeException extends Exception
{

    public SystemServiceInvalidServiceCodeException(String message)
    {
        super(message);
    }

    public static void Throw(String errorMessage) throws Exception
    {
        Log.e("SystemServiceInvalidServiceCodeException", errorMessage);
        throw new Exception(errorMessage);
    }
}
