package app.http;

import jp.co.norvolin.jalloginapp.network.http.HttpsURLConnectionFactory;

/**
 * One endpoint of the sign-in server: path on the environment's host, request method, and whether
 * the connection follows redirects itself.
 */
public final class EndpointConfig {
    public final String path;
    public final HttpsURLConnectionFactory.HttpMethod method;
    public final boolean followRedirects;

    public EndpointConfig(String path, HttpsURLConnectionFactory.HttpMethod method, boolean followRedirects) {
        this.path = path;
        this.method = method;
        this.followRedirects = followRedirects;
    }
}
