/*
 * Keeps one app-wide audio player that plays songs from a playlist loaded from and saved to the
 * database, using IjkMediaPlayer. `init` must run first, because it creates the player, the
 * main-thread handler and the receivers that other methods use. Playing a song resets the player,
 * prepares it asynchronously and records it in the recent-play history. `onPrepared` then moves
 * `state` on and calls `start`, which drives a 50 ms progress loop and registers the noisy-audio
 * and screen-off receivers. The current index lives in shared preferences, and `getPlayPosition`
 * wraps it around, so `next` and `prev` can simply add or subtract one.
 */
package com.velvivex.foge.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.velvivex.base.Const;
import com.velvivex.base.ContextHolder;
import com.velvivex.base.bean.KSong;
import com.velvivex.base.manager.UmengManager;
import com.velvivex.base.storage.db.DBManager;
import com.velvivex.base.storage.db.greendao.SongRecentPlaySheetDao;
import com.velvivex.base.storage.db.sheets.SongPlaySheet;
import com.velvivex.base.storage.db.sheets.SongRecentPlaySheet;
import com.velvivex.base.utils.LogUtil;
import com.velvivex.base.utils.ParseUtils;
import com.velvivex.base.utils.SPUtils;
import com.velvivex.base.utils.SystemUtil;
import com.velvivex.base.utils.ToastUtil;
import com.velvivex.foge.enums.PlayModeEnum;
import com.velvivex.foge.managers.KAlarmManager;
import com.velvivex.foge.receiver.NoisyAudioStreamReceiver;
import com.velvivex.foge.ui.LockScreenActivity;
import com.velvivex.foge.ui.view.Notifier;
import com.velvivex.foge.utils.KSongUtil;
import com.velvivex.foge.vendor.media.NetworkUtils;
import com.velvivex.ksing.RecordFragmentActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Created lazily through SingletonHolder, so every caller shares one player, one playlist and one
 * listener list.
 */
public class AudioPlayer {

    /**
     * Created once in init and reused for every song by calling reset before each new data source.
     */
    private IjkMediaPlayer mMediaPlayer;
    private Context context;

    /**
     * Ordered playlist that the stored play position indexes into, and kept in step with the
     * play-list table in the database.
     */
    private List<KSong> songList = new ArrayList<>();
    private List<OnAudioPlayerListener> listeners = new ArrayList<>();
    /**
     * Moves IDLE, then PREPARING when onPrepared fires, then PLAYING after start, then PAUSE; stop
     * and play put it back to IDLE. PREPARING therefore means prepared but not yet started.
     */
    private int state;
    /**
     * Progress loop period in milliseconds, also used as the expected step when play time is added
     * up.
     */
    private static final int PROGRESS_UPDATE_BREAK = 50;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PLAYING = 2;
    private static final int STATE_PAUSE = 3;
    private AudioFocusManager audioFocusManager;
    private NoisyAudioStreamReceiver noisyReceiver;
    private IntentFilter noisyFilter;
    private LocalBroadcastManager mLocalBroadcastManager;
    private BroadcastReceiver mReceiver;

    /**
     * Wall-clock time of the last progress tick, used to measure how long passed between ticks.
     */
    private long preTime;//上一次的系统时间
    /**
     * Milliseconds of play added up by the progress loop for the current song, cleared when a new
     * song starts.
     */
    private long playTimeCount;//播放累计时间

    /**
     * Mid of the last song handed to the player, which lets play spot a repeat request for the
     * same song.
     */
    private String prePlaySongMID;
    private Handler handler;

    private boolean isPrepareCurrentPlay;//是否需要准备好当前播放

    /**
     * Incremented in onError and cleared in onPrepared; onCompletion compares it with a limit
     * before advancing.
     */
    private int errorCount;

    private static class SingletonHolder {
        private static AudioPlayer instance = new AudioPlayer();
    }

    private AudioPlayer() {
        state = STATE_IDLE;
    }

    public static AudioPlayer getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Stores the application context so the singleton holds no Activity. Loads the saved playlist,
     * and registers a local receiver that turns control codes into pause, playPause or stop. Then
     * builds the player and its callbacks. Exceptions from the player setup are only logged, which
     * leaves mMediaPlayer possibly null.
     */
    public void init(Context context) {
        this.context = context.getApplicationContext();
        songList = DBManager.get().querySongPlayListToKSong();
        handler = new Handler(Looper.getMainLooper());

        if (audioFocusManager == null) {
            audioFocusManager = new AudioFocusManager(getContext());
        }
        noisyReceiver = new NoisyAudioStreamReceiver();
        noisyFilter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);


        IntentFilter filter = new IntentFilter();
        filter.addAction(Const.ACTION_AUDIO_PLAYER_CONTROL);
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(Const.ACTION_AUDIO_PLAYER_CONTROL)) {
                    int playerCode = intent.getIntExtra(Const.ACTION_AUDIO_PLAYER_CONTROL_EXTRA, -1);
                    switch (playerCode) {
                        case Const.ACTION_AUDIO_PLAYER_CONTROL_PAUSE:
                            pause();
                            break;
                        case Const.ACTION_AUDIO_PLAYER_CONTROL_PLAY:
                            playPause();
                            break;
                        case Const.ACTION_AUDIO_PLAYER_CONTROL_STOP:
                            stop();
                            break;
                    }
                }
            }
        };
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(getContext());
        mLocalBroadcastManager.registerReceiver(mReceiver, filter);

        try {
            mMediaPlayer = new IjkMediaPlayer();
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setLogEnabled(false);
            mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "packet-buffering", 1);
            mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "max-buffer-size", Const.VIDEO_BUFFER_SIZE);
            mMediaPlayer.setOnBufferingUpdateListener(new IMediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(IMediaPlayer mp, int percent) {
                    // The percent passed by the player is ignored; getBufferPercent works out its
                    // own figure from cached plus played time.
                    int bufferProgress = getBufferPercent();
                    for (OnAudioPlayerListener listener : listeners) {
                        listener.onAudioBufferingUpdate(bufferProgress);
                    }
                }
            });

            mMediaPlayer.setOnSeekCompleteListener(new IMediaPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete(IMediaPlayer iMediaPlayer) {

                }
            });

            mMediaPlayer.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(IMediaPlayer iMediaPlayer) {
                    // Stops advancing once errors reach the smaller of the list size and two. With
                    // a single song, one error is enough, so a failing song is not retried over
                    // and over.
                    int max = Math.min(songList.size(), 2);
                    if (errorCount >= max) {
                        return;
                    }

                    if (checkNetworkBreak()) {
                        return;
                    }
                    next(true);
                }
            });

            mMediaPlayer.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(IMediaPlayer mp, int what, int extra) {
                    // Returning false reports the error as unhandled, and moving to the next song
                    // is left to onCompletion, which errorCount limits. The stored play mode is
                    // also forced to LOOP.
                    errorCount++;
                    SPUtils.put(getContext(), "PLAY_MODE", PlayModeEnum.LOOP.value());
                    if (!SystemUtil.isNetworkReachable(context, false)) {
                        return false;
                    }
                    ToastUtil.toast(context, "播放失败，自动跳到下一首");
                    return false;
                }
            });

            mMediaPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(IMediaPlayer mp) {
                    //检测是否是在唱歌界面 如果是 不播放音乐
                    if (RecordFragmentActivity.isSinging)
                        return;
                    // If singing was active the method returned above, so state stays IDLE and
                    // start is never called.
                    state = STATE_PREPARING;
                    start();
                    //存本地
                    if (getContext() != null && getCurrentMusic() != null) {
                        // Saves the duration and mid so getDuration can still answer for this song
                        // after the player has been reset.
                        SPUtils.put(getContext(), "LAST_SONG_DURATION", mMediaPlayer.getDuration());
                        SPUtils.put(getContext(), "LAST_SONG_MID", getCurrentMusic().getMid());
                    }
                    errorCount = 0;
                    // A pending close from the alarm manager lets this song prepare and start,
                    // then pauses it at once and clears the flag.
                    if (KAlarmManager.needCloseNext) {
                        pause();
                        KAlarmManager.needCloseNext = false;
                    }
                }
            });
        } catch (Exception e) {
            LogUtil.exception(e);
        }
    }

    public IjkMediaPlayer getMediaPlayer() {
        return mMediaPlayer;
    }

    /**
     * 检测是否断网
     */
    public boolean checkNetworkBreak() {
        // Songs with localType 1 are let through without a network check; any other song is paused
        // when no network is available.
        if (getContext() != null && !NetworkUtils.isNetworkAvailable(getContext())
                && getCurrentMusic().getLocalType() != 1) {
            //当前网络不可用，停止播放
            ToastUtil.toast(getContext(), "当前网络不可用");
            pause();
            return true;
        }
        return false;
    }


    /**
     * 采用公式计算 ：当前缓存时长+播放长度/总时长*100
     */
    public int getBufferPercent() {
        //获取已缓存的歌曲时长（当前歌曲已缓冲的歌曲时长）
        long currentCacheDuration = mMediaPlayer.getAudioCachedDuration();
        //获取当前播放进度
        long currentPlayTime = mMediaPlayer.getCurrentPosition();
        //获取总时长
        long duration = mMediaPlayer.getDuration();
        int bufferProgress = 0;
        if (duration > 0) {
            double result = Math.max(currentCacheDuration + currentPlayTime, 0) * 100f / duration;
            LogUtil.d("getBufferPercent ：=== " + result);
            // Rounding up means any part of a percent counts as a whole one.
            bufferProgress = (int) Math.ceil(result);
        }
        return bufferProgress;
    }


    public long getCurrentPosition() {
        if (mMediaPlayer != null) {
            return mMediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    /**
     * 获取音频的总长
     */
    public long getDuration() {
        // The player reports no duration before preparing or after a reset. The saved value is
        // then used, but only if it belongs to the current song's mid.
        if (mMediaPlayer != null && mMediaPlayer.getDuration() > 0) {
            return mMediaPlayer.getDuration();
        }
        if (getContext() != null && getCurrentMusic() != null) {
            String mid = ParseUtils.parseString(SPUtils.get(getContext(), "LAST_SONG_MID", ""));
            if (!TextUtils.isEmpty(mid) && getCurrentMusic().getMid() != null && getCurrentMusic().getMid().equals(mid)) {
                return (long) SPUtils.get(getContext(), "LAST_SONG_DURATION", 0L);
            }
        }
        return 0;
    }

    /**
     * Sends one progress update at once, outside the 50 ms loop; used after a seek so the UI does
     * not wait for the next tick.
     */
    private void sendListenerProgress() {
        if (mMediaPlayer == null) {
            return;
        }
        long position = mMediaPlayer.getCurrentPosition();
        long duration = mMediaPlayer.getDuration();
        if (duration != 0) {
            for (OnAudioPlayerListener listener : listeners) {
                listener.onAudioProgerss(position, duration);
            }
        }
    }

    /**
     * Reads the stored index and wraps it, which is how next and prev step past either end. With 5
     * songs, a stored 5 becomes 0 and a stored -1 becomes 4. The wrapped value is saved back.
     */
    public int getPlayPosition() {
        int position = (int) SPUtils.get(getContext(), "MUSIC_PLAY_POSITION", -1);
        if (position >= songList.size()) {
            position = 0;
        } else if (position < 0) {
            position = songList.size() - 1;
        }
        setPlayPosition(position);
        return position;
    }

    private void setPlayPosition(int index) {
        SPUtils.put(getContext(), "MUSIC_PLAY_POSITION", index);
    }

    /**
     * doc 当前歌曲
     */
    public KSong getCurrentMusic() {
        // An empty list returns before getPlayPosition is used, because with no songs the wrapped
        // index would be -1.
        if (songList == null || songList.isEmpty()) {
            return null;
        }
        KSong music = songList.get(getPlayPosition());
        // A song with no mid is reported as no current song, which makes play return without doing
        // anything.
        if (music == null || TextUtils.isEmpty(music.getMid())) {
            return null;
        }
        return music;
    }

    /**
     * doc 当前歌曲
     */
    public KSong getCurrentPlayingMusic() {
        // Unlike getCurrentMusic, returns null unless the player is prepared or playing, and does
        // not check the mid.
        if (!isPlaying() && !isPreparing()) {
            return null;
        }
        if (songList == null || songList.isEmpty()) {
            return null;
        }
        return songList.get(getPlayPosition());
    }

    public void addOnPlayEventListener(OnAudioPlayerListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeOnPlayEventListener(OnAudioPlayerListener listener) {
        listeners.remove(listener);
    }

    /**
     * 立刻播放一首歌并添加到列表
     */
    public void addAndPlay(KSong song) throws Exception {
        int position = songList.indexOf(song);
        if (position < 0) {
            songList.add(song);
            position = songList.size() - 1;
            //添加到正在播放的歌曲
            DBManager.get().insertToSongPlayList(song);
        }
        play(position);
    }

    /**
     * 添加歌曲并播放
     */
    public void addAndPlayList(List<KSong> songs, int position) {
        // A negative position returns before anything is changed, so the current list survives.
        if (position < 0) {
            return;
        }
        if (songList == null) {
            songList = new ArrayList<>();
        }
        songList.clear();
        songList.addAll(songs);

        // The background task gets its own copy, so later edits to songList cannot change what is
        // written to the database.
        new InsertSongTask(new ArrayList<>(songList)).execute();
        play(position);
    }

    /**
     * stop runs first, so the player is reset before the list it indexes is emptied.
     */
    public void clearSongList() {
        stop();
        if (songList != null) {
            songList.clear();
        }
        DBManager.get().deleteAllSongFromSongPlayList();
        //避免清除后再发消息干扰了播放服务暂停
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                Notifier.get().cancelAll();
            }
        }, 200);//延迟200ms

    }

    /**
     * Keeps the stored index pointing at the same song: playing index 3 and deleting index 1
     * stores 2. Deleting the current song while it is idle or paused only tells listeners about
     * whatever song now sits at that index. If it is prepared or playing, the song that moved into
     * its slot is started.
     */
    public void delete(int position, SongPlaySheet sheet) {
        try {
            //从数据库中删除
            DBManager.get().deleteSongFromSongPlayList(sheet);
            //移除正在播放的列表
            int playPosition = getPlayPosition();
            songList.remove(position);
            if (playPosition > position) {
                setPlayPosition(playPosition - 1);
            } else if (playPosition == position) {
                if (!isPlaying() && !isPreparing()) {
                    pause();
                    for (OnAudioPlayerListener listener : listeners) {
                        listener.onAudioChange(getCurrentMusic());
                    }
                } else if (position == 0) {
                    play(position);
                } else {
                    // Steps back one so that next, which adds one in LOOP and SINGLE modes, lands
                    // on the song that moved into the deleted slot.
                    setPlayPosition(playPosition - 1);
                    next();
                }

            }
        } catch (Exception e) {
            ToastUtil.toast(context, "歌曲删除失败");
        }
    }


    //准备当前播放刷新播放器
    public void prepareCurrentPlay() {
        // Only loads the current song when the player is idle, so a song that is prepared, playing
        // or paused is left alone.
        if (isIdle()) {
            isPrepareCurrentPlay = true;
            play(getPlayPosition());
        }
    }

    public void play(int position) {
        play(position, false);
    }

    /**
     * 播放音乐
     */
    public void play(int position, boolean isUserPlay) {
        setPlayPosition(position);
        KSong music = getCurrentMusic();
        if (music == null) {
            return;
        }
        if (!isUserPlay && !TextUtils.isEmpty(prePlaySongMID) && prePlaySongMID.equals(music.getMid())) { // 同一首歌
            if (isPreparing() || isPausing()) { // 按暂停
                start();
                return;
            } else if (isPlaying()) {
                return;
            }
        }

        try {
            playTimeCount = 0;
            // Set to IDLE before the URL lookup, so an empty URL or a failure below leaves the
            // player treated as idle.
            state = STATE_IDLE;
            //获取URL
            String url = KSongUtil.getAudioPlayDataSource(music);
            if (TextUtils.isEmpty(url)) return;

            mMediaPlayer.reset();
            mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "packet-buffering", 1);
            if (music.getSize() > 0 && music.getSongtime() > 0) {
                //最大缓冲区大小 = 文件大小 * 120 / 歌曲时长
                long calcacheSize = (music.getSize() * 120L) / music.getSongtime();
                mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "max-buffer-size", calcacheSize);
                Const.VIDEO_CACHE_BUFFER_SIZE = calcacheSize;
                LogUtil.d("calcacheSize ========= :" + calcacheSize + "   :" + calcacheSize / 1024 / 1024 + "M");
            } else {
                mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "max-buffer-size", Const.VIDEO_BUFFER_SIZE);
                Const.VIDEO_CACHE_BUFFER_SIZE = Const.DEFAULT_VIDEO_CACHE_BUFFER_SIZE;
            }
            mMediaPlayer.setDataSource(url);
            mMediaPlayer.prepareAsync();
            // Recorded only after prepareAsync has been issued, so a song whose setup threw is not
            // taken as loaded.
            prePlaySongMID = music.getMid();
            MediaSessionManager.get().updateMetaData(music);
            MediaSessionManager.get().updatePlaybackState();

            try {
                //查询音乐是否在数据库中，已存在数据库，则更新，不存在插入记录
                DBManager.get().getSongRecentPlaySheetDao()
                        .insertOrReplace(music.toSongRecentPlaySheet());
                //超过100条的缓存 清理
                List<SongRecentPlaySheet> sheets = DBManager.get().getSongRecentPlaySheetDao().queryBuilder()
                        .orderDesc(SongRecentPlaySheetDao.Properties.CreateAt)
                        .offset(100)
                        .limit(Integer.MAX_VALUE)
                        .build()
                        .list();
                if (sheets != null && sheets.size() > 0) {
                    DBManager.get()
                            .getSongRecentPlaySheetDao()
                            .deleteInTx(sheets);
                }
            } catch (Exception e) {
                LogUtil.exception(e);
            }
            for (OnAudioPlayerListener listener : listeners) {
                listener.onAudioChange(music);
            }
            UmengManager.get().onAudioPlayALLEvent();
        } catch (Exception e) {
            LogUtil.exception(e);
        }
    }

    public void playPause() {
        // A manual toggle cancels any pending close from the alarm manager.
        KAlarmManager.needCloseNext = false;

        // A state other than idle with no data source means the player was reset under it, so the
        // state is forced back to idle to match.
        if (!isIdle() && TextUtils.isEmpty(mMediaPlayer.getDataSource())) {
            state = STATE_IDLE;
            mMediaPlayer.reset();
        }

        if (isPreparing()) {
            // PREPARING here means prepared but not started, so this toggle stops and resets the
            // song rather than pausing it.
            stop();
        } else if (isPlaying()) {
            pause();
        } else if (isPausing()) {
            if (checkNetworkBreak()) return;
            start();
        } else {
            // Idle loads the stored song as a user request, so it is always freshly loaded.
            play(getPlayPosition(), true);
        }
    }

    public void pause() {
        pause(false, true);
    }

    public void pause(boolean fromFocus) {
        pause(fromFocus, true);
    }

    /**
     * Only acts when prepared or playing, so calls while idle or paused change nothing and send no
     * events. It stops the progress loop, can skip the notification, and drops the receivers that
     * start registered.
     */
    public void pause(boolean fromFocus, boolean showNotify) {
        if (!isPlaying() && !isPreparing()) {
            return;
        }
        try {
            mMediaPlayer.pause();
            state = STATE_PAUSE;
            handler.removeCallbacks(mPublishRunnable);
            if (showNotify) {
                Notifier.get().showPause(getCurrentMusic());
            }
            MediaSessionManager.get().updatePlaybackState();
            // Throws if the receiver is not registered; the catch only logs it, and the noisy
            // receiver is still removed below.
            context.unregisterReceiver(screenOffReceiver);
        } catch (Exception e) {
            LogUtil.exception(e);
        }

        try {
            getContext().unregisterReceiver(noisyReceiver);
        } catch (Exception e) {
            //Ignored
        }

        if (fromFocus) {
            // Audio focus is given up only when fromFocus is true; a plain pause keeps it.
            audioFocusManager.abandonAudioFocus();
        }
        for (OnAudioPlayerListener listener : listeners) {
            listener.onAudioPause();
        }
    }

    /**
     * Unlike pause, runs in every state except a missing player, and always shows the paused
     * notification. It keeps audio focus and leaves the screen-off receiver registered.
     */
    public void forcePause() {
        if (mMediaPlayer == null) {
            return;
        }
        try {
            mMediaPlayer.pause();
            state = STATE_PAUSE;
            handler.removeCallbacks(mPublishRunnable);
            Notifier.get().showPause(getCurrentMusic());
            MediaSessionManager.get().updatePlaybackState();
        } catch (Exception e) {
            LogUtil.exception(e);
        }

        try {
            getContext().unregisterReceiver(noisyReceiver);
        } catch (Exception e) {
            //Ignored
        }
        for (OnAudioPlayerListener listener : listeners) {
            listener.onAudioPause();
        }
    }

    public void stop() {
        if (isIdle()) {
            return;
        }

        // Pauses with focus abandoned and no notification, then reports a progress of 0 before
        // reset clears the duration.
        pause(true, false);
        for (OnAudioPlayerListener listener : listeners) {
            listener.onAudioProgerss(0, mMediaPlayer.getDuration());
        }
        mMediaPlayer.reset();
        state = STATE_IDLE;
    }

    public void start() {
        // Only a prepared or paused player can start; from idle a song must first go through play.
        if (!isPreparing() && !isPausing()) {
            return;
        }

        // 重新获得焦点, 如果没有获取焦点的话无法播放
        if (!audioFocusManager.requestAudioFocus()) {
            return;
        }

        try {
            //防止歌词和视频同时在线播放
            if (context != null)
                context.sendBroadcast(new Intent("ijk_videoview_pause"));
            mMediaPlayer.start();
            state = STATE_PLAYING;

            // Removing before posting keeps a single progress loop even when start is called
            // again.
            handler.removeCallbacks(mPublishRunnable);
            handler.post(mPublishRunnable);
            Notifier.get().showPlay(getCurrentMusic());
            MediaSessionManager.get().updatePlaybackState();
            //启动成功后才注册广播
            try {
                // Registered only after start succeeds; pause unregisters both receivers.
                getContext().registerReceiver(noisyReceiver, noisyFilter);
                IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
                context.registerReceiver(screenOffReceiver, filter);
            } catch (Exception e) {
                //Ignored
            }
        } catch (Exception e) {
            LogUtil.exception(e);
        }
        for (OnAudioPlayerListener listener : listeners) {
            listener.onAudioStart();
        }
    }

    public void seekTo(long pos) {
        if (mMediaPlayer != null) {
            mMediaPlayer.seekTo(pos);
            MediaSessionManager.get().updatePlaybackState();
            sendListenerProgress();
        }
    }

    public void seekTo(int percent) {
        if (isPreparing() || isPlaying() || isPausing()) {
            if (mMediaPlayer != null && mMediaPlayer.getDuration() > 0) {
                // The int percent is promoted to long by the long duration, so the product does
                // not overflow. For example, 25 percent of 200000 ms gives 50000 ms.
                long pos = percent * mMediaPlayer.getDuration() / 100;
                seekTo(pos);
            }
        }
    }

    public void next() {
        next(false);
    }

    /**
     * completing is true only when called from onCompletion. In SINGLE mode it replays the same
     * song; a manual skip moves on to the next one.
     */
    public void next(boolean completing) {
        if (songList.isEmpty()) {
            return;
        }

        // A play log is uploaded only for songs played for more than 5 seconds.
        if (playTimeCount > 5000 && getCurrentMusic() != null) {
            try {
                //上传播放日志
                LogUtil.sendPlayLogToServer("play", getCurrentMusic().getMid(), (int) (playTimeCount / 1000), "");
            } catch (Exception e) {
                //Ignored
            }
        }
        getContext().registerReceiver(noisyReceiver, noisyFilter);

        // The mode is read on every call, so changes made elsewhere, such as onError forcing LOOP,
        // take effect at once.
        PlayModeEnum mode = PlayModeEnum.valueOf((int) SPUtils.get(getContext(), "PLAY_MODE", 0));
        switch (mode) {
            case SINGLE:
                if (completing) {
                    play(getPlayPosition(), true);
                } else {
                    play(getPlayPosition() + 1, true);
                }
                break;
            case SHUFFLE:
                // Shuffle can pick the current song again, and it goes through the same-song check
                // because it is not marked as a user play.
                play(new Random().nextInt(songList.size()));
                break;
            case LOOP:
            default:
                //顺序播放
                play(getPlayPosition() + 1, true);
                break;
        }
    }

    /**
     * Going back clears any pending close from the alarm manager, and in SINGLE and LOOP modes it
     * steps back one with wrap-around.
     */
    public void prev() {
        KAlarmManager.needCloseNext = false;
        if (songList.isEmpty()) {
            return;
        }

        getContext().registerReceiver(noisyReceiver, noisyFilter);

        PlayModeEnum mode = PlayModeEnum.valueOf((int) SPUtils.get(getContext(), "PLAY_MODE", 0));
        switch (mode) {
            case SINGLE:
            case LOOP:
            default:
                //顺序播放
                play(getPlayPosition() - 1);
                break;
            case SHUFFLE:
                play(new Random().nextInt(songList.size()));
                break;
        }
    }

    /**
     * Falls back to the app-wide context holder when init has not stored a context yet.
     */
    private Context getContext() {
        if (context == null) {
            context = ContextHolder.get().getContext();
        }
        return context;
    }

    /**
     * True exactly when the playlist holds one song.
     */
    public boolean isPlayingLastSong() {
        return songList.size() == 1;
    }

    public boolean isPlaying() {
        return state == STATE_PLAYING;
    }

    public boolean isPausing() {
        return state == STATE_PAUSE;
    }

    public boolean isPreparing() {
        return state == STATE_PREPARING;
    }

    public boolean isIdle() {
        return state == STATE_IDLE;
    }

    /**
     * Stops and resets the player but keeps the player object and listeners. Only the focus
     * listener is cleared.
     */
    public void release() {
        stop();
        audioFocusManager.clearAudioFocusListener();
    }


    /**
     * Registered in start and removed in pause, so the lock screen activity opens only when the
     * screen turns off while music is playing.
     */
    private BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                if (context != null) {
                    //启动锁屏界面
                    Intent lockScreenIntent = new Intent(context, LockScreenActivity.class);
                    // NEW_TASK is needed because the receiver's context may not be an Activity.
                    lockScreenIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(lockScreenIntent);
                }
            }
        }
    };

    /**
     * Reposts itself every 50 ms from start until pause, forcePause or stop removes it. It reports
     * progress and adds up play time only while playing.
     */
    private Runnable mPublishRunnable = new Runnable() {
        @Override
        public void run() {
            if (mMediaPlayer != null && isPlaying()) {
                long position = mMediaPlayer.getCurrentPosition();
                long duration = mMediaPlayer.getDuration();
                if (duration != 0) {
                    for (OnAudioPlayerListener listener : listeners) {
                        listener.onAudioProgerss(position, duration);
                    }
                    //统计累计播放时间
                    long currentTime = System.currentTimeMillis();
                    long playTime = currentTime - preTime;//有误差
                    preTime = currentTime;
                    // Gaps at or under 50 ms, or at or over 70 ms, count as exactly 50. For
                    // example, a 60 ms gap counts as 60, and the long gap after a resume counts as
                    // 50.
                    if (playTime <= PROGRESS_UPDATE_BREAK || playTime >= PROGRESS_UPDATE_BREAK + 20) {
                        playTime = PROGRESS_UPDATE_BREAK;
                    }
                    playTimeCount = playTimeCount + playTime;
                    //累计播放满1分钟时上报
                    if (playTimeCount >= 1000 * 60 && playTimeCount - playTime < 1000 * 60) {
                        UmengManager.get().onAudioPlayEvent();
                    }
                }
            }
            handler.postDelayed(this, PROGRESS_UPDATE_BREAK);
        }
    };

    /**
     * Static, so it keeps no reference to the player; it works only on the list copy passed in.
     */
    private static class InsertSongTask extends AsyncTask<Void, Void, Void> {

        private List<KSong> songList;

        public InsertSongTask(List<KSong> songList) {
            this.songList = songList;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // Replaces the whole saved playlist with this copy on a background thread.
                DBManager.get().deleteAllAndInsertSongPlayList(songList);
            } catch (Exception e) {
                LogUtil.exception(e);
            }
            return null;
        }
    }

}
