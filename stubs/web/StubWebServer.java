/*
 * Stand-in for the app's web servers (master files, JSON/XML APIs, web pages), which are not here.
 * It answers each request from a folder of files given to it, <folder>/<host>/<path> -> file (given
 * several folders, from the first that has the file), and records what it was asked; a file's own response headers, if any, are in <file>.headers beside it.
 * No answer is written in code. The hosts that the app names reach it
 * through a setting: a hosts file given to the JVM (-Djdk.net.hosts.file) and a trust store for
 * its certificate (-Djavax.net.ssl.trustStore), both made by writeSettings from the folder's hosts.
 */
package stubs.web;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubWebServer {

    public static final String PASSWORD = "stubweb";

    private final File[] roots;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private HttpServer http;
    private HttpsServer https;

    public StubWebServer(File... roots) {
        this.roots = roots;
    }

    /** The hosts served: the folders' sub-folders. */
    public List<String> hosts() {
        List<String> hosts = new ArrayList<>();
        for (File root : roots) {
            File[] dirs = root.listFiles(File::isDirectory);
            if (dirs != null) {
                for (File dir : dirs) {
                    if (!hosts.contains(dir.getName())) {
                        hosts.add(dir.getName());
                    }
                }
            }
        }
        Collections.sort(hosts);
        return hosts;
    }

    /**
     * Writes into dir the hosts file that points every served host at this machine, and a key
     * store and trust store for a certificate that names them.
     */
    public void writeSettings(File dir) throws IOException, InterruptedException {
        dir.mkdirs();
        StringBuilder hostsFile = new StringBuilder();
        StringBuilder san = new StringBuilder("SAN=dns:localhost");
        for (String host : hosts()) {
            hostsFile.append("127.0.0.1 ").append(host).append('\n');
            san.append(",dns:").append(host);
        }
        Files.write(new File(dir, "hosts").toPath(), hostsFile.toString().getBytes(StandardCharsets.UTF_8));
        File keyStore = new File(dir, "keystore.p12");
        File cert = new File(dir, "stub.crt");
        File trustStore = new File(dir, "truststore.p12");
        keyStore.delete();
        cert.delete();
        trustStore.delete();
        keytool("-genkeypair", "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=stub-web", "-ext", san.toString(), "-keystore", keyStore.getPath(),
                "-storetype", "PKCS12", "-storepass", PASSWORD);
        keytool("-exportcert", "-rfc", "-alias", "stub", "-keystore", keyStore.getPath(), "-storepass", PASSWORD,
                "-file", cert.getPath());
        keytool("-importcert", "-noprompt", "-alias", "stub", "-file", cert.getPath(),
                "-keystore", trustStore.getPath(), "-storetype", "PKCS12", "-storepass", PASSWORD);
    }

    private static void keytool(String... args) throws IOException, InterruptedException {
        List<String> command = new ArrayList<>();
        command.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool");
        Collections.addAll(command, args);
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        byte[] output = process.getInputStream().readAllBytes();
        if (process.waitFor() != 0) {
            throw new IOException("keytool failed: " + new String(output, StandardCharsets.UTF_8));
        }
    }

    /** Serves https on httpsPort with the key store in settingsDir, and http on httpPort (0: a free port). */
    public void start(File settingsDir, int httpsPort, int httpPort) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(settingsDir, "keystore.p12"))) {
            keyStore.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, PASSWORD.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", httpsPort), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", this::answer);
        https.start();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
        http.createContext("/", this::answer);
        http.start();
    }

    /** The port https is served on (the one asked for, or the one the system gave for 0). */
    public int httpsPort() {
        return https.getAddress().getPort();
    }

    /** The port http is served on. */
    public int httpPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        if (https != null) {
            https.stop(0);
        }
        if (http != null) {
            http.stop(0);
        }
    }

    /** What it was asked, one line a request: method, host, path and query, then the body if any. */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    private void answer(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host");
        if (host != null && host.contains(":")) {
            host = host.substring(0, host.indexOf(':'));
        }
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        byte[] body = exchange.getRequestBody().readAllBytes();
        requests.add(exchange.getRequestMethod() + " " + host + path + (query != null ? "?" + query : "")
                + (body.length > 0 ? " " + new String(body, StandardCharsets.UTF_8) : ""));
        File file = null;
        for (File root : roots) {
            file = new File(new File(root, String.valueOf(host)), path);
            if (file.isDirectory()) {
                file = new File(file, "index.html");
            }
            boolean inside = file.getCanonicalPath().startsWith(root.getCanonicalPath() + File.separator);
            if (inside && file.isFile() && !file.getName().endsWith(".headers")) {
                break;
            }
            file = null;
        }
        if (file == null) {
            send(exchange, 404, new byte[0]);
            return;
        }
        SimpleDateFormat httpDate = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
        httpDate.setTimeZone(TimeZone.getTimeZone("GMT"));
        long modified = file.lastModified() / 1000 * 1000;
        String since = exchange.getRequestHeaders().getFirst("If-Modified-Since");
        exchange.getResponseHeaders().set("Last-Modified", httpDate.format(new Date(modified)));
        if (since != null) {
            try {
                if (modified <= httpDate.parse(since).getTime()) {
                    send(exchange, 304, null);
                    return;
                }
            } catch (java.text.ParseException ignored) {
                // Not a date: answered in full.
            }
        }
        exchange.getResponseHeaders().set("Content-Type", contentType(file.getName()));
        // A file's own response headers (a login's Set-Cookie) stand beside it in <file>.headers.
        // A "Status: NNN" line there is the answer's status (a login before service-in is 205).
        File headers = new File(file.getPath() + ".headers");
        int status = 200;
        if (headers.isFile()) {
            for (String line : Files.readAllLines(headers.toPath(), StandardCharsets.UTF_8)) {
                int colon = line.indexOf(':');
                if (line.startsWith("Status:")) {
                    status = Integer.parseInt(line.substring(colon + 1).trim());
                } else if (colon > 0) {
                    exchange.getResponseHeaders().add(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
                }
            }
        }
        send(exchange, status, Files.readAllBytes(file.toPath()));
    }

    private static String contentType(String name) {
        if (name.endsWith(".json")) {
            return "application/json; charset=UTF-8";
        } else if (name.endsWith(".xml")) {
            return "application/xml; charset=UTF-8";
        } else if (name.endsWith(".html") || name.endsWith(".htm")) {
            return "text/html; charset=UTF-8";
        }
        return "application/octet-stream";
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body == null || body.length == 0 ? -1 : body.length);
        if (body != null && body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    /** java stubs.web.StubWebServer FOLDER SETTINGS_DIR [HTTPS_PORT [HTTP_PORT]]; HTTPS_PORT "-" only writes the settings. */
    public static void main(String[] args) throws Exception {
        StubWebServer server = new StubWebServer(new File(args[0]));
        File settings = new File(args[1]);
        server.writeSettings(settings);
        if (args.length > 2 && args[2].equals("-")) {
            return;
        }
        server.start(settings, args.length > 2 ? Integer.parseInt(args[2]) : 443,
                args.length > 3 ? Integer.parseInt(args[3]) : 80);
        System.out.println("serving " + server.hosts() + " from " + args[0]);
    }
}
