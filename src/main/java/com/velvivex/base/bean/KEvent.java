package com.velvivex.base.bean;

/**
 * A banner event: img is shown, location is the scheme opened on a tap.
 */
public class KEvent {
    private String img;
    private String location;

    public String getImg() {
        return img;
    }

    public String getLocation() {
        return location;
    }
}
