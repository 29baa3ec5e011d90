package com.velvivex.ksing.bean;

import java.io.Serializable;

/**
 * A user as the karaoke screens see it: uid is "" when nobody is signed in.
 */
public class Account implements Serializable {
    public String uid = "";
    private String face = "";

    public String getFace() {
        return face;
    }

    public void setFace(String face) {
        this.face = face;
    }
}
