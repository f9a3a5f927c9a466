/*
 * The two token kinds a token switch can select between.
 */
package app.appcheck;

public enum AppCheckTokenType {
    DEFAULT_APP_CHECK_TOKEN,
    UNKNOWN_APP_CHECK_TOKEN;


    AppCheckTokenType() {
    }

}
