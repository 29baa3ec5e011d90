/*
 * Hosts the song recording screen. Static launch overloads build or take a Song and start this
 * activity, passing the song and an isAddVideo flag as intent extras. The KBanZou overload first
 * checks audio and video access, and it saves the accompaniment record to the download table.
 * onCreate pauses other video playback and marks singing in static state. It then reads the song,
 * logs a session start under a fresh random id and places a RecordMusicFragment into
 * R.id.hot_frag. The back key is routed through whichever fragment currently sits in that
 * container, usually ending in a give-up dialog that announces itself by broadcasts. A screen wake
 * lock is held between onResume and onPause, and onDestroy clears the singing flag and logs the
 * session end.
 */
package com.velvivex.ksing;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.umeng.analytics.MobclickAgent;
import com.velvivex.base.bean.KBanZou;
import com.velvivex.base.storage.db.DBManager;
import com.velvivex.base.storage.db.sheets.BanZouDownloadSheet;
import com.velvivex.base.utils.AudioPlayUtil;
import com.velvivex.base.utils.LogUtil;
import com.velvivex.base.utils.MiuiUtil;
import com.velvivex.ksing.bean.ChangeFaceList;
import com.velvivex.ksing.bean.Song;
import com.velvivex.ksing.fragment.RecordMakeFragment;
import com.velvivex.ksing.fragment.RecordMusicFragment;
import com.velvivex.ksing.fragment.RecordVideoMakeFragment;
import com.velvivex.ksing.utils.CameraUtil;
import com.velvivex.ksing.utils.CommonUtil;

import java.io.File;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class RecordFragmentActivity extends AppCompatActivity {
    /**
     * Also used as the wake lock tag in onResume.
     */
    public static final String TAG = "RecordFragmentActivity";
    private Fragment hf_new;
    public ChangeFaceList.Content.Result.Face.Zip zip;
    /**
     * Read from the "song" intent extra in onCreate; its uid goes into both the sing_begin and
     * sing_end log calls.
     */
    private Song mSong;

    /**
     * Non-null only between onResume and onPause; the null check in onResume keeps the lock from
     * being acquired twice.
     */
    private PowerManager.WakeLock mWakeLock;
    /**
     * Filled as strings by getSampleRateBuf, either from the device audio properties or from the
     * fixed fallbacks there.
     */
    String nativeSampleRate = "";
    String nativeSampleBufSize = "";

    /**
     * Static, so other code can see it: set true at the start of onCreate and false at the start
     * of onDestroy.
     */
    public static boolean isSinging = false;

    /**
     * Reset to -1 on every onCreate.
     */
    public static int progress = -1;

    /**
     * A new random UUID per onCreate, shared by the start and end logs; being static, it holds the
     * id of the most recently created instance.
     */
    public static String sessionId;

    private boolean isAddVideo;//是否是添加视频进入的录制

    /**
     * Parses a fixed JSON song description, then turns off the pitch and original-song flags
     * before launching. A parse failure is only printed, and nothing is launched.
     */
    public static void launch(Activity activity) {
        try {
            String json = "{\"uid\":\"69560780\",\"path\":\"\",\"fullpath\":\"http:\\/\\/bzcdn.songs.example\\/bz\\/acbz\\/f7\\/73\\/76b65cbb12c4ff50.acbz\",\"fileurl\":\"\\/storage\\/emulated\\/0\\/kshare\\/songs\\/69560780\",\"audioFileURL\":\"\",\"videoFileURL\":\"\",\"baseurl\":\"http:\\/\\/bzcdn.songs.example\\/bz\\/acbz\\/f7\\/73\\/76b65cbb12c4ff50.acbz\",\"hash\":\"f1d8a04e-066b-4d22-b8a3-fe88fe8bfe0e\",\"size\":\"3639092\",\"singer\":\"烟把儿乐队\",\"type\":\"mp4\",\"name\":\"纸短情长\",\"singerpic\":\"http:\\/\\/starcdn.songs.example\\/starface\\/6f\\/6f15859344549b64c8e7bc1834c16950_b.jpg\",\"lrcpath\":\"http:\\/\\/bzcdn.songs.example\\/aclrc\\/12\\/1e\\/e0a014bd8a030077.aclrc\",\"status\":0,\"uuid\":\"cd54ae05-09c2-4018-a53d-1686096b13f7\",\"bzid\":\"69560780\",\"fcid\":\"\",\"is_private\":0,\"isVideo\":false,\"isAddedVideo\":false,\"is_invite\":false,\"needweibo\":false,\"needsinaweibo\":false,\"needtencentweibo\":false,\"needtencentqq\":false,\"is_hechang\":false,\"delaytime\":0,\"content\":\"\",\"needweixin\":false,\"needweixinfriends\":false,\"needqqclient\":false,\"lrctype\":1,\"tid\":\"\",\"media\":\"a\",\"maketime\":0,\"is_tip\":true,\"userid\":\"\",\"eigenfile\":\"\",\"local_eigen\":\"\",\"local_score\":\"\",\"jietu_position\":0,\"isUseFace\":\"\",\"cut_start_time\":0,\"cut_end_time\":0,\"crypt\":1,\"save_size\":0,\"hasPitch\":true,\"pitchPath\":\"http:\\/\\/bzcdn.songs.example\\/aclct\\/12\\/1e\\/e0a014bd8a030077.aclct\",\"score\":0,\"totalScore\":0,\"grade\":\"\",\"hassong\":true,\"songsize\":3643921,\"songpath\":\"http:\\/\\/bzcdn.songs.example\\/s\\/acbz\\/f7\\/73\\/4dbf6c0493a72e57.acbz\",\"songlocalpath\":\"\\/storage\\/emulated\\/0\\/kshare\\/songs\\/69560780_original\",\"lastedittime\":1523398816}\n";
            JSONObject jsonObject = new JSONObject(json);
            Song song = (Song) new Song().fromJson(jsonObject);
            song.hasPitch = false;
            song.isHasSong = false;
            startActivity(activity, song, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * When isPauseVideo is true, the same "ijk_videoview_pause" broadcast that onCreate sends is
     * also sent before the activity starts.
     */
    public static void launch(Activity activity, Song song, boolean isPauseVideo, boolean isAddVideo) {
        if (isPauseVideo) {
            activity.sendBroadcast(new Intent("ijk_videoview_pause"));
        }
        startActivity(activity, song, isAddVideo);
    }


    public static void launch(Activity activity, Song song) {
        startActivity(activity, song, false);
    }

    /**
     * Every launch path ends here; onCreate reads "song" with getParcelableExtra, so Song must
     * travel as a Parcelable.
     */
    private static void startActivity(Activity activity, Song song, boolean isAddVideo) {
        Intent intent = new Intent(activity, RecordFragmentActivity.class);
        intent.putExtra("isAddVideo", isAddVideo);
        intent.putExtra("song", song);
        activity.startActivity(intent);
    }

    public static void launch(Activity activity, KBanZou kBanZou) {
        open(activity, kBanZou);
    }

    /**
     * If either audio or video access is missing, the user is sent to the permissions editor and
     * nothing launches. A null kBanZou also launches nothing.
     */
    private static void open(Activity activity, KBanZou kBanZou) {
        boolean isOpenAudio = CameraUtil.openAudioAccess(activity);
        boolean isOpenVideo = CameraUtil.openVideoAccess(activity);
        if (!isOpenAudio || !isOpenVideo) {
            MiuiUtil.jumpToPermissionsEditorActivityWithDialog(activity);
            return;
        }
        Song song;
        if (kBanZou != null) {

            song = new Song();
            song.uid = kBanZou.getMid();
            song.bzid = kBanZou.getMid();
            song.singer = kBanZou.getSinger();
            song.name = kBanZou.getName();
            song.haslyric = kBanZou.getHaslrcBool();
            song.lyric_path = kBanZou.getLrcpathWithCacheParam();
            song.lrcType = kBanZou.getLrctype();
            // Pitch and original-song availability are int flags; only the value 1 counts as true.
            song.hasPitch = kBanZou.getHaslct() == 1;

            song.pitchPath = kBanZou.getLctpathWithCacheParam();

            song.songPath = kBanZou.getSongpathWithCacheParam();
            song.isHasSong = kBanZou.getHassong() == 1;
            song.baseURL = kBanZou.getPathWithCacheParam();
            File localFile = kBanZou.getOriginLocalFile(activity);
            File banzouFile = kBanZou.getBanZouLocalFile(activity);

            // Local paths are filled only when the files already exist on disk, so an undownloaded
            // accompaniment keeps the Song defaults.
            if (banzouFile != null && banzouFile.exists()) {
                song.fileURL = banzouFile.getAbsolutePath();
            }
            if (localFile != null && localFile.exists()) {
                song.songLocalPath = localFile.getAbsolutePath();
            }
            song.singer_pic = kBanZou.getSingerpic();
            // The record is stamped with the current time and written with insertOrReplace. Any
            // failure here is only logged and does not stop the launch.
            try {
                BanZouDownloadSheet downloadSheet = kBanZou.toBanZouDownloadSheet();
                downloadSheet.setCreateAt(System.currentTimeMillis());
                DBManager.get().getBanZouDownloadSheetDao().insertOrReplace(downloadSheet);//保存至db
            } catch (Exception e) {
                LogUtil.exception(e);
            }
            startActivity(activity, song, false);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Sent before super.onCreate so other video players can pause before this screen takes
        // over audio.
        sendBroadcast(new Intent("ijk_videoview_pause"));//暂停正在播放的视频
        isSinging = true;

        AudioPlayUtil.sendControlExtra(this, 4);
        progress = -1;
        KShareApplication.getInstance().isInitData = true;
        // The window feature and fullscreen flags are set before setContentView, because
        // requestWindowFeature fails once content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_hot);

        mSong = getIntent().getParcelableExtra("song");
        // Any exception while logging, including from a missing song, is caught so the screen
        // still opens.
        try {
            sessionId = UUID.randomUUID().toString();
            LogUtil.sendPlayLogToServer("sing_begin", mSong.uid, 0, sessionId);
        } catch (Exception e) {
            LogUtil.exception(e);
        }

        System.gc();

        // Paired with unregisterPhoneStatReceiver in onDestroy.
        registerPhoneStatReceiver();
        // Must run after mSong is read, because the fragment is constructed with it.
        initDateFromIntent();
        //检测Sd卡
        if (CommonUtil.getSDCardStatus() != 1) {
            // Any SD card status other than 1 shows this warning, but the recording flow still
            // continues.
            AlertDialog alertDialog = new AlertDialog.Builder(this).setTitle("警告").setMessage("您没有插入SD卡或者SD卡存储空间不足，录的歌曲将无法保存，为了不影响您正常使用，请插入SD卡或者清理SD卡！").create();
            alertDialog.show();
        }

        try {
            // On two specific device brands, music volume above half of the maximum is lowered to
            // max / 2 with integer division. For example, max 15 and current 12 becomes 7.
            if (!TextUtils.isEmpty(Build.BRAND) && (Build.BRAND.equalsIgnoreCase("huawei") || Build.BRAND.equalsIgnoreCase("honor"))) {
                AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
                int cur = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                if (cur > max / 2) {
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, max / 2, AudioManager.FLAG_PLAY_SOUND);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void initDateFromIntent() {
        // Defaults to false when the extra is absent, as it is for launches that don't set it.
        boolean isAddVideo = getIntent().getBooleanExtra("isAddVideo", false);
        getSampleRateBuf();
        RecordMusicFragment frag = new RecordMusicFragment(mSong);
        frag.isAddVideo = isAddVideo;

        FragmentManager fragmentManager = getSupportFragmentManager();

        FragmentTransaction transaction = fragmentManager
                .beginTransaction();
        // executePendingTransactions runs the replace at once, so the fragment is attached before
        // onCreate continues. commitAllowingStateLoss avoids an exception if state was already
        // saved.
        transaction.replace(R.id.hot_frag, frag);
        transaction.commitAllowingStateLoss();
        fragmentManager.executePendingTransactions();
    }

    private boolean getSampleRateBuf() {
        AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);
        // On API levels above 17, the device output properties are queried and true is returned.
        // If the query throws, 24000/1024 is used; older levels use 44100/1024. Both fallback
        // cases return false.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                nativeSampleRate = am.getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE);
                nativeSampleBufSize = am.getProperty(AudioManager.PROPERTY_OUTPUT_FRAMES_PER_BUFFER);
                return true;
            } catch (Exception e) {
                nativeSampleRate = "24000";
                nativeSampleBufSize = "1024";
            }
        } else {
            nativeSampleRate = "44100";
            nativeSampleBufSize = "1024";
        }
        return false;
    }

    /**
     * Broadcast actions sent by giveUprecord when its dialog is shown, confirmed or cancelled.
     */
    public static final String GIVE_UP_SHOW = "record_give_up_show";
    public static final String GIVE_UP_OK = "record_give_up_ok";
    public static final String GIVE_UP_CANNEL = "record_give_up_cannel";

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key handling depends on which fragment currently occupies the recording container.
        Fragment frag = getSupportFragmentManager().findFragmentById(R.id.hot_frag);
        // For the singing fragment, back either hides the visible star content or opens the
        // give-up dialog. Home stops and finishes only when playback is under 1000 ms. Both keys
        // are consumed either way.
        if (frag instanceof RecordMusicFragment) {
            RecordMusicFragment mRecordMusicFragment = (RecordMusicFragment) frag;
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (mRecordMusicFragment != null && mRecordMusicFragment.isVisibleStarContent()) {
                    // 如果可见收藏界面，就隐藏
                    FragmentManager fm = getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fm.beginTransaction();
                    // The transaction is handed to the fragment, which decides how it is
                    // committed.
                    mRecordMusicFragment.hideFragments(fragmentTransaction);
                } else {

                    RecordFragmentActivity.giveUprecord(RecordFragmentActivity.this);

                }
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_HOME) {
                if (mRecordMusicFragment != null && mRecordMusicFragment.mSongStudio != null
                        && mRecordMusicFragment.mSongStudio.getCurrentPlaybackTime() < 1000) {
                    mRecordMusicFragment.stopRecord();
                    finish();
                }
                return true;
            }

        }
        // For other fragments, back first closes an open line-score view on either make fragment;
        // otherwise it asks whether to give up. Home is always consumed, and only other keys reach
        // super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (frag instanceof RecordMakeFragment && ((RecordMakeFragment) frag).isLineScoreShowing()) {
                ((RecordMakeFragment) frag).hideLineScore();
                return true;
            }
            if (frag instanceof RecordMakeFragment) {
                RecordMakeFragment mRecordMakeFragment = (RecordMakeFragment) frag;
                if (mRecordMakeFragment.isLineScoreShowing()) {
                    mRecordMakeFragment.hideLineScore();
                    return true;
                }
            }
            if (frag instanceof RecordVideoMakeFragment) {
                RecordVideoMakeFragment recordVideoMakeFragment = (RecordVideoMakeFragment) frag;
                if (recordVideoMakeFragment.isLineScoreShowing()) {
                    recordVideoMakeFragment.hideLineScore();
                    return true;
                }
            }

            RecordFragmentActivity.giveUprecord(RecordFragmentActivity.this);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    public static void giveUprecord(final Activity activity) {
        giveUprecord(activity, "您确定要放弃录制的歌曲并退出吗?", null);
    }

    /**
     * A null or empty msg falls back to the default question. The dialog cannot be cancelled, so
     * the user must pick a button. Confirm broadcasts GIVE_UP_OK, finishes the activity, then runs
     * success if given; cancel broadcasts GIVE_UP_CANNEL.
     */
    public static void giveUprecord(final Activity activity, String msg, final Runnable success) {
        msg = TextUtils.isEmpty(msg) ? "您确定要放弃录制的歌曲并退出吗?" : msg;
        new AlertDialog.Builder(activity).setCancelable(false)
                .setTitle("退出").setMessage(msg)
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        RecordFragmentActivity.sendBroadcast(activity, GIVE_UP_OK);
                        activity.finish();
                        if (success != null) {
                            success.run();
                        }

                    }

                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                RecordFragmentActivity.sendBroadcast(activity, GIVE_UP_CANNEL);
            }
        }).create().show();
        // Sent right after show, so listeners learn the dialog is up before any choice is made.
        RecordFragmentActivity.sendBroadcast(activity, GIVE_UP_SHOW);
    }

    /**
     * Sends any action string as a plain broadcast, despite the parameter name.
     */
    public static void sendBroadcast(Activity activity, String give_up_ok) {
        activity.sendBroadcast(new Intent(give_up_ok));
    }

    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // 获取wakeLock,保持cpu一直运行
        if (mWakeLock == null) {
            PowerManager mPowerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            mWakeLock = mPowerManager.newWakeLock(
                    PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                            | PowerManager.ON_AFTER_RELEASE, TAG);
            mWakeLock.acquire();
        }
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // 释放wakeLock
        if (mWakeLock != null) {
            mWakeLock.release();
            mWakeLock = null;
        }
    }

    public void onStop() {
        super.onStop();
    }

    public void onDestroy() {
        isSinging = false;
        super.onDestroy();
        unregisterPhoneStatReceiver();
        try {
            // Skips the end log if no session id was ever set.
            if (!TextUtils.isEmpty(sessionId)) {
                LogUtil.sendPlayLogToServer("sing_end", mSong.uid, 0, sessionId);
            }
        } catch (Exception e) {
            LogUtil.exception(e);
        }
        System.gc();
    }

    private PhoneStatReceiver mPhoneStatReceiver;

    /**
     * On each phone-state broadcast, it queries the current call state from the telephony service.
     */
    public class PhoneStatReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            telephonyManager.getCallState();
        }

    }

    public void registerPhoneStatReceiver() {
        mPhoneStatReceiver = new PhoneStatReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.PHONE_STATE");
        // Priority only affects ordering for ordered broadcasts; Integer.MAX_VALUE puts this
        // receiver first among them.
        filter.setPriority(Integer.MAX_VALUE);
        registerReceiver(mPhoneStatReceiver, filter);
    }


    public void unregisterPhoneStatReceiver() {
        // The null guard makes a second call a no-op, since unregisterReceiver throws for a
        // receiver that is not registered.
        if (mPhoneStatReceiver != null) {
            unregisterReceiver(mPhoneStatReceiver);
            mPhoneStatReceiver = null;
        }
    }


}
