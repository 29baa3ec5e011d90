/*
 * A single OnQueryTextListener, installed in the constructor, reads the activity, the
 * auto-complete flag and the OnSearchListener at event time. The setters can therefore be called
 * in any order after construction and take effect on the next event.
 */
package com.velvivex.foge.ui.view;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.SearchView;

/**
 * The search field of the search screens' action bar (menu_search_song), always open. A committed
 * query goes to onCommitSearch and hides the keyboard; typed text goes to onTextChange only when
 * auto-complete is on.
 */
public class AutoCompleteSearchView extends SearchView {

    private Activity mActivity;
    private boolean mUseAutoComplete = true;
    private OnSearchListener mOnSearchListener;

    public AutoCompleteSearchView(Context context) {
        super(context);
        // Keeps the field expanded instead of collapsed to a search icon.
        setIconifiedByDefault(false);
        setOnQueryTextListener(new OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Without setActivity the keyboard stays up, but the query is still delivered.
                if (mActivity != null) {
                    InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getWindowToken(), 0);
                }
                if (mOnSearchListener != null) {
                    mOnSearchListener.onCommitSearch(query);
                }
                // Returning true tells SearchView the submit is handled, so it skips its default
                // action.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // With auto-complete off, typed text reaches no one; only committed queries are
                // reported.
                if (mUseAutoComplete && mOnSearchListener != null) {
                    mOnSearchListener.onTextChange(newText);
                }
                return true;
            }
        });
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    public void setUseAutoComplete(boolean useAutoComplete) {
        mUseAutoComplete = useAutoComplete;
    }

    public void setOnSearchListener(OnSearchListener listener) {
        mOnSearchListener = listener;
    }

    public interface OnSearchListener {
        void onCommitSearch(String query);

        void onTextChange(String text);
    }
}
