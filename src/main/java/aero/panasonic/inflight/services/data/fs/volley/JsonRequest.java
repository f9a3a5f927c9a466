/*
 * Base for requests sent through Volley. A subclass supplies getRequestPath() and may override the
 * method, body, headers, protocol and bundle, and getRequest() turns these into a StringRequest
 * aimed at the ground or air host chosen by the ground-mode flag. Each request creates its own
 * response and error listeners, which point back at it, so Volley callbacks reach this request's
 * JsonRequestListener.
 */
package aero.panasonic.inflight.services.data.fs.volley;

import aero.panasonic.inflight.services.utils.HostNameManager;
import aero.panasonic.inflight.services.utils.Log;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public abstract class JsonRequest
{
    protected boolean mGroundMode;
    public JsonRequestListener listener;
    public boolean shouldCache;
    /**
     * JsonRequestErrorListener reports this value to the listener when Volley fails; nothing in
     * this class sets it.
     */
    public int errorCode;
    public final JsonResponseListener responseListener = new JsonResponseListener();
    public final JsonRequestErrorListener errorListener = new JsonRequestErrorListener();

    public JsonRequest()
    {
        // Gives both listeners their back-reference; the error listener reads listener and
        // errorCode through it.
        this.responseListener.request = this;
        this.errorListener.request = this;
    }

    public JsonRequest setListener(JsonRequestListener listener)
    {
        this.listener = listener;
        return this;
    }
    
    public JsonRequestListener getListener()
    {
        return this.listener;
    }
    
    public Bundle getBundle()
    {
        return null;
    }

    public void setShouldCache(final boolean shouldCache)
    {
        this.shouldCache = shouldCache;
    }

    public boolean isCacheEnabled()
    {
        return this.shouldCache;
    }

    public abstract String getRequestPath();

    public int getMethod()
    {
        return Request.Method.GET;
    }

    public byte[] getBody()
    {
        return new byte[0];
    }

    public Map<String, String> getHeaders()
    {
        return new HashMap<String, String>();
    }

    public String getProtocol()
    {
        return "https://";
    }

    public StringRequest getRequest()
    {
        final ObfuscatedJsonRequest r = new ObfuscatedJsonRequest(this, this.getMethod(), this.getProtocol() + (mGroundMode ? HostNameManager.getGrndServerHostName() : HostNameManager.getAirServerHostName()) + this.getRequestPath(), this.responseListener, this.errorListener);
        // The cache flag is also copied when the request is built.
        r.setShouldCache(this.shouldCache);
        return r;
    }

    public static void printRequest(final StringRequest stringRequest)
    {
        // Volley's getHeaders() and getBody() may throw AuthFailureError; it is logged and the
        // remaining lines are skipped.
        try
        {
            Log.v("JsonRequest", "url: " + stringRequest.getUrl());
            Log.v("JsonRequest", "method: " + stringRequest.getMethod());
            Log.v("JsonRequest", "header:");
            for (final Map.Entry<String, String> entry : stringRequest.getHeaders().entrySet()) {
                Log.v("JsonRequest", "\t" + entry.getKey() + ": " + entry.getValue());
            }
            Log.v("JsonRequest", "body: " + new String(stringRequest.getBody()));
            Log.v("JsonRequest", "tag: " + stringRequest.getTag());
        }
        catch (AuthFailureError authFailureError)
        {
            Log.exception(authFailureError);
        }
    }

    public boolean isGroundMode() {
        return mGroundMode;
    }

    public void setGroundMode(boolean mGroundMode) {
        this.mGroundMode = mGroundMode;
    }
}
