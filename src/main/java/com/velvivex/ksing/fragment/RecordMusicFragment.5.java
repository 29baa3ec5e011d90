package com.velvivex.ksing.fragment;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.velvivex.base.interfaces.OnFileDownloadProgressListener;
import com.velvivex.base.utils.FileUtil;
import com.velvivex.base.utils.ToastUtil;
import com.velvivex.ksing.KShareApplication;
import com.velvivex.ksing.R;
import com.velvivex.ksing.bean.OpenSLConfig;
import com.velvivex.ksing.bean.Song;
import com.velvivex.ksing.lyric.Lyric;
import com.velvivex.ksing.lyric.LyricManager;
import com.velvivex.ksing.lyric.LyricRender;
import com.velvivex.ksing.lyric.OnLyricChangeListener;
import com.velvivex.ksing.utils.ToastUtils;
import com.velvivex.ksing.utils.ULog;
import com.velvivex.ksing.utils.VideoUtils;
import com.velvivex.ksing.view.CircleBitmapHelper;
import com.velvivex.ksing.view.GLScoreView;
import com.velvivex.songstudio.SongStudio;

import java.io.File;
import rx.subscriptions.CompositeSubscription;

public class RecordMusicFragment extends Fragment implements View.OnClickListener, LyricRender.SeekToCallback, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    private Song mSong;
    private boolean hasInitSong;
    private ViewGroup container;
    private boolean hasInitVideo;
    private FragmentManager fragmentManager;
    private int mCheckRet;
    private int pitchCrypt;
    @BindView(R.id.pb)
    public ProgressBar pb;
    @BindView(R.id.tv_score)
    public TextView tv_score;
    @BindView(R.id.tv_achievement)
    public TextView tv_achievement;
    @BindView(R.id.scoreview)
    public GLScoreView mScoreView;
    public long startTime;
    GLScoreView.AnimatorHelper achievementTextAnimHelper;
    public boolean isFinish;
    public boolean isReRecord;//重新录制的时候为true
    public Song mReRecordSong;
    public SongStudio mSongStudio;
    public int startLine;//开始实际合唱的的行数
    public int endLine;//结束行数
    public boolean isAddVideo;
    private Handler mHandler;
    protected boolean isClickRecord;
    TextView originalText;
    private TextView downloadButton;
    private ProgressBar record_download_progressbar;
    private boolean show;
    protected CompositeSubscription mSubscriptions;
    private CircleBitmapHelper otherDrawableHelper;
    private RecordSongStatus mRecordSongStatus;
    private Song mChangeFaceSong;
    boolean isLowLatency;
    boolean isDownloadFail;
    private int i;

    public ViewGroup getContainer() {
        return container;
    }


    private void setOriginal(int status) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (container == null) {
            return;
        }
        OpenSLConfig.getInstance().getSupportOriginal();
        // The view is looked up once and then reused.
        if (originalText == null) {
            originalText = container.findViewById(R.id.record_btn_original);
        }

        if (originalText == null) {
            return;
        }
        // In add-video mode the visibility is left unchanged.
        if (!isAddVideo) {
            originalText.setVisibility(View.VISIBLE);
        }
        // -1 disables the button, 0 shows it unselected and 1 shows it selected. Any other value
        // leaves its state as it was.
        switch (status) {
            case -1://不支持原唱功能
                originalText.setEnabled(false);
                originalText.setTextColor(getResources().getColor(R.color.disable_text_color));
                break;
            case 0:
                originalText.setSelected(false);
                originalText.setTextColor(getResources().getColor(R.color.white_translucent_70));
                break;
            case 1:
                originalText.setSelected(true);
                originalText.setTextColor(getResources().getColor(R.color.original_select_text_color));
                break;
        }
    }

    /**
     * checkRet is 0 when the original song is available locally, or in add-video mode. It is 1
     * when there is no original, or when its download or rename failed.
     */
    private void songCheckOK(final Song mSong, final int checkRet) {
        if (getActivity() == null) {
            return;
        }
        this.mSong = mSong;
        // Setup runs 300 ms later on the handler. On a re-record, mSong first takes its media
        // type, line range and cut times from mReRecordSong.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mReRecordSong != null) {
                    RecordMusicFragment.this.mSong.setMediaType(mReRecordSong.getMediaType());
                    RecordMusicFragment.this.mSong.startLine = mReRecordSong.startLine;
                    RecordMusicFragment.this.mSong.endLine = mReRecordSong.endLine;
                    RecordMusicFragment.this.mSong.cut_start_time = mReRecordSong.cut_start_time;
                    RecordMusicFragment.this.mSong.cut_end_time = mReRecordSong.cut_end_time;
                }
                mCheckRet = checkRet;
                initOriginalStatus();
                // The one-time UI and score setup runs only once per view. Later calls only
                // refresh the original state, the change-face copy, the total time, the eigen
                // download and the buttons.
                if (!hasInitSong) {
                    hasInitSong = true;
                    initScoreView();

                    startBackHander();
                    isClickRecord = false;

                    if (isReRecord) {
                        initSongStatus(mReRecordSong);
                        initRecordingView(container);
                    } else {
                        downloadButton.setOnClickListener(RecordMusicFragment.this);
                        initSongStatus(RecordMusicFragment.this.mSong);
                        initReadyUi(container);
                    }
                    if (mRecordSongStatus.isVideo()) {
                        hasInitVideo = false;
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                initVideo();
                                initConfigChangeFace();
                            }
                        });
                    } else {
                        initTextSwitcher();
                    }
                }
                try {
                    mChangeFaceSong = (Song) RecordMusicFragment.this.mSong.clone();
                    initDataChangeFace();
                } catch (Exception e) {

                }
                initTotalTime();
                downloadEigenFile(RecordMusicFragment.this.mSong);
                updateBtn();
            }
        }, 300);
    }

    private void getRecordSong() {
        // Add-video mode skips both downloads.
        if (isAddVideo) {
            songCheckOK(mSong, 0);
        } else {
            downloadBanZou();
        }
    }

    private void downloadOriginSong() {

        // An original file already on disk skips the download.
        if (FileUtil.exists(mSong.songLocalPath)) {
            songCheckOK(mSong, 0);
            return;
        }
        File cacheFile = FileUtil.url2Md5LocalFile(FileUtil.getOriginCacheDir(getActivity()), mSong.songPath, true);
        if (cacheFile == null) {
            ToastUtil.toastD(getActivity(), "本地创建文件错误");
            return;
        }

        FileUtil.downloadFileWithProgress(mSong.songPath, cacheFile, new OnFileDownloadProgressListener() {

            @Override
            public void onUpdate(final int percent) {
                if (getActivity() == null) {
                    return;
                }
                // The original download fills the second half of the shared progress bar: percent
                // 0..100 maps to 50..100, so 40% shows as 70.
                int p = percent / 2 + 50;
                downloadButton.setText("下载中 " + p + "%");
                record_download_progressbar.setProgress(p);


            }

            @Override
            public void onStart() {


            }

            @Override
            public void onDownloadSuccess(File file) {
                if (getActivity() == null) {
                    return;
                }
                try {
                    // The finished download is renamed to the cache path for songPath, and
                    // songLocalPath then points there.
                    File newFile = FileUtil.url2Md5LocalFile(FileUtil.getOriginCacheDir(getActivity()), mSong.songPath, false);
                    file.renameTo(newFile);
                    mSong.songLocalPath = newFile.getAbsolutePath();

                    songCheckOK(mSong, 0);
                } catch (Exception e) {
                    songCheckOK(mSong, 1);
                }

            }

            @Override
            public void onDownloadFail(String msg) {
                if (getActivity() == null) {
                    return;
                }
                ToastUtils.show(getActivity(), "网络状态不好，下载原唱失败，请稍后重试");
                songCheckOK(mSong, 1);
            }
        });


    }

    private void downloadBanZou() {
        downloadButton.setText("下载中");

        // A local accompaniment file skips the download and goes straight to the original-song
        // step.
        if (FileUtil.exists(mSong.fileURL)) {
            banZouDownloadSuccessAndDownloadOrigin();
            return;
        }


        File cacheFile = FileUtil.url2Md5LocalFile(FileUtil.getBanZouCacheDir(getActivity()), mSong.baseURL, true);
        if (cacheFile == null) {
            ToastUtil.toastD(getActivity(), "本地创建文件错误");
            return;
        }
        FileUtil.downloadFileWithProgress(mSong.baseURL, cacheFile, new OnFileDownloadProgressListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onUpdate(final int percent) {
                if (getActivity() == null) {
                    return;
                }
                // The accompaniment download fills the first half of the shared progress bar:
                // percent 0..100 maps to 0..50, so 40% shows as 20.
                int p = percent / 2;
                downloadButton.setText("下载中 " + p + "%");
                record_download_progressbar.setProgress(p);
            }


            @Override
            public void onDownloadSuccess(File file) {


                if (getActivity() == null) {
                    return;
                }
                try {
                    // The finished download is renamed to the cache path for baseURL, and fileURL
                    // then points there.
                    File newFile = FileUtil.url2Md5LocalFile(FileUtil.getBanZouCacheDir(getActivity()), mSong.baseURL);
                    file.renameTo(newFile);
                    mSong.fileURL = newFile.getAbsolutePath();
                    banZouDownloadSuccessAndDownloadOrigin();
                } catch (Exception e) {

                    // The button turns into a selected, clickable retry and isDownloadFail is set.
                    ToastUtils.show(getActivity(), "网络状态不好，下载伴奏失败，请稍后重试");
                    downloadButton.setText("重新下载");
                    downloadButton.setSelected(true);
                    downloadButton.setClickable(true);
                    isDownloadFail = true;

                }


            }

            @Override
            public void onDownloadFail(String msg) {
                if (getActivity() == null) {
                    return;
                }
                ToastUtils.show(getActivity(), "网络状态不好，下载伴奏失败，请稍后重试");
                downloadButton.setText("重新下载");
                downloadButton.setSelected(true);
                downloadButton.setClickable(true);
                isDownloadFail = true;

            }
        });


    }

    private void banZouDownloadSuccessAndDownloadOrigin() {
        // The original is fetched only if the song has one and a non-empty songPath. Otherwise
        // setup continues with checkRet 1.
        if (mSong.isHasSong && !TextUtils.isEmpty(mSong.songPath)) {
            downloadOriginSong();
        } else {
            songCheckOK(mSong, 1);
        }

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The subscription container is created only once per fragment instance.
        if (mSubscriptions == null) {
            mSubscriptions = new CompositeSubscription();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // These flags are reset so that a re-created view goes through the full song setup in
        // songCheckOK again.
        isFinish = false;
        hasInitSong = false;
        VideoUtils.setCanUseFace(false);

        this.container = (ViewGroup) inflater.inflate(R.layout.activity_record_v3, null);
        fragmentManager = getActivity().getSupportFragmentManager();
        ButterKnife.bind(this, this.container);
        initView();
        // This starts the download chain, which ends in songCheckOK.
        getRecordSong();
        return this.container;
    }


    /**
     * complete is run on the UI thread.
     */
    private void initScoreDetail(final Runnable complete) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                complete.run();
            }
        });
    }

    private void initScoreView() {
        if (mScoreView == null) return;

        // The crypt value starts from the song. initHeChangPitch may later replace it with the
        // stored value.
        pitchCrypt = mSong.mCrypt;
        // Outside add-video mode, any earlier grade is cleared before scoring starts.
        if (!isAddVideo) {
            mSong.grade = null;
        }
        mScoreView.setFetcher(new GLScoreView.DataFetcher() {
            @Override
            public int acquirePlayTime() {

                int time = 0;
                if (mSongStudio == null) return time;
                try {
                    time = (int) mSongStudio.getCurrentPlaybackTime();
                    // When singing starts from a later line, the playback clock is shifted by
                    // startTime minus OFFSET_TIME so it lines up with the whole song's timeline.
                    if (startLine != -1) {
                        time += startTime - KShareApplication.OFFSET_TIME;
                    }
                    // Outside low-latency mode a fixed 290 is taken off the playback time.
                    if (!isLowLatency) {
                        time -= 290;
                    }

                } catch (Exception e) {

                }

                return time;
            }


            @Override
            public int acquireVoiceScale() {
                if (mSongStudio == null) return 0;
                return (int) mSongStudio.getCurrentPitch();

            }
        });
        LyricManager.getInstance().addListener(new OnLyricChangeListener() {
            @Override
            public void onLyricChangge(Lyric now) {
                if (now == null || mSong == null) return;
                // Chorus and invite songs first load the pitch stored for their uid. Other songs
                // load pitch data directly.
                if (mSong.is_hechang || mSong.is_invite) {
                    initHeChangPitch();
                } else {
                    initPitchData();
                }
            }
        });
        mScoreView.addScoreListener(new GLScoreView.ScoreListener() {

            float score;

            @Override
            public void onAddScore(float value, float factor) {
                score = value;
            }

            @Override
            public void onScoreGG(float totalScore, String sentenceScoreDetail) {
                ULog.out("结束了分数详情:" + sentenceScoreDetail);
                mSong.sentenceScore = sentenceScoreDetail;
            }

            @Override
            public void onSongAchievement(Achievement achievement) {
                ULog.out("达到了" + achievement.name());
                mSong.grade = achievement.name();
                mSong.score = score;
                // On the first call, preLevel is set to the current level, so no text is shown
                // until a later call reaches a higher level.
                if (preLevel == null) {
                    preLevel = achievement;
                }
                // At SSS the method returns before preLevel is updated and before moveS is called.
                if (achievement == Achievement.SSS) {
                    if (achievement.mIndex > preLevel.mIndex) {
                        showChievementText(achievement);
                    }
                    return;
                } else if (achievement.mIndex >= Achievement.S.mIndex) {
                    moveS(achievement.mIndex + 1);
                    if (achievement.mIndex > preLevel.mIndex) {
                        showChievementText(achievement);
                    }
                } else {
                    moveS(Achievement.S.mIndex);
                }
                preLevel = achievement;
            }

            private Achievement preLevel;

            @Override
            public void onSentenceAchievement(SentenceAchievement achievement, int sentendIndex, float percent) {
                // The total is read from the score view on first use and kept on the song.
                if (mSong.totalScore == 0) {
                    mSong.totalScore = mScoreView.getTotalScore();
                }
                mSong.score = score;
                // The bar value is the score as a percentage of the total plus 20, capped at 120.
                // For example, score 45 of total 90 gives 50 + 20 = 70.
                double result = mSong.score * 1d / mSong.totalScore * 100 + 20;
                int resultPercent = (int) result;
                resultPercent = resultPercent > 120 ? 120 : resultPercent;
                pb.setProgress(resultPercent);
                tv_score.setText((int) mSong.score + "分");
            }
        });
    }

    private void showChievementText(GLScoreView.ScoreListener.Achievement achievement) {
        tv_achievement.setText("达到了" + achievement.name());
        achievementTextAnimHelper.setInterpolator(new BounceInterpolator());
        achievementTextAnimHelper.updateProp(new GLScoreView.PropHolder("scaleX", 0f, 1f),
                new GLScoreView.PropHolder("scaleY", 0f, 1f),
                new GLScoreView.PropHolder("alpha", 0f, 1f));
    }

    private void initHeChangPitch() {
        ULog.out("合唱score:" + mSong.score);
        mSong.heChangScore = mSong.score;
        String pitchData = getActivity().getSharedPreferences("hechangpitch", Context.MODE_PRIVATE)
                .getString(mSong.uid, null);
        if (pitchData != null) {
            // The stored value has the form "hasPitch@-SPLITTER-@pitchPath@-SPLITTER-@crypt" and
            // is keyed by the song uid. If nothing is stored, the pitch data is left unchanged.
            String split[] = pitchData.split("@-SPLITTER-@");
            mSong.hasPitch = Boolean.parseBoolean(split[0]);
            mSong.pitchPath = split[1];
            pitchCrypt = Integer.parseInt(split[2]);
            initPitchData();
            ULog.out("合唱对应的练唱图已经下载过了!!!");
        }
    }

    private void initSingerIconUrl() {
        ULog.out("initSingerIconUrl");
        String url = getActivity().getSharedPreferences("hechangicon", Context.MODE_PRIVATE)
                .getString(mSong.uid, "");
        ULog.out("otherpic:" + url);
        // An invite in add-video mode ignores the stored icon URL. Otherwise an icon is loaded
        // only when a non-empty URL is stored for this uid.
        if (isAddVideo && mSong.is_invite) {
            initSingerIcon2();
        } else {
            if (!TextUtils.isEmpty(url)) {
                mSong.singer_pic = url;
                initSingerIcon1();
            }
        }
    }

    private void initSingerIcon1() {
        Glide.with(this).load(mSong.singer_pic).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                otherDrawableHelper = new CircleBitmapHelper(getActivity(), resource,
                        getResources().getColor(R.color.lyric_hechang_blue), 50);
                initSingerIcon2();
            }

            // If loading fails, the launcher icon is used instead, so initSingerIcon2 runs either
            // way.
            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                otherDrawableHelper = new CircleBitmapHelper(getActivity(),
                        getResources().getDrawable(R.drawable.ic_launcher),
                        getResources().getColor(R.color.lyric_hechang_blue), 50);
                initSingerIcon2();
            }
        });
    }


}
