/*
 * One lyric line with a selected flag that can pass through a Parcel: the text is written first
 * and the flag second, and the Parcel constructor reads them back in that order.
 */
package com.velvivex.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class KLyricSentence  implements Parcelable {
    private String content;
    private boolean isSelected;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.content);
        // The flag goes out as a byte, 1 for true and 0 for false.
        dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
    }

    /**
     * Leaves content null and isSelected false.
     */
    public KLyricSentence() {
    }

    public KLyricSentence(final String content) {
        this.content = content;
    }

    public KLyricSentence(final String content, final boolean isSelected) {
        this.content = content;
        this.isSelected = isSelected;
    }

    protected KLyricSentence(Parcel in) {
        this.content = in.readString();
        // Any nonzero byte reads back as true.
        this.isSelected = in.readByte() != 0;
    }

    /**
     * Creator used by Parcel readers to rebuild instances and to size arrays.
     */
    public static final Parcelable.Creator<KLyricSentence> CREATOR = new Parcelable.Creator<KLyricSentence>() {
        @Override
        public KLyricSentence createFromParcel(Parcel source) {
            return new KLyricSentence(source);
        }

        @Override
        public KLyricSentence[] newArray(int size) {
            return new KLyricSentence[size];
        }
    };
}
