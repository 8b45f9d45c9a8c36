/*
 * Holds the fixed GameConfig values for English: source and target languages, dictionary id,
 * sibling app packages, reward and achievement timings, and voice duration tables.
 * getTranslationCodes and getVoiceDurations return the static arrays themselves, not copies.
 */
package com.belvitia.lingling.english;

import com.belvitia.lingling.core.GameConfig;

public class EnglishLanguageSettings implements GameConfig {
  /**
   * Seventeen target codes; weightTable rows are matched to these by position, and each row holds
   * one to four values.
   */
  public static final String[] languageCodes = new String[] { "pl", "it", "id",
      "tr", "pt", "ru", "ar", "es", "ja", "ko", "de", "fr", "fi", "hi", "zh",
      "uk", "th" };

  // THE ORDER HERE MUST MATCH the languageCodes list!
  public static final float[][] weightTable = {
      {1.394f, 1.777f, 1.498f, 1.401f}, // en->pl
      {1.115f, 1.08f, 1.198f, 0.752f}, // en->it
      {0.947f, 1.854f, 1.547f, 0.794f}, // en->id
      {1.177f}, // en->tr
      {0.801f}, // en->pt
      {1.77f, 1.854f, 1.253f, 1.428f}, // en->ru
      {1.253f, 1.714f, 1.359f, 1.468f}, // en->ar
      {0.752f, 1.15f, 0.913f, 0.871f}, // en->es
      {0.947f, 1.198f, 1.08f, 0.913f}, // en->ja
      {1.505f, 1.686f, 1.122f, 1.847f}, // en->ko
      {1.253f, 0.69f, 1.198f, 1.198f}, // en->de
      {1.0f, 1.0f, 1.0f, 1.0f}, // en->fr
      {1.003f, 0.913f, 0.752f, 0.85f}, // en->fi
      {1.115f, 0.752f, 1.631f, 1.198f}, // en->hi
      {1.08f}, // en->zh
      {0.801f}, // en->uk
      {1.253f, 0.599f, 0.697f, 1.763f}, // en->th
      {1.191f, 1.895f, 0.801f, 1.157f},
      {0.752f},
      {1.253f, 1.253f, 1.253f},
  };

  @Override
  public String getLanguageCode() { return "en"; }
  @Override
  public String[] getTranslationCodes() { return languageCodes; }
  /**
   * Also serves as the PendingIntent request code for ActivityEnglish's reminder.
   */
  @Override
  public int getDictionaryId() { return 68435123; }
  @Override
  public String getDefaultWordType() { return "word"; }
  @Override
  public int getDefaultLevel() { return 0; }

  /**
   * Each sibling package name is paired with a button id.
   */
  @Override
  public String getSpanishAppPackage() { return "com.belvitia.lingling.spanish"; }
  @Override
  public String getSpanishButtonId() { return "btn_es"; }
  @Override
  public String getThaiAppPackage() { return "com.belvitia.lingling.thai"; }
  @Override
  public String getThaiButtonId() { return "btn_th"; }

  @Override
  public int getLevelDigitsWidth() { return 310; }
  @Override
  public float getLevelImageScale() { return 0.5f; }
  @Override
  public float getCongratsDuration() { return 1.5f; }
  @Override
  public float getAchievementVoiceDelay() { return 0.675f; }
  @Override
  public float getAvatarRewardDuration() { return 1.1f; }
  @Override
  public float getBackgroundRewardDuration() { return 1.3f; }
  @Override
  public float getGarmentRewardDuration() { return 1.2f; }
  @Override
  public float getMultiplierRewardDuration() { return 2.0f; }

  /**
   * Row i of the returned table belongs to languageCodes[i].
   */
  @Override
  public float[][] getVoiceDurations() { return weightTable; }

  @Override
  public String getBaseUrl() { return "english"; }
}
