/*
 * Drives GLScoreView with a scripted DataFetcher and records its listener events in mEvents, in
 * order. Each sample advances the main looper by SAMPLE_TIME, and the view asks for the play time,
 * which moves on 50 ms per call, and for a voice pitch. sing attaches a three-note pitch file and
 * a two-line lyric, which starts the scoring, and then runs the samples. The detail passed to
 * onScoreGG is kept in mDetail for the JSON checks.
 */
package com.velvivex.ksing.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.velvivex.ksing.lyric.LyricHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The pitch score of a sung line. */
@RunWith(RobolectricTestRunner.class)
public class GLScoreViewTest {
    private GLScoreView mView;
    private final List<String> mEvents = new ArrayList<>();
    private String mDetail;
    /** play time, moving on 50 ms at each sample */
    private int mTime = -50;
    /**
     * Added to every voice pitch to sing in a shifted key.
     */
    private int mDelta;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        mView = new GLScoreView(activity, null);
        activity.setContentView(mView);
        mView.setFetcher(new GLScoreView.DataFetcher() {
            @Override
            public int acquirePlayTime() {
                // The compound assignment returns the new value, so starting from -50 the first
                // call gives 0 and the 100th gives 4950.
                return mTime += 50;
            }

            @Override
            public int acquireVoiceScale() {
                // in tune (60, 62) for the first second, then off by 3 on the 64
                return (mTime <= 1000 ? (mTime <= 500 ? 60 : 62) : 67) + mDelta;
            }
        });
        mView.addScoreListener(new GLScoreView.ScoreListener() {
            @Override
            public void onAddScore(float value, float factor) {
                mEvents.add("score " + value);
            }

            @Override
            public void onScoreGG(float totalScore, String sentenceScoreDetail) {
                mEvents.add("over " + totalScore);
                mDetail = sentenceScoreDetail;
            }

            @Override
            public void onSongAchievement(Achievement achievement) {
                mEvents.add("song " + achievement);
            }

            @Override
            public void onSentenceAchievement(SentenceAchievement achievement, int sentendIndex, float percent) {
                mEvents.add("line " + sentendIndex + " " + achievement);
            }
        });
    }

    private void sing() {
        sing("", 100);
    }

    private void sing(String earlierScores, int samples) {
        // the notes of the pitch file stand in the first line; the second line has none
        mView.attachData(GLScoreView.parse("0 500 60\n500 500 62\n1000 1000 64", 0),
                LyricHelper.parse("[00:00.00]奇异恩典 何等甘甜\n[00:02.00]我罪已得赦免\n[00:04.00]", false), false, earlierScores);
        for (int i = 0; i < samples; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(GLScoreView.SAMPLE_TIME));
        }
    }

    @Test
    public void aLineScoresThePartOfItsNotesSungInTune() throws Exception {
        sing();

        assertEquals(100f, mView.getTotalScore(), 0);
        assertEquals("[score 50.0, line 0 MISS, song B, over 50.0]", mEvents.toString());
        assertNotNull(mDetail);
        JSONObject line = new JSONObject(mDetail).getJSONArray("sentence").getJSONObject(0);
        assertEquals(0, line.getInt("index"));
        assertEquals(50.0, line.getDouble("score"), 0);
        assertEquals("奇异恩典 何等甘甜", line.getString("content"));
    }

    @Test
    public void anEarlierTakesLineScoreStaysUntilTheLineIsSungAgain() throws Exception {
        sing("{\"sentence\":[{\"index\":0,\"score\":90}]}", 10);
        assertEquals(90.0, new JSONObject(mView.getSentenceScore()).getJSONArray("sentence").getJSONObject(0).getDouble("score"), 0);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(90 * GLScoreView.SAMPLE_TIME));
        assertEquals(50.0, new JSONObject(mView.getSentenceScore()).getJSONArray("sentence").getJSONObject(0).getDouble("score"), 0);
    }

    @Test
    public void theNotesMoveWithTheAccompanimentKey() {
        mDelta = 3;
        mView.setPitchDelta(3);
        sing();

        assertEquals("score 50.0", mEvents.get(0));
    }

    @Test
    public void theSongGradeFollowsThePartOfTheTotalScoreSung() {
        assertEquals(GLScoreView.ScoreListener.Achievement.F, GLScoreView.ScoreListener.Achievement.of(0.05f));
        // 0.69 still grades A and 0.7 is already S, so the boundary between them lies at 0.7.
        assertEquals(GLScoreView.ScoreListener.Achievement.A, GLScoreView.ScoreListener.Achievement.of(0.69f));
        assertEquals(GLScoreView.ScoreListener.Achievement.S, GLScoreView.ScoreListener.Achievement.of(0.7f));
        assertEquals(GLScoreView.ScoreListener.Achievement.SSS, GLScoreView.ScoreListener.Achievement.of(1f));
    }
}
