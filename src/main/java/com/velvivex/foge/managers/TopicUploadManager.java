/*
 * Tracks and performs song uploads held in an in-memory task list, reporting through a single
 * OnUploadListener and mirroring state into the MySongSheet table: status 1 while uploading, 2
 * once the file is accepted, 0 after a failure. addTask rejects a song that is already loading or
 * stored with status 2. queryUploadInfo then asks the "topic_upload" endpoint for a block size,
 * and uploadSongToServer sends the file in blocks. The reply carrying an fcid leads to
 * addCoverAndOtherToServer, which posts the cover, eigen and score files and marks the song
 * Uploaded. Failures go through uploadFail, mostly followed by onFail with a FAIL_CODE value.
 */
package com.velvivex.foge.managers;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.velvivex.base.bean.KUser;
import com.velvivex.base.net.NetClient;
import com.velvivex.base.net.UrlManager;
import com.velvivex.base.net.resp.BaseResp;
import com.velvivex.base.net.resp.RespBody;
import com.velvivex.base.storage.db.DBManager;
import com.velvivex.base.storage.db.greendao.MySongSheetDao;
import com.velvivex.base.storage.db.sheets.MySongSheet;
import com.velvivex.base.utils.FileUtil;
import com.velvivex.base.utils.LogUtil;
import com.velvivex.base.utils.StringUtil;
import com.velvivex.ksing.bean.Song;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TopicUploadManager {
    /**
     * Codes passed to onFail: URL when an endpoint key resolves to empty, SESSION when there is no
     * user, NETWORK for request errors or unusable replies, UPLOADING when the song is already
     * loading or already uploaded.
     */
    public static final int FAIL_CODE_URL = 1;
    public static final int FAIL_CODE_SESSION = 2;
    public static final int FAIL_CODE_NETWORK = 3;
    public static final int FAIL_CODE_UPLOADING = 4;

    /**
     * After addTask there is at most one entry per uid; Uploaded entries stay until
     * getUnUploadedTaskList prunes them.
     */
    private List<Song> taskList = new ArrayList<>();
    /**
     * Maps a topic tid to the time its share tip was presented; 0 means it was recorded on success
     * but not yet presented.
     */
    private Map<String,Long> needShowShareTids = new HashMap<>();

    public interface OnUploadListener {
        void onStart(Song song);
        void onSuccess(Song song);
        void onFail(Song song,int code, String msg);
        void onUploadProgress(Song song,int progress);
    }

    public static TopicUploadManager getInstance(){
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static TopicUploadManager instance = new TopicUploadManager();
    }

    /**
     * Holds one listener; setListener replaces it, and each callback site checks it for null.
     */
    public OnUploadListener listener;

    /**
     * True while the tip is pending (0) or was presented under 30 s ago. Example: presented at
     * 100,000 ms and asked at 120,000 gives 20,000 < 30,000, so true. Asked at 131,000 gives
     * 31,000, so the entry is removed and false is returned, as for an unknown tid.
     */
    public boolean isNeedShowShareTips(String tid){
        if(needShowShareTids != null && needShowShareTids.get(tid) != null){
            Long presentTIme = needShowShareTids.get(tid);
            if(presentTIme == 0 || (System.currentTimeMillis() - presentTIme) < 30 * 1000){
                return true;
            }else{
                needShowShareTids.remove(tid);
            }
        }
        return false;
    }

    public void removeNeedShowShareTips(String tid){
        if(needShowShareTids != null && needShowShareTids.containsKey(tid)){
            needShowShareTids.remove(tid);
        }
    }

    /**
     * Only updates a tid that is already present, so it cannot create a pending tip by itself.
     */
    public void presentNeedShowShareTips(String tid,long presentTime){
        if(needShowShareTids != null && needShowShareTids.containsKey(tid)){
            needShowShareTids.put(tid,presentTime);
        }
    }

    /**
     * Returns 0 both for an unknown tid and for a pending one, so callers cannot tell them apart
     * from this value.
     */
    public long getNeedShowShareTipPresentTIme(String tid){
        if(needShowShareTids != null && needShowShareTids.containsKey(tid)){
            return needShowShareTids.get(tid);
        }
        return 0;
    }

    public OnUploadListener getListener(){
        return listener;
    }

    /**
     * 获取未上传完的任务列表
     */
    public List<Song> getUnUploadedTaskList(){
        // Iterates a copy so entries can be removed from taskList during the loop. Uploaded songs
        // leave 4 s after uploadedTime, and the live list itself is returned.
        if(taskList != null && taskList.size() > 0){
            List<Song> tasks = new ArrayList<>(taskList);
            for(Song song : tasks){
                if(song.mSongStatus == Song.SongStatus.Uploaded){
                    if(System.currentTimeMillis() - song.uploadedTime > 4 * 1000){
                        taskList.remove(song);
                    }
                }
            }
        }
        return taskList;
    }

    /**
     * The live list, without pruning, so recent Uploaded entries still appear.
     */
    public List<Song> getTaskList(){
        return taskList;
    }

    public void removeTaskSongById(String uid){
        if(taskList != null && taskList.size() > 0){
            // Scanning a copy allows removal during the loop; every entry with this uid goes.
            List<Song> tasks = new ArrayList<>(taskList);
            for(Song song : tasks){
                if(song.uid.equals(uid)){
                    taskList.remove(song);
                }
            }
        }
    }

    /**
     * An empty or null uid gives null; otherwise the first entry whose uid matches is returned.
     */
    public Song getTaskByUid(String uid){
        if(TextUtils.isEmpty(uid)){
            return null;
        }
        if(taskList != null && taskList.size() > 0){
            for(Song song : taskList){
                if(song.uid.equals(uid)){
                    return song;
                }
            }
        }
        return null;
    }

    public void setListener(OnUploadListener listener){
        this.listener = listener;
    }

    /**
     * Only an entry with the same uid that is Loading causes a rejection; a Paused or Uploaded
     * entry is replaced further down. Both rejections report FAIL_CODE_UPLOADING and leave the
     * song unchanged.
     */
    public void addTask(Song song, KUser user){
        if(taskList != null && taskList.size() > 0){
            for(Song song1 : taskList){
                if(song1.uid.equals(song.uid)){//同一个歌曲
                    if(song1.mSongStatus == Song.SongStatus.Loading){
                        if(listener != null){
                            listener.onFail(song,FAIL_CODE_UPLOADING,"此歌曲正在上传");
                        }
                        return;
                    }
                }
            }
        }
        // A database error here is only logged, and the upload proceeds as if no row existed.
        try {
            //查找是否已经上传，如果上传成功，就不能继续上传了
            List<MySongSheet> temp = DBManager.get().getMySongSheetDao().queryBuilder().where(MySongSheetDao.Properties.Id.eq(song.uid)).list();
            if(temp != null && temp.size() > 0){
                MySongSheet songSheet = temp.get(0);
                if(songSheet.getStatus().intValue() == 2){
                    if(listener != null){
                        listener.onFail(song,FAIL_CODE_UPLOADING,"此歌曲已上传");
                    }
                    return;
                }
            }
        } catch (Exception e) {
            LogUtil.exception(e);
        }
        // Set before the listener and network calls, so from here on a second addTask for this uid
        // is refused until uploadFail sets Paused.
        song.mSongStatus = Song.SongStatus.Loading;
        song.isTip = true;
        // Removing the old entry before adding keeps one task per uid, even when the new Song is a
        // different object.
        Song curSong = getTaskByUid(song.uid);
        if(curSong != null){
            taskList.remove(curSong);
        }
        taskList.add(song);
        if(listener != null){
            listener.onStart(song);
        }
        queryUploadInfo(song,user);
    }

    /**
     * 获取断点续传块大小
     */
    private void queryUploadInfo(final Song song, final KUser user){
        // Needs the "topic_upload" URL and a user, marks the row with status 1, then asks for the
        // block size. The request runs on a new thread and its callbacks run on the main thread,
        // so uploadSongToServer starts on the main thread.
        String url;

        url = UrlManager.get().getUrlByKey("topic_upload");

        if(TextUtils.isEmpty(url)){
            uploadFail(song);
            if(listener != null){
                listener.onFail(song,FAIL_CODE_URL,"接口地址错误");
            }
            return;
        }

        if(user == null){
            uploadFail(song);
            if(listener != null){
                listener.onFail(song,FAIL_CODE_SESSION,"用户未登录");
            }
            return;
        }

        try {
            //标记为上传中
            List<MySongSheet> temp = DBManager.get().getMySongSheetDao().queryBuilder().where(MySongSheetDao.Properties.Id.eq(song.uid)).list();
            if(temp != null && temp.size() > 0){
                MySongSheet songSheet = temp.get(0);
                songSheet.setStatus(1);
                DBManager.get().getMySongSheetDao().update(songSheet);
            }
        } catch (Exception e) {
            LogUtil.exception(e);
        }

        // For a missing file java.io.File returns lastModified 0 and length 0, and both are sent.
        // rq formats the last-modified time in the default time zone; uploadSongToServer computes
        // it the same way, so both requests carry equal rq values.
        File file = new File(song.fileURL);
        long date = file.lastModified();
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMddHHmmss");//设置日期格式
        String rq = sdf1.format(new Date(date));
        int totalLength = (int) file.length();

        NetClient.getApi().queryUploadSongBlockSize(url,
                user.getUid(),
                song.r_content,
                TextUtils.isEmpty(song.name) ? "" : song.name,
                song.media,
                song.bzid,
                song.score + "",
                song.grade,
                totalLength,
                rq,user.getSig())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.SongUpload>() {
                    @Override
                    public void onCompleted() { }

                    @Override
                    public void onError(Throwable e) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                uploadFail(song);
                                if(listener != null){
                                    listener.onFail(song,FAIL_CODE_NETWORK,"网络错误");
                                }
                            }
                        });
                    }

                    @Override
                    public void onNext(RespBody.SongUpload songUpload) {
                        // Only a positive block size goes on. A null result or a size of 0 or less
                        // counts as a network failure, which also keeps the division in
                        // uploadSongToServer off zero.
                        if(songUpload != null && songUpload.getResult() != null && songUpload.getResult().getBlock_size() > 0){//不为空
                            uploadSongToServer(song,user,songUpload.getResult().getBlock_size());
                            return;
                        }

                        uploadFail(song);
                        if(listener != null){
                            listener.onFail(song,FAIL_CODE_NETWORK,"网络错误");
                        }
                    }
                });
    }

    /**
     * 上传歌曲到服务器
     */
    private void uploadSongToServer(Song song,KUser user,int blockSize){
        // All blocks are read and their requests issued in one loop without waiting for replies,
        // each on its own new thread, so replies can arrive in any order. Example: 2,500,000 bytes
        // with blockSize 1,000,000 gives totalBlock 2 plus 1 for lastLen 500,000, at offsets 0,
        // 1,000,000 and 2,000,000, with a last slice 500,000 long. A zero-length file gives
        // totalBlock 0, so no request and no callback follow.
        String url;

        url = UrlManager.get().getUrlByKey("topic_upload");

        if(TextUtils.isEmpty(url)){
            uploadFail(song);
            if(listener != null){
                listener.onFail(song,FAIL_CODE_URL,"接口地址错误");
            }
            return;
        }

        File file = new File(song.fileURL);
        long date = file.lastModified();
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMddHHmmss");//设置日期格式
        String rq = sdf1.format(new Date(date));
        int blockSizeT = blockSize;
        int totalLength = (int) file.length();
        int totalBlock =  totalLength / blockSizeT;
        int lastLen = totalLength % blockSizeT;
        if(lastLen != 0){
            totalBlock += 1;
        }

        if(user == null){
            uploadFail(song);
            if(listener != null){
                listener.onFail(song,FAIL_CODE_SESSION,"用户未登录");
            }
            return;
        }

        // Each block uses the full length except the last when lastLen is non-zero; blockSizeT * i
        // is the byte offset.
        int len = blockSizeT;
        for(int i = 0;i < totalBlock;i++){
            if(i == totalBlock - 1 && lastLen != 0){
                len = lastLen;
            }
            // Slices are read on the calling thread, which is the main thread when this is reached
            // from queryUploadInfo's onNext.
            byte[] data = FileUtil.getFileBytesSlice(file,blockSizeT * i,len);

            RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), data);
            MultipartBody.Part part = MultipartBody.Part.createFormData("upfile", file.getName(), requestBody);

            // blockSizeT is sent as the nominal size even for a shorter last block, with i as the
            // zero-based index. Each request errors after 80 s without a reply, and that reaches
            // onError like any other network failure.
            NetClient.getApi().uploadSong(url,
                    user.getUid(),
                    blockSizeT,
                    i,
                    totalBlock,
                    RequestBody.create(MediaType.parse("text/plain"), song.r_content),
                    RequestBody.create(MediaType.parse("text/plain"),TextUtils.isEmpty(song.name) ? "" : song.name),
                    song.media,
                    song.bzid,
                    song.score + "",
                    song.grade,
                    totalLength,
                    rq,
                    RequestBody.create(MediaType.parse("text/plain"), user.getSig()),
                    part)
                    .timeout(80,TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.newThread())
                    .subscribe(new Subscriber<RespBody.SongUpload>() {
                        @Override
                        public void onCompleted() { }

                        // An error on one block does not stop the others already sent, so onFail
                        // can fire more than once for the same song.
                        @Override
                        public void onError(Throwable e) {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    uploadFail(song);
                                    if(listener != null){
                                        listener.onFail(song,FAIL_CODE_NETWORK,"网络错误");
                                    }
                                }
                            });
                        }

                        @Override
                        public void onNext(RespBody.SongUpload songUpload) {
                            // A reply without a result marks the song paused but calls no
                            // listener.
                            if(songUpload == null || songUpload.getResult() == null){
                                uploadFail(song);
                                return;
                            }
                            // A reply with non-empty content is taken as the final one, and other
                            // replies report progress from their bank text. Progress stops at 99
                            // here; 100 is sent only after the cover request succeeds.
                            if(!TextUtils.isEmpty(songUpload.getResult().getContent())){//不为空
                                if(listener != null){
                                    listener.onUploadProgress(song,99);
                                }

                                // content is parsed as a query string; without an fcid the upload
                                // counts as failed.
                                Map<?, ?> params = StringUtil.parseQueryToMap(songUpload.getResult().getContent());
                                String fcid = (String) params.get("fcid");

                                String tid = songUpload.getResult().getTid();
                                if(!TextUtils.isEmpty(fcid)){
                                    try {
                                        // Status 2 and the result JSON are written before the
                                        // cover request. If that request fails, uploadFail sets
                                        // the status back to 0.
                                        String json = new Gson().toJson(songUpload.getResult());
                                        //修改成功状态
                                        List<MySongSheet> temp = DBManager.get().getMySongSheetDao().queryBuilder().where(MySongSheetDao.Properties.Id.eq(song.uid)).list();
                                        if(temp != null && temp.size() > 0){
                                            MySongSheet songSheet = temp.get(0);
                                            songSheet.setStatus(2);
                                            songSheet.setTopicJson(json);
                                            DBManager.get().getMySongSheetDao().update(songSheet);
                                        }
                                        //上传点评评分数据和封面图片到服务器
                                        addCoverAndOtherToServer(song, user, fcid,tid);
                                    } catch (Exception e) {
                                        // An exception from the database or from starting the
                                        // cover request pauses the song and is logged; no onFail
                                        // is sent.
                                        uploadFail(song);
                                        LogUtil.exception(e);
                                    }

                                }else{
                                    uploadFail(song);
                                    if(listener != null){
                                        listener.onFail(song,FAIL_CODE_NETWORK,"网络错误");
                                    }
                                }
                            }else{
                                String text = songUpload.getResult().getBank();
                                LogUtil.d("result = " + text);
                                // getUploadPercent turns the bank text into the percent stored on
                                // the song and passed to the listener.
                                int progress = StringUtil.getUploadPercent(text);

                                song.uploadProgress = progress;
                                if(listener != null){
                                    listener.onUploadProgress(song,progress);
                                }
                            }
                        }
                    });
        }
    }

    /**
     * 上传评分数据到服务器
     */
    private void addCoverAndOtherToServer(Song song,KUser user, String fcid,String tid){

        // The cover, eigen and score parts are each added only when the path is non-empty and the
        // file exists, and absent parts are passed as null. tid comes from the final block reply
        // and may be empty.
        if(user == null){
            uploadFail(song);
            if(listener != null){
                listener.onFail(song,FAIL_CODE_SESSION,"用户未登录");
            }
            return;
        }

        String url = UrlManager.get().getUrlByKey("topic_fc_addcover");

        if(TextUtils.isEmpty(url)){
            uploadFail(song);
            if(listener != null){
                listener.onFail(song,FAIL_CODE_URL,"接口地址错误");
            }
            return;
        }

        RequestBody requestBody;
        MultipartBody.Part body = null;
        if(!TextUtils.isEmpty(song.uploadCoverImg) && new File(song.uploadCoverImg).exists()){//如果封面图片存在，就上传封面图片
            File file = new File(song.uploadCoverImg);
            requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            body = MultipartBody.Part.createFormData("upfile", file.getName(), requestBody);
        }

        MultipartBody.Part eigenBody = null;
        if(!TextUtils.isEmpty(song.uploadEigenFile) && new File(song.uploadEigenFile).exists()){
            File eigen = new File(song.uploadEigenFile);
            requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), eigen);
            eigenBody = MultipartBody.Part.createFormData("eigen", eigen.getName(), requestBody);
        }

        MultipartBody.Part scoreBody = null;
        if(!TextUtils.isEmpty(song.uploadScoreFile) && new File(song.uploadScoreFile).exists()){
            File score = new File(song.uploadScoreFile);
            requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), score);
            scoreBody = MultipartBody.Part.createFormData("score", score.getName(), requestBody);
        }

        NetClient.getApi().addCoverAndOther(url,
                fcid,
                RequestBody.create(MediaType.parse("text/plain"), user.getSig()),
                eigenBody,scoreBody,body)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<BaseResp>() {
                    @Override
                    public void onCompleted() { }

                    @Override
                    public void onError(Throwable e) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                uploadFail(song);
                                if(listener != null){
                                    listener.onFail(song,FAIL_CODE_NETWORK,"网络错误");
                                }
                            }
                        });
                    }

                    @Override
                    public void onNext(BaseResp songUpload) {
                        // The listener gets 100 and onSuccess while mSongStatus is still Loading.
                        // Uploaded and uploadedTime are set afterwards, which starts the 4 s
                        // window used by getUnUploadedTaskList.
                        if(songUpload != null){
                            song.uploadProgress = 0;
                            if(listener != null){
                                listener.onUploadProgress(song,100);
                            }
                            if(listener != null){
                                listener.onSuccess(song);
                            }
                            song.mSongStatus = Song.SongStatus.Uploaded;
                            song.uploadedTime = System.currentTimeMillis();
                            if(!TextUtils.isEmpty(tid)){
                                // 0 keeps the tip pending until presentNeedShowShareTips stores a
                                // real time.
                                needShowShareTids.put(tid,0L);
                            }
                        }else{
                            // A null reply only marks the song paused; no onFail is sent.
                            uploadFail(song);
                        }
                    }
                });
    }

    /**
     * Sets the in-memory status to Paused and the row to 0, so addTask accepts the song again. A
     * null song does nothing, and database errors are only logged.
     */
    private void uploadFail(Song song){
        if(song != null){
            song.mSongStatus = Song.SongStatus.Paused;
            try {
                List<MySongSheet> temp = DBManager.get().getMySongSheetDao().queryBuilder().where(MySongSheetDao.Properties.Id.eq(song.uid)).list();
                if(temp != null && temp.size() > 0){
                    MySongSheet songSheet = temp.get(0);
                    songSheet.setStatus(0);
                    DBManager.get().getMySongSheetDao().update(songSheet);
                }
            } catch (Exception e) {
                LogUtil.exception(e);
            }
        }
    }
}
