/*
 * Describes a typed network call that runs through execute or, with a callback, through enqueue.
 */
package com.ts.coresdk;

import androidx.annotation.Keep;

import okhttp3.Request;

@Keep
public interface TSCall<T> {
    public void enqueue(TSCallback<T> cb);

    public TSNetworkResponse<T> execute();

    public boolean isExecuted();

    public void cancel();

    public boolean isCanceled();

    public TSCall<T> clone();

    /**
     * Exposes the underlying OkHttp request.
     */
    public Request request();
}
