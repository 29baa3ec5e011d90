package com.velvivex.base.bean;

/**
 * A tab of the album page: type "album" lists albums of category file, "song" lists the songs of class id.
 */
public class KAlbumCategory {
    private String id;
    private String title;
    private String type;
    private String file;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getFile() {
        return file;
    }
}
