/*
 * Switches a FrameLayout between its own content and three overlay views inflated from
 * view_multi_state. Children declared in XML are captured as content in onFinishInflate, before
 * the overlays are added, and setViewState then shows one group and hides the rest: the content
 * views, the error text, the empty text or the loading view. Both texts share one click listener
 * that calls the retry listener.
 */
package com.velvivex.foge.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velvivex.foge.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a list's content (the children declared in the layout) and shows one of four states over
 * it: 0 content, 1 error, 2 empty, 3 loading. Tapping the error or the empty text calls the retry
 * listener, if one is set.
 */
public class MultiStateView extends FrameLayout {

    private static final int VIEW_STATE_CONTENT = 0;
    private static final int VIEW_STATE_ERROR = 1;
    private static final int VIEW_STATE_EMPTY = 2;
    private static final int VIEW_STATE_LOADING = 3;

    private final List<View> mContentViews = new ArrayList<>();
    private TextView mErrorView;
    private TextView mEmptyView;
    private View mLoadingView;
    private int mViewState = VIEW_STATE_CONTENT;
    private OnRetryListener mOnRetryListener;

    public MultiStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Captured before the inflate below, so the overlay views never count as content.
        for (int i = 0; i < getChildCount(); i++) {
            mContentViews.add(getChildAt(i));
        }
        LayoutInflater.from(getContext()).inflate(R.layout.view_multi_state, this, true);
        mErrorView = (TextView) findViewById(R.id.multi_state_error_tv);
        mEmptyView = (TextView) findViewById(R.id.multi_state_empty_tv);
        mLoadingView = findViewById(R.id.multi_state_loading_pb);
        // The retry listener is read at click time, so setOnRetryListener works whether it is
        // called before or after inflation.
        OnClickListener retry = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnRetryListener != null) {
                    mOnRetryListener.onRetry();
                }
            }
        };
        mErrorView.setOnClickListener(retry);
        mEmptyView.setOnClickListener(retry);
        // Applies a state set before inflation, when setViewState could only store it.
        setViewState(mViewState);
    }

    public void setViewState(int state) {
        mViewState = state;
        // Before onFinishInflate the overlays do not exist; the state is kept here and applied at
        // the end of onFinishInflate.
        if (mErrorView == null) {
            return;
        }
        for (View content : mContentViews) {
            // A value outside 0–3 hides every group, content included.
            content.setVisibility(state == VIEW_STATE_CONTENT ? VISIBLE : GONE);
        }
        mErrorView.setVisibility(state == VIEW_STATE_ERROR ? VISIBLE : GONE);
        mEmptyView.setVisibility(state == VIEW_STATE_EMPTY ? VISIBLE : GONE);
        mLoadingView.setVisibility(state == VIEW_STATE_LOADING ? VISIBLE : GONE);
    }

    /**
     * The text of the empty state.
     */
    public void setStateMessage(String message) {
        // Needs onFinishInflate to have run, since mEmptyView is null until then.
        mEmptyView.setText(message);
    }

    public void setOnRetryListener(OnRetryListener listener) {
        mOnRetryListener = listener;
    }

    public interface OnRetryListener {
        void onRetry();
    }
}
