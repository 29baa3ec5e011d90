/*
 * Runs the app-wide queue that uploads sermon audio and video files to the server. Callers enter
 * through addTaskAndCheckCodec or addTask. Video is first remuxed with FFmpeg, or handed to
 * KVideoCompressManager when its bitrate is high. addTask puts the song in the shared taskList and
 * asks the server for a block size, then sends the file slice by slice on a background thread. On
 * the final slice it attaches the cover, and the result is reported through the single shared
 * OnUploadListener. Song status lives both in memory (1 uploading, 2 uploaded, 3 failed) and in
 * the MySermonSheet database row (1 uploading, 2 uploaded, 0 after a failure).
 */
package com.velvivex.foge.managers;

import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.velvivex.base.ContextHolder;
import com.velvivex.base.bean.KUser;
import com.velvivex.base.net.NetClient;
import com.velvivex.base.net.UrlManager;
import com.velvivex.base.net.resp.BaseResp;
import com.velvivex.base.net.resp.RespBody;
import com.velvivex.base.storage.db.DBManager;
import com.velvivex.base.storage.db.greendao.MySermonSheetDao;
import com.velvivex.base.storage.db.sheets.MySermonSheet;
import com.velvivex.base.utils.FileUtil;
import com.velvivex.base.utils.LogUtil;
import com.velvivex.base.utils.StringUtil;
import com.velvivex.base.utils.ToastUtil;
import com.velvivex.ksing.utils.ULog;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import nl.bravobit.ffmpeg.ExecuteBinaryResponseHandler;
import nl.bravobit.ffmpeg.FFmpeg;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 上传管理类
 */
public class SermonUploadManager {
    /**
     * Codes passed to OnUploadListener.onFail.
     */
    public static final int FAIL_CODE_URL = 1;
    /**
     * FAIL_CODE_SESSION is sent when no user is given, FAIL_CODE_NETWORK for any bad or missing
     * server response, and FAIL_CODE_URL when the endpoint key resolves to an empty URL.
     */
    public static final int FAIL_CODE_SESSION = 2;
    public static final int FAIL_CODE_NETWORK = 3;
    /**
     * Used both for a song that is already uploading in taskList and for one whose database row
     * already has status 2.
     */
    public static final int FAIL_CODE_UPLOADING = 4;
    /**
     * Only one listener is kept, so whoever calls setListener last receives every start, progress,
     * success and failure event for all tasks.
     */
    public OnUploadListener listener;
    /**
     * Synchronized because the upload loop calls contains on a background thread while the main
     * thread adds and removes tasks; removing a song here also stops its upload loop before the
     * next slice.
     */
    private List<MySermonSheet> taskList = Collections.synchronizedList(new ArrayList<>());
    /**
     * Maps a tid returned by a finished upload to 0 until a share tip is presented, then to the
     * time it was presented; isNeedShowShareTips reads and expires these entries.
     */
    private Map<String, Long> needShowShareTids = new HashMap<>();

    /**
     * The holder class is loaded on the first call, so the single instance is created lazily and
     * only once.
     */
    public static SermonUploadManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Returns true while the tip for this tid is still pending, and removes stale entries as a
     * side effect; an unknown tid gives false.
     */
    public boolean isNeedShowShareTips(String tid) {
        if (needShowShareTids != null) {
            Long time = needShowShareTids.get(tid);
            if (time != null) {
                // A value of 0 means the upload succeeded but no tip has been presented yet.
                // Otherwise the tip stays valid for 30,000 ms: if it was presented at T, a query
                // at T+10,000 returns true and a query at T+31,000 removes the entry and returns
                // false.
                if (time == 0 || System.currentTimeMillis() - time < 30 * 1000) {
                    return true;
                } else {
                    needShowShareTids.remove(tid);
                    return false;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Lets a caller drop the share tip for a tid once it has been handled; unknown tids are
     * ignored.
     */
    public void removeNeedShowShareTips(String tid) {
        if (needShowShareTids != null && needShowShareTids.containsKey(tid)) {
            needShowShareTids.remove(tid);
        }
    }

    /**
     * Only refreshes the time of a tid that a successful upload already added; it never creates an
     * entry, so unknown tids stay without a tip.
     */
    public void presentNeedShowShareTips(String tid, long time) {
        if (needShowShareTids != null && needShowShareTids.containsKey(tid)) {
            needShowShareTids.put(tid, time);
        }
    }

    /**
     * Gives the stored presentation time, which is 0 both for a tid that is pending and for one
     * that is absent.
     */
    public long getNeedShowShareTipPresentTIme(String tid) {
        if (needShowShareTids != null && needShowShareTids.containsKey(tid)) {
            Long time = needShowShareTids.get(tid);
            return time;
        } else {
            return 0;
        }
    }

    public OnUploadListener getListener() {
        return listener;
    }

    /**
     * Removes tasks that finished uploading more than 4 seconds ago, then returns the live
     * synchronized list itself rather than a copy.
     */
    public List<MySermonSheet> getUnUploadedTaskList() {
        if (taskList != null && taskList.size() > 0) {
            List<MySermonSheet> songs = new ArrayList<>(taskList);
            for (MySermonSheet song : songs) {
                // uploadedTime is set when addCoverAndOtherToServer completes, so a finished song
                // stays visible for about 4 seconds before it is pruned.
                if (song.getStatus() == 2 && System.currentTimeMillis() - song.uploadedTime > 4000) {
                    taskList.remove(song);
                }
            }
        }
        return taskList;
    }

    public List<MySermonSheet> getTaskList() {
        return taskList;
    }

    /**
     * Removing the song also cancels a running upload, because the slice loop checks
     * taskList.contains before each block.
     */
    public void removeTaskSongById(long id) {
        if (taskList != null && taskList.size() > 0) {
            // Iterates over a copy so that removing from taskList does not disturb the loop.
            List<MySermonSheet> songs = new ArrayList<>(taskList);
            for (MySermonSheet song : songs) {
                if (song.getId().longValue() == id) {
                    taskList.remove(song);
                }
            }
        }
    }

    /**
     * Matches on the song id despite the parameter name and returns the first match, or null when
     * nothing matches.
     */
    public MySermonSheet getTaskByUid(long uid) {
        if (taskList != null && taskList.size() > 0) {
            for (MySermonSheet song : taskList) {
                if (song.getId().longValue() == uid) {
                    return song;
                }
            }
        }
        return null;
    }

    /**
     * Replaces any earlier listener; passing null silences all upload callbacks.
     */
    public void setListener(OnUploadListener listener) {
        this.listener = listener;
    }

    /**
     * 添加到任务组
     *
     * @param song
     */
    public void addTaskAndCheckCodec(MySermonSheet song, KUser user, OnFastStartListener listener) {
        // 转码不支持上传
        if (KVideoCompressManager.get().isCompressing()) {
            ToastUtil.toast(ContextHolder.get().getContext(), "正在转码中，请稍后...");
            if (listener != null) {
                listener.onFinish(song, false);
            }
            return;
        }
        // Only video of at least one second with a known size is checked for bitrate; shorter
        // clips or those with a zero size skip straight to remuxing.
        if (song.getFileVideo() && song.getFileSize() > 0 && song.getDuration() >= 1000) {
            // Treats duration as milliseconds and the result as kbit/s: a 20,000,000-byte clip
            // lasting 100,000 ms gives 160,000,000 / 100 / 1024 = 1562, which is above 1024 and so
            // gets compressed.
            int bitrate = (int) ((song.getFileSize() * 8 / (song.getDuration() / 1000)) / 1024);
            if (bitrate > 1024) {
                String path = song.getMediaPath();
                File out = FileUtil.getSermonImportCodecTmpFile(ContextHolder.get().getContext());
                // The media path is switched to the compressor's output before compression starts.
                // The method then returns without queueing an upload, and the listener is told
                // true.
                song.setMediaPath(out.getAbsolutePath());
                KVideoCompressManager.get().compress(path, out.getAbsolutePath(), song);
                ToastUtil.toast(ContextHolder.get().getContext(), "正在转码中...");
                if (listener != null) {
                    listener.onFinish(song, true);
                }
                return;
            }
        }
        // Video still goes through a faststart remux before upload, while audio is queued at once
        // with its original file.
        if (song.getFileVideo()) {
            addTaskVideo(song, user, listener);
        } else {
            if (listener != null) {
                listener.onFinish(song, true);
            }
            addTask(song, user);
        }
    }

    /**
     * Only logs the file's metadata under the codecaudio tag; every error is swallowed, so it
     * never affects the upload.
     */
    private void checkMediaData(String path) {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(path);
            String title = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
            String album = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
            String artist = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
            String duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            String bitrate = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
            String mimeType = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
            ULog.d("codecaudio", "title: " + title);
            ULog.d("codecaudio", "album:" + album);
            ULog.d("codecaudio", "artist:" + artist);
            ULog.d("codecaudio", "duration:" + duration);
            ULog.d("codecaudio", "bitrate: " + bitrate);
            ULog.d("codecaudio", "mimetype: " + mimeType);
        } catch (Exception e) {
        } finally {
            // The retriever is released on every path, including after a failed setDataSource.
            try {
                mmr.release();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Resamples the audio to 16 kHz MP3 in the per-song codec file, then uploads that file instead
     * of the original.
     */
    private void addTaskAudio(MySermonSheet song, KUser user, OnFastStartListener onFastStartListener) {
        try {
            // A null file means no working file could be prepared for this id, so the caller is
            // told the step failed and no task is added.
            File codec = FileUtil.getSermonImportCodecFile(ContextHolder.get().getContext(), song.getId());
            if (codec == null) {
                if (onFastStartListener != null) {
                    onFastStartListener.onFinish(song, false);
                }
                return;
            }
            checkMediaData(song.getMediaPath());
            if (codec.exists()) {
                codec.delete();
            }
            // The argument string is split on single spaces into the FFmpeg argument array, and -y
            // makes FFmpeg overwrite the output file.
            String cmd = "-i " + song.getMediaPath() + " -y -ar 16000 -f mp3 " + codec.getAbsolutePath();
            String[] command = cmd.trim().split(" ");
            ULog.d("codecaudio", cmd);
            // FFmpeg runs asynchronously, so this method returns before conversion ends; the task
            // is added only from onSuccess.
            FFmpeg.getInstance(ContextHolder.get().getContext()).execute(command, new ExecuteBinaryResponseHandler() {
                @Override
                public void onSuccess(String message) {
                    ULog.d("codecaudio", "onSuccess: " + message);
                    super.onSuccess(message);
                    if (onFastStartListener != null) {
                        onFastStartListener.onFinish(song, true);
                    }
                    // The converted file replaces the original path, so the later block uploads
                    // read the MP3 output.
                    song.setMediaPath(codec.getAbsolutePath());
                    addTask(song, user);
                }

                @Override
                public void onFailure(String message) {
                    ULog.d("codecaudio", "onFailure: " + message);
                    super.onFailure(message);
                    if (onFastStartListener != null) {
                        onFastStartListener.onFinish(song, false);
                    }
                    LogUtil.e("====== " + message);
                    ToastUtil.toast(ContextHolder.get().getContext(), "转码失败");
                }

                @Override
                public void onProgress(String message) {
                    ULog.d("codecaudio", "onProgress: " + message);
                    super.onProgress(message);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            ULog.d("codecaudio", "exception: ", e);
        }
    }

    /**
     * Copies the audio and video streams without re-encoding. It uses -movflags faststart so the
     * MP4 index sits at the start of the file. The result goes into the per-song codec file, and
     * that file is what gets uploaded.
     */
    public void addTaskVideo(MySermonSheet song, KUser user, OnFastStartListener onFastStartListener) {
        try {
            File codec = FileUtil.getSermonImportCodecFile(ContextHolder.get().getContext(), song.getId());
            if (codec == null) {
                if (onFastStartListener != null) {
                    onFastStartListener.onFinish(song, false);
                }
                return;
            }
            if (codec.exists()) {
                codec.delete();
            }
            // -acodec copy and -vcodec copy keep the remux fast and lossless; only the container
            // layout changes.
            String cmd = "-i " + song.getMediaPath() + " -movflags faststart -acodec copy -vcodec copy " + codec.getAbsolutePath();
            String[] command = cmd.trim().split(" ");
            FFmpeg.getInstance(ContextHolder.get().getContext()).execute(command, new ExecuteBinaryResponseHandler() {
                @Override
                public void onSuccess(String message) {
                    super.onSuccess(message);
                    if (onFastStartListener != null) {
                        onFastStartListener.onFinish(song, true);
                    }
                    // The listener hears success before addTask runs, so addTask can still reject
                    // the song, for example as already uploaded.
                    song.setMediaPath(codec.getAbsolutePath());
                    addTask(song, user);
                }

                @Override
                public void onFailure(String message) {
                    super.onFailure(message);
                    if (onFastStartListener != null) {
                        onFastStartListener.onFinish(song, false);
                    }
                    LogUtil.e("====== " + message);
                    ToastUtil.toast(ContextHolder.get().getContext(), "转码失败");
                }

                @Override
                public void onProgress(String message) {
                    super.onProgress(message);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Guards against duplicate or finished uploads, marks the song as uploading, puts it into
     * taskList and starts the server handshake.
     */
    public void addTask(MySermonSheet song, KUser user) {
        //正在压缩的暂不添加到任务列表
        if (KVideoCompressManager.get().isCompressing()) {
            ToastUtil.toast(ContextHolder.get().getContext(), "正在转码中，请稍后...");
            return;
        }
        // A song with the same id that is in taskList but not uploading (failed or finished) may
        // be restarted; only status 1 blocks it.
        if (taskList != null && taskList.size() > 0) {
            for (MySermonSheet curSong : taskList) {
                if (Objects.equals(curSong.getId(), song.getId())) {
                    //歌曲正在上传
                    if (curSong.getStatus() == 1) {
                        if (listener != null) {
                            listener.onFail(song, FAIL_CODE_UPLOADING, "此歌曲正在上传");
                        }
                        return;
                    }
                }
            }
        }
        try {
            // The database row is the record of a finished upload; if the lookup throws, the error
            // is only logged and the upload goes ahead.
            List<MySermonSheet> sermonSheetList = DBManager.get().getMySermonSheetDao().queryBuilder().where(MySermonSheetDao.Properties.Id.eq(song.getId())).list();
            if (sermonSheetList != null && sermonSheetList.size() > 0) {
                if (sermonSheetList.get(0).getStatus() == 2) {
                    if (listener != null) {
                        listener.onFail(song, FAIL_CODE_UPLOADING, "此歌曲已上传");
                    }
                    return;
                }
            }
        } catch (Exception e) {
            LogUtil.exception(e);
        }
        // isTip is set on every newly queued song; status 1 is what later blocks a second addTask
        // for the same id.
        song.setStatus(1);
        song.isTip = true;
        // Any older entry with this id is replaced by the new object, so the upload loop, which
        // checks contains(song), follows the new instance.
        MySermonSheet task = getTaskByUid(song.getId());
        if (task != null) {
            taskList.remove(task);
        }
        taskList.add(song);
        if (listener != null) {
            listener.onStart(song);
        }
        // The network work starts here; every later outcome reaches the listener as
        // onUploadProgress, onSuccess or onFail.
        queryUploadInfo(song, user);
    }

    /**
     * First step of the upload: it checks the URL and the user, marks the database row as
     * uploading and asks the server which block size to use.
     */
    private void queryUploadInfo(final MySermonSheet song, final KUser user) {
        final String query_url = UrlManager.get().getUrlByKey("postor_upload");
        if (TextUtils.isEmpty(query_url)) {
            uploadFail(song);
            if (listener != null) listener.onFail(song, FAIL_CODE_URL, "接口地址错误");
            return;
        }
        if (user == null) {
            uploadFail(song);
            if (listener != null) listener.onFail(song, FAIL_CODE_SESSION, "用户未登录");
            return;
        }
        try {
            // The database update is best effort; a failure is logged and does not stop the
            // request.
            List<MySermonSheet> songList = DBManager.get().getMySermonSheetDao().queryBuilder().where(MySermonSheetDao.Properties.Id.eq(song.getId())).list();
            if (songList != null && songList.size() > 0) {
                MySermonSheet thisSong = songList.get(0);
                thisSong.setStatus(1);
                DBManager.get().getMySermonSheetDao().update(thisSong);
            }
        } catch (Exception e) {
            LogUtil.exception(e);
        }
        // The file's last-modified time is sent formatted as yyyyMMddHHmmss, and its length as an
        // int, alongside the user id and signature.
        File file = new File(song.getMediaPath());
        long timeMillis = file.lastModified();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        Date date = new Date(timeMillis);
        String date_s = sdf.format(date);
        int fileSize = (int) file.length();
        // The type argument is "v" for video and "a" for audio; the same values are sent again
        // with every block.
        Observable<RespBody.SongUpload> info = NetClient.getApi().querySermonUploadSongBlockSize(query_url, user.getUid(), song.getDesc(),
                song.getFileVideo() ? "v" : "a", "", "", "", fileSize, date_s, user.getSig());
        // The request runs on a new thread and its results are delivered on the main thread.
        info.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.newThread()).subscribe(new Subscriber<RespBody.SongUpload>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable throwable) {
                // Failure handling is posted to the main looper so that uploadFail and the
                // listener run on the UI thread.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        uploadFail(song);
                        if (listener != null) listener.onFail(song, FAIL_CODE_NETWORK, "网络错误");
                    }
                });
            }

            @Override
            public void onNext(RespBody.SongUpload songUpload) {
                // Only a positive block size moves on to the slice upload; a missing result or a
                // block size of 0 or less counts as a network failure.
                if (songUpload != null && songUpload.getResult() != null) {
                    int blockSize = songUpload.getResult().getBlock_size();
                    if (blockSize > 0) {
                        uploadSongToServerSyn(song, user, blockSize);
                    } else {
                        uploadFail(song);
                        if (listener != null)
                            listener.onFail(song, FAIL_CODE_NETWORK, "网络错误");
                    }
                } else {
                    uploadFail(song);
                    if (listener != null) listener.onFail(song, FAIL_CODE_NETWORK, "网络错误");
                }
            }
        });
    }

    /**
     * Sends the file in blockSize pieces, one blocking call after another on a background thread.
     * Each response is passed to the main thread as progress, and the final response triggers the
     * cover upload.
     */
    private void uploadSongToServerSyn(MySermonSheet song, KUser user, int blockSize) {
        String url = UrlManager.get().getUrlByKey("postor_upload");
        if (TextUtils.isEmpty(url)) {
            uploadFail(song);
            if (listener != null) listener.onFail(song, FAIL_CODE_URL, "接口地址错误");
            return;
        }
        File file = new File(song.getMediaPath());
        long timeMillis = file.lastModified();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        Date date = new Date(timeMillis);
        String date_s = sdf.format(date);
        int fileSize = (int) file.length();
        // A one-element array lets the anonymous OnSubscribe change the slice length for the last
        // block.
        int[] rbSize = {blockSize};
        // Rounds up: a 250,000-byte file with 100,000-byte blocks gives 2 full blocks plus 1, so 3
        // blocks in all.
        int fileBlockCount = fileSize / blockSize;
        if (fileSize % blockSize != 0) {
            fileBlockCount += 1;
        }
        final File sourceFile = file;
        final int finalBlockCount = fileBlockCount;
        final int[] rbSize2 = rbSize;
        // The user is checked only after the block sums, but before any request is sent.
        if (user == null) {
            uploadFail(song);
            if (listener != null) listener.onFail(song, FAIL_CODE_SESSION, "用户未登录");
            return;
        }
        Observable<Response<RespBody.SongUpload>> responseObservable;
        responseObservable = Observable.create(new Observable.OnSubscribe<Response<RespBody.SongUpload>>() {
            @Override
            public void call(Subscriber<? super Response<RespBody.SongUpload>> subscriber) {
                // Blocks go out in order, each starting at offset i * blockSize; the index and
                // total count are sent so the server can place each piece.
                for (int i = 0; i < finalBlockCount; i++) {
                    // Each block first checks that the song is still queued, so removeTaskSongById
                    // or a replacement in addTask stops the upload between blocks.
                    if (taskList != null && taskList.contains(song)) {
                        // the last block only carries the remainder, if there is one
                        if (i == finalBlockCount - 1 && fileSize % blockSize != 0) {
                            rbSize2[0] = fileSize % blockSize;
                        }
                        // In the 250,000-byte example the third block reads from offset 200,000
                        // with length 50,000; every earlier block reads the full 100,000.
                        byte[] bytes = FileUtil.getFileBytesSlice(sourceFile, i * blockSize, rbSize2[0]);
                        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), bytes);
                        MultipartBody.Part part = MultipartBody.Part.createFormData("upfile", sourceFile.getName(), requestBody);
                        Call<RespBody.SongUpload> uploadCall = NetClient.getApi().uploadSermonSyn(url, song.getFileType(), song.getAid(), user.getUid(), blockSize, i, finalBlockCount, RequestBody.create(MediaType.parse("text/plain"), song.getTitle()), song.getFileVideo() ? "v" : "a", "", "", "", fileSize, date_s, RequestBody.create(MediaType.parse("text/plain"), user.getSig()), part);
                        // A null response or an empty body counts as a failed attempt. Each block
                        // is tried at most three times in all.
                        Response<RespBody.SongUpload> slice = null;
                        try {
                            slice = uploadCall.execute();
                        } catch (IOException e) {
                            LogUtil.exception(e);
                        } finally {
                            // retry the slice up to two more times while there is no usable response
                            if (slice == null || slice.body() == null) {
                                try {
                                    // The call is cloned because a Retrofit Call can be executed
                                    // only once.
                                    slice = uploadCall.clone().execute();
                                } catch (IOException e) {
                                    LogUtil.exception(e);
                                } finally {
                                    if (slice == null || slice.body() == null) {
                                        try {
                                            slice = uploadCall.clone().execute();
                                        } catch (IOException e) {
                                            LogUtil.exception(e);
                                        }
                                    }
                                }
                            }
                        }
                        // Every block's response, including a failed null one, is emitted to the
                        // main-thread handler, which turns it into progress, completion or
                        // failure.
                        subscriber.onNext(slice);
                        // A block that failed all three attempts ends the loop, so no later block
                        // is sent after a gap.
                        if (slice == null || slice.body() == null) {
                            break;
                        }
                    } else {
                        // Emits null for a song that is no longer queued; the handler then marks
                        // it failed but reports onFail only if the song is still in taskList.
                        subscriber.onNext(null);
                        break;
                    }
                }
            }
        });
        // The last observeOn decides where the Action1 runs, so every response is handled on the
        // main thread.
        responseObservable.observeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.newThread()).subscribe(new Action1<Response<RespBody.SongUpload>>() {
            @Override
            public void call(Response<RespBody.SongUpload> response) {
                // Any response that is missing a body or a result marks the upload failed.
                boolean isSuccess = response != null && response.body() != null;
                if (isSuccess) {
                    RespBody.SongUpload songUpload = response.body();
                    isSuccess = songUpload.getResult() != null;
                    if (isSuccess) {
                        // A non-empty content field marks the final block; earlier blocks return
                        // only a progress string in bank.
                        boolean isOver = !TextUtils.isEmpty(songUpload.getResult().getContent());
                        if (isOver) {
                            if (listener != null) {
                                song.uploadProgress = 100;
                                listener.onUploadProgress(song, 100);
                            }
                            // The content is parsed as a query string, and its fcid is needed to
                            // attach the cover; without an fcid the upload is reported as a
                            // network failure.
                            String fcid = StringUtil.parseQueryToMap(songUpload.getResult().getContent()).get("fcid");
                            String tid = songUpload.getResult().getTid();
                            if (!TextUtils.isEmpty(fcid)) {
                                try {
                                    addCoverAndOtherToServer(song, user, fcid, tid);
                                } catch (Exception e) {
                                    uploadFail(song);
                                    LogUtil.exception(e);
                                }
                            } else {
                                uploadFail(song);
                                if (listener != null) {
                                    listener.onFail(song, FAIL_CODE_NETWORK, "网络错误");
                                }
                            }
                        } else {
                            // For blocks before the last, the server's bank string is turned into
                            // a percent that is both stored on the song and sent to the listener.
                            String result = songUpload.getResult().getBank();
                            LogUtil.d("result = " + result);
                            int percent = StringUtil.getUploadPercent(result);
                            song.uploadProgress = percent;
                            if (listener != null) {
                                listener.onUploadProgress(song, percent);
                            }
                        }
                    } else {
                        uploadFail(song);
                        if (listener != null) listener.onFail(song, FAIL_CODE_NETWORK, "网络错误");
                    }
                } else {
                    // A song that was removed from taskList is still marked failed, but the
                    // listener is not told, so a cancellation raises no error.
                    uploadFail(song);
                    if (listener != null && taskList.contains(song))
                        listener.onFail(song, FAIL_CODE_NETWORK, "网络错误");
                }
            }
        });
    }

    /**
     * Final step after the last block: it sends the cover image for the fcid, then records the
     * song as uploaded and queues its tid for a share tip.
     */
    private void addCoverAndOtherToServer(final MySermonSheet song, final KUser user, final String fcid, final String tid) {
        if (user == null) {
            uploadFail(song);
            if (listener != null) listener.onFail(song, FAIL_CODE_SESSION, "用户未登录");
            return;
        }
        final String addcover_url = UrlManager.get().getUrlByKey("postor_fc_addcover");
        if (TextUtils.isEmpty(addcover_url)) {
            uploadFail(song);
            if (listener != null) listener.onFail(song, FAIL_CODE_URL, "接口地址错误");
            return;
        }
        // The cover part is sent only when an icon path is set and the file exists; otherwise the
        // request goes out with a null part.
        MultipartBody.Part icon = null;
        if (!TextUtils.isEmpty(song.getIconPath()) && new File(song.getIconPath()).exists()) {
            File file = new File(song.getIconPath());
            RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            icon = MultipartBody.Part.createFormData("upfile", file.getName(), requestBody);
        }
        // Any non-null response counts as success here; its contents are not checked.
        NetClient.getApi().addCoverAndOther(addcover_url, fcid, RequestBody.create(MediaType.parse("text/plain"), user.getSig()), null, null, icon).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.newThread()).subscribe(new Subscriber<BaseResp>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        uploadFail(song);
                        if (listener != null) listener.onFail(song, FAIL_CODE_NETWORK, "网络错误");
                    }
                });
            }

            @Override
            public void onNext(BaseResp baseResp) {
                if (baseResp != null) {
                    // onNext runs on the main thread, so this Handler posts to the main looper;
                    // completion is reported after a 1000 ms delay.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The database row gets status 2 and the tid; any error here is
                                // swallowed, and the success callbacks still fire.
                                List<MySermonSheet> songList = DBManager.get().getMySermonSheetDao().queryBuilder().where(MySermonSheetDao.Properties.Id.eq(song.getId())).list();
                                if (songList != null && songList.size() > 0) {
                                    MySermonSheet thisSong = songList.get(0);
                                    thisSong.setStatus(2);
                                    thisSong.setTid(tid);
                                    DBManager.get().getMySermonSheetDao().update(thisSong);
                                }
                            } catch (Exception e) {

                            }
                            // The stored progress is reset to 0 while the listener is still sent
                            // 100, so the finished song shows no leftover percent.
                            song.uploadProgress = 0;
                            if (listener != null) {
                                listener.onUploadProgress(song, 100);
                            }
                            if (listener != null) {
                                listener.onSuccess(song);
                            }
                            // Status 2 plus uploadedTime lets getUnUploadedTaskList drop this task
                            // about 4 seconds later.
                            song.setStatus(2);
                            song.uploadedTime = System.currentTimeMillis();
                            // A tid stored with 0 makes isNeedShowShareTips return true until a
                            // time is set through presentNeedShowShareTips.
                            if (!TextUtils.isEmpty(tid))
                                needShowShareTids.put(tid, Long.valueOf(0));
                        }
                    }, 1000);
                } else {
                    // A null response marks the song failed without calling onFail, so the
                    // listener gets no failure event here.
                    uploadFail(song);
                }
            }
        });
    }

    /**
     * Marks a failed upload in both places without removing it from taskList, so addTask can
     * restart it.
     */
    private void uploadFail(MySermonSheet song) {
        if (song != null) {
            // Status 3 is the in-memory failed state; it differs from 1, so the duplicate check in
            // addTask no longer blocks a retry.
            song.setStatus(3);
            try {
                List<MySermonSheet> songList = DBManager.get().getMySermonSheetDao().queryBuilder().where(MySermonSheetDao.Properties.Id.eq(song.getId())).list();
                if (songList != null && songList.size() > 0) {
                    MySermonSheet thisSong = songList.get(0);
                    // The stored row goes back to 0 rather than 3, so after a failure the database
                    // shows the song as not uploaded.
                    thisSong.setStatus(0);
                    DBManager.get().getMySermonSheetDao().update(thisSong);
                }
            } catch (Exception e) {
                LogUtil.exception(e);
            }
        }
    }

    /**
     * Reports whether the pre-upload step (compression handoff, remux or resample) was accepted or
     * failed.
     */
    public interface OnFastStartListener {
        void onFinish(MySermonSheet song, boolean success);
    }

    /**
     * Implemented by the UI to follow every queued upload; progress is a percent from 0 to 100.
     */
    public interface OnUploadListener {
        void onStart(MySermonSheet song);

        void onUploadProgress(MySermonSheet song, int progress);

        void onSuccess(MySermonSheet song);

        void onFail(MySermonSheet song, int code, String message);
    }

    /**
     * Holds the single instance created when the holder class is first loaded.
     */
    private static class SingletonHolder {
        private static SermonUploadManager instance = new SermonUploadManager();
    }
}
