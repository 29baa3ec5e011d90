/*
 * Represents a sermon album: its id, name, description, images, author display data and its list
 * of topics. It is Parcelable, writing eight string fields and then the topic list in one order
 * that the Parcel constructor reads back. toSermonHistorySheet joins the album's own aid, name and
 * pic with the caller's sermon and position to build the history row for this album.
 */
package com.velvivex.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.velvivex.base.storage.db.sheets.SermonHistorySheet;

import java.util.List;

/**
 * A sermon album: a pastor's (uid) set of sermon topics, in play order.
 */
public class KTopicAlbum implements Parcelable {
    private String aid;
    private String name;
    private String desc;
    private String pic;
    private String face;
    private String icon;
    private String auth;
    private String uid;
    /**
     * Topics are parceled through KTopic.CREATOR, so KTopic's own read and write order has to stay
     * consistent for this list to come back intact.
     */
    private List<KTopic> topics;

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public String getPic() {
        return pic;
    }

    public String getFace() {
        return face;
    }

    public String getIcon() {
        return icon;
    }

    public String getAuth() {
        return auth;
    }

    public String getUid() {
        return uid;
    }

    public List<KTopic> getTopics() {
        return topics;
    }

    /**
     * The album's history row: the sermon being heard (its name, tid and media) and where it
     * stopped, in ms.
     */
    public SermonHistorySheet toSermonHistorySheet(String sermonName, String sermonTid, int playAt, String media) {
        // The SermonHistorySheet constructor takes the sermon's tid before its name, the reverse
        // of this method's parameters. playAt is widened to long, so 90000 ms is stored as 90000L,
        // and the last value is the current time in epoch milliseconds.
        return new SermonHistorySheet(aid, name, pic, sermonTid, sermonName, media, (long) playAt,
                System.currentTimeMillis());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.aid);
        dest.writeString(this.name);
        dest.writeString(this.desc);
        dest.writeString(this.pic);
        dest.writeString(this.face);
        dest.writeString(this.icon);
        dest.writeString(this.auth);
        dest.writeString(this.uid);
        // The topic list is written last, after all eight strings, and must stay last in the
        // constructor as well.
        dest.writeTypedList(this.topics);
    }

    public KTopicAlbum() {
    }

    protected KTopicAlbum(Parcel in) {
        this.aid = in.readString();
        this.name = in.readString();
        this.desc = in.readString();
        this.pic = in.readString();
        this.face = in.readString();
        this.icon = in.readString();
        this.auth = in.readString();
        this.uid = in.readString();
        this.topics = in.createTypedArrayList(KTopic.CREATOR);
    }

    public static final Creator<KTopicAlbum> CREATOR = new Creator<KTopicAlbum>() {
        @Override
        public KTopicAlbum createFromParcel(Parcel source) {
            return new KTopicAlbum(source);
        }

        @Override
        public KTopicAlbum[] newArray(int size) {
            return new KTopicAlbum[size];
        }
    };
}
