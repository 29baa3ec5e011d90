/*
 * Serializable base for WeiBo holding a datatype string, initialised empty.
 */
package com.velvivex.ksing.bean;

import java.io.Serializable;

public class WeiBoLiuBean implements Serializable {

    public String datatype;

    public WeiBoLiuBean() {
        datatype = "";
    }

}
