package com.ts.coresdk.crypto;

import android.content.Context;

import androidx.annotation.Keep;

import java.security.Signature;

import kotlin.coroutines.Continuation;

/**
 * Returns Object with a trailing continuation; the Signature must already be initialized before
 * this call.
 */
@Keep
public interface SignatureAuthenticator {

    /**
     * Authenticates the given signature.
     * Signature should be initialized.
     */
    Object authenticateSignature(Context context, Signature signature, Continuation continuation);
}
