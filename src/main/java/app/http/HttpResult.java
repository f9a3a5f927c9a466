package app.http;

import java.io.IOException;

import javax.net.ssl.HttpsURLConnection;

/**
 * Outcome of one HTTPS request: the connection with its status and body, or the connection with
 * the IOException that ended it. A result made before any connection existed holds neither.
 */
public final class HttpResult {
    public final int status;
    public final HttpsURLConnection connection;
    public final String body;
    public final IOException exception;

    public HttpResult() {
        this(null, 0, null, null);
    }

    public HttpResult(HttpsURLConnection connection, int status, String body) {
        this(connection, status, body, null);
    }

    public HttpResult(HttpsURLConnection connection, IOException exception) {
        this(connection, 0, null, exception);
    }

    private HttpResult(HttpsURLConnection connection, int status, String body, IOException exception) {
        this.connection = connection;
        this.status = status;
        this.body = body;
        this.exception = exception;
    }

    /** True when the request ended with an IOException, so it may be retried. */
    public boolean hasException() {
        return exception != null;
    }
}
