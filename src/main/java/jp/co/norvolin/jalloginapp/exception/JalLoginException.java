/*
 * LoginStorage wraps key store, encryption and decryption failures in this exception together with
 * their cause; loadValue logs it and returns null.
 */
package jp.co.norvolin.jalloginapp.exception;

/**
 * ログイン画面内部の例外 (saved-value encryption and decryption).
 */
public class JalLoginException extends Exception {
    private static final long serialVersionUID = 1L;

    public JalLoginException(String message) {
        super(message);
    }

    public JalLoginException(String message, Throwable cause) {
        super(message, cause);
    }
}
