/*
 * Read-only preview of one stored song sheet. It takes the sheet id from the launch extras and
 * loads the sheet from the database. It then fills in the cover, a blurred full-screen backdrop,
 * the owner's avatar and nickname, the name and the description. The query runs in a Runnable
 * posted to the backdrop view, so it happens after onCreate returns, still on the main thread. The
 * edit menu item opens SongSheetCreateActivity for the same id and closes this screen.
 */
package com.velvivex.foge.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.velvivex.base.bean.KSongSheet;
import com.velvivex.base.storage.db.DBManager;
import com.velvivex.base.storage.db.greendao.SongSetSheetDao;
import com.velvivex.base.storage.db.sheets.SongSetSheet;
import com.velvivex.base.utils.DisplayUtil;
import com.velvivex.base.utils.GlideUtil;
import com.velvivex.base.utils.ImageUtils;
import com.velvivex.base.utils.LogUtil;
import com.velvivex.foge.GlideApp;
import com.velvivex.foge.R;

import java.util.List;

public class SongSheetPreviewActivity extends BaseSwipeBackActivity {

    /**
     * Same extra key as the manager screen; open writes it from a Long.
     */
    private static final String PARAM_SONGSHEET_ID = "PARAM_SONGSHEET_ID";

    @BindView(R.id.bg_iv)
    ImageView bgIv;

    @BindView(R.id.song_sheet_icon_iv)
    ImageView songSheetIconIv;
    @BindView(R.id.song_sheet_name_tv)
    TextView songSheetNameTv;
    @BindView(R.id.user_icon_iv)
    ImageView userIconIv;
    @BindView(R.id.user_name_tv)
    TextView userNameTv;
    @BindView(R.id.song_sheet_desc_tv)
    TextView songSheetDescTv;

    /**
     * -1 when no id was passed; checked again before opening the editor.
     */
    private Long localSheetId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        localSheetId = getIntentBundleLong(savedInstanceState,
                PARAM_SONGSHEET_ID, -1L);
        // A missing id closes the screen without any message.
        if (localSheetId != null && localSheetId != -1L) {
            if (bgIv != null) {
                // Posting defers the query and view setup until after onCreate, still on the UI
                // thread.
                bgIv.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Takes the first row matching the primary key. No row leaves the
                            // views empty, and errors are only logged.
                            List<SongSetSheet> sheets = DBManager.get().getSongSetSheetDao().queryBuilder().where(SongSetSheetDao.Properties._id.eq(localSheetId)).list();
                            if (sheets != null && sheets.size() > 0) {
                                KSongSheet songSheet = sheets.get(0).toKSongSheet();
                                initView(songSheet);
                            }
                        } catch (Exception e) {
                            LogUtil.exception(e);
                        }
                    }
                });
            }
        } else {
            finish();
        }
    }

    private void initView(KSongSheet songSheet) {
        if (songSheet == null) {
            return;
        }
        // The cover is loaded a second time as a raw Bitmap so it can be blurred to screen size
        // for the backdrop.
        GlideApp.with(this)
                .asBitmap()
                .load(songSheet.getPic())
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        // Skips the blur for a zero-width bitmap or when the activity is closing,
                        // so a late callback does not update a finishing screen.
                        if (resource.getWidth() > 0 && !isFinishing()) {
                            Bitmap scaledBitmap = ImageUtils.blur(resource, DisplayUtil.getScreenWidth(SongSheetPreviewActivity.this), DisplayUtil.getScreenHeight(SongSheetPreviewActivity.this));
                            bgIv.setImageBitmap(scaledBitmap);
                        }
                    }
                });

        // Avatar and cover thumbnail use the shared default request options.
        GlideApp.with(this)
                .load(songSheet.getFace())
                .apply(GlideUtil.defaultRequestOption())
                .into(userIconIv);

        GlideApp.with(this)
                .load(songSheet.getPic())
                .apply(GlideUtil.defaultRequestOption())
                .into(songSheetIconIv);

        songSheetNameTv.setText(songSheet.getName());
        userNameTv.setText(songSheet.getNickname());
        songSheetDescTv.setText(songSheet.getDesc());
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_song_sheet_preview, menu);
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_edit) {
            // Opens the editor only for a real id, then finishes, so backing out of the editor
            // does not return here.
            if (localSheetId != -1L) {
                SongSheetCreateActivity.open(this, localSheetId);
                finish();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Starts the preview for the given sheet id.
     */
    public static void open(Activity act, Long songId) {
        Intent intent = new Intent(act, SongSheetPreviewActivity.class);
        intent.putExtra(PARAM_SONGSHEET_ID, songId);
        act.startActivity(intent);
    }

    @Override
    public int getContentView() {
        return R.layout.activity_song_sheet_preview;
    }

}
