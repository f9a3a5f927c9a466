/*
 * Feeds HttpApiClient.readResponseBody a stub HTTPS connection. Its body is UTF-8 JSON holding
 * Japanese text, and its Content-Encoding header is identity. The test checks that the header does
 * not stop the body from decoding as UTF-8.
 */
package app.http;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.cert.Certificate;

import javax.net.ssl.HttpsURLConnection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HttpApiClientTest {

    @Test
    public void aResponseWithAContentEncodingHeaderIsReadAsUtf8() throws Exception {
        // An anonymous subclass with no network behind it: only the encoding, the status and the
        // body matter, and the other overrides fill the abstract methods.
        HttpsURLConnection connection = new HttpsURLConnection(new URL("https://stg.login.airline.example/account/login")) {
            @Override public String getContentEncoding() { return "identity"; }
            @Override public int getResponseCode() { return 200; }
            @Override public InputStream getInputStream() {
                // Multi-byte characters make a wrong charset show up as garbled text in the
                // comparison.
                return new ByteArrayInputStream("{\"message\":\"ログイン\"}".getBytes(StandardCharsets.UTF_8));
            }
            @Override public String getCipherSuite() { return null; }
            @Override public Certificate[] getLocalCertificates() { return null; }
            @Override public Certificate[] getServerCertificates() { return null; }
            @Override public void disconnect() {}
            @Override public boolean usingProxy() { return false; }
            @Override public void connect() {}
        };
        assertEquals("{\"message\":\"ログイン\"}", HttpApiClient.readResponseBody(connection));
    }
}
