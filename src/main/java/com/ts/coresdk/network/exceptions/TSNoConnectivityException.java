/*
 * IOException whose getMessage always returns "No Internet Connection", however the exception was
 * created.
 */
package com.ts.coresdk.network.exceptions;

import androidx.annotation.Keep;

import java.io.IOException;

@Keep
public final class TSNoConnectivityException extends IOException {

    @Override
    public String getMessage() {
        return "No Internet Connection";
    }
}
