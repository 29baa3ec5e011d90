/*
 * Models one song, MV or video row and links it to storage, network and playback helpers. The
 * to...Sheet methods turn it into download, MV-download and recent-play rows, each stamped with
 * the current time. checkAndUpdateRecentPlaySheet refreshes a recent-play row once from the
 * song-detail API, and queryBanZou fetches the accompaniment for a listener. getLyricType and
 * getSongtimeString derive display values. The Parcelable code writes and reads every
 * non-transient field in one fixed order.
 */
package com.velvivex.base.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.velvivex.base.bean.enums.LyricType;
import com.velvivex.base.net.NetClient;
import com.velvivex.base.net.UrlManager;
import com.velvivex.base.net.resp.RespBody;
import com.velvivex.base.storage.db.DBManager;
import com.velvivex.base.storage.db.sheets.MvDownloadSheet;
import com.velvivex.base.storage.db.sheets.SongDownloadSheet;
import com.velvivex.base.storage.db.sheets.SongRecentPlaySheet;
import com.velvivex.base.utils.LogUtil;
import com.velvivex.base.utils.UrlUtil;

import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * A song, MV or video row as the server sends it (field names are the JSON keys). Two songs are
 * equal when their mids are equal, so play queues and sheets find a song by mid; a song without a
 * mid (an ad row) only equals itself. localpath, mvlocalpath and localType are set on this device.
 */
public class KSong extends CopiableBean implements Parcelable {
    private String mid;
    private String name;
    private String singer;
    private String singerpic;
    private String album_name;
    private String album_cover;
    private String album_cover_s;
    private String banzou_mid;
    private String dtype;
    private String face;
    private String nickname;
    private String uid;
    private String sid;
    private String hot;
    private int isnew;
    private String quality;
    private int hasmv;
    private int hasstaff;
    private String staffpath;
    private String dimensions;
    private String path;
    private String mvpath;
    private String lrcpath;
    private String lrctype;
    /**
     * The byte size as sent; it is only stored and parceled here.
     */
    private long size;
    private long songtime;
    /**
     * The one value passed, together with path or lrcpath, to UrlUtil.addCacheUpdateParam by the
     * two cache-param helpers.
     */
    private long ts;
    private String localpath;
    private String mvlocalpath;
    private int localType;
    /**
     * Related songs, typed as KSong themselves; they are parceled recursively with this song's
     * CREATOR.
     */
    private List<KSong> extension;
    /**
     * Set only through its setter and read only by checkAndUpdateRecentPlaySheet, which clears it.
     * It is parceled, so a copy made from a Parcel still triggers one refresh.
     */
    private boolean needUpdateRecentPlaySheet;

    /**
     * Transient, and left out of writeToParcel, so a song rebuilt from a Parcel starts with false
     * and a null ad object.
     */
    public transient boolean isSelected;
    public transient Object nativeResponseAd;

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

    public String getSingerpic() {
        return singerpic;
    }

    public void setSingerpic(String singerpic) {
        this.singerpic = singerpic;
    }

    public String getAlbum_name() {
        return album_name;
    }

    public void setAlbum_name(String album_name) {
        this.album_name = album_name;
    }

    public String getAlbum_cover() {
        return album_cover;
    }

    public void setAlbum_cover(String album_cover) {
        this.album_cover = album_cover;
    }

    public String getAlbum_cover_s() {
        return album_cover_s;
    }

    public void setAlbum_cover_s(String album_cover_s) {
        this.album_cover_s = album_cover_s;
    }

    public String getBanzou_mid() {
        return banzou_mid;
    }

    public void setBanzou_mid(String banzou_mid) {
        this.banzou_mid = banzou_mid;
    }

    public String getDtype() {
        return dtype;
    }

    public void setDtype(String dtype) {
        this.dtype = dtype;
    }

    public String getFace() {
        return face;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getHot() {
        return hot;
    }

    public void setHot(String hot) {
        this.hot = hot;
    }

    public int getIsnew() {
        return isnew;
    }

    public void setIsnew(int isnew) {
        this.isnew = isnew;
    }

    public String getQuality() {
        return quality;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public int getHasmv() {
        return hasmv;
    }

    public void setHasmv(int hasmv) {
        this.hasmv = hasmv;
    }

    public int getHasstaff() {
        return hasstaff;
    }

    public void setHasstaff(int hasstaff) {
        this.hasstaff = hasstaff;
    }

    /** The staff (sheet music) image; only the song detail carries it. */
    public String getStaffpath() {
        return staffpath;
    }

    public String getDimensions() {
        return dimensions;
    }

    public void setDimensions(String dimensions) {
        this.dimensions = dimensions;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getMvpath() {
        return mvpath;
    }

    public void setMvpath(String mvpath) {
        this.mvpath = mvpath;
    }

    public String getLrcpath() {
        return lrcpath;
    }

    public void setLrcpath(String lrcpath) {
        this.lrcpath = lrcpath;
    }

    public String getLrctype() {
        return lrctype;
    }

    public void setLrctype(String lrctype) {
        this.lrctype = lrctype;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getSongtime() {
        return songtime;
    }

    public void setSongtime(long songtime) {
        this.songtime = songtime;
    }

    public long getTs() {
        return ts;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    public String getLocalpath() {
        return localpath;
    }

    public void setLocalpath(String localpath) {
        this.localpath = localpath;
    }

    public String getMvlocalpath() {
        return mvlocalpath;
    }

    public void setMvlocalpath(String mvlocalpath) {
        this.mvlocalpath = mvlocalpath;
    }

    public int getLocalType() {
        return localType;
    }

    public void setLocalType(int localType) {
        this.localType = localType;
    }

    public List<KSong> getExtension() {
        return extension;
    }

    public void setExtension(List<KSong> extension) {
        this.extension = extension;
    }

    public void setNeedUpdateRecentPlaySheet(boolean needUpdateRecentPlaySheet) {
        this.needUpdateRecentPlaySheet = needUpdateRecentPlaySheet;
    }

    /**
     * A song rebuilt from a recent-play row carries the fields stored when it was last played. The
     * first time it is shown, its details are fetched again and the row is rewritten with them,
     * keeping the fields set on this device.
     */
    public void checkAndUpdateRecentPlaySheet() {
        // With no mid there is nothing to look up. The flag stays set in that case, and each later
        // call returns here again.
        if (!needUpdateRecentPlaySheet || TextUtils.isEmpty(mid)) {
            return;
        }
        // Cleared before the URL lookup and the request, so each object tries the refresh at most
        // once, even when the key has no URL or the request fails.
        needUpdateRecentPlaySheet = false;
        String url = UrlManager.get().getUrlByKey("search_song_detail");
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // subscribeOn without observeOn means onNext runs on an io thread, so the database write
        // below stays off the main thread.
        NetClient.getApi().songDetial(url, mid).subscribeOn(Schedulers.io()).subscribe(new Subscriber<RespBody.SongDetial>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                LogUtil.exception(e);
            }

            @Override
            public void onNext(RespBody.SongDetial songDetial) {
                // A null body, an error reply or an empty result leaves the stored row as it was.
                if (songDetial == null || songDetial.isError() || songDetial.getResult() == null) {
                    return;
                }
                try {
                    KSong song = songDetial.getResult();
                    // The fetched song is a new object from the response, so the device-set fields
                    // of this object are copied onto it. They overwrite whatever the response
                    // carried for them before the row is written.
                    song.setLocalpath(localpath);
                    song.setMvlocalpath(mvlocalpath);
                    song.setLocalType(localType);
                    // insertOrReplace writes the refreshed row, replacing the stored row it
                    // collides with instead of adding a second one.
                    DBManager.get().getSongRecentPlaySheetDao().insertOrReplace(song.toSongRecentPlaySheet());
                } catch (Exception e) {
                    LogUtil.exception(e);
                }
            }
        });
    }

    public SongDownloadSheet toSongDownloadSheet(int downloadStatus) {
        SongDownloadSheet sheet = new SongDownloadSheet();
        // copyTo, from CopiableBean, fills the new sheet from this song. Only the status and the
        // creation time are set on top of it.
        copyTo(sheet);
        sheet.setDownloadStatus(downloadStatus);
        // Creation time in epoch milliseconds, taken when the sheet is built and not when it is
        // saved.
        sheet.setCreateAt(System.currentTimeMillis());
        return sheet;
    }

    public MvDownloadSheet toMvDownloadSheet(int mvdownloadStatus) {
        MvDownloadSheet sheet = new MvDownloadSheet();
        copyTo(sheet);
        sheet.setMvdownloadStatus(mvdownloadStatus);
        sheet.setCreateAt(System.currentTimeMillis());
        return sheet;
    }

    /**
     * Builds the row shape that checkAndUpdateRecentPlaySheet rewrites after its refresh.
     */
    public SongRecentPlaySheet toSongRecentPlaySheet() {
        SongRecentPlaySheet sheet = new SongRecentPlaySheet();
        copyTo(sheet);
        sheet.setCreateAt(System.currentTimeMillis());
        return sheet;
    }

    public String getPathWithCacheParam() {
        return UrlUtil.addCacheUpdateParam(path, ts);
    }

    public String getLrcpathWithCacheParam() {
        return UrlUtil.addCacheUpdateParam(lrcpath, ts);
    }

    public String getMvPathWithNoEncriptParam() {
        return UrlUtil.addNoEncriptParam(mvpath);
    }

    public interface OnBanZouQueryFinishListener {
        void onFinish(KBanZou kBanZou);

        void onError(String errorMessage);
    }

    /**
     * Fetches this song's accompaniment (banzou_mid); the listener is called on the main thread.
     */
    public void queryBanZou(final OnBanZouQueryFinishListener listener) {
        String url = UrlManager.get().getUrlByKey("search_banzou_detail");
        // A missing URL is reported synchronously, on the calling thread, before any request is
        // made.
        if (TextUtils.isEmpty(url)) {
            listener.onError("接口地址错误");
            return;
        }
        // banzou_mid is sent as is. The request runs on a new thread, and both listener callbacks
        // are delivered on the main thread.
        NetClient.getApi().banzouDetial(url, banzou_mid)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<RespBody.BanZouDetial>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A null throwable gives an empty message. A throwable whose message is
                        // null gives the text "null", because String.valueOf turns a null
                        // reference into that word.
                        listener.onError(e == null ? "" : String.valueOf(e.getMessage()));
                    }

                    @Override
                    public void onNext(RespBody.BanZouDetial detial) {
                        // onFinish is called only for a non-null reply that is not an error and
                        // has a result. Every other reply goes to onError with its errmsg, or an
                        // empty string when the reply itself is null.
                        if (detial != null && !detial.isError() && detial.getResult() != null) {
                            listener.onFinish(detial.getResult());
                        } else {
                            listener.onError(detial == null ? "" : String.valueOf(detial.getErrmsg()));
                        }
                    }
                });
    }

    /**
     * lrctype "txt", "lrc" or "lrcx" in any case; anything else is NONE.
     */
    public LyricType getLyricType() {
        if (TextUtils.isEmpty(lrctype)) {
            return LyricType.NONE;
        }
        // Lowercasing first lets mixed case match: "LrcX" becomes "lrcx" and gives LRCX, while
        // "xml" falls to default and gives NONE.
        switch (lrctype.toLowerCase()) {
            case "txt":
                return LyricType.TXT;
            case "lrc":
                return LyricType.LRC;
            case "lrcx":
                return LyricType.LRCX;
            default:
                return LyricType.NONE;
        }
    }

    /**
     * songtime is in seconds: 245 gives "04:05".
     */
    public String getSongtimeString() {
        // Minutes are not wrapped into hours, so 3725 seconds gives 62 and 5, shown as "62:05".
        return String.format("%02d:%02d", songtime / 60, songtime % 60);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof KSong)) {
            return false;
        }
        return mid != null && mid.equals(((KSong) o).mid);
    }

    @Override
    public int hashCode() {
        // Equal songs share a mid and so share a hash. A song without a mid falls back to the
        // inherited hashCode, matching equals, which only accepts the same object then.
        return mid != null ? mid.hashCode() : super.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes is a contract with the Parcel constructor. Each field has to
        // be read back at the same position and with the same type, or every later field shifts.
        dest.writeString(this.mid);
        dest.writeString(this.name);
        dest.writeString(this.singer);
        dest.writeString(this.singerpic);
        dest.writeString(this.album_name);
        dest.writeString(this.album_cover);
        dest.writeString(this.album_cover_s);
        dest.writeString(this.banzou_mid);
        dest.writeString(this.dtype);
        dest.writeString(this.face);
        dest.writeString(this.nickname);
        dest.writeString(this.uid);
        dest.writeString(this.sid);
        dest.writeString(this.hot);
        dest.writeInt(this.isnew);
        dest.writeString(this.quality);
        dest.writeInt(this.hasmv);
        dest.writeInt(this.hasstaff);
        dest.writeString(this.staffpath);
        dest.writeString(this.dimensions);
        dest.writeString(this.path);
        dest.writeString(this.mvpath);
        dest.writeString(this.lrcpath);
        dest.writeString(this.lrctype);
        dest.writeLong(this.size);
        dest.writeLong(this.songtime);
        dest.writeLong(this.ts);
        dest.writeString(this.localpath);
        dest.writeString(this.mvlocalpath);
        dest.writeInt(this.localType);
        // writeTypedList records a null list as a marker, and createTypedArrayList turns it back
        // into null, so a song without extensions keeps extension null after the round trip.
        dest.writeTypedList(this.extension);
        // The boolean travels as a byte, 1 or 0; the reader treats any non-zero byte as true.
        dest.writeByte(this.needUpdateRecentPlaySheet ? (byte) 1 : (byte) 0);
    }

    public KSong() {
    }

    protected KSong(Parcel in) {
        this.mid = in.readString();
        this.name = in.readString();
        this.singer = in.readString();
        this.singerpic = in.readString();
        this.album_name = in.readString();
        this.album_cover = in.readString();
        this.album_cover_s = in.readString();
        this.banzou_mid = in.readString();
        this.dtype = in.readString();
        this.face = in.readString();
        this.nickname = in.readString();
        this.uid = in.readString();
        this.sid = in.readString();
        this.hot = in.readString();
        this.isnew = in.readInt();
        this.quality = in.readString();
        this.hasmv = in.readInt();
        this.hasstaff = in.readInt();
        this.staffpath = in.readString();
        this.dimensions = in.readString();
        this.path = in.readString();
        this.mvpath = in.readString();
        this.lrcpath = in.readString();
        this.lrctype = in.readString();
        this.size = in.readLong();
        this.songtime = in.readLong();
        this.ts = in.readLong();
        this.localpath = in.readString();
        this.mvlocalpath = in.readString();
        this.localType = in.readInt();
        // Each nested song is rebuilt through this class's own CREATOR, reading the same field
        // order recursively.
        this.extension = in.createTypedArrayList(KSong.CREATOR);
        this.needUpdateRecentPlaySheet = in.readByte() != 0;
    }

    public static final Creator<KSong> CREATOR = new Creator<KSong>() {
        @Override
        public KSong createFromParcel(Parcel source) {
            return new KSong(source);
        }

        @Override
        public KSong[] newArray(int size) {
            return new KSong[size];
        }
    };
}
