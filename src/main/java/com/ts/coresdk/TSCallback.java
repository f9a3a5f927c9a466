/*
 * Receives an enqueued call's outcome as a typed or raw response.
 */
package com.ts.coresdk;

import androidx.annotation.Keep;

@Keep
public interface TSCallback<T> {
    void success(TSNetworkResponse<? extends T> data);

    void error(TSNetworkResponse error);
}
