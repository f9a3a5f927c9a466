/*
 * Wraps an existing form body so requests declare form encoding with an explicit UTF-8 charset,
 * while the bytes and length come unchanged from the wrapped body.
 */
package jp.co.norvolin.dom.heplers;

import java.io.IOException;

import javax.annotation.Nullable;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;

public class RequestHeaderFormBodyCustomHelper extends RequestBody {

    private static final MediaType INCLUDE_CHARSET = MediaType.get("application/x-www-form-urlencoded; charset=UTF-8");


    private final FormBody mFormBody;

    public RequestHeaderFormBodyCustomHelper(FormBody formBody) {
        mFormBody = formBody;
    }

    @Nullable
    @Override
    public MediaType contentType() {
        // The same shared MediaType is returned for every instance, whatever the wrapped form
        // reports.
        return INCLUDE_CHARSET;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        mFormBody.writeTo(sink);
    }


    @Override
    public long contentLength() {
        return mFormBody.contentLength();
    }


}
