package com.obridex.accountprotection.userdetails;

import androidx.annotation.Keep;

import com.obridex.accountprotection.errors.TransmitSecurityAccountProtectionError;

/**
 * A callback used for notifying back session token or error.
 */
@Keep
public interface ISessionTokenCallback {
    /**
     * Was the session token successfully fetched.
     * @param sessionToken The session token.
     */
    void onSessionToken(String sessionToken);

    /**
     * Did it fail to generate a session token.
     * @see TransmitSecurityAccountProtectionError
     * @param accountProtectionError The error object, containing the error description and code.
     */
    void onFailed(TransmitSecurityAccountProtectionError accountProtectionError);
}
