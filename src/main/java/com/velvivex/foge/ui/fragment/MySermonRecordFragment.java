/*
 * Lists recorded sermons from the database, dropping rows whose media file no longer exists, and
 * lets the user preview, publish or delete each one. Tapping an item moves the preview controls to
 * that row's views and pauses the shared AudioPlayer and, by broadcast, video playback. It then
 * plays the file with a LocalAudioPlayer built in onActivityCreated, whose listener drives the
 * play button, time labels and seek bar of the row last chosen. currentPlayingSermon marks the row
 * being previewed, and clearCurrentPlay stops playback and resets it on pause or when the fragment
 * becomes invisible. The list reloads on each resume, and the player is released in onDestroy.
 */
package com.velvivex.foge.ui.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.velvivex.base.storage.db.DBManager;
import com.velvivex.base.storage.db.greendao.MySermonSheetDao;
import com.velvivex.base.storage.db.sheets.MySermonSheet;
import com.velvivex.base.utils.DisplayUtil;
import com.velvivex.base.utils.LogUtil;
import com.velvivex.base.utils.SystemUtil;
import com.velvivex.base.utils.TimeUtil;
import com.velvivex.base.utils.ToastUtil;
import com.velvivex.foge.R;
import com.velvivex.foge.service.AudioPlayer;
import com.velvivex.foge.service.LocalAudioPlayer;
import com.velvivex.foge.ui.SermonRecordEditActivity;
import com.velvivex.foge.ui.adapter.MySermonRecyclerAdapter;
import com.velvivex.foge.ui.view.MultiStateView;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 我录制的讲经
 */

public class MySermonRecordFragment extends BaseFragment {

    @BindView(R.id.main_rv)
    RecyclerView mainRv;

    private MySermonRecyclerAdapter mySongRecyclerAdapter;
    /**
     * Given to the adapter at creation and refilled in place by loadMySongSheet; clearCurrentPlay
     * resets each row's isPreviewing flag through it.
     */
    private List<MySermonSheet> mySongSheets = new ArrayList<>();
    @BindView(R.id.mult_state_view)
    MultiStateView multiStateView;

    //当前播放View
    private View previewParentLL;
    /**
     * These preview fields point at views inside the row last tapped and are reassigned on each
     * tap; the player listener writes to them, and they are set before play is called.
     */
    private TextView previewCurrentTv;
    private ImageView previewStatusIv;
    private TextView previewDurationTv;
    private SeekBar previewSeekBar;
    private LocalAudioPlayer localAudioPlayer;
    /**
     * Row currently previewed, or null when nothing is playing; a tap on this same row is ignored,
     * and onAudioComplete replays its media, so a preview loops until cleared.
     */
    private MySermonSheet currentPlayingSermon;

    public static MySermonRecordFragment newInstance() {
        Bundle args = new Bundle();
        MySermonRecordFragment fragment = new MySermonRecordFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getContentView() {
        return R.layout.fragment_my_sermon_record;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mySongRecyclerAdapter = new MySermonRecyclerAdapter(mySongSheets);

        mainRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        mainRv.setAdapter(mySongRecyclerAdapter);

        mySongRecyclerAdapter.setOnClickListener(new MySermonRecyclerAdapter.OnClickListener() {
            @Override
            public void onClick(MySermonSheet mySermonSheet, View itemParentView, View preview) {
                //播放、停止
                if(currentPlayingSermon != null && currentPlayingSermon.getId().equals(mySermonSheet.getId())) {
                    // Tapping the row already being previewed returns without restarting; rows are
                    // compared by id, so a reloaded copy of the same row also matches.
                    return;
                }
                //解绑之前的所有实例
                if(previewSeekBar != null) {
                    // Listeners are taken off the previous row's controls so they stop driving the
                    // player once the preview moves to another row.
                    previewSeekBar.setOnSeekBarChangeListener(null);
                }
                if(previewStatusIv != null) {
                    previewStatusIv.setOnClickListener(null);
                }
                //切换到其余的Item
                previewParentLL = itemParentView;
                previewCurrentTv = itemParentView.findViewById(R.id.item_preview_current_tv);
                previewStatusIv = itemParentView.findViewById(R.id.item_preview_play_iv);
                previewDurationTv = itemParentView.findViewById(R.id.item_preview_duration_tv);
                previewSeekBar = itemParentView.findViewById(R.id.item_preview_seekbar);

                int height[] = new int[2];
                // height receives the x and y screen position of preview; index 1, the top edge,
                // is used below.
                preview.getLocationOnScreen(height);
                int item_list_control_layout = DisplayUtil.dp2px(getActivity(), 158);
                int bottom = height[1]+ item_list_control_layout;
                int screenHeight = DisplayUtil.getScreenHeight(getActivity());
                // If the 158 dp control area below preview would run past the screen bottom, the
                // list scrolls up by that amount. E.g. top at 1800 px, 158 dp = 474 px at density
                // 3, bottom 2274; on a 2200 px screen it scrolls 474 px.
                if(bottom > screenHeight) {
                    mainRv.scrollBy(0 , item_list_control_layout);
                }
                LogUtil.d(bottom + " ==== " + screenHeight);

                previewStatusIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //播放、停止
                        if(localAudioPlayer != null) {
                            // The selected state chooses pause or start; onAudioStart sets it and
                            // onAudioPause clears it.
                            if(previewStatusIv.isSelected()) {
                                localAudioPlayer.pause();
                            } else {
                                if(getActivity() != null) {
                                    // Before resuming, other audio and any video view listening
                                    // for this broadcast are paused so only the preview sounds.
                                    AudioPlayer.getInstance().pause();
                                    getActivity().sendBroadcast(new Intent("ijk_videoview_pause"));
                                }

                                localAudioPlayer.start();
                            }
                        }
                    }
                });

                previewSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        if(localAudioPlayer != null) {
                            // Progress is on the 0–100 scale written in onAudioProgerss and is
                            // passed to seekTo unchanged.
                            localAudioPlayer.seekTo(seekBar.getProgress());
                        }
                    }
                });

                // The same pausing as in the play button, done before the new file starts.
                if(getActivity() != null) {
                    AudioPlayer.getInstance().pause();
                    getActivity().sendBroadcast(new Intent("ijk_videoview_pause"));
                }

                //开始播放
                localAudioPlayer.play(mySermonSheet.getMediaPath());
                // Set after play so that later taps on this row are ignored and onAudioComplete
                // knows what to replay.
                currentPlayingSermon = mySermonSheet;
            }

            @Override
            public void onUpload(MySermonSheet mySermonRecordSheet) {
                // Without a reachable network the publish tap is ignored.
                if(!SystemUtil.isNetworkReachable(getActivity(), false))
                    return;

                if(mySermonRecordSheet != null) {
                    // A null status does not count as 2; any other status opens the editor only if
                    // the recorded file still exists.
                    if(mySermonRecordSheet.getStatus() != null && mySermonRecordSheet.getStatus() == 2) {
                        //状态为 2 时不处理
                    } else if(!TextUtils.isEmpty(mySermonRecordSheet.getMediaPath()) && new File(mySermonRecordSheet.getMediaPath()).exists()) {
                        //录音文件存在
                        SermonRecordEditActivity.open(getActivity(), mySermonRecordSheet, true);
                    } else {
                        ToastUtil.toast(getActivity(), "资源已删除，无法再发布");
                    }
                }
            }

            @Override
            public void onLongClick(final MySermonSheet mySermonSheet) {
                new AlertDialog.Builder(getActivity())
                        .setItems(new String[]{"删除"}, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The dialog has one item, "删除", so which is 0 for it.
                                if(which == 0) {
                                    try {
                                        // The database row goes first, then the adapter entry,
                                        // then the files; if the delete throws, nothing after it
                                        // runs and the failure toast is shown.
                                        DBManager.get().getMySermonSheetDao().delete(mySermonSheet);
                                        mySongRecyclerAdapter.remove(mySermonSheet);
                                        //删除文件，录音
                                        if(!TextUtils.isEmpty(mySermonSheet.getMediaPath())) {
                                            File mediaFile = new File(mySermonSheet.getMediaPath());
                                            if(mediaFile.exists()) {
                                                mediaFile.delete();
                                            }
                                        }
                                        //删除截图
                                        if(!TextUtils.isEmpty(mySermonSheet.getIconPath())) {
                                            File mediaFile = new File(mySermonSheet.getIconPath());
                                            if(mediaFile.exists()) {
                                                mediaFile.delete();
                                            }
                                        }
                                    } catch (Exception e) {
                                        LogUtil.exception(e);
                                        ToastUtil.toast(getActivity(), "删除失败");
                                    }
                                }
                            }
                        })
                        .create().show();
            }
        });

        //播放器初始化
        localAudioPlayer = new LocalAudioPlayer();
        // Built here, before any row can be tapped, since rows appear only after the load in
        // onResume.
        localAudioPlayer.init(getActivity());
        localAudioPlayer.setPlayListener(new LocalAudioPlayer.OnPlayerListener() {
            @Override
            public void onAudioStart(long audioDuration) {
                previewStatusIv.setSelected(true);
                previewDurationTv.setText(TimeUtil.timeFormat(audioDuration));
            }

            @Override
            public void onAudioPause() {
                previewStatusIv.setSelected(false);
            }

            @Override
            public void onAudioProgerss(long currentPosition, long audioDuration) {
                previewCurrentTv.setText(TimeUtil.timeFormat(currentPosition));
                // Progress is a percentage: 45000 ms of 180000 ms gives 45000 * 100 / 180000 = 25;
                // multiplying first keeps integer precision.
                previewSeekBar.setProgress((int) (currentPosition * 100 / audioDuration));
            }

            @Override
            public void onAudioComplete() {
                //播放完成，继续播放
                if(currentPlayingSermon != null) {
                    // Replaying the same path makes the preview loop until another row is tapped
                    // or clearCurrentPlay runs.
                    localAudioPlayer.play(currentPlayingSermon.getMediaPath());
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        loadMySongSheet();
    }

    @Override
    public void onPause() {
        // Playback stops before super.onPause, so nothing keeps playing once the fragment leaves
        // the screen.
        clearCurrentPlay();
        super.onPause();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if(!isVisibleToUser) {
            if(mainRv != null && localAudioPlayer != null) {
                // The null checks skip this when the view or player does not exist yet, as
                // setUserVisibleHint can come before onActivityCreated; posting runs the clear on
                // the UI thread after this call.
                mainRv.post(new Runnable() {
                    @Override
                    public void run() {
                        clearCurrentPlay();
                    }
                });
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Setting currentPlayingSermon to null at the end lets the next tap on any row, including the
     * last one, start playback again.
     */
    private void clearCurrentPlay() {
        if(previewParentLL != null) {
            previewParentLL.setVisibility(View.GONE);
        }
        if(localAudioPlayer != null) {
            localAudioPlayer.stop();
        }
        if(mySongSheets != null && mySongSheets.size() > 0) {
            Iterator<MySermonSheet> iterator = mySongSheets.iterator();
            while (iterator.hasNext()) {
                iterator.next().isPreviewing = false;
            }
        }
        currentPlayingSermon = null;
    }

    private void loadMySongSheet() {
        // 3: loading
        multiStateView.setViewState(3);

        List<MySermonSheet> list = null;
        try {
            // Newest recordings first by CreateAt.
            list = DBManager.get().getMySermonSheetDao().queryBuilder().orderDesc(MySermonSheetDao.Properties.CreateAt).list();

            if(list != null && list.size() > 0) {
                //数据库中，没用的删除
                ArrayList<MySermonSheet> stringsCopy = new ArrayList<>(list);
                for (MySermonSheet item:
                     stringsCopy) {
                    if(item == null)
                        continue;;
                    //判断本地文件是否存在
                    if(item != null && !new File(item.getMediaPath()).exists()) {
                        //删除
                        DBManager.get().getMySermonSheetDao().delete(item);
                        // Rows whose media file is missing are deleted from the database and
                        // dropped from list before display.
                        list.remove(item);
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.exception(e);
        }
        // On the empty branch mySongSheets and the adapter are left as they were; only the state
        // view switches to empty.
        if(list != null && list.size() > 0) {
            mySongSheets.clear();
            mySongSheets.addAll(list);
            mySongRecyclerAdapter.notifyDataSetChanged();
            // 0: content
            multiStateView.setViewState(0);
        } else {
            // 2: empty
            multiStateView.setViewState(2);
            multiStateView.setStateMessage("您还没有录制过讲经哦～");
        }
    }

    @Override
    public void onDestroy() {
        // Cleanup runs only if the player was built: the preview is hidden and the current row
        // cleared before release frees the player.
        if(localAudioPlayer != null) {
            if(previewParentLL != null) {
                previewParentLL.setVisibility(View.GONE);
            }
            currentPlayingSermon = null;
            localAudioPlayer.release();
        }
        super.onDestroy();
    }
}
