/*
 * Pager adapter for the player screen that hands out a photo page at position 0 and a lyric page
 * at any other position. Each fragment is built once from the current topic, click listener and
 * seek callback, then cached. mCount starts at 1 and nothing shown changes it, so the pager asks
 * only for position 0.
 */
package com.velvivex.foge.vendor.player;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.velvivex.base.bean.KTopic;
import com.velvivex.ksing.player.PlayerLyricFragment;
import com.velvivex.ksing.view.OneLineLyricView;

class PlayerFragmentAdapter extends FragmentPagerAdapter {
    private int mCount = 1;
    public PlayerLyricFragment mPlayerLyricFragment;
    public PlayerPhotoFragment mPlayerPhotoFragment;
    private KTopic inputWeibo;
    private View.OnClickListener userPhotoAreaOnClickListener;
    private OneLineLyricView.SeekToCallback mSeekToCallback;

    public PlayerFragmentAdapter(FragmentManager fm, KTopic weibo) {
        super(fm);
        this.inputWeibo = weibo;
    }

    @Override
    public Fragment getItem(int paramInt) {
        // The listener and seek callback are captured when a fragment is first created, so the
        // setters must run before the pager first asks for that position.
        if (paramInt == 0) {
            if (this.mPlayerPhotoFragment != null) {
                return this.mPlayerPhotoFragment;
            }
            this.mPlayerPhotoFragment = PlayerPhotoFragment.newInstance(inputWeibo, userPhotoAreaOnClickListener);

            return this.mPlayerPhotoFragment;
        } else {
            if (this.mPlayerLyricFragment != null) {
                return this.mPlayerLyricFragment;
            }

            this.mPlayerLyricFragment = PlayerLyricFragment.newInstance(inputWeibo, this.mSeekToCallback, userPhotoAreaOnClickListener);

            return this.mPlayerLyricFragment;
        }
    }

    @Override
    public int getCount() {
        return this.mCount;
    }

    public void resetData(KTopic weibo) {
        this.inputWeibo = weibo;
        // Forwards the new topic only when both pages exist, and only to the lyric page; the photo
        // page is not refreshed here, and a page built later uses the stored topic.
        if ((null != this.mPlayerPhotoFragment) && (null != this.mPlayerLyricFragment)) {
            this.mPlayerLyricFragment.resetData(weibo);
        }
    }

    public PlayerLyricFragment getmPlayerLyricFragment() {
        return mPlayerLyricFragment;
    }

    public PlayerPhotoFragment getmPlayerPhotoFragment() {
        return mPlayerPhotoFragment;
    }

    public void setSeekToCallback(OneLineLyricView.SeekToCallback seekToCallback) {
        this.mSeekToCallback = seekToCallback;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.userPhotoAreaOnClickListener = onClickListener;
    }
}
