/*
 * Lists the two ways the login screen authenticates a user, IDPWD and PASSKEY.
 */
package jp.co.norvolin.jalloginapp.enums;

/**
 * ログイン画面の認証方式
 */
public enum JALoginAuthnMethod {
    IDPWD,
    PASSKEY
}
