// Stand-in for all the app's servers (the *.example hosts in the code and URL strings): one HTTPS server on 127.0.0.1:443 and :444 (and plain HTTP on :80), chosen by Host header and path.
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * POST .../msg/... goes to AppApi (by its func field), GET/HEAD to ContentFiles. Each request is
 * logged to stdout and to target/standin/requests.log. System properties (all optional):
 * standin.projectDir (default: the working directory), standin.keystore (default
 * target/standin/server.p12), standin.storepass (default "standin"), standin.state (default
 * target/standin/state.json), standin.bind (127.0.0.1), standin.port1 (443), standin.port2 (444),
 * standin.httpPort (80; 0 = none).
 */
public final class StandInServer {

    private final List<HttpServer> servers = new ArrayList<>();
    private final ExecutorService workers;
    private final AppApi api;
    private final ContentFiles files;
    private final Path requestLog;

    public static void main(String[] args) throws Exception {
        start();
    }

    /** Starts the server in this JVM from the system properties; stop() ends it. */
    public static StandInServer start() throws Exception {
        return new StandInServer();
    }

    /**
     * Starts the server in a JVM of its own (this classpath, this JVM's standin.* properties), output
     * to target/standin/server.out, and waits until it takes connections (or has ended: for example
     * because another one already holds the ports). It is ended when this JVM ends.
     */
    public static Process launch() throws Exception {
        List<String> cmd = new ArrayList<>();
        cmd.add(Paths.get(System.getProperty("java.home"), "bin", "java").toString());
        for (String name : System.getProperties().stringPropertyNames())
            if (name.startsWith("standin."))
                cmd.add("-D" + name + "=" + System.getProperty(name));
        cmd.add("-cp");
        cmd.add(System.getProperty("java.class.path"));
        cmd.add(StandInServer.class.getName());
        Path out = Paths.get(System.getProperty("standin.projectDir", "")).toAbsolutePath().resolve("target/standin");
        Files.createDirectories(out);
        Process server = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(out.resolve("server.out").toFile()).start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        InetSocketAddress port1 = new InetSocketAddress(System.getProperty("standin.bind", "127.0.0.1"),
                Integer.parseInt(System.getProperty("standin.port1", "443")));
        for (int i = 0; i < 100 && server.isAlive(); i++) {
            try (Socket s = new Socket()) {
                s.connect(port1, 200);
                break;
            } catch (IOException e) {
                Thread.sleep(100);
            }
        }
        return server;
    }

    private StandInServer() throws Exception {
        Path project = Paths.get(System.getProperty("standin.projectDir", "")).toAbsolutePath();
        Path out = project.resolve("target/standin");
        char[] pass = System.getProperty("standin.storepass", "standin").toCharArray();
        Path keystore = project.resolve(System.getProperty("standin.keystore", out.resolve("server.p12").toString()));
        Path stateFile = project.resolve(System.getProperty("standin.state", out.resolve("state.json").toString()));
        String bind = System.getProperty("standin.bind", "127.0.0.1");
        requestLog = out.resolve("requests.log");
        Files.createDirectories(out);

        api = new AppApi(new AppState(stateFile));
        files = new ContentFiles(project);
        workers = Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "standin-server");
            t.setDaemon(true);
            return t;
        });

        // The JDK's own key store and TLS (the handshake still takes EC from the first provider that has
        // it, so a JVM with Conscrypt installed first, as under Robolectric's default, cannot serve TLS).
        KeyStore ks = KeyStore.getInstance("PKCS12", "SUN");
        try (InputStream in = Files.newInputStream(keystore)) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(ks, pass);
        SSLContext tls = SSLContext.getInstance("TLS", "SunJSSE");
        tls.init(kmf.getKeyManagers(), null, null);

        for (String port : new String[]{System.getProperty("standin.port1", "443"), System.getProperty("standin.port2", "444")}) {
            HttpsServer https = HttpsServer.create(new InetSocketAddress(bind, Integer.parseInt(port)), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(tls));
            servers.add(https);
        }
        int httpPort = Integer.parseInt(System.getProperty("standin.httpPort", "80"));
        if (httpPort > 0)
            servers.add(HttpServer.create(new InetSocketAddress(bind, httpPort), 0));
        for (HttpServer s : servers) {
            s.createContext("/", this::handle);
            s.setExecutor(workers);
            s.start();
            log("listening on " + (s instanceof HttpsServer ? "https://" : "http://") + bind + ":" + s.getAddress().getPort());
        }
    }

    public void stop() {
        for (HttpServer s : servers)
            s.stop(0);
        workers.shutdownNow();
    }

    private void handle(HttpExchange ex) {
        String method = ex.getRequestMethod();
        String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
        String path = ex.getRequestURI().getPath();
        String what = "";
        ContentFiles.Reply reply;
        try {
            if (path.startsWith("/msg/")) {
                if (!method.equals("POST")) {
                    reply = new ContentFiles.Reply(405, "text/plain", new byte[0]);
                } else {
                    Map<String, String> form = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                    what = " func=" + form.get("func");
                    String json = api.answer(form);
                    reply = json == null
                            ? new ContentFiles.Reply(400, "text/plain", new byte[0])
                            : new ContentFiles.Reply(200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
                }
            } else if (method.equals("GET") || method.equals("HEAD")) {
                if (host.equals("api.service-host.example") && path.equals("/campaign/cam_android_setting.php"))
                    reply = new ContentFiles.Reply(200, "application/json; charset=utf-8", api.campaignSetting().getBytes(StandardCharsets.UTF_8));
                else
                    reply = files.get(host, path);
            } else {
                reply = new ContentFiles.Reply(405, "text/plain", new byte[0]);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = new ContentFiles.Reply(500, "text/plain", new byte[0]);
        }
        try {
            ex.getResponseHeaders().set("Content-Type", reply.type);
            if (method.equals("HEAD")) {
                ex.getResponseHeaders().set("Content-Length", Integer.toString(reply.body.length));
                ex.sendResponseHeaders(reply.status, -1);
            } else {
                ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
                try (OutputStream os = ex.getResponseBody()) {
                    os.write(reply.body);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            ex.close();
        }
        log(method + " " + host + ":" + ex.getLocalAddress().getPort() + path + what + " -> " + reply.status + " (" + reply.body.length + " bytes)");
    }

    private static Map<String, String> form(String body) {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty())
                continue;
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            form.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return form;
    }

    private synchronized void log(String line) {
        line = "standin " + LocalDateTime.now() + " " + line;
        System.out.println(line);
        try {
            Files.writeString(requestLog, line + System.lineSeparator(), StandardCharsets.UTF_8,
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
