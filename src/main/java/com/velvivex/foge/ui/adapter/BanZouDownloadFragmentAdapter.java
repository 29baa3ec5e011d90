package com.velvivex.foge.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.velvivex.foge.ui.fragment.BanZouDownloadFragment;
import com.velvivex.foge.ui.fragment.BanZouLocalFragment;

/**
 * Accompaniments pager: the taken accompaniments, then those found on the device. The plain
 * FragmentPagerAdapter(fm) keeps sending setUserVisibleHint, which BanZouLocalFragment refreshes on.
 */
public class BanZouDownloadFragmentAdapter extends FragmentPagerAdapter {

    public BanZouDownloadFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return BanZouDownloadFragment.newInstance();
            default:
                return BanZouLocalFragment.newInstance();
        }
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return position == 0 ? "已点伴奏" : "本地伴奏";
    }
}
