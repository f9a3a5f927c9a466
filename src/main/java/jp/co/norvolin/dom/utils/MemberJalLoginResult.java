/*
 * Carries the outcome of a member login as a result type plus an optional error code and URL. It
 * turns that outcome into an alert message, a background refresh result or an offline-mode
 * message. Each of those getters switches on resultType first and then reads errorCode through the
 * enum lookup for that type. The same code string can therefore mean different things for
 * different result types.
 */
package jp.co.norvolin.dom.utils;

import java.util.Objects;

import jp.co.norvolin.dom.enums.ApiProfileResultCodeEnum;
import jp.co.norvolin.dom.enums.ApiRefreshResult;
import jp.co.norvolin.dom.enums.MemberJalLoginResultType;
import jp.co.norvolin.dom.enums.OfflinemodeMessageEnum;
import jp.co.norvolin.dom.enums.SdkCommonErrorCodeEnum;
import jp.co.norvolin.dom.enums.SdkRequestAuthErrorCodeEnum;

/**
 * 会員ログイン時の結果
 * 結果種別とエラーコード、URLを保持する。
 */
public class MemberJalLoginResult {

    public final MemberJalLoginResultType resultType;
    private final String errorCode;
    /**
     * createOrNull guarantees a non-null url only for CLICK_URL_LINK; read it through requireUrl.
     */
    private final String url;

    private MemberJalLoginResult(MemberJalLoginResultType resultType, String errorCode, String url) {
        this.resultType = resultType;
        this.errorCode = errorCode;
        this.url = url;
    }

    /**
     * 生成
     * CLICK_URL_LINKでurlがnullの場合はnullを返す
     */
    public static MemberJalLoginResult createOrNull(MemberJalLoginResultType resultType, String errorCode, String url) {
        // Any other result type may carry a null url.
        if (resultType == MemberJalLoginResultType.CLICK_URL_LINK && url == null) {
            Logger.e("Please set url if MemberJalLoginResultType.CLICK_URL_LINK");
            return null;
        }

        return new MemberJalLoginResult(resultType, errorCode, url);
    }

    /**
     * アラートを出すためのメッセージパラメータを生成する
     * MemberJalLoginResultTypeがエラーの時だけ生成する。
     */
    public MessageParam getMessageParams() {
        // Called on a non-error type, this logs and returns null instead of a message.
        if (!resultType.isError) {
            Logger.e("Please call when MemberJalLoginResultType is error");
            return null;
        }

        switch (resultType) {
            case FAILED_SDK_RE_INITIALIZE:
            case FAILED_SDK_RE_OPERATION_SETTING:
                // Error 98 on the two SDK re-setup types gives no alert; getOfflineMessageEnum
                // returns a message for exactly that case instead.
                if (errorCode != null && SdkCommonErrorCodeEnum.find(errorCode) == SdkCommonErrorCodeEnum.VALUE_98) {
                    return null;
                } else {
                    return MessageParams.CANNOT_GET_INFO_PLEASE_REFRESH_LATER;
                }
            case FAILED_GET_PROFILE:
                if (errorCode != null && ApiProfileResultCodeEnum.findByApiValue(errorCode) == ApiProfileResultCodeEnum.E00C0004) {
                    // E00C0004の場合、ログイン失敗のメッセージを出す
                    return MessageParams.LOGIN_FAILED_PASSWORD_ERROR;
                }
                return MessageParams.TEMPORARILY_UNAVAILABLE;
            case FAILED_IFE_LOGIN:
                // find returns null for a null code, so a FAILED_IFE_LOGIN without a code falls
                // through to the plain generic message.
                InFlightCommonResult inFlightCommonResult = InFlightCommonResult.find(errorCode);
                if (inFlightCommonResult != null) {
                    return inFlightCommonResult.getMessageParam();
                } else if (errorCode != null) {
                    // A code that no in-flight enum recognises is still passed into the generic
                    // message.
                    return MessageParams.messageTemporarilyUnavailable(errorCode);
                }
                return MessageParams.TEMPORARILY_UNAVAILABLE;
            default:
                return MessageParams.TEMPORARILY_UNAVAILABLE;
        }
    }

    /**
     * SDKバックグラウンドリフレッシュの結果を返す
     * FAILED_SDK_REQUEST_AUTH以外の場合はnullを返す
     */
    public ApiRefreshResult getSdkBackgroundRefreshResult() {
        // Only FAILED_SDK_REQUEST_AUTH maps to a refresh result; every other type gives null.
        if (resultType != MemberJalLoginResultType.FAILED_SDK_REQUEST_AUTH) {
            return null;
        }
        SdkRequestAuthErrorCodeEnum errorCode = SdkRequestAuthErrorCodeEnum.find(this.errorCode);
        // Codes in the first group give FAILED_RETRY_LATER, 2302 and 2312 get their own results,
        // and any other enum value falls to FAILED_SDK_AUTH_AND_REQUEST_LOGIN.
        switch (errorCode) {
            case VALUE_2101:
            case VALUE_2102:
            case VALUE_2103:
            case VALUE_2104:
            case VALUE_2105:
            case VALUE_2106:
            case VALUE_1000:
            case VALUE_1001:
            case VALUE_1002:
            case VALUE_3:
            case VALUE_98:
            case UNKNOWN:
                return ApiRefreshResult.FAILED_RETRY_LATER;
            case VALUE_2302:
                return ApiRefreshResult.FAILED_SDK_AUTH_2302_AND_REQUEST_LOGIN;
            case VALUE_2312:
                return ApiRefreshResult.FAILED_OTP_AUTHORIZATION_REQUIRED;
            default:
                return ApiRefreshResult.FAILED_SDK_AUTH_AND_REQUEST_LOGIN;
        }
    }

    /**
     * オフラインモード用のメッセージEnumを返す
     *
     * @return SDK再初期化・再オペレーション設定がVALUE_98で失敗した場合はメッセージEnum、それ以外はnull
     */
    public OfflinemodeMessageEnum getOfflineMessageEnum() {
        switch (resultType) {
            case FAILED_SDK_RE_INITIALIZE:
            case FAILED_SDK_RE_OPERATION_SETTING:
                // This mirrors the null that getMessageParams returns for the same type and code.
                if (SdkCommonErrorCodeEnum.find(errorCode) == SdkCommonErrorCodeEnum.VALUE_98) {
                    return OfflinemodeMessageEnum.API_REFRESH_ERROR_TEMPORARILY_UNAVAILABLE_PLEASE_RETRY_LATER;
                }
                break;
            default:
                break;
        }
        return null;
    }

    public String requireUrl() {
        // Throws NullPointerException when url is null, which createOrNull rules out only for
        // CLICK_URL_LINK.
        return Objects.requireNonNull(url);
    }
}
