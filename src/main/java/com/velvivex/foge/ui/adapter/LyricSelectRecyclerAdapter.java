/*
 * Shows lyric sentences as rows that each toggle a selected flag stored on the KLyricSentence
 * itself. Binding copies the content text and mirrors the flag into the selected state of both the
 * check image and the text view, so their drawables can reflect it. A tap flips the flag, redraws
 * the whole list and then reports the sentence and its bound position to the optional listener.
 * getSelectLyricSentence later gathers every sentence whose flag is set, in list order.
 */
package com.velvivex.foge.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velvivex.base.bean.KLyricSentence;
import com.velvivex.foge.R;

import java.util.ArrayList;
import java.util.List;

public class LyricSelectRecyclerAdapter extends RecyclerView.Adapter<LyricSelectRecyclerAdapter.MainViewHolder>{
    private List<KLyricSentence> data;
    private OnClickListener onClickListener;

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }


    public LyricSelectRecyclerAdapter(List<KLyricSentence> data) {
        this.data = data;
    }

    @NonNull
    @Override
    public MainViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_lyric_select, parent, false);
        return new MainViewHolder(view, parent.getContext());
    }

    @Override
    public void onBindViewHolder(@NonNull MainViewHolder holder, final int position) {
        final KLyricSentence itemData = data.get(position);
        // A null entry is skipped, and the holder keeps the text and selection state of its
        // previous binding.
        if(itemData == null){
            return;
        }

        holder.contentTv.setText(itemData.getContent());

        if(itemData.isSelected()){
            holder.checkIv.setSelected(true);
            holder.contentTv.setSelected(true);
        }
        else{
            holder.checkIv.setSelected(false);
            holder.contentTv.setSelected(false);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The flag changes on the data object before the redraw, so the rebind reads the
                // new value, and the listener already sees the toggled state.
                itemData.setSelected(!itemData.isSelected());
                notifyDataSetChanged();

                if(onClickListener != null)
                    onClickListener.onClick(itemData,position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data != null ? data.size() : 0;
    }

    public interface OnClickListener{
        void onClick(KLyricSentence data, int position);
    }

    /**
     * Scans the whole list on each call. The returned list is new but holds the same sentence
     * objects, so changing them changes the adapter's data.
     */
    public ArrayList<KLyricSentence> getSelectLyricSentence(){

        ArrayList<KLyricSentence> mList = new ArrayList<>();
        for (KLyricSentence lyricItem :
                data) {
            if(lyricItem.isSelected()){
                mList.add(lyricItem);
            }
        }

        return mList;
    }

    public class MainViewHolder extends RecyclerView.ViewHolder {
        public Context context;

        @BindView(R.id.item_radio_btn)
        ImageView checkIv;
        @BindView(R.id.item_content_tv)
        TextView contentTv;

        public MainViewHolder(@NonNull View itemView, Context context) {
            super(itemView);
            this.context = context;
            ButterKnife.bind(this,itemView);
        }

    }
}
