/*
 * Holds a user profile and passes it between components as an Android Parcel, writing and reading
 * the fields in one fixed order. It also answers a few derived questions: gender, whether an auth
 * value is present, a default signature, and whether a VIP notice should show. The VIP check reads
 * two stored values through SPUtils under fixed keys, so it needs a Context and its result depends
 * on what other code stored under those keys.
 */
package com.velvivex.base.bean;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.velvivex.base.utils.ParseUtils;
import com.velvivex.base.utils.SPUtils;

public class KUser implements Parcelable {
    private String uid;
    private String userid;
    private String nickname;
    private String gender;
    private String single;
    private String city;
    private String birthday;
    private String facets;
    private String regdate;
    private String topic_favorite_count;
    private String signature;
    private String face;
    private String face_small;
    private String face_original;
    private String last_pastor_auth_ts;
    private String auth;
    private String icon;
    private int New;
    private String sig;
    /**
     * These counts are public and also have getters and setters, so callers may write them
     * directly.
     */
    public int fans_count;
    public int follow_count;
    private boolean is_code_login;

    /**
     * isShowVipNotify compares this against 3. It pairs with vip_endtime, which that check
     * compares with the last end time a notice was recorded for.
     */
    private int vip_days;
    private String vip_endtime;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getGender() {
        return gender;
    }

    /**
     * Only the exact string "1" counts. Null, empty, or any other value such as "0" or "2" returns
     * false.
     */
    public boolean isBoy(){
        return !TextUtils.isEmpty(getGender()) && getGender().equals("1");
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getSingle() {
        return single;
    }

    public void setSingle(String single) {
        this.single = single;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getFacets() {
        return facets;
    }

    public void setFacets(String facets) {
        this.facets = facets;
    }

    public String getRegdate() {
        return regdate;
    }

    public void setRegdate(String regdate) {
        this.regdate = regdate;
    }

    public String getTopic_favorite_count() {
        return topic_favorite_count;
    }

    public void setTopic_favorite_count(String topic_favorite_count) {
        this.topic_favorite_count = topic_favorite_count;
    }

    public String getSignature() {
        // Returns a fixed default text when the stored signature is null or empty, so this getter
        // never returns null. writeToParcel still writes the raw field.
        return TextUtils.isEmpty(signature)?"南无阿弥陀佛":signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getFace() {
        return face;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public String getFace_small() {
        return face_small;
    }

    public void setFace_small(String face_small) {
        this.face_small = face_small;
    }

    public String getFace_original() {
        return face_original;
    }

    public void setFace_original(String face_original) {
        this.face_original = face_original;
    }

    public int getNew() {
        return New;
    }

    public void setNew(int aNew) {
        New = aNew;
    }

    public String getSig() {
        return sig;
    }

    public void setSig(String sig) {
        this.sig = sig;
    }

    public int getFans_count() {
        return fans_count;
    }

    public void setFans_count(int fans_count) {
        this.fans_count = fans_count;
    }

    public int getFollow_count() {
        return follow_count;
    }

    public void setFollow_count(int follow_count) {
        this.follow_count = follow_count;
    }

    public String getAuth() {
        return auth;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getLast_pastor_auth_ts() {
        return last_pastor_auth_ts;
    }

    public void setLast_pastor_auth_ts(String last_pastor_auth_ts) {
        this.last_pastor_auth_ts = last_pastor_auth_ts;
    }

    /**
     * True for any non-empty auth value; the content itself is not inspected.
     */
    public boolean isAuth(){
        return !TextUtils.isEmpty(getAuth()) ;
    }

    public boolean isIs_code_login() {
        return is_code_login;
    }

    public void setIs_code_login(boolean is_code_login) {
        this.is_code_login = is_code_login;
    }

    /**
     * Returns false for every context and user state; the argument is not read.
     */
    public boolean isShowNotify(Context context){
        return false;
    }

    /**
     * Like isShowNotify, this returns false without reading the context.
     */
    public boolean isShowAuthNotify(Context context){
        return false;
    }

    /**
     * Shows the notice when nothing is stored under VIP_TAG_NOTIFY. Otherwise it shows only when
     * an end time exists, vip_days is at most 3 (zero and negative values included), and
     * LAST_VIP_NOTIFY_TIME differs from that end time. For example, vip_days 2 with end time T and
     * stored T returns false, while a renewal to a new end time U returns true again.
     */
    public boolean isShowVipNotify(Context context){
        if (TextUtils.isEmpty(ParseUtils.parseString(SPUtils.get(context, "VIP_TAG_NOTIFY", "")))){
            return true;
        }

        return !TextUtils.isEmpty(getVip_endtime()) && getVip_days() <= 3 &&
                !ParseUtils.parseString(SPUtils.get(context, "LAST_VIP_NOTIFY_TIME", "")).
                        equals(getVip_endtime());
    }

    public String getVip_endtime() {
        return vip_endtime;
    }

    public void setVip_endtime(String vip_endtime) {
        this.vip_endtime = vip_endtime;
    }

    public int getVip_days() {
        return vip_days;
    }

    public void setVip_days(int vip_days) {
        this.vip_days = vip_days;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.uid);
        dest.writeString(this.userid);
        dest.writeString(this.nickname);
        dest.writeString(this.gender);
        dest.writeString(this.single);
        dest.writeString(this.city);
        dest.writeString(this.birthday);
        dest.writeString(this.facets);
        dest.writeString(this.regdate);
        dest.writeString(this.topic_favorite_count);
        dest.writeString(this.signature);
        dest.writeString(this.face);
        dest.writeString(this.face_small);
        dest.writeString(this.face_original);
        dest.writeString(this.last_pastor_auth_ts);
        dest.writeString(this.auth);
        dest.writeString(this.icon);
        dest.writeInt(this.fans_count);
        dest.writeInt(this.follow_count);
        dest.writeInt(this.New);
        dest.writeString(this.sig);
        // The boolean travels as one byte, 1 or 0, and is read back with any nonzero byte meaning
        // true.
        dest.writeByte(this.is_code_login ? (byte) 1 : (byte) 0);

        // vip_endtime and vip_days come last. A new field appended here must also be read at the
        // end of the constructor.
        dest.writeString(this.vip_endtime);
        dest.writeInt(this.vip_days);
    }

    public KUser() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. It is protected, so CREATOR and subclasses
     * can use it.
     */
    protected KUser(Parcel in) {
        this.uid = in.readString();
        this.userid = in.readString();
        this.nickname = in.readString();
        this.gender = in.readString();
        this.single = in.readString();
        this.city = in.readString();
        this.birthday = in.readString();
        this.facets = in.readString();
        this.regdate = in.readString();
        this.topic_favorite_count = in.readString();
        this.signature = in.readString();
        this.face = in.readString();
        this.face_small = in.readString();
        this.face_original = in.readString();
        this.last_pastor_auth_ts = in.readString();
        this.auth = in.readString();
        this.icon = in.readString();
        this.fans_count = in.readInt();
        this.follow_count = in.readInt();
        this.New = in.readInt();
        this.sig = in.readString();
        this.is_code_login = in.readByte() != 0;
        this.vip_endtime = in.readString();
        this.vip_days = in.readInt();
    }

    /**
     * Parcelable requires this so the framework can rebuild KUser instances and arrays from a
     * Parcel.
     */
    public static final Parcelable.Creator<KUser> CREATOR = new Parcelable.Creator<KUser>() {
        @Override
        public KUser createFromParcel(Parcel source) {
            return new KUser(source);
        }

        @Override
        public KUser[] newArray(int size) {
            return new KUser[size];
        }
    };
}
