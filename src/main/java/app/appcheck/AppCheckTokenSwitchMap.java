/*
 * Lookup from token-type ordinals to switch case numbers.
 */
package app.appcheck;

// Switch indices for AppCheckTokenType.
public abstract class AppCheckTokenSwitchMap {
    /**
     * Ordinals map to 1 for the default type and 2 for the unknown type; a NoSuchFieldError leaves
     * that slot at 0, which matches no case.
     */
    public static final int[] APP_CHECK_TOKEN_TYPE_ORDINALS = new int[AppCheckTokenType.values().length];

    static {
        try {
            APP_CHECK_TOKEN_TYPE_ORDINALS[AppCheckTokenType.DEFAULT_APP_CHECK_TOKEN.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            APP_CHECK_TOKEN_TYPE_ORDINALS[AppCheckTokenType.UNKNOWN_APP_CHECK_TOKEN.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
    }
}
