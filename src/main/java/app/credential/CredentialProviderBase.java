/*
 * Abstract subclass whose constructor passes three nulls to its superclass.
 */
package app.credential;

import androidx.credentials.h_2;

public abstract class CredentialProviderBase extends h_2 {

    protected CredentialProviderBase() {
        super(null, null, null);
    }
}
