package com.velvivex.foge.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvivex.base.utils.DisplayUtil;

/**
 * Spacing for a grid whose rows may also hold full-width items (the sermon album grid): cells of
 * one column get the spacing around them, outer edges included; full-width items get none.
 */
public class KGridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;

    public KGridSpacingItemDecoration(Context context) {
        spacing = DisplayUtil.dp2px(context, 8.0F);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) view.getLayoutParams();
        if (params.getSpanSize() == spanCount) {
            return;
        }
        int column = params.getSpanIndex();
        outRect.left = spacing - column * spacing / spanCount;
        outRect.right = (column + 1) * spacing / spanCount;
        outRect.bottom = spacing;
    }
}
