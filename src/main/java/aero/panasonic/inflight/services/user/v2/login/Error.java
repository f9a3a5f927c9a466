/*
 * Login failures, each with a numeric value and a fixed message lookup; Login reports them to its
 * listeners.
 */
package aero.panasonic.inflight.services.user.v2.login;

public enum Error {
    LOGIN_ERROR_UNKNOWN(900),
    LOGIN_ERROR_BAD_REQUEST(1001),
    LOGIN_ERROR_INTERNAL_ERROR(1002),
    LOGIN_ERROR_BAD_RESPONSE(1003),
    LOGIN_ERROR_CONNECTION_ERROR(1004),
    LOGIN_ERROR_SERVICE_NOT_FOUND(1005),
    LOGIN_ERROR_INVALID_CREDENTIAL(1006),
    LOGIN_ERROR_ALREADY_LOGGED_IN(1007),
    LOGIN_ERROR_NOT_LOGGED_IN(1008);
    private int value;
    private Error(int value) {
        this.value = value;
    }

    /**
     * Looks up by declaration position, not by value: 2 gives LOGIN_ERROR_INTERNAL_ERROR, while
     * 1002 is not below the nine constants and gives LOGIN_ERROR_UNKNOWN.
     */
    public static Error getErrorById(int pId) {
        Error result;
        if(pId < Error.values().length)
            result = Error.values()[pId];
        else
            result = LOGIN_ERROR_UNKNOWN;

        return result;
    }

    /**
     * Returns the position, not the value: LOGIN_ERROR_CONNECTION_ERROR gives 4 here and 1004 from
     * getValue, so only this id maps back through getErrorById.
     */
    public final int getErrorId() {
        return ordinal();
    }

    public final int getValue() {
        return value;
    }

    public static String  getErrorMessage ( Error pError){
        String result ="";

         // Only four constants have their own text and the rest, such as
         // LOGIN_ERROR_NOT_LOGGED_IN, get the default; a null argument throws NullPointerException
         // here.
         switch (pError){
             case LOGIN_ERROR_UNKNOWN:
                 result = "General Server Side error";
                 break;
             case LOGIN_ERROR_CONNECTION_ERROR:
                 result = "Connection Error";
                 break;
             case LOGIN_ERROR_BAD_RESPONSE:
                 result = "Invalid response from server.";
                 break;
             case LOGIN_ERROR_INVALID_CREDENTIAL:
                 result = "Invalid user or password credential";
                 break;
             default:
                 result = "Error code not found.";
                 break;
         }

          return result;
    }

}
