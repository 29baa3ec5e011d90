/*
 * Shows the moments layout; a tap on the feedback view opens the feedback page through H5Activity,
 * and any other id falls through the switch unhandled.
 */
package com.velvivex.foge.ui;

import android.view.View;

import butterknife.OnClick;

import com.velvivex.foge.R;

public class MomentsActivity extends BaseSwipeBackActivity {
    @Override
    public int getContentView() {
        return R.layout.activity_moments;
    }

    @OnClick({R.id.feedback_tv})
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.feedback_tv:
                H5Activity.openFeedback(this);
                break;
        }
    }
}
