// Stand-in for the vendor's VPN config service (default https://service.example/api/v1/): the server list and the
// web profiles from stubs/vpn.json, and for each server a WireGuard config with X25519 keys made at start.
// GET {base}servers -> {"servers":[{id,name,country}],"profiles":[{id,name,config}]};
// GET {base}servers/{id}/config -> text/plain WireGuard config; unknown id -> 404.
// API: VpnConfigServer.start() -> "http://127.0.0.1:PORT/api/v1/", also set as System property vpn.service.url.
package stubs;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;

public final class VpnConfigServer {
    private static final Map<String, String> configs = new HashMap<>();
    private static JSONObject list;
    private static String base;

    public static String start() {
        return start(0);
    }

    static synchronized String start(int port) {
        if (base == null) {
            try {
                JSONObject d = Stubs.data("vpn.json");
                JSONArray src = d.getJSONArray("servers"), servers = new JSONArray(), profiles = new JSONArray();
                for (int i = 0; i < src.length(); i++) {
                    JSONObject s = src.getJSONObject(i);
                    configs.put(s.getString("id"), config(s, 2 + i));
                    servers.put(new JSONObject().put("id", s.get("id")).put("name", s.get("name")).put("country", s.get("country")));
                }
                src = d.getJSONArray("profiles");
                for (int i = 0; i < src.length(); i++) {
                    JSONObject p = src.getJSONObject(i);
                    profiles.put(new JSONObject().put("id", p.get("id")).put("name", p.get("name")).put("config", config(p, 100 + i)));
                }
                list = new JSONObject().put("servers", servers).put("profiles", profiles);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            base = Stubs.base(Stubs.serve(port, "/api/v1/", x -> {
                String[] p = x.getRequestURI().getPath().substring("/api/v1/".length()).split("/");
                if (p.length == 1 && p[0].equals("servers")) Stubs.json(x, 200, list);
                else if (p.length == 3 && p[0].equals("servers") && p[2].equals("config") && configs.containsKey(p[1]))
                    Stubs.send(x, 200, "text/plain; charset=utf-8", configs.get(p[1]).getBytes(StandardCharsets.UTF_8));
                else Stubs.json(x, 404, new JSONObject().put("error", "unknown server"));
            })) + "/api/v1/";
        }
        System.setProperty("vpn.service.url", base);
        return base;
    }

    /** A client config for the endpoint s.host: the client's own key pair, the server's public key (both fresh). */
    private static String config(JSONObject s, int host) throws Exception {
        KeyPair client = KeyPairGenerator.getInstance("X25519").generateKeyPair();
        KeyPair server = KeyPairGenerator.getInstance("X25519").generateKeyPair();
        return "[Interface]\nPrivateKey = " + raw(client.getPrivate().getEncoded(), true) + "\nAddress = 10.66.0." + host
                + "/32\nDNS = " + s.optString("dns", "1.1.1.1") + "\n\n[Peer]\nPublicKey = " + raw(server.getPublic().getEncoded(), false)
                + "\nAllowedIPs = 0.0.0.0/0\nEndpoint = " + s.getString("host") + ":" + s.optInt("port", 51820)
                + "\nPersistentKeepalive = 25\n";
    }

    /** The raw 32-byte key (base64) inside a PKCS#8 private (OCTET STRING 04 20) or X.509 public (last 32 bytes) encoding. */
    private static String raw(byte[] der, boolean priv) {
        int at = der.length - 32;
        if (priv) for (int i = 0; i + 34 <= der.length; i++) if (der[i] == 0x04 && der[i + 1] == 0x20) { at = i + 2; break; }
        return Base64.getEncoder().encodeToString(Arrays.copyOfRange(der, at, at + 32));
    }
}
