/*
 * Shows the signed-in user's friend timeline in a RecyclerView, with pull-to-refresh and load-more
 * paging, plus a header strip of pending topic upload tasks. queryTimelindTopicsFormServer drives
 * both paging paths. A refresh sends cursor 0, clears the adapter and stores the returned max_tid.
 * A load-more asks for topics below the last shown tid and appends them. While the fragment is
 * resumed and visible, a Timer ticks every 500 ms and posts message 0 to mHandler, so
 * refeshDowningTip can redraw or drop upload rows; a row published more than 3000 ms ago also
 * triggers a refresh. Header buttons reach onClick through the task uid stored in their tag, and
 * comment and activity-result callbacks patch single adapter items.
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
import com.velvivex.base.utils.SPUtils;
import com.velvivex.base.utils.SessionUtil;
import com.velvivex.base.utils.ToastUtil;
import com.velvivex.foge.R;
import com.velvivex.foge.managers.TopicUploadManager;
import com.velvivex.foge.service.MessageCenterService;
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
 * 唱歌 - 朋友 - 好友动态
 */
public class MainSingFriendTimelineFragment extends RefreshBaseFragment implements View.OnClickListener {

    /**
     * Set by onRefresh(listener) and null until then. Only refresh paths, never load-more, call
     * its onFinish to end the outer refresh indicator.
     */
    private OnRefreshEventListener onRefreshListener;

    /**
     * Initial list handed to the adapter when it is built. After that the fragment reads and
     * changes items only through adapter methods.
     */
    private List<KTopic> data = new ArrayList<>();
    private MultiItemAdapter adapter;

    /**
     * Tip shown for the not-logged-in, network-error and empty-timeline states. It is hidden only
     * after a successful reply leaves the adapter list non-empty.
     */
    @BindView(R.id.state_tip_tv)
    TextView stateTipTv;
    @BindView(R.id.main_rv)
    RecyclerView mainRv;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;

    /**
     * Builds the fragment with an empty arguments Bundle; no key is read back from it.
     */
    public static MainSingFriendTimelineFragment newInstance() {
        MainSingFriendTimelineFragment fragment = new MainSingFriendTimelineFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mainRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        mainRv.setHasFixedSize(true);
        // The adapter gets this fragment as its click listener. Until this line runs,
        // setUserVisibleHint sees a null adapter and starts no query.
        adapter = new MultiItemAdapter(data, getActivity(), this, mainRv, false);
        mainRv.setAdapter(adapter);
        // Load-more only appends older topics; pull-to-refresh arrives through onRefresh instead.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                queryTimelindTopicsFormServer(true);
            }
        });
        // Of the five callbacks, only onClickZhuanfaBtn (share dialog) and onClickPinglunBtn
        // (comment input) do anything; the rest have empty bodies.
        adapter.setOnClickWeiboliuAdapterListener(new MultiItemAdapter.OnClickWeiboliuAdapterListener() {
            @Override
            public void onClickZhuanfaBtn(KTopic KTopic) {
                DialogUtils.showShareDialog(getActivity(), KTopic);
            }

            @Override
            public void onClickGuzhuanBtn(KTopic KTopic) {
            }

            @Override
            public void onClickPinglunBtn(KTopic KTopic) {
                sendMessageDialog(KTopic);
            }

            @Override
            public void onClickSendGiftBtn(KTopic KTopic) {

            }

            @Override
            public void onClickJoinHechang(KTopic topic) {

            }

        });
        // The first page loads here only when this page is visible, and when nested in
        // MainSingPagerFragment its parent must be visible too. Otherwise setUserVisibleHint loads
        // it once the page becomes visible.
        if (getUserVisibleHint()) {
            queryTimelindTopicsFormServer(false);
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Scrolls to the top first, because the refreshed first page replaces the whole list.
        mainRv.scrollToPosition(0);
        queryTimelindTopicsFormServer(false);
    }

    @Override
    public void onRefresh(OnRefreshEventListener listener) {
        super.onRefresh(listener);
        // Keeps the listener so the asynchronous reply can call onFinish later, then runs the same
        // reload as onRefresh().
        this.onRefreshListener = listener;
        onRefresh();
    }

    //点击评论，弹出输入框
    private MessageInputDialog messageInputDialog;

    /**
     * Replaces any earlier dialog reference with a new dialog titled with the topic name. Sending
     * passes the text to sendCommentToServer for this topic.
     */
    private void sendMessageDialog(KTopic KTopic) {
        messageInputDialog = null;
        messageInputDialog = new MessageInputDialog(getActivity(), R.style.Dialog_Fullscreen_New,
                "评论:" + KTopic.getkTopicContent().getName());
        messageInputDialog.show();
        messageInputDialog.setOnMessageInputDialogListener(new MessageInputDialog.OnMessageInputDialogListener() {
            @Override
            public void onSendMessage(String text) {
                sendCommentToServer(KTopic, text);
            }

        });

        messageInputDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {

                // Posting queues the redraw for a later main-looper turn, after the cancel
                // callback has returned.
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
     * 给微博发布评论，传到服务器
     */
    private void sendCommentToServer(final KTopic KTopic, String text) {
        // When LoginUtil.isLogin reports no login, the method returns before any request.
        // currUser.getSig() below relies on passing that check.
        KUser currUser = SessionUtil.getSession(getActivity());
        if (!LoginUtil.isLogin(getActivity(), false)) {
            return;
        }
        String apiUrl = UrlManager.get().getUrlByKey("topic_new_comment");
        // With no URL configured for the key, a toast is shown and nothing is sent.
        if (TextUtils.isEmpty(apiUrl)) {
            ToastUtil.toast(getActivity(), "接口地址错误");
            return;
        }

        // The request runs on a new thread and is observed on the main thread, so onNext can touch
        // the adapter directly. tid and uid are sent as strings built by concatenating with an
        // empty string.
        Subscription subscription = NetClient.getApi().topicReplyOrForward(apiUrl,
                "" + KTopic.getTid(), "" + KTopic.getUid(), text, currUser.getSig())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.TopicReplyOrForward>() {
                    @Override
                    public void onNext(RespBody.TopicReplyOrForward result) {
                        //服务器记录之后，UI界面，立即回显
                        if (result != null && result.isSuccess(getActivity())) {
                            // Only a successful reply bumps the local reply count, for example
                            // from 4 to 5. It then redraws that one item without reloading the
                            // timeline.
                            KTopic.setReplys(KTopic.getReplys() + 1);
                            adapter.notifyItemChange(KTopic);
                            Toaster.showShort(getActivity(), "评论成功");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e != null) {
                            ToastUtil.toast(getActivity(), "网络访问错误");
                            LogUtil.exception(e);
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }

                });
        // Added to the inherited mSubscriptions collection alongside the other requests this
        // fragment starts.
        mSubscriptions.add(subscription);

    }

    private void queryTimelindTopicsFormServer(boolean isLoadMore) {
        // Passes isJustFrist as false to the login check.
        queryTimelindTopicsFormServer(isLoadMore, false);
    }

    private void queryTimelindTopicsFormServer(final boolean isLoadMore, boolean isJustFrist) {
        final KUser currUser = SessionUtil.getSession(getActivity());
        // Every exit path ends the indicator that matches the request: a refresh calls
        // onRefreshListener.onFinish, and a load-more calls refreshLayout.finishLoadMore. When the
        // user is not logged in, the state tip is shown and no request is made.
        if (!LoginUtil.isLogin(getActivity(), isJustFrist, false)) {
            stateTipTv.setText("用户未登录");
            stateTipTv.setVisibility(View.VISIBLE);
            if (!isLoadMore) {
                if (onRefreshListener != null) {
                    onRefreshListener.onFinish();
                }
            } else {
                refreshLayout.finishLoadMore();
            }
            return;
        }

        //用户登陆，发起请求。获取好友动态
        String apiUrl = UrlManager.get().getUrlByKey("topic_myfriend_topics");
        // An empty URL also ends the indicator and shows the error tip before returning.
        if (TextUtils.isEmpty(apiUrl)) {
            if (!isLoadMore) {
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
        // Paging cursor. A refresh sends 0; a load-more sends the last shown tid minus one, so a
        // last tid of 1200 sends 1199. If the adapter has no last item, load-more also sends 0.
        long fromTid = 0;//lately tid,下拉则0， 上拉则topic's last tid－1
        if (isLoadMore) {
            if (adapter.getLastItem() != null) {
                fromTid = adapter.getLastItem().getTid() - 1l;
            }
        }
        Subscription subscription = NetClient.getApi().queryTimelineTopics(apiUrl,
                fromTid, 0L, currUser.getSig())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.QueryTimelineTopics>() {
                    @Override
                    public void onNext(RespBody.QueryTimelineTopics timelindTopics) {

                        // A non-success reply, or a success with a null result, only ends the
                        // indicator. The list and the state tip stay unchanged.
                        if (timelindTopics != null && timelindTopics.isSuccess(getActivity())) {
                            if (timelindTopics.getResult() == null) {
                                finishIndicator(isLoadMore);
                                return;
                            }

                            if (!isLoadMore) {

                                // On refresh, the list is cleared only once a successful reply
                                // with a result arrives. A failed refresh therefore keeps the old
                                // items on screen.
                                adapter.clearItem();
                                if (onRefreshListener != null) {
                                    onRefreshListener.onFinish();
                                }

                            } else {
                                refreshLayout.finishLoadMore();
                            }

                            if (null != timelindTopics.getResult().getTopics() && timelindTopics.getResult()
                                    .getTopics().size() > 0) {
                                // Only a refresh that returns at least one topic stores max_tid
                                // under LATELY_FRIEND_TID and sends ACTION_NOTIFY_REFRESH to
                                // MessageCenterService. An empty refresh leaves the stored value
                                // as it was.
                                if (!isLoadMore) {//下拉刷新
                                    //设置最新的tid
                                    String max_tid = timelindTopics.getResult().getMax_tid();
                                    SPUtils.put(getActivity(), "LATELY_FRIEND_TID", max_tid);
                                    MessageCenterService.startCommand(getActivity(), "ACTION_NOTIFY_REFRESH");
                                }

                                adapter.addListWeibo(timelindTopics.getResult().getTopics());
                            }

                            // Decided from the adapter's whole list, not from this page. An empty
                            // load-more page after earlier pages still hides the tip, while a
                            // refresh that returns no topics shows the empty-timeline text.
                            if (adapter.getmList() == null || adapter.getmList().size() == 0) {
                                stateTipTv.setText("暂无好友动态");
                                stateTipTv.setVisibility(View.VISIBLE);
                            } else {
                                stateTipTv.setVisibility(View.GONE);
                            }

                        } else {
                            finishIndicator(isLoadMore);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e != null) {
                            ToastUtil.toast(getActivity(), "网络访问错误");
                            LogUtil.exception(e);
                        }
                        // Shows the error tip and ends the indicator even when e is null. The
                        // toast and log happen only for a non-null e.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                stateTipTv.setText("网络访问错误");
                                stateTipTv.setVisibility(View.VISIBLE);
                                if (!isLoadMore) {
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
                    public void onCompleted() {
                    }

                });
        mSubscriptions.add(subscription);

    }

    private void finishIndicator(boolean isLoadMore) {
        // Ends whichever indicator the request started, without touching the list or the state
        // tip.
        if (!isLoadMore) {
            if (onRefreshListener != null) {
                onRefreshListener.onFinish();
            }
        } else {
            refreshLayout.finishLoadMore();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        KTopic currtopic = null;
        // The switch is on resultCode. 50 removes the returned topic with no re-query, 51 goes
        // straight to the re-query, and any other code returns with no re-query.
        switch (resultCode) {
            case 50: {//删除微博
                // Removal needs the topic parcelable under PARAM_TOPIC; without it, the result is
                // ignored.
                if (data != null && data.getParcelableExtra("PARAM_TOPIC") != null) {
                    currtopic = data.getParcelableExtra("PARAM_TOPIC");
                    adapter.removeItem(currtopic);
                }
                return;
            }
            case 51: {
                break;
            }
            default:
                return;
        }

        // 执行查询，更新数据
        if (data != null && data.getParcelableExtra("PARAM_TOPIC") != null) {
            // Fetches the returned topic again by tid and updates it in place through
            // queryTopicInfo, rather than reloading the timeline.
            currtopic = data.getParcelableExtra("PARAM_TOPIC");
            queryTopicInfo("" + currtopic.getTid());
        }

    }

    /**
     * 获取微博详情
     */
    private void queryTopicInfo(String topicId) {
        // Does nothing on an empty id or a missing URL. Errors are not reported. With no session
        // or no sig, an empty string is sent as the sig, so the query still runs.
        if (TextUtils.isEmpty(topicId)) return;

        String apiUrl = UrlManager.get().getUrlByKey("topic_show_topic");
        if (TextUtils.isEmpty(apiUrl)) return;

        KUser mUser = SessionUtil.getSession(getActivity());
        String mUserSig = "";
        if (mUser != null && !TextUtils.isEmpty(mUser.getSig())) {
            mUserSig = mUser.getSig();
        }

        Subscription subscription = NetClient.getApi().queryTopicOwner(apiUrl,
                topicId, mUserSig)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.QueryTopic>() {
                    @Override
                    public void onNext(RespBody.QueryTopic entityData) {

                        // Only a reply that carries a topic updates the adapter.
                        if (entityData != null && entityData.getResult() != null) {
                            KTopic topic = entityData.getResult();
                            adapter.refreshItem(topic);
                        }

                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });
        mSubscriptions.add(subscription);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When the page becomes visible, a list that already has items is just redrawn, and an
        // empty list triggers a first-page query.
        if (isVisibleToUser) {
            if (adapter != null && adapter.getmList() != null && adapter.getmList().size() > 0) {
                adapter.notifyDataSetChanged();
            } else if (adapter != null) {
                queryTimelindTopicsFormServer(false);
            }
        }
    }

    //选中状态，在ViewPager的环境中
    @Override
    public boolean getUserVisibleHint() {
        boolean tempbool;

        // Inside MainSingPagerFragment, this page counts as visible only when the parent page is
        // visible as well. onActivityCreated, onResume and onPause all depend on this combined
        // value.
        Fragment parentFragment = getParentFragment();
        if (parentFragment != null && parentFragment instanceof MainSingPagerFragment) {
            tempbool = parentFragment.getUserVisibleHint() && super.getUserVisibleHint();
        } else {
            tempbool = super.getUserVisibleHint();
        }

        return tempbool;
    }

    @Override
    public int getContentView() {
        return R.layout.fragment_main_sing_recent_timeline;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the 500 ms timer and rebuilds the upload header only while visible. onPause uses
        // the same visibility test, and onDestroy stops the timer unconditionally.
        if (!getUserVisibleHint()) {
            return;
        }
        timerStart();
        addChildView();
        adapter.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!getUserVisibleHint()) {
            return;
        }
        adapter.onPause();
        timerStop();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onClick(View view) {
        // Header buttons carry the task uid as their tag. A click whose uid TopicUploadManager no
        // longer knows is ignored.
        Song songtask = TopicUploadManager.getInstance().getTaskByUid(String.class.cast(view.getTag()));
        if (songtask == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.song_tip_state_btn: {/*开启重试*/

                // Retry needs a login and a network connection. It then removes the task and adds
                // it again with the current user's session.
                if (!LoginUtil.isLogin(getActivity(), true)) {
                    return;
                }
                if (NetWorkUtil.isNetworkState(getActivity()) == false) {
                    Toaster.showLong(getActivity(), R.string.neterror);
                    return;
                }
                KUser currUser = SessionUtil.getSession(getActivity());
                TopicUploadManager.getInstance().removeTaskSongById(songtask.uid);
                TopicUploadManager.getInstance().addTask(songtask, currUser);

                break;
            }
            case R.id.song_tip_cancel_btn: {/*取消任务*/

                // Cancel and close do the same thing: clear isTip and remove the task from the
                // manager.
                songtask.isTip = false;
                TopicUploadManager.getInstance().removeTaskSongById(songtask.uid);
                break;
            }
            case R.id.song_tip_close_btn: {/*隐藏任务*/

                songtask.isTip = false;
                TopicUploadManager.getInstance().removeTaskSongById(songtask.uid);
                break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the adapter and dialog listeners and nulls the adapter, the dialog and
        // mHeadView. Any later timer tick then finds mHeadView null, so refeshDowningTip returns
        // at once.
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
     * Container for upload-task rows, one inflated item_downing_tip view per task.
     */
    @BindView(R.id.head_layout_song)
    LinearLayout mHeadView;

    /**
     * Non-null exactly while the periodic tick runs. timerStart and timerStop use this to keep to
     * a single timer.
     */
    private Timer mTimer;
    /**
     * Bound to the looper of the thread that builds the fragment. Timer-thread ticks are moved
     * there before refeshDowningTip touches views, and only what 0 is handled.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0: {
                    refeshDowningTip();
                }
                break;
            }
        }
    };

    private void timerStart() {
        if (mTimer == null) {
            mTimer = new Timer();
            // Ticks immediately and then every 500 ms. A call while the timer is already running
            // does nothing.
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

    //更新微博任务状态
    public void refeshDowningTip() {
        // Only updates or drops existing rows; rows for new tasks are added only by addChildView.
        // With no pending tasks at all, the whole header is cleared.
        if (mHeadView == null) {
            return;
        }
        List<Song> songs = TopicUploadManager.getInstance().getUnUploadedTaskList();
        if (songs == null || songs.size() == 0) {
            mHeadView.removeAllViews();
            return;
        }
        // Each row is matched by the uid in its state button tag. index is decremented after each
        // removal so the row that slides into the same slot is still checked; removing row 1 of 3,
        // for example, re-examines the old row 2 at index 1.
        for (int index = 0; index < mHeadView.getChildCount(); index++) {
            View itemView = mHeadView.getChildAt(index);
            View _state_btn = itemView.findViewById(R.id.song_tip_state_btn);
            String task_id = String.class.cast(_state_btn.getTag());

            Song song = TopicUploadManager.getInstance().getTaskByUid(task_id);
            if (song == null || song.isTip == false) {//任务被隐藏
                mHeadView.removeViewAt(index);
                index--;
            } else if (song != null && song.uploadedTime > 0 && (System.currentTimeMillis() - song
                    .uploadedTime) > 3000) {//上传后的3000ms后消失
                // uploadedTime is first stamped in updateView when the row is drawn as published,
                // so the 3000 ms count starts at that draw. Each expired row triggers its own
                // refresh.
                mHeadView.removeViewAt(index);
                index--;
                queryTimelindTopicsFormServer(false);
            } else if (song != null) {
                updateView(mHeadView.getChildAt(index), song);
            }
        }
    }

    /**
     * Rebuilds the header on a later handler turn. Nothing is added without a session. Only tasks
     * with isTip set that are loading or paused get a row. All three buttons get this fragment as
     * their listener and the task uid as their tag, so onClick and refeshDowningTip can find the
     * task again.
     */
    private void addChildView() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Cleared first so repeated onResume calls do not stack duplicate rows.
                mHeadView.removeAllViews();
                KUser currUser = SessionUtil.getSession(getActivity());
                if (currUser == null) {
                    return;
                }
                List<Song> list = TopicUploadManager.getInstance().getUnUploadedTaskList();
                for (Song song : list) {
                    if (song.isTip && (song.isLoading() || song.isPaused())) {
                        View view = LayoutInflater.from(getActivity()).inflate(R.layout
                                .item_downing_tip, null);
                        updateView(view, song);

                        view.findViewById(R.id.song_tip_state_btn).setOnClickListener(MainSingFriendTimelineFragment.this);
                        view.findViewById(R.id.song_tip_close_btn).setOnClickListener(MainSingFriendTimelineFragment.this);
                        view.findViewById(R.id.song_tip_cancel_btn).setOnClickListener(MainSingFriendTimelineFragment.this);

                        view.findViewById(R.id.song_tip_state_btn).setTag(song.uid);
                        view.findViewById(R.id.song_tip_close_btn).setTag(song.uid);
                        view.findViewById(R.id.song_tip_cancel_btn).setTag(song.uid);

                        mHeadView.addView(view);
                    }
                }
            }
        }, 0);
    }

    /**
     * Three states. Loading shows the progress percent (42 gives text ending in 42%) and only the
     * cancel button. Paused shows failure text, the retry and cancel buttons and the fail icon.
     * Any other state counts as published and shows only the close button.
     */
    public void updateView(View itemView, Song song) {
        if (itemView != null) {
            TextView tv_name = (TextView) itemView.findViewById(R.id.song_name);
            tv_name.setText(song.name);
            TextView tv = (TextView) itemView.findViewById(R.id.song_down_progressbar);
            if (song.isLoading()) {
                tv_name.setTextColor(getResources().getColor(R.color.color_4c4c4c));
                tv.setText("-上传中" + song.uploadProgress + "%");
                tv.setTextColor(getResources().getColor(R.color.color_4c4c4c));
                itemView.findViewById(R.id.song_tip_state_btn).setVisibility(View.GONE);
                itemView.findViewById(R.id.song_tip_close_btn).setVisibility(View.GONE);
                itemView.findViewById(R.id.song_tip_cancel_btn).setVisibility(View.VISIBLE);
                setUpdateStatusIcon(tv_name, null);
            } else if (song.isPaused()) {
                tv_name.setTextColor(getResources().getColor(R.color.color_fd466e));
                tv.setText("-上传失败");
                tv.setTextColor(getResources().getColor(R.color.color_fd466e));
                itemView.findViewById(R.id.song_tip_state_btn).setVisibility(View.VISIBLE);
                itemView.findViewById(R.id.song_tip_close_btn).setVisibility(View.GONE);
                itemView.findViewById(R.id.song_tip_cancel_btn).setVisibility(View.VISIBLE);
                setUpdateStatusIcon(tv_name, getResources().getDrawable(R.drawable.song_update_fail));
            } else {
                tv_name.setTextColor(getResources().getColor(R.color.color_5FCB0C));
                tv.setText("-发布成功");
                tv.setTextColor(getResources().getColor(R.color.color_5FCB0C));
                // Stamped only once, so refeshDowningTip measures its 3000 ms from the first
                // published draw.
                if (song.uploadedTime == 0) {
                    song.uploadedTime = System.currentTimeMillis();
                }
                itemView.findViewById(R.id.song_tip_state_btn).setVisibility(View.GONE);
                itemView.findViewById(R.id.song_tip_close_btn).setVisibility(View.VISIBLE);
                itemView.findViewById(R.id.song_tip_cancel_btn).setVisibility(View.GONE);
                setUpdateStatusIcon(tv_name, getResources().getDrawable(R.drawable.song_update_succed));
            }
        }
    }

    private void setUpdateStatusIcon(TextView tv, Drawable drawable) {
        // Bounds must be set because setCompoundDrawables, unlike the WithIntrinsicBounds variant,
        // uses the drawable's own bounds. Passing null clears the left icon.
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        }
        tv.setCompoundDrawables(drawable, null, null, null);
    }

    public interface OnFragmentInteractionListener {
        void onRefresh();
    }

}
