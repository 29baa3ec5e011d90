/*
 * Carries one comment row: the ids of the comment, its author, its topic and the entry it answers,
 * plus the author's and addressee's display data, its time and its text. Most fields have only
 * getters. Only tonickname, icon, auth, addtime and content have setters, so those can be changed
 * after the object is built.
 */
package com.velvivex.base.bean;

/**
 * A comment on a topic or sermon: roottid is the topic, totid/touid the entry it answers; addtime is in seconds.
 */
public class KComment {
    /**
     * tid is a long while uid, roottid, totid and touid are strings, so matching this comment's
     * tid against another comment's totid needs a conversion.
     */
    private long tid;
    private String uid;
    private String roottid;
    private String totid;
    private String touid;
    private String nickname;
    private String tonickname;
    private String face;
    private String icon;
    private String auth;
    private long addtime;
    private String content;

    public long getTid() {
        return tid;
    }

    public String getUid() {
        return uid;
    }

    public String getRoottid() {
        return roottid;
    }

    public String getTotid() {
        return totid;
    }

    public String getTouid() {
        return touid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getTonickname() {
        return tonickname;
    }

    public void setTonickname(String tonickname) {
        this.tonickname = tonickname;
    }

    public String getFace() {
        return face;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getAuth() {
        return auth;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public long getAddtime() {
        return addtime;
    }

    public void setAddtime(long addtime) {
        this.addtime = addtime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
