package com.velvivex.ksing.utils;

import android.app.Dialog;

/**
 * Data of the karaoke screens' dialogs: the dialog itself and its list items.
 */
public class DialogManager {

    public static class DialogInfo {
        public Dialog dialog;
    }

    public static class ItemInfo {
        public int id;
        public String text;
        public int icon;

        public ItemInfo(int id, String text, int icon) {
            this.id = id;
            this.text = text;
            this.icon = icon;
        }
    }
}
