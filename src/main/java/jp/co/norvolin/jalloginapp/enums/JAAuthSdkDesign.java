package jp.co.norvolin.jalloginapp.enums;

/**
 * 画面デザイン設定; its name is sent as the design parameter of the authorization request.
 */
public enum JAAuthSdkDesign {
    JA001N
}
