/*
 * Checked exception with a free-text message and no error code, unlike JalAuthenticationException.
 */
package jp.co.norvolin.jalloginapp.exception;

/**
 * 存在しないキーコンテナが使用された
 */
public class JalInvalidKeyIdException extends Exception {
    private static final long serialVersionUID = 1L;

    public JalInvalidKeyIdException(String message) {
        super(message);
    }
}
