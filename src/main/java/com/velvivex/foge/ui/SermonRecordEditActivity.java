/*
 * Lets the user give a recorded sermon a title, a description, a cover image and an album, then
 * either store it in the local database or pass it to SermonUploadManager for upload. onCreate
 * reads a MySermonSheet and two flags, fills in the fields, and, when the sheet already has an
 * album id, fetches the user's albums to show that album's name. The album list, gallery and
 * camera report back through onActivityResult, which sets selectedAlbum and scrolFile. Both the
 * save and upload branches of onClick read those fields, move the recording and any cover into the
 * sermon record directory under one shared UUID name, and then write or hand off the sheet.
 * Leaving the screen goes through a confirmation dialog.
 */
package com.velvivex.foge.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.gun0912.tedpermission.TedPermissionResult;
import com.tedpark.tedpermission.rx1.TedRxPermission;
import com.velvivex.base.bean.KTopicAlbum;
import com.velvivex.base.bean.KUser;
import com.velvivex.base.net.NetClient;
import com.velvivex.base.net.UrlManager;
import com.velvivex.base.net.resp.RespBody;
import com.velvivex.base.storage.db.DBManager;
import com.velvivex.base.storage.db.sheets.MySermonSheet;
import com.velvivex.base.utils.DialogUtils;
import com.velvivex.base.utils.FileUtil;
import com.velvivex.base.utils.LogUtil;
import com.velvivex.base.utils.SessionUtil;
import com.velvivex.base.utils.SystemUtil;
import com.velvivex.base.utils.ToastUtil;
import com.velvivex.foge.R;
import com.velvivex.foge.managers.SermonUploadManager;
import com.velvivex.ksing.utils.CameraUtil;
import com.velvivex.ksing.utils.ToastUtils;

import java.io.File;
import java.util.UUID;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class SermonRecordEditActivity extends BaseActivity {
    /**
     * Extra keys written by open and openFormImport and read back in onCreate, with both flags
     * defaulting to false.
     */
    private static final String PARAM_MY_SERMON = "PARAM_MY_SERMON";
    private static final String PARAM_IS_SAVE = "PARAM_IS_SAVE";
    private static final String PARAM_IS_FROM_IMPORT = "PARAM_IS_FROM_IMPORT";
    /**
     * True when the caller opened an already saved sheet. On upload, the recording then keeps its
     * path and the sheet is not inserted again; onCreate restores the description only in this
     * case.
     */
    private boolean isSaved;
    @BindView(R.id.name_et)
    EditText nameEt;
    @BindView(R.id.desc_et)
    EditText descContentEt;
    /**
     * Cover image chosen from the gallery or camera. After Luban compresses it successfully, it is
     * replaced by the compressed file, and on save or upload it is renamed into the record
     * directory as a .png file.
     */
    private File scrolFile;
    @BindView(R.id.icon_bg_iv)
    ImageView iconBgIv;
    @BindView(R.id.album_name_tv)
    TextView albumNameTv;
    /**
     * Target file returned by CameraUtil.gotoSysCamera, handed back to CameraUtil.onActivityResult
     * in the default result branch.
     */
    private File cameraFile;
    /**
     * Set from the album list result (request 1001) or by queryMySermonAlbums when an album
     * matches the sheet's aid. Upload requires it; local save uses it only when present.
     */
    private KTopicAlbum selectedAlbum;
    private MySermonSheet mySermonSheet;
    /**
     * Stops the upload branch from running twice. Every early return clears it; on success it is
     * cleared only inside the delayed runnable, just before finish.
     */
    private boolean isUploading = false;
    @BindView(R.id.save_local_btn)
    Button saveLocalBtn;
    private boolean isFromImport;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mySermonSheet = (MySermonSheet) getIntentBundleParcelable(savedInstanceState, PARAM_MY_SERMON);
        isSaved = getIntentBundleBoolean(savedInstanceState, PARAM_IS_SAVE, false);
        isFromImport = getIntentBundleBoolean(savedInstanceState, PARAM_IS_FROM_IMPORT, false);

        // Without a sheet the screen shows a toast and stays open with nothing filled in.
        if (mySermonSheet == null) {
            ToastUtils.show(this, "讲经信息错误");
            return;
        }

        // Imported recordings can be uploaded but not saved locally.
        saveLocalBtn.setEnabled(!isFromImport);

        // Only a sheet that already names an album triggers the query that resolves the album's
        // name and sets selectedAlbum.
        if (!TextUtils.isEmpty(mySermonSheet.getAid())) {
            queryMySermonAlbums();
        }
        if (!TextUtils.isEmpty(mySermonSheet.getIconPath())) {
            iconBgIv.setImageBitmap(BitmapFactory.decodeFile(mySermonSheet.getIconPath()));
        }
        // Removes input that consists of exactly one newline, so pressing Enter cannot break the
        // title. Pasted text that contains a newline along with other characters passes through
        // unchanged.
        InputFilter enterFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, android.text.Spanned dest, int dstart, int dend) {
                if (source.toString().contentEquals("\n")) {
                    return "";
                }
                return null;
            }
        };
        // Filters run in array order: first the newline filter, then MaxLengthFilter, which caps
        // the title at 20 UTF-16 chars.
        nameEt.setFilters(new InputFilter[]{enterFilter, new MaxLengthFilter(20, this)});
        //内容也换行
        nameEt.setHorizontallyScrolling(false);
        // Posts the keyboard request for the title field to run 100 ms later on the UI thread.
        nameEt.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(nameEt, 0);
                }
            }
        }, 100);
        if (!TextUtils.isEmpty(mySermonSheet.getTitle())) {
            nameEt.setText(mySermonSheet.getTitle());
        }
        // The title is restored whenever it is present, but the description only for sheets opened
        // as saved.
        if (isSaved && !TextUtils.isEmpty(mySermonSheet.getDesc())) {
            descContentEt.setText(mySermonSheet.getDesc());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public int getContentView() {
        return R.layout.activity_sermon_record_edit;
    }

    /**
     * A single handler serves all four views; SermonRecordEditActivity_ViewBinding routes their
     * clicks here.
     */
    @OnClick({R.id.album_parent_ll, R.id.icon_btn_iv, R.id.upload_btn, R.id.save_local_btn})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.album_parent_ll:
                TopicAlbumListActivity.open(this);
                break;
            case R.id.icon_btn_iv:
                new AlertDialog.Builder(this)
                        .setItems(new String[]{"相册", "相机"}, (dialog, which) -> {
                            switch (which) {
                                case 0: {
                                    CameraUtil.gotoSysPic(SermonRecordEditActivity.this);
                                    break;
                                }
                                case 1: {
                                    selectCameraPic();
                                    break;
                                }
                            }
                        })
                        .setTitle("请选择")
                        .create()
                        .show();
                break;
            case R.id.save_local_btn: {
                String name = nameEt.getText().toString().trim();
                String descStr = descContentEt.getText().toString().trim();
                if (TextUtils.isEmpty(name.trim())) {
                    nameEt.setError("请输入标题");
                    return;
                }

                //将录音文件重命名，保存icon文件
                if (mySermonSheet == null) {
                    return;
                }

                // A missing recording ends the local save silently, with nothing written.
                if (!new File(mySermonSheet.getMediaPath()).exists()) {
                    return;
                }

                File recordFile = new File(mySermonSheet.getMediaPath());
                // One UUID names both files, so the recording and its cover sit side by side, e.g.
                // x.mp4 and x.png in getSermonRecordDir.
                String fileName = UUID.randomUUID().toString();
                File targetFile = new File(FileUtil.getSermonRecordDir(this), fileName + ".mp4");
                recordFile.renameTo(targetFile);

                // The album id and name are overwritten only when an album was picked or resolved;
                // otherwise the sheet keeps its previous values.
                if (selectedAlbum != null) {
                  mySermonSheet.setAid(selectedAlbum.getAid());
                }
                mySermonSheet.setTitle(name);
                mySermonSheet.setDesc(descStr);
                // The creation time is stamped here on local save; the upload branch does not set
                // it.
                mySermonSheet.setCreateAt(System.currentTimeMillis());
                if (selectedAlbum != null) {
                    mySermonSheet.setAlbumName(selectedAlbum.getName());
                }

                if (scrolFile != null) {
                    File iconFile = new File(FileUtil.getSermonRecordDir(this), fileName + ".png");
                    scrolFile.renameTo(iconFile);
                    mySermonSheet.setIconPath(iconFile.getAbsolutePath());
                }
                mySermonSheet.setMediaPath(targetFile.getAbsolutePath());

                // Writes the sheet with insertOrReplace, so a row with the same key is overwritten
                // rather than duplicated.
                DBManager.get().getMySermonSheetDao().insertOrReplace(mySermonSheet);

                ToastUtil.toast(SermonRecordEditActivity.this, "保存成功");
                MyRecordActivity.open(this, MyRecordActivity.class);
                finish();
                break;
            }
            case R.id.upload_btn:
                if (isUploading) {
                    return;
                }
                isUploading = true;
                if (!SystemUtil.isNetworkReachable(this, false)) {
                    isUploading = false;
                    return;
                }
                KUser kUser = SessionUtil.getSession(this);
                if (kUser == null) {
                    ToastUtil.toast(this, "用户未登录");
                    isUploading = false;
                    return;
                }

                String name = nameEt.getText().toString().trim();
                String descStr = descContentEt.getText().toString().trim();
                if (TextUtils.isEmpty(name.trim())) {
                    nameEt.setError("请输入标题");
                    isUploading = false;
                    return;
                }

                // Unlike local save, upload refuses to continue without an album that has a
                // non-empty aid.
                if (selectedAlbum == null || TextUtils.isEmpty(selectedAlbum.getAid())) {
                    ToastUtil.toast(this, "请选择专辑");
                    isUploading = false;
                    return;
                }

                //将录音文件重命名，保存icon文件
                if (mySermonSheet == null || TextUtils.isEmpty(mySermonSheet.getMediaPath()) || !new File(mySermonSheet.getMediaPath()).exists()) {
                    ToastUtil.toast(this, "录音文件错误");
                    isUploading = false;
                    return;
                }

                String fileName = UUID.randomUUID().toString();
                // A sheet opened as saved keeps its current media path. Otherwise the recording is
                // moved to a UUID-named .mp4 file, as in local save.
                if (!isSaved) {
                    File recordFile = new File(mySermonSheet.getMediaPath());

                    File targetFile = new File(FileUtil.getSermonRecordDir(this), fileName + ".mp4");
                    recordFile.renameTo(targetFile);
                    mySermonSheet.setMediaPath(targetFile.getAbsolutePath());
                }

                mySermonSheet.setAid(selectedAlbum.getAid());
                mySermonSheet.setTitle(name);
                mySermonSheet.setDesc(descStr);
                if (selectedAlbum != null) {
                    mySermonSheet.setAlbumName(selectedAlbum.getName());
                }

                // When isSaved is true, fileName is a fresh UUID used only by the cover; when it
                // is false, the cover shares its name with the moved recording.
                if (scrolFile != null) {
                    File iconFile = new File(FileUtil.getSermonRecordDir(this), fileName + ".png");
                    scrolFile.renameTo(iconFile);
                    mySermonSheet.setIconPath(iconFile.getAbsolutePath());
                }
                // For saved sheets the edited title, description and album reach only the
                // in-memory sheet given to the upload manager, not the database.
                if (!isSaved) {
                    //保存记录
                    DBManager.get().getMySermonSheetDao().insertOrReplace(mySermonSheet);
                }

                // This loading dialog has no timeout; it is hidden only in the callback passed to
                // addTaskAndCheckCodec.
                DialogUtils.showLoadingDialogForever(this, "文件优化中，请稍后...");
                //开启上传任务
                SermonUploadManager.getInstance().addTaskAndCheckCodec(mySermonSheet, kUser, (sermon, isFastStart) -> {
                    DialogUtils.hideLoadingDialog();
                    ToastUtil.toast(SermonRecordEditActivity.this, "上传任务添加成功");
                    // After a one-second delay, the screen opens the sermon feed through
                    // MainActivity, clears the guard and finishes.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //显示讲经微博
                            MainActivity.clearAndOpenSermonWeiBo(SermonRecordEditActivity.this);
                            isUploading = false;
                            finish();
                        }
                    }, 1000);
                });
                break;
        }
    }

    /**
     * Requests the camera and external-storage write permissions. If they are granted, it launches
     * the system camera and keeps the target file in cameraFile for the default result branch; if
     * not, it shows a toast.
     */
    public void selectCameraPic() {
        TedRxPermission.with(this)
                .setDeniedMessage("无访问相机或SD卡权限，请在【设置】中开启")
                .setGotoSettingButtonText("设置")
                .setDeniedCloseButtonText("关闭")
                .setPermissions("android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE")
                .request()
                .subscribe(new Action1<TedPermissionResult>() {
                    @Override
                    public void call(TedPermissionResult tedPermissionResult) {
                        if (tedPermissionResult.isGranted()) {
                            cameraFile = CameraUtil.gotoSysCamera(SermonRecordEditActivity.this);
                        } else {
                            ToastUtil.toast(SermonRecordEditActivity.this, "权限获取失败");
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are routed by request code: 1001 for the album, 4 for compression, and any other
        // code to CameraUtil.
        switch (requestCode) {
            case 1001: {
                if (data != null) {
                    // Only the presence of the extra is checked, not resultCode, so any result
                    // that carries an album selects it.
                    if (data.getParcelableExtra("RESULT_TOPIC_ALBUM") != null) {
                        selectedAlbum = data.getParcelableExtra("RESULT_TOPIC_ALBUM");
                        albumNameTv.setText(selectedAlbum.getName());
                        albumNameTv.setTextColor(ContextCompat.getColor(this, R.color.main_text_color));
                    }
                }
                return;
            }
            case 4: {
                // Compression runs only when a cover file already exists and the result is
                // RESULT_OK; Luban's ignoreBy(80) leaves files under 80 KB unchanged.
                if (scrolFile != null && scrolFile.exists()) {
                    //压缩图片
                    if (resultCode == Activity.RESULT_OK) {
                        Luban.with(this)
                                .load(scrolFile)
                                .ignoreBy(80)
                                .setCompressListener(new OnCompressListener() {
                                    @Override
                                    public void onStart() {
                                        DialogUtils.showLoadingDialog(SermonRecordEditActivity.this);
                                    }

                                    @Override
                                    public void onSuccess(File file) {
                                        DialogUtils.hideLoadingDialog();
                                        // A successful compression swaps scrolFile for the
                                        // compressed file and previews it. On error scrolFile
                                        // still points at the uncompressed file.
                                        scrolFile = file;
                                        if (scrolFile != null && scrolFile.exists()) {
                                            iconBgIv.setImageBitmap(BitmapFactory.decodeFile(scrolFile.getPath()));
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        DialogUtils.hideLoadingDialog();
                                        ToastUtil.toast(SermonRecordEditActivity.this, "图片压缩失败");
                                    }
                                }).launch();
                    }
                }
                return;
            }
            default: {
                // A non-null file from CameraUtil becomes the new cover; null leaves the previous
                // cover in place.
                File file = CameraUtil.onActivityResult(requestCode, resultCode, data, cameraFile, this);
                if (file != null) {
                    scrolFile = file;
                }
                return;
            }
        }
    }

    /**
     * Fetches the current user's albums. A missing session or uid shows a toast and closes the
     * screen, while an empty endpoint URL only shows a toast and sends no request.
     */
    private void queryMySermonAlbums() {
        KUser session = SessionUtil.getSession(this);
        if (session == null || TextUtils.isEmpty(session.getUid())) {
            ToastUtil.toast(this, "用户未登录");
            finish();
            return;
        }
        String url = UrlManager.get().getUrlByKey("postor_get_album");
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(getActivity(), "接口地址错误");
            return;
        }
        // A session without a signature sends an empty sig rather than null.
        String sig = "";
        if (!TextUtils.isEmpty(session.getSig())) {
            sig = session.getSig();
        }

        // The request runs on a new thread and its results arrive on the main thread. The
        // subscription is kept in mSubscriptions.
        Subscription subscribe = NetClient.getApi().queryUserTopicAlbum(url, session.getUid(), sig)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.QueryUserTopicAlbum>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (getActivity() == null) {
                            return;
                        }
                        if (e != null) {
                            ToastUtil.toast(getActivity(), "网络访问错误");
                            LogUtil.exception(e);
                        }
                    }

                    @Override
                    public void onNext(RespBody.QueryUserTopicAlbum respData) {
                        if (getActivity() == null) {
                            return;
                        }
                        if (respData == null || !respData.isSuccess(SermonRecordEditActivity.this)) {
                            return;
                        }
                        if (respData.getResult() == null) {
                            return;
                        }

                        if (respData.getResult() == null) {
                            return;
                        }

                        // Matching needs the sheet's own aid, so without it the result is ignored.
                        if (mySermonSheet == null || TextUtils.isEmpty(mySermonSheet.getAid())) {
                            return;
                        }

                        // If no album's aid matches, selectedAlbum and the label stay as they
                        // were, and upload will still ask for an album.
                        for (KTopicAlbum album : respData.getResult()) {
                            // The first album whose aid matches wins. It becomes selectedAlbum,
                            // and its name also goes to the label.
                            if (album.getAid().equals(mySermonSheet.getAid())) {
                                selectedAlbum = album;
                                selectedAlbum.setAid(mySermonSheet.getAid());
                                if (!TextUtils.isEmpty(album.getName())) {
                                    albumNameTv.setText(album.getName());
                                    albumNameTv.setTextColor(ContextCompat.getColor(SermonRecordEditActivity.this, R.color.main_text_color));
                                }
                                return;
                            }
                        }
                    }
                });
        mSubscriptions.add(subscribe);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard from whichever view has focus when the screen pauses.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                quit();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            quit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Asks before leaving. Confirming finishes the screen without saving anything, and cancelling
     * just closes the dialog.
     */
    private void quit() {
        new AlertDialog.Builder(this)
                .setTitle("确认退出当前页面？")
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .create()
                .show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Caps length in UTF-16 chars, not code points, trimming input that would overflow and never
     * splitting a surrogate pair at the cut.
     */
    class MaxLengthFilter implements InputFilter {
        private final int mMax;
        private Context context;

        public MaxLengthFilter(int max, Context context) {
            mMax = max;
            this.context = context;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, android.text.Spanned dest, int dstart, int dend) {
            // 需要判断字符是否是UTF-16字符中的高代理字符
            // 计算还可输入的字符数：最大长度减去不含被替换区域的目标字符长度
            int tempLength = mMax - (dest.length() - (dend - dstart));
            // 当tempLength无效，即小于等于0时，返回空字符串
            if (tempLength <= 0) {
                ToastUtil.toast(context, "长度最大为" + mMax + "字符");
                return "";
            } else if (tempLength >= end - start) {// 剩余长度足够容纳输入的字符，不做修改
                // Returning null accepts the source unchanged.
                return null;
            } else {// 剩余长度不足，截取能容纳的部分
                // Example: dest holds 18 chars with nothing selected and "abcd" is pasted (start
                // 0, end 4), so tempLength is 2 and "ab" is kept. If index 1 is a high surrogate
                // the cut moves back to 1 and only "a" is kept. Trimming shows no toast; only a
                // full field does.
                int resultEndLength = tempLength + start;  // 重新计算可选定的字符结尾位置
                char endChar = source.charAt(resultEndLength - 1);
                // 如果最后一个字符是UTF-16高代理字符，则舍弃该字符
                if (Character.isHighSurrogate(endChar) && --resultEndLength == start) { // 截止位置前移后与起始位置相等
                    return "";  // 只能返回一个空字符串
                } else {
                    return source.subSequence(start, resultEndLength);  // 从起始位置start开始择取字符串
                }
            }
        }

        public int getMax() {
            return mMax;
        }
    }

    /**
     * Opens the editor without the import flag, so local save stays enabled.
     */
    public static void open(Activity activity, MySermonSheet sermonSheet, boolean isSaved) {
        Intent intent = new Intent(activity, SermonRecordEditActivity.class);
        intent.putExtra(PARAM_MY_SERMON, sermonSheet);
        intent.putExtra(PARAM_IS_SAVE, isSaved);
        activity.startActivity(intent);
    }

    /**
     * Same as open but sets the import flag, which disables the local save button.
     */
    public static void openFormImport(Activity activity, MySermonSheet sermonSheet, boolean isSaved) {
        Intent intent = new Intent(activity, SermonRecordEditActivity.class);
        intent.putExtra(PARAM_MY_SERMON, sermonSheet);
        intent.putExtra(PARAM_IS_SAVE, isSaved);
        intent.putExtra(PARAM_IS_FROM_IMPORT, true);
        activity.startActivity(intent);
    }


}
