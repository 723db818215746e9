/*
 * Holds the system NotificationManager, looked up once from a Context.
 */
package app.core;

import android.app.NotificationManager;
import android.content.Context;

import java.util.HashSet;

public final class NotificationHelper {

   public final NotificationManager notificationManager;

   static {
      new HashSet();
   }

   public NotificationHelper(Context context) {
      // The string is the platform's notification service name, so the cast yields its
      // NotificationManager.
      this.notificationManager = (NotificationManager)context.getSystemService("notification");
   }
}
