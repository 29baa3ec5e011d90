/*
 * Shows the comments for the song passed in the launching intent and lets the user page through
 * them, post, like, delete and report comments, and play or pause that song. onCreate reads the
 * song, fills the header, wires the adapter and refresh callbacks, then loads the first page
 * through loadSongComment. Pull-to-refresh reloads with an id_max of 0, and load-more passes one
 * below the last loaded comment's tid. Every request runs on a new thread, delivers on the main
 * thread and is added to mSubscriptions. The list data backs the adapter and commentTotal backs
 * the count label; posting, deleting and a 2001 result change the total by one alongside the
 * matching list change.
 */
package com.velvivex.foge.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.velvivex.base.bean.KSong;
import com.velvivex.base.bean.KSongComment;
import com.velvivex.base.bean.KUser;
import com.velvivex.base.net.NetClient;
import com.velvivex.base.net.UrlManager;
import com.velvivex.base.net.resp.BaseResp;
import com.velvivex.base.net.resp.RespBody;
import com.velvivex.base.utils.LogUtil;
import com.velvivex.base.utils.ParseUtils;
import com.velvivex.base.utils.SessionUtil;
import com.velvivex.base.utils.SystemUtil;
import com.velvivex.base.utils.ToastUtil;
import com.velvivex.foge.GlideApp;
import com.velvivex.foge.R;
import com.velvivex.foge.managers.KAlarmManager;
import com.velvivex.foge.service.AudioPlayer;
import com.velvivex.foge.ui.adapter.AudioPlayCommentRecyclerAdapter;
import com.velvivex.foge.ui.dialog.MessageInputDialog;
import com.velvivex.foge.utils.LoginUtil;
import com.velvivex.ksing.bean.KMenu;
import com.velvivex.ksing.utils.DialogUtil;
import com.velvivex.ksing.utils.PreferencesUtils;
import com.velvivex.ksing.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 类描述：歌曲评论
 */

public class AudioPlayCommentActivity extends BaseSwipeBackActivity {

    /**
     * Views bound from the layout named by getContentView; onCreate uses them right after
     * super.onCreate returns.
     */
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.main_rv)
    RecyclerView mainRv;
    @BindView(R.id.audio_icon_iv)
    ImageView audioIconIv;
    @BindView(R.id.audio_title_tv)
    TextView audioTitleTv;
    @BindView(R.id.audio_singer_tv)
    TextView audioSingerTv;
    @BindView(R.id.song_play_state_iv)
    ImageView playStateIv;
    /**
     * A TextView rather than an input field; onCreate only gives it a hint naming the song.
     */
    @BindView(R.id.room_message_input)
    TextView roomMessageInput;
    @BindView(R.id.comment_count_tv)
    TextView commentCountTv;

    /**
     * 消息输入对话框
     */
    private MessageInputDialog messageInputDialog;

    /**
     * Extra key shared by open, which stores the song, and onCreate, which reads it back through
     * getIntentBundleParcelable with savedInstanceState.
     */
    private static final String PARAM_SONG = "PARAM_SONG";
    public static final int REQUEST_CODE_DETIAL = 1001;

    /**
     * Built in onCreate around the data list itself, so changes to data only show after one of the
     * adapter's notify calls.
     */
    private AudioPlayCommentRecyclerAdapter adapter;
    /**
     * Top comments come first after a first-page load, followed by posts in server order; new
     * comments are inserted at index 0.
     */
    private List<KSongComment> data = new ArrayList<>();
    private KSong song;
    /**
     * Total from the last first-page load, moved by one on post or delete; the label caps it, so
     * 999 shows "999" and 1000 shows "999+".
     */
    private long commentTotal;


    /**
     * Layout resource the base class inflates for this screen.
     */
    @Override
    public int getContentView() {
        return R.layout.activity_audio_play_comment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        song = (KSong) getIntentBundleParcelable(savedInstanceState, PARAM_SONG);
        // Every load call needs the song's sid, so a missing song or an empty sid closes the
        // screen, and the return keeps the remaining setup from touching a null song.
        if (song == null || TextUtils.isEmpty(song.getSid())) {
            finish();
            return;
        }
        roomMessageInput.setHint("评论：" + song.getName());

        GlideApp.with(this).load(song.getAlbum_cover()).into(audioIconIv);
        audioTitleTv.setText(song.getName());
        audioSingerTv.setText(song.getSinger());

        // The adapter reports clicks through the listener below, which switches on the clicked
        // view's id.
        adapter = new AudioPlayCommentRecyclerAdapter(data);
        mainRv.setLayoutManager(new LinearLayoutManager(this));
        mainRv.setAdapter(adapter);
        adapter.setListener(new AudioPlayCommentRecyclerAdapter.OnClickListener() {
            @Override
            public void onViewClick(View view, final KSongComment songComment) {
                switch (view.getId()) {
                    // Tapping the text, the reply area or the more-replies link all open the
                    // detail screen for that comment.
                    case R.id.item_content_tv:
                    case R.id.item_reply_parent_ll:
                    case R.id.item_reply_more_tv: {
                        AudioPlayCommentDetailActivity.open(AudioPlayCommentActivity.this, songComment);
                    }
                    break;
                    case R.id.item_more_iv: {
                        // With no session isUserSelf is false, so a signed-out user always gets
                        // the report menu.
                        KUser user = SessionUtil.getSession(AudioPlayCommentActivity.this);
                        final boolean isUserSelf = (user != null && user.getUid().equals(songComment.getUid()));
                        KMenu menuPolitics = new KMenu(R.id.menu_report_politics, "政治或色情内容", null);
                        KMenu menuAttack = new KMenu(R.id.menu_report_persenal_attack, "人身攻击，辱骂类文字", null);
                        KMenu menuGarbage = new KMenu(R.id.menu_report_garbage_comment, "发布垃圾评论进行骚扰", null);
                        KMenu menuOther = new KMenu(R.id.menu_report_other, "其他", null);
                        List<KMenu> reportList = new ArrayList<>();
                        reportList.add(menuPolitics);
                        reportList.add(menuAttack);
                        reportList.add(menuGarbage);
                        reportList.add(menuOther);
                        // The menu has one entry with id menu_1: the owner sees delete with no
                        // sub-items, everyone else sees report with the four reason sub-items.
                        KMenu menu = new KMenu(R.id.menu_1, isUserSelf ? "删除" : "举报", isUserSelf ? null : reportList);
                        final List<KMenu> list = new ArrayList<>();
                        list.add(menu);
                        DialogUtil.showBottomMenuDialog(getActivity(), list, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                int id = v.getId();
                                // menu_1 acts only for the owner, after a confirmation dialog; for
                                // others the reason sub-items carry the action.
                                if (id == R.id.menu_1) {
                                    if (isUserSelf) {
                                        new AlertDialog.Builder(AudioPlayCommentActivity.this).setMessage("确认删除当前评论？")
                                                .setNegativeButton("取消", null).setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                deleteSongComment(songComment);
                                            }
                                        }).show();
                                    }
                                } else if (id == R.id.menu_report_politics) {
                                    // Each preset reason sends its fixed text as the report
                                    // message right away, while "other" opens the free-text dialog
                                    // instead.
                                    sendFeedBackToServer("政治或色情内容", songComment);
                                } else if (id == R.id.menu_report_persenal_attack) {
                                    sendFeedBackToServer("人身攻击.辱骂类文字", songComment);
                                } else if (id == R.id.menu_report_garbage_comment) {
                                    sendFeedBackToServer("发表垃圾评论进行骚扰", songComment);
                                } else if (id == R.id.menu_report_other) {
                                    showOtherReportDialog(songComment);
                                }
                            }
                        });
                    }
                    break;
                }
            }

            @Override
            public void likeClick(View v, KSongComment songComment) {
                likeSongComment(songComment);
            }

            @Override
            public void openUser(View v, KUser user) {
                // A null user from the adapter is ignored and no profile screen opens.
                if (user != null) {
                    UserActivity.open(AudioPlayCommentActivity.this, user);
                }
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // An id_max of 0 tells loadSongComment to treat the result as the first page:
                // clear the list, add the top comments and take the new total.
                loadSongComment(song.getSid(), 0);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Paging starts from the last loaded comment: its tid is parsed from its string
                // form and one is subtracted, so a last tid of 5230 requests id_max 5229.
                if (data != null && data.size() > 0 && data.get(data.size() - 1) != null) {
                    long id_max = ParseUtils.parseLong("" + data.get(data.size() - 1).getTid());
                    loadSongComment(song.getSid(), id_max - 1);
                } else {
                    // With no last comment there is nothing to page from, so only the load-more
                    // indicator is stopped.
                    refreshLayout.finishLoadMore();
                }
            }
        });
        // First load on create; it uses the same path as pull-to-refresh.
        loadSongComment(song.getSid(), 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A leftover input dialog is closed on return; its listener is cleared first so nothing
        // reaches sendNewComment after the screen resumes.
        if (messageInputDialog != null) {
            messageInputDialog.setOnMessageInputDialogListener(null);
            messageInputDialog.cancelDialog();
            messageInputDialog = null;
        }
        KSong currentSong = AudioPlayer.getInstance().getCurrentMusic();
        // The play icon is selected only when AudioPlayer's current song has the same non-empty
        // mid as this song and is playing; any other case clears it.
        if (currentSong == null || TextUtils.isEmpty(currentSong.getMid()) || TextUtils.isEmpty(song.getMid()) || !currentSong.getMid().equals(song.getMid())) {
            playStateIv.setSelected(false);
        } else {
            boolean isPlaying = AudioPlayer.getInstance().isPlaying();
            playStateIv.setSelected(isPlaying);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Dispatch is on resultCode, not requestCode. Any code other than 2001 or 2002 returns
        // without touching the list.
        switch (resultCode) {
            case 2001:
                // 2001 removes the returned comment through the adapter and lowers the total; for
                // example, 1000 shows "999" afterwards.
                if (data != null) {
                    KSongComment songComment = data.getParcelableExtra("PARAM_SONG_COMMENT");
                    if (songComment != null && adapter != null) {
                        adapter.removeItem(songComment);
                        // The stored total goes one lower and is shown capped as on load.
                        commentTotal = commentTotal - 1;
                        commentCountTv.setText(commentTotal <= 999 ? commentTotal + "" : "999+");
                    }
                }
                break;
            case 2002:
                break;
            default:
                return;
        }
        // Both 2001 and 2002 then hand the returned comment to adapter.updateItemComments.
        if (data != null) {
            KSongComment songComment = data.getParcelableExtra("PARAM_SONG_COMMENT");
            if (songComment != null && adapter != null) {
                adapter.updateItemComments(songComment);
            }
        }
    }

    /**
     * 删除评论
     */
    private void deleteSongComment(final KSongComment songComment) {
        // The guards run in order: null comment, network, login, endpoint URL, session, and
        // finally ownership, so only the author's own comments are sent for deletion.
        if (songComment == null) {
            return;
        }
        if (!SystemUtil.isNetworkReachable(this, false)) {
            return;
        }
        if (!LoginUtil.isLogin(this, true)) {
            return;
        }
        String url = UrlManager.get().getUrlByKey("songtopic_del");
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(this, "接口地址错误");
            return;
        }
        KUser user = SessionUtil.getSession(this);
        if (user == null) {
            return;
        }
        if (!user.getUid().equals(songComment.getUid())) {
            return;
        }
        Subscription subscription = NetClient.getApi().deleteComment(url, user.getSig(), songComment.getTid() + "").
                observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.newThread()).subscribe(new Subscriber<BaseResp>() {

            @Override
            public void onCompleted() {

            }

            // A failed request shows nothing and leaves the list and the total unchanged.
            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(BaseResp baseResp) {
                if (baseResp != null && baseResp.isSuccess(getActivity())) {
                    if (data != null && data.size() > 0) {
                        // The comment is located with indexOf, so it must be equal to an element
                        // of data; if none matches, neither the list nor the total changes.
                        int currentIndex = data.indexOf(songComment);
                        if (currentIndex >= 0 && currentIndex < data.size()) {
                            data.remove(currentIndex);
                            adapter.notifyItemRemoved(currentIndex);
                            // The stored total goes one lower and is shown capped as on load.
                            commentTotal = commentTotal - 1;
                            commentCountTv.setText(commentTotal <= 999 ? commentTotal + "" : "999+");
                        }
                    }
                }
            }

        });
        mSubscriptions.add(subscription);
    }

    /**
     * 请求歌曲评论
     *
     * @param sid
     * @param id_max
     */
    private void loadSongComment(String sid, final long id_max) {
        // id_max 0 means first page, and it also decides which refresh indicator is stopped in
        // every callback below.
        if (!SystemUtil.isNetworkReachable(this, false)) {
            return;
        }
        String url = UrlManager.get().getUrlByKey("songtopic_song_topics");
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(this, "接口地址错误");
            return;
        }
        // The fourth query argument is always 0L here; only sid and id_max vary between calls.
        Subscription subscription = NetClient.getApi().querySongComment(url, sid, id_max, 0L).
                observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.newThread()).subscribe(new Subscriber<RespBody.QuerySongComment>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // On error, the indicator matching the request type is stopped, then a toast is
                // shown and the exception is logged.
                if (id_max == 0) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }
                if (e != null) {
                    ToastUtil.toast(AudioPlayCommentActivity.this, "网络访问错误");
                    LogUtil.exception(e);
                }
            }

            @Override
            public void onNext(RespBody.QuerySongComment respBody) {
                if (respBody != null && respBody.isSuccess(getActivity()) && respBody.getResult() != null) {
                    // A first page replaces the list: top comments go in first, then the total
                    // from the response updates the label.
                    if (id_max == 0) {
                        refreshLayout.finishRefresh();
                        data.clear();
                        if (respBody.getResult().getTop() != null) {
                            data.addAll(respBody.getResult().getTop());
                        }
                        commentTotal = respBody.getResult().getTotal();
                        commentCountTv.setText(commentTotal <= 999 ? commentTotal + "" : "999+");
                    } else {
                        refreshLayout.finishLoadMore();
                    }
                    // Posts are appended for both request types, and the adapter is refreshed only
                    // when the response has posts.
                    if (respBody.getResult().getPosts() != null) {
                        data.addAll(respBody.getResult().getPosts());
                        adapter.notifyDataSetChanged();
                    }
                } else if (id_max == 0) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }
            }

        });
        mSubscriptions.add(subscription);
    }

    /**
     * 点赞
     *
     * @param songComment
     */
    private void likeSongComment(final KSongComment songComment) {
        // The guards are the same as for deletion except ownership: anyone signed in with a
        // session may like any comment.
        if (songComment == null) {
            return;
        }
        if (!SystemUtil.isNetworkReachable(this, false)) {
            return;
        }
        if (!LoginUtil.isLogin(this, true)) {
            return;
        }
        String url = UrlManager.get().getUrlByKey("songtopic_like");
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(this, "接口地址错误");
            return;
        }
        KUser user = SessionUtil.getSession(this);
        if (user == null) {
            return;
        }
        Subscription subscription = NetClient.getApi().likeComment(url, user.getSig(), "" + songComment.getTid()).
                observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.newThread()).subscribe(new Subscriber<BaseResp>() {

            @Override
            public void onNext(BaseResp baseResp) {
                // When the success response carries code 118, its errmsg is toasted if present and
                // the comment is marked liked without changing its count.
                if (baseResp != null && baseResp.isSuccess(AudioPlayCommentActivity.this) && baseResp.getCode() == 118) {
                    if (!TextUtils.isEmpty(baseResp.getErrmsg())) {
                        ToastUtil.toast(AudioPlayCommentActivity.this, baseResp.getErrmsg());
                    }
                    // The liked mark is a boolean preference keyed by "slike_" plus the tid, for
                    // example "slike_5230".
                    PreferencesUtils.savePrefBoolean(getActivity(), "slike_" + songComment.getTid(), true);
                    adapter.notifyItem(songComment);
                } else if (baseResp != null && baseResp.isSuccess(getActivity())) {
                    PreferencesUtils.savePrefBoolean(getActivity(), "slike_" + songComment.getTid(), true);
                    songComment.setLike(songComment.getLike() + 1);
                    adapter.notifyItem(songComment);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (e != null) {
                    ToastUtil.toast(AudioPlayCommentActivity.this, "网络访问错误");
                    LogUtil.exception(e);
                }
            }

            @Override
            public void onCompleted() {

            }
        });
        mSubscriptions.add(subscription);
    }

    /**
     * 发送评论
     *
     * @param content
     */
    private void sendNewComment(String content, KSong song, KSongComment comment) {
        // Posting needs network, login, the endpoint URL and a session; if any is missing, the
        // method returns without a request.
        if (!SystemUtil.isNetworkReachable(this, false)) {
            return;
        }
        if (!LoginUtil.isLogin(this, true)) {
            return;
        }
        String url = UrlManager.get().getUrlByKey("songtopic_new_comment");
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(this, "接口地址错误");
            return;
        }
        KUser user = SessionUtil.getSession(this);
        if (user == null) {
            return;
        }
        // A null song sends "" as the sid and a null comment sends "" as the parent tid; this
        // screen always passes a null comment, so its posts are top-level comments.
        Subscription subscription = NetClient.getApi().sendNewComment(url, user.getSig(), content, song != null ? song.getSid() + "" : "", comment != null ? comment.getTid() + "" : "").
                observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.newThread()).subscribe(new Subscriber<RespBody.SendNewComment>() {

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                if (e != null) {
                    ToastUtil.toast(AudioPlayCommentActivity.this, "网络访问错误");
                    LogUtil.exception(e);
                }
            }

            @Override
            public void onNext(RespBody.SendNewComment respBody) {
                // A success with no result comment still toasts success but leaves the list and
                // the total as they were.
                if (respBody != null && respBody.isSuccess(getActivity())) {
                    ToastUtil.toast(AudioPlayCommentActivity.this, "评论成功");
                    if (respBody.getResult() != null) {
                        // The new comment goes to the top, the list is redrawn and scrolled to
                        // position 0, and the total rises by one, so 999 becomes "999+".
                        data.add(0, respBody.getResult());
                        adapter.notifyDataSetChanged();
                        mainRv.smoothScrollToPosition(0);
                        commentTotal = commentTotal + 1;
                        commentCountTv.setText(commentTotal <= 999 ? commentTotal + "" : "999+");
                    }
                }
            }

        });
        mSubscriptions.add(subscription);
    }

    @Override
    @OnClick({R.id.audio_info_ll, R.id.reply_parent_ll, R.id.song_play_state_iv})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.audio_info_ll: {
                // Tapping the song header opens the player screen.
                AudioPlayerActivity.open(this);
            }
            break;
            case R.id.reply_parent_ll: {
                // Opens the input dialog for a top-level comment on this song, with no parent
                // comment.
                sendMessageDialog("评论：" + song.getName(), song, null);
            }
            break;
            case R.id.song_play_state_iv: {
                KSong currentMusic = AudioPlayer.getInstance().getCurrentMusic();
                boolean isThisMusic = false;
                // It counts as the same song only when both songs exist and their mids are equal and
                // non-empty.
                if (song != null && currentMusic != null) {
                    isThisMusic = !TextUtils.isEmpty(song.getMid()) && song.getMid().equals(currentMusic.getMid());
                }
                // Only a playing AudioPlayer on this same song pauses; every other case, including
                // this song paused, hands AudioPlayer a one-song list starting at index 0.
                boolean isPlaying = AudioPlayer.getInstance().isPlaying();
                boolean isPlaySongItemMusic = isPlaying && isThisMusic;
                if (isPlaySongItemMusic) {
                    AudioPlayer.getInstance().pause();
                } else {
                    if (song != null) {
                        List<KSong> list = new ArrayList<>();
                        list.add(song);
                        AudioPlayer.getInstance().addAndPlayList(list, 0);
                    }
                }
            }
            break;
        }
    }

    /**
     * 发布评论对话框
     */
    private void sendMessageDialog(String title, final KSong song, final KSongComment comment) {
        // The field is replaced by each new dialog; onResume cancels whichever dialog it holds at
        // that moment.
        messageInputDialog = null;
        messageInputDialog = new MessageInputDialog(this, R.style.Dialog_Fullscreen_New, title);
        messageInputDialog.show();
        // The listener is attached after show. Empty text gives a toast and is not sent, and
        // non-empty text goes to sendNewComment with the song and parent given here.
        messageInputDialog.setOnMessageInputDialogListener(new MessageInputDialog.OnMessageInputDialogListener() {
            @Override
            public void onSendMessage(String content) {
                if (TextUtils.isEmpty(content)) {
                    ToastUtil.toast(AudioPlayCommentActivity.this, "评论内容不能为空");
                    return;
                }
                sendNewComment(content, song, comment);
            }
        });
        /** 对话框取消监听 */
        messageInputDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
    }

    /**
     * 自定义举报
     */
    private void showOtherReportDialog(final KSongComment songComment) {
        // The dialog uses the inflated dialog_edittext layout, and its EditText holds the
        // free-text report.
        View layout = View.inflate(this, R.layout.dialog_edittext, null);
        final EditText et = (EditText) layout.findViewById(R.id.dialog_et);
        et.setHint("输入举报内容...");
        // The positive button gets a null listener here, and its real click handler is attached in
        // onShow, so a rejected input keeps the dialog open instead of dismissing it.
        final androidx.appcompat.app.AlertDialog dialog1 = new androidx.appcompat.app.AlertDialog.Builder(this).
                setView(layout).setTitle("请输入举报内容").setPositiveButton("确认", null).setNegativeButton("取消", null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Closing the dialog in any way hides the soft keyboard using the activity
                        // window's token.
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                    }
                }).create();
        dialog1.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // getButton is read in onShow because the dialog's buttons are only available once
                // it is shown.
                Button button = dialog1.getButton(AlertDialog.BUTTON_POSITIVE);
                if (button != null) {
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String report = et.getText().toString();
                            if (TextUtils.isEmpty(report)) {
                                ToastUtil.toast(AudioPlayCommentActivity.this, "举报内容不能为空");
                                return;
                            }
                            // The limit is the string length plus
                            // StringUtil.getChineseCount(report); for example, 200 characters with
                            // a count of 60 gives 260, which is over 255 and refused.
                            if (report.length() + StringUtil.getChineseCount(report) > 255) {
                                ToastUtil.toast(AudioPlayCommentActivity.this, "举报内容过长");
                                return;
                            }
                            // Only valid text is sent, and the dialog is dismissed right after the
                            // request starts, without waiting for its result.
                            sendFeedBackToServer(report, songComment);
                            dialog1.dismiss();
                        }
                    });
                }
            }
        });
        // The keyboard is asked to appear with the dialog so the user can type at once.
        dialog1.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog1.show();
    }

    /**
     * 举报
     *
     * @param report_msg
     * @param songComment
     */
    public void sendFeedBackToServer(String report_msg, KSongComment songComment) {
        // Unlike the other requests, a missing URL returns here without a toast, and a session
        // with an empty sig also stops the report.
        if (!SystemUtil.isNetworkReachable(this, false)) {
            return;
        }
        if (songComment == null || TextUtils.isEmpty(songComment.getUid() + "")) {
            return;
        }
        if (!LoginUtil.isLogin(this, true)) {
            return;
        }
        String url = UrlManager.get().getUrlByKey("feedback_report");
        if (TextUtils.isEmpty(url)) {
            return;
        }
        KUser user = SessionUtil.getSession(this);
        if (user == null || TextUtils.isEmpty(user.getSig())) {
            return;
        }
        // The report carries the comment's uid, not its tid, along with the message and the user's
        // sig.
        Subscription subscription = NetClient.getApi().report(url, "" + songComment.getUid(), report_msg, user.getSig()).
                observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.newThread()).subscribe(new Subscriber<BaseResp>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (e != null) {
                    ToastUtil.toast(AudioPlayCommentActivity.this.getActivity(), "网络访问错误");
                    LogUtil.exception(e);
                }
            }

            @Override
            public void onNext(BaseResp baseResp) {
                // Only a successful response shows a toast; an unsuccessful one shows nothing from
                // this method.
                if (baseResp != null && baseResp.isSuccess(AudioPlayCommentActivity.this)) {
                    ToastUtil.toast(AudioPlayCommentActivity.this.getActivity(), "举报成功");
                }
            }

        });
        mSubscriptions.add(subscription);
    }

    /**
     * Starts the screen with the song stored under PARAM_SONG, using a plain startActivity, so no
     * result comes back to the caller.
     */
    public static void open(Activity context, KSong song) {
        Intent intent = new Intent(context, AudioPlayCommentActivity.class);
        intent.putExtra(PARAM_SONG, song);
        context.startActivity(intent);
    }

    @Override
    public void onAudioPause() {
        // The base class's pause callback clears the icon whichever song paused; the null check
        // covers a view that is not bound.
        super.onAudioPause();
        if (playStateIv != null) {
            playStateIv.setSelected(false);
        }
    }

    @Override
    public void onAudioStart() {
        // The start callback selects the icon without checking which song started.
        super.onAudioStart();
        if (playStateIv != null) {
            playStateIv.setSelected(true);
        }
    }

    @Override
    public void onAudioChange(KSong song) {
        super.onAudioChange(song);
        // When the new song is null or doesn't share this screen's non-empty mid,
        // KAlarmManager.needCloseNext is set to true; a matching song leaves it unchanged.
        if (song == null || this.song == null || TextUtils.isEmpty(song.getMid()) || TextUtils.isEmpty(this.song.getMid()) || !song.getMid().equals(this.song.getMid())) {
            KAlarmManager.needCloseNext = true;
        }
    }
}
