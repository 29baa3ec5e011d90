/*
 * Supplies a two-page pager of timelines. Page 0 creates a recent timeline fragment titled "最新",
 * and page 1 a friend timeline fragment titled "关注". A fresh fragment instance is built whenever
 * the pager asks for an item.
 */
package com.velvivex.foge.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.velvivex.foge.ui.fragment.MainSingFriendTimelineFragment;
import com.velvivex.foge.ui.fragment.MainSingRecentTimelineFragment;

public class MainSingFragmentAdapter extends FragmentPagerAdapter {
    public MainSingFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int index) {
         switch (index){
             case 0:
                 return MainSingRecentTimelineFragment.newInstance();
             case 1:
                 return MainSingFriendTimelineFragment.newInstance();
        }
        // Only indexes 0 and 1 produce fragments. getCount of 2 keeps the pager from asking for
        // others.
        return null;

    }

    @Override
    public int getCount() {
        return 2;
    }



    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
           case 0:
                return "最新";
            case 1:
                return "关注";
        }
        // Positions outside 0 and 1 get an empty title.
        return "";
    }

}
