/*
 * Maps each network failure to the string code the caller receives. Every code also has a
 * description in JalAuthenticationException's table, and PasskeyAssociationCall.errorResult puts
 * getCode into its result.
 */
package jp.co.norvolin.jalloginapp.network.enums;

/**
 * 通信エラーコード: the error code handed back to the SDK caller.
 */
public enum NetworkErrorCode {
    COMMON_OOM("98"),
    COMMON_UNEXPECTED("99"),
    HTTP_COMMUNICATION_ERROR("1000"),
    HTTP_STATUS_ERROR("1001"),
    HTTP_BAD_RESPONSE("1002"),
    AUTH_HTTP_400("2101"),
    AUTH_INVALID_REQUEST("2102"),
    AUTH_UNAUTHORIZED_CLIENT("2103"),
    AUTH_INVALID_SCOPE("2104"),
    AUTH_SERVER_ERROR("2105"),
    AUTH_OTHER_ERROR("2106");

    private final String code;

    NetworkErrorCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
