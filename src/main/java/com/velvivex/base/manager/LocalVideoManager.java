/*
 * Produces a cached thumbnail for a local video file and reports its path through
 * OnVideoThumbLoadedListener. An existing thumbnail in the MV cache directory is reported at once
 * on the calling thread. Otherwise the thumbnail is generated and saved on a new thread, and the
 * path is delivered on the main thread.
 */
package com.velvivex.base.manager;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.velvivex.base.ContextHolder;
import com.velvivex.base.utils.FileUtil;
import com.velvivex.base.utils.ImageUtils;

import java.io.File;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class LocalVideoManager {
    private static class SingletonHolder{
        private static LocalVideoManager instance = new LocalVideoManager();
    }

    public static LocalVideoManager get(){
        return LocalVideoManager.SingletonHolder.instance;
    }

    public interface OnVideoThumbLoadedListener{
        void onFinish(String path);
    }

    /**
     * 获得本地视频缩略图
     * @param path
     */
    public void getThumbByPath(final String path, final OnVideoThumbLoadedListener listener){
        // An empty path or a missing file returns without calling the listener, so the caller gets
        // no callback in these cases.
        if (TextUtils.isEmpty(path)){
            return;
        }

        File file = new File(path);
        if (!file.exists()){
            return;
        }

        // The cache name is derived from the video path by FileUtil.getThumbName and placed in the
        // MV cache directory.
        final String fileName = FileUtil.getThumbName(path);

        // 缩略图已存在
        final File thumbFile = new File(FileUtil.getMvCacheDir(ContextHolder.get().getContext()), fileName);
        if(thumbFile.exists()){
            if (listener != null){
                listener.onFinish(thumbFile.getAbsolutePath());
            }
            return;
        }

        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber ) {
                try {
                    Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path,
                            MediaStore.Images.Thumbnails.MINI_KIND);
                    ImageUtils.saveBitmap(bitmap, thumbFile.getAbsolutePath());
                    subscriber.onNext(thumbFile.getAbsolutePath());
                }catch (Exception e){
                    // Any failure while creating or saving the thumbnail emits an empty path
                    // instead of an error, so the listener is still called.
                    subscriber.onNext("");
                }
            }}).observeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.newThread())
                    .subscribe(new Action1<String>() {
                        @Override
                        public void call(String path) {
                            if (listener != null){
                                listener.onFinish(path);
                            }
                        }});
    }
}
