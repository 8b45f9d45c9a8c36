/*
 * Handles the reminder broadcast from ActivityEnglish and posts a notification from its title,
 * ticker and message extras; tapping it opens ActivityEnglish.
 */
package com.belvitia.lingling.english;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class AlarmReceiverEnglish extends BroadcastReceiver {
  /**
   * A fixed id means each new reminder replaces the visible notification instead of stacking
   * another.
   */
  private final int UNIQUE_NOTIFICATION_ID = 1;

  @Override
  public void onReceive(Context context, Intent intent) {
    // Any failure, such as an intent without extras making bundle null, is printed and the
    // notification is skipped.
    try {
      Bundle bundle = intent.getExtras();
      // The title extra is shown as the notification title and the message extra as its text.
      String title = bundle.getString("alarm_title");
      String ticker = bundle.getString("alarm_ticker");
      String message = bundle.getString("alarm_message");

      NotificationManager notificationManager =
          (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
      Notification notification = new Notification(
          R.drawable.ic_launcher, ticker, System.currentTimeMillis());
      // Auto-cancel removes the notification once the user taps it.
      notification.flags = Notification.FLAG_AUTO_CANCEL;
      notification.setLatestEventInfo(
          context, title, message,
          PendingIntent.getActivity(context, 0, new Intent(context, ActivityEnglish.class), 0));
      notificationManager.notify(UNIQUE_NOTIFICATION_ID, notification);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
