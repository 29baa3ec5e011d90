/*
 * Renders a mixed feed of KTopic items as audio, video, comment or deleted-placeholder rows.
 * getItemViewType picks each row's kind from the item's datatype string and, for topics, from
 * forward state and media type. onCreateViewHolder inflates one layout per kind, and
 * onBindViewHolder passes the row to a matching setXxxView method. Those methods fill text and
 * images and put either the topic or a uid String in each clickable view's tag, and most taps then
 * go through the one onClick switch. Inline players live in two shared fields: cover taps create
 * them, while releaseCurrentPlayingLttPlayer, detach, onPause and the float_player_close broadcast
 * destroy them, and onViewAttachedToWindow and onResume rebuild one for rows whose song is in the
 * app playlist.
 */
package com.velvivex.foge.ui.adapter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvivex.base.ContextHolder;
import com.velvivex.base.bean.KTopic;
import com.velvivex.base.bean.KTopicContent;
import com.velvivex.base.bean.enums.MediaType;
import com.velvivex.base.bean.enums.TypeWeibo;
import com.velvivex.base.manager.KShareManager;
import com.velvivex.base.utils.DisplayUtil;
import com.velvivex.base.utils.GlideUtil;
import com.velvivex.base.utils.SessionUtil;
import com.velvivex.base.utils.TimeUtil;
import com.velvivex.foge.GlideApp;
import com.velvivex.foge.R;
import com.velvivex.foge.managers.TopicUploadManager;
import com.velvivex.foge.ui.UserActivity;
import com.velvivex.foge.ui.fragment.BaseFragment;
import com.velvivex.foge.utils.LoginUtil;
import com.velvivex.foge.vendor.media.IjkVideoView;
import com.velvivex.foge.vendor.media.LttPlayer;
import com.velvivex.foge.vendor.media.SquareIjkPlayer;
import com.velvivex.foge.vendor.player.PlayerActivity;
import com.velvivex.ksing.KShareApplication;
import com.velvivex.ksing.bean.Room;
import com.velvivex.ksing.player.Playlist;
import com.velvivex.ksing.utils.PreferencesUtils;
import com.velvivex.ksing.utils.ToastUtils;
import com.velvivex.ksing.utils.Toaster;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements View.OnClickListener so one onClick serves every row. The bind methods register this
 * adapter on child views and store either the KTopic or the author's uid String in each view's
 * tag, and onClick tells them apart by view id and instanceof checks.
 */
public class MultiItemAdapter extends RecyclerView.Adapter<MultiItemAdapter.SimpleAdapterViewHolder> implements View.OnClickListener {
    // 1为视频 2为房间
    private static final int TYPE_AUDIO = 0;
    /**
     * These values are returned by getItemViewType and passed to onCreateViewHolder and to the
     * holder's init. They must stay distinct from each other and from -1, which marks a row whose
     * datatype is not recognised.
     */
    private static final int TYPE_VIDEO = 1;
    /**
     * Room rows are classified, but onCreateViewHolder has no layout branch for this value, so
     * they get a bare View and onBindViewHolder binds nothing for them.
     */
    private static final int TYPE_ROOM = 2;
    private static final int TYPE_PINGLUN = 3;
    /**
     * Chosen when a FORWARD or BOTH topic has no forwarded target (getTo_topics is null) or, with
     * isNewApi, when getRoot_topic is null. These rows are filled by setAtMeEmptyView.
     */
    private static final int TYPE_ATME_EMPTY = 4;

    /**
     * The Activity is used to register the receiver, load resources and preferences, load Glide
     * covers and build players. onDetachedFromRecyclerView sets it to null.
     */
    private Activity mContext;
    /**
     * The constructor and setData store the caller's list object itself, so insert, the add
     * methods, remove and clear all change that same list.
     */
    private List<KTopic> mList = new ArrayList<>();
    /**
     * Used only to walk the children the LayoutManager currently holds, in
     * releaseCurrentPlayingLttPlayer and onResume.
     */
    private RecyclerView recyclerView;
    /**
     * Compared by identity with each video holder's first container child to find the row it is
     * attached to. It is null whenever no inline video exists.
     */
    private LttPlayer CurrentPlayingLttPlayer; // 当前播放的视频
    /**
     * The audio counterpart of the video field: compared by identity with each audio holder's
     * first container child, and null when no inline audio player exists.
     */
    private SquareIjkPlayer CurrentSquareIjkPlayer; //当前播放的音乐
    /**
     * Passed to PlayerActivity.open, so the detail screen is opened through this fragment.
     */
    private BaseFragment fragment;
    /**
     * Created and registered in the constructor, and unregistered by onDestroy or
     * onDetachedFromRecyclerView.
     */
    private BroadcastReceiver mBroadcastReceiver;
    /**
     * Set by onPause() and cleared by onResume(). While it is true, onViewAttachedToWindow does
     * not rebuild a player for rows scrolling into view.
     */
    boolean onPause = false;

    /**
     * Changes two things. In getItemViewType a topic without a root topic becomes a placeholder,
     * and in setVideoView the listen count is read from the fanchang topic instead of from the
     * topic itself.
     */
    private boolean isNewApi = true; //当前是否是新接口

    /**
     * registerReceiver runs immediately, so a live Activity is needed here. Each instance should
     * later be paired with onDestroy or onDetachedFromRecyclerView so the receiver is released.
     */
    public MultiItemAdapter(List<KTopic> list, Activity context, BaseFragment fragment, RecyclerView recyclerView, boolean isNewApi) {
        this.mList = list;
        this.mContext = context;
        this.fragment = fragment;
        this.recyclerView = recyclerView;
        this.isNewApi = isNewApi;

        // The filter holds only float_player_close, and that action makes the receiver call
        // releaseCurrentPlayingLttPlayer.
        mBroadcastReceiver = new Receiver();
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("float_player_close");
        mContext.registerReceiver(mBroadcastReceiver, mIntentFilter);
    }


    /**
     * Swaps in a new backing list reference and redraws every row; later add and insert calls work
     * on this new list.
     */
    public void setData(List<KTopic> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    /**
     * insertIndex must lie in 0..size. Otherwise List.add throws IndexOutOfBoundsException before
     * notifyItemInserted runs.
     */
    public void insert(KTopic weibo, int insertIndex) {
        mList.add(insertIndex, weibo);
        notifyItemInserted(insertIndex);
    }

    /**
     * Null or empty input is ignored. Items keep whatever datatype they already carry, so one
     * whose datatype is not room, pinglun or topic gets type -1 and shows as an empty View.
     * Redraws everything rather than reporting a range insert.
     */
    public void addList(List<KTopic> list) {
        if (list == null) return;
        if (list.size() == 0) return;
        mList.addAll(list);
        notifyDataSetChanged();
    }
    
    /**
     * Sets each incoming item's datatype to topic before appending, so getItemViewType sends it
     * through the forward and media-type checks. The passed objects are changed in place.
     */
    public void addListWeibo(List<KTopic> list) {
        if (list == null) return;
        if (list.size() == 0) return;
        for(int i = 0 ; i < list.size() ;i++) {
            list.get(i).setDatatype("topic");
        }
        mList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Works like addListWeibo but tags items as pinglun, so they bind through setPingLunView with
     * the comment layout.
     */
    public void addListPingLunWeibo(List<KTopic> list) {
        if (list == null) return;
        if (list.size() == 0) return;
        for(int i = 0 ; i < list.size() ;i++) {
            list.get(i).setDatatype("pinglun");
        }
        mList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Empties the list without any notify call, so rows already on screen stay until some later
     * notify redraws them.
     */
    public void clearItem() {
        mList.clear();
    }

    /**
     * Returns null for a null or empty list, for example before the first page has loaded.
     */
    public KTopic getLastItem() {
        if (mList != null && mList.size() > 0) {
            return mList.get(mList.size() - 1);
        }
        return null;
    }

    /**
     * Guards only against an empty list. position must still be a valid index, or remove throws
     * before anything is notified.
     */
    public void remove(int position) {
        if (mList.size() > 0) {
            mList.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Reads the size before clearing because notifyItemRangeRemoved needs the old count; with 5
     * items it reports positions 0 through 4 as removed.
     */
    public void clear() {
        int size = mList.size();
        mList.clear();
        notifyItemRangeRemoved(0, size);
    }

    /**
     * Returns null when position is at or past the end. A negative position still reaches List.get
     * and throws.
     */
    public KTopic getItem(int position) {
        if (position < mList.size()) {
            return mList.get(position);
        }
        return null;
    }

    /**
     * Returns the live backing list, not a copy, so edits made through it skip every notify call.
     */
    public List<KTopic> getmList() {
        return mList;
    }

    /**
     * Reads the item's datatype string. room and pinglun map directly, topic goes through the
     * forward and media checks, and anything else returns -1. Example: a topic with isNewApi true,
     * a root topic, weibo type FORWARD and a forwarded target whose media type is Audio gives
     * TYPE_AUDIO. The same item with a null forwarded target gives TYPE_ATME_EMPTY.
     */
    @Override
    public int getItemViewType(int position) {
        // A null item at this position skips every branch and falls through to -1.
        if (mList != null &&
                mList.size() > 0 && mList.get(position) != null) {

            if ("room".equals(mList.get(position).getDatatype())) {
                return TYPE_ROOM; //房间的类型
            } else if ("pinglun".equals(mList.get(position).getDatatype())) {
                return TYPE_PINGLUN; //评论的类型
            } else if ("topic".equals(mList.get(position).getDatatype())) {
                // 微博的类型
                KTopic topic = mList.get(position);
                if (isNewApi) {
                    if (topic.getRoot_topic() != null) {
                        if (topic.getWeiBoType() == TypeWeibo.FORWARD
                                || topic.getWeiBoType() == TypeWeibo.BOTH) {
                            // For FORWARD and BOTH topics, the forwarded target's media type
                            // decides between audio and video, not the wrapper's own.
                            topic = topic.getTo_topics();
                            if (topic == null) {
                                return TYPE_ATME_EMPTY;
                            }
                        }
                        // Any media type other than Audio, including null, is classed as video.
                        if (topic.getMediaType() == MediaType.Audio) {
                            return TYPE_AUDIO;     // 说明是音频的
                        } else {
                            return TYPE_VIDEO;     // 说明是视频的
                        }
                    } else {
                        return TYPE_ATME_EMPTY; // 原微博已经删除
                    }
                } else {
                    // The older API path has no root-topic check, so a topic without a root topic
                    // still shows as audio or video here.
                    if (topic.getWeiBoType() == TypeWeibo.FORWARD
                            || topic.getWeiBoType() == TypeWeibo.BOTH) {
                        topic = topic.getTo_topics();
                        if (topic == null) {
                            return TYPE_ATME_EMPTY;
                        }
                    }

                    if (topic.getMediaType() == MediaType.Audio) {
                        return TYPE_AUDIO;     // 说明是音频的
                    } else {
                        return TYPE_VIDEO;     // 说明是视频的
                    }
                }
            }
        }
        
        // -1 reaches the else branch of onCreateViewHolder, which creates a plain empty View.
        return -1;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Scans the whole list without stopping at the first match, calling notifyDataSetChanged once
     * for each item whose tid matches. weibo must not be null.
     */
    public void notifyItemChange(KTopic weibo) {
        if (mList != null && mList.size() > 0) {
            int len = mList.size();
            for (int i = 0; i < len; i++) {
                if (mList.get(i).getTid() == weibo.getTid()) {
                    notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Recomputes the type from getItemViewType for this position rather than reading it from the
     * holder. Room rows and -1 rows fall through every branch and bind nothing.
     */
    @Override
    public void onBindViewHolder(final SimpleAdapterViewHolder holder, final int position) {
        final KTopic weiBo = mList.get(position);
        final int type = getItemViewType(position);

        if (type == TYPE_AUDIO) {
            setAudioView(holder, weiBo, position);
            // Only audio and video rows tag the item root with the topic. onViewAttachedToWindow
            // and onResume read this tag to find the row whose song is in the playlist.
            holder.mItemView.setTag(weiBo);
        } else if (type == TYPE_VIDEO) {
            setVideoView(holder, weiBo, position);
            holder.mItemView.setTag(weiBo);
        } else if (type == TYPE_PINGLUN) {
            setPingLunView(holder, weiBo, position);
        } else if (type == TYPE_ATME_EMPTY) {
            setAtMeEmptyView(holder, weiBo, position);
        }

    }

    /**
     * Always passes isAll as true, so init looks up the child views for this view type only; the
     * holder's fields for other types stay null.
     */
    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = null;

        if (viewType == TYPE_AUDIO) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_weibo_recylerview_audio, parent, false);
        } else if (viewType == TYPE_VIDEO) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_weibo_recylerview_video, parent, false);
        } else if (viewType == TYPE_PINGLUN) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_weibolist_v7, parent, false);
        } else if (viewType == TYPE_ATME_EMPTY) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_weibo_recylerview_empty, parent, false);
        } else {
            itemView = new View(parent.getContext());
        }

        SimpleAdapterViewHolder viewHolder = new SimpleAdapterViewHolder(itemView, viewType, true);
        return viewHolder;
    }


    /**
     * 设置当一方删除微博，提示已删除
     */
    private void setAtMeEmptyView(SimpleAdapterViewHolder holder, KTopic weiBo, final int position) {

        // Fills the placeholder from the wrapper topic itself: the author name, the content text,
        // the converted add time, and the face with its auth badge.
        holder.tv_empty_username.setText(weiBo.getNickname());
        holder.tv_empty_desc.setText(weiBo.getkTopicContent().getReal());
        holder.tv_empty_time.setText(TimeUtil.converTime(weiBo.getAddtime()));
        setImageViewFace(holder.iv_empty_face, holder.iv_empty_face_auth, weiBo);

        // The header's tag is the author's uid String, which onClick uses to open UserActivity.
        // The bottom area gets no tag because its click only shows a toast.
        holder.rl_empty_top_parent.setOnClickListener(this);
        holder.rl_empty_top_parent.setTag(weiBo.getUid());

        holder.ll_empty_buttom.setOnClickListener(this);
    }


    /**
     * 设置话题评论的视图
     */
    private void setPingLunView(final SimpleAdapterViewHolder holder, final KTopic weibo, final int position) {
        // Starts hidden; the totid-versus-roottid check further down decides whether it ends
        // visible.
        holder.mForwardedWeiboContent.setVisibility(View.GONE);

        //已回复的样式
        Drawable topDrawableDdefault = mContext.getResources().getDrawable(R.drawable.message_com_me_huifu_def_icon);
        // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set to
        // its minimum size first. The default icon is applied on every bind, so a recycled row
        // does not keep a selected icon from an earlier topic.
        topDrawableDdefault.setBounds(0, 0, topDrawableDdefault.getMinimumWidth(), topDrawableDdefault.getMinimumHeight());
        holder.mHadReply.setCompoundDrawables(topDrawableDdefault, null, null, null);

        holder.mWeiboAddTime.setText(TimeUtil.converTime(weibo.getAddtime()));
        holder.mWeiboUserName.setText(weibo.getNickname());

        // The avatar is loaded without GlideUtil's default request options, unlike the rows bound
        // through setImageViewFace.
        GlideApp.with(ContextHolder.get().getContext()).load(weibo.getFace()).into(holder.mWeiboUserImage);
        if (weibo.getkTopicContent() != null) {
            holder.mWeiboContent.setText(weibo.getkTopicContent().getReal());
        }

        //判断如果已经回复过了
        if (PreferencesUtils.loadPrefBoolean(mContext, "r_" + weibo.getTid(), false)) {
            // A stored true under the key r_ plus the tid (for tid 42 the key is r_42) swaps in
            // the selected icon. Its bounds reuse the default icon's minimum width and height.
            Drawable topDrawable = mContext.getResources().getDrawable(R.drawable.message_com_me_huifu_select_icon);
            topDrawable.setBounds(0, 0, topDrawableDdefault.getMinimumWidth(), topDrawableDdefault.getMinimumHeight());
            holder.mHadReply.setCompoundDrawables(topDrawable, null, null, null);
        }

        // False when there is no forwarded target, when it is deleted, or when touid equals the
        // target's uid. For example, touid 7 with target uid 7 gives false, and touid 7 with
        // target uid 9 gives true. touid must be non-null whenever a live target exists.
        boolean isReplyToOther = true;
        if (weibo.getTo_topics() == null ||
                weibo.getTo_topics().isDeleted() || //话题删除
                weibo.getTouid().equals(weibo.getTo_topics().getUid())) {
            isReplyToOther = false;
        } else {
            isReplyToOther = true;
        }

        // 是否为回复某条评论（而非原创的评论）
        boolean isSubComment = true;
        // When totid and roottid differ, the quoted line shows the target comment's text, or a
        // deleted notice if the target is null or deleted.
        if (weibo.getTotid() != weibo.getRoottid()) { //部分回复，或者回复的是转发的评论
            holder.mForwardedWeiboContent.setVisibility(View.VISIBLE);

            //第一次原先的话题是否被删除
            if (weibo.getTo_topics() == null ||
                    weibo.getTo_topics().isDeleted()) {
                holder.mForwardedWeiboContent.setText("原评论已删除~");
            } else {
                if (weibo.getTo_topics() != null &&
                        weibo.getTo_topics().getkTopicContent() != null) {
                    // getCommentContent adds a prefix chosen by this comment's type field to the
                    // target's text.
                    holder.mForwardedWeiboContent.setText(getCommentContent(weibo.getType(), weibo.getTo_topics().getkTopicContent().getReal()));
                }
            }
        } else { //原创的评论
            holder.mForwardedWeiboContent.setVisibility(View.GONE);
            if (isReplyToOther) { // 回复并转发了其他人的微博
                // Replaces the text set earlier with a prefixed version. It uses the reply-to-me
                // form when touid equals the logged-in session's uid, and the general reply form
                // when it does not or when there is no session.
                if (SessionUtil.getSession(mContext) != null
                        && weibo.getTouid().equals(SessionUtil.getSession(mContext).getUid())) {
                    holder.mWeiboContent.setText("回复我: " + weibo.getkTopicContent().getReal());
                } else {
                    holder.mWeiboContent.setText("回复 : " + weibo.getkTopicContent().getReal());
                }
            }
            isSubComment = false;
        }

        if (weibo.getRoot_topic() != null) { //话题对应的歌曲
            // The label wraps the root topic's content name in title marks; for a root named Song
            // A it reads 评论给《Song A》.
            holder.mSongName.setText("评论给《" + weibo.getRoot_topic().getkTopicContent().getName() + "》");
        } else { //歌曲已删除
            // Unlike the branch above, this does not check isReplyToOther, so every original
            // comment without a root topic gets a reply prefix on its text.
            if (!isSubComment) {
                if (SessionUtil.getSession(mContext) != null
                        && weibo.getTouid().equals(SessionUtil.getSession(mContext).getUid())) {
                    holder.mWeiboContent.setText("回复我: " + weibo.getkTopicContent().getReal());
                } else {
                    holder.mWeiboContent.setText("回复 : " + weibo.getkTopicContent().getReal());
                }
            }

            // onClick checks the same fixed roottid for item_pinglun_parent and shows a toast
            // instead of opening the player.
            if ("19960561".equals(weibo.getRoottid())) { //是意见反馈的微博
                holder.mSongName.setText("来自于意见反馈");
            } else {
                holder.mSongName.setText(R.string.song_have_delete);
            }
        }

        //设置点击事件
        holder.item_pinglun_parent.setOnClickListener(this);
        // Both the row and the reply button carry the comment topic. onClick opens the player from
        // the row, and from the reply button it calls onClickPinglunBtn on the listener.
        holder.item_pinglun_parent.setTag(weibo);

        holder.mHadReply.setOnClickListener(this);
        holder.mHadReply.setTag(weibo);
    }

    /**
     * Binds a video row: a square cover sized to the screen, the author and forward header, the
     * counters, the click tags, the inline-play tap handler and the share tip strip.
     * getFanchangWeibo is dereferenced for the cover, the click handler and the new-API listen
     * count, so a video topic needs it set.
     */
    private void setVideoView(final SimpleAdapterViewHolder holder, final KTopic weiBo, final int position) {
        ViewGroup.LayoutParams mVideoLayoutParams = holder.rl_video_song_bg_parent.getLayoutParams();
        // Width and height both take the screen width, so a 1080 px screen gives a 1080 x 1080
        // cover area. The layout params object is edited in place.
        mVideoLayoutParams.height = mVideoLayoutParams.width = DisplayUtil.getScreenWidth(ContextHolder.get().getContext());
        setImageViewSongBg(holder.iv_video_song_bg, weiBo.getFanchangWeibo().getCoverImageUrl());
        setImageViewFace(holder.iv_video_face, holder.iv_video_face_auth, weiBo);
        setVideoRightTopButton(holder, weiBo);

        holder.tv_video_time.setText(TimeUtil.converTime(weiBo.getAddtime()));
        // Caps the author name at half the screen width, which is 540 px on a 1080 px screen.
        holder.tv_video_username.setMaxWidth((int) (DisplayUtil.getScreenWidth(ContextHolder.get().getContext()) * 0.5));
        holder.tv_video_username.setText(weiBo.getNickname());
        if (weiBo.getkTopicContent() != null) {
            holder.tv_video_desc.setText(weiBo.getkTopicContent().getReal());
        }
        //is_invite 0 非私有微博/ 1私有微博
        if (weiBo.getIs_invite() == 1) {
            // A value of 1 shows the icon. Anything else uses INVISIBLE rather than GONE, so the
            // icon keeps its space in the layout.
            holder.iv_privite.setVisibility(View.VISIBLE);
        } else {
            holder.iv_privite.setVisibility(View.INVISIBLE);
        }

        // FORWARD and BOTH both count as forwards. The flag picks where the reply count comes from
        // and whether the forwarded author header shows.
        boolean isForward = weiBo.getWeiBoType() == TypeWeibo.FORWARD ||
                weiBo.getWeiBoType() == TypeWeibo.BOTH;

        if (weiBo.getFanchangWeibo() != null &&
                weiBo.getFanchangWeibo().getkTopicContent() != null) {
            holder.tv_video_song_name.setText(weiBo.getFanchangWeibo().getkTopicContent().getName());
        }

        // With the new API the listen count comes from the fanchang topic, and otherwise from this
        // topic itself.
        holder.tv_video_song_listen_num.setText(isNewApi ? weiBo.getFanchangWeibo().getListen_count() : weiBo.getListen_count());

        // Forwards show the target's reply count. Appending an empty string makes the argument a
        // String, so setText takes it as text. getItemViewType already sends forwards without a
        // target to the placeholder, so getTo_topics is non-null here whenever isForward is true.
        holder.tv_video_song_reply_num.setText(isForward ? weiBo.getTo_topics().getReplys() + "" : weiBo.getReplys() + "");

        if (isForward) {
            // The forwarded author's name is capped at 0.55 of the screen width, which is 594 px
            // on a 1080 px screen.
            holder.tv_video_username_zhuanfa.setMaxWidth((int) (DisplayUtil.getScreenWidth(ContextHolder.get().getContext()) * 0.55));
            holder.tv_video_username_zhuanfa.setText(weiBo.getTo_topics().getNickname());
            setImageViewFace(holder.iv_video_face_zhuanfa, holder.iv_video_face_zhuanfa_auth, weiBo.getTo_topics());
            holder.ll_video_zhuanfa_top.setVisibility(View.VISIBLE);

            //被转发人的动作
            holder.ll_video_zhuanfa_top.setOnClickListener(this);
            // Tagged with the forwarded author's uid String, which onClick turns into a
            // UserActivity launch.
            holder.ll_video_zhuanfa_top.setTag(weiBo.getTo_topics().getUid());
        } else {
            holder.ll_video_zhuanfa_top.setVisibility(View.GONE);
        }


        //转发人的动作
        holder.rl_video_buttom.setOnClickListener(this);
        // Container views get the whole topic, while the face and name views below get the uid
        // String. onClick relies on this split through its instanceof checks.
        holder.rl_video_buttom.setTag(weiBo);

        holder.tv_video_zhuanfa_btn.setOnClickListener(this);
        holder.tv_video_zhuanfa_btn.setTag(weiBo);

        holder.tv_video_pinglun_btn.setOnClickListener(this);
        holder.tv_video_pinglun_btn.setTag(weiBo);

        holder.rl_video_top_parent.setOnClickListener(this);
        holder.rl_video_top_parent.setTag(weiBo);

        holder.iv_video_face.setOnClickListener(this);
        holder.iv_video_face.setTag(weiBo.getUid());

        holder.tv_video_username.setOnClickListener(this);
        holder.tv_video_username.setTag(weiBo.getUid());

        holder.tv_video_desc.setOnClickListener(this);
        holder.tv_video_desc.setTag(weiBo);

        holder.rl_video_info_parent.setOnClickListener(this);
        holder.rl_video_info_parent.setTag(weiBo);

        // This is an anonymous listener instead of the shared onClick because it needs the holder,
        // which will host the new player.
        holder.rl_video_song_bg_parent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Stays disabled until serviceConnected runs, so repeated taps cannot build a
                // second player while the first one is still connecting.
                holder.rl_video_song_bg_parent.setEnabled(false);
                holder.iv_video_play_status.setVisibility(View.GONE);
                // Destroys both current players, including any audio one, and shows the play icon
                // again on whichever visible row hosted them.
                releaseCurrentPlayingLttPlayer();

                // The new player is stored in the shared field before it is attached, so the
                // release and detach checks can find it by identity.
                CurrentPlayingLttPlayer = new LttPlayer(mContext);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                CurrentPlayingLttPlayer.setLayoutParams(lp);
                CurrentPlayingLttPlayer.setBottomControlAllShow(true);
                // The player shows the fanchang topic's cover until playback starts.
                CurrentPlayingLttPlayer.setImageView(weiBo.getFanchangWeibo().getCoverImageUrl());

                // Empties the container so the new player becomes its first child, which is the
                // child the identity checks in release and detach look at.
                if (holder.video_view_container.getChildCount() != 0) {
                    holder.video_view_container.removeAllViews();
                }

                holder.video_view_container.addView(CurrentPlayingLttPlayer);
                // Sends a finish broadcast each time inline playback is started from a tap.
                mContext.sendBroadcast(new Intent("com.banshenggua.finish"));

                CurrentPlayingLttPlayer.setOnServiceConnectedListener(new IjkVideoView.OnServiceConnectedListener() {

                    @Override
                    public void serviceConnected() {
                        // If the fanchang topic is already in the app playlist, the player just
                        // continues. Otherwise the topic is added, and the URL of the playlist's
                        // selected track is loaded and played on loop.
                        Playlist playlist = KShareApplication.getInstance().getPlaylist();
                        if (playlist.hasInPlayList(weiBo.getFanchangWeibo())) {
                            CurrentPlayingLttPlayer.continuePlay();
                        } else {
                            playlist.addPlaylistEntry(weiBo.getFanchangWeibo());
                            String videoPath = playlist.getSelectedTrack().getSongBaseUrl();
                            CurrentPlayingLttPlayer.setUrl(videoPath);
                            // 控制视频为循环播放
                            CurrentPlayingLttPlayer.setLooping(true);
                            CurrentPlayingLttPlayer.play();
                        }
                        // Only this callback turns the cover's clicks back on after the tap
                        // disabled them.
                        holder.rl_video_song_bg_parent.setEnabled(true);
                    }
                });
            }
        });

        // Video rows always show the wrapper's grade, whereas audio rows show the forwarded
        // target's grade for forwards.
        holder.tv_grade.setText(weiBo.getGrade());


        // The strip shows while TopicUploadManager reports a tip pending for this tid. The tid is
        // passed as a String by appending an empty string.
        if (TopicUploadManager.getInstance().isNeedShowShareTips(weiBo.getTid()+"")) {

            // A present time of 0 means the tip has not been shown yet, so the current time is
            // recorded and one full refresh is scheduled 30000 ms (30 s) later. Later binds see a
            // non-zero time and schedule nothing more while that time stays recorded.
            if(TopicUploadManager.getInstance().getNeedShowShareTipPresentTIme(weiBo.getTid()+"") == 0L){
                TopicUploadManager.getInstance().presentNeedShowShareTips(weiBo.getTid()+"",System.currentTimeMillis());
                // The delayed refresh is posted on the tip view and rebinds every row, so the
                // strip disappears only if the manager has stopped reporting the tip by then.
                holder.tipParentVideoLL.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        notifyDataSetChanged();
                    }
                },30000);


            }

            // The close icon and every share icon carry the topic. onClick maps each share id to a
            // share call, and the close id to removing the tid from the manager.
            holder.tipParentVideoLL.setVisibility(View.VISIBLE);
            holder.tipCloseVideoIv.setTag(weiBo);
            holder.tipCloseVideoIv.setOnClickListener(this);

            holder.tipShareWxVideoIv.setTag(weiBo);
            holder.tipShareWxVideoIv.setOnClickListener(this);
            holder.tipShareMomentVideoIv.setTag(weiBo);
            holder.tipShareMomentVideoIv.setOnClickListener(this);
            holder.tipShareQQVideoIv.setTag(weiBo);
            holder.tipShareQQVideoIv.setOnClickListener(this);
            holder.tipShareQzoneVideoIv.setTag(weiBo);
            holder.tipShareQzoneVideoIv.setOnClickListener(this);
            holder.tipShareWeiboVideoIv.setTag(weiBo);
            holder.tipShareWeiboVideoIv.setOnClickListener(this);

        } else {
            holder.tipParentVideoLL.setVisibility(View.GONE);
        }

    }


    /**
     * Binds an audio row much like setVideoView. It null-checks getFanchangWeibo for the song
     * name, listen count and cover, always reads the listen count from the fanchang topic, and
     * picks the grade by forward state.
     */
    private void setAudioView(final SimpleAdapterViewHolder holder, final KTopic weiBo, final int position) {
        setImageViewFace(holder.iv_audio_face, holder.iv_audio_face_auth, weiBo);
        setAudioRightTopButton(holder, weiBo);

        holder.tv_audio_time.setText(TimeUtil.converTime(weiBo.getAddtime()));

        //is_invite 0 非私有微博/ 1私有微博
        if (weiBo.getIs_invite() == 1) {
            holder.iv_privite.setVisibility(View.VISIBLE);
        } else {
            holder.iv_privite.setVisibility(View.INVISIBLE);
        }

        holder.tv_audio_username.setMaxWidth((int) (DisplayUtil.getScreenWidth(ContextHolder.get().getContext()) * 0.5));
        holder.tv_audio_username.setText(weiBo.getNickname());

        KTopicContent topicContent = weiBo.getkTopicContent();
        if( topicContent != null ) {
            holder.tv_audio_desc.setText( topicContent.getReal());
        }

        boolean isForward = weiBo.getWeiBoType() == TypeWeibo.FORWARD ||
                weiBo.getWeiBoType() == TypeWeibo.BOTH;

        if (weiBo.getFanchangWeibo() != null &&
                weiBo.getFanchangWeibo().getkTopicContent() != null) {
            holder.tv_audio_song_name.setText(weiBo.getFanchangWeibo().getkTopicContent().getName());
        }

        if(weiBo.getFanchangWeibo() != null) {
            holder.tv_audio_song_listen_num.setText(weiBo.getFanchangWeibo().getListen_count());
        }
            // For forwards the reply count comes from the target; getItemViewType guarantees that
            // target exists for FORWARD and BOTH rows reaching this method.
            holder.tv_audio_song_reply_num.setText(isForward ? weiBo.getTo_topics().getReplys() + "" : weiBo.getReplys() + "");


        //背景图片布局设置
        Object tag = isForward ? weiBo.getTo_topics() : weiBo;
        holder.iv_audio_song_bg.setTag(tag);
        if(weiBo.getFanchangWeibo() != null) {
            // Forwards show the fanchang cover, and other topics their own cover URL. Nothing is
            // loaded when getFanchangWeibo is null.
            setImageViewSongBg(holder.iv_audio_song_bg, isForward ? weiBo.getFanchangWeibo().getCoverImageUrl() : weiBo.getCoverImageUrl());
        }
        holder.rl_audio_info_parent.setOnClickListener(this);
        holder.rl_audio_info_parent.setTag(weiBo);

        if (isForward) {
            holder.ll_audio_zhuanfa_top.setVisibility(View.VISIBLE);

            //转发的用户
            holder.ll_audio_zhuanfa_top.setOnClickListener(this);
            holder.ll_audio_zhuanfa_top.setTag(weiBo.getTo_topics().getUid());

            setImageViewFace(holder.iv_audio_face_zhuanfa, holder.iv_audio_face_zhuanfa_auth, weiBo.getTo_topics());
            holder.tv_audio_username_zhuanfa.setMaxWidth((int) (DisplayUtil.getScreenWidth(ContextHolder.get().getContext()) * 0.55));
            holder.tv_audio_username_zhuanfa.setText(weiBo.getTo_topics().getNickname());

            // For forwards the grade follows the forwarded target, unlike setVideoView, which
            // always uses the wrapper's grade.
            holder.tv_grade.setText(weiBo.getTo_topics().getGrade());
        } else {
            holder.ll_audio_zhuanfa_top.setVisibility(View.GONE);
            holder.tv_grade.setText(weiBo.getGrade());
        }


        //点击动作
        holder.rl_audio_buttom.setOnClickListener(this);
        holder.rl_audio_buttom.setTag(weiBo);

        holder.tv_audio_zhuanfa_btn.setOnClickListener(this);
        holder.tv_audio_zhuanfa_btn.setTag(weiBo);

        holder.tv_audio_pinglun_btn.setOnClickListener(this);
        holder.tv_audio_pinglun_btn.setTag(weiBo);

        holder.rl_audio_top_parent.setOnClickListener(this);
        holder.rl_audio_top_parent.setTag(weiBo);

        holder.iv_audio_face.setOnClickListener(this);
        holder.iv_audio_face.setTag(weiBo.getUid());

        holder.tv_audio_username.setOnClickListener(this);
        holder.tv_audio_username.setTag(weiBo.getUid());

        holder.tv_audio_desc.setOnClickListener(this);
        holder.tv_audio_desc.setTag(weiBo);

        // Same flow as the video cover: disable the cover and hide the play icon, release both
        // players, and build a SquareIjkPlayer that fills the FrameLayout container. Then it
        // broadcasts, and once the service connects it either continues or adds the song and
        // loop-plays it.
        holder.iv_audio_song_bg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                holder.iv_audio_song_bg.setEnabled(false);
                holder.iv_audio_play_status.setVisibility(View.GONE);
                // Starting audio this way also destroys any inline video player, because the
                // release method handles both kinds.
                releaseCurrentPlayingLttPlayer();
                CurrentSquareIjkPlayer = new SquareIjkPlayer(mContext);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                CurrentSquareIjkPlayer.setLayoutParams(lp);

                if (holder.audio_view_container.getChildCount() != 0) {
                    holder.audio_view_container.removeAllViews();
                }

                holder.audio_view_container.addView(CurrentSquareIjkPlayer);
                mContext.sendBroadcast(new Intent("com.banshenggua.finish"));

                CurrentSquareIjkPlayer.setOnServiceConnectedListener(new IjkVideoView.OnServiceConnectedListener() {

                    @Override
                    public void serviceConnected() {
                        Playlist playlist = KShareApplication.getInstance().getPlaylist();
                        if (playlist.hasInPlayList(weiBo.getFanchangWeibo())) {
                            CurrentSquareIjkPlayer.continuePlay();
                        } else {
                            playlist.addPlaylistEntry(weiBo.getFanchangWeibo());
                            String videoPath = playlist.getSelectedTrack().getSongBaseUrl();
                            CurrentSquareIjkPlayer.setUrl(videoPath);
                            // 控制视频为循环播放
                            CurrentSquareIjkPlayer.setLooping(true);
                            CurrentSquareIjkPlayer.play();
                        }
                        holder.iv_audio_song_bg.setEnabled(true);
                    }
                });
            }
        });

        // Same share-tip logic as setVideoView, using the audio holder's tip views, including the
        // one 30-second refresh scheduled per tid.
        if (TopicUploadManager.getInstance().isNeedShowShareTips(weiBo.getTid()+"")) {

            if(TopicUploadManager.getInstance().getNeedShowShareTipPresentTIme(weiBo.getTid()+"") == 0L){
                TopicUploadManager.getInstance().presentNeedShowShareTips(weiBo.getTid()+"",System.currentTimeMillis());
                holder.tipParentAudioLL.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        notifyDataSetChanged();
                    }
                },30000);


            }
            holder.tipParentAudioLL.setVisibility(View.VISIBLE);
            holder.tipCloseAudioIv.setTag(weiBo);
            holder.tipCloseAudioIv.setOnClickListener(this);

            holder.tipShareWxAudioIv.setTag(weiBo);
            holder.tipShareWxAudioIv.setOnClickListener(this);
            holder.tipShareMomentAudioIv.setTag(weiBo);
            holder.tipShareMomentAudioIv.setOnClickListener(this);
            holder.tipShareQQAudioIv.setTag(weiBo);
            holder.tipShareQQAudioIv.setOnClickListener(this);
            holder.tipShareQzoneAudioIv.setTag(weiBo);
            holder.tipShareQzoneAudioIv.setOnClickListener(this);
            holder.tipShareWeiboAudioIv.setTag(weiBo);
            holder.tipShareWeiboAudioIv.setOnClickListener(this);

        } else {
            holder.tipParentAudioLL.setVisibility(View.GONE);
        }

    }


    /**
     * Maps the comment type to a prefix. first returns desc unchanged, reply puts 我: in front, and
     * forward and both use their longer prefixes; type reply with desc nice gives 我: nice. Any
     * other or null type returns desc as it is.
     */
    private String getCommentContent(String type, String desc) {
        StringBuilder builder = new StringBuilder();
        if ("first".equals(type)) { //最初评论
            return desc;
        } else if ("reply".equals(type)) { //回复我的歌曲
            builder.append("我: ");
            builder.append(desc);
            builder.append("");
            return builder.toString();

        } else if ("forward".equals(type)) { //转发我的歌曲
            builder.append("转发我的歌曲: ");
            builder.append(desc);
            builder.append("");
            return builder.toString();

        } else if ("both".equals(type)) { //回复，并转发了我的歌曲
            builder.append("回复并转发我的歌曲: ");
            builder.append(desc);
            builder.append("");
            return builder.toString();
        }
        return desc;
    }

    private void showUserIcon(ImageView imageView, KTopic weibo) {
        // A gender of 1 picks the boy image and any other value the girl image.
        if (weibo.getGender().equals("1")) {
            imageView.setImageResource(R.drawable.zone_image_boy);
        } else {
            imageView.setImageResource(R.drawable.zone_image_girl);
        }
    }


    private void setForTime(TextView timeTextView, String timeString) {
        // A null or non-numeric string is caught and leaves time at 0, so an input such as abc
        // displays converTime(0).
        long time = 0;
        try {
            time = Long.parseLong(timeString);
        } catch (Exception e) {
        }
        timeTextView.setText(TimeUtil.converTime(time));
    }

    private void setImageViewFace(ImageView imageView, ImageView authImageView, KTopic weiBo) {
        // Loads the avatar with the default options. The auth badge is shown and loaded from
        // getIcon only when getAuth is non-empty, and hidden otherwise, so a recycled row drops an
        // earlier badge.
        GlideApp.with(ContextHolder.get().getContext()).load(weiBo.getFace()).apply(GlideUtil.defaultRequestOption()).into(imageView);
        if (!TextUtils.isEmpty(weiBo.getAuth())) {
            authImageView.setVisibility(View.VISIBLE);
            GlideApp.with(ContextHolder.get().getContext()).load(weiBo.getIcon()).apply(GlideUtil.defaultRequestOption()).into(authImageView);
        } else {
            authImageView.setVisibility(View.GONE);
        }

    }

    private void setImageViewFaceIsBackground(ImageView imageView, String url) {
        // Loads the URL with no request options, unlike the other image helpers.
        GlideApp.with(ContextHolder.get().getContext()).load(url).into(imageView);
    }

    private void setImageViewSongBg(ImageView imageView, String url) {
        // Passes mContext, the Activity, to Glide, which ties the request to that Activity's
        // lifecycle; the face helpers use ContextHolder's context instead.
        GlideApp.with(mContext).load(url).apply(GlideUtil.defaultRequestOption()).into(imageView);
    }

    private void setAudioRightTopButton(final SimpleAdapterViewHolder holder, final KTopic weiBo) {
        // Hides the follow icon on every bind and shows the forward label only for FORWARD and
        // BOTH topics, so a recycled row never keeps the label from an earlier forward.
        holder.iv_audio_guanzhu.setVisibility(View.GONE);
        if (weiBo.getWeiBoType() == TypeWeibo.FORWARD || weiBo.getWeiBoType() == TypeWeibo.BOTH) {
            holder.tv_audio_zhuanfa.setVisibility(View.VISIBLE);
            holder.tv_audio_zhuanfa.setText("转发");
        } else {
            holder.tv_audio_zhuanfa.setVisibility(View.GONE);
        }
    }

    private void setVideoRightTopButton(final SimpleAdapterViewHolder holder, final KTopic weiBo) {
        // The video counterpart of setAudioRightTopButton, with the same rules for the follow icon
        // and the forward label.
        holder.iv_video_guanzhu.setVisibility(View.GONE);
        if (weiBo.getWeiBoType() == TypeWeibo.FORWARD || weiBo.getWeiBoType() == TypeWeibo.BOTH) {
            holder.tv_video_zhuanfa.setVisibility(View.VISIBLE);
            holder.tv_video_zhuanfa.setText("转发");
        } else {
            holder.tv_video_zhuanfa.setVisibility(View.GONE);
        }
    }


    private void showRoomType(final Room room, TextView tv) {
        // Returns quietly for a null room or view. An empty or null label hides the view;
        // otherwise it shows the label text.
        if (room == null || tv == null) {
            return;
        }

        if (TextUtils.isEmpty(room.label)) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setVisibility(View.VISIBLE);
            tv.setText(room.label);
        }
    }


    @Override
    public void onClick(View view) {
        // Switches on the clicked view's id. Audio and video layouts share ids such as
        // tip_close_iv, so one case serves both. Profile cases need a non-empty uid String tag,
        // player cases a KTopic tag, and listener cases also need mListener set.
        switch (view.getId()) {
            /*********************************新建视频、语音view对应的点击事件****************************************/
            case R.id.rl_empty_top_parent: { //歌曲被删除的头部信息
                if (view.getTag() instanceof String && !TextUtils.isEmpty((String) view.getTag())) {
                    UserActivity.open(mContext, (String) view.getTag());
                }
                break;
            }

            case R.id.ll_empty_buttom: { //歌曲被删除的底部
                Toaster.showShortToast("原作品已删除");
                break;
            }

            // The header, info area, bottom bar and description all open PlayerActivity for the
            // tagged topic, passing an empty extra string.
            case R.id.rl_video_top_parent:
            case R.id.rl_audio_top_parent: {
                //进入单个歌曲
                if (view.getTag() instanceof KTopic) {
                    KTopic Weibo = (KTopic) view.getTag();
                    PlayerActivity.open(fragment, mContext, Weibo,"");
                }
                break;
            }
            case R.id.iv_video_face:
            case R.id.iv_audio_face: {
                //进入个人中心
                if (view.getTag() instanceof String && !TextUtils.isEmpty((String) view.getTag())) {
                    UserActivity.open(mContext, (String) view.getTag());
                }
                break;

            }
            case R.id.tv_video_username:
            case R.id.tv_audio_username: {
                //进入个人中心
                if (view.getTag() instanceof String && !TextUtils.isEmpty((String) view.getTag())) {
                    UserActivity.open(mContext, (String) view.getTag());
                }
                break;
            }
            case R.id.rl_video_info_parent:
            case R.id.rl_audio_info_parent: {
                //进入单个歌曲
                if (view.getTag() instanceof KTopic) {
                    KTopic Weibo = (KTopic) view.getTag();
                    PlayerActivity.open(fragment, mContext, Weibo,"");
                }
                break;
            }

            case R.id.rl_video_buttom:
            case R.id.rl_audio_buttom: {
                //进入单个歌曲
                if (view.getTag() instanceof KTopic) {
                    KTopic Weibo = (KTopic) view.getTag();
                    PlayerActivity.open(fragment, mContext, Weibo,"");
                }
                break;
            }


            // The forward button gives the listener the fanchang topic, not the wrapper, so a
            // wrapper without one passes null.
            case R.id.tv_audio_zhuanfa_btn:
            case R.id.tv_video_zhuanfa_btn: {
                if (mListener != null && view.getTag() != null && view.getTag() instanceof KTopic) {
                    KTopic weibo = (KTopic) view.getTag();
                    mListener.onClickZhuanfaBtn(weibo.getFanchangWeibo());
                }
                break;
            }

            case R.id.tv_audio_pinglun_btn:
            case R.id.tv_video_pinglun_btn: {
                // The comment button passes the wrapper topic itself, the same object the
                // quick-reply case below passes.
                if (mListener != null && view.getTag() != null && view.getTag() instanceof KTopic) {
                    KTopic weibo = (KTopic) view.getTag();
                    mListener.onClickPinglunBtn(weibo);
                }
                break;
            }

            case R.id.iv_audio_guanzhu:
            case R.id.iv_video_guanzhu: {
                if (mListener != null && view.getTag() != null && view.getTag() instanceof KTopic) {
                    KTopic weibo = (KTopic) view.getTag();
                    mListener.onClickGuzhuanBtn(weibo);
                }
                break;
            }

            case R.id.ll_audio_zhuanfa_top: //音频转发的信息条
            case R.id.ll_video_zhuanfa_top: {//视频转发的信息条
                //进入被转发人的详细信息
                if (view.getTag() instanceof String && !TextUtils.isEmpty((String) view.getTag())) {
                    UserActivity.open(mContext, (String) view.getTag());
                }
                break;
            }
            case R.id.tv_audio_desc:
            case R.id.tv_video_desc: { //音频简介
                //进入单个歌曲
                if (view.getTag() instanceof KTopic) {
                    KTopic Weibo = (KTopic) view.getTag();
                    PlayerActivity.open(fragment, mContext, Weibo,"");
                }
                break;
            }


            case R.id.item_pinglun_parent: { //话题评论的地方
                //进入歌曲
                if (view.getTag() instanceof KTopic) {
                    // Returns without opening anything when LoginUtil reports the user is not
                    // logged in.
                    if (!LoginUtil.isLogin(mContext, true)) {
                        return;
                    }

                    KTopic weibo = (KTopic) view.getTag();

                    if ("19960561".equals(weibo.getRoottid())) { //隐藏的意见反馈话题
                        ToastUtils.show(mContext, "请在设置中查看意见反馈");
                        return;
                    }

                    // Without a root topic there is nothing to open, so a deleted-song toast is
                    // shown instead.
                    if (weibo.getRoot_topic() == null) {
                        ToastUtils.show(mContext, R.string.song_have_delete);
                        return;
                    }

                    if (weibo.getRoot_topic() != null) {
                        weibo.getRoot_topic().setRoottid(weibo.getRoot_topic().getRoottid());
                        // Launches the player for the root topic, passing this comment's tid as a
                        // String.
                        PlayerActivity.launch(mContext, weibo.getRoot_topic(), weibo.getTid() + "");
                    }
                }
                break;
            }

            case R.id.weibo_had_reply: { //快捷回复
                if (mListener != null && view.getTag() != null && view.getTag() instanceof KTopic) {
                    KTopic soncerWeibo = (KTopic) view.getTag();
                    mListener.onClickPinglunBtn(soncerWeibo);
                }
                break;
            }

            case R.id.tip_close_iv: { //关闭提示
                if (view.getTag() != null && view.getTag() instanceof KTopic) {
                    KTopic soncerWeibo = (KTopic) view.getTag();
                    // After the tid is removed from the manager, a full refresh rebinds the rows
                    // so the bind methods check isNeedShowShareTips again.
                    TopicUploadManager.getInstance().removeNeedShowShareTips(soncerWeibo.getTid()+"");
                    notifyDataSetChanged();
                }
                break;
            }

            // Each share icon id passes its own fixed integer channel code to
            // KShareManager.shareTopic, together with the tagged topic.
            case R.id.tip_share_wx:{
                if (view.getTag() != null && view.getTag() instanceof KTopic) {
                    KTopic soncerWeibo = (KTopic) view.getTag();
                    KShareManager.get().shareTopic(mContext,soncerWeibo,3);
                }
                break;
            }
            case R.id.tip_share_moment:{
                if (view.getTag() != null && view.getTag() instanceof KTopic) {
                    KTopic soncerWeibo = (KTopic) view.getTag();
                    KShareManager.get().shareTopic(mContext,soncerWeibo,4);
                }
                break;
            }
            case R.id.tip_share_qq:{
                if (view.getTag() != null && view.getTag() instanceof KTopic) {
                    KTopic soncerWeibo = (KTopic) view.getTag();
                    KShareManager.get().shareTopic(mContext,soncerWeibo,1);
                }
                break;
            }
            case R.id.tip_share_qzone:{
                if (view.getTag() != null && view.getTag() instanceof KTopic) {
                    KTopic soncerWeibo = (KTopic) view.getTag();
                    KShareManager.get().shareTopic(mContext,soncerWeibo,2);
                }
                break;
            }
            case R.id.tip_share_weibo:{
                if (view.getTag() != null && view.getTag() instanceof KTopic) {
                    KTopic soncerWeibo = (KTopic) view.getTag();
                    KShareManager.get().shareTopic(mContext,soncerWeibo,5);
                }
                break;
            }

        }
    }


    /**
     * Public and may be null. While it is null, the forward, comment, follow and quick-reply taps
     * do nothing.
     */
    public OnClickWeiboliuAdapterListener mListener;

    public void setOnClickWeiboliuAdapterListener(OnClickWeiboliuAdapterListener listener) {
        mListener = listener;
    }

    /**
     * Callbacks for row buttons; onClick calls onClickZhuanfaBtn, onClickPinglunBtn and
     * onClickGuzhuanBtn.
     */
    public interface OnClickWeiboliuAdapterListener {
        void onClickZhuanfaBtn(KTopic weibo);

        void onClickPinglunBtn(KTopic weibo);

        void onClickJoinHechang(KTopic weibo);

        void onClickGuzhuanBtn(KTopic weibo);

        void onClickSendGiftBtn(KTopic weibo);
    }


    /**
     * An inner class so it can reach the adapter's players. It is registered on the Activity
     * without a handler, so onReceive runs on the main thread and may touch views.
     */
    public class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("float_player_close".equals(intent.getAction())) {
                releaseCurrentPlayingLttPlayer();
            }
        }
    }

    private void releaseCurrentPlayingLttPlayer() {
        // Walks only the children the LayoutManager currently holds. It removes each player from
        // whichever video or audio holder hosts it and shows that row's play icon again.
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        for (int i = 0; i < layoutManager.getChildCount(); i++) {
            View child = layoutManager.getChildAt(i);
            SimpleAdapterViewHolder holder = (SimpleAdapterViewHolder) recyclerView.getChildViewHolder(child);
            //关闭视频
            if (holder.getItemViewType() == MultiItemAdapter.TYPE_VIDEO) {
                if (holder.video_view_container.getChildAt(0) != null &&
                        holder.video_view_container.getChildAt(0) == CurrentPlayingLttPlayer) {
                    holder.video_view_container.removeView(CurrentPlayingLttPlayer);
                    holder.iv_video_play_status.setVisibility(View.VISIBLE);
                }
            }
            //关闭音乐
            if (holder.getItemViewType() == MultiItemAdapter.TYPE_AUDIO) {
                if (holder.audio_view_container.getChildAt(0) != null &&
                        holder.audio_view_container.getChildAt(0) == CurrentSquareIjkPlayer) {
                    holder.audio_view_container.removeView(CurrentSquareIjkPlayer);
                    holder.iv_audio_play_status.setVisibility(View.VISIBLE);
                }
            }
        }

        // These steps run even when no visible holder hosted the player, for example after its row
        // was recycled off screen, so both players end up destroyed and null.
        if (CurrentPlayingLttPlayer != null) {
            CurrentPlayingLttPlayer.onDestroy();
            CurrentPlayingLttPlayer = null;
        }

        if (CurrentSquareIjkPlayer != null) {
            CurrentSquareIjkPlayer.onDestroy();
            CurrentSquareIjkPlayer = null;
        }

    }

    // 条目重新显示时，若其歌曲仍在播放列表中，则恢复播放器
    @Override
    public void onViewAttachedToWindow(final SimpleAdapterViewHolder holder) {
        // Returns early while paused, while either player already exists, when the playlist is
        // empty, or when the row has no topic tag or no fanchang topic. Comment and placeholder
        // rows never carry that tag.
        super.onViewAttachedToWindow(holder);
        if (onPause) {
            return;
        }
        if (CurrentPlayingLttPlayer != null || CurrentSquareIjkPlayer != null) {
            return;
        }

        Playlist playlist = KShareApplication.getInstance().getPlaylist();
        if (playlist.size() == 0) {
            return;
        }

        if (holder.mItemView.getTag() != null &&
                holder.mItemView.getTag() instanceof KTopic) {
            KTopic fanchangTopic = ((KTopic) holder.mItemView.getTag()).getFanchangWeibo();
            if (fanchangTopic == null) {
                return;
            }
            boolean isInPlayList = playlist.hasInPlayList(fanchangTopic);

            // Needs both playlist membership and a media type that matches the holder's view type,
            // so a video song is never rebuilt inside an audio row.
            if (isInPlayList &&
                    fanchangTopic.getMediaType() == MediaType.Video &&
                    holder.getItemViewType() == MultiItemAdapter.TYPE_VIDEO) {

                if(holder.iv_video_play_status == null){
                return;
            }
                holder.iv_video_play_status.setVisibility(View.GONE);
                // The new player is kept in the shared field, which blocks further rebuilds on
                // attach until it is released.
                CurrentPlayingLttPlayer = new LttPlayer(mContext);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                CurrentPlayingLttPlayer.setLayoutParams(lp);
                CurrentPlayingLttPlayer.setBottomControlAllShow(true);
                CurrentPlayingLttPlayer.setImageView(fanchangTopic.getCoverImageUrl());
                // On connect the player only continues and never sets a URL, since the song was
                // found in the playlist above.
                CurrentPlayingLttPlayer.setOnServiceConnectedListener(new IjkVideoView.OnServiceConnectedListener() {

                    @Override
                    public void serviceConnected() {
                        mContext.sendBroadcast(new Intent("com.banshenggua.finish"));
                        CurrentPlayingLttPlayer.continuePlay();
                    }
                });
                if (holder.video_view_container.getChildCount() == 0) {
                    holder.video_view_container.removeAllViews();
                }
                // Attaching makes the new player the container's first child, which is what
                // onViewDetachedFromWindow compares against.
                holder.video_view_container.addView(CurrentPlayingLttPlayer);
            }

            if (isInPlayList &&
                    fanchangTopic.getMediaType() == MediaType.Audio &&
                    holder.getItemViewType() == MultiItemAdapter.TYPE_AUDIO) {

                if(holder.iv_audio_play_status == null){
                return;
            }
                holder.iv_audio_play_status.setVisibility(View.GONE);
                CurrentSquareIjkPlayer = new SquareIjkPlayer(mContext);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                CurrentSquareIjkPlayer.setLayoutParams(lp);
                CurrentSquareIjkPlayer.setOnServiceConnectedListener(new IjkVideoView.OnServiceConnectedListener() {

                    @Override
                    public void serviceConnected() {
                        mContext.sendBroadcast(new Intent("com.banshenggua.finish"));
                        CurrentSquareIjkPlayer.continuePlay();
                    }
                });
                if (holder.audio_view_container.getChildCount() == 0) {
                    holder.audio_view_container.removeAllViews();
                }
                holder.audio_view_container.addView(CurrentSquareIjkPlayer);
            }
        }

    }

    @Override
    public void onViewDetachedFromWindow(SimpleAdapterViewHolder holder) {
        // When a row scrolls off, only a player hosted in this holder is removed and destroyed,
        // and its play icon is shown again. The field is nulled so onViewAttachedToWindow can
        // rebuild a player later.
        super.onViewDetachedFromWindow(holder);
        //关闭视频
        if (holder.getItemViewType() == MultiItemAdapter.TYPE_VIDEO) {
            if (holder.video_view_container.getChildAt(0) != null &&
                    holder.video_view_container.getChildAt(0) == CurrentPlayingLttPlayer) {

                if(holder.iv_video_play_status == null){
                return;
            }
                holder.iv_video_play_status.setVisibility(View.VISIBLE);
                holder.video_view_container.removeView(CurrentPlayingLttPlayer);
                CurrentPlayingLttPlayer.onDestroy();
                CurrentPlayingLttPlayer = null;
            }
        }
        //关闭音乐
        if (holder.getItemViewType() == MultiItemAdapter.TYPE_AUDIO) {
            if (holder.audio_view_container.getChildAt(0) != null &&
                    holder.audio_view_container.getChildAt(0) == CurrentSquareIjkPlayer) {

                if(holder.iv_audio_play_status == null){
                    return;
                }
                holder.iv_audio_play_status.setVisibility(View.VISIBLE);
                holder.audio_view_container.removeView(CurrentSquareIjkPlayer);
                CurrentSquareIjkPlayer.onDestroy();
                CurrentSquareIjkPlayer = null;
            }
        }
    }


    public void onResume() {
        // Clears the paused flag. If the playlist has entries, it rebuilds a player for the first
        // visible row whose song is in the playlist and whose media type matches. Each branch
        // returns right after attaching, so at most one player is created per call.
        onPause = false;
        Playlist playlist = KShareApplication.getInstance().getPlaylist();
        if (playlist.size() == 0) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        for (int i = 0; i < layoutManager.getChildCount(); i++) {
            View child = layoutManager.getChildAt(i);
            SimpleAdapterViewHolder holder = (SimpleAdapterViewHolder) recyclerView.getChildViewHolder(child);

            // Comment and placeholder rows have no topic tag and are skipped here.
            if (holder.mItemView.getTag() == null ||
                    !(holder.mItemView.getTag() instanceof KTopic)) {
                continue;
            }

            KTopic fanchangTopic = ((KTopic) holder.mItemView.getTag()).getFanchangWeibo();
            if (fanchangTopic == null) {
                continue;
            }
            boolean isInPlayList = playlist.hasInPlayList(fanchangTopic);
            if (isInPlayList &&
                    fanchangTopic.getMediaType() == MediaType.Video &&
                    holder.getItemViewType() == MultiItemAdapter.TYPE_VIDEO) {
                if(holder.iv_video_play_status == null){
                return;
            }
                holder.iv_video_play_status.setVisibility(View.GONE);
                CurrentPlayingLttPlayer = new LttPlayer(mContext);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                CurrentPlayingLttPlayer.setLayoutParams(lp);
                CurrentPlayingLttPlayer.setBottomControlAllShow(true);
                CurrentPlayingLttPlayer.setImageView(fanchangTopic.getCoverImageUrl());
                CurrentPlayingLttPlayer.setOnServiceConnectedListener(new IjkVideoView.OnServiceConnectedListener() {

                    @Override
                    public void serviceConnected() {
                        mContext.sendBroadcast(new Intent("com.banshenggua.finish"));
                        CurrentPlayingLttPlayer.continuePlay();
                    }
                });
                if (holder.video_view_container.getChildCount() == 0) {
                    holder.video_view_container.removeAllViews();
                }
                holder.video_view_container.addView(CurrentPlayingLttPlayer);
                return;
            }

            if (isInPlayList &&
                    fanchangTopic.getMediaType() == MediaType.Audio &&
                    holder.getItemViewType() == MultiItemAdapter.TYPE_AUDIO) {
                if(holder.iv_audio_play_status == null){
                return;
            }
                holder.iv_audio_play_status.setVisibility(View.GONE);
                CurrentSquareIjkPlayer = new SquareIjkPlayer(mContext);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                CurrentSquareIjkPlayer.setLayoutParams(lp);
                CurrentSquareIjkPlayer.setOnServiceConnectedListener(new IjkVideoView.OnServiceConnectedListener() {

                    @Override
                    public void serviceConnected() {
                        mContext.sendBroadcast(new Intent("com.banshenggua.finish"));
                        CurrentSquareIjkPlayer.continuePlay();
                    }
                });
                if (holder.audio_view_container.getChildCount() == 0) {
                    holder.audio_view_container.removeAllViews();
                }
                holder.audio_view_container.addView(CurrentSquareIjkPlayer);
                return;
            }

        }

    }

    public void onPause() {
        // Releases the players before setting the flag. While paused, attach events skip
        // rebuilding until onResume runs.
        releaseCurrentPlayingLttPlayer();
        onPause = true;
    }

    public void removeItem(KTopic weibo) {
        // Removes only the first item whose tid matches; the break right after the removal stops
        // the loop from reading past the shortened list. It reports notifyItemRemoved and then a
        // full notifyDataSetChanged.
        if (weibo == null || mList == null) {
            return;
        }
        int size = mList.size();
        for (int i = 0; i < size; i++) {
            KTopic tmp = mList.get(i);
            if (tmp != null && tmp.getTid() == weibo.getTid()) {
                mList.remove(i);
                notifyItemRemoved(i);
                notifyDataSetChanged();
                break;
            }
        }
    }

    public void refreshItem(KTopic weibo) {
        // Copies only the reply and listen counts from weibo into the first matching item, keeping
        // that item's other fields and identity, then redraws every row.
        if (weibo == null || mList == null) {
            return;
        }
        int size = mList.size();
        for (int i = 0; i < size; i++) {
            KTopic tmp = mList.get(i);
            if (tmp != null && tmp.getTid() == weibo.getTid()) {
                tmp.setReplys(weibo.getReplys());
                tmp.setListen_count(weibo.getListen_count());
                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Holds the child views for one view type. init fills only the group for its type, so fields
     * of other groups stay null.
     */
    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {
        // 音频部分的view
        View item_pinglun_parent;
        public ImageView iv_audio_face;
        public ImageView iv_audio_face_auth;
        public ImageView iv_video_face_auth;
        public TextView tv_audio_username;
        public TextView tv_audio_time;
        public ImageView iv_audio_guanzhu;
        public TextView tv_audio_desc;
        public TextView tv_audio_zhuanfa;
        public View ll_audio_zhuanfa_top;
        public ImageView iv_audio_face_zhuanfa;
        public ImageView iv_audio_face_zhuanfa_auth;

        public TextView tv_audio_username_zhuanfa;
        public View rl_audio_info_parent;
        public ImageView iv_audio_song_bg;
        public ImageView iv_audio_play_status;
        public FrameLayout audio_view_container;
        public TextView tv_audio_song_name;
        public TextView tv_audio_song_listen_num;
        public TextView tv_audio_song_reply_num;
        public View rl_audio_buttom;
        public TextView tv_audio_zhuanfa_btn;
        public TextView tv_audio_pinglun_btn;
        public View rl_audio_top_parent;

        // 视频部分的
        public ImageView iv_privite;
        public View rl_video_top_parent;
        public ImageView iv_video_face;
        public ImageView iv_video_play_status;
        public ImageView iv_video_face_zhuanfa_auth;
        public ImageView iv_video_guanzhu;
        public TextView tv_video_username;
        public TextView tv_video_time;
        public TextView tv_video_desc;
        public TextView tv_video_zhuanfa;
        public View ll_video_zhuanfa_top;
        public ImageView iv_video_face_zhuanfa;
        public ImageView iv_video_song_bg;
        public TextView tv_video_username_zhuanfa;
        public View rl_video_song_bg_parent;
        public View rl_video_info_parent;
        public View rl_video_info_song_parent;
        public View rl_video_right_top;
        public TextView tv_video_song_name;
        public TextView tv_video_song_listen_num;
        public TextView tv_video_song_reply_num;
        public TextView tv_video_zhuanfa_btn;
        public TextView tv_video_pinglun_btn;
        public View rl_video_buttom;
        public LinearLayout video_view_container;

        // 房间的部分
        public ImageView iv_room_face;
        public ImageView iv_room_auth;
        public ImageView iv_room_level;
        public TextView tv_room_name;
        public TextView iv_room_status;
        public TextView tv_room_title;
        public TextView tv_room_people_number;
        public TextView tv_room_mic_number;
        public TextView tv_room_desc;
        public TextView tv_room_biaoqian;
        public ImageView iv_room_bg;
        public TextView tv_status;
        public ImageView iv_room_mic_number;
        public View card_view;
        public View rl_room_top_parent;
        private LinearLayout ll_recomment;
        private TextView tv_grade;

        // 评论的部分
        TextView mWeiboAddTime;
        TextView mForwardedWeiboContent;
        TextView mWeiboContent;
        TextView mWeiboUserName;
        TextView mHadReply;
        TextView mSongName;
        ImageView mWeiboUserImage;
        
        //用户@某人已经删除
        ImageView iv_empty_face;
        ImageView iv_empty_face_auth;
        ImageView iv_empty_level;
        ImageView iv_empty_auth;
        TextView tv_empty_username;
        TextView tv_empty_time;
        TextView tv_empty_desc;
        View rl_empty_top_parent;
        View ll_empty_buttom;
        
        //提示模块
        public LinearLayout tipParentAudioLL;
        public ImageView tipCloseAudioIv;
        public ImageView tipShareWeiboAudioIv;
        public ImageView tipShareQzoneAudioIv;
        public ImageView tipShareQQAudioIv;
        public ImageView tipShareMomentAudioIv;
        public ImageView tipShareWxAudioIv;

        public LinearLayout tipParentVideoLL;
        public ImageView tipCloseVideoIv;
        public ImageView tipShareWeiboVideoIv;
        public ImageView tipShareQzoneVideoIv;
        public ImageView tipShareQQVideoIv;
        public ImageView tipShareMomentVideoIv;
        public ImageView tipShareWxVideoIv;

        /**
         * The item root. onBindViewHolder tags it with the topic for audio and video rows only.
         */
        private View mItemView;

        /**
         * When isAll is false, every child field is left null; this adapter only uses the other
         * constructor, with isAll true.
         */
        public SimpleAdapterViewHolder(View view, boolean isAll) {
            super(view);
            init(view, -1, isAll);
        }

        public SimpleAdapterViewHolder(View view, int viewType, boolean isAll) {
            super(view);
            init(view, viewType, isAll);
        }

        /**
         * mItemView is set before the isAll check, so it exists on every holder. viewType -1 and
         * TYPE_ROOM bind no child views.
         */
        private void init(View view, int viewType, boolean isAll) {
            mItemView = view;
            if (!isAll) return;

            switch (viewType) {
                case TYPE_AUDIO: { //音频
                    iv_privite = (ImageView) view.findViewById(R.id.iv_private);
                    rl_audio_top_parent = view.findViewById(R.id.rl_audio_top_parent);
                    iv_audio_face = (ImageView) view.findViewById(R.id.iv_audio_face);
                    // iv_audio_face_auth and iv_audio_face_zhuanfa_auth are both looked up by the
                    // id user_sermon_tag_iv, so they get the same view; the two video auth fields
                    // do the same.
                    iv_audio_face_auth = (ImageView) view.findViewById(R.id.user_sermon_tag_iv);
                    tv_audio_username = (TextView) view.findViewById(R.id.tv_audio_username);
                    tv_audio_time = (TextView) view.findViewById(R.id.tv_audio_time);
                    iv_audio_guanzhu = (ImageView) view.findViewById(R.id.iv_audio_guanzhu);
                    tv_audio_desc = (TextView) view.findViewById(R.id.tv_audio_desc);
                    tv_audio_zhuanfa = (TextView) view.findViewById(R.id.tv_audio_zhuanfa);
                    ll_audio_zhuanfa_top = view.findViewById(R.id.ll_audio_zhuanfa_top);
                    iv_audio_face_zhuanfa = (ImageView) view.findViewById(R.id.iv_audio_face_zhuanfa);
                    iv_audio_face_zhuanfa_auth = (ImageView) view.findViewById(R.id.user_sermon_tag_iv);

                    tv_audio_username_zhuanfa = (TextView) view.findViewById(R.id.tv_audio_username_zhuanfa);
                    rl_audio_info_parent = view.findViewById(R.id.rl_audio_info_parent);

                    iv_audio_song_bg = (ImageView) view.findViewById(R.id.iv_audio_song_bg);
                    iv_audio_play_status = (ImageView) view.findViewById(R.id.iv_audio_play_status);
                    // Cast to FrameLayout, matching the FrameLayout params given to the audio
                    // player when it is attached.
                    audio_view_container = (FrameLayout) view.findViewById(R.id.audio_view_container);
                    tv_audio_song_name = (TextView) view.findViewById(R.id.tv_audio_song_name);
                    tv_audio_song_listen_num = (TextView) view.findViewById(R.id.tv_audio_song_listen_num);
                    tv_audio_song_reply_num = (TextView) view.findViewById(R.id.tv_audio_song_reply_num);
                    rl_audio_buttom = view.findViewById(R.id.rl_audio_buttom);
                    tv_audio_zhuanfa_btn = (TextView) view.findViewById(R.id.tv_audio_zhuanfa_btn);
                    tv_audio_pinglun_btn = (TextView) view.findViewById(R.id.tv_audio_pinglun_btn);

                    tv_grade = (TextView) view.findViewById(R.id.tv_grade);

                    // Audio and video layouts use the same tip ids, which is why onClick has one
                    // case per tip button.
                    tipParentAudioLL = (LinearLayout) view.findViewById(R.id.item_share_tip_ll);
                    tipCloseAudioIv = (ImageView) view.findViewById(R.id.tip_close_iv);
                    tipShareWxAudioIv = (ImageView) view.findViewById(R.id.tip_share_wx);
                    tipShareMomentAudioIv = (ImageView) view.findViewById(R.id.tip_share_moment);
                    tipShareQQAudioIv = (ImageView) view.findViewById(R.id.tip_share_qq);
                    tipShareQzoneAudioIv = (ImageView) view.findViewById(R.id.tip_share_qzone);
                    tipShareWeiboAudioIv = (ImageView) view.findViewById(R.id.tip_share_weibo);



                    break;
                }
                case TYPE_VIDEO: { //视频
                    // 初始化view
                    iv_privite = (ImageView) view.findViewById(R.id.iv_private);
                    rl_video_top_parent = view.findViewById(R.id.rl_video_top_parent);
                    video_view_container = (LinearLayout) view.findViewById(R.id.video_view_container);
                    rl_video_song_bg_parent = view.findViewById(R.id.rl_video_song_bg_parent);
                    rl_video_right_top = view.findViewById(R.id.rl_video_right_top);
                    ll_video_zhuanfa_top = view.findViewById(R.id.ll_video_zhuanfa_top);
                    rl_video_info_parent = view.findViewById(R.id.rl_video_info_parent);
                    rl_video_info_song_parent = view.findViewById(R.id.rl_video_info_song_parent);

                    tv_video_zhuanfa = (TextView) view.findViewById(R.id.tv_video_zhuanfa);
                    tv_video_time = (TextView) view.findViewById(R.id.tv_video_time);
                    tv_video_username = (TextView) view.findViewById(R.id.tv_video_username);
                    tv_video_desc = (TextView) view.findViewById(R.id.tv_video_desc);
                    tv_video_username_zhuanfa = (TextView) view.findViewById(R.id.tv_video_username_zhuanfa);
                    tv_video_song_name = (TextView) view.findViewById(R.id.tv_video_song_name);
                    tv_video_song_listen_num = (TextView) view.findViewById(R.id.tv_video_song_listen_num);
                    tv_video_song_reply_num = (TextView) view.findViewById(R.id.tv_video_song_reply_num);
                    rl_video_buttom = view.findViewById(R.id.rl_video_buttom);
                    tv_video_zhuanfa_btn = (TextView) view.findViewById(R.id.tv_video_zhuanfa_btn);
                    tv_video_pinglun_btn = (TextView) view.findViewById(R.id.tv_video_pinglun_btn);


                    iv_video_face = (ImageView) view.findViewById(R.id.iv_video_face);
                    iv_video_face_auth = (ImageView) view.findViewById(R.id.user_sermon_tag_iv);
                    iv_video_guanzhu = (ImageView) view.findViewById(R.id.iv_video_guanzhu);
                    iv_video_face_zhuanfa_auth = (ImageView) view.findViewById(R.id.user_sermon_tag_iv);
                    iv_video_song_bg = (ImageView) view.findViewById(R.id.iv_video_song_bg);
                    iv_video_play_status = (ImageView) view.findViewById(R.id.iv_video_play_status);

                    tv_grade = (TextView) view.findViewById(R.id.tv_grade);

                    tipParentVideoLL = (LinearLayout) view.findViewById(R.id.item_share_tip_ll);
                    tipCloseVideoIv = (ImageView) view.findViewById(R.id.tip_close_iv);
                    tipShareWxVideoIv = (ImageView) view.findViewById(R.id.tip_share_wx);
                    tipShareMomentVideoIv = (ImageView) view.findViewById(R.id.tip_share_moment);
                    tipShareQQVideoIv = (ImageView) view.findViewById(R.id.tip_share_qq);
                    tipShareQzoneVideoIv = (ImageView) view.findViewById(R.id.tip_share_qzone);
                    tipShareWeiboVideoIv = (ImageView) view.findViewById(R.id.tip_share_weibo);
                    break;
                }
                case TYPE_ROOM: { //房间
                    break;
                }
                case TYPE_ATME_EMPTY: { //已删除的提示
                    rl_empty_top_parent = view.findViewById(R.id.rl_empty_top_parent);
                    ll_empty_buttom = view.findViewById(R.id.ll_empty_buttom);

                    iv_empty_face = (ImageView) view.findViewById(R.id.iv_empty_face);
                    iv_empty_face_auth = (ImageView) view.findViewById(R.id.user_sermon_tag_iv);
                    iv_empty_auth = (ImageView) view.findViewById(R.id.iv_empty_auth);
                    iv_empty_level = (ImageView) view.findViewById(R.id.iv_empty_level);

                    tv_empty_username = (TextView) view.findViewById(R.id.tv_empty_username);
                    tv_empty_time = (TextView) view.findViewById(R.id.tv_empty_time);
                    tv_empty_desc = (TextView) view.findViewById(R.id.tv_empty_desc);
                    break;
                }
                case TYPE_PINGLUN: { //评论
                    item_pinglun_parent = view.findViewById(R.id.item_pinglun_parent);

                    mWeiboUserImage = (ImageView) view.findViewById(R.id.weibo_user_head);
                    mWeiboUserName = (TextView) view.findViewById(R.id.weibo_user_name);
                    mWeiboContent = (TextView) view.findViewById(R.id.weibo_content);
                    mWeiboAddTime = (TextView) view.findViewById(R.id.weibo_add_time);
                    mHadReply = (TextView) view.findViewById(R.id.weibo_had_reply);
                    mForwardedWeiboContent = (TextView) view.findViewById(R.id.forwarded_weibo_content);
                    mSongName = (TextView) view.findViewById(R.id.forwarded_weibo_song_name);
                    break;
                }
                default:
                    break;
            }

        }
    }


    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        // Unregisters the receiver, destroys both players and nulls mContext. After this,
        // onDestroy finds mContext null and skips its own unregister.
        super.onDetachedFromRecyclerView(recyclerView);
        if (mBroadcastReceiver != null) {
            mContext.unregisterReceiver(mBroadcastReceiver);
        }

        if (CurrentPlayingLttPlayer != null) {
            CurrentPlayingLttPlayer.onDestroy();
        }
        CurrentPlayingLttPlayer = null;

        if (CurrentSquareIjkPlayer != null) {
            CurrentSquareIjkPlayer.onDestroy();
        }
        CurrentSquareIjkPlayer = null;

        if (mContext != null) {
            mContext = null;
        }
    }

    public void onDestroy() {
        // Unregisters only while mContext is still set, so calling it after
        // onDetachedFromRecyclerView does nothing.
        if (mContext != null) {
            if (mBroadcastReceiver != null) {
                mContext.unregisterReceiver(mBroadcastReceiver);
            }
        }
    }

}
