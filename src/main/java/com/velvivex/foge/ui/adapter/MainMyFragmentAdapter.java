/*
 * Drives the tabs of a user's profile pages and builds each page for the uid given at
 * construction. With isAuth set there are three pages, in this order: sermons, uploaded songs and
 * accompaniments. Without it the sermon page is dropped and the other two move up to positions 0
 * and 1. isMe only changes the title prefix, choosing between the first-person and the
 * third-person form.
 */
package com.velvivex.foge.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.velvivex.foge.ui.fragment.MainMySermonItemFragment;
import com.velvivex.foge.ui.fragment.MainMySongFragment;
import com.velvivex.foge.ui.fragment.MainMyUploadSongItemFragment;

public class MainMyFragmentAdapter extends FragmentPagerAdapter {
    private boolean isAuth = true;
    private boolean isMe = true;
    private String uid;

    public MainMyFragmentAdapter(FragmentManager fm, String uid, boolean isAuth, boolean isMe) {
        super(fm);
        this.uid = uid;
        this.isAuth = isAuth;
        this.isMe = isMe;
    }

    public boolean isAuth() {
        return isAuth;
    }

    /**
     * Changing the flag changes getCount and which fragment each position maps to.
     * FragmentPagerAdapter keeps the fragments it has already created for a position, so this
     * setter does not rebuild existing pages.
     */
    public void setAuth(boolean auth) {
        isAuth = auth;
    }

    @Override
    public Fragment getItem(int position) {

        if (!isAuth) {
            // Positions other than 0 and 1 fall through to the switch below.
            if (position == 0) {
                return MainMyUploadSongItemFragment.newInstance(uid);
            } else if (position == 1) {
                return MainMySongFragment.newInstance(uid);
            }
        }

        switch (position) {
            case 0:
                return MainMySermonItemFragment.newInstance(uid);
            case 1:
                return MainMyUploadSongItemFragment.newInstance(uid);
            case 2:
                return MainMySongFragment.newInstance(uid);
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        // A pastor (isAuth) has the sermon page in front of the other two.
        return isAuth ? 3 : 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {

        if (!isAuth) {
            if (position == 0) {
                return (isMe ? "我" : "TA") + "的佛歌";
            } else if (position == 1) {
                return (isMe ? "我" : "TA") + "的伴奏";
            }
        }

        switch (position) {
            case 0:
                return (isMe ? "我" : "TA") + "的讲经";
            case 1:
                return (isMe ? "我" : "TA") + "的佛歌";
            case 2:
                return (isMe ? "我" : "TA") + "的伴奏";

            default:
                return "";
        }
    }
}
