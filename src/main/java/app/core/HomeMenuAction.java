/*
 * Runs one home-screen command chosen by an integer code, so one class can back every menu entry
 * and button. Codes 0 to 9 each do one fixed thing on the HomeActivity. Any other code builds the
 * settings dialog, whose rows are themselves HomeMenuAction instances with codes 0 to 4, handed to
 * a ChoiceListener that runs the picked row. Every branch returns Unit.INSTANCE.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.puretv.app.R;
import com.garronex.spark.ui.CatalogActivity;
import com.garronex.spark.ui.HomeActivity;
import com.garronex.spark.ui.LiveActivity;
import com.garronex.spark.ui.ProfilesActivity;
import com.garronex.spark.ui.VpnActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.Unit;

public final class HomeMenuAction implements Action {
    /**
     * Picks the branch in invoke(); negative values and values above 9 fall through to the
     * settings dialog.
     */
    public final int index;
    public final HomeActivity activity;

    public HomeMenuAction(HomeActivity activity, int i) {
        this.index = i;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        HomeActivity activity = this.activity;
        switch (this.index) {
            case 0: {
                // NEW_TASK together with CLEAR_TASK empties the whole back stack, so the profile
                // screen starts alone; finish() then also ends this activity.
                activity.startActivity(new Intent(activity, ProfilesActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                activity.finish();
                return Unit.INSTANCE;
            }
            case 1: {
                // The toast is shown before refreshLists is called, so the message appears before
                // the refresh work begins.
                Toast.makeText(activity, "جارِ تحديث القوائم…", Toast.LENGTH_SHORT).show();
                activity.refreshLists(true);
                return Unit.INSTANCE;
            }
            case 2: {
                activity.startActivity(new Intent(activity, VpnActivity.class));
                return Unit.INSTANCE;
            }
            case 3: {
                // toggle night mode and apply it
                activity.getSharedPreferences("ui_prefs", Context.MODE_PRIVATE).edit()
                        .putBoolean("night", !activity.getSharedPreferences("ui_prefs", Context.MODE_PRIVATE).getBoolean("night", false))
                        .apply();
                // Runs after apply(), which updates the in-memory preferences at once, so
                // applyNightMode sees the flipped flag even though the disk write is still
                // pending.
                AppUtils.applyNightMode(activity);
                return Unit.INSTANCE;
            }
            case 4: {
                // Closes this activity and every activity below it in the same task, not just the
                // home screen.
                activity.finishAffinity();
                return Unit.INSTANCE;
            }
            case 5: {
                // Only moves focus to the play button; nothing is launched.
                activity.findViewById(R.id.btnPlay).requestFocus();
                return Unit.INSTANCE;
            }
            case 6: {
                activity.openScreen(LiveActivity.class, null);
                return Unit.INSTANCE;
            }
            case 7: {
                activity.openScreen(CatalogActivity.class, new CatalogArgs("vod", false, 0));
                return Unit.INSTANCE;
            }
            case 8: {
                activity.openScreen(CatalogActivity.class, new CatalogArgs("series", false, 0));
                return Unit.INSTANCE;
            }
            case 9: {
                // Same type as case 7 but with the boolean set to true; case 8 differs from case 7
                // only in its type string.
                activity.openScreen(CatalogActivity.class, new CatalogArgs("vod", true, 0));
                return Unit.INSTANCE;
            }
            default: {
                // settings menu
                List arrayList = new ArrayList(new AsList(new MenuEntry[]{new MenuEntry("تبديل البروفايل", new HomeMenuAction(activity, 0)), new MenuEntry("تحديث القوائم", new HomeMenuAction(activity, 1))}, true));
                // Copied into an ArrayList so entries can be appended; list order becomes row
                // order, so row i runs the i-th entry's action.
                arrayList.add(new MenuEntry("VPN", new HomeMenuAction(activity, 2)));
                // The label is read again each time the dialog opens, so it always matches the
                // current night flag.
                String title = activity.getSharedPreferences("ui_prefs", Context.MODE_PRIVATE).getBoolean("night", false) ? "الوضع النهاري" : "الوضع الليلي";
                arrayList.add(new MenuEntry(title, new HomeMenuAction(activity, 3)));
                arrayList.add(new MenuEntry("خروج من التطبيق", new HomeMenuAction(activity, 4)));
                // Titles are copied in the same order as arrayList, so a clicked row index points
                // back to the matching MenuEntry.
                Collection list = new ArrayList(CollectionUtils.sizeOrDefault(arrayList));
                for (Object next : arrayList) {
                    list.add(((MenuEntry) next).title);
                }
                DialogBuilder build = new DialogBuilder(activity).setTitle("الإعدادات");
                CharSequence[] charSequenceArr = (CharSequence[]) list.toArray(new String[0]);
                // Gets the full entry list rather than the titles, so it can run the action behind
                // the clicked index.
                ChoiceListener listener = new ChoiceListener(arrayList, 0);
                DialogParams params = build.params;
                params.items = charSequenceArr;
                params.itemClickListener = listener;
                build.show();
                return Unit.INSTANCE;
            }
        }
    }
}
