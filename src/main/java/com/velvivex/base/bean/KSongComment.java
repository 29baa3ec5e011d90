/*
 * Describes one song comment with its author, addressee, counters and the first replies, and makes
 * it Parcelable. The Parcel code writes the scalar fields, then the two KUser objects, then the
 * reply list, and the Parcel constructor reads them back in that order. Replies are KSongComment
 * objects themselves, so a whole thread is parceled recursively. Only like, reply and comments can
 * be changed after the object is built.
 */
package com.velvivex.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A comment on a song (or a reply to one): ts is in seconds, comments holds the first replies.
 */
public class KSongComment implements Parcelable {
    private long tid;
    private String uid;
    private String sid;
    private long ts;
    private String content;
    /**
     * Counters with setters, so a screen can bump the like or reply count locally without fetching
     * the comment again.
     */
    private int like;
    private int reply;
    private KUser user;
    private KUser touser;
    /**
     * The first replies, parceled recursively through this class's CREATOR.
     */
    private List<KSongComment> comments;

    public long getTid() {
        return tid;
    }

    public String getUid() {
        return uid;
    }

    public String getSid() {
        return sid;
    }

    public long getTs() {
        return ts;
    }

    public String getContent() {
        return content;
    }

    public int getLike() {
        return like;
    }

    public void setLike(int like) {
        this.like = like;
    }

    public int getReply() {
        return reply;
    }

    public void setReply(int reply) {
        this.reply = reply;
    }

    public KUser getUser() {
        return user;
    }

    public KUser getTouser() {
        return touser;
    }

    public List<KSongComment> getComments() {
        return comments;
    }

    public void setComments(List<KSongComment> comments) {
        this.comments = comments;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.tid);
        dest.writeString(this.uid);
        dest.writeString(this.sid);
        dest.writeLong(this.ts);
        dest.writeString(this.content);
        dest.writeInt(this.like);
        dest.writeInt(this.reply);
        // writeParcelable also records the object's class name, so the matching read needs a class
        // loader that can find KUser. A null user or touser is written as a null marker and read
        // back as null.
        dest.writeParcelable(this.user, flags);
        dest.writeParcelable(this.touser, flags);
        // A null reply list comes back as null rather than as an empty list.
        dest.writeTypedList(this.comments);
    }

    public KSongComment() {
    }

    protected KSongComment(Parcel in) {
        this.tid = in.readLong();
        this.uid = in.readString();
        this.sid = in.readString();
        this.ts = in.readLong();
        this.content = in.readString();
        this.like = in.readInt();
        this.reply = in.readInt();
        // The two KUser reads must stay in the same order as the writes: user first, then touser.
        this.user = in.readParcelable(KUser.class.getClassLoader());
        this.touser = in.readParcelable(KUser.class.getClassLoader());
        this.comments = in.createTypedArrayList(KSongComment.CREATOR);
    }

    public static final Creator<KSongComment> CREATOR = new Creator<KSongComment>() {
        @Override
        public KSongComment createFromParcel(Parcel source) {
            return new KSongComment(source);
        }

        @Override
        public KSongComment[] newArray(int size) {
            return new KSongComment[size];
        }
    };
}
