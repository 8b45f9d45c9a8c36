/*
 * Supplies English-edition details to LingLingActivity: pack ids, the language list resource, a
 * lazily created EnglishLanguageSettings, and ad and license identifiers. It also provides a daily
 * reminder that AlarmManager delivers to AlarmReceiverEnglish. The reminder carries its text and
 * the translated title and ticker as intent extras, which the receiver reads by the same keys.
 */
package com.belvitia.lingling.english;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import com.belvitia.lingling.core.GameConfig;
import com.belvitia.lingling.core.LingLingActivity;

import java.util.Calendar;

public class ActivityEnglish extends LingLingActivity {
  /**
   * Ids follow dlc.pack.<tier>.<suffix>.en. There are three .all ids, one all3 id, then numbers 2
   * to 10 for each of basic, advanced and expert, 31 in all.
   */
  public static final String packNames[] = new String[] {
    "dlc.pack.basic.all.en", "dlc.pack.advanced.all.en", "dlc.pack.expert.all.en",
    "dlc.pack.all3.en",
    "dlc.pack.basic.2.en", "dlc.pack.basic.3.en", "dlc.pack.basic.4.en",
    "dlc.pack.basic.5.en", "dlc.pack.basic.6.en", "dlc.pack.basic.7.en",
    "dlc.pack.basic.8.en", "dlc.pack.basic.9.en", "dlc.pack.basic.10.en",
    "dlc.pack.advanced.2.en", "dlc.pack.advanced.3.en", "dlc.pack.advanced.4.en",
    "dlc.pack.advanced.5.en", "dlc.pack.advanced.6.en", "dlc.pack.advanced.7.en",
    "dlc.pack.advanced.8.en", "dlc.pack.advanced.9.en", "dlc.pack.advanced.10.en",
    "dlc.pack.expert.2.en", "dlc.pack.expert.3.en", "dlc.pack.expert.4.en",
    "dlc.pack.expert.5.en", "dlc.pack.expert.6.en", "dlc.pack.expert.7.en",
    "dlc.pack.expert.8.en", "dlc.pack.expert.9.en", "dlc.pack.expert.10.en"
  };

  @Override
  public void scheduleNotification(String content) {
    Calendar cal = Calendar.getInstance();
    // Adding 24·60 minutes schedules the alarm one day after the call, in wall-clock time.
    cal.add(Calendar.MINUTE, 24 * 60);
    Intent i = new Intent(getApplicationContext(), AlarmReceiverEnglish.class);
    i.putExtra("alarm_message", content);
    i.putExtra("alarm_title", engine.resourceManager.translate("app_name"));
    i.putExtra("alarm_ticker", engine.resourceManager.translate("ticker_message"));
    // The request code is the dictionary id and FLAG_UPDATE_CURRENT is set. A repeat call reuses
    // the same PendingIntent with fresh extras, and set then replaces the earlier alarm rather
    // than adding one.
    PendingIntent pi = PendingIntent.getBroadcast(
        this, getGameConfig().getDictionaryId(), i, PendingIntent.FLAG_UPDATE_CURRENT);
    AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
    // RTC_WAKEUP wakes the device if it is asleep when the alarm time arrives.
    alarmManager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pi);
  }

  @Override
  public int getLanguageListId() {
    return R.array.lang_list;
  }

  @Override
  public GameConfig getGameConfig() {
    // Created on first call and then reused, so every caller shares one settings object.
    if (settings != null) return settings;
    settings = new EnglishLanguageSettings();
    return settings;
  }

  @Override
  public String getChartboostAppId() {
    return "YOUR_CHARTBOOST_APP_ID";
  }

  @Override
  public String getChartboostSignature() {
    return "YOUR_CHARTBOOST_APP_SIGNATURE";
  }

  @Override
  public String getPublicKey() {
    return "YOUR_LICENSE_PUBLIC_KEY";
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    return true;
  }
}
