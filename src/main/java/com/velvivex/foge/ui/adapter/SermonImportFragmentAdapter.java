/*
 * Supplies the two pages of the sermon import screen, audio at position 0 and video at position 1,
 * with titles that match.
 */
package com.velvivex.foge.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.velvivex.foge.ui.fragment.SermonImportAudioFragment;
import com.velvivex.foge.ui.fragment.SermonImportVideoFragment;

/**
 * Sermon import pager: audio files, then videos, found on the device.
 */
public class SermonImportFragmentAdapter extends FragmentPagerAdapter {

    public SermonImportFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than 0 gets the video page, and getCount limits positions to 0 and 1.
        // FragmentPagerAdapter calls this only when it has no fragment for a position.
        switch (position) {
            case 0:
                return SermonImportAudioFragment.newInstance();
            default:
                return SermonImportVideoFragment.newInstance();
        }
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles follow the same split between 0 and every other position as getItem.
        return position == 0 ? "音频" : "视频";
    }
}
