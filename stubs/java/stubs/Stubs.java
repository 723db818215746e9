// Stand-in launcher: starts the local stand-ins for the IPTV panel (PanelServer), the vendor licence service
// (LicenseServer) and the VPN config service (VpnConfigServer) on 127.0.0.1, plus their shared HTTP/JSON helpers.
// startAll() uses free ports (tests, README start command); main() uses 8080/8081/8082 for trying them with curl.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import org.json.JSONObject;

public final class Stubs {
    interface Handler { void handle(HttpExchange x) throws Exception; }

    public static synchronized void startAll() {
        PanelServer.start();
        LicenseServer.start();
        VpnConfigServer.start();
    }

    public static void main(String[] args) throws Exception {
        String panel = PanelServer.start(8080), licence = LicenseServer.start(8081), vpn = VpnConfigServer.start(8082);
        System.out.println("IPTV panel:      " + panel + "   (account demo / demo)");
        System.out.println("licence service: " + licence + "   (always refuses)");
        System.out.println("VPN service:     " + vpn);
        System.out.println("try:");
        System.out.println("  curl '" + panel + "/player_api.php?username=demo&password=demo'");
        System.out.println("  curl '" + panel + "/player_api.php?username=demo&password=demo&action=get_live_streams&category_id=1'");
        System.out.println("  curl '" + panel + "/player_api.php?username=demo&password=demo&action=get_series_info&series_id=301'");
        System.out.println("  curl '" + panel + "/player_api.php?username=demo&password=demo&action=get_short_epg&stream_id=101'");
        System.out.println("  curl '" + panel + "/player_api.php?username=demo&password=wrong'");
        System.out.println("  curl -o tone.wav '" + panel + "/movie/demo/demo/201.wav'");
        System.out.println("  curl -i -X POST '" + licence + "device/status'");
        System.out.println("  curl '" + vpn + "servers'");
        System.out.println("  curl '" + vpn + "servers/de1/config'");
        new CountDownLatch(1).await();
    }

    /** An HTTP server on 127.0.0.1:port (0 = free port) with daemon threads only. */
    static HttpServer serve(int port, String path, Handler h) {
        try {
            HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            s.createContext(path, x -> {
                try {
                    h.handle(x);
                } catch (Exception e) {
                    send(x, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
                }
            });
            s.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-http");
                t.setDaemon(true);
                return t;
            }));
            Thread t = new Thread(s::start); // the dispatcher thread inherits daemon state from its creator
            t.setDaemon(true);
            t.start();
            t.join();
            return s;
        } catch (Exception e) {
            throw new IllegalStateException("stand-in cannot listen on port " + port, e);
        }
    }

    static void send(HttpExchange x, int code, String type, byte[] body) {
        try {
            x.getResponseHeaders().set("Content-Type", type);
            x.sendResponseHeaders(code, body.length);
            x.getResponseBody().write(body);
        } catch (Exception ignored) { // client went away
        } finally {
            x.close();
        }
    }

    static void json(HttpExchange x, int code, Object json) {
        send(x, code, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    static Map<String, String> query(HttpExchange x) {
        Map<String, String> m = new HashMap<>();
        String q = x.getRequestURI().getRawQuery();
        if (q != null) for (String kv : q.split("&")) {
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    /** A data file of stubs/: from the class path if it was copied there, else from the folder (-Dstubs.dir, default ./stubs). */
    static JSONObject data(String name) {
        try (InputStream in = Stubs.class.getResourceAsStream(name)) {
            byte[] b = in != null ? in.readAllBytes() : Files.readAllBytes(Paths.get(System.getProperty("stubs.dir", "stubs"), name));
            return new JSONObject(new String(b, StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException("stand-in data file " + name + " not readable", e);
        }
    }

    static String base(HttpServer s) {
        return "http://127.0.0.1:" + s.getAddress().getPort();
    }
}
