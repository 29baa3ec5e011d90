/*
 * Pages a fixed list of ready-made views in a ViewPager. Each view object serves as its own page
 * key. It is added to the container when the pager instantiates its position and removed when the
 * pager destroys it.
 */
package com.velvivex.foge.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * Pages of the player screen (cover, lyric): each page is one of the given views.
 */
public class PlayPagerAdapter extends PagerAdapter {
    /**
     * Each view must have no parent when its page is instantiated, because addView rejects a child
     * that already has one.
     */
    private List<View> mViews;

    public PlayPagerAdapter(List<View> views) {
        mViews = views;
    }

    @Override
    public int getCount() {
        return mViews != null ? mViews.size() : 0;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The key returned by instantiateItem is the view itself, so an identity check suffices.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = mViews.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
