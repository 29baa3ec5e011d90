/*
 * Plain data holder for one volume of a scripture text: its album ids, name and order, a
 * newtestament marker kept as a string, and its list of chapters. It has no behaviour beyond
 * getters and setters, so any field that is not set stays null or 0.
 */
package com.velvivex.base.bean;

import java.util.List;

public class KBibleVolume {
    private String album_name;
    private String album_mid;
    private int album_id;
    private int album_order;
    private String newtestament;
    /**
     * May be null until setContents is called; the getter returns the stored list itself, not a
     * copy.
     */
    private List<KBibleChapter> contents;

    public List<KBibleChapter> getContents() {
        return contents;
    }

    public void setContents(List<KBibleChapter> contents) {
        this.contents = contents;
    }

    public String getAlbum_name() {
        return album_name;
    }

    public void setAlbum_name(String album_name) {
        this.album_name = album_name;
    }

    public String getAlbum_mid() {
        return album_mid;
    }

    public void setAlbum_mid(String album_mid) {
        this.album_mid = album_mid;
    }

    public String getNewtestament() {
        return newtestament;
    }

    public void setNewtestament(String newtestament) {
        this.newtestament = newtestament;
    }

    public int getAlbum_order() {
        return album_order;
    }

    public void setAlbum_order(int album_order) {
        this.album_order = album_order;
    }

    public int getAlbum_id() {
        return album_id;
    }

    public void setAlbum_id(int album_id) {
        this.album_id = album_id;
    }
}
