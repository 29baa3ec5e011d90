/*
 * Holds a topic content record whose fields start as empty strings and zero. parseFromStr builds a
 * record from a URL-encoded key=value string: it splits the string into a map, copies known keys
 * into the fields, and uses decode for each part. getMediaType maps the media code to a MediaType,
 * with Audio as the fallback.
 */
package com.velvivex.base.bean;

import android.text.TextUtils;

import com.velvivex.base.bean.enums.MediaType;
import com.velvivex.base.utils.ParseUtils;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class KTopicContent {
    private String fcid = "";
    private int type = 0;
    private String media = "";
    private String bzid = "";
    private String artist = "";
    private String name = "";
    private String real = "";

    public String getFcid() {
        return fcid;
    }

    public void setFcid(String fcid) {
        this.fcid = fcid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMedia() {
        return media;
    }

    public void setMedia(String media) {
        this.media = media;
    }

    public String getBzid() {
        return bzid;
    }

    public void setBzid(String bzid) {
        this.bzid = bzid;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getReal() {
        return real;
    }

    public void setReal(String real) {
        this.real = real;
    }

    /**
     * Compares without regard to case, so "V" and "v" both give Video. An empty media, "a", or any
     * unmatched code such as "x" gives Audio. A null media is caught by TextUtils.isEmpty before
     * equalsIgnoreCase runs.
     */
    public MediaType getMediaType(){
        if (TextUtils.isEmpty(getMedia()) || media.equalsIgnoreCase("a")){
            return MediaType.Audio;
        }
        if (media.equalsIgnoreCase("v")){
            return MediaType.Video;
        }
        if (media.equalsIgnoreCase("b")){
            return MediaType.Both;
        }
        if (media.equalsIgnoreCase("vmv")){
            return MediaType.VideoHeMissVideo;
        }
        return MediaType.Audio;
    }

    /**
     * Parses a URL-encoded "key=value&..." string; a null input or any exception returns null. Keys
     * and values are decoded after splitting (a string with no '&' is decoded whole first); text
     * that fails to decode is kept raw. Keys missing from the string set their
     * field to null, not "".
     */
    public static KTopicContent parseFromStr(String str){
        // Records whether the parts still need decoding, so a string that was decoded whole is not
        // decoded a second time per part.
        boolean decodeParts = true;
        try {
            // With no '&' the whole string is decoded first, so an encoded separator such as %26
            // becomes a real '&' that the split can find.
            if (str.indexOf('&') < 0) {
                str = URLDecoder.decode(str, "UTF-8");
                decodeParts = false;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        KTopicContent content = new KTopicContent();
        try {
            String[] kvArray = str.split("&");
            // Needs at least five pairs. For example, "name=a&bzid=b&fcid=c&real=d" splits into 4
            // parts and returns null.
            if (kvArray.length > 4) {
                Map<String, String> kv = new HashMap<>();
                for (String kvStr: kvArray){
                    // A part such as "name" or "name=" gives one element and is dropped. Extra '='
                    // signs cut the value, so "real=a=b" stores "a".
                    String[] tempArray = kvStr.split("=");
                    if (tempArray.length > 1) {
                        // When a key repeats, the last value put wins.
                        kv.put(decodeParts ? decode(tempArray[0]) : tempArray[0],
                                decodeParts ? decode(tempArray[1]) : tempArray[1]);
                    }
                }
                if (kv.size() > 0){
                    content.name = kv.get("name");
                    content.bzid = kv.get("bzid");
                    content.fcid = kv.get("fcid");
                    content.real = kv.get("real");
                    content.media = kv.get("media");
                    content.artist = kv.get("artist");
                    content.type = ParseUtils.parseInt(kv.get("type"));
                    return content;
                }else {
                    return null;
                }
            }else {
                return null;
            }
        }catch (Exception e){
            return null;
        }
    }

    /**
     * Returns the raw text when decoding throws, for example on a malformed escape like "%zz", so
     * one bad pair does not discard the whole parse.
     */
    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return s;
        }
    }
}
