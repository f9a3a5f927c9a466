package aero.panasonic.inflight.services.user.v2.login;

import aero.panasonic.inflight.services.IInFlightCallback;
import aero.panasonic.inflight.services.InFlight;
import aero.panasonic.inflight.services.utils.Log;

import android.content.Context;

public class Login {
    /**
     * SDK version
     */
    public static final String SDK_VERSION = "04.37.00.0";

    /**
     * No compatibility check runs here and the callback is never invoked.
     */
    public static void initService(Context pContext, IInFlightCallback pServiceCallback, InFlight sdk) {
    }
    /**
     * Callback interface to report final result of a login operation.
     */

    public interface LoginCompleteListener {

        /**
         * Method called when result of login is successful
         */
        void onLoginSuccess();

        /**
         * Callback that returns the login error
         * @param pError
         */

        void onLoginFailure(Error pError);
    }

    /**
     * Callback interface to report final result of a logout operation.
     */
    public interface LogoutCompleteListener {

        /**
         * Method called when result of logout is successful
         */
        void onLogoutSuccess();

        /**
         * Method called when result of logout fails
         */
        void onLogoutFailure(Error pError);
    }

    public Login(){

    }

    /**
     * Method called by a client application to login with a set of credentials.
     * Reports LOGIN_ERROR_INVALID_CREDENTIAL when the e-mail or the frequent flyer number is missing.
     *
     * @param aUserRequest  The request containing user credentials to authenticate.
     * @param aLoginListener a LoginCompleteListener to be notified for login failure or success
     */
    public void loginUserWithCredentials(UserLoginRequest aUserRequest, LoginCompleteListener aLoginListener){

        // Both credentials are required. A null or empty email or frequent flyer number fails with
        // LOGIN_ERROR_INVALID_CREDENTIAL before any logging. aUserRequest must be non-null.
        // aLoginListener is only called on this failure path.
        String emailId = aUserRequest.getEmailId();
        String frequentFlyerNumber = aUserRequest.getFrequentFlyerNumber();
        if(emailId == null || emailId.isEmpty() || frequentFlyerNumber == null || frequentFlyerNumber.isEmpty()){

            aLoginListener.onLoginFailure(Error.LOGIN_ERROR_INVALID_CREDENTIAL);

            return;
        }

        Log.v("Login","loginWithCredentials():");

    }

    /**
     * Get the login state of the user.
     * @return - The login state of the user.
     */
    public LoginState getLoginSate(){

        // Always LOGIN_STATE_UNKNOWN, whatever login calls were made.
        return LoginState.LOGIN_STATE_UNKNOWN;
    }

    /**
     * Log out the user; always reports LOGIN_ERROR_BAD_RESPONSE.
      * @param pAnLogOutListener
     */
    public void logout(LogoutCompleteListener pAnLogOutListener){

        // The listener must be non-null; it is called synchronously before logout returns.
        pAnLogOutListener.onLogoutFailure(Error.LOGIN_ERROR_BAD_RESPONSE);

    }
}
