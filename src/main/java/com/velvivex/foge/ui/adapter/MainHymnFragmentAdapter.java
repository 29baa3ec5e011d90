/*
 * Feeds a state-saving pager one song-list page per KSongClass, titled by the class name. Each
 * page is created in getItem with the listener current at that moment. A weak reference to each
 * page is kept by position, so getFragmentAt can reach a live page without keeping it from being
 * released. Because getItemPosition always answers POSITION_NONE, notifyDataSetChanged makes the
 * pager drop and recreate every page, which is how new categories or a new listener reach pages
 * already shown.
 */
package com.velvivex.foge.ui.adapter;

import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.velvivex.base.bean.KSongClass;
import com.velvivex.base.bean.KUser;
import com.velvivex.foge.ui.fragment.MainHymnSongItemFragment;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainHymnFragmentAdapter extends FragmentStatePagerAdapter {
    private List<KSongClass> categories;
    private KUser user;
    private MainHymnSongItemFragment hotFragment;
    private boolean firstRefreshed = false;

    /**
     * Entries are overwritten when a position is recreated and never removed, so a key can map to
     * a reference whose fragment has been collected.
     */
    private Map<Integer, WeakReference<MainHymnSongItemFragment>> fragmentMap = new HashMap<>();

    private MainHymnSongItemFragment.OnRefreshListener onRefreshListener = null;

    public MainHymnFragmentAdapter(FragmentManager fm, List<KSongClass> categories, KUser user) {
        super(fm);
        this.categories = categories;
        this.user = user;

        // Calling toString here means the constructor needs a non-null list.
        Log.d("XXXX","categories: "+categories.toString());

    }

    public MainHymnSongItemFragment getFragmentAt(int position) {
        // Returns null both when no page was ever created for the position and when its fragment
        // has been collected.
        if(fragmentMap.containsKey(position)){
            return fragmentMap.get(position).get();
        }

        return null;
    }

    public KUser getUser() {
        return user;
    }

    public void setUser(KUser user) {
        this.user = user;
    }

    public void setCategories(List<KSongClass> categories) {
        this.categories = categories;
    }
    public void setOnRefreshListener(MainHymnSongItemFragment.OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        Log.d("XXXX", "getItem"+" position="+position+", user="+user);

        if(position >= categories.size()){
            return null;
        }

        if(categories == null || categories.size() <= position){
            return null;
        }

        KSongClass category = categories.get(position);
        if(category == null){
            return null;
        }

        String id = category.getId();
        String name = category.getName();

        Log.d("XXXX", "getItem"+" position="+position+", user="+user+", " +
                "id="+id+", name="+name);

        MainHymnSongItemFragment songItemFragment = null;
        if(position == 0){
            // Only the first page this adapter creates gets true for the third argument.
            // firstRefreshed is set right after, so every later page gets false, including pages
            // rebuilt after notifyDataSetChanged. The page at position 0 is also kept in
            // hotFragment.
            hotFragment = songItemFragment = MainHymnSongItemFragment.newInstance(id,position,!firstRefreshed,name);
        }
        else{
            songItemFragment = MainHymnSongItemFragment.newInstance(id,position,!firstRefreshed,name);
        }

        songItemFragment.setOnRefreshListener(onRefreshListener);

        firstRefreshed = true;

        fragmentMap.put(position, new WeakReference<MainHymnSongItemFragment>(songItemFragment));

        Log.d("XXXX", "getItem"+" position="+position+", user="+user+", " +
                "END");


        return songItemFragment;
    }

    @Override
    public int getCount() {

        return categories != null ? categories.size() : 0;
    }

    @Override
    public CharSequence getPageTitle(int position) {

        if(categories == null || categories.size() <= position){
            return "";
        }

        if(categories.get(position) == null)
            return "";

        return categories.get(position).getName();

    }




    @Override
    public int getItemPosition(Object object) {
        // 返回 POSITION_NONE，数据变化时重建所有页面
        return POSITION_NONE;
    }

}
