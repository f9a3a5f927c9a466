/*
 * Stand-in for the sign-in server of the login module (the login hosts of the CA environments),
 * which is not here. The answers are files of a folder given to it: <folder>/<host>/account/users
 * lists the accounts, one "userId password" a line; a login (/account/login) with a listed pair
 * gets <host>/account/login.accepted.json, any other gets login.refused.json. Every other path is
 * answered with the file <host>/<path> (the authorization endpoint, the authenticated redirect,
 * the logout). A file's own response headers, if any, stand beside it in <file>.headers: a
 * "Status: N" line gives the status (a redirect), and {name} in a header is the value of the
 * query parameter name that the server was last sent, as a session keeps the authorization
 * request's state. It records what it was asked. The hosts reach it as with
 * stubs.web.StubWebServer: a hosts file given to the JVM (-Djdk.net.hosts.file) and a trust store
 * for its certificate, both written by StubWebServer.writeSettings from the folder's hosts.
 */
package stubs.signin;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import stubs.web.StubWebServer;

public class StubSignInServer {

    private final File root;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, String> session = new ConcurrentHashMap<>();
    private ServerSocket https;

    public StubSignInServer(File root) {
        this.root = root;
    }

    /** Writes the hosts file and certificate stores for the folder's hosts into dir. */
    public void writeSettings(File dir) throws IOException, InterruptedException {
        new StubWebServer(root).writeSettings(dir);
    }

    /** Serves https on port with the key store that writeSettings put in settingsDir. */
    public void start(File settingsDir, int port) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(settingsDir, "keystore.p12"))) {
            keyStore.load(in, StubWebServer.PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, StubWebServer.PASSWORD.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        // A plain socket server rather than com.sun.net.httpserver, whose header names come out
        // re-cased ("Set-cookie"): the JVM's HttpsURLConnection looks its headers up by exact case.
        https = ssl.getServerSocketFactory().createServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread server = new Thread(() -> {
            while (!https.isClosed()) {
                try (Socket connection = https.accept()) {
                    answer(connection);
                } catch (IOException | RuntimeException e) {
                    // the connection or the server socket closed, or the request was not HTTP
                }
            }
        }, "stub-signin");
        server.setDaemon(true);
        server.start();
    }

    /** The port it serves on (the one asked for, or the one the system gave for 0). */
    public int port() {
        return https.getLocalPort();
    }

    public void stop() throws IOException {
        if (https != null) {
            https.close();
        }
    }

    /** What it was asked, one line a request: method, host, path and query, then the body if any. */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** Reads one request from the connection and answers it, then the connection is closed. */
    private void answer(Socket connection) throws IOException {
        InputStream in = new BufferedInputStream(connection.getInputStream());
        String[] requestLine = line(in).split(" ");
        Map<String, String> requestHeaders = new HashMap<>();
        for (String header = line(in); !header.isEmpty(); header = line(in)) {
            int colon = header.indexOf(':');
            if (colon > 0) {
                requestHeaders.put(header.substring(0, colon).trim().toLowerCase(Locale.ROOT), header.substring(colon + 1).trim());
            }
        }
        String host = requestHeaders.get("host");
        if (host != null && host.contains(":")) {
            host = host.substring(0, host.indexOf(':'));
        }
        URI uri = URI.create(requestLine[1]);
        String path = uri.getPath();
        String query = uri.getRawQuery();
        int length = Integer.parseInt(requestHeaders.getOrDefault("content-length", "0"));
        String body = new String(in.readNBytes(length), StandardCharsets.UTF_8);
        requests.add(requestLine[0] + " " + host + path + (query != null ? "?" + query : "")
                + (body.isEmpty() ? "" : " " + body));
        session.putAll(form(query));
        OutputStream out = connection.getOutputStream();
        File hostDir = new File(root, String.valueOf(host));
        File file = new File(hostDir, path);
        if (path.equals("/account/login")) {
            File users = new File(hostDir, "account/users");
            if (!users.isFile()) {
                send(out, 404, new LinkedHashMap<>(), new byte[0]);
                return;
            }
            Map<String, String> form = form(body);
            boolean accepted = Files.readAllLines(users.toPath(), StandardCharsets.UTF_8)
                    .contains(form.get("userId") + " " + form.get("password"));
            file = new File(hostDir, accepted ? "account/login.accepted.json" : "account/login.refused.json");
        }
        boolean inside = file.getCanonicalPath().startsWith(root.getCanonicalPath() + File.separator);
        if (!inside || !file.isFile() || file.getName().endsWith(".headers") || file.getName().equals("users")) {
            send(out, 404, new LinkedHashMap<>(), new byte[0]);
            return;
        }
        int status = 200;
        Map<String, String> headers = new LinkedHashMap<>();
        if (file.getName().endsWith(".json")) {
            headers.put("Content-Type", "application/json; charset=UTF-8");
        }
        File headerFile = new File(file.getPath() + ".headers");
        if (headerFile.isFile()) {
            for (String line : Files.readAllLines(headerFile.toPath(), StandardCharsets.UTF_8)) {
                int colon = line.indexOf(':');
                if (colon <= 0) {
                    continue;
                }
                String name = line.substring(0, colon).trim();
                String value = line.substring(colon + 1).trim();
                if (name.equals("Status")) {
                    status = Integer.parseInt(value);
                    continue;
                }
                for (Map.Entry<String, String> known : session.entrySet()) {
                    value = value.replace("{" + known.getKey() + "}", URLEncoder.encode(known.getValue(), StandardCharsets.UTF_8.name()));
                }
                headers.put(name, value);
            }
        }
        send(out, status, headers, Files.readAllBytes(file.toPath()));
    }

    /** One header line of the request, without its line end. */
    private static String line(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c = in.read(); c >= 0 && c != '\n'; c = in.read()) {
            if (c != '\r') {
                line.write(c);
            }
        }
        return line.toString(StandardCharsets.ISO_8859_1);
    }

    /** The name=value pairs of a query or form body, decoded. */
    private static Map<String, String> form(String encoded) throws IOException {
        Map<String, String> form = new HashMap<>();
        if (encoded == null) {
            return form;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8.name()));
            }
        }
        return form;
    }

    private static void send(OutputStream out, int status, Map<String, String> headers, byte[] body) throws IOException {
        StringBuilder head = new StringBuilder("HTTP/1.1 ").append(status)
                .append(status == 200 ? " OK" : status == 302 ? " Found" : status == 404 ? " Not Found" : "").append("\r\n");
        for (Map.Entry<String, String> header : headers.entrySet()) {
            head.append(header.getKey()).append(": ").append(header.getValue()).append("\r\n");
        }
        head.append("Content-Length: ").append(body.length).append("\r\nConnection: close\r\n\r\n");
        out.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
        out.flush();
    }
}
