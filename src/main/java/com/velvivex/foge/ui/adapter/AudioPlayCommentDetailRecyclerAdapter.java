/*
 * Shows the replies under one comment as RecyclerView rows and reports taps to an optional
 * OnClickListener. onCreateViewHolder inflates a row and wraps it in a MainViewHolder, whose
 * fields ButterKnife fills. onBindViewHolder then copies one KSongComment from the shared list
 * into those views and wires click and long-press callbacks that capture that item. notifyItem
 * refreshes one entry, and removeItem edits the list and notifies in the same step, so list and
 * RecyclerView stay in step.
 */
package com.velvivex.foge.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velvivex.base.bean.KSongComment;
import com.velvivex.base.bean.KUser;
import com.velvivex.base.utils.GlideUtil;
import com.velvivex.base.utils.TimeUtil;
import com.velvivex.foge.GlideApp;
import com.velvivex.foge.R;

import java.util.List;

public class AudioPlayCommentDetailRecyclerAdapter extends RecyclerView.Adapter<AudioPlayCommentDetailRecyclerAdapter.MainViewHolder> {

    /**
     * Held as passed, not copied, so removeItem changes the caller's list, and outside edits show
     * up here only after a notify call.
     */
    private List<KSongComment> data;

    public AudioPlayCommentDetailRecyclerAdapter(List<KSongComment> data) {
        this.data = data;
    }

    /**
     * Callbacks for a row: openUser for taps on the avatar, the name or the reply target,
     * deleteComment for a long press, and onItemClick for a tap on the text.
     */
    public interface OnClickListener {
        void openUser(View view, KUser data);

        void deleteComment(KSongComment data);

        void onItemClick(View view, KSongComment data);
    }

    /**
     * Every callback reads this field at click time, so a listener set after binding still takes
     * effect on rows already shown. While it is null, taps do nothing.
     */
    private OnClickListener listener;

    @NonNull
    @Override
    public MainViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_song_comment_detail, parent, false);
        // The parent's context is stored in the holder and used as the Glide scope when binding.
        return new MainViewHolder(view, parent.getContext());
    }

    public void setListener(OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull MainViewHolder holder, int position) {
        // A null list or a null entry returns before any view is touched.
        if (data == null) {
            return;
        }
        final KSongComment item = data.get(position);
        if (item == null) {
            return;
        }
        if (item.getUser() != null) {
            // With an empty face URL, the pending Glide request is cleared and the drawable
            // removed, so a recycled row does not keep the previous user's avatar.
            if (!TextUtils.isEmpty(item.getUser().getFace())) {
                GlideApp.with(holder.getContext()).load(item.getUser().getFace()).apply(GlideUtil.defaultRequestOption()).into(holder.userIconIv);
            } else {
                GlideApp.with(holder.getContext()).clear(holder.userIconIv);
                holder.userIconIv.setImageDrawable(null);
            }
            if (item.getUser() != null) {
                holder.userNameTv.setText(item.getUser().getNickname());
                // The tag image appears only when the user has a non-empty auth value. Its picture
                // comes from the user's icon URL, not from auth.
                if (!TextUtils.isEmpty(item.getUser().getAuth())) {
                    holder.userSermonTagIv.setVisibility(View.VISIBLE);
                    GlideApp.with(holder.context).load(item.getUser().getIcon()).apply(GlideUtil.defaultRequestOption()).into(holder.userSermonTagIv);
                } else {
                    holder.userSermonTagIv.setVisibility(View.GONE);
                }
            }
        }
        holder.createTimeTv.setText(TimeUtil.converTime(item.getTs()));
        holder.contentTv.setText(item.getContent());
        // When the reply names a target user, the connector text and the target's name are shown,
        // and the name opens that user. Otherwise both are hidden and the click listener is
        // removed, so a recycled row cannot open a stale user.
        if (item.getTouser() != null) {
            holder.replyCenterTv.setVisibility(View.VISIBLE);
            holder.toUserNameTv.setVisibility(View.VISIBLE);
            holder.toUserNameTv.setText(item.getTouser().getNickname());
            holder.toUserNameTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.openUser(view, item.getTouser());
                    }
                }
            });
        } else {
            holder.replyCenterTv.setVisibility(View.GONE);
            holder.toUserNameTv.setVisibility(View.GONE);
            holder.toUserNameTv.setOnClickListener(null);
        }
        // One listener is shared by five views, so a long press anywhere on the row targets the
        // same item. Returning true consumes the press, so the view's own click does not fire
        // on release.
        View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.deleteComment(item);
                }
                return true;
            }
        };
        holder.userIconIv.setOnLongClickListener(longClickListener);
        holder.userNameTv.setOnLongClickListener(longClickListener);
        holder.contentTv.setOnLongClickListener(longClickListener);
        holder.containerLL.setOnLongClickListener(longClickListener);
        holder.toUserNameTv.setOnLongClickListener(longClickListener);
        // Avatar and name both open the comment's author. A tap on the text goes to onItemClick
        // with the whole comment.
        holder.userIconIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.openUser(view, item.getUser());
                }
            }
        });
        holder.userNameTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.openUser(view, item.getUser());
                }
            }
        });
        holder.contentTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(view, item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    /**
     * Finds the row with List.indexOf, so matching follows KSongComment's equals. An item not in
     * the list gives -1, and nothing is notified.
     */
    public void notifyItem(KSongComment item) {
        if (data != null && data.size() > 0) {
            int position = data.indexOf(item);
            if (position >= 0 && position < data.size()) {
                notifyItemChanged(position);
            }
        }
    }

    /**
     * Removes the first entry whose tid equals the given item's tid and tells the RecyclerView
     * about that one position.
     */
    public void removeItem(KSongComment item) {
        if (data != null && data.size() > 0) {
            for (int i = 0, length = data.size(); i < length; i++) {
                KSongComment kSongComment = data.get(i);
                if (kSongComment != null && item != null && !TextUtils.isEmpty("" + kSongComment.getTid()) && !TextUtils.isEmpty("" + item.getTid()) && item.getTid() == kSongComment.getTid()) {
                    data.remove(i);
                    notifyItemRemoved(i);
                    // Stopping after the first removal is required, because length was read before
                    // the loop and going on would walk past the shortened list.
                    break;
                }
            }
        }
    }

    public class MainViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.container_ll)
        LinearLayout containerLL;
        @BindView(R.id.item_user_icon_iv)
        ImageView userIconIv;
        @BindView(R.id.user_sermon_tag_iv)
        ImageView userSermonTagIv;
        @BindView(R.id.item_user_name_tv)
        TextView userNameTv;
        @BindView(R.id.item_create_time_tv)
        TextView createTimeTv;
        @BindView(R.id.item_content_tv)
        TextView contentTv;
        @BindView(R.id.item_reply_center_tv)
        TextView replyCenterTv;
        @BindView(R.id.item_to_user_name_tv)
        TextView toUserNameTv;
        private Context context;

        public MainViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            // ButterKnife.bind fills the annotated fields through the matching ViewBinding class.
            // They are null until this returns.
            ButterKnife.bind(this, itemView);
        }

        public Context getContext() {
            return context;
        }

        public void setContext(Context context) {
            this.context = context;
        }
    }
}
