package com.velvivex.ksing.player;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.velvivex.base.bean.KTopic;

/**
 * The picture shown over the player while an audio work plays: its cover, or the singer's face.
 */
public class PlayImageView extends AppCompatImageView {

    public PlayImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public void initData(KTopic topic) {
        String url = topic.getCoverImageUrl();
        Glide.with(this).load(TextUtils.isEmpty(url) ? topic.getFace() : url).into(this);
    }
}
