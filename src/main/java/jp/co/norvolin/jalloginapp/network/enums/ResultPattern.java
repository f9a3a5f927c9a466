package jp.co.norvolin.jalloginapp.network.enums;

/**
 * What the login screen does next after an API call.
 */
public enum ResultPattern {
    RETURN_CODE,
    GET_CODE,
    ID_PWD_AUTH,
    RISK_OTP,
    SERVICE_OTP,
    TO_ERROR,
    TO_LOGIN,
    RETURN_ERROR,
    UPDATE_ERROR,
    PASSKEY_AUTH
}
