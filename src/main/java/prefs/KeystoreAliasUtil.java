package prefs;

import android.security.keystore.KeyGenParameterSpec;

/**
 * Utilities for {@link KeyGenParameterSpec} objects.
 */
public abstract class KeystoreAliasUtil {
    /**
     * Returns the keystore alias of the given spec.
     */
    public static String keystoreAliasOf(KeyGenParameterSpec spec) {
        // A null spec throws NullPointerException when it is dereferenced here.
        return spec.getKeystoreAlias();
    }
}
