/*
 * Shows one song comment with its paged replies, and lets the signed-in user like it, reply to it
 * or to a reply, delete their own comment or reply, or report the comment. onCreate reads the
 * comment from the launch data, fills the header through updateCommentInfo, wires the list and the
 * refresh layout, then loads the first page with queryPostReply(0). The reply list `data`, the
 * running `commentTotal` and the parent `mSongComment` are shared by the load, send and delete
 * handlers. Each change the user makes is reported back through setResult so the screen that
 * called open can update its copy. Every network call is subscribed on a new thread, observed on
 * the main thread so its callbacks can touch views, and added to mSubscriptions.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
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
 * Detail screen for a single song comment. A caller starts it through open and reads back
 * RESULT_CODE_DELETE or RESULT_CODE_UPDATE, along with the comment stored under
 * PARAM_SONG_COMMENT.
 */
public class AudioPlayCommentDetailActivity extends BaseSwipeBackActivity {

    /**
     * Returned only when the parent comment itself was deleted, just before the screen finishes.
     */
    public static final int RESULT_CODE_DELETE = 2001;
    /**
     * Returned after a like, or after a reply is added or removed, so the caller can replace its
     * copy of the comment, including its reply count and reply list.
     */
    public static final int RESULT_CODE_UPDATE = 2002;
    /**
     * One key serves both the extra that open puts into the launch Intent and the extra placed in
     * every result Intent.
     */
    public static final String PARAM_SONG_COMMENT = "PARAM_SONG_COMMENT";

    @BindView(R.id.user_icon_iv)
    ImageView userIconIv;
    @BindView(R.id.user_name_tv)
    TextView userNameTv;
    @BindView(R.id.more_iv)
    ImageView moreIv;
    @BindView(R.id.user_sermon_tag_iv)
    ImageView userSermonTagIv;
    @BindView(R.id.create_time_tv)
    TextView createTimeTv;
    @BindView(R.id.content_tv)
    TextView contentTv;
    @BindView(R.id.digg_iv)
    ImageView diggIv;
    @BindView(R.id.digg_count_tv)
    TextView diggCountTv;
    @BindView(R.id.room_message_input)
    TextView roomMessageInput;
    @BindView(R.id.main_rv)
    RecyclerView mainRv;
    @BindView(R.id.comment_count_tv)
    TextView commentCountTv;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;

    /**
     * Backs the adapter, which is built on this same list instance. clear, addAll and add(0, ...)
     * followed by notifyDataSetChanged are therefore what the RecyclerView shows. The list is also
     * handed to mSongComment.setComments after each send or delete.
     */
    private List<KSongComment> data = new ArrayList<>();
    private AudioPlayCommentDetailRecyclerAdapter adapter;
    private MessageInputDialog messageInputDialog;

    /**
     * The parent comment. It starts as the one passed in, and every first-page load replaces it
     * with the post returned by the server.
     */
    private KSongComment mSongComment;
    /**
     * Reply total taken from the server on each first-page load. Sending adds 1 and deleting a
     * reply subtracts 1, so the counter updates without reloading.
     */
    private long commentTotal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Everything below reads mSongComment, so a missing comment ends the screen here. The
        // return is required because finish does not stop onCreate from running on.
        mSongComment = (KSongComment) getIntentBundleParcelable(savedInstanceState, PARAM_SONG_COMMENT);
        if(mSongComment == null) {
            ToastUtil.toast(this, "评论信息错误");
            this.finish();
            return;
        }

        // The header is filled at once from the passed-in comment, so it shows something before
        // the network reply arrives and overwrites it.
        updateCommentInfo(mSongComment);


        this.adapter = new AudioPlayCommentDetailRecyclerAdapter(data);
        mainRv.setLayoutManager(new LinearLayoutManager(this));
        mainRv.setAdapter(adapter);
        // Callbacks from the reply rows. Tapping a row opens the input dialog with that reply as
        // the parent, so the new comment answers the reply and not the top comment.
        adapter.setListener(new AudioPlayCommentDetailRecyclerAdapter.OnClickListener() {
            @Override
            public void onItemClick(View view, KSongComment comment) {
                String hint = comment.getUser() != null ? "评论："+comment.getUser().getNickname() : "";
                sendMessageDialog(hint, null, comment);
            }

            @Override
            public void openUser(View view, KUser user) {
                if(user != null) {
                    UserActivity.open(AudioPlayCommentDetailActivity.this, user);
                }
            }

            @Override
            public void deleteComment(final KSongComment item) {

                // Deletion is offered only when the signed-in user's uid equals the reply's uid.
                // Otherwise the tap does nothing. deleteSongComment repeats this check before it
                // sends anything.
                boolean valid = false;
                KUser user = SessionUtil.getSession(AudioPlayCommentDetailActivity.this);
                if(user != null && user.getUid().equals(item.getUid())) {
                    valid = true;
                }

                if(valid) {
                    new AlertDialog.Builder(AudioPlayCommentDetailActivity.this)
                            .setMessage("确认删除当前评论？")
                            .setNegativeButton("取消", null)
                            .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // false keeps the screen open. On success only this reply is
                                    // removed from the list.
                                    deleteSongComment(item, false);
                                }
                            })
                            .show();
                }
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Pull-to-refresh reloads from the start. id_max 0 is the value that makes
                // queryPostReply clear the list and replace the header.
                queryPostReply(0);

            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Load-more uses the last loaded reply's tid as the cursor. For example, a last
                // tid of 5230 requests id_max 5229, one below the last loaded id. With an empty
                // list there is no cursor, so the load-more indicator is simply closed.
                if(data != null && data.size() > 0 && data.get(data.size()-1) != null) {
                    long maxId = ParseUtils.parseLong(""+data.get(data.size()-1).getTid());
                    queryPostReply(maxId - 1);
                } else {
                    refreshLayout.finishLoadMore();
                }

            }
        });

        // First load. It also brings the latest copy of the parent post and the reply total.
        queryPostReply(0);

    }

    /**
     * Copies the comment's fields into the header views. A null comment changes nothing. When the
     * comment has no user, the avatar, name and badge keep whatever they showed before.
     */
    private void updateCommentInfo(KSongComment item) {
        if(item == null) {
            return;
        }
        //替换hint
        if(item.getUser() != null) {
            roomMessageInput.setHint("评论："+item.getUser().getNickname());
        }

        // Concatenating with "" makes this the CharSequence overload of setText. The int overload
        // would treat the number as a string resource id.
        diggCountTv.setText(""+item.getLike());
        // The liked state lives only in local preferences, under "slike_" plus the tid (tid 42
        // gives "slike_42"). likeSongComment writes this key. Both views are selected together so
        // their state drawables agree.
        boolean assistFlag = PreferencesUtils.loadPrefBoolean(this, "slike_" + item.getTid(), false);
        if(assistFlag) {
            diggIv.setSelected(true);
            diggCountTv.setSelected(true);
        } else {
            diggIv.setSelected(false);
            diggCountTv.setSelected(false);
        }

        //头像
        if(item.getUser() != null) {
            GlideApp.with(this).load(item.getUser().getFace()).apply(GlideUtil.defaultRequestOption()).into(userIconIv);
        }


        if(item.getUser() != null) {
            userNameTv.setText(item.getUser().getNickname());

            // The badge is shown only when the user's auth field is non-empty. Otherwise it is
            // GONE, so it takes no space in the row.
            if(!TextUtils.isEmpty(item.getUser().getAuth())) {
                userSermonTagIv.setVisibility(View.VISIBLE);

                GlideApp.with(this).load(item.getUser().getIcon()).apply(GlideUtil.defaultRequestOption()).into(userSermonTagIv);
            } else {
                userSermonTagIv.setVisibility(View.GONE);
            }

        }

        createTimeTv.setText(TimeUtil.converTime(item.getTs()));

        contentTv.setText(item.getContent());
    }


    //点赞歌曲评论
    private void likeSongComment(final KSongComment item){

        // Each guard in turn returns without a request: a null comment, no network, not logged in,
        // a missing endpoint, no session. Only the missing endpoint shows a toast.
        if(item == null) {
            return;
        }

        if (!SystemUtil.isNetworkReachable(this, false)) {
            return;
        }

        if (!LoginUtil.isLogin(this, true)) {
            return;
        }

        String like_url = UrlManager.get().getUrlByKey("songtopic_like");
        if (TextUtils.isEmpty(like_url)) {
            ToastUtil.toast(this, "接口地址错误");
            return;
        }

        KUser kuser = SessionUtil.getSession(AudioPlayCommentDetailActivity.this);
        if (kuser == null) {
            return;
        }

       // The session sig and the comment tid go to the like endpoint. The subscription is kept in
       // mSubscriptions together with the other requests.
       Subscription subscription = NetClient.getApi()
                .likeComment(like_url, kuser.getSig(), ""+item.getTid())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<BaseResp>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e != null) {
                            ToastUtil.toast(AudioPlayCommentDetailActivity.this, "网络访问错误");
                            LogUtil.exception(e);
                        }

                    }

                    @Override
                    public void onNext(BaseResp respbody) {
                        // Code 118 is treated as a comment the user has already liked. The server
                        // message is shown and the local flag and selected state are set, but the
                        // count is not incremented.
                        if (respbody != null && respbody.getCode() == 118) {    //已经点过赞
                            if (!TextUtils.isEmpty(respbody.getErrmsg())) {
                                ToastUtil.toast(AudioPlayCommentDetailActivity.this, respbody.getErrmsg());
                            }
                            PreferencesUtils.savePrefBoolean(AudioPlayCommentDetailActivity.this.getActivity(), "slike_" + item.getTid(), true);
                            diggIv.setSelected(true);
                            diggCountTv.setSelected(true);

                            return;

                        } else if (respbody != null && respbody.isSuccess(getActivity())) {
                            // On success the flag is saved and the local count goes up by one, for
                            // example 7 to 8. The updated comment becomes the result, which the
                            // caller receives once the screen finishes.
                            PreferencesUtils.savePrefBoolean(AudioPlayCommentDetailActivity.this.getActivity(), "slike_" + item.getTid(), true);

                            item.setLike(item.getLike()+1);
                            diggIv.setSelected(true);
                            diggCountTv.setSelected(true);
                            diggCountTv.setText(""+item.getLike());

                            Intent intent = new Intent();
                            intent.putExtra(PARAM_SONG_COMMENT, item);
                            setResult(RESULT_CODE_UPDATE, intent);
                        }
                    }
                });

        mSubscriptions.add(subscription);
    }

    /**
     * 加载歌曲评论详情列表
     * @param id_max
     */
    private void queryPostReply(final long id_max){

        // id_max 0 loads the first page. Any other value loads the page below that id. With no
        // network this returns before any finishRefresh or finishLoadMore call.
        if (!SystemUtil.isNetworkReachable(this, false)) {
            return;
        }

        String query_url = UrlManager.get().getUrlByKey("songtopic_post_reply");
        if (TextUtils.isEmpty(query_url)) {
            ToastUtil.toast(this, "接口地址错误");
            return;
        }

        // Sends the parent tid and the id_max cursor. The last argument is always 0 here.
        Subscription subscription = NetClient.getApi().queryPostReply(query_url, ""+mSongComment.getTid(), id_max, 0)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.QueryPostReply>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e != null) {
                            ToastUtil.toast(AudioPlayCommentDetailActivity.this, "网络访问错误");
                            LogUtil.exception(e);

                        }
                        // Closes whichever indicator matches the request, pull-to-refresh for the
                        // first page and load-more otherwise, so a failed request does not leave
                        // it spinning.
                        if (id_max == 0) {
                            refreshLayout.finishRefresh();
                        } else {
                            refreshLayout.finishLoadMore();
                        }
                    }

                    @Override
                    public void onNext(RespBody.QueryPostReply respBody) {
                        // The indicator is closed before success is checked, so an unsuccessful or
                        // empty response still stops it.
                        if (id_max == 0) {
                            refreshLayout.finishRefresh();
                        } else {
                            refreshLayout.finishLoadMore();
                        }
                        if (respBody != null && respBody.isSuccess(getActivity())) {
                            if(respBody.getResult() == null) {
                                return;
                            }
                            // First page: the old replies are dropped, the header is rebuilt from
                            // the server's copy of the post when one is returned, and the total is
                            // reset.
                            if(id_max == 0) {
                                refreshLayout.finishRefresh();
                                data.clear();
                                if(respBody.getResult().getPost() != null) {
                                    mSongComment = respBody.getResult().getPost();
                                    updateCommentInfo(mSongComment);
                                }

                                // Totals above 999 are shown as "999+". The add and delete
                                // handlers adjust the stored total and show it the same way.
                                commentTotal = respBody.getResult().getTotal();
                                commentCountTv.setText(commentTotal <= 999 ? ""+commentTotal : "999+");
                            } else {
                                refreshLayout.finishLoadMore();
                            }
                            // Replies are appended in both cases. After the clear above this is
                            // the whole first page; otherwise it extends the list.
                            if(respBody.getResult().getPosts() != null) {
                                data.addAll(respBody.getResult().getPosts());
                                adapter.notifyDataSetChanged();
                            }
                        }

                    }
                });

        mSubscriptions.add(subscription);
    }


    //删除歌曲评论
    private void deleteSongComment(final KSongComment item, final boolean isFinishCurPage){

        // isFinishCurPage is true when the parent comment is being deleted from the more menu,
        // which closes the screen, and false for a reply in the list. Each guard returns silently,
        // except a missing endpoint, which shows a toast.
        if(item == null) {
            return;
        }

        if (!SystemUtil.isNetworkReachable(this, false)) {
            return;
        }

        if (!LoginUtil.isLogin(this, true)) {
            return;
        }

        String del_url = UrlManager.get().getUrlByKey("songtopic_del");
        if (TextUtils.isEmpty(del_url)) {
            ToastUtil.toast(this, "接口地址错误");
            return;
        }

        KUser kuser = SessionUtil.getSession(AudioPlayCommentDetailActivity.this);
        if (kuser == null) {
            return;
        }

        //本人删除数据
        if(!kuser.getUid().equals(item.getUid())) {
            // Returns without a request when the comment is not the signed-in user's own.
            return;
        }

        Subscription subscription = NetClient.getApi()
                .deleteComment(del_url, kuser.getSig(), ""+item.getTid())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<BaseResp>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e != null) {
                            ToastUtil.toast(AudioPlayCommentDetailActivity.this, "网络访问错误");
                            LogUtil.exception(e);
                        }
                    }

                    @Override
                    public void onNext(BaseResp respbody) {
                        if (respbody != null && respbody.isSuccess(getActivity())) {
                            //删除父级评论，关闭界面
                            if(isFinishCurPage) {
                                Intent intent = new Intent();
                                intent.putExtra(PARAM_SONG_COMMENT, mSongComment);
                                setResult(RESULT_CODE_DELETE, intent);
                                AudioPlayCommentDetailActivity.this.finish();
                            } else {
                                // A reply is removed through the adapter, which holds the same
                                // list, and the total drops by one. For example, 1000 shown as
                                // "999+" becomes 999 shown as "999". The parent's reply count
                                // drops as well, and it is returned with RESULT_CODE_UPDATE.
                                if(data != null && data.size() > 0) {
                                    adapter.removeItem(item);
                                    commentTotal = commentTotal - 1;
                                    commentCountTv.setText(commentTotal <= 999 ? ""+commentTotal : "999+");

                                    if(mSongComment != null) {
                                        mSongComment.setReply(mSongComment.getReply()-1);
                                        mSongComment.setComments(data);
                                        Intent intent = new Intent();
                                        intent.putExtra(PARAM_SONG_COMMENT, mSongComment);
                                        setResult(RESULT_CODE_UPDATE, intent);
                                    }
                                }
                            }
                        }
                    }
                });

        mSubscriptions.add(subscription);
    }

    /**
     * Both callers here pass null for item, so sid is sent empty and tid carries the id of the
     * comment being answered. The guards match deleteSongComment: failures return silently except
     * a missing endpoint, which shows a toast.
     */
    private void sendNewComment(String message, KSong item, KSongComment parentItem) {

        if (!SystemUtil.isNetworkReachable(AudioPlayCommentDetailActivity.this, false)) {
            return;
        }

        if (!LoginUtil.isLogin(AudioPlayCommentDetailActivity.this, true)) {
            return;
        }

        String url = UrlManager.get().getUrlByKey("songtopic_new_comment");
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(AudioPlayCommentDetailActivity.this, "接口地址错误");
            return;
        }

        KUser kuser = SessionUtil.getSession(AudioPlayCommentDetailActivity.this);
        if (kuser == null) {
            return;
        }

        String sid = "";
        if (item != null) {
            sid = "" + item.getSid();
        }

        String tid = "";
        if (parentItem != null) {
            tid = "" + parentItem.getTid();
        }

        Subscription subscription = NetClient.getApi().sendNewComment(url, kuser.getSig(), message, sid, tid)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.SendNewComment>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e != null) {
                            ToastUtil.toast(AudioPlayCommentDetailActivity.this, "网络访问错误");
                            LogUtil.exception(e);
                        }
                    }

                    @Override
                    public void onNext(RespBody.SendNewComment respBody) {
                        if (respBody != null && respBody.isSuccess(getActivity())) {
                            ToastUtil.toast(AudioPlayCommentDetailActivity.this, "评论成功");
                            if (respBody.getResult() != null) {
                                // The reply returned by the server is placed first and the list
                                // scrolls to the top to show it. The total and the parent's reply
                                // count each rise by one before the parent is set as the result.
                                data.add(0, respBody.getResult());
                                adapter.notifyDataSetChanged();
                                mainRv.smoothScrollToPosition(0);

                                commentTotal = commentTotal + 1;
                                commentCountTv.setText(commentTotal <= 999 ? ""+commentTotal : "999+");

                                if(mSongComment != null) {
                                    mSongComment.setReply(mSongComment.getReply()+1);
                                    mSongComment.setComments(data);
                                    Intent intent = new Intent();
                                    intent.putExtra(PARAM_SONG_COMMENT, mSongComment);
                                    setResult(RESULT_CODE_UPDATE, intent);
                                }
                            }
                        }
                    }
                });

        mSubscriptions.add(subscription);
    }


    @Override
    public int getContentView() {
        return R.layout.activity_audio_play_comment_detail;
    }



    /**
     * Handles the like icon, the more icon, the author row and the parent reply area. The last two
     * are bound by id only and have no fields.
     */
    @OnClick({R.id.digg_iv, R.id.more_iv, R.id.userinfo_ll, R.id.reply_parent_ll})
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.digg_iv:
                likeSongComment(mSongComment);
                break;
            case R.id.more_iv:{
                // Ownership decides the menu. The owner gets a single delete item; anyone else
                // gets a report item with four reason entries beneath it.
                boolean isOwn = false;
                KUser user = SessionUtil.getSession(this);
                if(user != null && user.getUid().equals(mSongComment.getUid())) {
                    isOwn = true;
                }
                KMenu menu_report_politics = new KMenu(R.id.menu_report_politics, "政治或色情内容", null);
                KMenu menu_report_persenal_attack = new KMenu(R.id.menu_report_persenal_attack, "人身攻击，辱骂类文字", null);
                KMenu menu_report_garbage_comment = new KMenu(R.id.menu_report_garbage_comment, "发布垃圾评论进行骚扰", null);
                KMenu menu_report_other = new KMenu(R.id.menu_report_other, "其他", null);
                List<KMenu> menus_report_list = new ArrayList<>();
                menus_report_list.add(menu_report_politics);
                menus_report_list.add(menu_report_persenal_attack);
                menus_report_list.add(menu_report_garbage_comment);
                menus_report_list.add(menu_report_other);

                KMenu menu1 = new KMenu(R.id.menu_1, isOwn ? "删除" : "举报", !isOwn ? menus_report_list : null);

                List<KMenu> menus = new ArrayList<>();
                menus.add(menu1);
                final boolean finalIsOwn = isOwn;
                // The menu callback dispatches on the tapped view's id. menu_1 acts only for the
                // owner. The first three reasons send a fixed report text, and "other" opens a
                // free-text dialog.
                DialogUtil.showBottomMenuDialog(getActivity(), menus, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int id = v.getId();
                        if(id == R.id.menu_1) {
                            if(finalIsOwn) {
                                new AlertDialog.Builder(AudioPlayCommentDetailActivity.this)
                                        .setMessage("确认删除当前评论？")
                                        .setNegativeButton("取消", null)
                                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // true makes a successful delete return
                                                // RESULT_CODE_DELETE and close this screen.
                                                deleteSongComment(mSongComment, true);
                                            }
                                        })
                                        .show();
                            }
                        } else if(id == R.id.menu_report_politics) {
                            sendFeedBackToServer("政治或色情内容", mSongComment);

                        } else if(id == R.id.menu_report_persenal_attack) {
                            sendFeedBackToServer("人身攻击.辱骂类文字", mSongComment);

                        } else if(id == R.id.menu_report_garbage_comment) {
                            sendFeedBackToServer("发表垃圾评论进行骚扰", mSongComment);

                        } else if(id == R.id.menu_report_other) {
                            showOtherReportDialog(mSongComment);
                        }
                    }
                });
                break;
            }
            case R.id.reply_parent_ll:
                // The hint names the author only when a nickname is present; otherwise the dialog
                // opens with an empty hint.
                String hint = "";
                if(mSongComment != null && mSongComment.getUser() != null && !TextUtils.isEmpty(mSongComment.getUser().getNickname())) {
                    hint = "评论："+mSongComment.getUser().getNickname();
                }
                if(mSongComment != null) {
                    sendMessageDialog(hint, null, mSongComment);
                }

                break;
            case R.id.userinfo_ll:
                // Opens the profile of the parent comment's author.
                UserActivity.open(this, mSongComment.getUser());
                break;
        }
    }


    /**
     * A new input dialog is built for every call and stored in the field so onResume can close it.
     * An empty message only shows a toast and sends nothing.
     */
    private void sendMessageDialog(String hint, final KSong item, final KSongComment parentItem) {
        messageInputDialog = null;
        messageInputDialog = new MessageInputDialog(this,R.style.Dialog_Fullscreen_New, hint);
       //显示软键盘
        messageInputDialog.show();
        messageInputDialog.setOnMessageInputDialogListener(new MessageInputDialog.OnMessageInputDialogListener() {
            @Override
            public void onSendMessage(String message) {
                if (TextUtils.isEmpty(message)) {
                    ToastUtil.toast(AudioPlayCommentDetailActivity.this, "评论内容不能为空");
                    return;
                }
                sendNewComment(message, item, parentItem);
            }
        });

        // Cancelling does nothing beyond closing the dialog.
        messageInputDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the screen resumes, any input dialog still held is closed and released. Its send
        // listener is cleared before it is cancelled.
        if (messageInputDialog != null) {
            messageInputDialog.setOnMessageInputDialogListener(null);
            messageInputDialog.cancelDialog();
            messageInputDialog = null;
        }
    }


    /**
     * Asks for free-text report content. The positive button is built with a null listener and
     * given its real handler in onShow, because getButton returns the button only once the dialog
     * is shown. Since that handler does not dismiss on its own, a rejected entry keeps the dialog
     * open.
     */
    private void showOtherReportDialog(final KSongComment weibo) {

        View dialogView = LinearLayout.inflate(this, R.layout.dialog_edittext, null);
        final EditText reportEditText = (EditText) dialogView.findViewById(R.id.dialog_et);
        reportEditText.setHint("输入举报内容...");


        final androidx.appcompat.app.AlertDialog reportDialog = new androidx.appcompat.app.AlertDialog.Builder(this).setView(dialogView).setTitle("请输入举报内容").setPositiveButton("确认", null).setNegativeButton("取消",
                null).setOnDismissListener(new DialogInterface.OnDismissListener() {    //当dialog隐藏的时候 软键盘消失
            @Override
            public void onDismiss(DialogInterface dialogInterface) {

                // Hides the keyboard when the dialog closes, by whichever button.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
            }
        }).create();

        reportDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {

                Button button = reportDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                if (button != null) {
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String report = reportEditText.getText().toString();
                            if (TextUtils.isEmpty(report)) {
                                ToastUtil.toast(AudioPlayCommentDetailActivity.this, "举报内容不能为空");
                                return;
                            } else if (report.length() + StringUtil.getChineseCount(report) > 255) {
                                ToastUtil.toast(AudioPlayCommentDetailActivity.this, "举报内容过长");
                                return;
                            }

                            sendFeedBackToServer(report,  weibo);
                            reportDialog.dismiss();
                        }
                    });
                }
            }
        });
        //弹出软件盘
        reportDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        // The soft-input mode is set before show, so the keyboard opens along with the dialog.
        reportDialog.show();
    }


    /**
     * 问题提交至服务器
     */
    public void sendFeedBackToServer(final String msg, KSongComment weibo) {

        // Sends a report about a comment's author. It returns without a request when there is no
        // network, the comment is null, the user is not logged in, the endpoint is missing, or
        // there is no session sig.
        if (!SystemUtil.isNetworkReachable(this, false)) {
            return;
        }

        if (weibo == null || TextUtils.isEmpty("" + weibo.getUid())) {
            return;
        }

        if (!LoginUtil.isLogin(this, true)) {
            return;
        }

        String report_url = UrlManager.get().getUrlByKey("feedback_report");
        if (TextUtils.isEmpty(report_url)) {
            return;
        }

        KUser kuser = SessionUtil.getSession(this);
        if (kuser == null || TextUtils.isEmpty(kuser.getSig())) {
            return;
        }

        // The uid sent is the comment author's, not the comment's tid, together with the
        // reporter's sig.
        String uid = "" + weibo.getUid();
        String sig = kuser.getSig();

        Subscription subscription = NetClient.getApi().report(report_url, uid, msg, sig)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<BaseResp>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e != null) {
                            ToastUtil.toast(AudioPlayCommentDetailActivity.this.getActivity(), "网络访问错误");
                            LogUtil.exception(e);
                        }
                    }

                    @Override
                    public void onNext(BaseResp respBody) {
                        // Only a successful response shows a confirmation. Any other response adds
                        // no toast here.
                        if (respBody.isSuccess(AudioPlayCommentDetailActivity.this)) {
                            ToastUtil.toast(getActivity(), "举报成功");
                        }
                    }
                });
        mSubscriptions.add(subscription);
    }

    /**
     * Starts this screen for a result with request code 1001, passing the comment under
     * PARAM_SONG_COMMENT. The caller receives RESULT_CODE_DELETE or RESULT_CODE_UPDATE in
     * onActivityResult.
     */
    public static void open(Activity context, KSongComment item) {
        Intent intent = new Intent(context, AudioPlayCommentDetailActivity.class);
        intent.putExtra(PARAM_SONG_COMMENT, item);
        context.startActivityForResult(intent, 1001);
    }

}
