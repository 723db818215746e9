package app.core;

/** Connection manager. */
public class ConnectionManager {
    /** Opens a connection; this one has no transport and returns no connection. */
    public static Object open(ConnectionManager manager, TargetUrl url, PeerCertificate certificate, RouteSelector selector, Object token, ConnectionSession session, ConnectionListener listener) {
        return null;
    }
}
