/*
 * Feeds an adapter-backed list with comment rows. The KComment list is replaced by refreshUI or
 * extended by addItem. getView inflates or reuses a row and keeps its child views in a ViewHolder
 * stored as the row's tag. Tapping the avatar opens the user page for the uid stored on it. The
 * reply button hands its row position to a listener supplied by the caller. mRootUid decides
 * whether a comment's text gets a reply prefix.
 */
package com.velvivex.foge.vendor.player;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.velvivex.base.bean.KComment;
import com.velvivex.base.utils.GlideUtil;
import com.velvivex.base.utils.TimeUtil;
import com.velvivex.foge.GlideApp;
import com.velvivex.foge.R;
import com.velvivex.foge.ui.UserActivity;
import com.velvivex.foge.vendor.emoji.EmojiTextView;
import com.velvivex.ksing.bean.WeiBo;
import com.velvivex.ksing.utils.KShareUtil;

import java.util.ArrayList;
import java.util.List;

public class PlayerCommentAdapter extends BaseAdapter {

    private FragmentActivity activity;
    public List<KComment> mList = new ArrayList<>();
    /**
     * Compared with each comment's touid in getView to decide whether to drop the reply prefix;
     * setPlayUid replaces it.
     */
    private String mRootUid = "";

    public PlayerCommentAdapter(FragmentActivity activity,
                                View.OnClickListener replyOnCl1ickListener,
                                String mRootUid) {
        super();
        this.activity = activity;
        this.mRootUid = mRootUid;
        this.replyOnCl1ickListener = replyOnCl1ickListener;
    }

    public void setPlayUid(String playUid) {
        this.mRootUid = playUid;
    }

    public void clearItem() {

        mList.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the newest appended comment, or null when the list is empty.
     */
    public KComment getLastItem() {
        if (this.mList != null && this.mList.size() > 0) {
            return this.mList.get(this.mList.size() - 1);
        }

        return null;
    }

    /**
     * A null or empty page leaves the data alone and triggers no redraw.
     */
    public void addItem(List<KComment> list) {
        if (list == null)
            return;

        if (list.size() > 0) {
            this.mList.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * A null list still clears the data and notifies, which leaves the view empty.
     */
    public void refreshUI(List<KComment> list) {
        if (mList != null) {
            mList.clear();
        }

        if (list != null) {
            mList.addAll(list);
        }

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever refreshUI replaces the data.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        KComment mData = (KComment) getItem(position);
        ViewHolder holder = null;
        // A recycled row without a tag is inflated again, because its tag must hold the ViewHolder
        // that is cast below.
        if (convertView == null
                ||
                convertView.getTag() == null) {
            convertView = LayoutInflater.from(activity).inflate(
                    R.layout.frag_weibocomment_player_item, null);
            holder = createHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        GlideApp.with(convertView.getContext())
                .load(mData.getFace())
                .apply(GlideUtil.defaultRequestOption())
                .into(holder.mImgPortrait);

        // The explicit GONE branch matters because a recycled row may still show the badge of an
        // earlier comment.
        if(!TextUtils.isEmpty(mData.getAuth())) {
            holder.userSermonTagIv.setVisibility(View.VISIBLE);
            GlideApp.with(activity)
                    .load(mData.getIcon())
                    .apply(GlideUtil.defaultRequestOption())
                    .into(holder.userSermonTagIv);
        }else{
            holder.userSermonTagIv.setVisibility(View.GONE);
        }

        // mOnClickListener reads this uid tag to know which user page to open.
        holder.mImgPortrait.setOnClickListener(mOnClickListener);
        holder.mImgPortrait.setTag(mData.getUid());
        // 用户昵称
        holder.mTvName.setText(mData.getNickname());

        // 点击回复
        holder.btnReply.setTag(position);
        // The caller's listener gets the row position from the button's tag and can use it to find
        // the comment in mList.
        holder.btnReply.setOnClickListener(replyOnCl1ickListener);

        // 时间
        holder.mTvCommentTime.setText(TimeUtil.converTime(

                        mData.getAddtime()


        ));

        // toname stays null only when the comment sits on the root thread (totid equals roottid)
        // and its touid matches mRootUid. In that case the bare content is shown; otherwise the
        // text is prefixed with 回复 and the target nickname. For example, touid 42 with mRootUid
        // "42" on the root thread shows the plain text.
        String toname = null;

        if(mData.getTotid().equals(mData.getRoottid()) && mRootUid.equals("" + mData.getTouid())) {

        }else{
            toname = mData.getTonickname();
        }

        if (toname != null) {
            holder.mTvContent.setText("回复" + toname + ":　" + mData.getContent());
        } else {
            holder.mTvContent.setText(mData.getContent());
        }

        return convertView;
    }

    private void setSex(ImageView v, WeiBo weiBo) {
        if (weiBo.gender == 1) {
            v.setImageResource(R.drawable.zone_image_boy);
        } else {
            v.setImageResource(R.drawable.zone_image_girl);
        }

    }

    /**
     * Looks up each child view once per inflated row, so that reused rows skip findViewById.
     */
    private ViewHolder createHolder(View view) {
        ViewHolder holder = new ViewHolder();
        holder.mImgPortrait = (ImageView) view
                .findViewById(R.id.comment_img_userphoto);
        holder.userSermonTagIv = (ImageView) view.findViewById(R.id.user_sermon_tag_iv);
        holder.mTvName = (TextView) view.findViewById(R.id.comment_tv_name);
        holder.mTvCommentTime = (TextView) view
                .findViewById(R.id.comment_tv_time);
        holder.mTvContent = (EmojiTextView) view
                .findViewById(R.id.comment_tv_content);
        holder.btnReply = (ImageView) view.findViewById(R.id.comment_reply);
        holder.mImgSex = (ImageView) view.findViewById(R.id.comment_sex);
        return holder;
    }

    private static class ViewHolder {
        public ImageView mImgPortrait;
        public TextView mTvName;
        public TextView mTvCommentTime;
        public EmojiTextView mTvContent;
        public ImageView btnReply;
        public ImageView mImgSex;
        ImageView userSermonTagIv;
    }

    private View.OnClickListener replyOnCl1ickListener;
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Hides the soft keyboard first, then opens the page of the uid string tagged in
                // getView.
                case R.id.comment_img_userphoto: {
                    KShareUtil.hideSoftInputFromActivity(activity);
                    String uid = (String) v.getTag();
                    UserActivity.open(activity, uid);
                    break;
                }
                case R.id.comment_reply: {
                    KShareUtil.hideSoftInputFromActivity(activity);
                    int position = (Integer) v.getTag();
                    if (position < mList.size()) {

                    }
                    break;
                }
            }
        }
    };
}
