package com.velvivex.foge.ui.adapter;

import com.velvivex.base.bean.KSong;

import java.util.List;

/**
 * Songs to add to a song sheet, the ones already in it ticked. A tap on an unticked row ticks it and
 * calls back; a ticked row stays as it is, since the sheet already holds that song.
 */
public class SongSheetChannelSongSelectRecyclerAdapter extends SongSheetSongSelectRecyclerAdapter {

    public SongSheetChannelSongSelectRecyclerAdapter(List<KSong> data) {
        super(data);
    }

    @Override
    protected void onRowClick(KSong song, int position) {
        if (!song.isSelected) {
            super.onRowClick(song, position);
        }
    }
}
