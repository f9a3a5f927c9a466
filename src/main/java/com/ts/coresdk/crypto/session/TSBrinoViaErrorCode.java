/*
 * Key exchange failure kinds, each bound to a fixed integer that getErrorCode returns.
 */
package com.ts.coresdk.crypto.session;

import androidx.annotation.Keep;

@Keep
public enum TSBrinoViaErrorCode {
    KeyExchangeFailed(0),
    FailedToParseKeyExchangeResponse(1);

    private final int errorCode;

    TSBrinoViaErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public final int getErrorCode() {
        return this.errorCode;
    }
}
