package com.velvivex.ksing.fragment;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.velvivex.base.net.NetClient;
import com.velvivex.base.net.UrlManager;
import com.velvivex.base.net.resp.BaseResp;
import com.velvivex.base.utils.LogUtil;
import com.velvivex.base.utils.ToastUtil;
import com.velvivex.ksing.R;
import com.velvivex.ksing.RecordFragmentActivity;
import com.velvivex.ksing.bean.ChangeFaceList;
import com.velvivex.ksing.bean.Song;
import com.velvivex.ksing.changeface.ChangeFaceCacheSelect;
import com.velvivex.ksing.changeface.StarAssortmentFragment;
import com.velvivex.ksing.dialog.ProgressLoadingDialog;
import com.velvivex.ksing.filter.FilterUtil;
import com.velvivex.ksing.lyric.LyricRender;
import com.velvivex.ksing.utils.CommonUtil;
import com.velvivex.ksing.utils.DisplayUtils;
import com.velvivex.ksing.utils.FileUtils;
import com.velvivex.ksing.utils.PreferencesUtils;
import com.velvivex.ksing.utils.SharedPreferencesUtil;
import com.velvivex.ksing.utils.ULog;
import com.velvivex.ksing.view.GLScoreView;
import com.velvivex.ksing.view.NoPreloadViewPager;
import com.velvivex.songstudio.SongStudio;

import java.io.File;
import java.util.ArrayList;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Recording screen that drives SongStudio for audio or video takes, with score and lyric views,
 * filter and skin-smoothing buttons, and a change-face picker.
 */
public class RecordMusicFragment extends Fragment implements View.OnClickListener, LyricRender.SeekToCallback, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    public SongStudio mSongStudio;
    private Song mSong;
    private Song mChangeFaceSong;

    public boolean isFinish;
    private Handler mHandler;

    private RecordSongStatus mRecordSongStatus;

    private FilterUtil.FilterClass lastfilter;
    private ArrayList<FilterUtil.FilterClass> filterList;
    private int i;
    private View buttom_btn_dayan, buttom_btn_shoulian, buttom_btn_nenfu, buttom_btn_filter, gaoji, newfu5;
    private View record_horizontal_scrollview;
    @BindView(2131427651)
    public View record_ing_bottom;
    @BindView(2131427697)
    public GLScoreView mScoreView;
    GLScoreView.AnimatorHelper twoLineLyricAnimHelper;
    private ViewGroup container;
    private ProgressLoadingDialog dialog;
    private FragmentManager fragmentManager;
    private StarAssortmentFragment mStarAssortmentFragment;
    protected CompositeSubscription mSubscriptions;
    protected boolean isClickRecord;
    private boolean isLoop;
    private boolean show;
    private int newfuNum;
    private boolean skipPause;
    private HorizontalScrollView mHorizontalScrollView;
    private LinearLayout ll_change_face_buttons;
    private NoPreloadViewPager change_face_pager;
    private View change_face_parent;
    public boolean isAddVideo;

    /**
     * Puts the filter top bar back and hides the advanced-settings panel. Every bottom-button
     * switch goes through this first.
     */
    private void setGoneAdcancedSetting() {
        container.findViewById(R.id.rl_filter_top).setVisibility(View.VISIBLE);
        container.findViewById(R.id.rl_advanced_setting).setVisibility(View.GONE);
    }

    /**
     * Toggles the change-face panel. Opening it makes the recording bottom bar INVISIBLE, so the
     * bar keeps its layout space. Closing it does not restore the bar.
     */
    private void showOrDismissChangeFaceView() {
        record_horizontal_scrollview.setVisibility(View.GONE);
        if (change_face_parent.getVisibility() == View.GONE) {
            change_face_parent.setVisibility(View.VISIBLE);
            record_ing_bottom.setVisibility(View.INVISIBLE);
            return;
        }
        change_face_parent.setVisibility(View.GONE);
    }

    private void initViewChangeFace() {
        ll_change_face_buttons = (LinearLayout) container.findViewById(R.id.ll_change_face_buttons);
        mHorizontalScrollView = (HorizontalScrollView) container.findViewById(R.id.hsc_change_face_buttons);
        mHorizontalScrollView.setSmoothScrollingEnabled(true);
        change_face_pager = (NoPreloadViewPager) container.findViewById(R.id.change_face_pager);
    }

    private ChangeFaceList changeFaceList_star;
    private ChangeFaceCacheSelect mChangefaceCacheSelect;
    private ChangeFaceCacheSelect zipsSelectList;

    private void initDataChangeFace() {
        if (getActivity() != null && getActivity().isFinishing()) {
            return;
        }
    }

    /**
     * Builds the change-face tab buttons and marks which zips are already on disk. Returns without
     * change if the activity is gone or finishing, or if result is null.
     */
    private void disposeDataChangeFace(final ChangeFaceList.Content.Result result) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (result == null) {
            return;
        }
        int size = result.faces.size();
        zipsSelectList = (ChangeFaceCacheSelect)SharedPreferencesUtil.getObjectFromFile(getActivity(), "chage_face_select_zip_list");
        if (zipsSelectList == null) {
            zipsSelectList = new ChangeFaceCacheSelect();
        }
        // Clears isSelect on every cached zip, so the "常用" tab lists them with none highlighted.
        for (int i = 0; i < zipsSelectList.mList_select_zips.size(); i++) {
            zipsSelectList.mList_select_zips.get(i).isSelect = false;
        }
        // The "常用" group goes in front only if it is not already first. This keeps repeat calls
        // from adding it twice. Each index after it moves up by one. For example, 4 faces with
        // starfacepos 2 become 5 faces with starfacepos 3.
        if (size != 0) {
            if (!"常用".equals(result.faces.get(0).title)) {
                ChangeFaceList.Content.Result.Face score = new ChangeFaceList.Content.Result.Face();
                score.title = "常用";
                score.icon = "http://mediacdn.example/Uploads/starimg/recent.png";
                score.icon_c = "http://mediacdn.example/Uploads/starimg/recent_c.png";
                score.zips = zipsSelectList.mList_select_zips;

                result.faces.add(0, score);
                result.starfacepos += 1;
                size += 1;
            }
        }
        ll_change_face_buttons.removeAllViews();
        for (int i = 0; i < size; i++) {
            ImageView v = new ImageView(getActivity());
            // Tab 1 starts as the current page, so only its button gets the highlighted icon_c
            // image.
            if (i == 1) {
                Glide.with(getActivity()).load(result.faces.get(i).icon_c).into(v);
                change_face_pager.setCurrentItem(1);
            } else {
                Glide.with(getActivity()).load(result.faces.get(i).icon).into(v);
            }

            RelativeLayout relativeLayout = new RelativeLayout(getActivity());
            relativeLayout.addView(v);
            ll_change_face_buttons.addView(relativeLayout);

            // The layout params are read after addView because the parent gives the view its
            // params when it is added. Each tab is one fifth of the display width, so five tabs
            // fill the strip.
            ViewGroup.LayoutParams layoutParams1 = relativeLayout.getLayoutParams();
            layoutParams1.height = DisplayUtils.dip2px(getActivity(), 49.0F);
            layoutParams1.width = DisplayUtils.getDisplayWidth(getActivity()) / 5;

            // This cast holds because v was just added to a RelativeLayout.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) v.getLayoutParams();
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            layoutParams.height = DisplayUtils.dip2px(getActivity(), 30.0F);
            layoutParams.width = DisplayUtils.dip2px(getActivity(), 30.0F);
            // The listener needs a final copy of the loop index.
            final int j = i;

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    change_face_pager.setCurrentItem(j);
                }
            });
        }

        // On a star-face result, the cached selections are unmarked and put in front of the star
        // tab's zips. The size check keeps a starfacepos past the end from being read.
        if (result.withstarface == 1) {
            if (mChangefaceCacheSelect != null && mChangefaceCacheSelect.mList_select_zips.size() > 0) {
                for (int i = 0; i < mChangefaceCacheSelect.mList_select_zips.size(); i++) {
                    mChangefaceCacheSelect.mList_select_zips.get(i).isSelect = false;
                }
                if (result.faces.size() > result.starfacepos) {
                    result.faces.get(result.starfacepos).zips.addAll(0, mChangefaceCacheSelect.mList_select_zips);
                }
            }
        }

        // Icon priority for the change-face button: first the zip the activity holds, then the
        // song's recommended face, then the default drawable.
        if (((RecordFragmentActivity) getActivity()).zip != null) {
            Glide.with(getActivity()).load(((RecordFragmentActivity) getActivity()).zip.icon).into((ImageView) container.findViewById(R.id.record_btn_changeface));
        } else {
            if (mChangeFaceSong != null && !TextUtils.isEmpty(mChangeFaceSong.recommend_face.icon)) {
                Glide.with(getActivity()).load(mChangeFaceSong.recommend_face.icon).into((ImageView) container.findViewById(R.id.record_btn_changeface));
            } else {
                ((ImageView) container.findViewById(R.id.record_btn_changeface)).setImageResource(R.drawable.luzhi_change_face_icon);
            }
        }

        ULog.d("testChangeFaceDisponse", "  开始处理数据");
        // The MD5 checks read files, so this runs off the main thread. Message 6000 tells the UI
        // that statuses are ready. It is sent only while the activity is live and the fragment is
        // not finished.
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < result.faces.size(); i++) {
                    // Zips are added at index 0, so the last one added ends up first. The star tab
                    // ends up in this order: restore (type 2), cancel (type 1), recommended face,
                    // then the rest. Every other tab starts with cancel.
                    if (result.withstarface == 1 && i == result.starfacepos) {
                        if (mChangeFaceSong != null && !TextUtils.isEmpty(mChangeFaceSong.recommend_face.icon)) {
                            result.faces.get(i).zips.add(0, mChangeFaceSong.recommend_face);
                        }
                        ChangeFaceList.Content.Result.Face.Zip cancelzip = new ChangeFaceList.Content.Result.Face.Zip();
                        cancelzip.type = 1;
                        ChangeFaceList.Content.Result.Face.Zip restorezin = new ChangeFaceList.Content.Result.Face.Zip();
                        restorezin.type = 2;
                        result.faces.get(i).zips.add(0, cancelzip);
                        result.faces.get(i).zips.add(0, restorezin);
                    } else {
                        ChangeFaceList.Content.Result.Face.Zip cancelzip = new ChangeFaceList.Content.Result.Face.Zip();
                        cancelzip.type = 1;
                        result.faces.get(i).zips.add(0, cancelzip);
                    }
                    // A zip counts as downloaded only when the local file exists and its MD5 matches
                    for (int index = 0; index < result.faces.get(i).zips.size(); index++) {
                        String zipName = CommonUtil.getChangeFaceDir() + "star/" + result.faces.get(i).zips.get(index).id + ".zip";
                        if (fileIsExists(zipName) && result.faces.get(i).zips.get(index).md5.equals(FileUtils.getFileMD5(zipName))) {
                            // Status 2 means a usable local zip. Status 0 means it still has to be
                            // fetched.
                            result.faces.get(i).zips.get(index).status = 2;
                        } else {
                            result.faces.get(i).zips.get(index).status = 0;
                        }
                    }
                }
                ULog.d("testChangeFaceDisponse", "数据处理完成");
                if (getActivity() != null && !getActivity().isFinishing() && !isFinish) {
                    mHandler.sendEmptyMessage(6000);
                }
            }
        }).start();
    }

    /**
     * Only ref 10 is handled. The star fragment is created on first use, and after that it is only
     * shown. Creating it requires changeFaceList_star to be loaded.
     */
    private void loadFragment(int ref) {
        if (ref == 10) {
            final FragmentTransaction transaction = fragmentManager.beginTransaction();
            hideFragments(transaction);
            container.findViewById(R.id.switch_star_content).setVisibility(View.VISIBLE);
            if (mStarAssortmentFragment == null) {
                mStarAssortmentFragment = StarAssortmentFragment.newInstance(changeFaceList_star.content.result.faces);
                transaction.add(R.id.switch_star_content, mStarAssortmentFragment);
            } else {
                transaction.show(mStarAssortmentFragment);
            }
            mStarAssortmentFragment.setOnStarAssortmentListener(new StarAssortmentFragment.OnStarAssortmentListener() {
                @Override
                public void onFinish() {
                    hideFragments(transaction);
                }

                @Override
                public void onSelectStar(ChangeFaceList.Content.Result.Face.Zip zip) {
                }
            });
            transaction.commit();
        }
    }

    /**
     * Does nothing until the star fragment exists. The caller commits the transaction.
     */
    public void hideFragments(FragmentTransaction transaction) {
        if (mStarAssortmentFragment != null) {
            container.findViewById(R.id.switch_star_content).setVisibility(View.GONE);
            transaction.hide(mStarAssortmentFragment);
        }
    }

    public boolean isVisibleStarContent() {
        return container.findViewById(R.id.switch_star_content).getVisibility() == View.VISIBLE;
    }

    /**
     * Any exception while checking, such as a security error, counts as "not there".
     */
    public boolean fileIsExists(String strFile) {
        try {
            File f = new File(strFile);
            if (!f.exists()) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Tapping the button that is already selected only resets the panels. Otherwise the other
     * buttons are cleared so exactly one stays selected.
     */
    private void setButtomBtn(View v, int i) {
        setGoneAdcancedSetting();
        gaoji.setVisibility(View.GONE);
        newfu5.setVisibility(View.VISIBLE);
        if (!v.isSelected()) {
            buttom_btn_filter.setSelected(false);
            buttom_btn_nenfu.setSelected(false);
            buttom_btn_dayan.setSelected(false);
            buttom_btn_shoulian.setSelected(false);
            gaoji.setSelected(false);
            v.setSelected(true);
            setNumBtn(i);
        }
    }

    /**
     * The filter button shows the filter strip and stops there. Every other button shows the level
     * strip.
     */
    private void setNumBtn(int i) {
        if (buttom_btn_filter.isSelected()) {
            ((TextView) container.findViewById(R.id.buttom_btn_title)).setText("滤镜");
            container.findViewById(R.id.record_horizontal_scrollview).setVisibility(View.VISIBLE);
            container.findViewById(R.id.newfu_scrollview).setVisibility(View.GONE);
            return;
        }
        container.findViewById(R.id.record_horizontal_scrollview).setVisibility(View.GONE);
        container.findViewById(R.id.newfu_scrollview).setVisibility(View.VISIBLE);

        // The skin-smoothing level is stored and applied right away.
        if (buttom_btn_nenfu.isSelected()) {
            ((TextView) container.findViewById(R.id.buttom_btn_title)).setText("嫩肤");
            newfuNum = i;
            changeBeautiful(newfuNum);
        }

        LinearLayout newfu_layout = ((LinearLayout) container.findViewById(R.id.newfu_layout));

        // Highlights the child at index i. If i is outside the child range, nothing is
        // highlighted.
        for (int j = 0; j < newfu_layout.getChildCount(); j++) {
            if (j == i) {
                newfu_layout.getChildAt(j).setSelected(true);
            } else {
                newfu_layout.getChildAt(j).setSelected(false);
            }
        }
    }

    /**
     * indexOf gives -1 when lastfilter is null or not in the list, and -1 is what gets saved.
     */
    private void saveRecordFilter() {
        if (filterList != null) {
            PreferencesUtils.savePrefInt(getActivity(), "filter_id", filterList.indexOf(lastfilter));
        }
    }


    /**
     * Shows the "准备回放" loading dialog only when attached to an activity. Video takes stop with
     * stopLocal(false). Audio takes stop the karaoke stream first, then the studio.
     */
    public void stopRecord() {
        ULog.d("RecordMusicFragment", "stopRecord");
        isLoop = false;

        if (getActivity() != null) {
            if (mScoreView != null) {
                mScoreView.surfaceGone();
            }
            dialog = new ProgressLoadingDialog(getActivity(), "准备回放...");
            dialog.show();
        }

        if (mSongStudio != null) {
            if (mRecordSongStatus.isVideo()) {
                mSongStudio.stopLocal(false);
            } else {
                mSongStudio.stopVivoKaraoke();
                mSongStudio.stop();
            }
        }
    }

    /**
     * Saving goes through the same handleMessage path as message 3008.
     */
    private void saveRecord() {
        ULog.d("RecordMusicFragment", "saveRecord");
        handleMessage(3008);
    }

    private void showReRecordDialog() {
        String message;
        if (this.isAddVideo) {
            message = getString(R.string.rerecord_alert_info_addvideo);
        } else {
            message = getString(R.string.rerecord_alert_info);
        }

        // The dialog cannot be cancelled, so the user must pick re-record or cancel. Cancel
        // resumes the paused take.
        new AlertDialog.Builder(getActivity())
                .setCancelable(false)
                .setTitle(message)
                .setPositiveButton("重录", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        trySendSingTimeLog();

                        dismissJumpFooter();
                        isClickRecord = true;
                        // Video re-records use startRecord(3) and audio uses startRecord(0). For
                        // audio, skipPause is set for one second from the restart and then
                        // cleared.
                        if (mRecordSongStatus.isVideo()) {
                            startRecord(3);
                        } else {
                            skipPause = true;
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    skipPause = false;
                                }
                            }, 1000);
                            startRecord(0);
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        resumeRecord();
                    }
                })
                .create()
                .show();
        // The take is paused after the dialog is shown and stays paused until one of the buttons
        // is pressed.
        pauseRecord(false);
    }

    /**
     * Needs a song with a uid. A menu id not listed here, or a key with no URL, sends nothing.
     */
    public void sendFeedBackToServer(int id) {
        if (mSong != null && !TextUtils.isEmpty(mSong.uid)) {
            String feedBackUrl = null;
            if (id == R.id.menu_feedback_lyric_not_in_order) {
                feedBackUrl = UrlManager.get().getUrlByKey("feedback_banzou_bzunalign");
            } else if (id == R.id.menu_feedback_lyric_low) {
                feedBackUrl = UrlManager.get().getUrlByKey("feedback_banzou_lowquality");
            } else if (id == R.id.menu_feedback_lyric_error) {
                feedBackUrl = UrlManager.get().getUrlByKey("feedback_lyrc_error");
            } else if (id == R.id.menu_feedback_lyric_error_beat) {
                feedBackUrl = UrlManager.get().getUrlByKey("feedback_lyrc_unalign");
            } else if (id == R.id.menu_feedback_lyric_error_other) {
                feedBackUrl = UrlManager.get().getUrlByKey("feedback_banzou_other");
            }

            if (TextUtils.isEmpty(feedBackUrl)) {
                return;
            }

            // The request runs on a new thread and results come back on the main thread. Adding it
            // to mSubscriptions lets it be dropped with the others.
            Subscription subscription = NetClient.getApi().feedback(feedBackUrl, mSong.uid)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.newThread())
                    .subscribe(new Subscriber<BaseResp>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Toasts are shown only while the activity is still live.
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                if (e != null) {
                                    ToastUtil.toast(getActivity(), "网络访问错误");
                                    LogUtil.exception(e);
                                }
                            }
                        }

                        @Override
                        public void onNext(BaseResp baseResp) {
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                if (baseResp.isSuccess(getActivity())) {
                                    ToastUtil.toast(getActivity(), "反馈成功");
                                }
                            }
                        }
                    });

            mSubscriptions.add(subscription);
        }
    }

    /**
     * Restarts recording from the skipped-to section. The view changes are posted, so they run
     * after jumpHeader(false) and on the handler's thread.
     */
    private void setJieGe() {
        jumpHeader(false);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                // In slice mode the pitch score view is hidden and the title is shown. The full
                // song shows the score recorder instead. Video takes also move the two-line
                // lyrics, to the center or the top.
                if (isSlice()) {
                    if (mSong.hasPitch) {
                        mScoreView.hide();
                        showTitle();
                    }
                    if (mRecordSongStatus.isVideo()) {
                        showTwoLineLyricScrollViewCenter();
                        // Alpha goes from 0 to 1, so the moved lyrics fade in.
                        twoLineLyricAnimHelper.updateProp(new GLScoreView.PropHolder("alpha", 0.0F, 1.0F));
                    }
                } else {
                    if (mSong.hasPitch) {
                        mScoreView.show();
                        showScoreRecorder();
                    }
                    if (mRecordSongStatus.isVideo()) {
                        showTwoLineLyricVideoTop();
                        twoLineLyricAnimHelper.updateProp(new GLScoreView.PropHolder("alpha", 0.0F, 1.0F));
                    }
                }
            }
        });
        closeInterceptSongView();
        // The same one-second skipPause window as a re-record, set just before startRecord(0).
        skipPause = true;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                skipPause = false;
            }
        }, 1000);
        startRecord(0);
    }
}
