package com.ts.coresdk.crypto.session;

import androidx.annotation.Keep;

@Keep
public interface TSBrinoViaCallback<T> {
    void onSuccess(T result);
    /**
     * Failure path, which carries a TSBrinoViaError instead of a result.
     */
    void onError(TSBrinoViaError error);
}
