package com.ts.coresdk.logger.network;

import androidx.annotation.Keep;

import com.ts.coresdk.TSCall;

import httpapi.Body;
import httpapi.Header;
import httpapi.Path;
import httpapi.Post;

@Keep
public interface TSLogServerProvider$TSLogApiService {
    @Post("/log/v{n}/client/{key-name}/{system}/{sub-system}")
    TSCall<Void> sendLogs(@Header("X-TSEC-Metadata") String tag,
                          @Header("X-TSEC-Timestamp") long timestamp,
                          @Header("X-TSEC-Signature") String signature,
                          @Body ServerLogs serverLogList,
                          @Path("n") int n,
                          @Path("key-name") String keyId,
                          @Path("system") String system,
                          @Path("sub-system") String subSystem);
}
