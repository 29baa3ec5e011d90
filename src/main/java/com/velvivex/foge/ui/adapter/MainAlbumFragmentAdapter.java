/*
 * Builds one pager page per album category and picks the page kind from the category's type
 * string. getItem and getPageTitle both guard against a null list, an out-of-range position and a
 * null entry, returning null or an empty title respectively. getCount reports zero for a null
 * list.
 */
package com.velvivex.foge.ui.adapter;

import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.velvivex.base.bean.KAlbumCategory;
import com.velvivex.foge.ui.fragment.MainHymnAlbumItemFragment;
import com.velvivex.foge.ui.fragment.MainHymnSongItemFragment;

import java.util.List;

public class MainAlbumFragmentAdapter extends FragmentPagerAdapter {
    private List<KAlbumCategory> categories;


    public MainAlbumFragmentAdapter(FragmentManager fm, List<KAlbumCategory> categories) {
        super(fm);
        this.categories = categories;
    }

    @Override
    public Fragment getItem(int position) {

        if(categories == null || categories.size() <= position){
            return null;
        }

        KAlbumCategory category = categories.get(position);
        if(category == null){
            return null;
        }
        String type = category.getType();
        // A missing type counts as album, so a category whose type is null opens an album page for
        // its file.
        if(type == null){
            type = "album";
        }
        Log.d("MainHymn -- xxxx","type: "+type);

        if(type.equals("album")){
            return MainHymnAlbumItemFragment.newInstance(category.getFile());

        }
        else if(type.equals("song")){
            // Song pages receive the category id, the page position and false for the third
            // argument. Any type other than album or song reaches the null return below.
            return MainHymnSongItemFragment.newInstance(category.getId(),position,false,category.getFile());

        }



        return null;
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

        return categories.get(position).getTitle();

    }
}
