package com.belvitia.lingling.core;

/**
 * Settings of one language build: the language learned, the languages it is translated to, the
 * sibling apps and the timings of the achievement overlay.
 */
public interface GameConfig {
    String getLanguageCode();
    /**
     * The learning test requires each of these codes to hold every English text and the words of
     * every English pack.
     */
    String[] getTranslationCodes();
    int getDictionaryId();
    String getDefaultWordType();
    int getDefaultLevel();

    String getSpanishAppPackage();
    String getSpanishButtonId();
    String getThaiAppPackage();
    String getThaiButtonId();

    int getLevelDigitsWidth();
    float getLevelImageScale();
    float getCongratsDuration();
    float getAchievementVoiceDelay();
    float getAvatarRewardDuration();
    float getBackgroundRewardDuration();
    float getGarmentRewardDuration();
    float getMultiplierRewardDuration();

    /**
     * Shape and units are set by the build; nothing here checks the row lengths.
     */
    float[][] getVoiceDurations();

    /**
     * Folder of this build's downloadable packs on the download server.
     */
    String getBaseUrl();
}
