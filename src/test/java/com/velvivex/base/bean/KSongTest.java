/*
 * Covers KSong as parsed from server JSON and passed through a Parcel, its equality by mid in
 * lists, and KTopicContent parsing a URL-encoded topic string.
 */
package com.velvivex.base.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.velvivex.base.bean.enums.LyricType;
import com.velvivex.base.utils.GsonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A song as the server sends it, as Intents carry it, and as queues and sheets find it. */
@RunWith(RobolectricTestRunner.class)
public class KSongTest {
    /**
     * Server JSON holding the fields the derived getters use: songtime in seconds, ts for the
     * cache parameter, lrctype and a nested extension list.
     */
    private static final String JSON = "{\"mid\":\"s1\",\"name\":\"普贤行愿\",\"singer\":\"A\",\"sid\":\"77\","
            + "\"path\":\"http://127.0.0.1/m/s1.mp3\",\"lrcpath\":\"http://127.0.0.1/l/s1.lrc?v=2\","
            + "\"lrctype\":\"LRC\",\"songtime\":245,\"size\":3900000,\"ts\":1600000000,\"hasmv\":1,"
            + "\"hot\":\"1.2万\",\"dtype\":\"song\",\"extension\":[{\"mid\":\"v1\",\"dtype\":\"video\"}]}";

    @Test
    public void serverJsonSurvivesAParcelWithItsDerivedValues() {
        KSong song = GsonUtil.getGson().fromJson(JSON, KSong.class);
        // Local fields are set after parsing so the Parcel has to carry them as well.
        song.setLocalpath("/sdcard/foge/A - 普贤行愿.mp3");
        song.setLocalType(1);

        // Write, rewind and read back, as an Intent extra would move the song.
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(song, 0);
        parcel.setDataPosition(0);
        KSong copy = parcel.readParcelable(KSong.class.getClassLoader());
        parcel.recycle();

        // Comparing the Gson JSON of both checks every serialised field in one assertion.
        assertEquals(GsonUtil.getGson().toJson(song), GsonUtil.getGson().toJson(copy));
        assertEquals("普贤行愿", copy.getName());
        assertEquals("77", copy.getSid());
        assertEquals(1, copy.getLocalType());
        assertEquals("video", copy.getExtension().get(0).getDtype());
        // 245 seconds formats as 04:05.
        assertEquals("04:05", copy.getSongtimeString());
        assertEquals(LyricType.LRC, copy.getLyricType());
        // ts is added with "?" to a path without a query and with "&" to one that already has a
        // query.
        assertEquals("http://127.0.0.1/m/s1.mp3?ts=1600000000", copy.getPathWithCacheParam());
        assertEquals("http://127.0.0.1/l/s1.lrc?v=2&ts=1600000000", copy.getLrcpathWithCacheParam());
    }

    @Test
    public void songsAreFoundByMidAndAdRowsOnlyByThemselves() {
        KSong a = song("s1", "first copy");
        KSong b = song("s2", "other");
        List<KSong> queue = new ArrayList<>(Arrays.asList(a, b));

        KSong sameMid = song("s1", "fetched again");
        // A song with the same mid is equal and hashes the same, so indexOf and remove find it
        // whatever its other fields.
        assertEquals(a, sameMid);
        assertEquals(a.hashCode(), sameMid.hashCode());
        assertEquals(0, queue.indexOf(sameMid));
        assertTrue(queue.remove(sameMid));
        assertEquals(Arrays.asList(b), queue);

        // Songs with no mid, as ad rows are, are equal only to themselves.
        KSong ad1 = new KSong();
        KSong ad2 = new KSong();
        queue.add(ad1);
        assertNotEquals(ad1, ad2);
        assertFalse(queue.contains(ad2));
        assertEquals(1, queue.indexOf(ad1));
    }

    @Test
    public void aTopicsSongKeepsAnAmpersandInItsMessage() throws Exception {
        // As the server writes a topic's content: each value URL-encoded on its own.
        String content = "name=" + URLEncoder.encode("奇异恩典", "UTF-8") + "&bzid=b001&fcid=f5001&real="
                + URLEncoder.encode("信&望&爱", "UTF-8") + "&media=a&artist=" + URLEncoder.encode("诗班", "UTF-8") + "&type=0";
        KTopicContent parsed = KTopicContent.parseFromStr(content);
        assertEquals("信&望&爱", parsed.getReal());
        assertEquals("奇异恩典", parsed.getName());
        assertEquals("a", parsed.getMedia());
    }

    private static KSong song(String mid, String name) {
        KSong song = new KSong();
        song.setMid(mid);
        song.setName(name);
        return song;
    }
}
