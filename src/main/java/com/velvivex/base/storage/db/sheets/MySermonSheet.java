/*
 * Holds one sermon entry as a greenDAO row of my_sermon_sheet and can also be sent through an
 * Android Parcel. The stored columns are the fourteen fields above the @Transient block. The four
 * transient fields carry state for the screen and for uploads only. writeToParcel and the
 * protected Parcel constructor must handle the same fields in the same order, and CREATOR uses
 * that constructor to rebuild a sheet. The transient fields travel in neither the table nor the
 * Parcel.
 */
package com.velvivex.base.storage.db.sheets;

import android.os.Parcel;
import android.os.Parcelable;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Transient;

/**
 * A sermon recorded or imported on this device, and its upload state (status 1 uploading, 2 uploaded).
 */
@Entity(nameInDb = "my_sermon_sheet")
public class MySermonSheet implements Parcelable {
    /**
     * A Long key. Left null on insert, it is assigned by the database, so callers need not choose
     * ids for new rows.
     */
    @Id
    private Long id;
    private String title;
    private String desc;
    private String aid;
    private String albumName;
    private String mediaPath;
    private String iconPath;
    private String fileType;
    /**
     * Nullable, unlike what getFileVideo reports. The raw value, null included, is what goes into
     * the Parcel.
     */
    private Boolean fileVideo;
    private Long fileSize;
    private Long duration;
    /**
     * A boxed Integer that stays null until set. Null matches neither listed status, so callers
     * must test for it before unboxing.
     */
    private Integer status;
    private String tid;
    private Long createAt;

    // Screen and upload state, not stored.
    @Transient
    public boolean isPreviewing;
    /**
     * Starts false on every new or unparcelled object, since neither the table nor the Parcel
     * keeps it.
     */
    @Transient
    public boolean isTip;
    /**
     * uploadProgress and uploadedTime start at 0 on each new object. writeToParcel skips them too,
     * so a sheet passed between screens arrives with both reset to 0.
     */
    @Transient
    public int uploadProgress;
    @Transient
    public long uploadedTime;

    /**
     * Leaves every field null and the transient fields at their defaults. setId can stay unused
     * for a new row because the database assigns the key.
     */
    public MySermonSheet() {
    }

    /**
     * Takes the fourteen stored fields in declaration order. The transient fields are left out
     * because they are not columns.
     */
    public MySermonSheet(Long id, String title, String desc, String aid, String albumName, String mediaPath, String iconPath, String fileType, Boolean fileVideo, Long fileSize, Long duration, Integer status, String tid, Long createAt) {
        this.id = id;
        this.title = title;
        this.desc = desc;
        this.aid = aid;
        this.albumName = albumName;
        this.mediaPath = mediaPath;
        this.iconPath = iconPath;
        this.fileType = fileType;
        this.fileVideo = fileVideo;
        this.fileSize = fileSize;
        this.duration = duration;
        this.status = status;
        this.tid = tid;
        this.createAt = createAt;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public String getMediaPath() {
        return mediaPath;
    }

    public void setMediaPath(String mediaPath) {
        this.mediaPath = mediaPath;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    /** A recording never marked as video is audio (the upload code tests this flag directly). */
    public Boolean getFileVideo() {
        // Worked case: a row whose fileVideo is null returns false here, yet the field still holds
        // null, so writeToParcel sends null and the receiving copy also returns false.
        return fileVideo != null && fileVideo;
    }

    public void setFileVideo(Boolean fileVideo) {
        this.fileVideo = fileVideo;
    }

    public Long getFileSize() {
        return fileSize;
    }

    public void setFileSize(Long fileSize) {
        this.fileSize = fileSize;
    }

    public Long getDuration() {
        return duration;
    }

    public void setDuration(Long duration) {
        this.duration = duration;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public Long getCreateAt() {
        return createAt;
    }

    public void setCreateAt(Long createAt) {
        this.createAt = createAt;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Boxed fields go through writeValue, which records a type tag and so can carry null;
        // Strings use writeString, which handles null itself. The Parcel constructor reads back in
        // exactly this order, so a new field must be added at the same position in both places.
        dest.writeValue(this.id);
        dest.writeString(this.title);
        dest.writeString(this.desc);
        dest.writeString(this.aid);
        dest.writeString(this.albumName);
        dest.writeString(this.mediaPath);
        dest.writeString(this.iconPath);
        dest.writeString(this.fileType);
        dest.writeValue(this.fileVideo);
        dest.writeValue(this.fileSize);
        dest.writeValue(this.duration);
        dest.writeValue(this.status);
        dest.writeString(this.tid);
        dest.writeValue(this.createAt);
    }

    /**
     * Reads each field back in the order writeToParcel wrote it and casts each readValue result to
     * its boxed type. A mismatch in order would put values into the wrong fields or fail the cast.
     */
    protected MySermonSheet(Parcel in) {
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.title = in.readString();
        this.desc = in.readString();
        this.aid = in.readString();
        this.albumName = in.readString();
        this.mediaPath = in.readString();
        this.iconPath = in.readString();
        this.fileType = in.readString();
        this.fileVideo = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.fileSize = (Long) in.readValue(Long.class.getClassLoader());
        this.duration = (Long) in.readValue(Long.class.getClassLoader());
        this.status = (Integer) in.readValue(Integer.class.getClassLoader());
        this.tid = in.readString();
        this.createAt = (Long) in.readValue(Long.class.getClassLoader());
    }

    /**
     * Android looks up this static field by the name CREATOR to rebuild sheets from a Parcel.
     * createFromParcel hands the work to the protected constructor.
     */
    public static final Creator<MySermonSheet> CREATOR = new Creator<MySermonSheet>() {
        @Override
        public MySermonSheet createFromParcel(Parcel source) {
            return new MySermonSheet(source);
        }

        @Override
        public MySermonSheet[] newArray(int size) {
            // Returns an array of the requested size whose slots are all null.
            return new MySermonSheet[size];
        }
    };
}
