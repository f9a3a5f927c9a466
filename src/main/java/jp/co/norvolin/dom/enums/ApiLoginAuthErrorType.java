/*
 * Kinds of login authentication error, one for each step from SDK re-initialization to profile
 * retrieval.
 */
package jp.co.norvolin.dom.enums;

// 認証エラーの種類
public enum ApiLoginAuthErrorType {
    SDK_RE_INITIALIZE,


    SDK_RE_OPTION_SETTING,


    SDK_REQUEST_AUTH,


    CHECK_SESSION,


    GET_PROFILE,

}
