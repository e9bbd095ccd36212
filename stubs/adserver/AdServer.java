/*
 * Stand-in for the ad server at http://adserver.example, which is not part of this project.
 * It takes the POSTs to /imp, /req, /click and /usage, keeps and prints each one's path and body,
 * and answers 200. The app reaches it through the JVM's http.proxyHost and http.proxyPort.
 */
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class AdServer {
    /** Each request received, as "path body". */
    public final BlockingQueue<String> received = new LinkedBlockingQueue<String>();
    private final HttpServer server;

    /**
     * Starts on a free port on 127.0.0.1 and points the JVM's HTTP proxy at it.
     */
    public AdServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        for (String path : new String[] {"/imp", "/req", "/click", "/usage"}) {
            server.createContext(path, this::handle);
        }
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String request = exchange.getRequestURI().getPath() + " " + body;
        System.out.println("ad server received: " + exchange.getRequestMethod() + " " + request);
        received.add(request);
        exchange.sendResponseHeaders(200, -1);
        exchange.close();
    }

    public void stop() {
        server.stop(0);
    }
}
