/*
 * Activity result contract by kind. 0: open a document; input a MIME type String or String[] of
 * them, output the picked Uri (null when cancelled). 2: start the given Intent (e.g. the VPN consent
 * from VpnService.prepare); output the ActivityResult.
 */
package app.core;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.activity.result.contract.ActivityResultContracts;

public final class ResultContract extends ActivityResultContract<Object, Object> {
    public final int kind;

    public ResultContract(int kind) {
        this.kind = kind;
    }

    @Override
    public Intent createIntent(Context context, Object input) {
        if (kind == 0) {
            String[] types = input instanceof String[] ? (String[]) input : new String[]{input == null ? "*/*" : input.toString()};
            return new ActivityResultContracts.OpenDocument().createIntent(context, types);
        }
        return (Intent) input;
    }

    @Override
    public Object parseResult(int resultCode, Intent intent) {
        if (kind == 0) return intent == null || resultCode != android.app.Activity.RESULT_OK ? null : intent.getData();
        return new ActivityResult(resultCode, intent);
    }
}
