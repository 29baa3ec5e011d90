/*
 * Runs one video compression at a time through the VideoCompress library and relays its start,
 * progress and finish events to registered listeners, together with the sermon sheet being
 * processed. A boolean gate is set in compress and cleared on success or failure; a call made
 * while a job is running returns without any effect. After a successful compression the sheet is
 * handed to SermonUploadManager when a session user exists. On failure the output file is deleted
 * and a toast is shown.
 */
package com.velvivex.foge.managers;

import com.vincent.videocompressor.VideoCompress;
import com.velvivex.base.ContextHolder;
import com.velvivex.base.bean.KUser;
import com.velvivex.base.storage.db.sheets.MySermonSheet;
import com.velvivex.base.utils.SessionUtil;
import com.velvivex.base.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class KVideoCompressManager {

    public interface OnCompressListener {
        void onCompressFinish(boolean success, MySermonSheet sermonSheet);

        void onCompressStart(MySermonSheet sermonSheet);

        void onCompressProcess(float progress, MySermonSheet sermonSheet);
    }

    /**
     * True from compress until the library reports success or failure; those two callbacks are the
     * only places that clear it.
     */
    private boolean isCompressing;

    /**
     * Callback order follows registration order; add and remove keep null and duplicate entries
     * out.
     */
    private List<OnCompressListener> listeners = new ArrayList<>();

    public static KVideoCompressManager get() {
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static KVideoCompressManager instance = new KVideoCompressManager();
    }

    public boolean isCompressing(){
        return isCompressing;
    }

    /**
     * While another job runs the request is dropped and no listener hears of it. Events iterate
     * the list as it is when they fire, so a listener added mid-job receives the later events.
     */
    public void compress(String path, final String outpath, final MySermonSheet sermonSheet) {
        if(isCompressing){
            return;
        }
        isCompressing = true;
        VideoCompress.compressVideoLow(path, outpath, new VideoCompress.CompressListener() {
            @Override
            public void onStart() {
                for(OnCompressListener listener : listeners){
                    listener.onCompressStart(sermonSheet);
                }
            }

            @Override
            public void onSuccess() {
                // Listeners hear of success before the flag clears, so a compress started from
                // onCompressFinish is ignored. An exception thrown by a listener or by queuing the
                // upload is logged and only clears the flag; the finished output file is kept.
                try {
                    for(OnCompressListener listener : listeners){
                        listener.onCompressFinish(true,sermonSheet);
                    }
                    isCompressing = false;
                    KUser user = SessionUtil.getSession(ContextHolder.get().getContext());
                    if (user != null) {
                        SermonUploadManager.getInstance().addTaskVideo(sermonSheet,user,null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    isCompressing = false;
                }
            }

            @Override
            public void onFail() {
                ToastUtil.toast(ContextHolder.get().getContext(),"视频文件错误，转码失败");
                // Removes whatever output the library wrote, so outpath holds no partial file
                // after a failed run.
                File file = new File(outpath);
                if(file.exists()){
                    file.delete();
                }
                for(OnCompressListener listener : listeners){
                    listener.onCompressFinish(false,sermonSheet);
                }
                // Cleared after the listeners run, as in onSuccess, so a retry started from
                // onCompressFinish(false, ...) is ignored.
                isCompressing = false;
            }

            @Override
            public void onProgress(float percent) {
                // The library's percent is forwarded unchanged.
                for(OnCompressListener listener : listeners){
                    listener.onCompressProcess(percent,sermonSheet);
                }
            }
        });
    }

    public void addOnCompressListener(OnCompressListener listener){
        if(listener != null && !listeners.contains(listener)){
            listeners.add(listener);
        }
    }

    public void removeOnCompressListener(OnCompressListener listener){
        if(listener != null && listeners.contains(listener)){
            listeners.remove(listener);
        }

    }

    /**
     * Drops every listener, including those registered by other callers.
     */
    public void clearOnCompressListener(){
        if(listeners != null){
            listeners.clear();
        }
    }
}
