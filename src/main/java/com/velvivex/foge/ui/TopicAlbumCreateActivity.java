package com.velvivex.foge.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;

import com.velvivex.base.bean.KTopicAlbum;
import com.velvivex.base.bean.KUser;
import com.velvivex.base.net.NetClient;
import com.velvivex.base.net.UrlManager;
import com.velvivex.base.net.resp.RespBody;
import com.velvivex.base.utils.DialogUtils;
import com.velvivex.base.utils.LogUtil;
import com.velvivex.base.utils.SessionUtil;
import com.velvivex.base.utils.ToastUtil;
import com.velvivex.foge.R;
import com.velvivex.foge.utils.LoginUtil;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Creates a sermon album (name and description), or, opened with an album, edits it. A saved album
 * comes back as RESULT_OK with PARAM_TOPIC.
 */
public class TopicAlbumCreateActivity extends BaseSwipeBackActivity {

    public static final String PARAM_TOPIC = "PARAM_TOPIC";

    @BindView(R.id.name_et)
    EditText nameEt;
    @BindView(R.id.desc_et)
    EditText descEt;

    /**
     * The album being edited; null when creating one.
     */
    private KTopicAlbum mAlbum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAlbum = getIntent().getParcelableExtra(PARAM_TOPIC);
        if (mAlbum != null) {
            setTitle("编辑专辑");
            nameEt.setText(mAlbum.getName());
            descEt.setText(mAlbum.getDesc());
        }
    }

    public static void open(Activity activity) {
        activity.startActivity(new Intent(activity, TopicAlbumCreateActivity.class));
    }

    public static void openForEdit(Activity activity, KTopicAlbum album, int requestCode) {
        Intent intent = new Intent(activity, TopicAlbumCreateActivity.class);
        intent.putExtra(PARAM_TOPIC, album);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_song_sheet_create, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_finish) {
            saveAlbum();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void saveAlbum() {
        String name = nameEt.getText().toString().trim();
        String desc = descEt.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtil.toast(this, "专辑名称不能为空");
            return;
        }
        if (!LoginUtil.isLogin(this, true)) {
            return;
        }
        KUser session = SessionUtil.getSession(this);
        String url = UrlManager.get().getUrlByKey(mAlbum == null ? "postor_add_album" : "postor_update_album");
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(this, "接口地址错误");
            return;
        }
        Observable<RespBody.SermonSetDetial> request = mAlbum == null
                ? NetClient.getApi().addTopicAlbum(url, session.getSig(), name, desc)
                : NetClient.getApi().updateTopicAlbum(url, session.getSig(), mAlbum.getAid(), name, desc);
        DialogUtils.showLoadingDialog(this);
        Subscription subscription = request
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.SermonSetDetial>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        DialogUtils.hideLoadingDialog();
                        if (e != null) {
                            ToastUtil.toast(getActivity(), "网络访问错误");
                            LogUtil.exception(e);
                        }
                    }

                    @Override
                    public void onNext(RespBody.SermonSetDetial resp) {
                        DialogUtils.hideLoadingDialog();
                        if (resp != null && resp.isSuccess(getActivity()) && resp.getResult() != null) {
                            ToastUtil.toast(getActivity(), mAlbum == null ? "专辑已创建" : "专辑已保存");
                            Intent data = new Intent();
                            data.putExtra(PARAM_TOPIC, resp.getResult());
                            setResult(RESULT_OK, data);
                            finish();
                        }
                    }
                });
        mSubscriptions.add(subscription);
    }

    @Override
    public int getContentView() {
        return R.layout.activity_topic_album_create;
    }

    @Override
    public void onClick(View v) {

    }
}
