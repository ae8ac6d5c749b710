/*
 * Stand-in for the app's web servers (news portal, live-score API, accounts, photos, image hosts),
 * which can't be had here: one HTTPS server on 127.0.0.1:443 that answers every host the app names.
 * Answers are built per request from the records in stubs/data (see Store); images are plain
 * placeholders.
 */
package standin;

import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandInServer {
    /** One request as the handlers see it: host, path, decoded query and form parameters. */
    public static final class Call {
        public final String host, method, path;
        public final Map<String, String> params;
        public Matcher match;

        Call(String host, String method, String path, Map<String, String> params) {
            this.host = host;
            this.method = method;
            this.path = path;
            this.params = params;
        }

        public String param(String name) {
            return params.get(name);
        }

        public String group(int i) {
            return match.group(i);
        }
    }

    public interface Handler {
        /** The answer: any Gson-serialisable value; null passes the call on to the next route (none left: a 404). */
        Object answer(Call call);
    }

    private static final class Route {
        final String host;
        final Pattern path;
        final Handler handler;

        Route(String host, String path, Handler handler) {
            this.host = host;
            this.path = Pattern.compile(path);
            this.handler = handler;
        }
    }

    private static final List<Route> ROUTES = new ArrayList<>();
    /** The loopback address to answer on; the hosts file that tools/gen-tls.sh writes names the same one. */
    private static final String IP = System.getProperty("standin.ip", "127.0.0.1");
    private static HttpsServer server;

    /** Registers a handler for a host and a path pattern (a regex matched against the whole path). */
    public static void on(String host, String path, Handler handler) {
        ROUTES.add(new Route(host, path, handler));
    }

    static {
        News.register();
        Articles.register();
        Sports.register();
        Results.register();
        Clubs.register();
        Accounts.register();
    }

    public static synchronized void start(String keystore, int port) throws Exception {
        if (server != null) return;
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) { ks.load(in, "changeit".toCharArray()); }
        // Name the JDK provider: Robolectric puts Conscrypt first in the provider list inside its sandbox.
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(ks, "changeit".toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS", "SunJSSE");
        ctx.init(kmf.getKeyManagers(), null, null);
        HttpsServer s = HttpsServer.create(new InetSocketAddress(IP, port), 50);
        s.setHttpsConfigurator(new HttpsConfigurator(ctx));
        s.createContext("/", StandInServer::handle);
        s.setExecutor(Executors.newFixedThreadPool(4, r -> { Thread t = new Thread(r, "standin-https"); t.setDaemon(true); return t; }));
        s.start();
        server = s;
        System.out.println("StandInServer listening on https://" + IP + ":" + s.getAddress().getPort());
    }

    /**
     * One HTTPS round trip with the JDK's own TLS (SunJSSE) before Robolectric puts Conscrypt first
     * in the JVM-wide provider list: SunJSSE initialises its static state once, and if that first
     * happens with Conscrypt first it fails for good.
     */
    public static void warmUp(String keystore, int port) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) { ks.load(in, "changeit".toCharArray()); }
        javax.net.ssl.TrustManagerFactory tmf = javax.net.ssl.TrustManagerFactory.getInstance("PKIX", "SunJSSE");
        tmf.init(ks);
        SSLContext ctx = SSLContext.getInstance("TLS", "SunJSSE");
        ctx.init(null, tmf.getTrustManagers(), null);
        javax.net.ssl.HttpsURLConnection c = (javax.net.ssl.HttpsURLConnection)
                new java.net.URL("https://portal.example:" + port + "/__warmup").openConnection();
        c.setSSLSocketFactory(ctx.getSocketFactory());
        c.getResponseCode();
        c.disconnect();
    }

    /** Starts the server with the build's key store and warms the JDK's TLS up; for tests and the start command. */
    public static void startForApp() throws Exception {
        String keystore = System.getProperty("standin.keystore", "target/tls/server.p12");
        int port = Integer.getInteger("standin.port", 443);
        start(keystore, port);
        warmUp(keystore, port);
    }

    public static synchronized void stop() {
        if (server != null) { server.stop(0); server = null; }
    }

    private static void handle(HttpExchange ex) throws IOException {
        String host = ex.getRequestHeaders().getFirst("Host");
        if (host == null) host = "";
        host = host.replaceFirst(":\\d+$", "");
        String raw = ex.getRequestURI().getRawPath();
        Map<String, String> params = new LinkedHashMap<>();
        parse(ex.getRequestURI().getRawQuery(), params);
        try (InputStream in = ex.getRequestBody()) {
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            byte[] body = in.readAllBytes();
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) parse(new String(body, StandardCharsets.UTF_8), params);
        }
        String path = URLDecoder.decode(raw, "UTF-8");
        byte[] body;
        String type;
        int status = 200;
        if (path.matches(".*\\.(png|jpg|jpeg|gif)$")) {
            body = Images.placeholder(path);
            type = "image/png";
        } else {
            Object answer = null;
            Call call = new Call(host, ex.getRequestMethod(), path, params);
            try {
                for (Route r : ROUTES) {
                    if (!r.host.equals(host)) continue;
                    Matcher m = r.path.matcher(path);
                    if (!m.matches()) continue;
                    call.match = m;
                    answer = r.handler.answer(call);
                    if (answer != null) break;
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
                status = 500;
            }
            if (answer == null && status == 200) status = 404;
            body = (answer instanceof String ? (String) answer : new GsonBuilder().serializeNulls().create().toJson(answer == null ? Map.of() : answer))
                    .getBytes(StandardCharsets.UTF_8);
            type = answer instanceof String ? "text/html; charset=utf-8" : "application/json; charset=utf-8";
        }
        System.out.println("StandInServer " + status + " " + ex.getRequestMethod() + " " + host + ex.getRequestURI());
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(body); }
    }

    private static void parse(String query, Map<String, String> into) throws IOException {
        if (query == null || query.isEmpty()) return;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    /** Small solid placeholder images, one colour per path. */
    static final class Images {
        static byte[] placeholder(String path) throws IOException {
            java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_RGB);
            int rgb = java.awt.Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.6f, 0.8f);
            for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, rgb);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        }
    }

    public static void main(String[] args) throws Exception {
        startForApp();
        Thread.currentThread().join();
    }
}
