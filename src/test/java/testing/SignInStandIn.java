package testing;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.security.KeyStore;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import stubs.signin.StubSignInServer;
import stubs.web.StubWebServer;

/**
 * The sign-in stand-in (stubs/signin/files) for a test, with no settings: the server listens on a
 * free local port, the JVM's proxy selector points at a local CONNECT tunnel to it and the
 * connections trust its certificate, so the login module's own URLs, host names and TLS check are
 * used unchanged. close() puts the proxy selector and socket factory back.
 */
public final class SignInStandIn implements AutoCloseable {

    public final StubSignInServer server;
    private final ServerSocket proxy;
    private final ProxySelector proxySelector = ProxySelector.getDefault();
    private final SSLSocketFactory sslSocketFactory = HttpsURLConnection.getDefaultSSLSocketFactory();

    public SignInStandIn(File settings) throws Exception {
        server = new StubSignInServer(new File(System.getProperty("basedir", "."), "../stubs/signin/files"));
        server.writeSettings(settings);
        server.start(settings, 0);
        proxy = StubWeb.proxy(server.port(), server.port());
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", proxy.getLocalPort())));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            }
        });
        HttpsURLConnection.setDefaultSSLSocketFactory(trusting(new File(settings, "truststore.p12")));
    }

    @Override
    public void close() throws IOException {
        ProxySelector.setDefault(proxySelector);
        HttpsURLConnection.setDefaultSSLSocketFactory(sslSocketFactory);
        proxy.close();
        server.stop();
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
}
