/*
 * Avatar helpers for the profile screens, and the index range and equality helpers the stores and
 * parsers use.
 */
package app.core;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.card.MaterialCardView;
import com.puretv.app.R;

import java.util.Objects;

public final class AvatarLoader {
    private AvatarLoader() {
    }

    /** from until end: range(0, 3) gives 0, 1, 2. */
    public static IndexRange range(int from, int end) {
        return new IndexRange(from, end - 1);
    }

    public static boolean equal(Object a, Object b) {
        return Objects.equals(a, b);
    }

    // The eight avatars: a face on a coloured round card.
    static final String[] FACES = {"🦁", "🐯", "🦊", "🐼", "🐸", "🐵", "🐧", "🦉"};
    static final int[] TINTS = {0xFF8E5A2B, 0xFFB5651D, 0xFFC0392B, 0xFF4A4A55, 0xFF2E7D32, 0xFF6D4C41, 0xFF1F5C8B, 0xFF5E35B1};

    /** A round avatar card sizeDp wide, gold-ringed when selected; its params are LinearLayout (margin) params. */
    public static MaterialCardView createCard(Context ctx, int avatar, int sizeDp, boolean selected) {
        float dp = ctx.getResources().getDisplayMetrics().density;
        int size = (int) (sizeDp * dp);
        int i = ((avatar % FACES.length) + FACES.length) % FACES.length;
        MaterialCardView card = new MaterialCardView(ctx);
        card.setLayoutParams(new LinearLayout.LayoutParams(size, size));
        card.setRadius(size / 2f);
        card.setCardBackgroundColor(TINTS[i]);
        card.setStrokeColor(CompatUtils.getColor(ctx, R.color.onix_gold));
        card.setStrokeWidth(selected ? (int) (3 * dp) : 0);
        TextView face = new TextView(ctx);
        face.setText(FACES[i]);
        face.setTextSize(sizeDp * 0.45f);
        face.setGravity(Gravity.CENTER);
        face.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        card.addView(face);
        return card;
    }

    /** The editor's avatar choice: the same card, in LinearLayout (margin) params. */
    public static View createAvatar(Context ctx, int avatar, int sizeDp, boolean selected) {
        return createCard(ctx, avatar, sizeDp, selected);
    }
}
