/*
 * Lists video files found on device storage and lets the user import one as a sermon. Each resume
 * calls loadMySongSheet, which scans storage on a new thread and refills mySongSheets, the list
 * the adapter shows. While scanning, the MultiStateView is set to state 3, then to 0 when items
 * were found or to 2 with a message when none were. An upload tap needs a reachable network and no
 * running compression. It then copies the chosen file into one temp import file on a background
 * thread and rewrites the sheet's title, file type and media path. Finally it opens
 * SermonRecordEditActivity on the main thread, keeping both subscriptions in the base class's
 * mSubscriptions.
 */
package com.velvivex.foge.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.velvivex.base.storage.db.sheets.MySermonSheet;
import com.velvivex.base.utils.DialogUtils;
import com.velvivex.base.utils.FileUtil;
import com.velvivex.base.utils.LogUtil;
import com.velvivex.base.utils.SystemUtil;
import com.velvivex.base.utils.ToastUtil;
import com.velvivex.foge.R;
import com.velvivex.foge.managers.KVideoCompressManager;
import com.velvivex.foge.ui.SermonRecordEditActivity;
import com.velvivex.foge.ui.adapter.MySermonVideoImportRecyclerAdapter;
import com.velvivex.foge.ui.view.MultiStateView;
import com.velvivex.ksing.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class SermonImportVideoFragment extends BaseFragment {
    @BindView(R.id.mult_state_view)
    MultiStateView multiStateView;
    @BindView(R.id.main_rv)
    RecyclerView mainRv;

    /**
     * No arguments are passed; the Bundle is empty and only there so the fragment has arguments
     * set.
     */
    public static SermonImportVideoFragment newInstance() {
        Bundle args = new Bundle();
        SermonImportVideoFragment fragment = new SermonImportVideoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private MySermonVideoImportRecyclerAdapter mySongRecyclerAdapter;

    /**
     * Given to the adapter in onActivityCreated and afterwards only changed in place with clear
     * and addAll, never reassigned, so the adapter keeps seeing the same instance.
     */
    private List<MySermonSheet> mySongSheets = new ArrayList<>();

    @Override
    public int getContentView() {
        return R.layout.fragment_my_song;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Built here rather than in a field initializer because the bound views such as mainRv
        // exist by this point.
        mySongRecyclerAdapter = new MySermonVideoImportRecyclerAdapter(mySongSheets);
        mainRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        mainRv.setAdapter(mySongRecyclerAdapter);

        mySongRecyclerAdapter.setOnClickListener(new MySermonVideoImportRecyclerAdapter.OnClickListener() {
            @Override
            public void onClick(MySermonSheet mySongSheet, View v) {

            }

            @Override
            public void onUpload(final MySermonSheet mySongSheet) {
                // With no reachable network the tap does nothing at all, not even a toast.
                if (SystemUtil.isNetworkReachable(getActivity(), false)) {
                    //正在转码
                    if (KVideoCompressManager.get().isCompressing()) {
                        ToastUtil.toast(getActivity(), "正在转码中，请稍后...");
                        return;
                    }

                    // The sheet must be non-null, have a non-empty media path and point to a file
                    // that exists; any other case only shows a wrong-file-address toast.
                    if (mySongSheet != null && !TextUtils.isEmpty(mySongSheet.getMediaPath()) && new File(mySongSheet.getMediaPath()).exists()) {

                        // This dialog stays up until hideLoadingDialog, which each branch of the
                        // result callback below calls.
                        DialogUtils.showLoadingDialogForever(getActivity(), "正在导入...");
                        Subscription subscription = Observable.create(new Observable.OnSubscribe<String>() {
                            @Override
                            public void call(Subscriber<? super String> subscriber) {
                                try {

                                    // One fixed temp file serves every import, so it is deleted
                                    // first and each import overwrites the file of the previous
                                    // one.
                                    File localSermonFile =FileUtil.getSermonImportTmpFile(getActivity());
                                    if (localSermonFile.exists()) {
                                        localSermonFile.delete();
                                    }

                                    // The copy runs on the background thread chosen by
                                    // subscribeOn, so a large video does not block the UI.
                                    FileUtils.copyFile(new File(mySongSheet.getMediaPath()), localSermonFile);

                                    // Kept in its own try so a failure while building the title
                                    // still lets the import go on with the copied file.
                                    try {
                                        String title = new File(mySongSheet.getMediaPath()).getName();
                                        // The extension is cut at the last dot and the rest is
                                        // capped at 20 characters, e.g.
                                        // my_recording_of_the_sermon.mov becomes
                                        // my_recording_of_the_sermon (26 chars) and then
                                        // my_recording_of_the_.
                                        if (!TextUtils.isEmpty(title) && title.contains(".")) {
                                            title = title.substring(0, title.lastIndexOf("."));
                                        }

                                        if (!TextUtils.isEmpty(title) && title.length() > 20) {
                                            title = title.substring(0, 20);
                                        }

                                        mySongSheet.setTitle(title);
                                        // The type is set to mp4 whatever the source file's
                                        // extension was.
                                        mySongSheet.setFileType("mp4");
                                    } catch (Exception e) {

                                    }

                                    // From here on the sheet points to the temp copy, not the
                                    // original file, so the edit screen works on the copy.
                                    mySongSheet.setMediaPath(localSermonFile.getAbsolutePath());
                                    subscriber.onNext(localSermonFile.getAbsolutePath());
                                } catch (Exception e) {
                                    // Every exception becomes an empty string rather than an error
                                    // signal, and the subscriber reads an empty string as a failed
                                    // import.
                                    subscriber.onNext("");
                                }
                            }
                        }).observeOn(Schedulers.newThread())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribeOn(Schedulers.newThread())
                                .subscribe(new Action1<String>() {
                                    @Override
                                    public void call(String s) {
                                        // The copy can finish after the fragment has left its
                                        // activity; then only the dialog is closed.
                                        if (getActivity() == null) {
                                            DialogUtils.hideLoadingDialog();
                                            return;
                                        }
                                        if (TextUtils.isEmpty(s)) {
                                            ToastUtil.toast(getActivity(), "导入失败");
                                            DialogUtils.hideLoadingDialog();
                                            return;
                                        }
                                        SermonRecordEditActivity.openFormImport(getActivity(), mySongSheet, false);
                                        DialogUtils.hideLoadingDialog();
                                    }
                                });
                        mSubscriptions.add(subscription);
                    } else {
                        ToastUtil.toast(getActivity(), "文件地址错误");
                    }
                }
            }

            @Override
            public void onLongClick(MySermonSheet mySongSheet) {

            }
        });
    }

    /**
     * Reloading on every resume picks up videos added while the user was on another screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadMySongSheet();
    }

    private void loadMySongSheet() {
        multiStateView.setViewState(3);
        try {
            Subscription subscription = Observable.create(new Observable.OnSubscribe<List<MySermonSheet>>() {
                        @Override
                        public void call(Subscriber<? super List<MySermonSheet>> subscriber) {
                            // The scan runs off the main thread; only onNext is emitted, so
                            // onCompleted is never reached.
                            subscriber.onNext(FileUtil.getAllVideoFilesFromSDCard(getActivity()));
                        }
                    }).subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<List<MySermonSheet>>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // The activity is checked first because the scan may end after the
                            // fragment has been detached.
                            if (getActivity() != null) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        multiStateView.setViewState(2);
                                        multiStateView.setStateMessage("未找到视频资源");
                                    }
                                });
                            }
                        }

                        @Override
                        public void onNext(List<MySermonSheet> mySongSheets) {
                            // Only a non-empty result replaces the list; a null or empty one
                            // switches to state 2 and leaves the current items in the list
                            // untouched.
                            if (mySongSheets != null && mySongSheets.size() > 0) {
                                SermonImportVideoFragment.this.mySongSheets.clear();
                                SermonImportVideoFragment.this.mySongSheets.addAll(mySongSheets);
                                mySongRecyclerAdapter.notifyDataSetChanged();
                                multiStateView.setViewState(0);
                            } else {
                                multiStateView.setViewState(2);
                                multiStateView.setStateMessage("未找到视频资源～");
                            }
                        }
                    });
            mSubscriptions.add(subscription);
        } catch (Exception ex) {
            LogUtil.exception(ex);
        }
    }
}
