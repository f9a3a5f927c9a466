package jp.co.norvolin.dom.enums;

/**
 * Lists the outcomes of a member login flow. Besides SUCCEEDED, CANCELED and CLICK_URL_LINK are
 * also flagged as non-errors, while each failed step sets isError.
 */
public enum MemberJalLoginResultType {
    SUCCEEDED(false),
    FAILED_SDK_RE_INITIALIZE(true),
    FAILED_SDK_RE_OPERATION_SETTING(true),
    FAILED_SDK_REQUEST_AUTH(true),
    FAILED_CHECK_SESSION(true),
    FAILED_GET_PROFILE(true),
    FAILED_IFE_LOGIN(true),
    CANCELED(false),
    CLICK_URL_LINK(false),
    ;

    /**
     * 結果
     */
    public final boolean isError;
    private MemberJalLoginResultType(boolean isError) {
        this.isError = isError;
    }
}
