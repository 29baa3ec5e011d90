/*
 * Scores karaoke singing against a pitch file and draws a scrolling pitch chart. parse turns the
 * file into a MusicScoreCriteria, and attachData binds it to the lyric lines and, given data,
 * starts the mTick loop. That loop feeds each play time and voice pitch to sample, which adds hit
 * time to matching notes and calls endSentence as lines end; endSentence stores the line score and
 * notifies the ScoreListeners. seekTo, reStart and pause reset the state that sample and onDraw
 * share: mLastTime, mNextSentence, note hits and scores. PropHolder and AnimatorHelper are
 * separate helpers for property animations of any view.
 */
package com.velvivex.ksing.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TimeInterpolator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.velvivex.ksing.lyric.Lyric;
import com.velvivex.ksing.lyric.Sentence;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The pitch lines of the song and the singer's voice against them, and the score.
 * <p>
 * While it plays it samples the play time and the voice pitch (DataFetcher) every
 * {@link #SAMPLE_TIME} ms. A sample hits when the voice is within {@link #TOLERANCE} semitones of
 * the note sounding then (shifted by the pitch delta). When a lyric line ends, its score is 100
 * times the part of its notes' time that was hit; lines without notes get none. The total is 100
 * for each line with notes. Rewards: per line by that part, for the song by score / total.
 */
public class GLScoreView extends View {
    /**
     * Period of mTick in ms; hits are credited by the real step between play times, not by this
     * value.
     */
    static final int SAMPLE_TIME = 40;
    /**
     * Semitones allowed on either side; for example, note 60 with a pitch delta of 2 accepts voice
     * 60 to 64.
     */
    static final int TOLERANCE = 2;
    /**
     * Longer steps between samples are jumps (seek, stall) and score nothing.
     */
    private static final int MAX_STEP = 500;
    /**
     * The drawing window: 1 s of notes left of the now line and 3 s to its right, so the now line
     * sits at a quarter of the width.
     */
    private static final long WINDOW_BEFORE = 1000;
    private static final long WINDOW_AFTER = 3000;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Copy-on-write, so the loops in sample and endSentence iterate a snapshot even if a listener
     * adds listeners while being called.
     */
    private final List<ScoreListener> mListeners = new CopyOnWriteArrayList<>();
    private DataFetcher mFetcher;
    private MusicScoreCriteria mData;
    private List<Sentence> mSentences;
    /**
     * Line index to score (0..100). A TreeMap makes getSentenceScore list lines in index order;
     * endSentence only adds lines that have notes, while attachData may restore any index.
     */
    private final Map<Integer, Float> mScores = new TreeMap<>();
    /**
     * Index of the first lyric line not yet ended; every line before it has already been scored or
     * skipped.
     */
    private int mNextSentence;
    /**
     * Play time of the last accepted sample, or -1 after a seek or pause. The first sample after
     * that credits nothing, and onDraw draws nothing until it comes.
     */
    private long mLastTime = -1;
    private int mVoice;
    private int mPitchDelta;
    private boolean mPlaying;
    private boolean mGameOver;
    private boolean mShown = true;

    /**
     * Posted on the view, so it runs on the UI thread. It reposts itself while mPlaying and pause
     * removes it; without a fetcher it keeps reposting but samples nothing.
     */
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (mPlaying && mFetcher != null) {
                sample(mFetcher.acquirePlayTime(), mFetcher.acquireVoiceScale());
                invalidate();
            }
            if (mPlaying) {
                postDelayed(this, SAMPLE_TIME);
            }
        }
    };

    public GLScoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFetcher(DataFetcher fetcher) {
        mFetcher = fetcher;
    }

    public void addScoreListener(ScoreListener listener) {
        mListeners.add(listener);
    }

    /**
     * Reads the pitch file: a line "start duration pitch" (ms, ms, MIDI note; spaces or commas) for
     * each note. The start is counted from the first lyric line, which begins at firstLineTime.
     */
    public static MusicScoreCriteria parse(String content, long firstLineTime) {
        // mMinPitch and mMaxPitch start at the int extremes, so they stay there when no note is
        // parsed; onDraw returns on an empty note list before using them.
        MusicScoreCriteria criteria = new MusicScoreCriteria();
        for (String line : content.split("\\r?\\n")) {
            // For example, "1200, 350 64" gives a note at firstLineTime+1200 that lasts 350 ms on
            // pitch 64. Fields past the third are ignored, and a blank line yields one part and is
            // skipped.
            String[] parts = line.trim().split("[\\s,]+");
            if (parts.length < 3) {
                continue;
            }
            // A line with any non-numeric field among the first three, such as a header, is
            // dropped whole.
            try {
                Note note = new Note(firstLineTime + Long.parseLong(parts[0]), Long.parseLong(parts[1]), Integer.parseInt(parts[2]));
                criteria.mNotes.add(note);
                criteria.mMinPitch = Math.min(criteria.mMinPitch, note.mPitch);
                criteria.mMaxPitch = Math.max(criteria.mMaxPitch, note.mPitch);
            } catch (NumberFormatException e) {
                // not a note line
            }
        }
        return criteria;
    }

    /**
     * Starts scoring the song.
     *
     * @param sentenceScore scores already given (getSentenceScore form); those lines keep them until sung again
     */
    public void attachData(MusicScoreCriteria data, Lyric lyric, boolean isInvite, String sentenceScore) {
        mData = data;
        // mSentences must be set before reStart, because seekTo walks it.
        mSentences = lyric == null ? new ArrayList<Sentence>() : lyric.getSentences();
        mScores.clear();
        // reStart clears hits and seeks to 0, which drops scores. Saved scores are therefore read
        // after it so they survive; with null data reStart does nothing and no tick starts.
        reStart();
        if (!TextUtils.isEmpty(sentenceScore)) {
            try {
                JSONArray list = new JSONObject(sentenceScore).getJSONArray("sentence");
                for (int i = 0; i < list.length(); i++) {
                    mScores.put(list.getJSONObject(i).optInt("index"), (float) list.getJSONObject(i).optDouble("score", 0));
                }
            } catch (JSONException e) {
                mScores.clear();
            }
        }
    }

    public MusicScoreCriteria getData() {
        return mData;
    }

    /**
     * Scores from the start again.
     */
    public void reStart() {
        if (mData == null) {
            return;
        }
        for (Note note : mData.mNotes) {
            note.mHit = 0;
        }
        // seekTo(0) drops every line score and re-opens all lines, then play starts the tick.
        seekTo(0);
        play();
    }

    /**
     * Lines from this time on are sung again: their scores and hits are dropped.
     */
    public void seekTo(long time) {
        if (mData == null) {
            return;
        }
        mLastTime = -1;
        mGameOver = false;
        mNextSentence = 0;
        // Skips lines that have ended by time; for example, lines ending at 5000 and 9000 with
        // time 6000 leave mNextSentence at 1.
        while (mNextSentence < mSentences.size() && mSentences.get(mNextSentence).getTimeEnd() <= time) {
            mNextSentence++;
        }
        // A line still in progress at time loses its score and is scored afresh, while earlier
        // lines keep theirs.
        for (int i = mNextSentence; i < mSentences.size(); i++) {
            mScores.remove(i);
        }
        for (Note note : mData.mNotes) {
            // A note still sounding at time loses all of its hit, not just the part after time.
            if (note.mStart + note.mDuration > time) {
                note.mHit = 0;
            }
        }
    }

    /**
     * The semitones the accompaniment is shifted by; the notes move with it.
     */
    public void setPitchDelta(int delta) {
        mPitchDelta = delta;
    }

    /**
     * Called by mTick with the fetcher's values. It credits the time since the previous sample to
     * each matching note, then closes lines that have ended. For example, with the last sample at
     * 1000, time 1040, voice 64 and a note from 900 to 1500 on pitch 63, the step of 40 is added
     * to that note's hit.
     */
    void sample(long time, int voice) {
        mVoice = voice;
        long step = time - mLastTime;
        // Nothing is credited on the first sample after a reset, for backward or unchanged time,
        // for jumps over MAX_STEP, or while the voice is silent (0).
        if (mLastTime >= 0 && step > 0 && step <= MAX_STEP && voice > 0) {
            for (Note note : mData.mNotes) {
                // The note window is (start, start+duration], so a sample exactly at the start
                // credits nothing.
                if (note.mStart < time && time <= note.mStart + note.mDuration
                        && Math.abs(voice - (note.mPitch + mPitchDelta)) <= TOLERANCE) {
                    // Hit is capped at the duration, so a line's part never exceeds 1.
                    note.mHit = Math.min(note.mDuration, note.mHit + step);
                }
            }
        }
        // Backward time is not stored, so the next forward step is measured from the furthest time
        // seen.
        if (step > 0 || mLastTime < 0) {
            mLastTime = time;
        }
        // After a jump, several lines can close in one sample.
        while (mNextSentence < mSentences.size() && time >= mSentences.get(mNextSentence).getTimeEnd()) {
            endSentence(mNextSentence++);
        }
        // Fires once per seek or restart, when every line has ended; with no lyric lines it fires
        // on the first sample.
        if (!mGameOver && mNextSentence >= mSentences.size()) {
            mGameOver = true;
            for (ScoreListener listener : mListeners) {
                listener.onScoreGG(getScore(), getSentenceScore());
            }
        }
    }

    private void endSentence(int index) {
        Sentence sentence = mSentences.get(index);
        long time = 0;
        long hit = 0;
        for (Note note : mData.mNotes) {
            // A note belongs to the line its start falls in, [timeStart, timeEnd), even if it runs
            // past the line's end.
            if (note.mStart >= sentence.getTimeStart() && note.mStart < sentence.getTimeEnd()) {
                time += note.mDuration;
                hit += note.mHit;
            }
        }
        // Lines without notes get no score entry and no listener call.
        if (time == 0) {
            return;
        }
        // For example, notes of 400 and 600 ms with hits of 400 and 200 give 0.6, a line score of
        // 60 and GOOD.
        float percent = hit / (float) time;
        mScores.put(index, 100 * percent);
        float score = getScore();
        for (ScoreListener listener : mListeners) {
            listener.onAddScore(score, percent);
            listener.onSentenceAchievement(ScoreListener.SentenceAchievement.of(percent), index, percent);
            // The total is at least 100 here because this line has notes, so the division is by a
            // positive value.
            listener.onSongAchievement(ScoreListener.Achievement.of(score / getTotalScore()));
        }
    }

    private float getScore() {
        // The sum includes scores restored by attachData, not just lines sung since.
        float score = 0;
        for (float value : mScores.values()) {
            score += value;
        }
        return score;
    }

    /**
     * 100 for each lyric line that has notes.
     */
    public float getTotalScore() {
        if (mData == null) {
            return 0;
        }
        // Each line is counted once, however many notes start in it; this takes lines times notes
        // steps on every call.
        int lines = 0;
        for (Sentence sentence : mSentences) {
            for (Note note : mData.mNotes) {
                if (note.mStart >= sentence.getTimeStart() && note.mStart < sentence.getTimeEnd()) {
                    lines++;
                    break;
                }
            }
        }
        return 100f * lines;
    }

    /**
     * The scores given so far: {"sentence":[{"index":0,"score":87.5,"content":"…"},…]}.
     */
    public String getSentenceScore() {
        JSONArray list = new JSONArray();
        try {
            for (Map.Entry<Integer, Float> entry : mScores.entrySet()) {
                // A restored index beyond the lyric gets empty content.
                list.put(new JSONObject().put("index", entry.getKey()).put("score", entry.getValue())
                        .put("content", entry.getKey() < mSentences.size() ? mSentences.get(entry.getKey()).getContent() : ""));
            }
            return new JSONObject().put("sentence", list).toString();
        } catch (JSONException e) {
            // attachData treats the empty result as having no saved scores.
            return "";
        }
    }

    public void play() {
        if (mData == null) {
            return;
        }
        mPlaying = true;
        // Removing the tick first keeps a single tick chain when play is called while already
        // playing.
        removeCallbacks(mTick);
        post(mTick);
    }

    public void pause() {
        mPlaying = false;
        // Clearing mLastTime means the paused span is never credited as a step after resuming.
        mLastTime = -1;
        removeCallbacks(mTick);
    }

    public void show() {
        mShown = true;
        setVisibility(VISIBLE);
        setAlpha(1f);
    }

    public void hide() {
        mShown = false;
        setVisibility(INVISIBLE);
    }

    /**
     * Reports mShown rather than the view's visibility, so after surfaceGone sets GONE this still
     * reads true.
     */
    public boolean isVisible() {
        return mShown;
    }

    /**
     * Recording is over: stops sampling and drawing.
     */
    public void surfaceGone() {
        pause();
        setVisibility(GONE);
    }

    public void onDestroy() {
        pause();
        mListeners.clear();
        // The tick is stopped before the listeners and fetcher are dropped, so no sample runs
        // against a half-cleared view.
        mFetcher = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn before the first accepted sample, or after a seek or pause until the
        // next one.
        if (mData == null || mData.mNotes.isEmpty() || mLastTime < 0) {
            return;
        }
        // The 4000 ms window fills the width; for example, 800 px gives 0.2 px per ms and puts the
        // now line at 200 px.
        float msWidth = getWidth() / (float) (WINDOW_BEFORE + WINDOW_AFTER);
        float nowX = WINDOW_BEFORE * msWidth;
        // The pitch range gets 5 extra rows of margin; for example, pitches 55 to 67 give 17 rows,
        // so a 340 px view has 20 px per semitone and 16 px bars.
        float pitchHeight = getHeight() / (float) (mData.mMaxPitch - mData.mMinPitch + 5);
        float barHeight = Math.max(2, pitchHeight * 0.8f);
        for (Note note : mData.mNotes) {
            // Notes wholly outside the window are skipped.
            if (note.mStart + note.mDuration < mLastTime - WINDOW_BEFORE || note.mStart > mLastTime + WINDOW_AFTER) {
                continue;
            }
            // For example, a note that started 500 ms ago, at 0.2 px per ms, begins 100 px left of
            // the now line.
            float left = nowX + (note.mStart - mLastTime) * msWidth;
            float y = pitchY(note.mPitch + mPitchDelta, pitchHeight);
            mPaint.setColor(0x66FFFFFF);
            canvas.drawRect(left, y - barHeight / 2, left + note.mDuration * msWidth, y + barHeight / 2, mPaint);
            if (note.mHit > 0) {
                mPaint.setColor(0xFFFE466E);
                // The hit part is drawn from the note's start as a length, not at the times it was
                // actually sung.
                canvas.drawRect(left, y - barHeight / 2, left + note.mHit * msWidth, y + barHeight / 2, mPaint);
            }
        }
        mPaint.setColor(0xFFFFFFFF);
        canvas.drawLine(nowX, 0, nowX, getHeight(), mPaint);
        if (mVoice > 0) {
            canvas.drawCircle(nowX, pitchY(mVoice, pitchHeight), barHeight, mPaint);
        }
    }

    /**
     * Pitches map with 2.5 rows of margin, so the lowest pitch sits 2.5 rows above the bottom and
     * the highest 2.5 rows below the top. A voice outside the range is clamped to the view's edge.
     */
    private float pitchY(int pitch, float pitchHeight) {
        float y = getHeight() - (pitch - mData.mMinPitch + 2.5f) * pitchHeight;
        return Math.max(0, Math.min(getHeight(), y));
    }

    /**
     * Polled by mTick on the UI thread at every sample.
     */
    public interface DataFetcher {
        /**
         * Play time of the accompaniment, ms.
         */
        int acquirePlayTime();

        /**
         * Pitch of the voice now (MIDI note), 0 when silent.
         */
        int acquireVoiceScale();
    }

    /**
     * Called from sample on the UI thread. For each scored line the calls come in the order
     * onAddScore, onSentenceAchievement, onSongAchievement; onScoreGG comes once all lines are
     * over.
     */
    public interface ScoreListener {
        /**
         * @param value  the song's score so far
         * @param factor the part of the line just scored that was hit (0..1)
         */
        void onAddScore(float value, float factor);

        /**
         * The last line is over.
         */
        void onScoreGG(float totalScore, String sentenceScoreDetail);

        void onSongAchievement(Achievement achievement);

        void onSentenceAchievement(SentenceAchievement achievement, int sentendIndex, float percent);

        /**
         * The song's level by score / total score.
         */
        enum Achievement {
            /**
             * Thresholds are lower bounds, and of picks the highest one reached; for example, 0.62
             * gives A.
             */
            F(0, 0f), D(1, 0.1f), C(2, 0.25f), B(3, 0.4f), A(4, 0.55f), S(5, 0.7f), SS(6, 0.8f), SSS(7, 0.9f);

            public final int mIndex;
            private final float mFrom;

            Achievement(int index, float from) {
                mIndex = index;
                mFrom = from;
            }

            /**
             * This relies on values() being in ascending threshold order; a negative part stays F.
             */
            static Achievement of(float part) {
                Achievement level = F;
                for (Achievement achievement : values()) {
                    if (part >= achievement.mFrom) {
                        level = achievement;
                    }
                }
                return level;
            }
        }

        /**
         * A line's reward by the part of it that was hit.
         */
        enum SentenceAchievement {
            MISS, GOOD, GREAT, PERFECT;

            static SentenceAchievement of(float percent) {
                // Bounds are inclusive, so exactly 0.8 is GREAT.
                return percent >= 0.95f ? PERFECT : percent >= 0.8f ? GREAT : percent >= 0.6f ? GOOD : MISS;
            }
        }
    }

    /**
     * Built by parse. Its notes carry hit state that the attached view changes, and reStart and
     * seekTo reset it.
     */
    public static class MusicScoreCriteria {
        final List<Note> mNotes = new ArrayList<>();
        int mMinPitch = Integer.MAX_VALUE;
        int mMaxPitch = Integer.MIN_VALUE;
    }

    static class Note {
        final long mStart;
        final long mDuration;
        final int mPitch;
        /**
         * Milliseconds of the note sung in tune, from 0 to mDuration.
         */
        long mHit;

        Note(long start, long duration, int pitch) {
            mStart = start;
            mDuration = duration;
            mPitch = pitch;
        }
    }

    /**
     * One property animation of a view: from, to.
     */
    public static class PropHolder {
        final String mName;
        final float mFrom;
        final float mTo;
        /**
         * AnimatorHelper copies the repeat mode and count onto one shared animator.
         */
        int mRepeatMode = ObjectAnimator.RESTART;
        int mRepeatCount;

        public PropHolder(String name, float from, float to) {
            mName = name;
            mFrom = from;
            mTo = to;
        }

        public PropHolder setRepeatMode(int repeatMode) {
            mRepeatMode = repeatMode;
            return this;
        }

        public PropHolder setRepeatCount(int repeatCount) {
            mRepeatCount = repeatCount;
            return this;
        }
    }

    /**
     * Animates properties of one view; a new animation replaces the running one. With an after
     * action, that runs the given delay after an animation ends (not after one it starts itself).
     */
    public static class AnimatorHelper {
        private final View mView;
        private final long mDuration;
        private final long mDelay;
        private final Runnable mAfter;
        private ObjectAnimator mAnimator;
        private TimeInterpolator mInterpolator;
        private Animator.AnimatorListener mListener;
        private boolean mInAfter;
        /**
         * mInAfter is true while the after action runs, so an animation it starts through
         * updateProp gets no after listener and cannot chain itself forever.
         */
        private final Runnable mRunAfter = new Runnable() {
            @Override
            public void run() {
                mInAfter = true;
                mAfter.run();
                mInAfter = false;
            }
        };

        public AnimatorHelper(View view, long duration) {
            this(view, duration, 0, null);
        }

        public AnimatorHelper(View view, long duration, long delay, Runnable after) {
            mView = view;
            mDuration = duration;
            mDelay = delay;
            mAfter = after;
        }

        public AnimatorHelper setInterpolator(TimeInterpolator interpolator) {
            mInterpolator = interpolator;
            return this;
        }

        public void setAnimatorListener(Animator.AnimatorListener listener) {
            mListener = listener;
        }

        public long getDuration() {
            return mDuration;
        }

        public void updateProp(PropHolder... holders) {
            if (mAnimator != null) {
                // Listeners are removed before cancel, so the replaced animation's end callback
                // neither schedules the after action nor reaches the user listener.
                mAnimator.removeAllListeners();
                mAnimator.cancel();
            }
            // A pending after action from an earlier animation is dropped as well.
            mView.removeCallbacks(mRunAfter);
            PropertyValuesHolder[] values = new PropertyValuesHolder[holders.length];
            mAnimator = ObjectAnimator.ofPropertyValuesHolder(mView);
            for (int i = 0; i < holders.length; i++) {
                values[i] = PropertyValuesHolder.ofFloat(holders[i].mName, holders[i].mFrom, holders[i].mTo);
                // One animator carries every property, so the last holder's repeat mode wins and
                // the largest repeat count is used; for example, counts 0 and 3 give 3.
                mAnimator.setRepeatMode(holders[i].mRepeatMode);
                mAnimator.setRepeatCount(Math.max(mAnimator.getRepeatCount(), holders[i].mRepeatCount));
            }
            mAnimator.setValues(values);
            mAnimator.setDuration(mDuration);
            if (mInterpolator != null) {
                mAnimator.setInterpolator(mInterpolator);
            }
            if (mListener != null) {
                mAnimator.addListener(mListener);
            }
            if (mAfter != null && !mInAfter) {
                mAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Runs mDelay ms after each natural end.
                        mView.postDelayed(mRunAfter, mDelay);
                    }
                });
            }
            mAnimator.start();
        }
    }

    /**
     * An empty AnimatorListenerAdapter, so callers override only the callbacks they need.
     */
    public static class SimpleAnimatorListener extends AnimatorListenerAdapter {
    }
}
