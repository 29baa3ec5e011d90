package com.velvivex.ksing.utils;

import com.velvivex.ksing.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The voice effects (音效) the engine applies by name. The real-time ones, offered while
 * recording, come first, so a position among them is also a position in the whole list.
 */
public class SoundEffectUtil {

    public enum SoundEffectType {
        ORIGINAL("原声", "original"),
        KTV("KTV", "ktv"),
        STUDIO("录音棚", "studio"),
        HALL("大厅", "hall"),
        CONCERT("演唱会", "concert"),
        ETHEREAL("空灵", "ethereal");

        private final String mName;
        private final String mId;

        SoundEffectType(String name, String id) {
            mName = name;
            mId = id;
        }

        public String getName() {
            return mName;
        }

        /**
         * The name the engine knows the effect by (setEffectByName).
         */
        public String getId() {
            return mId;
        }
    }

    public static class SoundEffectClass {
        public final SoundEffectType mType;
        public final int mIcon;
        public final boolean isRealTime;

        SoundEffectClass(SoundEffectType type, int icon, boolean realTime) {
            mType = type;
            mIcon = icon;
            isRealTime = realTime;
        }
    }

    private static final List<SoundEffectClass> EFFECTS = new ArrayList<>();

    static {
        EFFECTS.add(new SoundEffectClass(SoundEffectType.ORIGINAL, R.drawable.record_effect_original, true));
        EFFECTS.add(new SoundEffectClass(SoundEffectType.KTV, R.drawable.record_effect_ktv, true));
        EFFECTS.add(new SoundEffectClass(SoundEffectType.STUDIO, R.drawable.record_effect_studio, true));
        EFFECTS.add(new SoundEffectClass(SoundEffectType.HALL, R.drawable.record_effect_hall, false));
        EFFECTS.add(new SoundEffectClass(SoundEffectType.CONCERT, R.drawable.record_effect_concert, false));
        EFFECTS.add(new SoundEffectClass(SoundEffectType.ETHEREAL, R.drawable.record_effect_ethereal, false));
    }

    public static List<SoundEffectClass> getSoundEffectList() {
        return EFFECTS;
    }

    /**
     * The effect at index, or null outside the list.
     */
    public static SoundEffectClass getSoundEffect(int index) {
        if (index < 0 || index >= EFFECTS.size()) {
            return null;
        }
        return EFFECTS.get(index);
    }
}
