package app.core;

import java.util.Objects;

/** Null checks and equality as the licence parser calls them (l/k = AppUtils checks, c = equals). */
public final class Qr {
    private Qr() {
    }

    public static void l(Object value, String name) {
        AppUtils.checkNotNullParameter(value, name);
    }

    public static void k(Object value, String expression) {
        AppUtils.checkNotNullExpressionValue(value, expression);
    }

    public static boolean c(Object a, Object b) {
        return Objects.equals(a, b);
    }
}
