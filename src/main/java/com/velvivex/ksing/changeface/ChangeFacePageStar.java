/*
 * Fragment for one page of the face picker: it fills a grid with the zips of mFaces.get(page) and
 * reacts to taps according to each zip's type and download status. Selection is exclusive across
 * the whole mFaces list. A tap clears isSelect on every zip of every face, marks one, and reports
 * the choice through OnSwitchStarListener, where null stands for no star face. Download callbacks
 * match items by tokenId, check the file's MD5 and then post to mHandler, which refreshes the grid
 * or rolls a failed item back to status 0. newInstance must set mFaces, page and the star-face
 * values before onCreateView reads them.
 */
package com.velvivex.ksing.changeface;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.velvivex.ksing.R;
import com.velvivex.ksing.bean.ChangeFaceList;
import com.velvivex.ksing.interfaces.DownloadManagerListener;
import com.velvivex.ksing.utils.CommonUtil;
import com.velvivex.ksing.utils.FileUtils;
import com.velvivex.ksing.utils.ULog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ChangeFacePageStar extends Fragment implements
        AdapterView.OnItemClickListener, DownloadManagerListener {
    private static final String TAG = "ChangeFacePageStar";
    private View rootView;
    private GridView gv_star;
    private ChangeFaceAdapter mChangeFaceAdapter;
    private List<ChangeFaceList.Content.Result.Face> mFaces;
    /**
     * Zips whose download is in progress. downLoadChangeFace checks this list by id, while the
     * completion and error paths remove entries by tokenId.
     */
    private List<ChangeFaceList.Content.Result.Face.Zip> mDownLoadingList = new ArrayList<ChangeFaceList.Content.Result.Face.Zip>();
    /**
     * Message codes for mHandler. Of the three, only DOWN_OVER and DOWN_ERROR have a case in
     * handleMessage.
     */
    public static final int DOWN_OVER = 1000;
    public static final int DOWN_START = 1001;
    public static final int DOWN_ERROR = 1002;
    private int page;
    private OnSwitchStarListener listener;
    private int starfacepos;
    /**
     * Adapter updates are routed through this handler so they run on the thread of its looper, not
     * on the thread that made the download callback.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case DOWN_OVER:
                    mChangeFaceAdapter.notifyDataSetChanged();
                    break;
                case DOWN_ERROR:
                    ChangeFaceList.Content.Result.Face.Zip downItem = (ChangeFaceList.Content.Result.Face.Zip) msg.obj;
                    // A failed download is matched by tokenId. The matching grid item is reset to
                    // status 0, so it shows the download icon again and can be retried, and its
                    // entry leaves the in-progress list. The i-- keeps the loop from skipping the
                    // element that slides into the removed slot.
                    for (int i = 0; i < mDownLoadingList.size(); i++) {
                        if (mDownLoadingList.get(i).tokenId == downItem.tokenId) {
                            for (int i2 = 0; i2 < mChangeFaceAdapter.mList.size(); i2++) {
                                if (mChangeFaceAdapter.mList.get(i2).tokenId == downItem.tokenId) {
                                    mChangeFaceAdapter.mList.get(i2).status = 0;

                                }
                            }
                            mDownLoadingList.remove(i);
                            i--;
                        }
                    }
                    mChangeFaceAdapter.notifyDataSetChanged();
                    break;
            }

        }
    };

    /**
     * The values are stored straight on the instance, not in an arguments Bundle.
     */
    public static ChangeFacePageStar newInstance(int page,
                                                 List<ChangeFaceList.Content.Result.Face> mFaces, int withstarface, int starfacepos) {
        ChangeFacePageStar fragment = new ChangeFacePageStar();
        fragment.page = page;
        fragment.mFaces = mFaces;
        // withstarface and starfacepos together decide which cell becomes the fallback selection
        // when a star is tapped off; see onItemClick.
        fragment.withstarface = withstarface;
        fragment.starfacepos = starfacepos;
        return fragment;
    }

    public void setOnSwitchStarListener(OnSwitchStarListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_changeface_page_star,
                container, false);
        initView();
        intData();
        ULog.d(TAG, "onCreateView this: " + this);
        return rootView;
    }

    private void initView() {
        gv_star = (GridView) rootView.findViewById(R.id.gv_star);
        gv_star.setSelector(new ColorDrawable(0));
        mChangeFaceAdapter = new ChangeFaceAdapter(this.getActivity());
        gv_star.setAdapter(mChangeFaceAdapter);
        gv_star.setOnItemClickListener(this);
    }

    private void intData() {
        // A null or empty mFaces leaves the grid empty. Otherwise page must be a valid index into
        // mFaces.
        if (mFaces == null || mFaces.size() < 1) {
            return;
        }
        mChangeFaceAdapter.refreshUI(mFaces.get(page).zips);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        int type = mChangeFaceAdapter.mList.get(position).type;
        switch (type) {
            case ChangeFaceAdapter.STAR:
                // Tapping a star that is already selected turns it off. Every zip on every page is
                // cleared, and then a fallback cell on this page is marked.
                if (mChangeFaceAdapter.mList.get(position).isSelect) {
                    for (int i = 0; i < mFaces.size(); i++) {
                        for (int j = 0; j < mFaces.get(i).zips.size(); j++) {
                            mFaces.get(i).zips.get(j).isSelect = false;
                        }
                    }
                    // On the star-face page, when withstarface is 1, the fallback is index 1;
                    // everywhere else it is index 0. Because withstarface defaults to -1, the
                    // fallback is index 0 unless newInstance passed 1.
                    if (page == starfacepos && withstarface == 1) {
                        mChangeFaceAdapter.mList.get(1).isSelect = true;
                    } else {
                        mChangeFaceAdapter.mList.get(0).isSelect = true;
                    }
                    // null tells the listener that no star face is applied.
                    ChangeFaceProcessing(null);
                    mChangeFaceAdapter.notifyDataSetChanged();
                } else {
                    switch (mChangeFaceAdapter.mList.get(position).status) {
                        case 0:
                            // Status 0 means not yet downloaded. The zip taken from mFaces is the
                            // same object as the one in the adapter, because refreshUI copies
                            // references only.
                            downLoadChangeFace(mFaces.get(page).zips.get(position));
                            break;
                        case 1:
                            // Status 1 means a download is running, so the tap is ignored.
                            break;
                        case 2:
                            // Status 2 means downloaded. The zip becomes the only selected one in
                            // all pages, and it is passed to the listener.
                            for (int i = 0; i < mFaces.size(); i++) {
                                for (int j = 0; j < mFaces.get(i).zips.size(); j++) {
                                    mFaces.get(i).zips.get(j).isSelect = false;
                                }
                            }
                            mChangeFaceAdapter.mList.get(position).isSelect = true;
                            ChangeFaceProcessing(mChangeFaceAdapter.mList.get(position));
                            mChangeFaceAdapter.notifyDataSetChanged();
                            break;
                    }
                }
                break;

            case ChangeFaceAdapter.DEFAULT:
                // A default cell is selected exclusively as well, but the listener receives null
                // in the same way as when a star is turned off.
                for (int i = 0; i < mFaces.size(); i++) {
                    for (int j = 0; j < mFaces.get(i).zips.size(); j++) {
                        mFaces.get(i).zips.get(j).isSelect = false;
                    }
                }
                mChangeFaceAdapter.mList.get(position).isSelect = true;
                ChangeFaceProcessing(null);
                mChangeFaceAdapter.notifyDataSetChanged();
                break;

            case ChangeFaceAdapter.ESPECIAL:
                // The special cell changes no selection. It only asks the listener to show its
                // view.
                if (listener != null) {
                    listener.showView();
                }
                break;
        }

    }

    private void ChangeFaceProcessing(ChangeFaceList.Content.Result.Face.Zip select) {
        if (listener != null) {
            listener.onChange(select);
        }
    }

    private void downLoadChangeFace(final ChangeFaceList.Content.Result.Face.Zip mFile) {

        boolean isDownLoading = false;
        // The method returns early when a zip with the same id is already in mDownLoadingList.
        // Past that check, it does nothing.
        for (int i = 0; i < mDownLoadingList.size(); i++) {
            if (mDownLoadingList.get(i).id == mFile.id) {
                isDownLoading = true;
                break;
            }
        }
        if (isDownLoading) {
            return;
        }


    }

    @Override
    public void onDownloadProcess(long uniq, double process, long speed) {

    }

    @Override
    public void OnDownloadStarted(long uniq) {


    }

    @Override
    public void OnDownloadPaused(long uniq) {

    }

    @Override
    public void OnDownloadCompleted(long uniq) {
        // The completed item is found by tokenId. Its zip is expected at <change-face
        // dir>/Star/<id>.zip, and it moves to status 2 only when the file's MD5 equals the item's
        // md5. On a mismatch the item keeps its current status and stays in the in-progress list.
        for (int i = 0; i < mChangeFaceAdapter.mList.size(); i++) {
            if (mChangeFaceAdapter.mList.get(i).tokenId == uniq) {
                File zipFile = new File(String.format("%s/%s", CommonUtil.getChangeFaceDir(), "Star")
                        , String.format("%s.zip", mChangeFaceAdapter.mList.get(i).id));
                if (mChangeFaceAdapter.mList.get(i).md5.equals(FileUtils.getFileMD5(zipFile))) {
                    mChangeFaceAdapter.mList.get(i).status = 2;
                    for (int j = 0; j < mDownLoadingList.size(); j++) {
                        if (mDownLoadingList.get(j).tokenId == uniq) {
                            mDownLoadingList.remove(j);
                            j--;
                        }
                    }

                }
            }
        }


        // The refresh is posted even when no item matched, so the grid redraws on the handler's
        // thread in every case.
        mHandler.sendEmptyMessage(DOWN_OVER);


    }

    @Override
    public void OnDownloadRebuildStart(long uniq) {

    }

    @Override
    public void OnDownloadRebuildFinished(long uniq) {

    }

    @Override
    public void OnDownloadFinished(long uniq) {

    }

    @Override
    public void connectionLost(long uniq) {

    }

    public interface OnSwitchStarListener {
        public void onChange(ChangeFaceList.Content.Result.Face.Zip select);

        public void showView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending messages are dropped so that the handler does not refresh the adapter after the
        // fragment is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        ULog.d(TAG, "onDestroy this: " + this);
    }

    @Override
    public void onPause() {
        super.onPause();
        ULog.d(TAG, "onPuause this: " + this);
    }

    /**
     * Defaults to -1 until newInstance overwrites it.
     */
    private int withstarface = -1;
}
