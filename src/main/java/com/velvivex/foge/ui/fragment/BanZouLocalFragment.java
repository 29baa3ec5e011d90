/*
 * Lists MP3 accompaniments that the media store knows under the app's local song directory and
 * lets the user start recording with one. onCreate builds the LIKE argument for that directory and
 * asks the media scanner to index it. refeshLocalSong then queries MediaStore on a new thread,
 * turns each row into a local Song and hands the list to the main thread. There it replaces
 * songList, which the adapter shares. The refresh runs when the fragment becomes the visible page
 * and on each resume while it is visible.
 */
package com.velvivex.foge.ui.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.velvivex.base.utils.FileUtil;
import com.velvivex.foge.R;
import com.velvivex.foge.ui.adapter.BanZouLocalRecyclerAdapter;
import com.velvivex.foge.ui.view.MultiStateView;
import com.velvivex.ksing.RecordFragmentActivity;
import com.velvivex.ksing.bean.Song;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 本地伴奏
 */

public class BanZouLocalFragment extends BaseFragment {

    @BindView(R.id.mult_state_view)
    MultiStateView multiStateView;
    @BindView(R.id.main_rv)
    RecyclerView mainRv;

    private BanZouLocalRecyclerAdapter banZouDownloadRecyclerAdapter;
    private List<Song> songList = new ArrayList<>();

    /**
     * Column order matters: refeshLocalSong reads values by index 0 to 7 in exactly this order, so
     * reordering or inserting columns shifts every field it fills.
     */
    private String[] projection = { "title", "artist", "album", "duration", "_size", MediaStore.Audio.Media.DATA, "_display_name",MediaStore.Audio.Media._ID};
    private String selection = MediaStore.Audio.Media.DATA + " like ? ";
    /**
     * Stays empty until onCreate finds the local song directory and fills the single placeholder
     * in selection.
     */
    private String[] selectionArgs = new String[]{};

    public static BanZouLocalFragment newInstance() {
        Bundle args = new Bundle();
        BanZouLocalFragment fragment = new BanZouLocalFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() != null) {

            File localsongF = FileUtil.getLocalSongDir(this.getActivity());
            if (localsongF != null) {
                // The % wildcard matches any characters, so for a directory /sdcard/foge/localsong
                // the pattern /sdcard/foge/localsong%.mp3 matches /sdcard/foge/localsong/a.mp3 and
                // any other path under it ending in .mp3.
                selectionArgs = new String[]{localsongF.getAbsolutePath() + "%.mp3"};

                // 通知媒体库扫描本地伴奏目录
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri data = Uri.fromFile(localsongF);
                intent.setData(data);
                // sendBroadcast returns without waiting for the scan, so newly placed files may
                // only show up in a later refresh.
                this.getActivity().sendBroadcast(intent);
            }
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        banZouDownloadRecyclerAdapter = new BanZouLocalRecyclerAdapter(songList);
        mainRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        mainRv.setAdapter(banZouDownloadRecyclerAdapter);
        banZouDownloadRecyclerAdapter.setOnClickListener(new BanZouLocalRecyclerAdapter.OnClickListener() {

            @Override
            public void onClick(Song song) {
                // Local rows go straight to recording, with no detail screen or database step as
                // in the download list.
                RecordFragmentActivity.launch(getActivity(), song);
            }
        });


    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Refreshes each time the page becomes visible, so files added while it was away appear on
        // return.
        if(isVisibleToUser){
            refeshLocalSong();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On resume, only the page that is currently visible refreshes, so hidden pages do not
        // query.
        if(getUserVisibleHint()){
            refeshLocalSong();
        }
    }

    private void refeshLocalSong() {
        // subscribeOn runs the query on a fresh thread and observeOn delivers the result on the
        // main thread, since the adapter and state view must be touched there.
        Subscription subscription = Observable.create(new Observable.OnSubscribe<List<Song>>() {
            @Override
            public void call(Subscriber<? super List<Song>> subscriber) {
                //查询本地音乐数据库
                try{
                    Cursor cursor = getActivity().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                            projection, selection, selectionArgs, null);
                    if(null == cursor){
                        // A null cursor is reported as a null list, which the subscriber turns
                        // into the empty message.
                        subscriber.onNext(null);
                        return;
                    }

                    int count = cursor.getCount();
                    // The loop is driven by the count taken up front, not by the return value of
                    // moveToNext.
                    cursor.moveToFirst();
                    List<Song> songList = new ArrayList<>();
                    for (int i = 0; i < count; i++) {
                        String title = cursor.getString(0); //标题
                        String singer = cursor.getString(1); //歌手
                        String album = cursor.getString(2); //专辑
                        String duaration = cursor.getString(3); //时间
                        String size = cursor.getString(4); //大小
                        String url = cursor.getString(5); //路径
                        String displayName = cursor.getString(6); //显示名称
                        String songId = cursor.getString(7);//歌曲id

                        // Advancing here is fine because all eight values were already read from
                        // the current row.
                        cursor.moveToNext();

                        //把歌曲加入歌曲列表
                        Song song = new Song(url,null);
                        // Local songs get bzid -1 and are flagged isLocal; uid is derived from the
                        // media store _ID together with the song's uuid.
                        song.bzid = "-1";
                        song.name = title;
                        song.singer = singer;
                        song.isLocal = true;
                        song.uid = Song.makeLocalSongUID(songId, song.uuid);
                        song.mDuration = duaration;//毫秒
                        songList.add(song);
                    }
                    cursor.close();
                    subscriber.onNext(songList);
                }catch(Exception e){
                    e.printStackTrace();
                    // Any exception in the query or loop is printed and delivered as null, so the
                    // subscriber's onError receives nothing from this block.
                    subscriber.onNext(null);
                }
            }
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<Song>>() {
                               @Override
                               public void onCompleted() {

                               }

                               @Override
                               public void onError(Throwable e) {

                               }

                               @Override
                               public void onNext(List<Song> song) {
                                   // A non-empty result replaces songList in place for the shared
                                   // adapter. A null or empty result shows the hint to put MP3
                                   // files in the localsong folder and keeps the old entries.
                                   if (song != null && song.size() > 0) {
                                       songList.clear();
                                       songList.addAll(song);
                                       banZouDownloadRecyclerAdapter.notifyDataSetChanged();
                                       multiStateView.setViewState(0);
                                   } else {
                                       multiStateView.setViewState(2);
                                       multiStateView.setStateMessage("请将演唱的伴奏(MP3)放入SD卡下面的foge/localsong文件夹下");
                                   }

                               }
                           }
                );

        // Kept in the base class's mSubscriptions along with this fragment's other subscriptions.
        mSubscriptions.add(subscription);

    }


    @Override
    public int getContentView() {
        return R.layout.activity_banzou_download;
    }

}
