/*
 * Lists audio files found on device storage and imports a chosen one into the sermon editor.
 * loadMySongSheet refills mySongSheets, which the adapter shows, each time the fragment resumes.
 * Pressing upload on a row checks the network, any running compression and the file path. Then, on
 * a background thread, it copies the file to the import temp file, derives a title and type from
 * the original name and points the sheet at the copy. Back on the main thread, it opens the editor
 * with that changed sheet or shows a failure toast.
 */
package com.velvivex.foge.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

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
import com.velvivex.foge.ui.adapter.MySermonImportRecyclerAdapter;
import com.velvivex.foge.ui.view.MultiStateView;
import com.velvivex.ksing.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 经文音频文件导入
 */
public class SermonImportAudioFragment extends BaseFragment {

    @BindView(R.id.mult_state_view)
    MultiStateView multiStateView;
    @BindView(R.id.main_rv)
    RecyclerView mainRv;

    private MySermonImportRecyclerAdapter mySongRecyclerAdapter;
    /**
     * The adapter holds this same list; loadMySongSheet replaces its contents in place so the
     * adapter sees the new rows.
     */
    private List<MySermonSheet> mySongSheets = new ArrayList<>();

    public SermonImportAudioFragment() {
        // Required empty public constructor
    }

    public static SermonImportAudioFragment newInstance() {
        Bundle args = new Bundle();
        SermonImportAudioFragment fragment = new SermonImportAudioFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mySongRecyclerAdapter = new MySermonImportRecyclerAdapter(mySongSheets);
        mainRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        mainRv.setAdapter(mySongRecyclerAdapter);
        mySongRecyclerAdapter.setOnClickListener(new MySermonImportRecyclerAdapter.OnClickListener() {
            @Override
            public void onClick(MySermonSheet sheet, View view) {

            }

            @Override
            public void onUpload(final MySermonSheet mySongSheet) {
                if (!SystemUtil.isNetworkReachable(getActivity(), false)) {
                    return;
                }
                // While KVideoCompressManager reports a compression in progress, the import is
                // refused with a toast.
                if (KVideoCompressManager.get().isCompressing()) {
                    ToastUtil.toast(getActivity(), "正在转码中，请稍后...");
                    return;
                }
                // A null sheet, an empty path or a path to a missing file stops here, before any
                // dialog is shown.
                if (mySongSheet == null
                        || TextUtils.isEmpty(mySongSheet.getMediaPath())
                        || !new File(mySongSheet.getMediaPath()).exists()) {
                    ToastUtil.toast(getActivity(), "文件地址错误");
                    return;
                }
                // The result callback hides this dialog on both the success and the failure path.
                DialogUtils.showLoadingDialog(getActivity(), "正在导入...");
                Observable.create(new Observable.OnSubscribe<String>() {
                    @Override
                    public void call(Subscriber<? super String> subscriber) {
                        File sermonImportFile;
                        // Only a failure getting the temp file, deleting it or copying reaches the
                        // outer catch, which emits an empty path instead of calling onError.
                        try {
                            sermonImportFile = FileUtil.getSermonImportTmpFile(getActivity());
                            // An existing file at the temp path is deleted before the copy is
                            // written there.
                            if (sermonImportFile.exists()) {
                                sermonImportFile.delete();
                            }
                            FileUtils.copyFile(new File(mySongSheet.getMediaPath()), sermonImportFile);
                            try {
                                String fileName =
                                        new File(mySongSheet.getMediaPath()).getName();
                                if (!TextUtils.isEmpty(fileName)
                                        && fileName.contains(".")) {
                                    // Example: "part.one.mp3" loses only its last extension and
                                    // becomes "part.one"; a name still longer than 20 characters
                                    // is then cut to its first 20.
                                    fileName = fileName.substring(0,
                                            fileName.lastIndexOf("."));
                                }
                                if (!TextUtils.isEmpty(fileName)
                                        && fileName.length() > 20) {
                                    fileName = fileName.substring(0, 20);
                                }
                                mySongSheet.setTitle(fileName);
                                // Any extension other than mp3, in any letter case, is stored as
                                // mp4; "talk.MP3" gives mp3 and "talk.wav" gives mp4.
                                String audioFileType = "mp4";
                                String newFileName =
                                        new File(mySongSheet.getMediaPath()).getName();
                                if (!TextUtils.isEmpty(newFileName)
                                        && newFileName.contains(".")) {
                                    try {
                                        String fileExpName =
                                                newFileName.substring(
                                                        newFileName.lastIndexOf(".") + 1,
                                                        newFileName.length());
                                        if (fileExpName.equalsIgnoreCase("mp3")) {
                                            audioFileType = "mp3";
                                        }
                                    } catch (Exception e) {
                                        // keep the default file type
                                    }
                                }
                                mySongSheet.setFileType(audioFileType);
                            } catch (Exception e) {
                                // title and type are optional; the import still goes on
                            }
                            // The sheet is changed in place to point at the copy, so the editor
                            // opened later works on the temp file, not on the file the user
                            // picked.
                            mySongSheet.setMediaPath(sermonImportFile.getAbsolutePath());
                            subscriber.onNext(sermonImportFile.getAbsolutePath());
                        } catch (Exception e) {
                            subscriber.onNext("");
                        }
                    }
                }).observeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.newThread())
                        .subscribe(new Action1<String>() {
                            @Override
                            public void call(String audioPath) {
                                DialogUtils.hideLoadingDialog();
                                // If the fragment is detached by the time the copy finishes,
                                // nothing is opened.
                                if (getActivity() == null) {
                                    return;
                                }
                                if (TextUtils.isEmpty(audioPath)) {
                                    ToastUtil.toast(getActivity(), "导入失败");
                                    return;
                                }
                                SermonRecordEditActivity.openFormImport(getActivity(), mySongSheet, false);
                            }
                        });
            }

            @Override
            public void onLongClick(MySermonSheet sheet) {

            }
        });
    }

    @Override
    public int getContentView() {
        return R.layout.fragment_my_song;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Scans storage again on every resume, so files added while the fragment was hidden appear
        // on return.
        loadMySongSheet();
    }

    private void loadMySongSheet() {
        // View state 3 shows while the scan runs, which happens on the main thread during
        // onResume.
        multiStateView.setViewState(3);
        List<MySermonSheet> all = null;
        try {
            all = FileUtil.getAllAudioFilesFromSDCard(getActivity());
        } catch (Exception e) {
            LogUtil.exception(e);
        }
        // With no files found, mySongSheets keeps its earlier contents; the list is replaced only
        // when the scan returns at least one file.
        if (all == null || all.size() == 0) {
            multiStateView.setViewState(2);
            multiStateView.setStateMessage("未找到音频资源～");
        } else {
            mySongSheets.clear();
            mySongSheets.addAll(all);
            mySongRecyclerAdapter.notifyDataSetChanged();
            multiStateView.setViewState(0);
        }
    }
}
