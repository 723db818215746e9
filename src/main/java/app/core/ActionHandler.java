/*
 * A one-argument function whose behaviour is chosen by kind. Kind 0 formats the byte at the given
 * index of a byte array (target) as two lowercase hex digits (as Transformer does), for the device id. Kind 4
 * handles MainActivity's device status.
 */
package app.core;

import kotlin.jvm.functions.Function1;

public final class ActionHandler implements Function1 {
    public final Object target;
    public final int kind;

    public ActionHandler(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public Object invoke(Object arg) {
        switch (kind) {
            case 0:
                return String.format("%02x", ((byte[]) target)[(Integer) arg] & 0xff);
            case 4: {
                // MainActivity's device status: only an entitled device with panel credentials signs in.
                Credentials creds = AccountService.credentialsOf((AuthResult) arg);
                if (creds != null) ((com.garronex.spark.ui.MainActivity) target).onAuthenticated(creds);
                return kotlin.Unit.INSTANCE;
            }
            default:
                throw new IllegalStateException("ActionHandler kind " + kind);
        }
    }
}
