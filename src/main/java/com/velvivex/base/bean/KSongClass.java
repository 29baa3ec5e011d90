package com.velvivex.base.bean;

/**
 * A song class (a tab of the hymn page); newcount is how many songs are new in it.
 */
public class KSongClass {
    private String id;
    private String name;
    private int newcount;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getNewcount() {
        return newcount;
    }

    public void setNewcount(int newcount) {
        this.newcount = newcount;
    }
}
