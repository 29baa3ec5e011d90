/*
 * Describes one accompaniment track as sent by a server and passed between Android components:
 * track, lyric and lct paths, sizes, availability flags and a ts stamp. The stamp is added to each
 * path to build cache-busting URLs, and those URLs in turn pick the local cache files. The bean
 * can be copied into a BanZouDownloadSheet through CopiableBean's property copy. It travels in a
 * Parcel, whose write and read orders must match field for field.
 */
package com.velvivex.base.bean;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.velvivex.base.bean.enums.LyricType;
import com.velvivex.base.storage.db.sheets.BanZouDownloadSheet;
import com.velvivex.base.utils.FileUtil;
import com.velvivex.base.utils.UrlUtil;

import java.io.File;

public class KBanZou extends CopiableBean implements Parcelable {
    /**
     * Rebuilds each instance through the protected Parcel constructor.
     */
    public static final Creator<KBanZou> CREATOR = new Creator<KBanZou>() {
        @Override
        public KBanZou createFromParcel(Parcel in) {
            return new KBanZou(in);
        }

        @Override
        public KBanZou[] newArray(int size) {
            return new KBanZou[size];
        }
    };

    /**
     * Maps lrctype to a LyricType, ignoring case; a null or empty value, or any text that no case
     * accepts, gives LyricType.NONE.
     */
    public LyricType getLyricType() {
        if (TextUtils.isEmpty(lrctype)) {
            return LyricType.NONE;
        } else {
            // Lowercased so that, for example, "TXT" and "txt" both reach the TXT case.
            String type = lrctype.toLowerCase();
            // a type only matches when both its hash and its text agree
            switch (type.hashCode()) {
                case 115312:
                    if (type.equals("txt")) {
                        return LyricType.TXT;
                    }
                    break;
                case 3330171:
                    if (type.equals("")) {
                        return LyricType.LRCX;
                    }
                    break;
                case 107421:
                    if (type.equals("")) {
                        return LyricType.LRC;
                    }
                    break;
                default:
                    break;
            }
            return LyricType.NONE;
        }
    }

    private String singer;
    private String lrcpath;
    private String name;
    private String mid;
    private String lrctype;
    private String album_mid;
    private String path;
    /**
     * haslrc is read as true only when it is 1; the Bool setters write 1 or 0.
     */
    private int haslrc;
    private String singerpic;
    private long size;
    private String songpath;
    private int haslct;
    private String lctpath;
    /**
     * Version stamp that the *WithCacheParam getters append to every path.
     */
    private long ts;
    private int hassong;
    private long songsize;


    public String getSinger() {
        return singer;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public String getLrcpath() {
        return lrcpath;
    }

    /**
     * Passes lrcpath and ts to UrlUtil.addCacheUpdateParam, so the same path with a new ts gives a
     * different URL.
     */
    public String getLrcpathWithCacheParam() {
        return UrlUtil.addCacheUpdateParam(lrcpath, ts);
    }

    public void setLrcpath(String lrcpath) {
        this.lrcpath = lrcpath;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getLrctype() {
        return lrctype;
    }

    public void setLrctype(String lrctype) {
        this.lrctype = lrctype;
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

    public String getPathWithCacheParam() {
        return UrlUtil.addCacheUpdateParam(path, ts);
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getHaslrc() {
        return haslrc;
    }

    /**
     * Any value other than 1, such as 0 or 2, reads as false.
     */
    public boolean getHaslrcBool() {
        return haslrc == 1;
    }

    public void setHaslrcBool(final boolean haslrc) {
        this.haslrc = haslrc ? 1 : 0;
    }

    public void setHasLctBool(final boolean haslct) {
        this.haslct = haslct ? 1 : 0;
    }

    public void setHaslrc(int haslrc) {
        this.haslrc = haslrc;
    }

    public String getSingerpic() {
        return singerpic;
    }

    public void setSingerpic(String singerpic) {
        this.singerpic = singerpic;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getSongpath() {
        return songpath;
    }

    public String getSongpathWithCacheParam() {
        return UrlUtil.addCacheUpdateParam(songpath, ts);
    }

    /**
     * Maps the ts-stamped song URL to a file under the origin cache directory, so a new ts gives
     * the mapping a new input.
     */
    public File getOriginLocalFile(Context context) {
        return FileUtil.url2Md5LocalFile(FileUtil.getOriginCacheDir(context), getSongpathWithCacheParam());
    }

    /**
     * Same mapping for the accompaniment path, under the banzou cache directory.
     */
    public File getBanZouLocalFile(Context context) {
        return FileUtil.url2Md5LocalFile(FileUtil.getBanZouCacheDir(context), getPathWithCacheParam());
    }

    public void setSongpath(String songpath) {
        this.songpath = songpath;
    }

    public int getHaslct() {
        return haslct;
    }

    public void setHaslct(int haslct) {
        this.haslct = haslct;
    }

    public String getLctpath() {
        return lctpath;
    }

    public String getLctpathWithCacheParam() {
        return UrlUtil.addCacheUpdateParam(lctpath, ts);
    }

    public void setLctpath(String lctpath) {
        this.lctpath = lctpath;
    }

    public long getTs() {
        return ts;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    public int getHassong() {
        return hassong;
    }

    public void setHassong(int hassong) {
        this.hassong = hassong;
    }

    public long getSongsize() {
        return songsize;
    }

    public void setSongsize(long songsize) {
        this.songsize = songsize;
    }

    /**
     * Fills a new sheet by property copy; a copy failure is only logged, and the sheet is still
     * returned.
     */
    public BanZouDownloadSheet toBanZouDownloadSheet() {
        BanZouDownloadSheet sheet = new BanZouDownloadSheet();
        this.copyTo(sheet);
        return sheet;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.singer);
        dest.writeString(this.lrcpath);
        dest.writeString(this.name);
        dest.writeString(this.mid);
        dest.writeString(this.lrctype);
        dest.writeString(this.album_mid);
        dest.writeString(this.path);
        dest.writeInt(this.haslrc);
        dest.writeInt(this.haslct);
        dest.writeString(this.lctpath);
        dest.writeString(this.singerpic);
        dest.writeLong(this.size);
        dest.writeLong(this.ts);
        dest.writeInt(this.hassong);
        dest.writeString(this.songpath);
        dest.writeLong(this.songsize);
    }

    /**
     * No-arg constructor for building an empty bean to fill with setters or property copy.
     */
    public KBanZou() {
    }

    protected KBanZou(Parcel in) {
        this.singer = in.readString();
        this.lrcpath = in.readString();
        this.name = in.readString();
        this.mid = in.readString();
        this.lrctype = in.readString();
        this.album_mid = in.readString();
        this.path = in.readString();
        this.haslrc = in.readInt();
        this.haslct = in.readInt();
        this.lctpath = in.readString();
        this.singerpic = in.readString();
        this.size = in.readLong();
        this.ts = in.readLong();
        this.hassong = in.readInt();
        this.songpath = in.readString();
        this.songsize = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
