/*
 * A LinearLayoutManager that multiplies each horizontal scroll delta by a settable ratio, and can
 * turn vertical scrolling off with a flag.
 */
package com.velvivex.foge.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class QuickLinearLayoutManager extends LinearLayoutManager {

    private boolean isScrollEnabled = true;
    /**
     * Multiplier applied to every horizontal scroll delta; it is set only through setSpeedRatio.
     */
    private double speedRatio;

    public QuickLinearLayoutManager(Context context) {
        super(context);
    }

    public QuickLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public QuickLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // With dx 10 and ratio 1.5, 15 is requested (the cast truncates toward zero). If all 15
        // are consumed, the original 10 is reported back, so RecyclerView sees its request as
        // fully handled. At an edge the shorter scaled amount actually scrolled is returned, for
        // example 7.
        int scrollX = super.scrollHorizontallyBy((int) (dx * speedRatio), recycler, state);
        if (scrollX == (int) (dx * speedRatio))
            return dx;
        return scrollX;
    }

    public void setSpeedRatio(double ratio) {
        this.speedRatio = ratio;
    }

    public void setScrollEnabled(boolean flag) {
        this.isScrollEnabled = flag;
    }

    /**
     * Vertical scrolling needs both the flag and a vertical orientation in the base manager.
     */
    @Override
    public boolean canScrollVertically() {
        //重写该方法，根据标志位来返回是否禁用竖直滑动
        return isScrollEnabled && super.canScrollVertically();
    }
}
