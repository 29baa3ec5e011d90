/*
 * Feeds a RecyclerView with one header row followed by one row per comment. Adapter position p > 0
 * shows data.get(p - 1), so getItemCount is always the comment count plus one. The header shows an
 * album (sermonSet) and a window of at most three of its topics around currentSermon, held in
 * currentPlayData. Callers set sermonSet and currentSermon, then call notifyHeaderLayout(true) to
 * rebuild that window, or notifyHeaderLayout(false) to redraw the cached one. Comment rows draw
 * the avatar, badge, time and content, and add a reply prefix unless the comment answers the root
 * topic and the root author directly. Clicks on either row type go to an optional OnClickListener,
 * and the list mutators turn list indexes into adapter positions by adding one.
 */
package com.velvivex.foge.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velvivex.base.bean.KComment;
import com.velvivex.base.bean.KSongComment;
import com.velvivex.base.bean.KTopic;
import com.velvivex.base.bean.KTopicAlbum;
import com.velvivex.base.bean.KUser;
import com.velvivex.base.utils.GlideUtil;
import com.velvivex.base.utils.SessionUtil;
import com.velvivex.base.utils.TimeUtil;
import com.velvivex.foge.GlideApp;
import com.velvivex.foge.R;
import com.velvivex.foge.vendor.emoji.EmojiTextView;

import java.util.ArrayList;
import java.util.List;

public class SermonCommentRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These are the view types returned by getItemViewType: position 0 is always the header, and
     * every other position is a comment.
     */
    private static final int TYPE_HEADER = 0x001;
    private static final int TYPE_MAIN = 0x002;

    /**
     * Callbacks for user actions. Every call site checks for a null listener, so events are
     * dropped until setListener is called.
     */
    public interface OnClickListener {
        void onItemClick(KComment comment);

        void onItemLongClick(KComment comment);

        void onReply(View view, KComment comment);

        void openAlbum(KTopicAlbum sermonSet);

        void openUser(View view, String uid);

        void onLoadMore();

        /**
         * index is row 0, 1 or 2 within the header's three-row window (currentPlayData), not an
         * index into the album's topic list.
         */
        void onPlayCurrentPosition(int index);

        void onFollow(String uid);

        void onHeaderListMore();
    }

    /**
     * Comment rows in display order. The adapter changes this list in place with clear, addAll and
     * remove, so the list passed to the constructor changes along with it.
     */
    private List<KComment> data;
    /**
     * Compared with each comment's touid in onBindViewHolder to decide whether a reply prefix is
     * shown.
     */
    private String mRootUid = "";//楼主的id

    private OnClickListener listener;
    private boolean isShowTopLoadMore = false;
    private boolean isShowFollow = false;

    /**
     * The header height as read during its last bind. View.getHeight returns 0 until the view has
     * been laid out, so the first bind can store 0.
     */
    private int headerHeight = 0;

    private KTopicAlbum sermonSet;

    private KTopic currentSermon;
    /**
     * The window of one to three topics shown in the header play rows. updatePlayList rebuilds it,
     * and it is reused unchanged when no rebuild is requested.
     */
    private List<KTopic> currentPlayData = new ArrayList<>();

    /**
     * Decides, in the header bind, between recomputing the window from currentSermon and redrawing
     * currentPlayData as it is. It keeps its last value until notifyHeaderLayout changes it.
     */
    private boolean isNeedRefershCurrentList;

    /**
     * With null data, getItemCount counts only the header row.
     */
    public SermonCommentRecyclerAdapter(List<KComment> data, String rootUid) {

        this.data = data;
        this.mRootUid = rootUid;

    }
    public void setmRootUid(String mRootUid){
        this.mRootUid = mRootUid;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // getItemViewType yields only these two types, so the null return below is not reached
        // through it.
        if (viewType == TYPE_HEADER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sermon_comment_header, parent, false);

            return new HeaderViewHolder(view, parent.getContext());
        } else if (viewType == TYPE_MAIN) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sermon_play_comment, parent, false);
            return new MainViewHolder(view, parent.getContext());
        }

        return null;
    }

    public void setListener(OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int index) {

        if (viewHolder instanceof HeaderViewHolder) {

            final HeaderViewHolder holder = (HeaderViewHolder) viewHolder;

            if (isNeedRefershCurrentList) {
                updatePlayList(holder,currentSermon);
            } else {
                updataPlayListUI(holder,currentPlayData);
            }

            if (isShowTopLoadMore) {
                holder.topLoadTv.setVisibility(View.VISIBLE);
                holder.topLoadTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onLoadMore();
                        }
                    }
                });
            } else {
                holder.topLoadTv.setVisibility(View.GONE);
            }

            KUser fgUser = SessionUtil.getSession(holder.context);

            // The follow button is visible when isShowFollow is set or when there is no session
            // user. Only a session user with isShowFollow false hides it. onFollow receives the
            // uid of currentSermon as it is at tap time.
            if (isShowFollow) {
                holder.followBtn.setVisibility(View.VISIBLE);
                holder.followBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onFollow(currentSermon.getUid());
                        }
                    }
                });
            } else {
                if(fgUser == null) {
                    holder.followBtn.setVisibility(View.VISIBLE);
                    holder.followBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (listener != null) {
                                listener.onFollow(currentSermon.getUid());
                            }
                        }
                    });
                }else{
                    holder.followBtn.setVisibility(View.GONE);
                }
            }

            if(holder.albumInfoLL != null) {
                holder.albumInfoLL.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.openAlbum(sermonSet);
                        }
                    }
                });
            }

            // The height is read at bind time, so it may be the previous layout's height, or 0
            // before the first layout.
            headerHeight = holder.itemView.getHeight();

        } else if (viewHolder instanceof MainViewHolder) {

            final MainViewHolder holder = (MainViewHolder) viewHolder;

            if (data == null)
                return;

            // Position 0 is the header, so adapter position 3 maps to data.get(2).
            int position = index - 1;

            final KComment comment = data.get(position);
            if (comment == null)
                return;

            GlideApp.with(holder.getContext())
                    .load(comment.getFace())
                    .apply(GlideUtil.defaultRequestOption())
                    .into(holder.mImgPortrait);
            holder.mImgPortrait.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.openUser(view, comment.getUid());
                    }
                }
            });

            // The badge is shown only for comments with a non-empty auth value. The else branch
            // hides it again because a recycled holder may still show the previous comment's
            // badge.
            if (!TextUtils.isEmpty(comment.getAuth())) {
                holder.userSermonTagIv.setVisibility(View.VISIBLE);

                GlideApp.with(holder.context)
                        .load(comment.getIcon())
                        .apply(GlideUtil.defaultRequestOption())
                        .into(holder.userSermonTagIv);
            } else {
                holder.userSermonTagIv.setVisibility(View.GONE);
            }

            holder.mImgPortrait.setTag(comment.getUid());
            holder.mTvName.setText(comment.getNickname());

            // Stores the adapter position, which includes the header offset, on the reply button.
            holder.btnReply.setTag(index);
            holder.btnReply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onReply(view, comment);
                    }
                }
            });

            holder.mTvCommentTime.setText(TimeUtil.converTime(comment.getAddtime()));

            String replyName = null;
            // The prefix is added when the comment targets something other than the root topic
            // (totid differs from roottid) or its target user is not mRootUid. For example, totid
            // equal to roottid with touid equal to mRootUid gives plain content, while the same
            // comment with another touid gets the prefix and that user's nickname. The "" + touid
            // turns touid into text for the string comparison.
            if (!comment.getTotid().equals(comment.getRoottid()) || !mRootUid.equals("" + comment.getTouid())) {
                replyName = comment.getTonickname();
            }

            if (replyName != null) {
                holder.mTvContent.setText("回复" + replyName + ":　" + comment.getContent());
            } else {
                holder.mTvContent.setText(comment.getContent());
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onItemClick(comment);
                    }
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (listener != null) {
                        listener.onItemLongClick(comment);
                    }
                    // Returning true consumes the long press, so the item's click listener does
                    // not also fire for the same gesture.
                    return true;
                }
            });
        }
    }

    /**
     * notifyItemChanged(0) rebinds only the header, which then rereads isShowFollow.
     */
    public void setShowFollow(boolean showFollow) {
        isShowFollow = showFollow;
        notifyItemChanged(0);

    }

    /**
     * Replaces the contents of the existing list rather than the reference, so the caller's list
     * object stays shared. A null comments argument leaves the list empty.
     */
    public void refreshUI(List<KComment> comments) {

        if(data != null){
            data.clear();
        }
        if(comments != null){
            data.addAll(comments);
        }

        notifyDataSetChanged();

    }

    public boolean isShowTopLoadMore() {
        return isShowTopLoadMore;
    }

    public void setShowTopLoadMore(boolean isShow) {
        isShowTopLoadMore = isShow;
        notifyItemChanged(0);
    }

    public KTopicAlbum getSermonSet() {
        return sermonSet;
    }

    public void setSermonSet(KTopicAlbum sermonSet) {
        this.sermonSet = sermonSet;
    }

    public KTopic getCurrentSermon() {
        return currentSermon;
    }

    public List<KTopic> getCurrentPlayData() {
        return currentPlayData;
    }

    public void setCurrentSermon(KTopic currentSermon) {
        this.currentSermon = currentSermon;
    }

    public void setCurrentPlayData(List<KTopic> currentPlayData) {
        this.currentPlayData = currentPlayData;
    }

    /**
     * Sets the flag read in the header bind and rebinds position 0. true rebuilds the three-row
     * window from sermonSet and currentSermon, and false redraws currentPlayData as it is.
     */
    public void notifyHeaderLayout(boolean isNeedRefershCurrentList) {
        this.isNeedRefershCurrentList = isNeedRefershCurrentList;
        notifyItemChanged(0);
    }

    /**
     * Starts at 1 to skip the header and covers every comment row.
     */
    public void notifyCommentLayout() {
        notifyItemRangeChanged(1,data.size());
    }

    /**
     * Builds a window of up to three consecutive album topics that contains currentSermon, and
     * marks the current one through isSelected on the album's own topic objects. If sermonSet is
     * null or has no topics, it returns before clearing currentPlayData, so the header keeps its
     * previous rows.
     */
    private void updatePlayList(final HeaderViewHolder holder, KTopic currentSermon) {
        if(sermonSet == null)
            return;
        if(sermonSet.getTopics() == null || sermonSet.getTopics().size() == 0 ){
            return;
        }
        holder.albumNameTv.setText(sermonSet.getName());

        currentPlayData.clear();
        // indexOf relies on KTopic equality. A result of -1 means currentSermon is not in the
        // album.
        int index = sermonSet.getTopics().indexOf(currentSermon);
        // With a single topic, that topic is selected whatever index is.
        if(sermonSet.getTopics().size() == 1){ //1集

            KTopic topic1 = sermonSet.getTopics().get(0);
            topic1.isSelected = true;

            currentPlayData.add(topic1);

            updataPlayListUI(holder,currentPlayData);
        }else if(sermonSet.getTopics().size() == 2){//2集

            KTopic topic1 = sermonSet.getTopics().get(0);
            KTopic topic2 = sermonSet.getTopics().get(1);

            // With two topics, any index other than 0, including -1, selects the second topic.
            if(index == 0){
                topic1.isSelected = true;
                topic2.isSelected = false;
            }else{
                topic1.isSelected = false;
                topic2.isSelected = true;
            }

            currentPlayData.add(topic1);
            currentPlayData.add(topic2);

            updataPlayListUI(holder,currentPlayData);
        }else{//大于2集

            KTopic topic1 =  null;
            KTopic topic2 =  null;
            KTopic topic3 =  null;

            // With three or more topics, the current topic stays in the window and is centred when
            // it has neighbours on both sides. With five topics, index 0 shows 0,1,2 with row one
            // selected, and index 4 shows 2,3,4 with row three selected. Index 2 shows 1,2,3 with
            // row two selected.
            if(index == 0){
                topic1 = sermonSet.getTopics().get(index);
                topic2 = sermonSet.getTopics().get(index+1);
                topic3 = sermonSet.getTopics().get(index+2);

                topic1.isSelected = true;
                topic2.isSelected = false;
                topic3.isSelected = false;
            }else if(index == sermonSet.getTopics().size()-1){
                topic1 = sermonSet.getTopics().get(index-2);
                topic2 = sermonSet.getTopics().get(index-1);
                topic3 = sermonSet.getTopics().get(index);

                topic1.isSelected = false;
                topic2.isSelected = false;
                topic3.isSelected = true;
            }else if(index > 0){
                topic1 = sermonSet.getTopics().get(index-1);
                topic2 = sermonSet.getTopics().get(index);
                topic3 = sermonSet.getTopics().get(index+1);

                topic1.isSelected = false;
                topic2.isSelected = true;
                topic3.isSelected = false;
            }

            // All three stay null only when index is -1. In that case currentPlayData is left
            // empty and the header rows are not redrawn.
            if(topic1 != null && topic2 != null && topic3 != null){
                currentPlayData.add(topic1);
                currentPlayData.add(topic2);
                currentPlayData.add(topic3);

                updataPlayListUI(holder,currentPlayData);
            }
        }
    }

    /**
     * Appends to the shared list and redraws every row, while a null or empty list changes
     * nothing. The parameter shadows the field, so this.data is the adapter's own list.
     */
    public void addItem(List<KComment> data) {

        if (data == null)
            return;

        if (data.size() > 0) {
            this.data.addAll(data);
            notifyDataSetChanged();
        }
    }

    public int getHeaderHeight() {
        return headerHeight;
    }

    /**
     * Draws the album part of the header and the play rows from the given list. It returns without
     * drawing anything when sermonSet is null.
     */
    private void updataPlayListUI(HeaderViewHolder holder,List<KTopic> currentPlayData) {

        if(sermonSet==null)
            return;


        holder.albumNameTv.setText(this.sermonSet.getName());

        GlideApp
                .with(holder.context)
                .load(this.sermonSet.getFace())
                .into(holder.userIconIv);


        // The badge comes from the album's auth and icon. Without an album auth it falls back to
        // the first topic's auth and icon, and it is hidden when neither has one.
        if(!TextUtils.isEmpty(this.sermonSet.getAuth())){
            holder.userSermonTagIv.setVisibility(View.VISIBLE);

            GlideApp.with(holder.context)
                    .load(this.sermonSet.getIcon())
                    .apply(GlideUtil.defaultRequestOption())
                    .into(holder.userSermonTagIv);

        }else{
            if(this.sermonSet.getTopics() != null && this.sermonSet.getTopics().size() > 0 && this.sermonSet.getTopics().get(0) != null){
                KTopic topic = this.sermonSet.getTopics().get(0);

                if(!TextUtils.isEmpty(topic.getAuth())){
                    holder.userSermonTagIv.setVisibility(View.VISIBLE);

                    GlideApp.with(holder.context)
                            .load(topic.getIcon())
                            .apply(GlideUtil.defaultRequestOption())
                            .into(holder.userSermonTagIv);
                }else{
                    holder.userSermonTagIv.setVisibility(View.GONE);
                }
            }else{
                holder.userSermonTagIv.setVisibility(View.GONE);
            }
        }

        holder.userIconIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.openUser(v, sermonSet.getUid());
                }
            }
        });

        // There are only three play rows, so "more" shows only when the album has more topics than
        // that. A null topic list counts as no more.
        if(this.sermonSet.getTopics() == null || this.sermonSet.getTopics().size() <= 3){
            holder.listMoreTv.setVisibility(View.GONE);
        }else{
            holder.listMoreTv.setVisibility(View.VISIBLE);
        }

        // All three rows are hidden first, so a window shorter than the previous one leaves no
        // stale rows. Each entry then shows its own row.
        holder.play1LL.setVisibility(View.GONE);
        holder.play2LL.setVisibility(View.GONE);
        holder.play3LL.setVisibility(View.GONE);

        for(int i=0;i<currentPlayData.size();i++){

            KTopic topic = currentPlayData.get(i);

            // The selected entry also sets the header title and artist. If no entry is selected,
            // these keep their previous text.
            if(topic.isSelected){
                holder.titleTv.setText(topic.getkTopicContent().getName());
                holder.nicknameTv.setText(topic.getkTopicContent().getArtist());
            }
            // Entries beyond the third have no case and are not shown.
            switch (i){

                case 0:
                    holder.play1SermonNameTv.setText(topic.getkTopicContent().getName());

                    // setSelected marks the row's name and status icon, so the current topic can
                    // be styled apart from the others.
                    holder.play1SermonNameTv.setSelected(topic.isSelected);
                    holder.play1StatusIv.setSelected(topic.isSelected);

                    holder.play1LL.setVisibility(View.VISIBLE);

                    break;
                case 1:
                    holder.play2SermonNameTv.setText(topic.getkTopicContent().getName());

                    holder.play2SermonNameTv.setSelected(topic.isSelected);
                    holder.play2StatusIv.setSelected(topic.isSelected);

                    holder.play2LL.setVisibility(View.VISIBLE);

                    break;
                case 2:
                    holder.play3SermonNameTv.setText(topic.getkTopicContent().getName());

                    holder.play3SermonNameTv.setSelected(topic.isSelected);
                    holder.play3StatusIv.setSelected(topic.isSelected);

                    holder.play3LL.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        // The +1 is the header, which is counted even when data is null or empty.
        return (this.data == null ? 0 : this.data.size()) + 1;
    }

    /**
     * indexOf relies on equals between the argument and the list elements. A match is shifted by
     * one for the header, and no match does nothing.
     */
    public void notifyItem(KSongComment comment) {

        if (data == null || data.size() <= 0)
            return;

        int index = data.indexOf(comment);

        if (index >= 0 && index < data.size())
            notifyItemChanged(index + 1);
    }

    public void removeItem(KComment comment) {

        if (data == null || data.size() <= 0)
            return;

        // count is read once, and the loop returns right after a removal, so the shifted indexes
        // are never visited.
        int count = data.size();

        for (int i = 0; i < count; i++) {

            KComment content = data.get(i);

            // Entries are skipped when either comment is null or either tid turns into empty text.
            if (content == null || comment == null || TextUtils.isEmpty("" + content.getTid()) || TextUtils.isEmpty("" + comment.getTid()))
                continue;

            // Only the first entry with the same tid is removed.
            if (comment.getTid() == content.getTid()) {
                data.remove(i);
                notifyItemRemoved(i + 1);
                return;
            }

        }
    }

    /**
     * Matches tid against the text form of each entry's tid, and removes only the first match.
     */
    public void removeItem(String tid) {
        if (data == null || data.size() <= 0)
            return;

        int count = data.size();

        for (int i = 0; i < count; i++) {

            KComment content = data.get(i);

            if (content == null || TextUtils.isEmpty("" + content.getTid()) || TextUtils.isEmpty("" + tid))
                continue;

            if (tid.equals("" + content.getTid())) {
                data.remove(i);
                notifyItemRemoved(i + 1);//1是头布局
                return;
            }

        }
    }

    /**
     * Copies only content and addtime from comment onto the first entry with the same tid, then
     * rebinds that row. Other fields of the entry stay as they were.
     */
    public void updateItemComments(KComment comment) {
        if (data == null || data.size() <= 0)
            return;

        int count = data.size();

        for (int i = 0; i < count; i++) {

            KComment content = data.get(i);

            if (content == null || comment == null || TextUtils.isEmpty("" + content.getTid()) || TextUtils.isEmpty("" + comment.getTid()))
                continue;

            if (comment.getTid() == content.getTid()) {
                content.setContent(comment.getContent());//更新评论内容
                content.setAddtime(comment.getAddtime());

                notifyItemChanged(i + 1);
                return;
            }

        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0)
            return TYPE_HEADER;
        else
            return TYPE_MAIN;
    }

    /**
     * Holder for the header row. Its play rows and "more" text go through onClick, while the top
     * load row and follow button get their listeners in onBindViewHolder.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.item_album_info_ll)
        LinearLayout albumInfoLL;
        @BindView(R.id.nickname_tv)
        TextView nicknameTv;
        @BindView(R.id.title_tv)
        TextView titleTv;


        @BindView(R.id.album_name_tv)
        TextView albumNameTv;
        @BindView(R.id.list_more_tv)
        TextView listMoreTv;
        @BindView(R.id.user_icon_iv)
        ImageView userIconIv;
        @BindView(R.id.user_sermon_tag_iv)
        ImageView userSermonTagIv;

        @BindView(R.id.play1_status_iv)
        ImageView play1StatusIv;
        @BindView(R.id.play2_status_iv)
        ImageView play2StatusIv;
        @BindView(R.id.play3_status_iv)
        ImageView play3StatusIv;

        @BindView(R.id.play1_sermon_name_tv)
        TextView play1SermonNameTv;
        @BindView(R.id.play2_sermon_name_tv)
        TextView play2SermonNameTv;
        @BindView(R.id.play3_sermon_name_tv)
        TextView play3SermonNameTv;

        @BindView(R.id.play1_ll)
        LinearLayout play1LL;
        @BindView(R.id.play2_ll)
        LinearLayout play2LL;
        @BindView(R.id.play3_ll)
        LinearLayout play3LL;

        @BindView(R.id.top_load_tv)
        TextView topLoadTv;
        @BindView(R.id.follow_btn)
        Button followBtn;

        /**
         * Used for the session lookup and the image loads in the header bind.
         */
        public Context context;

        public HeaderViewHolder(View view, Context context) {
            super(view);
            this.context = context;
            // Fills the @BindView fields and attaches onClick to the four ids listed below, so
            // every one of these views must exist in the layout.
            ButterKnife.bind(this, view);
        }

        /**
         * Row indexes 0 to 2 are passed on as positions within currentPlayData, in the same order
         * the rows were filled.
         */
        @OnClick({R.id.list_more_tv, R.id.play1_ll, R.id.play2_ll, R.id.play3_ll})
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.list_more_tv:
                    if (listener != null) {
                        listener.onHeaderListMore();
                    }
                    break;
                case R.id.play1_ll:
                    if (listener != null) {
                        listener.onPlayCurrentPosition(0);
                    }
                    break;
                case R.id.play2_ll:
                    if (listener != null) {
                        listener.onPlayCurrentPosition(1);
                    }
                    break;
                case R.id.play3_ll:
                    if (listener != null) {
                        listener.onPlayCurrentPosition(2);
                    }
                    break;
            }
        }
    }

    /**
     * Holder for one comment row. ButterKnife.bind fills its view fields, and all of its listeners
     * are set on each bind in onBindViewHolder.
     */
    public class MainViewHolder extends RecyclerView.ViewHolder {

        private Context context;

        @BindView(R.id.comment_img_userphoto)
        public ImageView mImgPortrait;
        @BindView(R.id.comment_tv_name)
        public TextView mTvName;
        @BindView(R.id.comment_sex)
        public ImageView mImgSex;

        @BindView(R.id.comment_tv_time)
        public TextView mTvCommentTime;


        @BindView(R.id.comment_tv_content)
        public EmojiTextView mTvContent;

        @BindView(R.id.comment_reply)
        public ImageView btnReply;

        @BindView(R.id.user_sermon_tag_iv)
        ImageView userSermonTagIv;

        public MainViewHolder(View view, Context context) {
            super(view);
            this.context = context;
            ButterKnife.bind(this, view);
        }

        public Context getContext() {
            return context;
        }

        public void setContext(Context context) {
            this.context = context;
        }
    }
}
