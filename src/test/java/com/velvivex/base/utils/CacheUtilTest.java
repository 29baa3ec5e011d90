/*
 * Stores one parsed server reply through both cache paths, putCache/getCache and
 * putJsonCache/getJsonCache, and reads it back. A key with nothing stored gives null, and so does
 * a key holding truncated JSON.
 */
package com.velvivex.base.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.velvivex.base.net.resp.RespBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The last server answers the main pages show when they start offline. */
@RunWith(RobolectricTestRunner.class)
public class CacheUtilTest {
    /**
     * Only the first class carries newcount, and it is 3.
     */
    private static final String CLASSES = "{\"code\":0,\"ts\":1619598084,\"result\":"
            + "[{\"id\":\"1\",\"name\":\"赞美诗\",\"newcount\":3},{\"id\":\"2\",\"name\":\"圣诞\"}]}";

    @Test
    public void cachedAnswersComeBackAndMissesOrDamageGiveNull() {
        Context context = RuntimeEnvironment.getApplication();
        // Parsed with the app's own Gson setup, the same one the cache paths presumably use.
        RespBody.SongClassResp classes = GsonUtil.getGson().fromJson(CLASSES, RespBody.SongClassResp.class);

        CacheUtil.putCache(context, classes, "CACHE_RECOMAND_ALBUM_CATEGORY");
        CacheUtil.putJsonCache(context, classes, "CACHE_CLASSES");
        // The same three checks run on the result of each cache path.
        for (RespBody.SongClassResp read : new RespBody.SongClassResp[]{
                CacheUtil.getCache(context, "CACHE_RECOMAND_ALBUM_CATEGORY", RespBody.SongClassResp.class),
                CacheUtil.getJsonCache(context, "CACHE_CLASSES", RespBody.SongClassResp.class)}) {
            assertEquals(1619598084L, read.getTs());
            assertEquals("圣诞", read.getResult().get(1).getName());
            assertEquals(3, read.getResult().get(0).getNewcount());
        }

        // Nothing was stored under this key.
        assertNull(CacheUtil.getCache(context, "CACHE_RECOMAND_BANZOU", RespBody.HotBanZou.class));
        assertNull(CacheUtil.getJsonCache(context, "CACHE_AD_CONFIG", RespBody.Property.class));
        // The JSON cache reads the preference stored under the cache key, so this cut-off object
        // must come back as null instead of throwing.
        SPUtils.put(context, "CACHE_AD_CONFIG", "{\"result\":");
        assertNull(CacheUtil.getJsonCache(context, "CACHE_AD_CONFIG", RespBody.Property.class));
    }
}
