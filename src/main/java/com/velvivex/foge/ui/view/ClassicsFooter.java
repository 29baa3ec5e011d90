/*
 * Shows one TextView from layout_classics_refresh, whose text follows SmartRefreshLayout's state
 * changes and finish result. setNoMoreData sets mNoMoreData, which pins the no-more message: while
 * it is true, both callbacks leave the text alone.
 */
package com.velvivex.foge.ui.view;

import android.content.Context;
import android.widget.TextView;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.simple.SimpleComponent;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.velvivex.foge.R;

/**
 * The load-more footer every SmartRefreshLayout gets (set in IndexActivity): one line that tells
 * the loading state, or that there is no more data.
 */
public class ClassicsFooter extends SimpleComponent implements RefreshFooter {

    private final TextView mTitleText;
    private boolean mNoMoreData;

    public ClassicsFooter(Context context) {
        super(context, null, 0);
        inflate(context, R.layout.layout_classics_refresh, this);
        mTitleText = (TextView) findViewById(R.id.classics_title_tv);
        mTitleText.setText("上拉加载更多");
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        if (mNoMoreData) {
            return;
        }
        // States not listed keep whatever text is showing.
        switch (newState) {
            case None:
            case PullUpToLoad:
                mTitleText.setText("上拉加载更多");
                break;
            case ReleaseToLoad:
                mTitleText.setText("释放立即加载");
                break;
            case LoadReleased:
            case Loading:
                mTitleText.setText("正在加载...");
                break;
        }
    }

    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        if (!mNoMoreData) {
            mTitleText.setText(success ? "加载完成" : "加载失败");
        }
        // The return value is how long, in milliseconds, the layout keeps the finished footer
        // before closing it; 0 closes it at once.
        return 0;
    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        mNoMoreData = noMoreData;
        mTitleText.setText(noMoreData ? "没有更多数据了" : "上拉加载更多");
        // Returning true tells the layout that this footer handles the no-more state itself.
        return true;
    }
}
