/*
 * Shows the given faces in a ViewPager built in code, one ChangeFacePageStar page per list entry,
 * and passes the Zip a page reports to the OnStarAssortmentListener set on this fragment. Create
 * it with newInstance, then set the listener. Pages read the listener field only when a pick
 * happens, so setting it after the view exists still works.
 */
package com.velvivex.ksing.changeface;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.velvivex.ksing.bean.ChangeFaceList;

import java.util.ArrayList;
import java.util.List;

/**
 * The stars to change faces with, one ChangeFacePageStar page per group; a pick goes to the listener.
 */
public class StarAssortmentFragment extends Fragment {
    /**
     * Starts empty, so getCount is 0 when newInstance gets null; otherwise it holds the caller's
     * list itself, not a copy.
     */
    private List<ChangeFaceList.Content.Result.Face> mFaces = new ArrayList<>();
    private OnStarAssortmentListener mListener;

    public interface OnStarAssortmentListener {
        void onFinish();

        void onSelectStar(ChangeFaceList.Content.Result.Face.Zip zip);
    }

    public static StarAssortmentFragment newInstance(List<ChangeFaceList.Content.Result.Face> faces) {
        StarAssortmentFragment fragment = new StarAssortmentFragment();
        if (faces != null) {
            fragment.mFaces = faces;
        }
        return fragment;
    }

    public void setOnStarAssortmentListener(OnStarAssortmentListener listener) {
        mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewPager pager = new ViewPager(inflater.getContext());
        // The adapter places page fragments into the pager by its id, and a ViewPager made in code
        // has no id until one is set here.
        pager.setId(View.generateViewId());
        // Pages are child fragments of this one; the state adapter may destroy off-screen pages
        // and calls getItem again to rebuild them, which also attaches the listener again.
        pager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                ChangeFacePageStar page = ChangeFacePageStar.newInstance(position, mFaces, 0, 0);
                page.setOnSwitchStarListener(new ChangeFacePageStar.OnSwitchStarListener() {
                    @Override
                    public void onChange(ChangeFaceList.Content.Result.Face.Zip select) {
                        if (mListener != null) {
                            mListener.onSelectStar(select);
                        }
                    }

                    @Override
                    public void showView() {
                    }
                });
                return page;
            }

            @Override
            public int getCount() {
                return mFaces.size();
            }
        });
        return pager;
    }
}
