package app.core;

import android.view.View;

import com.garronex.spark.ui.LiveActivity;
import com.garronex.spark.ui.PlayerActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Runnables posted by activities, chosen by kind: 11 is the live screen's clock, which shows the time and the
 * date and re-posts itself every second (LiveActivity removes it on pause); 0 and 1 are the player's
 * gesture-indicator hide and digit-zap; 13 is the login editor's device-status poll.
 */
public final class ActivityRunnable implements Runnable {

    public final Object owner;
    public final int kind;

    public ActivityRunnable(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                // Player: hide the gesture indicator.
                PlayerActivity p = (PlayerActivity) owner;
                if (p.getGestureIndicator() != null) p.getGestureIndicator().setVisibility(View.GONE);
                break;
            }
            case 1: {
                // Player: the typed channel number is complete; play that playlist item (1-based).
                PlayerActivity p = (PlayerActivity) owner;
                String digits = p.getNumBuffer();
                p.setNumBuffer("");
                int number = digits.isEmpty() ? 0 : Integer.parseInt(digits);
                if (number >= 1 && number <= p.getPlaylist().size()) p.playIndex(number - 1);
                else if (p.getGestureIndicator() != null) p.getGestureIndicator().setVisibility(View.GONE);
                break;
            }
            case 11: {
                LiveActivity a = (LiveActivity) owner;
                Date now = new Date();
                a.clockView.setText(new SimpleDateFormat("HH:mm", Locale.US).format(now));
                a.dateView.setText(new SimpleDateFormat("EEEE d MMMM", new Locale("ar")).format(now));
                a.handler.postDelayed(this, 1000);
                break;
            }
            case 13: {
                // Login editor: ask the account service for the device status again every 12 s
                // while auto-login applies (MainActivity posts it on resume and removes it on pause).
                com.garronex.spark.ui.MainActivity m = (com.garronex.spark.ui.MainActivity) owner;
                if (m.shouldAutoLogin()) {
                    m.getVm().refresh();
                    m.getHandler().postDelayed(this, 12_000);
                }
                break;
            }
            default:
                break;
        }
    }
}
