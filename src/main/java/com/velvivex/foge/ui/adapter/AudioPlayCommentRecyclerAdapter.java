/*
 * Shows top-level comments on a track as RecyclerView rows, each with author, time, like state,
 * text and a preview of up to two replies. onBindViewHolder fills a MainViewHolder from one
 * KSongComment in the shared list, builds clickable name spans for the previews, and routes taps
 * to an optional OnClickListener. The like state is read from stored preferences keyed by the
 * comment's tid, not from the comment itself. notifyItem, removeItem and updateItemComments let
 * the caller refresh, drop or patch a single entry and notify only that position.
 */
package com.velvivex.foge.ui.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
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
import com.velvivex.ksing.utils.PreferencesUtils;

import java.util.List;

public class AudioPlayCommentRecyclerAdapter extends RecyclerView.Adapter<AudioPlayCommentRecyclerAdapter.MainViewHolder> {

    /**
     * Held as passed, not copied, so removeItem and updateItemComments change the caller's list
     * and its entries.
     */
    private List<KSongComment> data;

    public AudioPlayCommentRecyclerAdapter(List<KSongComment> data) {
        this.data = data;
    }

    /**
     * likeClick comes only from the like icon of a row not yet liked. openUser comes from the
     * author block or a name span in a reply preview. onViewClick comes from the reply box, the
     * more icon, the text and the more-replies label.
     */
    public interface OnClickListener {
        void likeClick(View itemView, KSongComment data);

        void openUser(View itemView, KUser data);

        void onViewClick(View view, KSongComment data);
    }

    /**
     * Every callback reads this field at click time, so it may be set after rows are bound. While
     * it is null, taps do nothing.
     */
    private OnClickListener listener;

    @NonNull
    @Override
    public MainViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_song_comment, parent, false);
        return new MainViewHolder(view, parent.getContext());
    }

    public void setListener(OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull MainViewHolder holder, int position) {
        if (data == null) {
            return;
        }
        final KSongComment item = data.get(position);
        if (item == null) {
            return;
        }
        if (item.getUser() != null) {
            GlideApp.with(holder.getContext()).load(item.getUser().getFace()).apply(GlideUtil.defaultRequestOption()).into(holder.userIconIv);
            // The tag image shows only for a non-empty auth value and loads the user's icon URL.
            if (!TextUtils.isEmpty(item.getUser().getAuth())) {
                holder.userSermonTagIv.setVisibility(View.VISIBLE);
                GlideApp.with(holder.context).load(item.getUser().getIcon()).apply(GlideUtil.defaultRequestOption()).into(holder.userSermonTagIv);
            } else {
                holder.userSermonTagIv.setVisibility(View.GONE);
            }
        }
        if (item.getUser() != null) {
            holder.userNameTv.setText(item.getUser().getNickname());
        }
        holder.createTimeTv.setText(TimeUtil.converTime(item.getTs()));
        // The like count is concatenated into a String because setText with an int would be taken
        // as a resource id.
        holder.diggCountTv.setText("" + item.getLike());
        holder.contentTv.setText(item.getContent());
        // The reply box appears only when the comment carries at least one preview reply. A tap
        // anywhere on it opens the comment through onViewClick.
        if (item.getComments() != null && item.getComments().size() > 0) {
            holder.replyParentTv.setVisibility(View.VISIBLE);
            holder.replyParentTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onViewClick(v, item);
                    }
                }
            });
            // pos is how many previews to render: one reply gives 1, two give 2, and three or more
            // give 2 plus the more label. With 5 previews and getReply() returning 12, two lines
            // are drawn and the label shows 12, because the label uses the reply count field
            // rather than the list size.
            int pos = 0;
            if (item.getComments().size() == 1) {
                pos = 1;
                holder.reply2Tv.setVisibility(View.GONE);
                holder.replyMoreTv.setVisibility(View.GONE);
            } else if (item.getComments().size() == 2) {
                pos = 2;
                holder.reply2Tv.setVisibility(View.VISIBLE);
                holder.replyMoreTv.setVisibility(View.GONE);
            } else {
                pos = 2;
                holder.reply2Tv.setVisibility(View.VISIBLE);
                holder.replyMoreTv.setVisibility(View.VISIBLE);
                holder.replyMoreTv.setText("查看全部" + item.getReply() + "条评论");
            }
            // Resolved once per bind and captured by both span classes below, which paint the
            // names in this color without an underline.
            int color = holder.getContext().getResources().getColor(R.color.link);
            for (int i = 0; i < pos; i++) {
                final KSongComment reply = item.getComments().get(i);
                if (reply != null) {
                    // The text is author name, separator, target name, colon, then reply text. A
                    // missing user or target contributes an empty name, so the offsets below still
                    // line up.
                    String content = (reply.getUser() != null ? reply.getUser().getNickname() : "") + " 回复 " + (reply.getTouser() != null ? reply.getTouser().getNickname() : "") + ":" + reply.getContent();
                    Spannable spannable = Spannable.Factory.getInstance().newSpannable(content);
                    int start = 0;
                    int end = 0;
                    // The first span covers [0, author length). For author Ann and target Bo it is
                    // [0,3). end then moves past the 4-character separator to 7, and the target
                    // span is [7,9). With no author, end stays 0 and the target span starts right
                    // after the separator, at 4.
                    if (reply.getUser() != null && !TextUtils.isEmpty(reply.getUser().getNickname())) {
                        end = reply.getUser().getNickname().length();
                        ClickableSpan clickableSpan = new ClickableSpan() {
                            @Override
                            public void updateDrawState(@NonNull TextPaint ds) {
                                super.updateDrawState(ds);
                                ds.setColor(color);
                                ds.setUnderlineText(false);
                            }

                            @Override
                            public void onClick(@NonNull View widget) {
                                if (listener != null) {
                                    listener.openUser(widget, reply.getUser());
                                }
                            }
                        };
                        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from growing when text is
                        // inserted at its edges.
                        spannable.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    // skip the separator between the two nicknames
                    end += " 回复 ".length();
                    if (reply.getTouser() != null && !TextUtils.isEmpty(reply.getTouser().getNickname())) {
                        ClickableSpan clickableSpan = new ClickableSpan() {
                            @Override
                            public void updateDrawState(@NonNull TextPaint ds) {
                                super.updateDrawState(ds);
                                ds.setColor(color);
                                ds.setUnderlineText(false);
                            }

                            @Override
                            public void onClick(@NonNull View widget) {
                                if (listener != null) {
                                    listener.openUser(widget, reply.getTouser());
                                }
                            }
                        };
                        spannable.setSpan(clickableSpan, end, end + reply.getTouser().getNickname().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    // Index 0 goes to reply1Tv and index 1 to reply2Tv. Setting LinkMovementMethod
                    // is what lets the ClickableSpans receive taps at all.
                    if (i == 0) {
                        holder.reply1Tv.setText(spannable);
                        holder.reply1Tv.setMovementMethod(LinkMovementMethod.getInstance());
                    } else {
                        holder.reply2Tv.setText(spannable);
                        holder.reply2Tv.setMovementMethod(LinkMovementMethod.getInstance());
                    }
                }
            }
        } else {
            // With no previews, the box is hidden and its click listener dropped.
            holder.replyParentTv.setVisibility(View.GONE);
            holder.replyParentTv.setOnClickListener(null);
        }
        // Liked state comes from a stored boolean under the key "slike_" plus the tid, defaulting
        // to false. It selects both the icon and the count, so their selectors can show the liked
        // look.
        boolean isDigg = PreferencesUtils.loadPrefBoolean(holder.getContext(), "slike_" + item.getTid(), false);
        holder.diggIv.setSelected(isDigg);
        holder.diggCountTv.setSelected(isDigg);
        // Only an unliked row gets a like listener. A liked row has it removed, so its recycled
        // icon cannot fire likeClick again.
        if (!isDigg) {
            holder.diggIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.likeClick(v, item);
                    }
                }
            });
        } else {
            holder.diggIv.setOnClickListener(null);
        }
        holder.moreIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onViewClick(v, item);
                }
            }
        });
        holder.contentTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onViewClick(v, item);
                }
            }
        });
        holder.replyMoreTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onViewClick(v, item);
                }
            }
        });
        // A tap on the author block opens the comment's author.
        holder.userInfoLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.openUser(view, item.getUser());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }


    public void notifyItem(KSongComment item) {
        if (data != null && data.size() > 0) {
            // Uses List.indexOf, so the match follows KSongComment's equals. An absent item gives
            // -1, and nothing is notified.
            int position = data.indexOf(item);
            if (position >= 0 && position < data.size()) {
                notifyItemChanged(position);
            }
        }
    }


    /**
     * Drops the first entry with the same tid and notifies just that position. The break is needed
     * because length was fixed before the loop started.
     */
    public void removeItem(KSongComment item) {
        if (data != null && data.size() > 0) {
            for (int i = 0, length = data.size(); i < length; i++) {
                KSongComment kSongComment = data.get(i);
                if (kSongComment != null && item != null && !TextUtils.isEmpty("" + kSongComment.getTid()) && !TextUtils.isEmpty("" + item.getTid()) && item.getTid() == kSongComment.getTid()) {
                    data.remove(i);
                    notifyItemRemoved(i);
                    break;
                }
            }
        }
    }

    /**
     * Copies the preview replies, reply count and like count from the given comment into the
     * list's entry with the same tid, then rebinds that row. The entry object itself stays in the
     * list.
     */
    public void updateItemComments(KSongComment item) {
        if (data != null && data.size() > 0) {
            for (int i = 0, length = data.size(); i < length; i++) {
                KSongComment kSongComment = data.get(i);
                if (kSongComment != null && item != null && !TextUtils.isEmpty("" + kSongComment.getTid()) && !TextUtils.isEmpty("" + item.getTid()) && item.getTid() == kSongComment.getTid()) {
                    kSongComment.setComments(item.getComments());
                    kSongComment.setReply(item.getReply());
                    kSongComment.setLike(item.getLike());
                    notifyItemChanged(i);
                    break;
                }
            }
        }
    }

    public class MainViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_userinfo_ll)
        LinearLayout userInfoLL;
        @BindView(R.id.item_user_icon_iv)
        ImageView userIconIv;
        @BindView(R.id.item_user_name_tv)
        TextView userNameTv;
        @BindView(R.id.item_create_time_tv)
        TextView createTimeTv;
        @BindView(R.id.user_sermon_tag_iv)
        ImageView userSermonTagIv;
        @BindView(R.id.item_digg_iv)
        ImageView diggIv;
        @BindView(R.id.item_digg_count_tv)
        TextView diggCountTv;
        @BindView(R.id.item_more_iv)
        ImageView moreIv;
        @BindView(R.id.item_content_tv)
        TextView contentTv;
        @BindView(R.id.item_reply1_tv)
        TextView reply1Tv;
        @BindView(R.id.item_reply2_tv)
        TextView reply2Tv;
        @BindView(R.id.item_reply_more_tv)
        TextView replyMoreTv;
        @BindView(R.id.item_reply_parent_ll)
        LinearLayout replyParentTv;
        /**
         * Set from the parent in onCreateViewHolder and used for Glide, resources and preferences
         * during binding.
         */
        private Context context;

        public MainViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            // The annotated fields are filled here through the ViewBinding class and stay null
            // until this returns.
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
