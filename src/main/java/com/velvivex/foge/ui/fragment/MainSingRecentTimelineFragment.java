/*
 * Shows a timeline of recent topics in a RecyclerView backed by MultiItemAdapter, above which sits
 * a header strip with one row per song that TopicUploadManager is still uploading.
 * onActivityCreated wires the adapter and load-more, then fetches the first page. Pull-to-refresh
 * and load-more both go through queryTimelindTopicsFormServer, which ends either the parent's
 * refresh listener or the load-more spinner. While the fragment is resumed and visible, a Timer
 * posts message 0 to mHandler every 500 ms, so refeshDowningTip keeps the header rows in step with
 * the manager's tasks. Row buttons come back through onClick, and onDestroy stops the timer and
 * releases the adapter, dialog and header.
 */
package com.velvivex.foge.ui.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.velvivex.base.bean.KTopic;
import com.velvivex.base.bean.KUser;
import com.velvivex.base.net.NetClient;
import com.velvivex.base.net.UrlManager;
import com.velvivex.base.net.resp.RespBody;
import com.velvivex.base.utils.DialogUtils;
import com.velvivex.base.utils.LogUtil;
import com.velvivex.base.utils.SessionUtil;
import com.velvivex.base.utils.ToastUtil;
import com.velvivex.foge.R;
import com.velvivex.foge.managers.TopicUploadManager;
import com.velvivex.foge.ui.adapter.MultiItemAdapter;
import com.velvivex.foge.ui.dialog.MessageInputDialog;
import com.velvivex.foge.utils.LoginUtil;
import com.velvivex.ksing.bean.Song;
import com.velvivex.ksing.utils.NetWorkUtil;
import com.velvivex.ksing.utils.Toaster;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Acts as the click listener for every header row's three buttons, which onClick tells apart by
 * view id and by the task uid stored in each button's tag.
 */
public class MainSingRecentTimelineFragment extends RefreshBaseFragment implements View.OnClickListener {

    @BindView(R.id.state_tip_tv)
    TextView stateTipTv;
    @BindView(R.id.main_rv)
    RecyclerView mainRv;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;

    private MultiItemAdapter adapter;
    /**
     * Handed to the adapter at construction; after that the code changes the list only through
     * adapter methods such as clearItem and addListWeibo.
     */
    private List<KTopic> data = new ArrayList<>();

    /**
     * Set only by onRefresh(OnRefreshEventListener) and told onFinish when a first-page query
     * ends, whether it succeeded, failed or had no address; it stays null if no refresh listener
     * was ever passed in.
     */
    private OnRefreshEventListener onRefreshListener;

    /**
     * Kept so onDestroy can detach the send listener and cancel the dialog; it is replaced each
     * time a comment dialog opens.
     */
    private MessageInputDialog messageInputDialog;

    /**
     * Non-null only between timerStart and timerStop, and timerStart checks for null so repeated
     * resumes never start a second timer.
     */
    private Timer mTimer;
    /**
     * Created without a Looper argument, so it runs on the looper of the thread that constructs
     * the fragment; timer ticks arrive from the Timer's own thread and are handed over here before
     * touching views.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                refeshDowningTip();
            }
        }
    };

    @BindView(R.id.head_layout_song)
    LinearLayout mHeadView;

    public MainSingRecentTimelineFragment() {
    }

    /**
     * Attaches an empty argument bundle; no arguments are read back anywhere in this class.
     */
    public static MainSingRecentTimelineFragment newInstance() {
        MainSingRecentTimelineFragment fragment = new MainSingRecentTimelineFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    /**
     * The adapter is built and set before the listeners and the first query, because load-more and
     * every query callback read it, for example through getLastItem or clearItem.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mainRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        mainRv.setHasFixedSize(true);

        adapter = new MultiItemAdapter(data, getActivity(), this, mainRv, false);
        mainRv.setAdapter(adapter);

        // A pull-up asks for topics older than the last one shown; see the topicId calculation in
        // queryTimelindTopicsFormServer.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                queryTimelindTopicsFormServer(true);
            }
        });
        // Follow only shows a toast with the nickname, forward opens the share dialog, comment
        // opens the input dialog, and gift and join do nothing.
        adapter.setOnClickWeiboliuAdapterListener(new MultiItemAdapter.OnClickWeiboliuAdapterListener() {
            @Override
            public void onClickSendGiftBtn(KTopic kWeiBo) {

            }

            @Override
            public void onClickGuzhuanBtn(KTopic kWeiBo) {
                ToastUtil.toast(getActivity(), "关注" + kWeiBo.getNickname());
            }

            @Override
            public void onClickJoinHechang(KTopic kWeiBo) {

            }

            @Override
            public void onClickZhuanfaBtn(KTopic kWeiBo) {
                DialogUtils.showShareDialog(getActivity(), kWeiBo);
            }

            @Override
            public void onClickPinglunBtn(KTopic kWeiBo) {
                sendMessageDialog(kWeiBo);
            }
        });
        queryTimelindTopicsFormServer(false);
    }


    /**
     * Scrolls to the top and asks for the first page (topicId 0); the list is replaced only if
     * that request succeeds.
     */
    @Override
    public void onRefresh() {
        super.onRefresh();

        mainRv.scrollToPosition(0);
        //不显示加载框，使用上下拉刷新框
        queryTimelindTopicsFormServer(false);
    }

    /**
     * The listener is stored before onRefresh runs so the query's callbacks can call its onFinish.
     */
    @Override
    public void onRefresh(OnRefreshEventListener onRefreshListener) {
        super.onRefresh(onRefreshListener);
        this.onRefreshListener = onRefreshListener;
        onRefresh();
    }


    /**
     * Builds a new full-screen input dialog each time, titled with the topic's content name;
     * sending hands the text to sendCommentToServer, and cancelling redraws the whole list.
     */
    private void sendMessageDialog(final KTopic weiboInfo) {
        //评论输入对话框
        messageInputDialog = null;
        messageInputDialog = new MessageInputDialog(getActivity(), R.style.Dialog_Fullscreen_New, "评论:" + weiboInfo.getkTopicContent().getName());
        messageInputDialog.show();
        messageInputDialog.setOnMessageInputDialogListener(new MessageInputDialog.OnMessageInputDialogListener() {
            @Override
            public void onSendMessage(String message) {
                //发送该条消息到服务器
                sendCommentToServer(weiboInfo, message);
            }
        });
        messageInputDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Posting to the main looper defers the redraw until the cancel callback has
                // returned.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    /**
     * Gives up quietly when isLogin reports no login, and with a toast when the comment address is
     * missing. The request runs on a new thread and is observed on the main thread. On success the
     * reply count is bumped locally by one (e.g. 4 becomes 5) and only that item is redrawn, with
     * no refetch of the topic.
     */
    private void sendCommentToServer(final KTopic topic, String message) {
        KUser user = SessionUtil.getSession(getActivity());
        if (!LoginUtil.isLogin(getActivity(), false)) {
            return;
        }
        String address = UrlManager.get().getUrlByKey("topic_new_comment");
        if (TextUtils.isEmpty(address)) {
            ToastUtil.toast(getActivity(), "接口地址错误");
            return;
        }
        Subscription subscription = NetClient.getApi().topicReplyOrForward(address, topic.getTid() + "", topic.getUid() + "", message, user.getSig())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.TopicReplyOrForward>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e != null) {
                            ToastUtil.toast(getActivity(), "网络访问错误");
                            LogUtil.exception(e);
                        }
                    }

                    @Override
                    public void onNext(RespBody.TopicReplyOrForward body) {
                        if (body != null && body.isSuccess(getActivity())) {
                            topic.setReplys(topic.getReplys() + 1);
                            adapter.notifyItemChange(topic);
                            Toaster.showShort(getActivity(), "评论成功");
                        }
                    }
                });
        mSubscriptions.add(subscription);
    }

    private void queryTimelindTopicsFormServer(final boolean loadMore) {
        queryTimelindTopicsFormServer(loadMore, false);
    }

    /**
     * Fetches one page of recent topics. topicId 0 means the newest page; load-more asks below the
     * last shown tid. Every path, including a missing address, an error and an unsuccessful body,
     * ends the spinner that started the request: the refresh listener for a first page, the
     * load-more footer otherwise. The isAutoRefresh argument is not read.
     */
    private void queryTimelindTopicsFormServer(final boolean loadMore, boolean isAutoRefresh) {
        String address = UrlManager.get().getUrlByKey("topic_recent_topic");
        if (TextUtils.isEmpty(address)) {
            if (!loadMore) {
                if (onRefreshListener != null) {
                    onRefreshListener.onFinish();
                }
            } else {
                refreshLayout.finishLoadMore();
            }
            ToastUtil.toast(getActivity(), "接口地址错误");
            stateTipTv.setText("网络访问错误");
            stateTipTv.setVisibility(View.VISIBLE);
            return;
        }

        // For load-more the last item's tid minus one is sent, e.g. last tid 1200 requests from
        // 1199; with an empty adapter load-more also sends 0 and gets the newest page.
        long topicId = 0;
        if (loadMore && adapter.getLastItem() != null) {
            topicId = adapter.getLastItem().getTid() - 1;
        }
        Subscription subscription = NetClient.getApi().queryTimelineTopics(address, topicId, 0L, "")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.QueryTimelineTopics>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e != null) {
                            ToastUtil.toast(getActivity(), "网络访问错误");
                            LogUtil.exception(e);
                        }
                        // onError already runs on the main thread because of observeOn, so this
                        // post runs the tip update and spinner finish after the current callback
                        // returns.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                stateTipTv.setText("网络访问错误");
                                stateTipTv.setVisibility(View.VISIBLE);

                                if (!loadMore) {
                                    if (onRefreshListener != null) {
                                        onRefreshListener.onFinish();
                                    }
                                } else {
                                    refreshLayout.finishLoadMore();
                                }
                            }
                        });
                    }

                    @Override
                    public void onNext(RespBody.QueryTimelineTopics body) {
                        if (body != null && body.isSuccess(getActivity()) && body.getResult() != null) {

                            // The list is cleared only after a successful first-page response, so
                            // a failed refresh keeps the old items on screen.
                            if (!loadMore) {
                                adapter.clearItem();
                                if (onRefreshListener != null) {
                                    onRefreshListener.onFinish();
                                }
                            } else {
                                refreshLayout.finishLoadMore();
                            }

                            if (body.getResult().getTopics() != null && body.getResult().getTopics().size() > 0) {
                                //添加数据
                                adapter.addListWeibo(body.getResult().getTopics());
                            }
                            // Checks the adapter's whole list rather than this page, so a
                            // load-more that returns nothing keeps the tip hidden while earlier
                            // items remain.
                            if (adapter.getmList() == null || adapter.getmList().size() == 0) {
                                stateTipTv.setText("暂无最新动态");
                                stateTipTv.setVisibility(View.VISIBLE);
                            } else {
                                stateTipTv.setVisibility(View.GONE);
                            }
                        } else {
                            // An unsuccessful body or missing result only finishes the spinner;
                            // the tip text and the list are left as they were.
                            if (!loadMore) {
                                if (onRefreshListener != null) {
                                    onRefreshListener.onFinish();
                                }
                            } else {
                                refreshLayout.finishLoadMore();
                            }
                        }
                    }
                });
        mSubscriptions.add(subscription);
    }

    /**
     * Switches on resultCode, not requestCode: 50 removes the returned topic from the list, 51
     * refetches that topic by tid and replaces it in place, and any other code is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            //删除动态，然后继续刷新
            case 50:
                if (data != null && data.getParcelableExtra("PARAM_TOPIC") != null) {
                    KTopic topic = data.getParcelableExtra("PARAM_TOPIC");
                    adapter.removeItem(topic);
                }
                break;
            //更新单条动态
            case 51:
                if (data != null && data.getParcelableExtra("PARAM_TOPIC") != null) {
                    KTopic topicTemp = data.getParcelableExtra("PARAM_TOPIC");
                    queryTopicInfo(topicTemp.getTid() + "");
                }
                break;
        }
    }

    /**
     * Returns quietly on an empty id or missing address. Without a session or signature an empty
     * sig is sent. Errors are dropped, and any non-null result replaces the matching item through
     * refreshItem.
     */
    private void queryTopicInfo(String topicId) {
        if (TextUtils.isEmpty(topicId)) return;
        String address = UrlManager.get().getUrlByKey("topic_show_topic");
        if (TextUtils.isEmpty(address)) return;

        KUser localUser = SessionUtil.getSession(getActivity());
        String sig = "";
        if (localUser != null && !TextUtils.isEmpty(localUser.getSig())) {
            sig = localUser.getSig();
        }

        Subscription subscription = NetClient.getApi().queryTopicOwner(address, topicId, sig)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.QueryTopic>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(RespBody.QueryTopic body) {
                        if (body != null && body.getResult() != null) {
                            adapter.refreshItem(body.getResult());
                        }
                    }
                });
        mSubscriptions.add(subscription);

    }

    /**
     * The adapter is null until onActivityCreated (and again after onDestroy), hence the check;
     * the list is only redrawn when it becomes visible and holds items.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            if (adapter != null && adapter.getmList() != null && adapter.getmList().size() > 0) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * When nested in MainSingPagerFragment the fragment counts as visible only if both the parent
     * page and this page are, so onResume and onPause skip the timer and adapter calls while the
     * parent page is hidden.
     */
    @Override
    public boolean getUserVisibleHint() {

        Fragment parentF = getParentFragment();
        if (parentF != null && parentF instanceof MainSingPagerFragment) {
            return parentF.getUserVisibleHint() && super.getUserVisibleHint();
        } else {
            return super.getUserVisibleHint();
        }
    }

    /**
     * Starts the progress timer, rebuilds the header rows and resumes the adapter only when
     * getUserVisibleHint reports visible.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            timerStart();
            addChildView();
            adapter.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getUserVisibleHint()) {
            adapter.onPause();
            timerStop();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Each button's tag holds a task uid; a click whose uid no longer maps to a task is ignored.
     * Cancel and close clear isTip and remove the task, and the next timer tick drops the row.
     * Retry needs a login and a network connection, then removes the task and adds it again under
     * the current session user.
     */
    @Override
    public void onClick(View v) {
        String tag = (String) v.getTag();
        Song task = TopicUploadManager.getInstance().getTaskByUid(tag);
        if (task == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.song_tip_cancel_btn:
                task.isTip = false;
                TopicUploadManager.getInstance().removeTaskSongById(task.uid);
                break;
            case R.id.song_tip_state_btn:
                if (!LoginUtil.isLogin(getActivity(), true)) {
                    return;
                }
                if (!NetWorkUtil.isNetworkState(getActivity())) {
                    Toaster.showLong(getActivity(), R.string.neterror);
                    return;
                }
                //重新发布一条
                KUser localUser = SessionUtil.getSession(getActivity());
                TopicUploadManager.getInstance().removeTaskSongById(task.uid);
                TopicUploadManager.getInstance().addTask(task, localUser);

                break;
            case R.id.song_tip_close_btn:
                task.isTip = false;
                TopicUploadManager.getInstance().removeTaskSongById(task.uid);
                break;
        }
    }

    /**
     * The timer is stopped first so no further ticks reach the header. The adapter, dialog and
     * header are then released and set to null; refeshDowningTip and addChildView return early
     * once mHeadView is null.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        timerStop();
        if (adapter != null) {
            adapter.onDestroy();
            adapter.setOnClickWeiboliuAdapterListener(null);
            adapter = null;
        }
        if (messageInputDialog != null) {
            messageInputDialog.setOnMessageInputDialogListener(null);
            messageInputDialog.cancelDialog();
            messageInputDialog = null;
        }

        if (mHeadView != null) {
            mHeadView.removeAllViews();
            mHeadView = null;
        }
    }

    /**
     * Fires immediately and then every 500 ms; the TimerTask runs on the Timer's background
     * thread, so it only sends message 0 and leaves view work to mHandler.
     */
    private void timerStart() {
        if (mTimer == null) {
            mTimer = new Timer();
            mTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    if (mHandler != null) {
                        mHandler.sendEmptyMessage(0);
                    }
                }
            }, 0, 500);
        }
    }


    private void timerStop() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * Updates existing header rows against TopicUploadManager; it never adds rows, which only
     * addChildView does. An empty or null task list clears every row. Each row's uid is read from
     * its retry button's tag.
     */
    public void refeshDowningTip() {
        if (mHeadView == null) {
            return;
        }

        List<Song> taskList = TopicUploadManager.getInstance().getUnUploadedTaskList();
        if (taskList == null || taskList.size() == 0) {
            mHeadView.removeAllViews();
            return;
        }

        for (int i = 0; i < mHeadView.getChildCount(); i++) {
            View canceloView = mHeadView.getChildAt(i);
            String uid = (String) canceloView.findViewById(R.id.song_tip_state_btn).getTag();
            Song task = TopicUploadManager.getInstance().getTaskByUid(uid);
            // A task whose tip was dismissed, or that is no longer in the manager, loses its row.
            if (task == null || !task.isTip) {
                // Removing shifts later rows down one index, so i-- makes the next pass revisit
                // the same index: with rows A, B, C, removing A at 0 puts B at 0 and i returns to
                // 0.
                mHeadView.removeViewAt(i);
                i--;
            } else if (task != null && task.uploadedTime > 0 && System.currentTimeMillis() - task.uploadedTime > 3 * 1000) {
                mHeadView.removeViewAt(i);
                i--;
                queryTimelindTopicsFormServer(false);
            } else {
                if (task != null) {
                    updateView(mHeadView.getChildAt(i), task);
                }
            }
        }
    }


    /**
     * Posted with zero delay through mHandler, so the rebuild runs after the current main-thread
     * work such as onResume has returned. It clears the header and adds nothing without a session.
     * Rows are added only for tipped tasks that are loading or paused, and each button gets this
     * fragment as listener and the task uid as tag, which onClick and refeshDowningTip read back.
     */
    private void addChildView() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mHeadView == null) return;
                mHeadView.removeAllViews();
                KUser localUser = SessionUtil.getSession(getActivity());
                if (localUser == null) {
                    return;
                }
                List<com.velvivex.ksing.bean.Song> taskList = TopicUploadManager.getInstance().getUnUploadedTaskList();
                for (Song task : taskList) {
                    if (task.isTip && (task.isLoading() || task.isPaused())) {
                        View bindView = LayoutInflater.from(getActivity()).inflate(R.layout.item_downing_tip, null);
                        updateView(bindView, task);
                        bindView.findViewById(R.id.song_tip_state_btn).setOnClickListener(MainSingRecentTimelineFragment.this);
                        bindView.findViewById(R.id.song_tip_close_btn).setOnClickListener(MainSingRecentTimelineFragment.this);
                        bindView.findViewById(R.id.song_tip_cancel_btn).setOnClickListener(MainSingRecentTimelineFragment.this);
                        bindView.findViewById(R.id.song_tip_state_btn).setTag(task.uid);
                        bindView.findViewById(R.id.song_tip_close_btn).setTag(task.uid);
                        bindView.findViewById(R.id.song_tip_cancel_btn).setTag(task.uid);
                        mHeadView.addView(bindView);
                    }
                }
            }
        }, 0);
    }

    /**
     * Draws one of three states. Loading shows the percentage (progress 42 gives "-上传中42%") and
     * only the cancel button. Paused shows the failure text, retry and cancel, and the fail icon.
     * Anything else is shown as published, with only close and the success icon. Drawing a success
     * stamps uploadedTime once, which starts the 3-second removal in refeshDowningTip.
     */
    public void updateView(View rootView, com.velvivex.ksing.bean.Song task) {
        if (rootView != null) {
            TextView songNameView = (TextView) rootView.findViewById(R.id.song_name);
            songNameView.setText(task.name);
            TextView progressView = (TextView) rootView.findViewById(R.id.song_down_progressbar);
            if (task.isLoading()) {
                //上传中
                songNameView.setTextColor(getResources().getColor(R.color.color_4c4c4c));
                progressView.setText("-上传中" + task.uploadProgress + "%");
                progressView.setTextColor(getResources().getColor(R.color.color_4c4c4c));

                rootView.findViewById(R.id.song_tip_state_btn).setVisibility(View.GONE);
                rootView.findViewById(R.id.song_tip_close_btn).setVisibility(View.GONE);
                rootView.findViewById(R.id.song_tip_cancel_btn).setVisibility(View.VISIBLE);
                setUpdateStatusIcon(songNameView, null);
            } else if (task.isPaused()) {
                songNameView.setTextColor(getResources().getColor(R.color.color_fd466e));
                progressView.setText("-上传失败");
                progressView.setTextColor(getResources().getColor(R.color.color_fd466e));

                rootView.findViewById(R.id.song_tip_state_btn).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.song_tip_close_btn).setVisibility(View.GONE);
                rootView.findViewById(R.id.song_tip_cancel_btn).setVisibility(View.VISIBLE);
                setUpdateStatusIcon(songNameView, getResources().getDrawable(R.drawable.song_update_fail));
            } else {
                songNameView.setTextColor(getResources().getColor(R.color.color_5FCB0C));
                progressView.setText("-发布成功");
                progressView.setTextColor(getResources().getColor(R.color.color_5FCB0C));
                if (task.uploadedTime == 0) {
                    task.uploadedTime = System.currentTimeMillis();
                }

                rootView.findViewById(R.id.song_tip_state_btn).setVisibility(View.GONE);
                rootView.findViewById(R.id.song_tip_close_btn).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.song_tip_cancel_btn).setVisibility(View.GONE);
                setUpdateStatusIcon(songNameView, getResources().getDrawable(R.drawable.song_update_succed));
            }
        }
    }

    /**
     * setCompoundDrawables draws nothing unless the drawable has bounds, so they are set to its
     * minimum size first; a null drawable clears the left icon.
     */
    private void setUpdateStatusIcon(TextView textView, Drawable drawable) {
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        }
        textView.setCompoundDrawables(drawable, null, null, null);
    }


    public interface OnFragmentInteractionListener {
        void onRefresh();
    }

    /**
     * Layout resource holding the four views that the ViewBinding class assigns.
     */
    @Override
    public int getContentView() {
        return R.layout.fragment_main_sing_recent_timeline;
    }


}
