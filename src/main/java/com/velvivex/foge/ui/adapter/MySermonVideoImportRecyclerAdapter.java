package com.velvivex.foge.ui.adapter;

import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.velvivex.base.manager.LocalVideoManager;
import com.velvivex.base.storage.db.sheets.MySermonSheet;
import com.velvivex.base.utils.GlideUtil;

import java.util.List;

/**
 * Lists the device's videos that can be imported as sermons. Rows and the OnClickListener are those
 * of the audio import list; the icon shows a frame of the video.
 */
public class MySermonVideoImportRecyclerAdapter extends MySermonImportRecyclerAdapter {

    private List<MySermonSheet> data;

    public MySermonVideoImportRecyclerAdapter(List<MySermonSheet> data) {
        super(data);
        this.data = data;
    }

    @Override
    public void onBindViewHolder(final MainViewHolder holder, int i) {
        super.onBindViewHolder(holder, i);
        final MySermonSheet sheet = data.get(i);
        if (sheet == null) {
            return;
        }
        // The frame is made once and cached by LocalVideoManager; it answers on the main thread, so
        // the row may have been rebound to another video by then: the tag tells.
        holder.itemView.setTag(sheet.getMediaPath());
        LocalVideoManager.get().getThumbByPath(sheet.getMediaPath(), new LocalVideoManager.OnVideoThumbLoadedListener() {
            @Override
            public void onFinish(String path) {
                if (!TextUtils.isEmpty(path) && TextUtils.equals((String) holder.itemView.getTag(), sheet.getMediaPath())) {
                    Glide.with(holder.context).load(path).apply(GlideUtil.defaultRequestOption()).into(holder.iconIv);
                }
            }
        });
    }
}
