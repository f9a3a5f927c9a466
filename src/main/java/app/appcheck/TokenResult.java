/*
 * Pairs a token string with an optional error.
 */
package app.appcheck;

import com.google.android.gms.common.internal.Preconditions;
import com.google.firebase.FirebaseException;

public final class TokenResult {
    public final String token;
    public final FirebaseException error;

    public TokenResult(String str, FirebaseException firebaseException) {
        // An empty or null token is rejected with IllegalArgumentException; the error may be null.
        Preconditions.checkNotEmpty(str);
        this.token = str;
        this.error = firebaseException;
    }

    public static TokenResult fromRequest(AppCheckRequest request) {
        Preconditions.checkNotNull(request);
        // Casts the request's token to String and leaves the error null, so the token must be a
        // non-empty String.
        return new TokenResult((String) request.token, null);
    }
}
