/*
 * Shows one parent comment on a sermon audio with its paged list of replies, and lets the user
 * reply, like, delete or report. The parent arrives as a Parcelable under PARAM_SONG_COMMENT.
 * onCreate fills the header from it, wires the adapter and refresh layout, then loads the first
 * page through queryPostReply(0). Each server call runs its request on a new thread, delivers
 * callbacks on the main thread and adds its Subscription to mSubscriptions. Callbacks share
 * mSongComment, data and commentTotal, and after a like, reply or delete they pass the changed
 * parent back through setResult.
 */
package com.velvivex.foge.ui;

import android.app.Activity;
import android.app.AlertDialog;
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
import android.widget.LinearLayout;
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
import com.velvivex.base.utils.GlideUtil;
import com.velvivex.base.utils.LogUtil;
import com.velvivex.base.utils.ParseUtils;
import com.velvivex.base.utils.SessionUtil;
import com.velvivex.base.utils.SystemUtil;
import com.velvivex.base.utils.TimeUtil;
import com.velvivex.base.utils.ToastUtil;
import com.velvivex.foge.GlideApp;
import com.velvivex.foge.R;
import com.velvivex.foge.ui.adapter.AudioPlayCommentDetailRecyclerAdapter;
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
 * 过去圣道音频评论等界面
 */
public class SermonCommentDetailActivity extends BaseSwipeBackActivity {

    /**
     * ButterKnife bindings by view id for the list, the refresh container and the header that
     * shows the parent comment's author, time, like state and text.
     */
    @BindView(R.id.main_rv)
    RecyclerView mainRv;

    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;

    @BindView(R.id.comment_count_tv)
    TextView commentCountTv;

    @BindView(R.id.more_iv)
    ImageView moreIv;

    @BindView(R.id.user_icon_iv)
    ImageView userIconIv;

    @BindView(R.id.user_name_tv)
    TextView userNameTv;

    @BindView(R.id.create_time_tv)
    TextView createTimeTv;

    @BindView(R.id.digg_count_tv)
    TextView diggCountTv;

    @BindView(R.id.digg_iv)
    ImageView diggIv;

    @BindView(R.id.content_tv)
    TextView contentTv;

    /**
     * Shows only a hint naming the parent's author; the text itself is typed in the
     * MessageInputDialog opened from reply_parent_ll.
     */
    @BindView(R.id.room_message_input)
    TextView roomMessageInput;

    /**
     * Replies shown in the list. It is handed to the adapter at construction, then changed in
     * place (clear, addAll, add at index 0), each time followed by notifyDataSetChanged.
     */
    private List<KSongComment> data = new ArrayList<>();
    private AudioPlayCommentDetailRecyclerAdapter adapter;
    /**
     * One key serves both the incoming intent extra that carries the parent and every result
     * intent that sends the changed parent back.
     */
    public static final String PARAM_SONG_COMMENT = "PARAM_SONG_COMMENT";//父评论信息
    /**
     * Sent only when the parent comment itself was deleted, just before the activity finishes.
     */
    public static final int RESULT_CODE_DELETE = 2001;
    /**
     * Sent after a like on the parent, or after a reply is added or removed, carrying the changed
     * comment.
     */
    public static final int RESULT_CODE_UPDATE = 2002;
    /**
     * The parent comment. Its tid selects which replies are queried and builds the "slike_"
     * preference key, and each first-page load replaces it with the server's copy.
     */
    private KSongComment mSongComment;
    /**
     * Replaced by a new dialog on every sendMessageDialog call, so it only ever refers to the
     * latest input dialog.
     */
    private MessageInputDialog messageInputDialog;
    /**
     * Reply total taken from the server on each first-page load, then raised or lowered by one
     * locally after a send or delete.
     */
    private long commentTotal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a parent there is nothing to show or query, so the activity toasts and finishes,
        // returning before any view or listener is set up.
        mSongComment = (KSongComment) getIntentBundleParcelable(savedInstanceState, PARAM_SONG_COMMENT);
        if (mSongComment == null) {
            ToastUtil.toast(this, "评论信息错误");
            finish();
            return;
        }

        //填充
        updateCommentInfo(mSongComment);

        // The adapter is built before the first query, so replies appended by queryPostReply
        // always have a list to appear in.
        adapter = new AudioPlayCommentDetailRecyclerAdapter(data);
        mainRv.setLayoutManager(new LinearLayoutManager(this));
        mainRv.setAdapter(adapter);
        // Item callbacks. A tap on a reply opens the input dialog with that reply as c, so the new
        // comment is posted against the reply's tid rather than the parent's.
        adapter.setListener(new AudioPlayCommentDetailRecyclerAdapter.OnClickListener() {
            @Override
            public void onItemClick(View v, KSongComment c) {
                // A reply with no user gets an empty hint instead of a prefix followed by a null
                // nickname.
                String tips = c.getUser() != null ? "评论：" + c.getUser().getNickname() : "";
                sendMessageDialog(tips, null, c);
            }

            @Override
            public void openUser(View v, KUser u) {
                if (u != null) {
                    UserActivity.open(SermonCommentDetailActivity.this, u);
                }
            }

            @Override
            public void deleteComment(final KSongComment c) {
                final KUser user = SessionUtil.getSession(SermonCommentDetailActivity.this);
                // Only the session user's own reply can be deleted. For anyone else's reply the
                // request is ignored with no message, and a confirmed delete passes isParent false
                // so only the list changes.
                boolean isOwn = (user != null && user.getUid().equals(c.getUid()));
                if (isOwn) {
                    new AlertDialog.Builder(SermonCommentDetailActivity.this)
                            .setMessage("确认删除当前评论？")
                            .setNegativeButton("取消", null)
                            .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    //删除自己的评论
                                    deleteSongComment(c, false);
                                }
                            }).show();
                }
            }
        });

        // Pull-to-refresh asks for id_max 0, which queryPostReply treats as the first page: it
        // clears the list and rereads the parent and total.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                queryPostReply(0);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Paging is keyed on the last shown reply. If the list is empty or its last entry
                // is null, the load-more spinner is stopped at once because there is no cursor to
                // send.
                if (data != null && data.size() > 0) {
                    if (data.get(data.size() - 1) != null) {
                        // The cursor is the last reply's tid minus one; for example, a last shown
                        // reply with tid 5230 requests id_max 5229, the next older page.
                        long id_max = ParseUtils.parseLong("" + data.get(data.size() - 1).getTid());
                        queryPostReply(id_max - 1);
                        return;
                    }
                }
                refreshlayout.finishLoadMore();
            }
        });
        // First load after setup; it runs even though the header was already filled from the
        // intent, so server values replace the passed-in ones.
        queryPostReply(0);
    }

    /**
     * 填充评论信息
     *
     * @param c
     */
    private void updateCommentInfo(KSongComment c) {
        // Fills the header from c and skips each user field on its own when c has no user. The
        // count comes from c.getLike(), while the liked mark is read from a local preference.
        if (c == null) {
            return;
        }
        if (c.getUser() != null) {
            roomMessageInput.setHint("评论：" + c.getUser().getNickname());
        }
        diggCountTv.setText("" + c.getLike());
        // The key "slike_" + tid is the same one likeSongComment writes, so a like made here still
        // shows as selected when the comment is opened again.
        boolean hasLike = PreferencesUtils.loadPrefBoolean(this, "slike_" + c.getTid(), false);
        diggIv.setSelected(hasLike);
        diggCountTv.setSelected(hasLike);
        if (c.getUser() != null) {
            GlideApp.with(this).load(c.getUser().getFace()).apply(GlideUtil.defaultRequestOption()).into(userIconIv);
        }
        if (c.getUser() != null) {
            userNameTv.setText(c.getUser().getNickname());
        }
        createTimeTv.setText(TimeUtil.converTime(c.getTs()));
        contentTv.setText(c.getContent());
    }

    /**
     * 给圣道评论点赞
     *
     * @param c
     */
    private void likeSongComment(final KSongComment c) {
        // Guards run in order: null comment, network, login, endpoint URL, session. Each failed
        // guard returns without a request, and only a missing URL shows a toast.
        if (c == null) {
            return;
        }
        if (!SystemUtil.isNetworkReachable(this, false)) {
            return;
        }
        if (!LoginUtil.isLogin(this, true)) {
            return;
        }
        String url = UrlManager.get().getUrlByKey("sermontopic_like");
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(this, "接口地址错误");
            return;
        }
        KUser user = SessionUtil.getSession(this);
        if (user == null) {
            return;
        }
        // The session signature and the comment tid are the request arguments; the response is
        // handled on the main thread because it changes views.
        Subscription subscription = NetClient.getApi()
                .likeComment(url, user.getSig(), "" + c.getTid())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<BaseResp>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e != null) {
                            ToastUtil.toast(SermonCommentDetailActivity.this, "网络访问错误");
                            LogUtil.exception(e);
                        }
                    }

                    @Override
                    public void onNext(BaseResp resp) {
                        if (resp != null) {
                            // A response with code 118 shows its errmsg and marks the comment
                            // liked both in the preference and on the icons, but leaves the count
                            // unchanged and sets no result.
                            if (resp.getCode() == 118) {
                                if (!TextUtils.isEmpty(resp.getErrmsg())) {
                                    ToastUtil.toast(SermonCommentDetailActivity.this, resp.getErrmsg());
                                }
                                PreferencesUtils.savePrefBoolean(getActivity(), "slike_" + c.getTid(), true);
                                diggIv.setSelected(true);
                                diggCountTv.setSelected(true);
                                return;
                            }
                            // On success the like is counted on c itself, which is mSongComment
                            // when called from the header; for example 4 becomes 5 on screen, and
                            // the opener receives the updated comment as RESULT_CODE_UPDATE.
                            if (resp.isSuccess(getActivity())) {
                                PreferencesUtils.savePrefBoolean(getActivity(), "slike_" + c.getTid(), true);
                                c.setLike(c.getLike() + 1);
                                diggIv.setSelected(true);
                                diggCountTv.setSelected(true);
                                diggCountTv.setText("" + c.getLike());
                                Intent intent = new Intent();
                                intent.putExtra(PARAM_SONG_COMMENT, c);
                                setResult(SermonCommentDetailActivity.RESULT_CODE_UPDATE, intent);
                            }
                        }
                    }
                });
        // Kept with the other subscriptions in the base activity's mSubscriptions, like every
        // request in this class.
        mSubscriptions.add(subscription);
    }

    /**
     * 获取圣道评论列表
     *
     * @param id_max 之前评论id
     */
    private void queryPostReply(long id_max) {
        // With no network both refresh and load-more are stopped, so whichever gesture started the
        // call does not keep spinning.
        if (!SystemUtil.isNetworkReachable(this, false)) {
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
            return;
        }
        String url = UrlManager.get().getUrlByKey("postor_topic_comments");
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(this, "接口地址错误");
            return;
        }
        Subscription subscription = NetClient.getApi()
                .queryPostReply(url, "" + mSongComment.getTid(), id_max, 0)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.QueryPostReply>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Both indicators are stopped on failure because this callback does not
                        // know whether it served a refresh or a load-more.
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        if (e != null) {
                            ToastUtil.toast(SermonCommentDetailActivity.this, "网络访问错误");
                            LogUtil.exception(e);
                        }
                    }

                    @Override
                    public void onNext(RespBody.QueryPostReply reply) {
                        if (reply != null && reply.isSuccess(getActivity())) {
                            // A successful response with no result ends both spinners and leaves
                            // the list as it was.
                            if (reply.getResult() == null) {
                                refreshLayout.finishRefresh();
                                refreshLayout.finishLoadMore();
                                return;
                            }
                            // First page: the list is cleared before the new replies are added,
                            // and the server's post replaces mSongComment and redraws the header.
                            if (id_max == 0) {
                                refreshLayout.finishRefresh();
                                data.clear();
                                if (reply.getResult().getPost() != null) {
                                    mSongComment = reply.getResult().getPost();
                                    updateCommentInfo(mSongComment);
                                }
                                commentTotal = reply.getResult().getTotal();
                                // The count is capped for display; for example a total of 35 shows
                                // "35" and 1200 shows "999+".
                                commentCountTv.setText(commentTotal <= 999 ? "" + commentTotal : "999+");
                            } else {
                                // Later pages only stop the load-more spinner and append below the
                                // replies already shown.
                                refreshLayout.finishLoadMore();
                            }
                            if (reply.getResult().getPosts() != null) {
                                data.addAll(reply.getResult().getPosts());
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            // A null or unsuccessful response also stops both indicators so the
                            // list is not left waiting.
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                        }
                    }
                });
        mSubscriptions.add(subscription);
    }

    /**
     * 删除自己发布的圣道评论
     *
     * @param c        删除的评论
     * @param isParent 是否删除的是圣道评论
     */
    private void deleteSongComment(final KSongComment c, final boolean isParent) {
        // Same guard order as likeSongComment, plus an ownership check against the session uid, so
        // only the session user's own comment is ever sent for deletion whichever caller asks.
        if (c == null) {
            return;
        }
        if (!SystemUtil.isNetworkReachable(this, false)) {
            return;
        }
        if (!LoginUtil.isLogin(this, true)) {
            return;
        }
        String url = UrlManager.get().getUrlByKey("postor_del");
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(this, "接口地址错误");
            return;
        }
        KUser user = SessionUtil.getSession(this);
        if (user == null) {
            return;
        }
        if (!user.getUid().equals(c.getUid())) {
            return;
        }
        Subscription subscription = NetClient.getApi()
                .deleteComment(url, user.getSig(), "" + c.getTid())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<BaseResp>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e != null) {
                            ToastUtil.toast(SermonCommentDetailActivity.this, "网络访问错误");
                            LogUtil.exception(e);
                        }
                    }

                    @Override
                    public void onNext(BaseResp resp) {
                        if (resp != null && resp.isSuccess(getActivity())) {
                            // Deleting the parent ends the screen: the opener gets
                            // RESULT_CODE_DELETE with the parent and the reply list is not
                            // touched.
                            if (isParent) {
                                Intent intent = new Intent();
                                intent.putExtra(PARAM_SONG_COMMENT, mSongComment);
                                setResult(RESULT_CODE_DELETE, intent);
                                finish();
                                return;
                            }

                            // A reply delete removes the item, lowers the shown total, lowers the
                            // parent's reply count, attaches the current list as its comments and
                            // returns it as UPDATE.
                            if (data != null && data.size() > 0) {
                                adapter.removeItem(c);
                                // The shown count is lowered by one, e.g. "12"
                                // becomes "11".
                                commentTotal--;
                                commentCountTv.setText(commentTotal <= 999 ? "" + commentTotal : "999+");
                                if (mSongComment != null) {
                                    // The parent's reply counter is adjusted separately from
                                    // commentTotal; both drop by one here.
                                    mSongComment.setReply(mSongComment.getReply() - 1);
                                    mSongComment.setComments(data);
                                    Intent intent = new Intent();
                                    intent.putExtra(PARAM_SONG_COMMENT, mSongComment);
                                    setResult(SermonCommentDetailActivity.RESULT_CODE_UPDATE, intent);
                                }
                            }
                        }
                    }
                });
        mSubscriptions.add(subscription);
    }

    /**
     * 发布新的圣道评论
     *
     * @param content
     * @param s       圣道信息
     * @param c       圣道评论信息
     */
    private void sendNewComment(final String content, final KSong s, final KSongComment c) {
        // Both callers in this class pass null for s, so the song argument is sent as an empty
        // string and c's tid names the comment being replied to.
        if (!SystemUtil.isNetworkReachable(this, false)) {
            return;
        }
        if (!LoginUtil.isLogin(this, true)) {
            return;
        }
        String url = UrlManager.get().getUrlByKey("postor_new_comment");
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(this, "接口地址错误");
            return;
        }
        KUser user = SessionUtil.getSession(this);
        if (user == null) {
            return;
        }
        Subscription subscription = NetClient.getApi()
                .sendNewComment(url, user.getSig(), content, s != null ? "" + s.getSid() : "", c != null ? "" + c.getTid() : "")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.SendNewComment>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e != null) {
                            ToastUtil.toast(SermonCommentDetailActivity.this, "网络访问错误");
                            LogUtil.exception(e);
                        }
                    }

                    @Override
                    public void onNext(RespBody.SendNewComment resp) {
                        // On success the new comment goes to index 0 and the list scrolls to the
                        // top, so the newest reply shows first, above the older pages.
                        if (resp != null && resp.isSuccess(getActivity())) {
                            ToastUtil.toast(SermonCommentDetailActivity.this, "评论成功");
                            if (resp.getResult() != null) {
                                data.add(0, resp.getResult());
                                adapter.notifyDataSetChanged();
                                mainRv.smoothScrollToPosition(0);

                                // The shown count is raised by one,
                                // e.g. "7" becomes "8". The parent's reply count follows, and the
                                // parent is returned as UPDATE.
                                commentTotal++;
                                commentCountTv.setText(commentTotal <= 999 ? "" + commentTotal : "999+");

                                // The parent gets its reply count raised and the current list
                                // attached before being returned, so the opener can show the new
                                // reply count.
                                if (mSongComment != null) {
                                    mSongComment.setReply(mSongComment.getReply() + 1);
                                    mSongComment.setComments(data);
                                    Intent intent = new Intent();
                                    intent.putExtra(PARAM_SONG_COMMENT, mSongComment);
                                    setResult(SermonCommentDetailActivity.RESULT_CODE_UPDATE, intent);
                                }
                            }
                        }
                    }
                });
        mSubscriptions.add(subscription);
    }

    /**
     * Builds a free-text report dialog. The positive button is given a null listener in the
     * builder and a new click listener once the dialog is shown, so a text that fails validation
     * keeps the dialog open instead of letting the default handling dismiss it.
     */
    private void showOtherReportDialog(final KSongComment c) {
        // The dialog layout provides the EditText read by the positive button.
        View view = LinearLayout.inflate(this, R.layout.dialog_edittext, null);
        final EditText editText = (EditText) view.findViewById(R.id.dialog_et);
        editText.setHint("输入举报内容...");
        final androidx.appcompat.app.AlertDialog textDialog = new androidx.appcompat.app.AlertDialog.Builder(this).setView(view)
                .setTitle("请输入举报内容")
                .setPositiveButton("确认", null)
                .setNegativeButton("取消", null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    // Dismissing hides the soft keyboard that the dialog's STATE_VISIBLE mode
                    // brought up.
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                    }
                }).create();


        textDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                // The button exists only after show, which is why the click listener is attached
                // in onShow rather than on the builder.
                Button b = textDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                if (b != null) {
                    b.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            String reportText = editText.getText().toString();
                            // Empty text is refused with a toast and the dialog stays open for
                            // another try.
                            if (TextUtils.isEmpty(reportText)) {
                                ToastUtil.toast(SermonCommentDetailActivity.this, "举报内容不能为空");
                                return;
                            }
                            // The limit is on the text length plus StringUtil.getChineseCount's
                            // result; for example 200 characters with a count of 60 give 260, over
                            // 255, and the text is refused.
                            int count = reportText.length() + StringUtil.getChineseCount(reportText);
                            if (count > 255) {
                                ToastUtil.toast(SermonCommentDetailActivity.this, "举报内容过长");
                                return;
                            }
                            // The report is sent before the dialog is dismissed, and dismissing
                            // runs the listener that hides the keyboard.
                            sendFeedBackToServer(reportText, c);
                            textDialog.dismiss();
                        }
                    });
                }
            }
        });

        // Asks for the soft keyboard to appear with the dialog so the user can type at once.
        textDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        textDialog.show();
    }

    /**
     * 举报圣道评论
     *
     * @param reason
     * @param c
     */
    public void sendFeedBackToServer(String reason, KSongComment c) {
        // Guards: network, comment and uid, login, endpoint URL, then a session with a signature.
        // Each failed guard returns silently, including a missing URL, unlike the other requests
        // here.
        if (!SystemUtil.isNetworkReachable(this, false)) {
            return;
        }
        if (c == null || TextUtils.isEmpty("" + c.getUid())) {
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
        // The report names the comment author's uid and the reason text, signed with the session
        // signature.
        Subscription subscription = NetClient.getApi()
                .report(url, "" + c.getUid(), reason, user.getSig())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<BaseResp>() {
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
                    public void onNext(BaseResp baseResp) {
                        // Only a successful response is confirmed to the user; failures beyond
                        // network errors show nothing here.
                        if (baseResp.isSuccess(SermonCommentDetailActivity.this)) {
                            ToastUtil.toast(getActivity(), "举报成功");
                        }
                    }
                });
        mSubscriptions.add(subscription);
    }

    /**
     * 发送圣道评论
     *
     * @param tips
     * @param s
     * @param c
     */
    private void sendMessageDialog(String tips, final KSong s, final KSongComment c) {
        // Every call builds a fresh dialog with the given hint, so its listeners always capture
        // this call's s and c.
        messageInputDialog = null;
        messageInputDialog = new MessageInputDialog(this, R.style.Dialog_Fullscreen_New, tips);
        messageInputDialog.show();
        messageInputDialog.setOnMessageInputDialogListener(new MessageInputDialog.OnMessageInputDialogListener() {
            @Override
            public void onSendMessage(String message) {
                // An empty message is refused with a toast and no request is sent.
                if (TextUtils.isEmpty(message)) {
                    ToastUtil.toast(SermonCommentDetailActivity.this, "评论内容不能为空");
                    return;
                }
                // The send request is started here; on success sendNewComment updates the list and
                // the count.
                sendNewComment(message, s, c);
            }
        });
        // Cancelling the dialog does nothing, so any typed text is dropped with the dialog.
        messageInputDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface arg0) {
            }
        });
    }

    /**
     * @param activity
     * @param c        父评论、要显示的评论
     */
    public static void open(Activity activity, KSongComment c) {
        // Started for result with request code 1001, so the opener receives RESULT_CODE_DELETE or
        // RESULT_CODE_UPDATE in its onActivityResult.
        Intent intent = new Intent(activity, SermonCommentDetailActivity.class);
        intent.putExtra(PARAM_SONG_COMMENT, c);
        activity.startActivityForResult(intent, 1001);
    }

    /**
     * ButterKnife sends clicks on the four header and input views here, and the switch picks the
     * action by view id.
     */
    @OnClick({R.id.more_iv, R.id.digg_iv, R.id.userinfo_ll, R.id.reply_parent_ll})
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.userinfo_ll:
                // Opens the profile of the parent comment's author.
                UserActivity.open(this, mSongComment.getUser());
                break;
            case R.id.more_iv:
                // Builds the bottom menu for the parent comment. Its owner gets a single delete
                // item with no children; anyone else gets a report item with four reason children
                // whose ids are handled in the listener below.
                final KUser user = SessionUtil.getSession(SermonCommentDetailActivity.this);
                boolean isOwn = (user != null && user.getUid().equals(mSongComment.getUid()));
                KMenu politics = new KMenu(R.id.menu_report_politics, "政治或色情内容", null);
                KMenu personalAttack = new KMenu(R.id.menu_report_persenal_attack, "人身攻击，辱骂类文字", null);
                KMenu garbageComment = new KMenu(R.id.menu_report_garbage_comment, "发布垃圾评论进行骚扰", null);
                KMenu other = new KMenu(R.id.menu_report_other, "其他", null);
                List<KMenu> childMenus = new ArrayList<>();
                childMenus.add(politics);
                childMenus.add(personalAttack);
                childMenus.add(garbageComment);
                childMenus.add(other);
                // The same menu_1 id carries either label, so the listener below checks isOwn
                // again before deleting.
                KMenu menuDel = new KMenu(R.id.menu_1, isOwn ? "删除" : "举报", isOwn ? null : childMenus);
                List<KMenu> topMenus = new ArrayList<>();
                topMenus.add(menuDel);
                DialogUtil.showBottomMenuDialog(getActivity(), topMenus, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int id = v.getId();
                        // For the owner, menu_1 asks for confirmation and then deletes the parent
                        // with isParent true, which returns RESULT_CODE_DELETE and closes the
                        // screen.
                        if (id == R.id.menu_1) {
                            //删除圣道评论
                            if (isOwn) {
                                new AlertDialog.Builder(SermonCommentDetailActivity.this)
                                        .setMessage("确认删除当前评论？")
                                        .setNegativeButton("取消", null)
                                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                deleteSongComment(mSongComment, true);
                                            }
                                        }).show();
                            }
                        } else if (id == R.id.menu_report_politics) {
                            // The three fixed reasons send their text at once; only the "other"
                            // choice opens the free-text dialog.
                            sendFeedBackToServer("政治或色情内容", mSongComment);
                        } else if (id == R.id.menu_report_persenal_attack) {
                            sendFeedBackToServer("人身攻击.辱骂类文字", mSongComment);
                        } else if (id == R.id.menu_report_garbage_comment) {
                            sendFeedBackToServer("发表垃圾评论进行骚扰", mSongComment);
                        } else if (id == R.id.menu_report_other) {
                            showOtherReportDialog(mSongComment);
                        }
                    }
                });
                break;
            // Likes the parent comment shown in the header; likeSongComment checks login and
            // network itself.
            case R.id.digg_iv:
                //点赞圣道评论
                likeSongComment(mSongComment);
                break;
            // Replies to the parent itself. The hint gets a nickname only when one exists, and the
            // dialog is opened only when there is a parent to reply to.
            case R.id.reply_parent_ll:
                //评论圣道评论
                String tips = "";

                if (mSongComment != null && mSongComment.getUser() != null && !TextUtils.isEmpty(mSongComment.getUser().getNickname())) {
                    tips = "评论：" + mSongComment.getUser().getNickname();
                }
                if (mSongComment != null) {
                    sendMessageDialog(tips, null, mSongComment);
                }
                break;
        }
    }

    @Override
    public int getContentView() {
        // Layout resource for this activity, read through the base activity's getContentView hook.
        return R.layout.activity_audio_play_comment_detail;
    }
}
