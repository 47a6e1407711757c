package standin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Scanner;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.bukkit.Server;
import org.junit.Assert;

import com.sun.net.httpserver.HttpServer;

/**
 * Tests' server: the module's plug-in (plugin.yml on the test class path) in a stand-in server in
 * a new folder, driven by console lines; each call returns what was printed meanwhile. Metrics
 * reports go to a receiver in the test.
 */
public class Harness {
    private static final BlockingQueue<String> REPORTS = new LinkedBlockingQueue<String>();
    private static int receiverPort;
    public final File folder;
    public Server server;
    private Console console;

    public Harness() throws IOException {
        folder = Files.createTempDirectory("server").toFile();
        File metrics = new File(folder, "plugins/PluginMetrics/config.yml");
        metrics.getParentFile().mkdirs();
        Files.write(metrics.toPath(), ("url: http://localhost:" + receiver() + "/report\n").getBytes(StandardCharsets.UTF_8));
        REPORTS.clear();
    }

    /** Starts a server in the folder and enables the plug-in; returns what that printed. */
    public String start() {
        return capture(() -> {
            server = new Server(folder);
            console = new Console(server);
            server.load(Harness.class.getClassLoader());
        });
    }

    public String stop() {
        return capture(() -> server.stop());
    }

    public String run(String... lines) {
        return capture(() -> {
            for (String line : lines) {
                console.exec(line);
            }
        });
    }

    public String ticks(int count) {
        return capture(() -> {
            for (int i = 0; i < count; i++) {
                server.tick();
            }
        });
    }

    /** A file under the server folder, as text. */
    public String read(String path) throws IOException {
        return new String(Files.readAllBytes(new File(folder, path).toPath()), StandardCharsets.UTF_8);
    }

    public void write(String path, String text) throws IOException {
        Files.write(new File(folder, path).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /** Replaces text that the file must hold, as a server admin edits a saved config. */
    public void replace(String path, String from, String to) throws IOException {
        String text = read(path);
        has(text, from);
        write(path, text.replace(from, to));
    }

    /** The next Metrics report of this server (by its guid), or null when none comes within the wait. */
    public String report(long seconds) throws Exception {
        String guid = read("plugins/PluginMetrics/config.yml").replaceAll("(?s).*guid: '?([-\\w]+).*", "$1");
        for (String report; (report = REPORTS.poll(seconds, TimeUnit.SECONDS)) != null;) {
            if (report.contains("guid=" + guid)) {
                return report;
            }
        }
        return null;
    }

    /** Asserts that the printed text holds every part. */
    public static void has(String out, String... parts) {
        for (String part : parts) {
            Assert.assertTrue("no <" + part + "> in:\n" + out, out.contains(part));
        }
    }

    public static void no(String out, String... parts) {
        for (String part : parts) {
            Assert.assertFalse("<" + part + "> in:\n" + out, out.contains(part));
        }
    }

    private interface Step {
        void run() throws Exception;
    }

    private static synchronized String capture(Step step) {
        PrintStream original = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        try {
            step.run();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        } finally {
            System.setOut(original);
        }
        String text = new String(out.toByteArray(), StandardCharsets.UTF_8);
        original.print(text);
        return text;
    }

    private static synchronized int receiver() throws IOException {
        if (receiverPort == 0) {
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            http.createContext("/report", exchange -> {
                try (InputStream in = exchange.getRequestBody(); Scanner body = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
                    REPORTS.add(URLDecoder.decode(body.hasNext() ? body.next() : "", "UTF-8"));
                }
                exchange.sendResponseHeaders(200, -1);
                exchange.close();
            });
            http.start();
            receiverPort = http.getAddress().getPort();
        }
        return receiverPort;
    }
}
