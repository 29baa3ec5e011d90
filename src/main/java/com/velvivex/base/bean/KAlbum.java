/*
 * Holds one album's id, names, cover, description and song count, and makes it Parcelable so a
 * whole album can be written into a Parcel and rebuilt later. Plain getters and setters fill it;
 * writeToParcel and the Parcel constructor copy all six fields in the same fixed order.
 */
package com.velvivex.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An album of songs. songSize is the song count the album detail reports (its total).
 */
public class KAlbum implements Parcelable {
    private String mid;
    private String name;
    private String singer;
    private String cover;
    private String description;
    /**
     * An int with default 0, so an album whose count was never set reports zero songs rather than
     * null.
     */
    private int songSize;

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSinger() {
        return singer;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getSongSize() {
        return songSize;
    }

    public void setSongSize(int songSize) {
        this.songSize = songSize;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor exactly; adding
        // a field means adding it at the same position in both, or every later field is read from
        // the wrong slot.
        dest.writeString(this.mid);
        dest.writeString(this.name);
        dest.writeString(this.singer);
        dest.writeString(this.cover);
        dest.writeString(this.description);
        dest.writeInt(this.songSize);
    }

    public KAlbum() {
    }

    protected KAlbum(Parcel in) {
        this.mid = in.readString();
        this.name = in.readString();
        this.singer = in.readString();
        this.cover = in.readString();
        this.description = in.readString();
        this.songSize = in.readInt();
    }

    /**
     * Android looks up this static CREATOR field to rebuild KAlbum objects and arrays from a
     * Parcel; both methods only delegate.
     */
    public static final Creator<KAlbum> CREATOR = new Creator<KAlbum>() {
        @Override
        public KAlbum createFromParcel(Parcel source) {
            return new KAlbum(source);
        }

        @Override
        public KAlbum[] newArray(int size) {
            return new KAlbum[size];
        }
    };
}
