/*
 * Retrofit service that posts a batch of log records to the log server and returns an SDK TSCall
 * with no response body.
 */
package com.ts.coresdk.logger.network;

import androidx.annotation.Keep;

import com.ts.coresdk.TSCall;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.POST;

@Keep
public interface TSLogServerProvider$TSLogApiService {
    /**
     * The URL path is filled from n, keyId, system and subSystem, so n=1 and keyId "k" give
     * /log/v1/client/k/…. Metadata, timestamp and signature travel as X-TSEC headers.
     */
    @POST("/log/v{n}/client/{key-name}/{system}/{sub-system}")
    TSCall<Void> sendLogs(@Header("X-TSEC-Metadata") String tag,
                          @Header("X-TSEC-Timestamp") long timestamp,
                          @Header("X-TSEC-Signature") String signature,
                          @Body ServerLogs serverLogList,
                          @Path("n") int n,
                          @Path("key-name") String keyId,
                          @Path("system") String system,
                          @Path("sub-system") String subSystem);
}
