/*
 * Wraps one private SharedPreferences file for storing and reading strings and primitive values by
 * key. put chooses the typed setter from the runtime class of the value, and get chooses the typed
 * getter from the runtime class of the default, so a read must pass a default of the same type the
 * value was written with. Every write goes through SharedPreferencesCompat, which calls apply when
 * reflection finds it and commit otherwise. Each call opens the file by name from the given
 * Context, and no reference is kept between calls. KEY gathers the key strings stored in this
 * file.
 */
package com.velvivex.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * SharedPreference帮助类。
 */
public class SPUtils {

    /**
     * Every method reads and writes this single file, so changing the name makes all previously
     * stored values unreachable.
     */
    public static final String FILE_NAME = "foge";

    /**
     * 保存数据到FILE_NAME文件中
     *
     * @param context
     * @param key
     * @param object  支持：String,Integer,Boolean,Float,Long
     */
    public static void put(Context context, String key, Object object) {
        // Only put guards against a null context; remove, clear, contains and getAll call
        // getSharedPreferences on it directly.
        if (context == null) {
            return;
        }
        try {
            SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            // Types are checked exactly, so a Double or any other class falls through to toString;
            // for example, 1.5d is stored as "1.5" and can then only be read back with a String
            // default. A null object throws at toString, and the exception is caught and logged.
            if (object instanceof String) {
                editor.putString(key, (String) object);
            } else if (object instanceof Integer) {
                editor.putInt(key, (Integer) object);
            } else if (object instanceof Boolean) {
                editor.putBoolean(key, (Boolean) object);
            } else if (object instanceof Float) {
                editor.putFloat(key, (Float) object);
            } else if (object instanceof Long) {
                editor.putLong(key, (Long) object);
            } else {
                editor.putString(key, object.toString());
            }
            // Each put applies its own editor, so several puts are separate writes.
            SharedPreferencesCompat.apply(editor);
        } catch (Exception e) {
            LogUtil.exception(e);
        }
    }

    /**
     * 获取保存在FILE_NAME文件中的指定key的数据
     *
     * @param context
     * @param key
     * @param defaultObject 默认值为一个对应要获取的数据类型的值
     * @return
     */
    public static Object get(Context context, String key, Object defaultObject) {
        // If the stored value has a different type from the default, the typed getter throws a
        // ClassCastException, which is logged and followed by a null return.
        try {
            SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
            if (defaultObject instanceof String) {
                return sp.getString(key, (String) defaultObject);
            } else if (defaultObject instanceof Integer) {
                return sp.getInt(key, (Integer) defaultObject);
            } else if (defaultObject instanceof Boolean) {
                return sp.getBoolean(key, (Boolean) defaultObject);
            } else if (defaultObject instanceof Float) {
                return sp.getFloat(key, (Float) defaultObject);
            } else if (defaultObject instanceof Long) {
                return sp.getLong(key, (Long) defaultObject);
            }
        } catch (Exception e) {
            LogUtil.exception(e);
        }
        // Null is also returned for a null default or a default of any type other than the five
        // handled above.
        return null;
    }

    /**
     * 移除指定key的值
     *
     * @param context
     * @param key
     */
    public static void remove(Context context, String key) {
        // remove, clear, contains and getAll do not catch exceptions, unlike put and get.
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * 清除所有数据
     *
     * @param context
     */
    public static void clear(Context context) {
        // clear removes every key in the file, including the stored user session.
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * 查询某个key是否已经存在
     *
     * @param context
     * @param key
     * @return
     */
    public static boolean contains(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return sp.contains(key);
    }

    /**
     * 返回所有的键值对
     *
     * @param context
     * @return
     */
    public static Map<String, ?> getAll(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // SharedPreferences documents that the returned map must not be modified.
        return sp.getAll();
    }

    /**
     * @description SharedPreferencesCompat的apply方法，处理Android版本兼容问题
     */
    private static class SharedPreferencesCompat {
        /**
         * Resolved once, when the nested class is first used, and shared by every later apply
         * call.
         */
        private static final Method sApplyMethod = findApplyMethod();

        /**
         * 反射查找apply的方法
         */
        private static Method findApplyMethod() {
            try {
                Class cls = SharedPreferences.Editor.class;
                // getMethod looks for a public apply() with no parameters; a NoSuchMethodException
                // leaves the field null, so every write then uses commit.
                return cls.getMethod("apply");
            } catch (NoSuchMethodException e) {
            }

            return null;
        }

        /**
         * 如果找到则使用apply执行，否则则使用commit
         */
        public static void apply(SharedPreferences.Editor editor) {
            // If invoking apply throws, the error is logged and control falls through to commit,
            // so the edit is still written.
            try {
                if (sApplyMethod != null) {
                    sApplyMethod.invoke(editor);
                    return;
                }
            } catch (Exception e) {
                LogUtil.exception(e);
            }

            // commit writes synchronously and returns a success flag, which is ignored here.
            editor.commit();
        }
    }

    /**
     * 缓存的key定义在内部接口中
     */
    public interface KEY {
        /**
         * Holds the Gson JSON of the logged-in user, written and read by SessionUtil.
         */
        String USER_SESSION = "USER_SESSION";
        String FRIEND_TID_NOTIFY = "FRIEND_TID_NOTIFY";
        String VIP_TAG_NOTIFY = "VIP_TAG_NOTIFY";
        String INVITE_TAG_NOTIFY = "INVITE_TAG_NOTIFY";
        String UPLOAD_NOTIFY_ISSET = "UPLOAD_NOTIFY_ISSET";
        String LAST_AUTH_NOTIFY_TIME = "LAST_AUTH_NOTIFY_TIME";
        String LAST_VIP_NOTIFY_TIME = "LAST_VIP_NOTIFY_TIME";
        String APP_LIST_MD5 = "APP_LIST_MD5";
        String CACHE_AD_CONFIG = "CACHE_AD_CONFIG";
        /**
         * The stored key is the string value, which differs from the constant name here; changing
         * the string leaves values saved under the old key behind.
         */
        String AD_SPLASH_SCREEN = "ad_splash_screen2";
        String AD_DISC = "ad_disc2";
        String AD_DISC_BANNER = "ad_disc_banner2";
        String AD_ALBUM_DETAIL = "ad_album_detail2";
        String AD_MV_LOADING = "ad_mv_loading2";
        String AD_SERMON_FEEDS = "ad_sermon_feeds2";
        String CACHE_MY_FRIEND_SONGS = "CACHE_MY_FRIEND_SONGS";
        String CACHE_URL_CONFIG="CACHE_URL_CONFIG";
        String CACHE_CHANNELS = "CACHE_CHANNELS";
        String CACHE_RECOMAND_ALBUM_CATEGORY = "CACHE_RECOMAND_ALBUM_CATEGORY";
        String CACHE_CHECKED_CATALOG = "CACHE_CHECKED_CATALOG";
        String CACHE_RECOMAND_ALBUM = "CACHE_RECOMAND_ALBUM";
        String CACHE_RECOMAND_BANZOU = "CACHE_RECOMAND_BANZOU";
        String CACHE_ALBUM_CATEGORY = "CACHE_ALBUM_CATEGORY";
        String CACHE_ALBUM_RANK = "CACHE_ALBUM_RANK";
        String CACHE_SONG_SOURCE = "CACHE_SONG_SOURCE";
        String CACHE_LOCAL_SONG_SOURCE = "CACHE_LOCAL_SONG_SOURCE";
        String CACHE_ALBUM_VIDEO_CATEGORY = "CACHE_ALBUM_VIDEO_CATEGORY";
        String CACHE_ALBUM_VIDEO_CATEGORY_XIAOMI = "CACHE_ALBUM_VIDEO_CATEGORY_XIAOMI";
        String XIAOMI_LAYOUT = "XIAOMI_LAYOUT";
        String CACHE_SEARCH_HOT = "CACHE_SEARCH_HOT";
        /**
         * The stored string is spelled differently from the constant name, and existing data is
         * keyed by that string.
         */
        String ALARM_PAUSE_TIME = "ALERM_PAUSE_TIME";
        String ALARM_UNTIL_SONE_FINISH = "ALARM_UNTIL_SONE_FINISH";
        String BANZOU_FEEDBACK_TAG_SHOW = "BANZOU_FEEDBACK_TAG_SHOW";
        String CACHE_ADCODES_CONFIG = "cache_adcodes_config";
        String CACHE_ADCODE_PREFIX = "cache_adcode_";
        String GET_CONFIG_TAG = "GET_CONFIG_TAG";
        String NOTIFICATION_ALERT = "NOTIFICATION_ALERT";
        String LATELY_FRIEND_TID = "LATELY_FRIEND_TID";
        String LATELY_POSTOR_FRIEND_TID = "LATELY_POSTOR_FRIEND_TID";
        String SETTING_VIDEO_SPEED = "SETTING_VIDEO_SPEED";
        String VIP_REC_DIALOG_SHOW_AT = "VIP_REC_DIALOG_SHOW_AT";
        String LAST_UPDATE_CHECK_TIME = "LAST_UPDATE_CHECK_TIME";
        String LAST_SONG_MID = "LAST_SONG_MID";
        String LAST_SONG_DURATION = "LAST_SONG_DURATION";
        String PLAY_MODE = "PLAY_MODE";
        String MUSIC_PLAY_POSITION = "MUSIC_PLAY_POSITION";
        String EASY_SING_JSON = "EASY_SING_JSON";
    }
}
