/*
 * Serves a fixed two-tab pager in which page 0 shows song messages and page 1 sermon comments,
 * with matching titles. getCount is always 2, so the null page and empty-title defaults are
 * reached only for positions outside 0 and 1.
 */
package com.velvivex.foge.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.velvivex.foge.ui.fragment.MainMsgSermonCommentFragment;
import com.velvivex.foge.ui.fragment.MainMsgSongFragment;

public class MainMsgFragmentAdapter extends FragmentPagerAdapter {

    public MainMsgFragmentAdapter(FragmentManager fm) {
        super(fm);

    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return MainMsgSongFragment.newInstance();
            case 1:
                return MainMsgSermonCommentFragment.newInstance();
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {

        switch (position) {
            case 0:
                return "听佛歌";
            case 1:
                return "听讲经";

            default:
                return "";
        }
    }
}
