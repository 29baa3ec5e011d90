package com.velvivex.ksing.changeface;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.velvivex.ksing.R;
import com.velvivex.ksing.bean.ChangeFaceList;

import java.util.ArrayList;
import java.util.List;

/**
 * 明星分类 of the change-face panel: the star faces of every group, two to a row. Tapping one hands its zip to the
 * listener; 返回 closes the page through the listener.
 */
public class StarAssortmentFragment extends Fragment {

    private List<ChangeFaceList.Content.Result.Face> mFaces;
    private OnStarAssortmentListener mListener;

    /**
     * Like ChangeFacePageStar, the faces are set directly: a fragment the system recreates shows none.
     */
    public static StarAssortmentFragment newInstance(List<ChangeFaceList.Content.Result.Face> faces) {
        StarAssortmentFragment fragment = new StarAssortmentFragment();
        fragment.mFaces = faces;
        return fragment;
    }

    public void setOnStarAssortmentListener(OnStarAssortmentListener listener) {
        mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_star_assortment, container, false);
        final SearchStarAdapter adapter = new SearchStarAdapter(getActivity());
        List<ChangeFaceList.Content.Result.Face.Zip> zips = new ArrayList<>();
        if (mFaces != null) {
            for (ChangeFaceList.Content.Result.Face face : mFaces) {
                zips.addAll(face.zips);
            }
        }
        adapter.refreshUI(zips);
        GridView grid = (GridView) root.findViewById(R.id.gv_star);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mListener != null) {
                    mListener.onSelectStar(adapter.getItem(position));
                }
            }
        });
        root.findViewById(R.id.star_assortment_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onFinish();
                }
            }
        });
        return root;
    }

    public interface OnStarAssortmentListener {
        void onFinish();

        void onSelectStar(ChangeFaceList.Content.Result.Face.Zip zip);
    }
}
