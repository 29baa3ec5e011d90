/*
 * Lists KBanZou entries as rows showing name and singer, each with two derived tags. A download
 * tag shows when the accompaniment file exists on disk, and a pitch tag shows when the entry has a
 * non-empty lctpath. A tap on the row and a tap on the sing image each hand the entry to the
 * optional listener, through onItemClick and onSing respectively. The holder keeps the parent's
 * context, which the download check passes to getBanZouLocalFile.
 */
package com.velvivex.foge.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velvivex.base.bean.KBanZou;
import com.velvivex.foge.R;

import java.io.File;
import java.util.List;

public class MainMySongRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private List<KBanZou> data;
    private OnClickListener onClickListener;

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }


    public MainMySongRecyclerAdapter(List<KBanZou> data) {
        this.data = data;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_accompany_recomand,parent,false);
        return new MainViewHolder(view, parent.getContext());
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates MainViewHolder.
        MainViewHolder mainHolder = (MainViewHolder) holder;
        final KBanZou song = data.get(position);
        // A null entry returns before any text, listener or tag is set, so the row keeps what its
        // previous binding left.
        if(song == null){
            return;
        }

        mainHolder.titleTv.setText(song.getName());
        mainHolder.singerTv.setText(song.getSinger());

        // Both click handlers read onClickListener at click time, so a listener set after binding
        // still receives the clicks.
        mainHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onClickListener != null){
                    onClickListener.onItemClick(song);
                }
            }
        });

        mainHolder.singIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onClickListener != null){
                    onClickListener.onSing(song);
                }
            }
        });

        File localFile = song.getBanZouLocalFile(mainHolder.context);
        // Visibility is set in both branches because holders are recycled. For example, a row that
        // showed the tag for a downloaded entry hides it when rebound to an entry whose file is
        // null or absent.
        if(localFile != null && localFile.exists()){
            mainHolder.downloadTagIv.setVisibility(View.VISIBLE);
        }
        else{
            mainHolder.downloadTagIv.setVisibility(View.GONE);
        }

        // TextUtils.isEmpty treats a null path and a zero-length path alike, and both hide the
        // tag.
        if(TextUtils.isEmpty(song.getLctpath())){
            mainHolder.pitchTagIv.setVisibility(View.GONE);
        }
        else{
            mainHolder.pitchTagIv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return data != null ? data.size() : 0;
    }

    public interface OnClickListener{
        void onItemClick(KBanZou song);
        void onSing(KBanZou song);
    }

    public class MainViewHolder extends RecyclerView.ViewHolder {
        public Context context;

        @BindView(R.id.item_title_tv)
        TextView titleTv;
        @BindView(R.id.item_singer_tv)
        TextView singerTv;
        @BindView(R.id.item_album_name_tv)
        TextView albumNameTv;
        @BindView(R.id.item_sing_iv)
        ImageView singIv;
        @BindView(R.id.item_download_tag_iv)
        ImageView downloadTagIv;
        @BindView(R.id.item_pitch_tag_iv)
        ImageView pitchTagIv;

        public MainViewHolder(@NonNull View itemView, Context context) {
            super(itemView);
            this.context = context;
            ButterKnife.bind(this,itemView);
        }

    }
}
