package com.velvivex.ksing.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The change-face (变脸) catalogue: tabs of faces, each face a list of zips to download. Kept by
 * Java serialization in the change-face cache, so every part is Serializable.
 */
public class ChangeFaceList implements Serializable {
    public Content content = new Content();

    public static class Content implements Serializable {
        public Result result;

        public static class Result implements Serializable {
            public List<Face> faces = new ArrayList<>();
            public int starfacepos;
            public int withstarface;

            public static class Face implements Serializable {
                public String title;
                public String icon;
                public String icon_c;
                public List<Zip> zips = new ArrayList<>();

                public static class Zip implements Serializable {
                    public String id;
                    public String icon;
                    public String md5;
                    public int type;
                    public int status;
                    public boolean isSelect;
                    public long tokenId;
                }
            }
        }
    }
}
