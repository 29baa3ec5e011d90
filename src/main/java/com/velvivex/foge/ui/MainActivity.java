package com.velvivex.foge.ui;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.gun0912.tedpermission.TedPermissionResult;
import com.tedpark.tedpermission.rx1.TedRxPermission;
import com.velvivex.base.bean.KUser;
import com.velvivex.base.net.NetClient;
import com.velvivex.base.net.UrlManager;
import com.velvivex.base.net.download.DownloadProgressListener;
import com.velvivex.base.net.resp.RespBody;
import com.velvivex.base.utils.FileUtil;
import com.velvivex.base.utils.LogUtil;
import com.velvivex.base.utils.MD5Util;
import com.velvivex.base.utils.ParseUtils;
import com.velvivex.base.utils.SPUtils;
import com.velvivex.base.utils.SessionUtil;
import com.velvivex.base.utils.SystemDevice;
import com.velvivex.base.utils.ToastUtil;
import com.velvivex.foge.R;
import com.velvivex.foge.sdk.SDKManager;
import com.velvivex.foge.service.MessageCenterService;
import com.velvivex.foge.ui.fragment.MainAlbumPagerFragment;
import com.velvivex.foge.ui.fragment.MainHymnFragment;
import com.velvivex.foge.ui.fragment.MainMsgFragment;
import com.velvivex.foge.ui.fragment.MainMsgPagerFragment;
import com.velvivex.foge.ui.fragment.MainMyPagerFragment;
import com.velvivex.foge.ui.fragment.MainSermonPagerFragment;
import com.velvivex.foge.ui.fragment.MainSingFragment;
import com.velvivex.foge.ui.fragment.MainSingPagerFragment;
import com.velvivex.foge.ui.fragment.RefreshBaseFragment;
import com.velvivex.foge.utils.PushHelper;

import java.io.File;
import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Response;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 主界面
 */
public class MainActivity extends BaseActivity
        implements MainHymnFragment.OnFragmentInteractionListener, MainSingPagerFragment.OnFragmentInteractionListener
        , MainSermonPagerFragment.OnFragmentInteractionListener, MainMsgFragment.OnFragmentInteractionListener
        , MainSingFragment.OnFragmentInteractionListener {


    @BindView(R.id.nav_hymn_rb)
    RadioButton navHymnRB;

    @BindView(R.id.nav_album_rb)
    RadioButton navAlbumRB;

    @BindView(R.id.nav_sermon_rb)
    RadioButton navSermonRB;

    @BindView(R.id.nav_msg_rb)
    RadioButton navMsgRB;

    @BindView(R.id.nav_my_rb)
    RadioButton navMyRB;

    @BindView(R.id.nav_msg_tag_iv)
    ImageView navMsgTagIv;

    @BindView(R.id.nav_my_tag_iv)
    ImageView navMyTagIv;

    @BindView(R.id.nav_sermon_tag_iv)
    public ImageView navSermonTagIv;

    private FragmentManager fragmentManager;

    private long preClickTime;

    private String preTag = "";

    private static final long DOUBLE_CLICK_EXIT_BREAK = 2000;//双击间隔

    public static final String ACTION_UI_LAYOUT = "ACTION_UI_LAYOUT"; //UI布局改变

    private static final String PARAM_OPEN_WEIBO = "PARAM_OPEN_WEIBO";//进入群侃

    private static final String PARAM_OPEN_SERMON_WEIBO = "PARAM_OPEN_SERMON_WEIBO";//进入讲堂

    private static final String PARAM_OPEN_MESSAGE = "PARAM_OPEN_MESSAGE";//进入留言

    private static final String PARAM_OPEN_USER = "PARAM_OPEN_USER";//进入个人页面

    @Override
    public int getContentView() {
        return R.layout.activity_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        fragmentManager = getSupportFragmentManager();
        boolean isOpenWeiBo = getIntentBundleBoolean(savedInstanceState, PARAM_OPEN_WEIBO, false);
        boolean isOpenMessage = getIntentBundleBoolean(savedInstanceState, PARAM_OPEN_MESSAGE, false);
        boolean isOpenSermonWeiBo = getIntentBundleBoolean(savedInstanceState, PARAM_OPEN_SERMON_WEIBO, false);
        boolean isOpenUserCenter = getIntentBundleBoolean(savedInstanceState, PARAM_OPEN_USER, false);
        if (isOpenWeiBo) {
            changeFragment(MainSingPagerFragment.class.getName());
        } else if (isOpenSermonWeiBo) {
            changeFragment(MainSermonPagerFragment.class.getName());
            changeNavUI(R.id.nav_sermon_rb);
        } else if (isOpenMessage) {
            changeFragment(MainMsgPagerFragment.class.getName());
            changeNavUI(R.id.nav_msg_rb);
        } else if (isOpenUserCenter) {
            changeFragment(MainMyPagerFragment.class.getName());
            changeNavUI(R.id.nav_my_rb);
        } else {
            changeFragment(MainHymnFragment.class.getName());
            changeNavUI(R.id.nav_hymn_rb);
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_COMMON_NOTIFY");
        filter.addAction(ACTION_UI_LAYOUT);
        LocalBroadcastManager.getInstance(this).registerReceiver(notifyBroadcastReceiver, filter);


        startService(new Intent(this, MessageCenterService.class));
        overridePendingTransition(0, 0);
        checkUpdate();
        KUser uInfo = SessionUtil.getSession(this);
        if (uInfo != null) {
            //绑定推送别名
            PushHelper.shareInstance().bindAlias(this, uInfo.getUid());
        }
        TedRxPermission.with(this)
                .setDeniedMessage("您拒绝了SD卡或电话权限，部分功能无法使用，请在【设置】中开启")
                .setGotoSettingButtonText("设置")
                .setDeniedCloseButtonText("关闭")
                .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE)
                .request().subscribe(new Action1<TedPermissionResult>() {
            @Override
            public void call(TedPermissionResult permissionResult) {
                if (!permissionResult.isGranted()) {
                    ToastUtil.toast(MainActivity.this, "权限获取失败");
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
            }
        });
        queryUserInfoFromServer();
        queryUserPrivilege();
    }

    @Override
    @OnClick({R.id.nav_hymn_rb, R.id.nav_album_rb, R.id.nav_sermon_rb, R.id.nav_msg_rb, R.id.nav_my_rb})
    public void onClick(View view) {
        if (isQuickClick())
            return;
        switch (view.getId()) {
            case R.id.nav_hymn_rb:
                LogUtil.d("xxxx--" + SystemDevice.get().MANUFACTURER);
                changeFragment(MainHymnFragment.class.getName());
                changeNavUI(view.getId());
                break;
            case R.id.nav_album_rb:
                changeFragment(MainAlbumPagerFragment.class.getName());
                changeNavUI(view.getId());
                break;
            case R.id.nav_sermon_rb:
                changeFragment(MainSermonPagerFragment.class.getName());
                changeNavUI(view.getId());
                break;
            case R.id.nav_msg_rb:
                changeFragment(MainMsgPagerFragment.class.getName());
                changeNavUI(view.getId());
                break;
            case R.id.nav_my_rb:
                changeFragment(MainMyPagerFragment.class.getName());
                changeNavUI(view.getId());
                break;
            default:
                break;
        }
    }

    private void uncheckAllButton() {
        navHymnRB.setChecked(false);
        navMyRB.setChecked(false);
        navMsgRB.setChecked(false);
        navSermonRB.setChecked(false);
        navAlbumRB.setChecked(false);
    }

    private void changeNavUI(int id) {
        uncheckAllButton();
        switch (id) {
            case R.id.nav_hymn_rb:
                navHymnRB.setChecked(true);
                break;
            case R.id.nav_album_rb:
                navAlbumRB.setChecked(true);
                break;
            case R.id.nav_sermon_rb:
                navSermonRB.setChecked(true);
                break;
            case R.id.nav_msg_rb:
                navMsgRB.setChecked(true);
                break;
            case R.id.nav_my_rb:
                navMyRB.setChecked(true);
                break;
            default:
                break;

        }
    }

    private Fragment changeFragment(String tag) {
        if (preTag.equals(tag)) {
            Fragment prefragment = fragmentManager.findFragmentByTag(tag);
            if (prefragment != null && prefragment instanceof RefreshBaseFragment) {
                ((RefreshBaseFragment) prefragment).onRefresh();
            }
            return prefragment;
        }

        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        Fragment preFragment = fragmentManager.findFragmentByTag(preTag);
        if (fragment == null) {
            if (tag.equals(MainHymnFragment.class.getName())) {
                fragment = MainHymnFragment.newInstance();
            } else if (tag.equals(MainSingPagerFragment.class.getName())) {
                fragment = MainSingPagerFragment.newInstance();
            } else if (tag.equals(MainMsgPagerFragment.class.getName())) {
                fragment = MainMsgPagerFragment.newInstance();
            } else if (tag.equals(MainSermonPagerFragment.class.getName())) {
                fragment = MainSermonPagerFragment.newInstance();
            } else if (tag.equals(MainAlbumPagerFragment.class.getName())) {
                fragment = MainAlbumPagerFragment.newInstance();
            } else {
                KUser uInfo = SessionUtil.getSession(this);
                fragment = MainMyPagerFragment.newInstance(uInfo == null ? null : uInfo.getUid());
            }
            if (preFragment == null) {
                hideOtherTabs(fragment).add(R.id.main_frame, fragment, tag).commit();
                fragment.setUserVisibleHint(true);
            } else {
                preFragment.setUserVisibleHint(false);
                fragmentManager.beginTransaction().add(R.id.main_frame, fragment, tag).hide(preFragment).commit();
                fragment.setUserVisibleHint(true);
            }
        } else {
            if (preFragment == null) {
                hideOtherTabs(fragment).show(fragment).commit();
                fragment.setUserVisibleHint(true);
            } else {
                preFragment.setUserVisibleHint(false);
                fragmentManager.beginTransaction().hide(preFragment).show(fragment).commit();
                fragment.setUserVisibleHint(true);
            }
        }

        preTag = tag;
        return fragment;
    }

    private FragmentTransaction hideOtherTabs(Fragment current) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (Fragment f : fragmentManager.getFragments()) {
            if (f != current && f.getId() == R.id.main_frame) {
                f.setUserVisibleHint(false);
                transaction.hide(f);
            }
        }
        return transaction;
    }


    private BroadcastReceiver notifyBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getAction() == null)
                return;

            switch (intent.getAction()) {
                case "ACTION_COMMON_NOTIFY":
                    int amountFriendTopic = intent.getIntExtra("PARAM_AMOUNT_FRIEND_TOPIC", 0);
                    int amountTopicReply = intent.getIntExtra("PARAM_AMOUNT_REPLY", 0);
                    int amountPostorFriendTopic = intent.getIntExtra("PARAM_AMOUNT_POSTOR_FRIEND_TOPIC", 0);
                    int amountSongReply = intent.getIntExtra("PARAM_AMOUNT_SONG_REPLY", 0);
                    int amountPostorReply = intent.getIntExtra("PARAM_AMOUNT_POSTOR_REPLY", 0);
                    int amountFans = intent.getIntExtra("PARAM_AMOUNT_FANS", 0);

                    if (navMsgTagIv != null) {
                        navMsgTagIv.setVisibility(amountTopicReply > 0 || amountSongReply > 0 || amountPostorReply > 0 ? View.VISIBLE : View.GONE);
                    }

                    if (navMyTagIv != null) {
                        KUser uInfo = SessionUtil.getSession(context);
                        boolean isUpdate = uInfo != null && uInfo.isShowNotify(context);
                        navMyTagIv.setVisibility(amountFans > 0 || isUpdate ? View.VISIBLE : View.GONE); //显示小红点
                    }

                    if (navSermonTagIv != null) {
                        navSermonTagIv.setVisibility(amountPostorFriendTopic > 0 ? View.VISIBLE : View.GONE);
                    }
                    break;
                case ACTION_UI_LAYOUT:
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 更新
     */
    private void checkUpdate() {
        final String url = UrlManager.get().getUrlByKey("common_update");
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(this, "接口地址错误");
            return;
        }
        String lastCheckTime = ParseUtils.parseString(SPUtils.get(this, "LAST_UPDATE_CHECK_TIME", ""));
        Subscription subscription = NetClient.getApi()
                .checkUpdate(url, lastCheckTime)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.CheckUpdate>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(RespBody.CheckUpdate retbody) {
                        if (retbody != null) {
                            final RespBody.CheckUpdate.Result result = retbody.getResult();
                            if (result != null) {
                                SPUtils.put(MainActivity.this, "LAST_UPDATE_CHECK_TIME", result.getCheck_ts());
                                if (result.getUpdate() == 0) {
                                    return;
                                }
                                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this)
                                        .setTitle("版本更新")
                                        .setMessage(result.getChang_log())
                                        .setCancelable(result.getForce() == 0 ? true : false);

                                builder.setNegativeButton(result.getForce() == 0 ? "取消" : "退出", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (result.getForce() != 0) {
                                            finish();
                                        }
                                    }
                                });
                                builder.setPositiveButton("更新", null);

                                final AlertDialog dialog = builder.create();
                                dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                                    @Override
                                    public void onShow(DialogInterface dialogInterface) {
                                        Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                                        if (button != null) {
                                            button.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    downloadAndInstall(result.getApp_url(), result.getMd5sum());
                                                }
                                            });
                                        }
                                    }
                                });
                                dialog.show();
                            }
                        }
                    }
                });
        mSubscriptions.add(subscription);
    }

    /**
     * 下载并安装
     */
    private void downloadAndInstall(String appUrl, final String wantMd5) {
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setTitle("正在更新...");
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setIndeterminate(false);
        dialog.setCancelable(false);
        dialog.show();
        DownloadProgressListener listener = new DownloadProgressListener() {
            @Override
            public void update(final long bytesRead, final long contentLength, boolean done) {
                if (contentLength > 0) {
                    dialog.setProgress((int) ((100 * bytesRead) / contentLength));
                }
            }
        };
        final File downloadFile = new File(FileUtil.getTmpCacheDir(this), "install.apk");
        if (downloadFile.exists()) {
            downloadFile.delete();
        }
        Subscription subscription = NetClient.getDownloadApi(listener).downloadContent(appUrl)
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<Response<ResponseBody>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.toast(MainActivity.this, "下载失败");
                                dialog.dismiss();
                            }
                        });
                    }

                    @Override
                    public void onNext(Response<ResponseBody> buffer) {
                        if (buffer.isSuccessful()) {
                            try {
                                if (FileUtil.saveByteToFile(buffer.body().bytes(), downloadFile.getAbsolutePath())) {
                                    String md5 = MD5Util.fileMD5(downloadFile.getAbsolutePath());
                                    if (!TextUtils.isEmpty(md5) && wantMd5.equalsIgnoreCase(md5)) {
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        intent.setDataAndType(Uri.parse("file://" + downloadFile.getAbsolutePath()), "application/vnd.android.package-archive");
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                        dialog.dismiss();
                                        return;
                                    } else {
                                        ToastUtil.toast(MainActivity.this, "文件验证失败");
                                        dialog.dismiss();
                                        return;
                                    }
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        ToastUtil.toast(MainActivity.this, "下载失败");
                        dialog.dismiss();
                    }
                });
        mSubscriptions.add(subscription);
    }

    /**
     * 查询用户信息
     */
    private void queryUserInfoFromServer() {
        final KUser uInfo = SessionUtil.getSession(this);
        if (uInfo != null && !TextUtils.isEmpty(uInfo.getUid())) {
            final String url = UrlManager.get().getUrlByKey("user_userinfo");
            if (TextUtils.isEmpty(url)) {
                return;
            }
            Subscription subscription = NetClient.getApi()
                    .queryUser(url, uInfo.getUid(), uInfo.getSig())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.newThread())
                    .subscribe(new Subscriber<RespBody.QueryUser>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            if (e != null) {
                                ToastUtil.toast(getActivity(), "网络访问错误");
                                LogUtil.exception(e);
                            }
                        }

                        @Override
                        public void onNext(RespBody.QueryUser retBody) {
                            if (retBody != null && retBody.isSuccess(getActivity()) && retBody.getResult() != null)
                                try {
                                    if (!TextUtils.isEmpty(retBody.getResult().getLast_pastor_auth_ts()) && !retBody.getResult().getLast_pastor_auth_ts().equals(uInfo.getLast_pastor_auth_ts())) {
                                        uInfo.setLast_pastor_auth_ts(retBody.getResult().getLast_pastor_auth_ts());
                                        SessionUtil.save(getActivity(), uInfo);
                                        MessageCenterService.startCommand(MainActivity.this, "ACTION_NOTIFY_REFRESH");
                                    }
                                } catch (Exception e) {
                                }

                        }
                    });
            mSubscriptions.add(subscription);
        }
    }

    /**
     * 查询用户权限
     */
    private void queryUserPrivilege() {
        final KUser uInfo = SessionUtil.getSession(this);
        if (uInfo != null && !TextUtils.isEmpty(uInfo.getUid())) {
            final String url = UrlManager.get().getUrlByKey("user_privilege");
            if (TextUtils.isEmpty(url)) {
                return;
            }
            Subscription subscription = NetClient.getApi()
                    .getPrivilege(url, uInfo.getSig())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.newThread())
                    .subscribe(new Subscriber<RespBody.GetPrivilege>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            if (e != null) {
                                ToastUtil.toast(getActivity(), "网络访问错误");
                                LogUtil.exception(e);
                            }
                        }

                        @Override
                        public void onNext(RespBody.GetPrivilege retBody) {
                            if (retBody != null && !retBody.isError() && retBody.getResult() != null)
                                try {
                                    if (!TextUtils.isEmpty(retBody.getResult().getVip_endtime())) {
                                        uInfo.setVip_endtime(retBody.getResult().getVip_endtime());
                                        uInfo.setVip_days(retBody.getResult().getVip_days());
                                        SessionUtil.save(getActivity(), uInfo);
                                        if (uInfo.getVip_days() <= 3) {
                                            MessageCenterService.startCommand(MainActivity.this, "ACTION_NOTIFY_REFRESH");
                                        }
                                    }
                                } catch (Exception e) {
                                }

                        }
                    });
            mSubscriptions.add(subscription);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        checkAdPrograms();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (preTag.endsWith(MainHymnFragment.class.getName())) {
                long ct = System.currentTimeMillis();
                if (ct - preClickTime > DOUBLE_CLICK_EXIT_BREAK) {
                    preClickTime = ct;
                    ToastUtil.toast(this, "再按一次回到桌面");
                    return true;
                } else {
                    finish();
                }
            } else {
                changeFragment(MainHymnFragment.class.getName());
                changeNavUI(R.id.nav_hymn_rb);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        stopService(new Intent(this, MessageCenterService.class));
        SDKManager.get().onExit(this);
        if (notifyBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(notifyBroadcastReceiver);
        }
        super.onDestroy();
    }

    /**
     * 清除其它Activity，跳转到这
     *
     * @param context
     */
    public static void clearAndOpenWeiBo(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(PARAM_OPEN_WEIBO, true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * 清除其它Activity，跳转到这
     *
     * @param context
     */
    public static void clearAndOpenSermonWeiBo(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(PARAM_OPEN_SERMON_WEIBO, true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * 清除其它Activity，跳转到这
     *
     * @param context
     */
    public static void clearAndOpenMessage(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(PARAM_OPEN_MESSAGE, true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * 清除其它Activity，跳转到这
     *
     * @param context
     */
    public static void clearAndOpenUser(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(PARAM_OPEN_USER, true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }


    private void checkAdPrograms() {
    }
}
