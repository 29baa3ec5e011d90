/*
 * Opens a user's page from a uid passed in the intent, and hosts MainMyPagerFragment built with
 * that uid and true in main_frame. Both open overloads lead to the uid version.
 */
package com.velvivex.foge.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.velvivex.base.bean.KUser;
import com.velvivex.foge.R;
import com.velvivex.foge.ui.fragment.MainMyPagerFragment;

/**
 * A user's zone: the my-tab page of that user, with its back button.
 */
public class UserActivity extends BaseSwipeBackActivity {

    private static final String PARAM_UID = "PARAM_UID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String uid = getIntent().getStringExtra(PARAM_UID);
        // Without a uid there is nothing to show, so the activity closes before adding any
        // fragment.
        if (TextUtils.isEmpty(uid)) {
            finish();
            return;
        }
        // After a recreation the fragment manager restores the page itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.main_frame, MainMyPagerFragment.newInstance(uid, true)).commit();
        }
    }

    public static void open(Context context, String uid) {
        Intent intent = new Intent(context, UserActivity.class);
        intent.putExtra(PARAM_UID, uid);
        context.startActivity(intent);
    }

    public static void open(Context context, KUser user) {
        // A null user throws here. A user with an empty uid still opens the screen, which then
        // closes itself in onCreate.
        open(context, user.getUid());
    }

    @Override
    public int getContentView() {
        return R.layout.activity_user;
    }

    @Override
    public void onClick(View v) {

    }
}
