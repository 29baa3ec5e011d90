/*
 * Carries one sermon item as received from a server, with its ids, names, cover images, media
 * path, timing, sizes and availability flags, and lets it cross Android component boundaries as a
 * Parcelable. writeToParcel and the Parcel constructor must list the fields in the same order and
 * with the same types. The public isSelected flag is outside that pair.
 */
package com.velvivex.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class KSermon implements Parcelable {

    /**
     * Parcel readers use this Creator, which hands each Parcel to the protected constructor.
     */
    public static final Creator<KSermon> CREATOR = new Creator<KSermon>() {
        @Override
        public KSermon createFromParcel(Parcel in) {
            return new KSermon(in);
        }

        @Override
        public KSermon[] newArray(int size) {
            return new KSermon[size];
        }
    };

    private String singer;
    private String album_cover_s;
    private String type;
    private String name;
    private String data_type;
    /**
     * songtime, ts and size are longs and go through writeLong and readLong; pairing one of them
     * with an int call would misalign every field after it.
     */
    private long songtime;
    private String media;
    /**
     * hasstaff is kept as a String, unlike the int flags hasmv and haslrc, and is parcelled with
     * writeString.
     */
    private String hasstaff;
    private String sid;
    private String mid;
    private long ts;
    private String album_cover;
    private String banzou_mid;
    private String album_mid;
    private String path;
    private String album_name;
    /**
     * hasmv and haslrc are plain ints with no boolean helpers here, so callers read the raw value.
     */
    private int hasmv;
    private String singerpic;
    private int haslrc;
    private long size;

    public String getSinger() {
        return singer;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public String getAlbum_cover_s() {
        return album_cover_s;
    }

    public void setAlbum_cover_s(String album_cover_s) {
        this.album_cover_s = album_cover_s;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getData_type() {
        return data_type;
    }

    public void setData_type(String data_type) {
        this.data_type = data_type;
    }

    public long getSongtime() {
        return songtime;
    }

    public void setSongtime(long songtime) {
        this.songtime = songtime;
    }

    public String getMedia() {
        return media;
    }

    public void setMedia(String media) {
        this.media = media;
    }

    public String getHasstaff() {
        return hasstaff;
    }

    public void setHasstaff(String hasstaff) {
        this.hasstaff = hasstaff;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public long getTs() {
        return ts;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    public String getAlbum_cover() {
        return album_cover;
    }

    public void setAlbum_cover(String album_cover) {
        this.album_cover = album_cover;
    }

    public String getBanzou_mid() {
        return banzou_mid;
    }

    public void setBanzou_mid(String banzou_mid) {
        this.banzou_mid = banzou_mid;
    }

    public String getAlbum_mid() {
        return album_mid;
    }

    public void setAlbum_mid(String album_mid) {
        this.album_mid = album_mid;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getAlbum_name() {
        return album_name;
    }

    public void setAlbum_name(String album_name) {
        this.album_name = album_name;
    }

    public int getHasmv() {
        return hasmv;
    }

    public void setHasmv(int hasmv) {
        this.hasmv = hasmv;
    }

    public String getSingerpic() {
        return singerpic;
    }

    public void setSingerpic(String singerpic) {
        this.singerpic = singerpic;
    }

    public int getHaslrc() {
        return haslrc;
    }

    public void setHaslrc(int haslrc) {
        this.haslrc = haslrc;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.singer);
        dest.writeString(this.album_cover_s);
        dest.writeString(this.type);
        dest.writeString(this.name);
        dest.writeString(this.data_type);
        dest.writeLong(this.songtime);
        dest.writeString(this.media);
        dest.writeString(this.hasstaff);
        dest.writeString(this.sid);
        dest.writeString(this.mid);
        dest.writeLong(this.ts);
        dest.writeString(this.album_cover);
        dest.writeString(this.banzou_mid);
        dest.writeString(this.album_mid);
        dest.writeString(this.path);
        dest.writeString(this.album_name);
        dest.writeInt(this.hasmv);
        dest.writeString(this.singerpic);
        dest.writeInt(this.haslrc);
        dest.writeLong(this.size);
    }

    /**
     * No-arg constructor for building an empty bean to fill through setters; all fields start null
     * or 0.
     */
    public KSermon() {
    }

    /**
     * Reads in the order that writeToParcel wrote; any mismatch between the two shifts values into
     * the wrong fields.
     */
    protected KSermon(Parcel in) {
        this.singer = in.readString();
        this.album_cover_s = in.readString();
        this.type = in.readString();
        this.name = in.readString();
        this.data_type = in.readString();
        this.songtime = in.readLong();
        this.media = in.readString();
        this.hasstaff = in.readString();
        this.sid = in.readString();
        this.mid = in.readString();
        this.ts = in.readLong();
        this.album_cover = in.readString();
        this.banzou_mid = in.readString();
        this.album_mid = in.readString();
        this.path = in.readString();
        this.album_name = in.readString();
        this.hasmv = in.readInt();
        this.singerpic = in.readString();
        this.haslrc = in.readInt();
        this.size = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Selection flag that callers set directly; writeToParcel skips it, so a copy rebuilt from a
     * Parcel always starts with it false.
     */
    public boolean isSelected;
}
