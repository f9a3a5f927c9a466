package jp.co.norvolin.jalloginapp.network.http;

/**
 * HTTPS接続関連の定義
 */
public final class HttpsURLConnectionFactory {
    private HttpsURLConnectionFactory() {
    }

    /**
     * Request method; its name() is passed to HttpURLConnection.setRequestMethod.
     */
    public enum HttpMethod {
        GET,
        POST
    }
}
