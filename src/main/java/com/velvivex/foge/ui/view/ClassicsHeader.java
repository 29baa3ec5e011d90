/*
 * Shows one TextView from layout_classics_refresh, the same layout the footer uses, with text that
 * follows the pull-to-refresh states and then the refresh result.
 */
package com.velvivex.foge.ui.view;

import android.content.Context;
import android.widget.TextView;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.simple.SimpleComponent;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.velvivex.foge.R;

/**
 * The pull-to-refresh header every SmartRefreshLayout gets (set in IndexActivity): one line that
 * tells the refresh state.
 */
public class ClassicsHeader extends SimpleComponent implements RefreshHeader {

    private final TextView mTitleText;

    public ClassicsHeader(Context context) {
        // No attribute set or style is passed, since the header is only built from a Context.
        super(context, null, 0);
        inflate(context, R.layout.layout_classics_refresh, this);
        mTitleText = (TextView) findViewById(R.id.classics_title_tv);
        mTitleText.setText("下拉可以刷新");
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        // States not listed keep the current text.
        switch (newState) {
            case None:
            case PullDownToRefresh:
                mTitleText.setText("下拉可以刷新");
                break;
            case ReleaseToRefresh:
                mTitleText.setText("释放立即刷新");
                break;
            case RefreshReleased:
            case Refreshing:
                mTitleText.setText("正在刷新...");
                break;
        }
    }

    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        mTitleText.setText(success ? "刷新完成" : "刷新失败");
        // The header stays open 500 milliseconds after finishing, so 刷新完成 or 刷新失败 can be read
        // before it retracts.
        return 500;
    }
}
