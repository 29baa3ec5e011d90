/*
 * Shows web content in a WebView. The content is either a remote URL with device query parameters
 * appended or an HTML string passed in the intent, such as the terms pages read from assets. The
 * static open methods set the extras, and onCreate reads them, calls initView to check the input
 * and configure the WebView, then calls loadData to build the URL and headers and start loading.
 * MyWebViewClient passes link clicks to SchemeUtil first, asks the user what to do about SSL
 * errors, and drives the refresh spinner, the title and the error view. An optional menu item
 * opens a second H5Activity at mRightUrl.
 */
package com.velvivex.foge.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AlertDialog;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velvivex.base.bean.KUser;
import com.velvivex.base.net.UrlManager;
import com.velvivex.base.utils.QueryEnCode;
import com.velvivex.base.utils.SessionUtil;
import com.velvivex.base.utils.StringUtil;
import com.velvivex.base.utils.SystemDevice;
import com.velvivex.base.utils.SystemUtil;
import com.velvivex.base.utils.ToastUtil;
import com.velvivex.foge.R;
import com.velvivex.foge.utils.AssetUtil;
import com.velvivex.foge.utils.SchemeUtil;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class H5Activity extends BaseSwipeBackActivity implements View.OnClickListener {
    /**
     * These extra keys are written by the open methods and read back in onCreate.
     */
    public static final String PARAM_H5_URL = "PARAM_H5_URL";
    public static final String PARAM_NEED_LOGIN = "PARAM_NEED_LOGIN";
    public static final String PARAM_RIGHT_TITLE = "PARAM_RIGHT_TITLE";
    public static final String PARAM_RIGHT_URL = "PARAM_RIGHT_URL";
    public static final String PARAM_IS_RAW_DATA = "PARAM_IS_RAW_DATA";
    public static final String PARAM_HTML_CONTENT = "PARAM_HTML_CONTENT";
    @BindView(R.id.activity_h5_webview)
    WebView h5detailWebV;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    private String mUrl;
    private String mRightTitle;
    private String mRightUrl;
    /**
     * When true and a session exists, loadData sends the session uid as a request header.
     */
    private boolean mNeedLogin = false;
    /**
     * Raw mode loads mParamHtmlContent instead of a URL and skips the network and URL checks and
     * the swipe-refresh reload.
     */
    private boolean mIsRawData = false;
    private String mParamHtmlContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        mUrl = getIntentBundleString(savedInstanceState, PARAM_H5_URL);
        mRightTitle = getIntentBundleString(savedInstanceState, PARAM_RIGHT_TITLE);
        mRightUrl = getIntentBundleString(savedInstanceState, PARAM_RIGHT_URL);
        mNeedLogin = getIntentBundleBoolean(savedInstanceState, PARAM_NEED_LOGIN, false);
        mIsRawData = getIntentBundleBoolean(savedInstanceState, PARAM_IS_RAW_DATA, false);
        mParamHtmlContent = getIntentBundleString(savedInstanceState, PARAM_HTML_CONTENT);

        // initView sets up the key handler, the JavaScript bridge and the settings before loadData
        // starts the first load.
        initView();
        loadData();
    }

    /**
     * A null rightTitle or rightUrl is left out of the intent, and without both of them no right
     * menu item is shown; needLogin is always put.
     */
    public static void open(Context context, String url, String rightTitle, String rightUrl, boolean needLogin) {
        Intent _intent = new Intent(context, H5Activity.class);
        _intent.putExtra(PARAM_H5_URL, url);
        if(rightTitle != null){
            _intent.putExtra(PARAM_RIGHT_TITLE, rightTitle);
        }
        if(rightUrl != null){
            _intent.putExtra(PARAM_RIGHT_URL, rightUrl);
        }
        _intent.putExtra(PARAM_NEED_LOGIN, needLogin);
        context.startActivity(_intent);
    }

    /**
     * Remote page with no right menu item and no login header.
     */
    public static void open(Context context, String url) {
        open(context, url, null, null, false);
    }

    public static void openFeedback(Context context) {
        // The feedback URL comes from UrlManager; if it is empty, initView shows its URL-error
        // toast and closes the screen.
        String url = UrlManager.get().getUrlByKey("feedback_feedback");
        Intent _intent = new Intent(context, H5Activity.class);
        _intent.putExtra(PARAM_H5_URL, url);
        context.startActivity(_intent);
    }

    public static void openPrivacy(Context context) {
        // Reads an asset HTML file into the intent and turns on raw mode, so no network request is
        // made for it.
        String content = AssetUtil.getStringContent(context, "privacyterm.html");
        Intent _intent = new Intent(context, H5Activity.class);
        _intent.putExtra(PARAM_HTML_CONTENT, content);
        _intent.putExtra(PARAM_IS_RAW_DATA, true);
        context.startActivity(_intent);
    }

    public static void openService(Context context) {
        String content = AssetUtil.getStringContent(context, "serviceterm.html");
        Intent _intent = new Intent(context, H5Activity.class);
        _intent.putExtra(PARAM_HTML_CONTENT, content);
        _intent.putExtra(PARAM_IS_RAW_DATA, true);
        context.startActivity(_intent);
    }

    public static void openPrivacyFromUrl(Context context){
        // A right title is passed but the right URL is null, so onCreateOptionsMenu adds no item.
        H5Activity.open(context, "http://api.example/user_privacy.html", "用户隐私政策", null, false);
    }

    public static void openServiceFromUrl(Context context){
        // As in openPrivacyFromUrl, the right URL is null, so no menu item is shown.
        H5Activity.open(context, "http://api.example/user_protocol.html", "用户隐私政策", null, false);
    }

    @Override
    public int getContentView() {
        return R.layout.activity_h5;
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The right item is added only when both its title and its target URL are present.
        if(TextUtils.isEmpty(mRightTitle) || TextUtils.isEmpty(mRightUrl)){
            return super.onCreateOptionsMenu(menu);
        }
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_h5web_right, menu);
        if (menu != null) {
            MenuItem item = menu.findItem(R.id.right_action);
            if (item != null) {
                item.setTitle(mRightTitle);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The Up button first goes back in the WebView history and reaches the superclass only
            // when there is no history.
            case android.R.id.home:
                if(h5detailWebV != null && h5detailWebV.canGoBack()){
                    h5detailWebV.goBack();
                    return true;
                }
                break;

            case R.id.right_action:
                // The right item opens a new H5Activity for mRightUrl, without the login header or
                // a menu item of its own.
                open(this, mRightUrl);
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    protected void initView() {
        // Remote mode only: without network the screen closes silently, and with an empty URL it
        // shows a toast and closes.
        if(!mIsRawData){
            if (!SystemUtil.isNetworkReachable(H5Activity.this, false)) {
                finish();
                return;
            }
            if (TextUtils.isEmpty(mUrl)) {
                ToastUtil.toast(this, "网络参数错误!");
                finish();
                return;
            }
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    if(h5detailWebV != null){
                        h5detailWebV.reload();
                    }
                }
            });
        }


        // Back on ACTION_DOWN steps back in the web history and consumes the key; otherwise it
        // returns false, so the activity handles back.
        h5detailWebV.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && h5detailWebV.canGoBack()) {
                        h5detailWebV.goBack();
                        return true;
                    }
                }
                return false;
            }
        });
        // Exposes this activity to page scripts under the name "android".
        h5detailWebV.addJavascriptInterface(this, "android");
        loadWebSetting();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    protected void loadData() {
        // Headers are used only for the remote loadUrl call.
        Map<String, String> addRequestHeads = new HashMap<>();
        if (mNeedLogin) {
            KUser session = SessionUtil.getSession(this);
            if (session != null) {
                // The header value is the session uid passed through
                // QueryEnCode.base64_encode_xor.
                addRequestHeads.put("uid", QueryEnCode.base64_encode_xor(session.getUid(), "YOUR_XOR_KEY"));
            }
        }
        String _url = "";
        // Any exception while building the parameters leaves _url empty, for example
        // URLEncoder.encode throwing on a null device value; the check below then loads mUrl
        // without parameters.
        try {
            Map<String, String> params = new HashMap<>();
            params.put("device_id", URLEncoder.encode(SystemDevice.get().DEVICE_ID));
            params.put("brand", URLEncoder.encode(SystemDevice.get().BRAND));
            params.put("sdk_version", URLEncoder.encode(SystemDevice.get().SDK_VERSION));
            params.put("system_version", URLEncoder.encode(Build.VERSION.RELEASE));
            params.put("product", URLEncoder.encode(SystemDevice.get().PRODUCT));
            params.put("model", URLEncoder.encode(SystemDevice.get().MODEL));
            params.put("hardware", URLEncoder.encode(SystemDevice.get().HARDWARE));
            params.put("system_id", URLEncoder.encode(SystemDevice.get().ID));
            params.put("manufacturer", URLEncoder.encode(SystemDevice.get().MANUFACTURER));
            params.put("version_code", URLEncoder.encode(SystemDevice.get().VERSION_CODE));
            params.put("ver", URLEncoder.encode(SystemDevice.get().VERSION_NAME));
            params.put("market", URLEncoder.encode(SystemDevice.get().CHANNEL));
            params.put("os", "android");
            _url = StringUtil.urlAddParams(mUrl, params);
        } catch (Exception e) {
        }
        if(TextUtils.isEmpty(_url)){
            _url = mUrl;
        }
        h5detailWebV.setWebChromeClient(new WebChromeClient());
        // The cache and history are cleared right before loading, so the first page loaded is the
        // start of the back history.
        h5detailWebV.clearCache(true);
        h5detailWebV.clearHistory();
        if(mIsRawData){
            // Raw HTML is loaded with a null base URL as UTF-8 text/html; the header map is not
            // used in this mode.
            h5detailWebV.loadDataWithBaseURL(null, mParamHtmlContent, "text/html", "utf-8", null);
        }
        else{
            h5detailWebV.loadUrl(_url, addRequestHeads);
        }
        h5detailWebV.setWebViewClient(new MyWebViewClient());
    }

    /**
     * 配置WebSettings
     */
    private void loadWebSetting() {
        WebSettings settings = h5detailWebV.getSettings();
        // 开启JavaScript支持
        settings.setJavaScriptEnabled(true);
        // 设置DOM storage API是否可用。
        settings.setDomStorageEnabled(true);
        // 设置数据库是否可用。
        settings.setDatabaseEnabled(true);
        // 设置数据库存储路径。
        String databasePath = getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        settings.setDatabasePath(databasePath);
        // 启用或禁用应用程序缓存api,默认为false。
        settings.setAppCacheEnabled(true);
        // 设置应用程序缓存路径
        settings.setAppCachePath(getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath());
        // 设置缓存模式
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 设置应用程序缓存容量。
        settings.setAppCacheMaxSize(1024 * 1024 * 8);
        // 设置WebView中的文件访问权限
        settings.setAllowFileAccess(true);
        // layout自适应
        settings.setLoadWithOverviewMode(true);
        // 支持多窗口
        settings.setSupportMultipleWindows(true);
        // setMediaPlaybackRequiresUserGesture exists only from API 17, so it is called only when
        // SDK_INT > 16; older versions are handled in onPageFinished.
        if(Build.VERSION.SDK_INT > 16){
            settings.setMediaPlaybackRequiresUserGesture(false);
        }
    }


    @Override
    protected void onDestroy() {
        // The WebView is taken off its parent before it is stopped, cleared and destroyed; any
        // Throwable is ignored so that super.onDestroy still runs.
        if (h5detailWebV != null) {
            try {
                ViewParent parent = h5detailWebV.getParent();
                if (parent != null) {
                    ((ViewGroup) parent).removeView(h5detailWebV);
                }
                h5detailWebV.stopLoading();
                h5detailWebV.getSettings().setJavaScriptEnabled(false);
                h5detailWebV.clearHistory();
                h5detailWebV.clearView();
                h5detailWebV.removeAllViews();
                h5detailWebV.destroy();
            } catch (Throwable e) {
            }
        }
        super.onDestroy();
    }

    public class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // SchemeUtil gets the first chance at every link, and true means it handled the link
            // and the WebView does not load it.
            if(SchemeUtil.parseScheme(H5Activity.this, url)){
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedSslError(final WebView view, final SslErrorHandler handler, final SslError error) {
            // On a certificate error the user chooses: the positive button calls proceed and the
            // negative button calls cancel.
            AlertDialog.Builder builder = new AlertDialog.Builder(H5Activity.this);
            String message = "当前证书存在问题，是否继续?";
            builder.setMessage(message);
            builder.setPositiveButton("继续", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    handler.proceed();
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    handler.cancel();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Shows the WebView again on every page start, because onReceivedError hides it.
            h5detailWebV.setVisibility(View.VISIBLE);
            if(swipeRefreshLayout != null){
                swipeRefreshLayout.setRefreshing(true);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if(swipeRefreshLayout != null){
                swipeRefreshLayout.setRefreshing(false);
            }
            // This local mUrl holds the page title, not the URL field, and the action bar title is
            // set only when the title is not empty.
            String mUrl = view.getTitle();
            if (!TextUtils.isEmpty(mUrl)) {
                if (getSupportActionBar() != null) {
                    getSupportActionBar().setTitle(mUrl);
                }
            }
            if(Build.VERSION.SDK_INT <= 16){
                // On API 16 and below it calls the page's audioAutoPlay(), wrapped in try/catch so
                // that pages without that function do not raise a script error.
                view.loadUrl("javascript:try{audioAutoPlay();}catch(e){}");
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // A load error stops the spinner, shows a toast and hides the WebView until the next
            // page start.
            super.onReceivedError(view, errorCode, description, failingUrl);
            if(swipeRefreshLayout != null){
                swipeRefreshLayout.setRefreshing(false);
            }
            ToastUtil.toast(H5Activity.this, "加载失败");
            h5detailWebV.setVisibility(View.GONE);
        }
    }
}
