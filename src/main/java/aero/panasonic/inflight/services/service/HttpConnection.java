package aero.panasonic.inflight.services.service;

import aero.panasonic.inflight.services.appauth.HttpAuthConnection;
import aero.panasonic.inflight.services.globalcart.request.Constants;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.ServiceUtil;
import aero.panasonic.inflight.services.utils.Utils;
import com.android.volley.AuthFailureError;
import com.android.volley.Header;
import com.android.volley.Request;
import com.android.volley.toolbox.BaseHttpStack;
import com.android.volley.toolbox.HttpResponse;
import com.android.volley.toolbox.ImageRequest;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * HttpConnection class which extend HttpStack.
 * Use this class to send a request.
 * For authorized URLs it adds the DID and User-agent headers
 * and the AT auth token as header and query param.
 */
public class HttpConnection extends BaseHttpStack {

    /**
     * An interface for transforming URLs before use.
     */
    public interface UrlRewriter {
        /**
         * Returns a URL to use instead of the provided one, or null to indicate
         * this URL should not be used at all.
         */
        String rewriteUrl(String originalUrl);
    }

    public static final String HEADER_CONTENT_TYPE = "Content-Type";

    /**
     * May be null. URLs are then used unchanged.
     */
    public final UrlRewriter urlRewriter;
    public final SSLSocketFactory sslSocketFactory;
    /**
     * Only consulted for https when sslSocketFactory is also set and the host is in ground mode.
     */
    public final SSLSocketFactory groundSslSocketFactory;
    public final String deviceId;
    /**
     * Mutable through setUserAgent. It is sent only to URLs accepted by
     * HttpAuthConnection.checkUrl.
     */
    public String userAgent;

    /**
     * No rewriter, no custom SSL factories and no device id, so no DID header is ever added.
     */
    public HttpConnection() {
        this(null, null);
    }

    public HttpConnection(UrlRewriter urlRewriter, String deviceId) {
        this(urlRewriter, null, null, deviceId);
    }

    /**
     * @param urlRewriter      Rewriter to use for request URLs
     * @param sslSocketFactory SSL factory to use for HTTPS connections
     * @param groundSslSocketFactory SSL factory to use for HTTPS connections in ground mode
     * @param deviceId unique id of device
     */
    public HttpConnection(UrlRewriter urlRewriter, SSLSocketFactory sslSocketFactory,
                          SSLSocketFactory groundSslSocketFactory, String deviceId) {
        this.urlRewriter = urlRewriter;
        this.sslSocketFactory = sslSocketFactory;
        this.groundSslSocketFactory = groundSslSocketFactory;
        this.deviceId = deviceId;
    }

    /**
     * Header precedence: additionalHeaders override request headers of the same name, and DID and
     * User-agent added later override both.
     */
    @Override
    public HttpResponse executeRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError {
        String url = request.getUrl();
        HashMap<String, String> map = new HashMap<>();
        map.putAll(request.getHeaders());
        map.putAll(additionalHeaders);

        // Let the rewriter change or block the URL.
        if (urlRewriter != null) {
            // A null result aborts the request with an IOException rather than sending it.
            String rewritten = urlRewriter.rewriteUrl(url);
            if (rewritten == null) {
                throw new IOException("URL blocked by rewriter: " + url);
            }
            url = rewritten;
        }
        URL parsedUrl = new URL(url);

        // Adding DID, User-agent and AT parameter for authorized URLs
        if (HttpAuthConnection.checkUrl(url) && HttpAuthConnection.getInstance() != null) {
            try {
                if (deviceId != null && !deviceId.isEmpty()) {
                    // DID is the MD5 of the Android id concatenated with deviceId. A null or empty
                    // deviceId, or a missing MD5 algorithm, means no DID header.
                    String DID = Utils.computeMD5(Constants.getAndroidId() + deviceId);
                    map.put("DID", DID);
                    Log.d("HttpConnection", "DID =" + DID);
                }
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
            if (userAgent != null && !userAgent.isEmpty()) {
                map.put("User-agent", userAgent);
            }

            HttpAuthConnection.AuthToken authToken =
                    HttpAuthConnection.getInstance().getAuthToken();
            boolean isImageRequest = request instanceof ImageRequest;
            Log.v("HttpConnection", "Auth token: " + authToken +
                    ", is image request? " + isImageRequest);

            // Image requests never get the AT query parameter. An empty token adds nothing.
            if (authToken != null && !("").equals(authToken.getToken()) && !isImageRequest) {
                StringBuilder queryParam = new StringBuilder((parsedUrl.getQuery() != null) ?
                        parsedUrl.getQuery() : "");
                Log.v("HttpConnection", "Query param: " + queryParam.toString());

                if (queryParam.length() > 0) {
                    queryParam.append("&AT=");
                    queryParam.append(authToken.getToken());
                } else {
                    queryParam.append("?AT=");
                    queryParam.append(authToken.getToken());
                }

                try {
                    Log.v("HttpConnection", "Old Query param: " + parsedUrl.getQuery());
                    String newUrl;
                    if (parsedUrl.getQuery() != null && parsedUrl.getQuery().length() > 0) {
                        newUrl = url.replace(parsedUrl.getQuery(), queryParam.toString());
                    } else {
                        newUrl = url.concat(queryParam.toString());
                    }
                    parsedUrl = new URL(newUrl);
                    // the token is masked in the log
                    Log.v("HttpConnection", "new Url after AT: "
                            + newUrl.replace(String.valueOf(authToken.getToken()), "***"));
                } catch (Exception e) {
                    Log.exception(e);
                    parsedUrl = new URL(url);
                }
            }
        }

        HttpURLConnection connection = createConnection(parsedUrl);

        // The same timeout bounds both connecting and each read.
        int timeoutMs = request.getTimeoutMs();
        connection.setConnectTimeout(timeoutMs);
        connection.setReadTimeout(timeoutMs);
        connection.setUseCaches(false);
        connection.setDoInput(true);

        // use caller-provided custom SslSocketFactory, if any, for HTTPS
        if ("https".equals(parsedUrl.getProtocol()) && sslSocketFactory != null) {
            if (ServiceUtil.isGroundMode(parsedUrl.getHost())) {
                ((HttpsURLConnection) connection).setSSLSocketFactory(groundSslSocketFactory);
            } else {
                ((HttpsURLConnection) connection).setSSLSocketFactory(sslSocketFactory);
            }
        }

        // The token is also sent as an AT header, including for image requests. The check uses the
        // URL as it was before the AT parameter was appended.
        if (HttpAuthConnection.checkUrl(url) && HttpAuthConnection.getInstance() != null) {
            HttpAuthConnection.AuthToken authToken =
                    HttpAuthConnection.getInstance().getAuthToken();
            if (authToken != null && !("").equals(authToken.getToken())) {
                connection.addRequestProperty("AT", authToken.getToken());
            }
        }

        // Add the request headers, which are also passed on to the response.
        ArrayList<Header> headers = new ArrayList<>();
        // The same list is returned with the response, with request headers first and response
        // headers appended after.
        for (String headerName : map.keySet()) {
            connection.addRequestProperty(headerName, map.get(headerName));
            headers.add(new Header(headerName, map.get(headerName)));
        }

        switch (request.getMethod()) {
            case Request.Method.DEPRECATED_GET_OR_POST:
                // This is the deprecated way that needs to be handled for backwards compatibility.
                // If the request's post body is null, then the assumption is that the request is
                // GET.  Otherwise, it is assumed that the request is a POST.
                byte[] postBody = request.getPostBody();
                if (postBody != null) {
                    // Prepare output. There is no need to set Content-Length explicitly,
                    // since this is handled by HttpURLConnection using the size of the prepared
                    // output stream.
                    connection.setDoOutput(true);
                    connection.setRequestMethod("POST");
                    connection.addRequestProperty(HEADER_CONTENT_TYPE,
                            request.getPostBodyContentType());
                    DataOutputStream out = new DataOutputStream(connection.getOutputStream());
                    out.write(postBody);
                    out.close();
                }
                break;
            case Request.Method.GET:
                // Not necessary to set the request method because connection defaults to GET but
                // being explicit here.
                connection.setRequestMethod("GET");
                break;
            case Request.Method.DELETE:
                connection.setRequestMethod("DELETE");
                break;
            case Request.Method.POST:
                connection.setRequestMethod("POST");
                writeRequestBody(request, connection);
                break;
            case Request.Method.PUT:
                connection.setRequestMethod("PUT");
                writeRequestBody(request, connection);
                break;
            case Request.Method.HEAD:
                connection.setRequestMethod("HEAD");
                break;
            case Request.Method.OPTIONS:
                connection.setRequestMethod("OPTIONS");
                break;
            case Request.Method.TRACE:
                connection.setRequestMethod("TRACE");
                break;
            case Request.Method.PATCH:
                connection.setRequestMethod("PATCH");
                writeRequestBody(request, connection);
                break;
            default:
                throw new IllegalStateException("Unknown method type.");
        }

        // This call sends the request and reads the status line.
        int responseCode = connection.getResponseCode();
        if (responseCode == -1) {
            // -1 is returned by getResponseCode() if the response code could not be retrieved.
            // Signal to the caller that something was wrong with the connection.
            throw new IOException("Could not retrieve response code from HttpUrlConnection.");
        }

        // Fall back to the error stream for error responses.
        InputStream inputStream;
        // For error statuses getInputStream throws, so the body is read from the error stream,
        // which may be null.
        try {
            inputStream = connection.getInputStream();
        } catch (IOException ioe) {
            inputStream = connection.getErrorStream();
        }

        Map<String, List<String>> responseHeaders = connection.getHeaderFields();
        for (Map.Entry<String, List<String>> entry : responseHeaders.entrySet()) {
            // HttpURLConnection reports the status line under a null key. Only the first value of
            // each header is kept.
            if (entry.getKey() != null) {
                headers.add(new Header(entry.getKey(), entry.getValue().get(0)));
            }
        }
        // getContentLength is -1 when the length is unknown.
        return new HttpResponse(responseCode, headers, connection.getContentLength(), inputStream);
    }

    /**
     * Writes the body of the request, if any, to the connection.
     */
    public static void writeRequestBody(Request<?> request, HttpURLConnection connection)
            throws IOException, AuthFailureError {
        // A null body writes nothing and sets no Content-Type, so the request goes without a body.
        byte[] body = request.getBody();
        if (body != null) {
            connection.setDoOutput(true);
            connection.addRequestProperty(HEADER_CONTENT_TYPE, request.getBodyContentType());
            DataOutputStream out = new DataOutputStream(connection.getOutputStream());
            out.write(body);
            out.close();
        }
    }

    /**
     * Create an {@link HttpURLConnection} for the specified {@code url}.
     */
    public HttpURLConnection createConnection(URL url) throws IOException {
        // Kept separate so the connection can be supplied by a subclass.
        return (HttpURLConnection) url.openConnection();
    }

    /**
     * Sets the User-agent header sent to authorized URLs.
     *
     * @param userAgent the User-agent value
     */
    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

}
