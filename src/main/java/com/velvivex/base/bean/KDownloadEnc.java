/*
 * Holds an encoded download list and per-quality ad flags; decode() turns the list into
 * KDownloadInfo objects and sets each one's ad_enable from the flag with the same quality.
 */
package com.velvivex.base.bean;

import com.google.gson.reflect.TypeToken;
import com.velvivex.base.utils.GsonUtil;
import com.velvivex.base.utils.QueryEnCode;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KDownloadEnc {
    private String downloadlist;
    private List<Ad> ad;
    List<KDownloadInfo> infos;

    public void decode() {
        // With no encoded list, infos stays null and no ad flags are applied.
        if (downloadlist == null) return;
        String decodedList = QueryEnCode.base64_decode_xor(downloadlist, "");
        Type listType = new TypeToken<List<KDownloadInfo>>() {}.getType();
        infos = GsonUtil.getGson().fromJson(decodedList, listType);
        // Keyed by quality; if two flags share a quality, the later one wins.
        Map<String, Ad> adMap = new HashMap<>();
        if (ad != null) {
            for (Ad a: ad) {
                adMap.put(a.getQuality(), a);
            }
        }

        for (KDownloadInfo info : infos) {
            if (adMap.containsKey(info.getQuality())) {
                // Stored as 1L when the flag is true and 0L otherwise; infos whose quality has no
                // flag keep their own value.
                info.setAd_enable(adMap.get(info.getQuality()).isAd_enable() ? 1L : 0L);
            }
        }
    }

    public List<KDownloadInfo> getInfos() {
        return infos;
    }

    /**
     * This nested Ad hides com.velvivex.base.bean.Ad inside this file, so the ad list here holds
     * only quality and ad_enable.
     */
    static class Ad {
        private String quality;
        private boolean ad_enable;

        public String getQuality() {
            return quality;
        }

        public void setQuality(String quality) {
            this.quality = quality;
        }

        public boolean isAd_enable() {
            return ad_enable;
        }

        public void setAd_enable(boolean ad_enable) {
            this.ad_enable = ad_enable;
        }
    }
}
