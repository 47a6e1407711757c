// Stand-in for the statistics service that Metrics reports to, written for this project.
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Receives the plug-ins' statistics reports on this machine and prints each one:
 * java -cp stubs.jar standin.StatsReceiver PORT
 */
public class StatsReceiver {
    public static void main(String[] args) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
        http.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                try (InputStream in = exchange.getRequestBody()) {
                    byte[] buffer = new byte[4096];
                    for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                        body.write(buffer, 0, n);
                    }
                }
                System.out.println("report: " + URLDecoder.decode(body.toString("UTF-8"), "UTF-8").replace('&', ' '));
                exchange.sendResponseHeaders(200, -1);
                exchange.close();
            }
        });
        http.start();
        System.out.println("Receiving reports on http://localhost:" + http.getAddress().getPort() + "/");
    }
}
