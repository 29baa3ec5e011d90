package com.velvivex.foge.enums;

/**
 * The play mode kept as an int under SP "PLAY_MODE"; the value is also the play-mode button's
 * drawable level.
 */
public enum PlayModeEnum {
    LOOP(0),
    SHUFFLE(1),
    SINGLE(2);

    private final int value;

    PlayModeEnum(int value) {
        this.value = value;
    }

    /**
     * An unknown value is LOOP.
     */
    public static PlayModeEnum valueOf(int value) {
        for (PlayModeEnum mode : values()) {
            if (mode.value == value) {
                return mode;
            }
        }
        return LOOP;
    }

    public int value() {
        return value;
    }

    public String nameResource() {
        switch (this) {
            case SHUFFLE:
                return "随机播放";
            case SINGLE:
                return "单曲循环";
            default:
                return "列表循环";
        }
    }
}
