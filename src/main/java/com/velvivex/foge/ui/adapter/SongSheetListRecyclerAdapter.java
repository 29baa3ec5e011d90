/*
 * Shows a header row followed by one cover row per song sheet, and reports header taps, row taps
 * and long presses. getItemViewType marks position 0 as the header, and onCreateViewHolder
 * inflates a layout by that type. onBindViewHolder tells the holders apart by class and shifts
 * content positions down by one to index the list. The header's tick comes from isFavorite, which
 * only updateHeader changes; each sheet row's tick comes from that sheet's own isSelected.
 */
package com.velvivex.foge.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velvivex.base.bean.KSongSheet;
import com.velvivex.base.utils.GlideUtil;
import com.velvivex.foge.R;

import java.util.List;

/**
 * The user's song sheets: a header at position 0 ("我喜欢", new sheet), then one row per sheet, so
 * sheet i sits at position i + 1. A ticked row or header holds the song being added already.
 */
public class SongSheetListRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These constants are only compared with each other; their values carry no meaning.
     */
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_CONTENT = 2;
    private List<KSongSheet> data;
    private OnClickListener onClickListener;
    /**
     * False until updateHeader is called.
     */
    private boolean isFavorite;

    public SongSheetListRecyclerAdapter(List<KSongSheet> data) {
        this.data = data;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Ticks "我喜欢" when the song being added is already a favourite.
     */
    public void updateHeader(boolean isFavorite) {
        this.isFavorite = isFavorite;
        // Only the header is rebound; the sheet rows keep their state.
        notifyItemChanged(0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than TYPE_HEADER gets a sheet row.
        if (viewType == TYPE_HEADER) {
            return new HeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_song_sheet_list_header, parent, false));
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cover_list, parent, false);
        return new MainViewHolder(view, parent.getContext());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
            headerHolder.favoriteSelectIv.setSelected(isFavorite);
            // One listener serves all three header views; the callee tells them apart by the view
            // passed in.
            View.OnClickListener viewClick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null) {
                        onClickListener.onViewClick(v);
                    }
                }
            };
            headerHolder.favoriteLL.setOnClickListener(viewClick);
            headerHolder.createLL.setOnClickListener(viewClick);
            headerHolder.addIv.setOnClickListener(viewClick);
            return;
        }
        MainViewHolder mainHolder = (MainViewHolder) holder;
        // The header takes position 0, so position 3 reads the sheet at index 2.
        final KSongSheet sheet = data.get(position - 1);
        if (sheet == null) {
            return;
        }
        mainHolder.titleTv.setText(sheet.getName());
        // The song count with a suffix, written into the layout's singer text view.
        mainHolder.countTv.setText(sheet.getSongSize() + "首");
        // Visibility and the selected state follow the same flag, so an unticked row hides the
        // mark.
        mainHolder.selectIv.setVisibility(sheet.isSelected ? View.VISIBLE : View.GONE);
        mainHolder.selectIv.setSelected(sheet.isSelected);
        // The local picture is used when it is set; otherwise the remote one is loaded.
        String pic = TextUtils.isEmpty(sheet.getPicLocal()) ? sheet.getPic() : sheet.getPicLocal();
        Glide.with(mainHolder.context).load(pic).apply(GlideUtil.defaultRequestOption()).into(mainHolder.iconIv);
        mainHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    // position is the adapter position, one more than the sheet's index in the
                    // list.
                    onClickListener.onClick(sheet, position);
                }
            }
        });
        mainHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onLongClick(sheet, position);
                }
                // Returning true consumes the long press, so no click follows.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        // The header is always counted, so a null or empty list still shows one row.
        return (data != null ? data.size() : 0) + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header; every later position is a sheet row.
        return position == 0 ? TYPE_HEADER : TYPE_CONTENT;
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        View favoriteLL;
        ImageView favoriteSelectIv;
        View createLL;
        View addIv;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            favoriteLL = itemView.findViewById(R.id.favorite_ll);
            favoriteSelectIv = itemView.findViewById(R.id.favorite_select_iv);
            createLL = itemView.findViewById(R.id.create_songsheet_ll);
            addIv = itemView.findViewById(R.id.add_song_sheet_iv);
        }
    }

    public class MainViewHolder extends RecyclerView.ViewHolder {
        ImageView iconIv;
        TextView titleTv;
        TextView countTv;
        ImageView selectIv;
        public Context context;

        public MainViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            iconIv = itemView.findViewById(R.id.item_icon_iv);
            titleTv = itemView.findViewById(R.id.item_title_tv);
            countTv = itemView.findViewById(R.id.item_singer_tv);
            selectIv = itemView.findViewById(R.id.item_select_iv);
        }
    }

    /**
     * position is the row's adapter position, the header counted. onViewClick carries the header
     * view tapped: favorite_ll, create_songsheet_ll or add_song_sheet_iv.
     */
    public interface OnClickListener {
        void onClick(KSongSheet sheet, int position);

        void onLongClick(KSongSheet songSheet, int position);

        void onViewClick(View v);
    }
}
