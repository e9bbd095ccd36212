/*
 * Stand-in for the ad server at https://adserver.example, which is not part of this project.
 * It takes the POSTs to /imp, /req, /click and /usage, keeps and prints each one's path and body,
 * and answers 200. The app reaches it through the JVM's https.proxyHost and https.proxyPort: a
 * small proxy on 127.0.0.1 answers CONNECT and relays the bytes to an HTTPS server there, whose
 * certificate for adserver.example is made by the JDK's keytool and trusted by the JVM's default
 * SSLContext.
 */
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class AdServer {
    private static final String PASSWORD = "adserver";
    private static SSLContext sslContext;
    /** Each request received, as "path body". */
    public final BlockingQueue<String> received = new LinkedBlockingQueue<String>();
    private final HttpsServer server;
    private final ServerSocket proxy;

    /**
     * Starts on free ports on 127.0.0.1 and points the JVM's HTTPS proxy at them.
     */
    public AdServer() throws Exception {
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        for (String path : new String[] {"/imp", "/req", "/click", "/usage"}) {
            server.createContext(path, this::handle);
        }
        server.start();
        proxy = new ServerSocket(0, 50, server.getAddress().getAddress());
        Thread accepter = new Thread(this::accept);
        accepter.setDaemon(true);
        accepter.start();
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(proxy.getLocalPort()));
    }

    private static synchronized SSLContext sslContext() throws Exception {
        if (sslContext == null) {
            File keyStore = new File(Files.createTempDirectory("adserver").toFile(), "adserver.p12");
            String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
            Process process = new ProcessBuilder(keytool, "-genkeypair", "-alias", "adserver", "-keyalg", "RSA",
                    "-dname", "CN=adserver.example", "-ext", "SAN=dns:adserver.example", "-validity", "2",
                    "-storetype", "PKCS12", "-keystore", keyStore.getPath(), "-storepass", PASSWORD)
                    .redirectErrorStream(true).start();
            String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (process.waitFor() != 0) {
                throw new IOException("keytool failed: " + output);
            }
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(keyStore)) {
                keys.load(in, PASSWORD.toCharArray());
            }
            keyStore.delete();
            keyStore.getParentFile().delete();
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keys, PASSWORD.toCharArray());
            TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagers.init(keys);
            sslContext = SSLContext.getInstance("TLS");
            sslContext.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
            SSLContext.setDefault(sslContext);
        }
        return sslContext;
    }

    /** Answers each CONNECT and relays the tunnel to the HTTPS server, whatever host it names. */
    private void accept() {
        while (!proxy.isClosed()) {
            try {
                Socket client = proxy.accept();
                InputStream in = client.getInputStream();
                int ends = 0;
                while (ends < 4) {
                    int b = in.read();
                    if (b < 0) {
                        throw new IOException("proxy request ended early");
                    }
                    ends = (b == '\r' || b == '\n') ? ends + 1 : 0;
                }
                client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                Socket target = new Socket(server.getAddress().getAddress(), server.getAddress().getPort());
                relay(in, target.getOutputStream(), target);
                relay(target.getInputStream(), client.getOutputStream(), client);
            } catch (IOException ex) {
                // The proxy was closed, or one tunnel failed; the next accept tells which.
            }
        }
    }

    private static void relay(InputStream in, OutputStream out, Socket target) {
        Thread thread = new Thread(() -> {
            try {
                in.transferTo(out);
            } catch (IOException ex) {
                // The other side closed the tunnel.
            }
            try {
                target.close();
            } catch (IOException ex) {
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String request = exchange.getRequestURI().getPath() + " " + body;
        System.out.println("ad server received: " + exchange.getRequestMethod() + " " + request);
        received.add(request);
        exchange.sendResponseHeaders(200, -1);
        exchange.close();
    }

    public void stop() throws IOException {
        proxy.close();
        server.stop(0);
    }
}
