package me.imid.swipebacklayout.lib;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Small working replacement for SwipeBackLayout (not served): it takes the place of the activity's content in the
 * window. A drag that starts at the left edge slides the content right; released past a third of the width, or on
 * scrollToFinishActivity(), the content slides out and the activity finishes. Only the members the app calls.
 */
public class SwipeBackLayout extends FrameLayout {

    public static final int EDGE_LEFT = 1;

    private Activity mActivity;
    private View mContent;
    private boolean mEnable = true;
    private int mEdgeFlags = EDGE_LEFT;
    private int mEdgeSize;
    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private boolean mTracking;
    private boolean mDragging;

    public SwipeBackLayout(Context context) {
        super(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mEdgeSize = (int) (20 * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setEnableGesture(boolean enable) {
        mEnable = enable;
    }

    public void setEdgeTrackingEnabled(int edgeFlags) {
        mEdgeFlags = edgeFlags;
    }

    public void setEdgeSize(int size) {
        mEdgeSize = size;
    }

    /**
     * Moves the window's content into this layout. The window background goes onto the content and the window
     * itself turns transparent, so what lies behind shows while the content slides away.
     */
    public void attachToActivity(Activity activity) {
        mActivity = activity;
        TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
        int background = a.getResourceId(0, 0);
        a.recycle();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View content = decor.getChildAt(0);
        decor.removeView(content);
        if (background != 0) content.setBackgroundResource(background);
        activity.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        addView(content);
        mContent = content;
        decor.addView(this);
    }

    public void scrollToFinishActivity() {
        if (mActivity == null) return;
        final Activity activity = mActivity;
        mContent.animate().translationX(getWidth()).setDuration(200).withEndAction(() -> {
            activity.finish();
            activity.overridePendingTransition(0, 0);
        }).start();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mEnable || (mEdgeFlags & EDGE_LEFT) == 0 || mContent == null) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mTracking = mDownX <= mEdgeSize;
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                if (mTracking && dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY)) mDragging = true;
                break;
            default:
                mTracking = false;
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mTracking) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                if (dx > mTouchSlop) mDragging = true;
                if (mDragging) mContent.setTranslationX(Math.max(0f, dx));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mTracking = false;
                if (mDragging) {
                    mDragging = false;
                    if (mContent.getTranslationX() > getWidth() / 3f) scrollToFinishActivity();
                    else mContent.animate().translationX(0f).setDuration(200).start();
                }
                break;
        }
        return true;
    }
}
