package testing;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;

import stubs.web.StubWebServer;

/**
 * Test helper: the stand-in web server (stubs/web) on free local ports, answering from the answer
 * files in stubs/web/files (or another folder). The app's own URLs reach it unchanged through a
 * local proxy (https through CONNECT, http passed on), set as the JVM's http(s).proxyHost, which the
 * default proxy selector reads at each connection. Its certificate is the one the build wrote for
 * the test JVM's trust store (app/pom.xml, stub-web-test), so clients built before it trust it too.
 */
public final class StubWeb implements AutoCloseable {

    public static final File FILES = new File(System.getProperty("basedir", "."), "../stubs/web/files");

    private static final String[] PROXY_PROPERTIES = {"http.proxyHost", "http.proxyPort", "https.proxyHost", "https.proxyPort"};

    private final StubWebServer server;
    private final ServerSocket proxy;

    private StubWeb(StubWebServer server, ServerSocket proxy) {
        this.server = server;
        this.proxy = proxy;
    }

    /** Starts the server on the answer files of stubs/web/files. */
    public static StubWeb start() throws Exception {
        return start(FILES);
    }

    /** Starts the server on other folders of answer files (their hosts among those of stubs/web/files), each file from the first folder that has it. */
    public static StubWeb start(File... files) throws Exception {
        File settings = new File(System.getProperty("javax.net.ssl.trustStore")).getParentFile();
        StubWebServer server = new StubWebServer(files);
        server.start(settings, 0, 0);
        ServerSocket proxy = proxy(server.httpsPort(), server.httpPort());
        StubWeb web = new StubWeb(server, proxy);
        String port = String.valueOf(proxy.getLocalPort());
        String[] values = {"127.0.0.1", port, "127.0.0.1", port};
        for (int i = 0; i < PROXY_PROPERTIES.length; i++) {
            System.setProperty(PROXY_PROPERTIES[i], values[i]);
        }
        return web;
    }

    /** What the server was asked, one line a request: method, host, path and query, then the body if any. */
    public List<String> requests() {
        return server.requests();
    }

    @Override
    public void close() throws IOException {
        for (String property : PROXY_PROPERTIES) {
            System.clearProperty(property);
        }
        proxy.close();
        server.stop();
    }

    /**
     * A local proxy on a free port, until its socket is closed: a CONNECT gets a tunnel to the https
     * port, a plain request is passed on to the http port.
     */
    static ServerSocket proxy(int httpsPort, int httpPort) throws IOException {
        ServerSocket proxy = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(() -> serve(proxy, httpsPort, httpPort), "stub-proxy");
        accept.setDaemon(true);
        accept.start();
        return proxy;
    }

    private static void serve(ServerSocket proxy, int httpsPort, int httpPort) {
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
                boolean connect = head.toString().startsWith("CONNECT ");
                Socket target = new Socket(InetAddress.getLoopbackAddress(), connect ? httpsPort : httpPort);
                OutputStream out = client.getOutputStream();
                if (connect) {
                    out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                    out.flush();
                } else {
                    target.getOutputStream().write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
                }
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
