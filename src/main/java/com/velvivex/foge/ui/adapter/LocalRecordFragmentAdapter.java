/*
 * Supplies the pages of a pager of locally recorded items, choosing the layout from the isAuth
 * flag given at construction. When the flag is true, page 0 holds sermon recordings and page 1
 * song recordings. When it is false, the single page holds song recordings.
 */
package com.velvivex.foge.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.velvivex.foge.ui.fragment.MySermonRecordFragment;
import com.velvivex.foge.ui.fragment.MySongRecordFragment;

public class LocalRecordFragmentAdapter extends FragmentPagerAdapter {
    private boolean isAuth = true;


    public LocalRecordFragmentAdapter(FragmentManager fm, boolean isAuth) {
        super(fm);
        this.isAuth = isAuth;

    }

    @Override
    public Fragment getItem(int position) {

        // Without the flag every position maps to the song-record fragment, and getCount keeps the
        // pager at position 0.
        if (!isAuth)
            return MySongRecordFragment.newInstance();

        switch (position) {
            case 0:
                return MySermonRecordFragment.newInstance();
            case 1:
                return MySongRecordFragment.newInstance();
            default:
                return null;
        }

    }

    @Override
    public int getCount() {
        return isAuth ? 2 : 1;
    }

    @Override
    public CharSequence getPageTitle(int position) {

        // This matches getItem: the only page uses the same title as page 1 of the two-page
        // layout.
        if (!isAuth)
            return "我的佛歌";

        switch (position) {
            case 0:
                return "讲经录音";
            case 1:
                return "我的佛歌";

            default:
                return "";
        }
    }
}
