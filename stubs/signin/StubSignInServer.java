/*
 * Stand-in for the sign-in server of the login module (the `/account/login` form of each CA
 * environment's login host), which is not here. The answers are files of a folder given to it:
 * <folder>/<host>/account/users lists the accounts, one "userId password" a line; a login with a
 * listed pair gets <host>/account/login.accepted.json, any other gets login.refused.json. It
 * records what it was asked. The hosts reach it as with stubs.web.StubWebServer: a hosts file
 * given to the JVM (-Djdk.net.hosts.file) and a trust store for its certificate, both written by
 * StubWebServer.writeSettings from the folder's hosts.
 */
package stubs.signin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import stubs.web.StubWebServer;

public class StubSignInServer {

    private final File root;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private HttpsServer https;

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
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/account/login", this::login);
        https.start();
    }

    public void stop() {
        if (https != null) {
            https.stop(0);
        }
    }

    /** What it was asked, one line a request: method, host and path, then the form. */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    private void login(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host");
        if (host != null && host.contains(":")) {
            host = host.substring(0, host.indexOf(':'));
        }
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        requests.add(exchange.getRequestMethod() + " " + host + exchange.getRequestURI().getPath() + " " + body);
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8.name()));
            }
        }
        File account = new File(new File(root, String.valueOf(host)), "account");
        File users = new File(account, "users");
        if (!users.isFile()) {
            send(exchange, 404, new byte[0]);
            return;
        }
        boolean accepted = Files.readAllLines(users.toPath(), StandardCharsets.UTF_8)
                .contains(form.get("userId") + " " + form.get("password"));
        File answer = new File(account, accepted ? "login.accepted.json" : "login.refused.json");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        send(exchange, 200, Files.readAllBytes(answer.toPath()));
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }
}
