/*
 * Login states, each with a numeric value and a message; Login.getLoginSate returns
 * LOGIN_STATE_UNKNOWN.
 */
package aero.panasonic.inflight.services.user.v2.login;

public enum LoginState {
    LOGIN_STATE_UNKNOWN(900),
    LOGIN_STATE_LOGGED_IN(901),
    LOGIN_STATE_NOT_LOGGED_IN(902),
    LOGIN_STATE_LOCKED(903);
    private int value;
    private LoginState(int value) {
        this.value = value;
    }

    /**
     * Same position-based lookup as Error.getErrorById: 1 gives LOGIN_STATE_LOGGED_IN, but 901 is
     * not below four and gives LOGIN_STATE_UNKNOWN.
     */
    public static LoginState getStateById(int pId) {
        LoginState result;
        if(pId < LoginState.values().length)
            result = LoginState.values()[pId];
        else
            result = LOGIN_STATE_UNKNOWN;

        return result;
    }

    /**
     * Position from 0 to 3, which differs from getValue, from 900 to 903.
     */
    public final int getStateId() {
        return ordinal();
    }

    public final int getValue() {
        return value;
    }

    public static String  getSTATEMessage ( LoginState pState){
        String result ="";

        // Every constant has its own case; a null state throws NullPointerException here.
        switch (pState){
            case LOGIN_STATE_LOGGED_IN:
                result = "User is logged in.";
                break;
            case LOGIN_STATE_NOT_LOGGED_IN:
                result = "User is not logged in.";
                break;
            case LOGIN_STATE_LOCKED:
                result = "State is locked.";
                break;
            case LOGIN_STATE_UNKNOWN:
                result = "State is unknown.";
                break;
            default:
                result = "state not found.";
                break;
        }

        return result;
    }

}
