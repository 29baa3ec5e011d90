/*
 * Shows the lyric of one work in a single-line lyric view and keeps that view wired to the shared
 * lyric singletons. Each time the fragment starts, it clears the view's error text, sets the view
 * to the work's cut start and end times and attaches the seek callback. It then either reuses
 * lyric text it has already decoded, or downloads the lyric file, decodes it and caches the text.
 * Either way the text goes into LyricManager, and the view is registered as a render with
 * LyricController. resetData switches to another work, and onDestroy unregisters the view.
 */
package com.velvivex.ksing.player;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.velvivex.base.bean.KTopic;
import com.velvivex.base.manager.LyricDownloadManager;
import com.velvivex.base.pubkeys.ACDec;
import com.velvivex.base.utils.ParseUtils;
import com.velvivex.base.utils.ToastUtil;
import com.velvivex.ksing.R;
import com.velvivex.ksing.lyric.LyricController;
import com.velvivex.ksing.lyric.LyricManager;
import com.velvivex.ksing.utils.FileUtils;
import com.velvivex.ksing.view.OneLineLyricView;

import java.io.File;

/**
 * 播放歌词
 */
public final class PlayerLyricFragment extends Fragment {

    private static final String TAG = "PlayerLyricFragment";
    private static final String KEY_CONTENT = "TestFragment:Content";

    /**
     * Work whose lyric is shown; only this field is written to the saved state, while the seek
     * callback and click listener exist only when set through newInstance.
     */
    private KTopic weibo = null;
    private OneLineLyricView lyricView;
    private View.OnClickListener userPhotoAreaOnClickListener;
    /**
     * Decoded lyric text for the current work; null means not loaded yet, and resetData sets it
     * back to null so the next initData downloads again.
     */
    private String lyricContent = null;
    private OneLineLyricView.SeekToCallback mSeekToCallback;
    protected int error_num = 0;
    
    /**
     * Fields are assigned directly rather than through fragment arguments.
     */
    public static PlayerLyricFragment newInstance(KTopic _weibo, OneLineLyricView.SeekToCallback seekToCallback, View.OnClickListener listener) {
    	PlayerLyricFragment fragment = new PlayerLyricFragment();
    	fragment.weibo = _weibo;
    	fragment.mSeekToCallback = seekToCallback;
    	fragment.userPhotoAreaOnClickListener = listener;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if ((savedInstanceState != null)
                && savedInstanceState.containsKey(KEY_CONTENT)) {
        	weibo = savedInstanceState.getParcelable(KEY_CONTENT);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(KEY_CONTENT, weibo);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ViewGroup v = (ViewGroup) inflater.inflate(R.layout.player_lyric_viewpager, null);
        
        // Drawable alpha runs from 0 to 255, so 50 leaves the background roughly a fifth opaque.
        v.getBackground().setAlpha(50);
        
        lyricView = (OneLineLyricView) v.findViewById(R.id.playmusic_lyricsview_lyric);
        if(userPhotoAreaOnClickListener != null){
        	v.findViewById(R.id.lyrics_pageview).setOnClickListener(userPhotoAreaOnClickListener);
        }
        

        return v;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Running initData on every start rebinds the view each time the fragment becomes visible;
        // once text is cached, no download is repeated.
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The controller is a shared singleton, so the view has to be unregistered here or it
        // keeps receiving renders. Dropping it also keeps a download that lands later from
        // registering it again.
        LyricController.getInstance().removeRender(lyricView);
        lyricView = null;
    }

    private void initData() {

        // The view is null before onCreateView and after onDestroy, so resetData called then only
        // swaps the work and clears the cache.
        if (null == lyricView) return;
        
        lyricView.setError("");
    	// The cut start and end times are parsed to longs and passed to the view, bounding the
    	// lyric part it shows.
    	lyricView.resetLyci(ParseUtils.parseLong(weibo.getCut_start_time()), ParseUtils.parseLong(weibo.getCut_end_time()));
        // The seek callback is attached on both paths, so a recreated view rebound to a cached
        // lyric can seek too.
        lyricView.setSeekToCallback(mSeekToCallback);

        if (null != lyricContent) {
            LyricManager.getInstance().setCurrentLyric(lyricContent, null);
            bindLyricRender();
        } else {
            getLyricByApi(weibo.lyrc_url);
        }
    }
    
    /**
     * 切换作品并重新加载歌词
     */
    public void resetData(KTopic _weibo) {
    	weibo = _weibo;
    	lyricContent = null;
    	
    	initData();
    }

    private void bindLyricRender() {
        if (null == lyricView) return;
        // The controller is handed the current lyric before this view is added, so the view is
        // registered after the lyric it renders has been set.
        LyricController.getInstance().onLyricChangge(LyricManager.getInstance().getCurrentLyric());
        LyricController.getInstance().addRender(lyricView);
        lyricView.postInvalidate();
    }

    private void getLyricByApi(String url) {
        // A null or empty URL starts no download, so the view stays empty with no toast.
        if (!"".equals(url) && null != url) {
            LyricDownloadManager.get().setOnLoadListener(
                    new LyricDownloadManager.OnLoadListener() {
                        @Override
                        public void onLoadSuccess(File file) {
                            byte[] bytesDecoded = FileUtils.getFileBytes(file.getAbsolutePath());
                            // The downloaded file is decoded into text and cached, so later
                            // onStart calls take the cached branch.
                            lyricContent = ACDec.decodeLyric(bytesDecoded);
                            LyricManager.getInstance().setCurrentLyric(lyricContent, null);
                            bindLyricRender();
                        }

                        @Override
                        public void onLoadFail(String msg) {
                            ToastUtil.toast(getActivity(), "歌词加载失败");
                        }
                    });

            LyricDownloadManager.get().loadLyricFromUrl(url);
        }
    }


    /**
     * postInvalidate lets the redraw be requested from a non-UI thread.
     */
    private void setError(String error) {
    	if (lyricView != null) {
    		lyricView.setError(error);
    		lyricView.postInvalidate();
    	}
    }

}
