/*
 * Displays activity_about and writes "版本 " followed by the app's version name into version_tv.
 */
package com.velvivex.foge.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velvivex.base.utils.SystemUtil;
import com.velvivex.foge.R;

/**
 * About: the app's icon, name and version.
 */
public class AboutActivity extends BaseSwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView versionTv = (TextView) findViewById(R.id.version_tv);
        versionTv.setText("版本 " + SystemUtil.getVersionName(this));
    }

    @Override
    public int getContentView() {
        return R.layout.activity_about;
    }

    /**
     * No view on this screen reacts to clicks.
     */
    @Override
    public void onClick(View v) {

    }
}
