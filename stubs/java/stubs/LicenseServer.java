// Stand-in for the vendor's account / licence service (default https://media-service.example/api/v1/): a licence
// server that refuses every call the app makes (device code, device status, login, profile sync, playback access).
// Any method and path under /api/v1/ -> HTTP 403 {"status":"refused","allow":false,"reason":"..."}; nothing makes it grant.
// API: LicenseServer.start() -> "http://127.0.0.1:PORT/api/v1/", also set as System property media.service.url.
package stubs;

import org.json.JSONObject;

public final class LicenseServer {
    static final String REASON = "الاشتراك غير مفعّل لهذا الجهاز / subscription not active for this device";
    private static String base;

    public static String start() {
        return start(0);
    }

    static synchronized String start(int port) {
        if (base == null) base = Stubs.base(Stubs.serve(port, "/api/v1/", x -> {
            x.getRequestBody().readAllBytes();
            Stubs.json(x, 403, new JSONObject().put("status", "refused").put("allow", false).put("reason", REASON));
        })) + "/api/v1/";
        System.setProperty("media.service.url", base);
        return base;
    }
}
