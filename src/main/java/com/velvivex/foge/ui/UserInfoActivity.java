/*
 * Shows a user's profile (avatar, nickname, gender, signature) and lets that user edit each field
 * when they are the one stored in the session. open() starts the activity with a KUser extra.
 * onCreate reads it, and updateUserUI compares it with the session user to set isOwner, which
 * gates every editing path in onClick. Text edits and the gender choice go to
 * updateUserInfoToServer, which saves the server's returned user into the session and redraws the
 * views. Avatar changes go through the camera or album, then onActivityResult, which shows the
 * chosen image and hands its path to updateUserFaceToServer for a multipart upload.
 */
package com.velvivex.foge.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.OnClick;

import com.gun0912.tedpermission.TedPermissionResult;
import com.tedpark.tedpermission.rx1.TedRxPermission;
import com.velvivex.base.bean.KUser;
import com.velvivex.base.net.NetClient;
import com.velvivex.base.net.UrlManager;
import com.velvivex.base.net.resp.BaseResp;
import com.velvivex.base.net.resp.RespBody;
import com.velvivex.base.utils.DialogUtils;
import com.velvivex.base.utils.GlideUtil;
import com.velvivex.base.utils.LogUtil;
import com.velvivex.base.utils.SessionUtil;
import com.velvivex.base.utils.SystemUtil;
import com.velvivex.base.utils.ToastUtil;
import com.velvivex.foge.GlideApp;
import com.velvivex.foge.R;
import com.velvivex.foge.utils.LoginUtil;
import com.velvivex.ksing.utils.CameraUtil;
import com.velvivex.ksing.utils.StringUtil;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class UserInfoActivity extends BaseSwipeBackActivity {

    /**
     * The bound view fields stay package-private because UserInfoActivity_ViewBinding assigns them
     * directly from its own class; making them private would stop that assignment from compiling.
     */
    @BindView(R.id.user_icon_iv)
    ImageView iconIv;
    @BindView(R.id.user_nickname_tv)
    TextView nicknameTv;
    @BindView(R.id.user_sex_tv)
    TextView sexTv;
    @BindView(R.id.user_sign_tv)
    TextView signTv;

    /**
     * Intent extra key shared by open(), which writes it, and onCreate, which reads it back.
     */
    private static final String PARAM_CURRENT_USER = "PARAM_CURRENT_USER";
    /**
     * The profile on screen. Whenever the viewer is the owner, updateUserUI replaces it with the
     * session copy, so edits compare against the latest saved values.
     */
    private KUser currentUser;
    /**
     * Set only by updateUserUI. onClick checks it before every edit, and for the avatar row it
     * decides which menu items appear.
     */
    private boolean isOwner;//是否为本人

    @Override
    public int getContentView() {
        return R.layout.activity_user_info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the user passed by open(). It is null when the screen was opened without one,
        // which updateUserUI treats as the session user's own profile.
        currentUser = (KUser) getIntentBundleParcelable(savedInstanceState, PARAM_CURRENT_USER);
        updateUserUI();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Decides ownership and fills the views. It runs from onCreate and again after each successful
     * save, so the labels then show the user just written to the session.
     */
    private void updateUserUI() {
        KUser user = SessionUtil.getSession(UserInfoActivity.this);
        //是否为自己详情界面
        if (currentUser == null && user == null) {
            // With neither an intent user nor a logged-in session there is nothing to show, so the
            // screen closes.
            finish();
            return;
        }

        // Matching uids make the viewer the owner, and the session copy replaces the intent copy.
        // No intent user also means owner, viewing the session user. No session user means a
        // visitor. If both users exist with different uids, no branch runs and isOwner keeps its
        // earlier value, which is false on the first call.
        if (currentUser != null && user != null && currentUser.getUid().equals(user.getUid())) {
            isOwner = true;
            currentUser = user;
        } else if (currentUser == null) {
            isOwner = true;
            currentUser = user;
        } else if (user == null) {
            isOwner = false;
        }

        if (currentUser != null) {
            nicknameTv.setText(currentUser.getNickname());
            // Gender "1" shows 男 (male); any other value, including the "2" sent by the gender
            // dialog, shows 女.
            sexTv.setText(currentUser.getGender().equals("1") ? "男" : "女");
            signTv.setText(currentUser.getSignature());
            GlideApp.with(getActivity()).load(currentUser.getFace()).apply(GlideUtil.defaultRequestOption()).into(iconIv);
            // The trailing chevron marks the rows as editable only for the owner; passing 0 for
            // every side clears the drawables for visitors.
            if (isOwner) {
                nicknameTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_action_chevron_right, 0);
                sexTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_action_chevron_right, 0);
                signTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_action_chevron_right, 0);
            } else {
                nicknameTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                sexTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                signTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Clicks on the four setting rows arrive here through UserInfoActivity_ViewBinding. Each
     * editing branch returns early for visitors, and also when SystemUtil reports no network, so
     * in those cases no dialog opens.
     */
    @OnClick({R.id.setting_icon_ll, R.id.setting_nickname_ll, R.id.setting_sex_ll, R.id.setting_sign_ll})
    @Override
    public void onClick(View v) {
        AlertDialog dialog;
        switch (v.getId()) {
            case R.id.setting_icon_ll:
                String[] titles = null;
                // Owner menu indexes are 0 album, 1 camera and 2 view full image. Visitors get a
                // single item.
                if (isOwner) {
                    titles = new String[]{"相册", "相机", "查看原图"};
                } else {
                    titles = new String[]{"查看原图"};
                }
                dialog = new AlertDialog.Builder(this)
                        .setItems(titles, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // A visitor's list has one entry, so the index is not consulted
                                // and any pick shows the image.
                                if (!isOwner) {//查看别人图像
                                    if (currentUser != null && !TextUtils.isEmpty(currentUser.getFace())) {
                                        DialogUtils.showImageUrl(UserInfoActivity.this, currentUser.getFace());
                                    }
                                    return;
                                }
                                switch (which) {
                                    case 0:
                                        selectAlbumPic();
                                        break;
                                    case 1:
                                        selectCameraPic();
                                        break;
                                    case 2:
                                        // The full-size view opens only when a face URL exists;
                                        // otherwise the pick does nothing.
                                        if (currentUser != null && !TextUtils.isEmpty(currentUser.getFace())) {
                                            DialogUtils.showImageUrl(UserInfoActivity.this, currentUser.getFace());
                                        }
                                        break;
                                    default:
                                        break;
                                }
                            }
                        })
                        .setTitle("请选择").create();
                dialog.show();
                break;
            case R.id.setting_nickname_ll:
                if (!isOwner) {
                    return;
                }
                if (!SystemUtil.isNetworkReachable(this, false)) {
                    return;
                }
                View dialogView = View.inflate(UserInfoActivity.this, R.layout.dialog_edittext, null);
                // The same dialog_edittext layout serves both the nickname and signature dialogs;
                // only the hint and initial text differ.
                final EditText nickNameEditText = (EditText) dialogView.findViewById(R.id.dialog_et);
                nickNameEditText.setHint("输入昵称...");
                nickNameEditText.setText(currentUser.getNickname());
                // Places the cursor after the current nickname, so typing appends to it.
                nickNameEditText.setSelection(currentUser.getNickname().length());
                // Every edit re-runs checkNickname, so the field shakes and a toast appears as
                // soon as the text becomes invalid, before Save is pressed.
                nickNameEditText.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        checkNickname(nickNameEditText.getText().toString(), nickNameEditText);
                    }
                });

                // Save gets a null listener here and is rewired in onShow, because a listener set
                // through the builder dismisses the dialog on click. The replacement keeps the
                // dialog open when validation fails and while the request runs.
                final AlertDialog nicknameDialog = new AlertDialog.Builder(this)
                        .setView(dialogView)
                        .setTitle("更改昵称")
                        .setPositiveButton("保存", null)//null:留到dialog.setOnShowListener中
                        .setNegativeButton("取消", null)
                        .setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // hideSoftInputFromWindow closes the keyboard opened by
                                // SOFT_INPUT_STATE_VISIBLE set below, and leaves it hidden if it
                                // already is.
                                InputMethodManager imm = (InputMethodManager) UserInfoActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(UserInfoActivity.this.getWindow().getDecorView().getWindowToken(), 0);
                            }
                        })
                        .create();
                nicknameDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialogInterface) {
                        // getButton returns the positive button only after the dialog has been
                        // created, which is why the lookup waits for onShow.
                        Button b = nicknameDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                        if (b != null) {
                            b.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    //点击按钮后会直接关掉dialog，可以捕获到点击按钮事件，在点击按钮事件里做需要的操作后可以不调用dismiss()方法关掉dialog.
                                    String nickname = nickNameEditText.getText().toString();
                                    if (!checkNickname(nickname, nickNameEditText)) {
                                        return;
                                    }

                                    // An unchanged nickname skips the network and just closes the
                                    // dialog. Otherwise the dialog goes to updateUserInfoToServer,
                                    // which dismisses it only on success or on response code 23.
                                    if (!nickname.equals(currentUser.getNickname())) {
                                        updateUserInfoToServer(nickname, null, null, nicknameDialog);
                                    } else {
                                        nicknameDialog.dismiss();
                                    }
                                }
                            });
                        }
                    }
                });
                // Asks for the keyboard to open together with the dialog; the dismiss listener
                // hides it again.
                nicknameDialog.getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                nicknameDialog.show();
                break;
            case R.id.setting_sex_ll:
                if (!isOwner) {
                    return;
                }
                if (!SystemUtil.isNetworkReachable(this, false)) {
                    return;
                }
                dialog = new AlertDialog.Builder(this)
                        .setItems(new String[]{"男", "女"}, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Reads the gender from the session rather than from currentUser
                                // and sends only a changed value. For example, picking 男 while the
                                // session gender is already "1" sends nothing. No dialog is
                                // passed, since this list dialog closes itself on selection.
                                KUser user = SessionUtil.getSession(UserInfoActivity.this);
                                if (user == null) {
                                    return;
                                }
                                switch (which) {
                                    case 0://男
                                        if (!user.getGender().equals("1")) {
                                            updateUserInfoToServer(null, null, "1", null);
                                        }
                                        break;
                                    case 1://女
                                        if (!user.getGender().equals("2")) {
                                            updateUserInfoToServer(null, null, "2", null);
                                        }
                                        break;
                                    default:
                                        break;
                                }
                            }
                        })
                        .setTitle("性别").create();
                dialog.show();
                break;
            case R.id.setting_sign_ll:
                if (!isOwner) {
                    return;
                }
                if (!SystemUtil.isNetworkReachable(this, false)) {
                    return;
                }
                View dialogView2 = View.inflate(UserInfoActivity.this, R.layout.dialog_edittext, null);
                final EditText signEditText = (EditText) dialogView2.findViewById(R.id.dialog_et);
                signEditText.setHint("输入个性签名...");
                signEditText.setText(currentUser.getSignature());
                // Signature checks sit inline in the Save handler rather than in a text watcher,
                // so problems show up only when Save is pressed.
                signEditText.setSelection(currentUser.getSignature().length());
                final AlertDialog signDialog = new AlertDialog.Builder(this)
                        .setView(dialogView2)
                        .setTitle("个性签名")
                        .setPositiveButton("保存", null)//null:留到dialog.setOnShowListener中
                        .setNegativeButton("取消", null)
                        .setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // Uses the activity window's token, which works whether or not the
                                // keyboard is still showing.
                                InputMethodManager imm = (InputMethodManager) UserInfoActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(UserInfoActivity.this.getWindow().getDecorView().getWindowToken(), 0);
                            }
                        })
                        .create();
                signDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialogInterface) {
                        Button b = signDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                        if (b != null) {
                            b.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    //点击按钮后会直接关掉dialog，可以捕获到点击按钮事件，在点击按钮事件里做需要的操作后可以不调用dismiss()方法关掉dialog.
                                    String signature = signEditText.getText().toString();
                                    if (TextUtils.isEmpty(signature)) {
                                        ToastUtil.toast(UserInfoActivity.this, "签名不能为空");
                                        return;
                                    }
                                    // Each character counts once, plus once more for each one
                                    // counted by StringUtil.getChineseCount. For example, 80
                                    // characters with 15 counted weigh 95 and are rejected, while
                                    // 80 with 10 counted weigh 90 and pass.
                                    if (signature.length()+ StringUtil.getChineseCount(signature) > 90) {
                                        ToastUtil.toast(UserInfoActivity.this, "签名长度最大为90字符");
                                        return;
                                    }
                                    if (!signature.equals(currentUser.getSignature())) {
                                        updateUserInfoToServer(null, signature, null, signDialog);
                                    } else {
                                        signDialog.dismiss();
                                    }
                                }
                            });
                        }
                    }
                });
                signDialog.getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                signDialog.show();
                break;
            default:
                break;
        }
    }

    /**
     * File the camera app is asked to write to. It is kept across the round trip so that
     * onActivityResult can pass it to CameraUtil.
     */
    private File cameraFile;

    /**
     * Requests camera and storage permission first. Only when they are granted does it launch the
     * camera and store the returned target file; a denial shows a toast instead.
     */
    public void selectCameraPic() {
        TedRxPermission.with(this)
                .setDeniedMessage("无访问相机或SD卡权限，请在【设置】中开启")
                .setGotoSettingButtonText("设置")
                .setDeniedCloseButtonText("关闭")
                .setPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .request()
                .subscribe(new Action1<TedPermissionResult>() {

                    @Override
                    public void call(TedPermissionResult t) {
                        if (t.isGranted()) {
                            cameraFile = CameraUtil.gotoSysCamera(UserInfoActivity.this);
                        } else {
                            ToastUtil.toast(UserInfoActivity.this, "权限获取失败");
                        }
                    }

                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable t) {
                    }
                });
    }

    /**
     * Album picking needs storage permission only. Once it is granted, CameraUtil.gotoSysPic
     * starts the picker, whose result comes back through onActivityResult.
     */
    public void selectAlbumPic() {
        TedRxPermission.with(this)
                .setDeniedMessage("无SD卡权限，请在【设置】中开启")
                .setGotoSettingButtonText("设置")
                .setDeniedCloseButtonText("关闭")
                .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .request()
                .subscribe(new Action1<TedPermissionResult>() {
                    @Override
                    public void call(TedPermissionResult t) {
                        if (t.isGranted()) {
                            CameraUtil.gotoSysPic(UserInfoActivity.this);
                        } else {
                            ToastUtil.toast(UserInfoActivity.this, "权限获取失败");
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable t) {
                    }
                });
    }

    /**
     * Validates in order: empty, StringUtil.checkNickname, then weighted length, and returns true
     * only when all pass. The first two checks shake viewToshake and show a toast; the length
     * check only shows a toast. Example: a 40-character name with 25 characters counted by
     * getChineseCount weighs 65 and fails.
     */
    private boolean checkNickname(String nickname, View viewToshake) {
        Animation shake = AnimationUtils.loadAnimation(UserInfoActivity.this, R.anim.shake);
        if (nickname == null || nickname.length() == 0) {
            viewToshake.startAnimation(shake);
            ToastUtil.toast(UserInfoActivity.this, getResources().getString(R.string.nickname_empty_toast));
            return false;
        }
        if (!StringUtil.checkNickname(nickname)) {
            viewToshake.startAnimation(shake);
            ToastUtil.toast(UserInfoActivity.this, getResources().getString(R.string.confirm_info_error_tip2));
            return false;
        }
        if (nickname.length() + StringUtil.getChineseCount(nickname) > 60) {
            ToastUtil.toast(UserInfoActivity.this, "昵称长度最大为60字符");
            return false;
        }
        return true;
    }

    /**
     * Image file produced by CameraUtil for an earlier result. It is read later, when the result
     * with request code 4 arrives.
     */
    private File scrolFile;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for any request code other than 4 go to CameraUtil together with cameraFile. A
        // non-null returned file replaces scrolFile; a null one leaves the previous file in place.
        if (requestCode != 4) {
            File f = CameraUtil.onActivityResult(requestCode, resultCode, data, cameraFile, UserInfoActivity.this);
            if (f != null) {
                scrolFile = f;
            }
        } else {
            if (scrolFile != null && !TextUtils.isEmpty(scrolFile.getAbsolutePath())) {
                // On RESULT_OK the file is decoded and shown at once as a preview, then uploaded.
                // When decoding yields null the preview is skipped, but the upload still runs.
                if (resultCode == Activity.RESULT_OK) {
                    Bitmap bitmap1 = BitmapFactory.decodeFile(scrolFile.getAbsolutePath());
                    if (bitmap1 != null && !bitmap1.isRecycled()) {
                        iconIv.setImageBitmap(bitmap1);
                    }
                    // Uri.fromFile(...).getPath() turns the file back into a path string for the
                    // upload.
                    updateUserFaceToServer(Uri.fromFile(scrolFile).getPath());
                }
            }
        }
    }

    /**
     * Sends one profile change: callers pass the new value and null for the other two fields. It
     * returns early when the user is not logged in or when no "user_modify" URL is configured.
     * activityDialog may be null. When given, it is dismissed on success or on response code 23
     * and is otherwise left open so the user can retry.
     */
    private void updateUserInfoToServer(String nickname, String sign, String gender, final AlertDialog activityDialog) {
        KUser kUser = SessionUtil.getSession(UserInfoActivity.this);
        if (!LoginUtil.isLogin(UserInfoActivity.this, true)) {
            return;
        }
        String urlModify = UrlManager.get().getUrlByKey("user_modify");
        if(TextUtils.isEmpty(urlModify)){
            ToastUtil.toast(getActivity(), "接口地址错误");
            DialogUtils.hideLoadingDialog();
            return;
        }
        DialogUtils.showLoadingDialog(this);
        // The call runs on a new thread and delivers results on the main thread, which is why
        // onNext updates views directly.
        Subscription subscription = NetClient.getApi().modifyUser(
                urlModify,
                kUser.getSig(),
                nickname,
                sign,
                gender)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.ModifyUser>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e != null)
                            ToastUtil.toast(getActivity(), "修改失败");
                        UserInfoActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DialogUtils.hideLoadingDialog();
                            }
                        });
                    }

                    @Override
                    public void onNext(RespBody.ModifyUser resp) {
                        DialogUtils.hideLoadingDialog();
                        // On a failed response, code 23 closes the dialog and finishes the
                        // activity; other codes just stop here.
                        if (!BaseResp.isSuccess(UserInfoActivity.this, resp)) {
                            if (resp != null) {
                                switch (resp.getCode()) {
                                    case 23:
                                        if (activityDialog != null) {
                                            activityDialog.dismiss();
                                        }
                                        finish();
                                        break;
                                    default:
                                        break;
                                }
                            }
                            return;
                        }

                        // The returned user overwrites the session, but it first takes the
                        // existing session's sig and code-login flag, so those values survive
                        // whatever the response carries. updateUserUI then rereads the session,
                        // which makes currentUser the saved copy.
                        if (resp != null && resp.getResult() != null) {
                            KUser kUser = SessionUtil.getSession(UserInfoActivity.this);
                            KUser loginUser = resp.getResult();
                            loginUser.setSig(kUser.getSig());
                            loginUser.setIs_code_login(kUser.isIs_code_login());
                            SessionUtil.save(UserInfoActivity.this, loginUser);
                            updateUserUI();
                            ToastUtil.toast(getActivity(), "修改成功");
                            if (activityDialog != null) {
                                activityDialog.dismiss();
                            }
                            return;
                        } else {
                            ToastUtil.toast(getActivity(), "修改失败");
                        }
                    }
                });
        // Tracked in the inherited mSubscriptions collection with the screen's other requests.
        mSubscriptions.add(subscription);
    }

    /**
     * Uploads the image at PNG_path as a multipart request: the file goes under form field
     * "img_path" with its own file name, and the session sig goes as a text/plain part.
     * onActivityResult has already shown the new avatar locally.
     */
    private void updateUserFaceToServer(String PNG_path) {
        KUser kUser = SessionUtil.getSession(UserInfoActivity.this);
        if (!LoginUtil.isLogin(UserInfoActivity.this, true)) {
            return;
        }
        final String urlModify = UrlManager.get().getUrlByKey("user_modifyface");
        if(TextUtils.isEmpty(urlModify)){
            ToastUtil.toast(getActivity(), "接口地址错误");
            return;
        }

        File file = new File(PNG_path);
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        // MultipartBody.Part is used to send also the actual file name
        MultipartBody.Part body = MultipartBody.Part.createFormData("img_path", file.getName(), requestFile);
        RequestBody sig = RequestBody.create(MediaType.parse("text/plain"), kUser.getSig());
        // finally, execute the request
        Subscription subscription = NetClient.getApi().modifyFace(
                urlModify,
                sig,
                body)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.ModifyFace>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e != null) {
                            ToastUtil.toast(getActivity(), "头像修改失败");
                            LogUtil.exception(e);
                        }
                        UserInfoActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DialogUtils.hideLoadingDialog();
                            }
                        });
                    }

                    @Override
                    public void onNext(RespBody.ModifyFace resp) {
                        DialogUtils.hideLoadingDialog();
                        // A successful response needs no UI change, so it returns here; a failure
                        // with code 23 finishes the activity.
                        if (resp != null && resp.isSuccess(UserInfoActivity.this)) {
                            return;
                        }
                        if (resp != null) {
                            switch (resp.getCode()) {
                                case 23:
                                    finish();
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                });
        mSubscriptions.add(subscription);
    }

    /**
     * Starts the screen for user. Passing null or the logged-in user opens the editable own
     * profile; another user opens a read-only view.
     */
    public static void open(Context context, KUser user) {
        Intent intent = new Intent(context, UserInfoActivity.class);
        intent.putExtra(PARAM_CURRENT_USER, user);
        context.startActivity(intent);
    }

}
