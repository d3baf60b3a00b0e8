// Stand-in for the app's two web hosts, https://cdn.example and https://mods.example: a static HTTPS file server.
// Serves <root>/<Host header without port>/<path> on 127.0.0.1:443, using stubs/webhost/keystore.p12,
// password "changeit".
package webhost;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StubWebHost {
    private static final char[] PASSWORD = "changeit".toCharArray();

    private final Path root;
    private final HttpsServer server;
    private final ExecutorService executor;

    private StubWebHost(Path root, HttpsServer server, ExecutorService executor) {
        this.root = root;
        this.server = server;
        this.executor = executor;
    }

    public static StubWebHost start(Path root) throws IOException {
        SSLContext ssl;
        try (InputStream in = Files.newInputStream(Paths.get("stubs/webhost/keystore.p12"))) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, PASSWORD);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, PASSWORD);
            ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        ExecutorService executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "StubWebHost");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        StubWebHost host = new StubWebHost(root.toAbsolutePath().normalize(), server, executor);
        server.createContext("/", host::handle);
        server.start();
        return host;
    }

    /** Stops at once and frees port 443. */
    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String host = exchange.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.replaceFirst(":\\d*$", "").toLowerCase(Locale.ROOT);
            Path base = root.resolve(host).normalize();
            Path file = base.resolve("." + exchange.getRequestURI().getPath()).normalize();
            if (host.isEmpty() || !base.startsWith(root) || !file.startsWith(base) || !Files.isRegularFile(file)) {
                byte[] body = "Not found\n".getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
                exchange.sendResponseHeaders(404, body.length);
                exchange.getResponseBody().write(body);
                return;
            }
            byte[] body = Files.readAllBytes(file);
            exchange.getResponseHeaders().set("Content-Type", contentType(file.getFileName().toString()));
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } finally {
            exchange.close();
        }
    }

    private static String contentType(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        if (n.endsWith(".json")) return "application/json";
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".html")) return "text/html; charset=UTF-8";
        if (n.endsWith(".zip") || n.endsWith(".modpkg")) return "application/zip";
        return "application/octet-stream";
    }
}
