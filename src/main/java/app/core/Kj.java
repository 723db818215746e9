package app.core;

/** Connection manager. */
public class Kj {
    /** Opens a connection; this one has no transport and returns no connection. */
    public static Object a(Kj manager, hJ url, Cc certificate, Nq selector, Object token, KA session, Zj listener) {
        return null;
    }
}
