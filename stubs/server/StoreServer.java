/*
 * Replacement for the store server, which can't be had here. It serves a catalogue folder over
 * HTTP on this machine (127.0.0.1): the two XML lists named in ApiUrls, and the thumbnails, covers,
 * banner and zip archives they point at. "{base}" in a list stands for this server's own address,
 * so the catalogue works on any port.
 *
 * Run: java stubs/server/StoreServer.java stubs/store 8765
 */
package storeserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public final class StoreServer {

    private StoreServer() {
    }

    /** Starts serving the folder; port 0 takes a free port. */
    public static HttpServer start(Path folder, int port) throws IOException {
        Path root = folder.toAbsolutePath().normalize();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        String base = baseUrl(server);
        server.createContext("/", exchange -> {
            Path file = root.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
            if (!file.startsWith(root) || !Files.isRegularFile(file)) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            byte[] body = Files.readAllBytes(file);
            String name = file.getFileName().toString();
            if (name.endsWith(".aspx")) {
                body = new String(body, StandardCharsets.UTF_8).replace("{base}", base).getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
            } else {
                exchange.getResponseHeaders().set("Content-Type", name.endsWith(".zip") ? "application/zip" : "image/jpeg");
            }
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    public static String baseUrl(HttpServer server) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Paths.get(args.length > 0 ? args[0] : "stubs/store"),
                args.length > 1 ? Integer.parseInt(args[1]) : 8765);
        System.out.println("Store server at " + baseUrl(server));
    }
}
