/*
 * Keeps the karaoke settings in the private preferences file kshare_settings, each value under its
 * own key with a default for when it was never saved. Every getter opens the file again through
 * the given context, and every setter uses apply. The voice delays fall back in a chain: the
 * user's recording or video delay, else the device delay under service_delta_time, else 0.
 * getObjectFromFile reads a Java-serialized object from the app's private files directory, outside
 * the preferences.
 */
package com.velvivex.ksing.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;

/**
 * The karaoke settings: tuning (volumes, effect, voice delay), first-time flags, privacy
 * consent, and objects kept in files.
 */
public class SharedPreferencesUtil {
    /**
     * A separate file from the default preferences used by PreferencesUtils, so keys here are not
     * visible there.
     */
    private static final String NAME = "kshare_settings";

    private static final String KEY_TONING_VOICE = "toning_voice";
    private static final String KEY_TONING_MUSIC = "toning_music";
    private static final String KEY_TONING_EFFECT = "toning_effect";
    /**
     * Voice and music volumes before any save; the effect index defaults to 0.
     */
    private static final int DEFAULT_VOICE = 70;
    private static final int DEFAULT_MUSIC = 50;

    private static final String KEY_SL_DELTA_TIME = "sl_delta_time";
    private static final String KEY_SL_VIDEO_DELTA_TIME = "sl_video_delta_time";
    private static final String KEY_SERVICE_DELTA_TIME = "service_delta_time";

    private static final String KEY_FIRST_TONGING_TIME = "first_tonging_time";
    private static final String KEY_START_EFFECT_ANIMAL = "start_effect_animal";
    private static final String KEY_PRIVACY_CONFIRMED = "privacy_confirmed";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getSimpleString(Context context, String key) {
        // An absent key gives the empty string.
        return sp(context).getString(key, "");
    }

    /**
     * Voice volume, music volume and effect index, as saved by saveToningSetting.
     */
    public static Integer[] getToningSetting(Context context) {
        SharedPreferences sp = sp(context);
        // Always three values in the order voice, music, effect; before any save this is {70, 50,
        // 0}.
        return new Integer[]{sp.getInt(KEY_TONING_VOICE, DEFAULT_VOICE),
                sp.getInt(KEY_TONING_MUSIC, DEFAULT_MUSIC), sp.getInt(KEY_TONING_EFFECT, 0)};
    }

    public static void saveToningSetting(Context context, int voice, int music, int effectIndex) {
        sp(context).edit().putInt(KEY_TONING_VOICE, voice).putInt(KEY_TONING_MUSIC, music)
                .putInt(KEY_TONING_EFFECT, effectIndex).apply();
    }

    /**
     * The tuning of the last saved work, the start of the next one.
     */
    public static void saveLastSaveToningSetting(Context context, int voice, int music, int effectIndex) {
        // Writes the same three keys, so the next getToningSetting returns these values.
        saveToningSetting(context, voice, music, effectIndex);
    }

    /**
     * The voice delay the user set for recordings; until then the delay matched for this device
     * (getServiceDeltaTime).
     */
    public static long getSLDeltaTime(Context context) {
        // With nothing saved and a device delay of 120 this returns 120; after saveSLDeltaTime(80)
        // it returns 80 whatever the device delay is.
        return sp(context).getLong(KEY_SL_DELTA_TIME, getServiceDeltaTime(context));
    }

    public static void saveSLDeltaTime(long delta, Context context) {
        sp(context).edit().putLong(KEY_SL_DELTA_TIME, delta).apply();
    }

    public static long getSLVideoDeltaTime(Context context) {
        // Same fallback as the recording delay, under its own key, so audio and video delays can
        // differ.
        return sp(context).getLong(KEY_SL_VIDEO_DELTA_TIME, getServiceDeltaTime(context));
    }

    public static void saveSLVideoDeltaTime(long delta, Context context) {
        sp(context).edit().putLong(KEY_SL_VIDEO_DELTA_TIME, delta).apply();
    }

    public static long getServiceDeltaTime(Context context) {
        return sp(context).getLong(KEY_SERVICE_DELTA_TIME, 0);
    }

    public static boolean isFirstTongingTime(Context context) {
        // True until a value is written, so the first check on a fresh install is true.
        return sp(context).getBoolean(KEY_FIRST_TONGING_TIME, true);
    }

    public static void setNoFirstTongingTime(boolean first, Context context) {
        // Stores the flag as passed; passing false makes isFirstTongingTime return false from then
        // on.
        sp(context).edit().putBoolean(KEY_FIRST_TONGING_TIME, first).apply();
    }

    public static boolean isHasStartEffectAnimal(Context context) {
        // False until setHasStartEffectAnimal; nothing in this class sets it back.
        return sp(context).getBoolean(KEY_START_EFFECT_ANIMAL, false);
    }

    public static void setHasStartEffectAnimal(Context context) {
        sp(context).edit().putBoolean(KEY_START_EFFECT_ANIMAL, true).apply();
    }

    public static boolean isPrivacyConfirmed(Context context) {
        // False until setPrivacyConfirmed; nothing in this class clears the consent.
        return sp(context).getBoolean(KEY_PRIVACY_CONFIRMED, false);
    }

    public static void setPrivacyConfirmed(Context context) {
        sp(context).edit().putBoolean(KEY_PRIVACY_CONFIRMED, true).apply();
    }

    /**
     * The object serialized in the app's file named key, or null when there is none.
     */
    public static Object getObjectFromFile(Context context, String key) {
        // key is used directly as a file name under getFilesDir.
        File file = new File(context.getFilesDir(), key);
        if (!file.exists()) {
            return null;
        }
        ObjectInputStream in = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            in = new ObjectInputStream(fis);
            // The caller must cast the result; any failure while reading, such as a damaged file
            // or an unknown class, gives null, the same as a missing file.
            return in.readObject();
        } catch (Exception e) {
            return null;
        } finally {
            // Closing the ObjectInputStream also closes fis; the second close on fis below then
            // has no effect.
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    // nothing left to do
                }
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {
                    // nothing left to do
                }
            }
        }
    }
}
