/*
 * Runs a screen that creates a new local song sheet or edits a stored one, chosen by whether a
 * local id came with the launch. onCreate loads every sheet whose _id is not -999 and keeps their
 * names for duplicate checks. It then fills the form with either the first free default name or
 * the edited sheet's name, description and cover. A cover is picked through CameraUtil (gallery or
 * camera), and a later result with request code 4 compresses it with Luban and previews it. The
 * finish menu item checks the name and calls createSongSheetToLocal or updateSongSheetToLocal,
 * which store the cover in the temp cache dir, write the row with sync status 1, start
 * SongSheetAsynManager and close the screen.
 */
package com.velvivex.foge.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.OnClick;

import com.velvivex.base.bean.KUser;
import com.velvivex.base.storage.db.DBManager;
import com.velvivex.base.storage.db.greendao.SongSetSheetDao;
import com.velvivex.base.storage.db.sheets.SongSetSheet;
import com.velvivex.base.utils.DialogUtils;
import com.velvivex.base.utils.FileUtil;
import com.velvivex.base.utils.GlideUtil;
import com.velvivex.base.utils.LogUtil;
import com.velvivex.base.utils.SessionUtil;
import com.velvivex.base.utils.ToastUtil;
import com.velvivex.foge.GlideApp;
import com.velvivex.foge.R;
import com.velvivex.foge.utils.SongSheetAsynManager;
import com.velvivex.ksing.utils.CameraUtil;
import com.velvivex.ksing.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class SongSheetCreateActivity extends BaseSwipeBackActivity {

    /**
     * Intent extra key for the local _id of the sheet to edit; when it is absent, sheetLocalId
     * stays -1, which means create mode.
     */
    private static final String PARAM_SONGSHEET_ID = "PARAM_SONGSHEET_ID";
    /**
     * Intent extra key for the songs string stored on a new sheet; when it is non-empty, creation
     * returns RESULT_CODE_SUCCESS instead of opening the detail screen.
     */
    private static final String PARAM_NEED_ADD_SONGS = "PARAM_NEED_ADD_SONGS";

    /**
     * Result set after a sheet is created with songs passed through open(Activity, String, int).
     */
    public static final int  RESULT_CODE_SUCCESS     = 2001;

    @BindView(R.id.name_et)
    EditText                            nameEt;
    @BindView(R.id.name_length_tv)
    TextView                            nameLengthTv;
    @BindView(R.id.name_clear_iv)
    ImageView                           nameClearIv;
    @BindView(R.id.icon_parent_ll)
    LinearLayout                        iconParentLL;
    @BindView(R.id.icon_iv)
    ImageView                           iconIv;
    @BindView(R.id.desc_content_et)
    EditText                            descContentEt;
    @BindView(R.id.desc_length_tv)
    TextView                            descLengthTv;
    /**
     * A value of -1 selects create mode for the menu title, the default name and the save path;
     * any other value is the _id of the sheet being edited.
     */
    private long                        sheetLocalId   = -1;
    private String                      needAddSongs   = "";
    /**
     * Set by gotoSysCamera and handed back to CameraUtil.onActivityResult so the camera result can
     * be resolved.
     */
    private File                        cameraFile;
    /**
     * Latest cover candidate, first from CameraUtil and then replaced by the compressed file;
     * non-null at save time means a new cover is stored, and in edit mode it also counts as a
     * change.
     */
    private File                        scrolFile;

    /**
     * Found by matching _id in onCreate; stays null in create mode.
     */
    private SongSetSheet songSetSheet;

    /**
     * Filled only when at least one sheet exists, in which case the fixed name 我喜欢 is appended as
     * well.
     */
    private List<String>                songSetSheetNames         = new ArrayList<>();

    @Override
    public int getContentView() {
        return R.layout.activity_song_sheet_create;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            window.setStatusBarColor(Color.WHITE);

            // Android 6.0以上可以把状态栏文字和icon变黑色，若版本低于Android 6.0，需要可以通过更改状态栏颜色为黑色，来确保状态栏白色文字或者icon可见
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                // The background colour
                window.setStatusBarColor(Color.BLACK);
            }
        }

        sheetLocalId = getIntentBundleLong(savedInstanceState, PARAM_SONGSHEET_ID, -1L);
        needAddSongs = getIntentBundleString(savedInstanceState, PARAM_NEED_ADD_SONGS);
        // One query serves both the duplicate-name list and the lookup of the sheet to edit.
        List<SongSetSheet> songSetSheets = DBManager.get().getSongSetSheetDao().queryBuilder()
                .where(SongSetSheetDao.Properties._id.notEq(-999L)).list();
        if (songSetSheets != null && songSetSheets.size() > 0) {
            for (SongSetSheet sheet : songSetSheets) {
                songSetSheetNames.add(sheet.getName());
            }
            songSetSheetNames.add("我喜欢");
        }
        // 监听输入框
        nameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Shows characters left out of 20, matching the LengthFilter set later; for
                // example "abc" shows 17.
                nameLengthTv.setText(20 - ((charSequence != null) ? charSequence.toString().length() : 0) + "");
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        descContentEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows characters left out of 400; for example a 10-character description shows
                // 390.
                descLengthTv.setText(400 - ((s != null) ? s.toString().length() : 0) + "");
            }
        });
        if (sheetLocalId == -1) {
            // i个新建歌单 默认命名
            for (int i = 1; i < 100; i++) {
                String newName = "新建歌单" + i;
                if (songSetSheetNames.contains(newName)) {
                    continue;
                }
                nameEt.setText(newName);
                break;
            }
        } else {
            // 修改歌单
            try {
                if (getSupportActionBar() != null) {
                    getSupportActionBar().setTitle("编辑歌单");
                }
                // When no sheets are stored at all, this block is skipped and songSetSheet stays
                // null, so the finish item later writes nothing in edit mode.
                if (songSetSheets != null && songSetSheets.size() > 0) {
                    for (SongSetSheet sheet : songSetSheets) {
                        if (sheet.get_id() == sheetLocalId) {
                            songSetSheet = sheet;
                        }
                    }
                    // When no row matches the id, a toast is shown and the screen closes before
                    // filters and keyboard are set up.
                    if (songSetSheet == null) {
                        ToastUtil.toast(SongSheetCreateActivity.this, "歌单查询失败");
                        finish();
                        return;
                    }
                    nameEt.setText(songSetSheet.getName());
                    descContentEt.setText(songSetSheet.getDesc());
                    GlideApp.with(this).load(songSetSheet.getPic()).apply(GlideUtil.defaultRequestOption()).into(iconIv);
                }
            } catch (Exception e) {
                LogUtil.exception(e);
            }
        }
        // Selects the whole prefilled name so typing replaces it.
        nameEt.setSelection(0, nameEt.length());
        InputFilter filter = new InputFilter() {
            // Rejects input that is exactly one newline by returning an empty replacement; null
            // keeps the source unchanged.
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (source.toString().contentEquals("\n"))
                    return "";
                return null;
            }
        };
        // Replaces any filters from the layout; the 20 limit matches the name counter.
        nameEt.setFilters(new InputFilter[]{filter, new InputFilter.LengthFilter(20)});
        // Asks for the soft keyboard 100 ms later rather than during onCreate; onPause hides it
        // again.
        nameEt.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(nameEt, 0);
                }
            }
        }, 100);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    @OnClick({R.id.name_clear_iv, R.id.icon_parent_ll})
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.icon_parent_ll) {
            // Item 0 opens the gallery and item 1 the camera; only the camera path records
            // cameraFile.
            new AlertDialog.Builder(this).setItems(new String[]{"相册", "相机"}, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == 0) {
                        CameraUtil.gotoSysPic(SongSheetCreateActivity.this);
                    } else if (which == 1) {
                        cameraFile = CameraUtil.gotoSysCamera(SongSheetCreateActivity.this);
                    }
                }
            }).setTitle("请选择").create().show();
        } else if (i == R.id.name_clear_iv) {
            nameEt.setText("");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every code except 4 goes to CameraUtil with cameraFile; a non-null return becomes the
        // cover candidate, while null keeps the previous one.
        if (requestCode != 4) {
            File scrolFileTmp = CameraUtil.onActivityResult(requestCode, resultCode, data, cameraFile, SongSheetCreateActivity.this);
            if (scrolFileTmp != null) {
                scrolFile = scrolFileTmp;
            }
        } else {
            // 压缩图片
            if (scrolFile != null && scrolFile.exists() && resultCode == RESULT_OK) {
                Luban.with(SongSheetCreateActivity.this).load(scrolFile).ignoreBy(80)
                        .setCompressListener(new OnCompressListener() {
                            @Override
                            public void onStart() {
                                DialogUtils.showLoadingDialog(SongSheetCreateActivity.this);
                            }

                            @Override
                            public void onSuccess(File file) {
                                DialogUtils.hideLoadingDialog();
                                // The compressed file replaces the candidate, so saving uses it.
                                scrolFile = file;
                                if (scrolFile == null || !scrolFile.exists()) {
                                    return;
                                }
                                GlideApp.with(SongSheetCreateActivity.this).load("file://" + scrolFile.getPath()).into(iconIv);
                            }

                            @Override
                            public void onError(Throwable e) {
                                DialogUtils.hideLoadingDialog();
                                // On failure scrolFile still holds the uncompressed file, which is
                                // what a later save will store.
                                ToastUtil.toast(SongSheetCreateActivity.this, "图片压缩失败");
                            }
                        }).launch();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_song_sheet_create, menu);
        if (menu != null) {
            MenuItem menuItem = menu.findItem(R.id.action_finish);
            if (menuItem != null) {
                // Shows 创建 in create mode and 保存 in edit mode.
                menuItem.setTitle(sheetLocalId == -1 ? "创建" : "保存");
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Builds a new row marked for sync, with the session nickname when a user is logged in. Any
     * exception is only logged, and the screen stays open.
     */
    private void createSongSheetToLocal(String name, String desc, String songs) {
        try {
            SongSetSheet sheet = new SongSetSheet();
            sheet.setName(name);
            sheet.setDesc(desc);
            sheet.setSongs(songs);
            sheet.setAsynStatus(1); // 标记为待同步
            KUser session = SessionUtil.getSession(this);
            if (session != null) {
                sheet.setNickname(session.getNickname());
            }
            if (scrolFile != null && scrolFile.exists()) {
                // 临时缓存文件夹
                File tmpCacheFile = new File(FileUtil.getTmpCacheDir(this), UUID.randomUUID().toString() + ".png");
                FileUtils.copyFile(scrolFile, tmpCacheFile);
                if (tmpCacheFile.exists()) {
                    scrolFile.delete();
                } else {
                    tmpCacheFile = scrolFile;
                }
                sheet.setPic(tmpCacheFile.getAbsolutePath());
                sheet.setPicLocal(tmpCacheFile.getAbsolutePath());
            }
            // insertOrReplace returns the row id, which is written back to the sheet and used to
            // open the detail screen.
            long localId = DBManager.get().getSongSetSheetDao().insertOrReplace(sheet);
            sheet.set_id(localId);

            // With no songs passed in, the new sheet's detail screen opens; with songs, the caller
            // gets RESULT_CODE_SUCCESS through startActivityForResult.
            if (TextUtils.isEmpty(needAddSongs)) {
                SongSheetDetialActivity.open(this, localId);
            } else {
                ToastUtil.toast(this, "已添加到歌单：" + name);
                setResult(RESULT_CODE_SUCCESS);
            }
            // Uses the application context because this activity finishes right after.
            SongSheetAsynManager.get().asyn(getApplicationContext());
            finish();
        } catch (Exception e) {
            LogUtil.exception(e);
        }
    }

    /**
     * Rewrites name, description and, if a new cover exists, the picture of the loaded sheet, then
     * marks it for sync. It does nothing when no sheet was loaded, and exceptions are only logged.
     */
    private void updateSongSheetToLocal(String name, String desc, String songs) {
        if (songSetSheet == null) {
            return;
        }
        try {
            songSetSheet.setName(name);
            songSetSheet.setDesc(desc);
            songSetSheet.setSongs(songs);
            songSetSheet.setAsynStatus(1); // 更改同步状态
            if (scrolFile != null && scrolFile.exists()) {
                // The old cover file is deleted only when a new cover is present and the old path
                // points to an existing file.
                if (!TextUtils.isEmpty(songSetSheet.getPic()) && new File(songSetSheet.getPic()).exists()) {
                    new File(songSetSheet.getPic()).delete();
                }
                // 临时缓存文件夹
                File tmpCacheFile = new File(FileUtil.getTmpCacheDir(SongSheetCreateActivity.this), UUID.randomUUID().toString() + ".png");
                FileUtils.copyFile(scrolFile, tmpCacheFile);
                if (tmpCacheFile.exists()) {
                    scrolFile.delete();
                } else {
                    tmpCacheFile = scrolFile;
                }
                songSetSheet.setPic(tmpCacheFile.getAbsolutePath());
                songSetSheet.setPicLocal(tmpCacheFile.getAbsolutePath());
            }
            DBManager.get().getSongSetSheetDao().insertOrReplace(songSetSheet);
            SongSheetAsynManager.get().asyn(getApplicationContext());
            ToastUtil.toast(this, "保存成功");
            finish();
        } catch (Exception e) {
            LogUtil.exception(e);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_finish) {
            // Name and description are trimmed before both the checks and the save.
            String name = nameEt.getText().toString().trim();
            String desc = descContentEt.getText().toString().trim();
            if (sheetLocalId == -1) {
                if (TextUtils.isEmpty(name)) {
                    nameEt.setError("歌单名称不能为空");
                    return true;
                }
                // Exact, case-sensitive match against the names loaded in onCreate.
                if (songSetSheetNames != null && songSetSheetNames.contains(name)) {
                    nameEt.setError("存在重名歌单");
                    return true;
                }
                createSongSheetToLocal(name, desc, TextUtils.isEmpty(needAddSongs) ? "" : needAddSongs);
            } else {
                // 修改
                if (songSetSheet != null) {
                    // Input is compared after trimming, so edits that only add surrounding spaces
                    // count as no change and nothing is written.
                    if (TextUtils.equals(songSetSheet.getName(), name) && TextUtils.equals(songSetSheet.getDesc(), desc) && scrolFile == null) {
                        finish();
                    } else {
                        if (TextUtils.isEmpty(name)) {
                            nameEt.setError("歌单名称不能为空");
                            return true;
                        }
                        // The sheet's own name is in the list, so duplicates are checked only when
                        // the name changed.
                        if (!TextUtils.equals(songSetSheet.getName(), name)) {
                            // 有修改才查重
                            if (songSetSheetNames != null && songSetSheetNames.contains(name)) {
                                nameEt.setError("存在重名歌单");
                                return true;
                            }
                        }
                        updateSongSheetToLocal(name, desc, songSetSheet.getSongs());
                    }
                }
            }
        }
        // Falls through to super even after saving or finishing.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard through the focused view's window token; without a focused view it
        // stays as it is.
        if (imm != null && getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Create mode with no songs; a successful save opens the new sheet's detail screen.
     */
    public static void open(Activity activity) {
        activity.startActivity(new Intent(activity, SongSheetCreateActivity.class));
    }

    /**
     * 编辑歌单封面，标题信息
     * @param activity
     * @param localId
     */
    public static void open(Activity activity, long localId) {
        // The id must match a stored sheet, or the screen closes with a toast.
        Intent intent = new Intent(activity, SongSheetCreateActivity.class);
        intent.putExtra(PARAM_SONGSHEET_ID, localId);
        activity.startActivity(intent);
    }

    /**
     * 列表-创建歌单 添加自动添加歌单成功后回调
     * @param activity
     * @param songs
     * @param requestCode
     */
    public static void open(Activity activity, String songs, int requestCode) {
        // The songs string is stored on the new sheet, and requestCode comes back with
        // RESULT_CODE_SUCCESS only after a successful create.
        Intent intent = new Intent(activity, SongSheetCreateActivity.class);
        intent.putExtra(PARAM_NEED_ADD_SONGS, songs);
        activity.startActivityForResult(intent, requestCode);
    }
}
