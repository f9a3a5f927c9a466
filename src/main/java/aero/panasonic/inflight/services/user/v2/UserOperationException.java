package aero.panasonic.inflight.services.user.v2;

import aero.panasonic.inflight.services.utils.Log;

public class UserOperationException extends Exception {
    

    /**
     * Creates a UserOperationException with the given error message.
     *
     * @param systemDescription
     *            the system's error message
     */
    public UserOperationException( final String systemDescription ) {

        super( systemDescription );
    }

    /**
     * Logs the given error message at error log level and throws an Exception with it.
     *
     * @param systemDescription
     *            the system's error message
     * @throws Exception
     */
    public static void Throw( final String systemDescription ) throws Exception {

        Log.e( "UserOperationException", systemDescription );
        // Throws a UserOperationException, so a catch clause for
        // UserOperationException will catch it.
        throw new UserOperationException( systemDescription );
    }
}
