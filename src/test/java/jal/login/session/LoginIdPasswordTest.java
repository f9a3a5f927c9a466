package jal.login.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.http.ApiResultInfo;
import jp.co.norvolin.jalloginapp.common.JalLoginLogger;
import jp.co.norvolin.jalloginapp.enums.JALanguage;
import jp.co.norvolin.jalloginapp.enums.JALogLevel;
import jp.co.norvolin.jalloginapp.enums.JATargetCAEnvironment;
import jp.co.norvolin.jalloginapp.network.enums.ResultPattern;
import stubs.signin.StubSignInServer;
import stubs.web.StubWebServer;

/**
 * ID/password login through the login module's own call (JalLoginSessionManager.callLoginIdPass)
 * against the stand-in sign-in server on the STG login host: a listed account goes on to the
 * authorization URL (GET_CODE); a wrong password comes back as the module's ID/password screen with
 * the server's message. The server listens on a free local port; the login host reaches it through a
 * local CONNECT proxy (the login module's own URL, host and TLS check stay as they are), and the
 * connections trust the stand-in's certificate.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginIdPasswordTest {

    @Rule
    public TemporaryFolder settings = new TemporaryFolder();

    @Test
    public void idPasswordLoginIsAcceptedOrRefusedByTheServer() throws Exception {
        StubSignInServer server = new StubSignInServer(new File(System.getProperty("basedir", "."), "../stubs/signin/files"));
        server.writeSettings(settings.getRoot());
        int port = freePort();
        server.start(settings.getRoot(), port);
        ServerSocket proxy = new ServerSocket(0, 50, java.net.InetAddress.getLoopbackAddress());
        Thread tunnels = new Thread(() -> tunnel(proxy, port));
        tunnels.setDaemon(true);
        tunnels.start();
        ProxySelector proxySelector = ProxySelector.getDefault();
        SSLSocketFactory sslSocketFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", proxy.getLocalPort())));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            }
        });
        HttpsURLConnection.setDefaultSSLSocketFactory(trusting(new File(settings.getRoot(), "truststore.p12")));
        try {
            JalLoginLogger logger = new JalLoginLogger(JALogLevel.DEBUG, "test");
            JalLoginSessionManager session = new JalLoginSessionManager(JATargetCAEnvironment.STG, JALanguage.JA, "client-1", "verifier", logger);

            ApiResultInfo ok = session.callLoginIdPass("JL0001234567", "correct-horse", new ArrayList<>(), "action-token", "session-token");
            assertEquals(ResultPattern.GET_CODE, ok.resultPattern);
            assertEquals("https://stg.login.airline.example/authorize/authenticated", ok.url.toString());

            ApiResultInfo refused = session.callLoginIdPass("JL0001234567", "wrong", new ArrayList<>(), "action-token", "session-token");
            assertEquals(ResultPattern.ID_PWD_AUTH, refused.resultPattern);
            assertEquals("The JMB number or password is incorrect.", refused.description);

            assertEquals(2, server.requests().size());
            assertTrue(server.requests().get(0).startsWith("POST stg.login.airline.example/account/login "));
        } finally {
            ProxySelector.setDefault(proxySelector);
            HttpsURLConnection.setDefaultSSLSocketFactory(sslSocketFactory);
            proxy.close();
            server.stop();
        }
    }

    private static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    private static SSLSocketFactory trusting(File trustStore) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(trustStore)) {
            keyStore.load(in, StubWebServer.PASSWORD.toCharArray());
        }
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(keyStore);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(null, tmf.getTrustManagers(), null);
        return ssl.getSocketFactory();
    }

    /** Answers each CONNECT with a tunnel to the server's port, until the proxy socket closes. */
    private static void tunnel(ServerSocket proxy, int port) {
        while (!proxy.isClosed()) {
            try {
                Socket client = proxy.accept();
                InputStream in = client.getInputStream();
                StringBuilder head = new StringBuilder();
                while (!head.toString().endsWith("\r\n\r\n")) {
                    int c = in.read();
                    if (c < 0) {
                        break;
                    }
                    head.append((char) c);
                }
                Socket target = new Socket("127.0.0.1", port);
                OutputStream out = client.getOutputStream();
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                out.flush();
                pump(in, target.getOutputStream(), target);
                pump(target.getInputStream(), out, client);
            } catch (IOException e) {
                // the proxy socket was closed
            }
        }
    }

    private static void pump(InputStream from, OutputStream to, Socket closeWhenDone) {
        Thread thread = new Thread(() -> {
            try {
                from.transferTo(to);
            } catch (IOException ignored) {
                // the other side closed
            } finally {
                try {
                    closeWhenDone.close();
                } catch (IOException ignored) {
                    // already closed
                }
            }
        });
        thread.setDaemon(true);
        thread.start();
    }
}
