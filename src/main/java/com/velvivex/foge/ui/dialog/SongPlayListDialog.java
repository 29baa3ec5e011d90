/*
 * The queue is read from the database once, in the constructor, into mSongs, which both the
 * adapter and the header read. A removal changes mSongs and AudioPlayer together so that their
 * positions stay aligned. The play mode is stored through SPUtils under PLAY_MODE and read fresh
 * both for the header and for each switch, and every switch is reported to the listener's
 * onChangePlayMode. The clear key, and deleting the only remaining song, share one path that
 * empties the player, dismisses the sheet and calls onClose.
 */
package com.velvivex.foge.ui.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.velvivex.base.bean.KSong;
import com.velvivex.base.storage.db.DBManager;
import com.velvivex.base.storage.db.sheets.SongPlaySheet;
import com.velvivex.base.utils.SPUtils;
import com.velvivex.base.utils.ToastUtil;
import com.velvivex.foge.R;
import com.velvivex.foge.enums.PlayModeEnum;
import com.velvivex.foge.service.AudioPlayer;

import java.util.List;

/**
 * The play queue of AudioPlayer, the current song highlighted: a tapped song plays, 删除 takes a
 * song out of the queue, 清空 empties it, and the play-mode key steps LOOP, SHUFFLE, SINGLE like
 * the player's own. When the queue is left empty the player screen is told to close.
 */
public class SongPlayListDialog extends BottomSheetDialog {

    private final Activity mActivity;
    private final OnActivityCloseListener mOnActivityCloseListener;
    private final List<KSong> mSongs;
    private final TextView mTitleTv;
    private final TextView mPlayModeTv;
    private final BaseAdapter mAdapter;

    public SongPlayListDialog(Activity activity, OnActivityCloseListener listener) {
        super(activity);
        mActivity = activity;
        mOnActivityCloseListener = listener;
        // mSongs is the only list the adapter and the header read, so it has to be changed
        // alongside AudioPlayer's queue, as delete does.
        mSongs = DBManager.get().querySongPlayListToKSong();
        setContentView(R.layout.dialog_play_list);
        mTitleTv = (TextView) findViewById(R.id.play_list_title_tv);
        mPlayModeTv = (TextView) findViewById(R.id.play_mode_tv);
        mPlayModeTv.setVisibility(View.VISIBLE);
        mPlayModeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchPlayMode();
            }
        });
        View clearTv = findViewById(R.id.play_list_clear_tv);
        clearTv.setVisibility(View.VISIBLE);
        clearTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeEmptyQueue();
            }
        });
        mAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return mSongs.size();
            }

            @Override
            public Object getItem(int position) {
                return mSongs.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_play_list, parent, false);
                }
                KSong song = mSongs.get(position);
                TextView nameTv = (TextView) convertView.findViewById(R.id.item_play_list_name_tv);
                nameTv.setText(song.getName() + " - " + song.getSinger());
                // The highlight is worked out on each bind by comparing the row's song with the
                // player's current song, which is why a tap and a delete both rebind every row.
                nameTv.setSelected(song.equals(AudioPlayer.getInstance().getCurrentMusic()));
                View deleteTv = convertView.findViewById(R.id.item_play_list_delete_tv);
                deleteTv.setVisibility(View.VISIBLE);
                // position is the index this row was bound with. Each delete ends with
                // notifyDataSetChanged, which rebinds the rows so that the captured index matches
                // its row again.
                deleteTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        delete(position);
                    }
                });
                return convertView;
            }
        };
        ListView listView = (ListView) findViewById(R.id.play_list_lv);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list position is passed straight to the player, which relies on mSongs and
                // the player's queue being in the same order.
                AudioPlayer.getInstance().play(position);
                mAdapter.notifyDataSetChanged();
            }
        });
        updateHeader();
    }

    private void delete(int position) {
        // With one song left, the song is not removed on its own; the whole queue is cleared and
        // the player screen closed, so the dialog never stays open over an empty queue.
        if (mSongs.size() == 1) {
            closeEmptyQueue();
            return;
        }
        SongPlaySheet sheet = new SongPlaySheet();
        // The removed song is copied into a SongPlaySheet, which AudioPlayer.delete receives along
        // with the same position. mSongs shrinks first, so the adapter's count is already right
        // when it rebinds.
        mSongs.remove(position).copyTo(sheet);
        AudioPlayer.getInstance().delete(position, sheet);
        mAdapter.notifyDataSetChanged();
        updateHeader();
    }

    private void closeEmptyQueue() {
        AudioPlayer.getInstance().clearSongList();
        dismiss();
        mOnActivityCloseListener.onClose();
    }

    private void switchPlayMode() {
        PlayModeEnum mode = PlayModeEnum.valueOf((int) SPUtils.get(mActivity, "PLAY_MODE", 0));
        switch (mode) {
            case LOOP:
                mode = PlayModeEnum.SHUFFLE;
                break;
            case SHUFFLE:
                mode = PlayModeEnum.SINGLE;
                break;
            case SINGLE:
                mode = PlayModeEnum.LOOP;
                break;
        }
        // The new mode is saved before updateHeader runs, because updateHeader reads the mode back
        // from SPUtils; the header therefore shows the mode just chosen.
        SPUtils.put(mActivity, "PLAY_MODE", mode.value());
        ToastUtil.toast(mActivity, mode.nameResource());
        updateHeader();
        mOnActivityCloseListener.onChangePlayMode();
    }

    private void updateHeader() {
        mTitleTv.setText("播放列表（" + mSongs.size() + "）");
        mPlayModeTv.setText(PlayModeEnum.valueOf((int) SPUtils.get(mActivity, "PLAY_MODE", 0)).nameResource());
    }

    public interface OnActivityCloseListener {
        void onClose();

        void onChangePlayMode();
    }
}
