/*
 * Gives MainMsgFragment its song-specific pieces: the key strings that getUrlKey and getLikeUrlKey
 * return, and an openComment that shows the given comment in AudioPlayCommentDetailActivity.
 */
package com.velvivex.foge.ui.fragment;

import android.os.Bundle;

import com.velvivex.base.bean.KSongComment;
import com.velvivex.foge.ui.AudioPlayCommentDetailActivity;

/**
 * 听佛歌: replies to my comments on songs.
 */
public class MainMsgSongFragment extends MainMsgFragment {

    public static MainMsgSongFragment newInstance() {
        MainMsgSongFragment fragment = new MainMsgSongFragment();
        // Arguments are set even though they are empty, so getArguments does not return null.
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    protected String getUrlKey() {
        return "songtopic_user_reply";
    }

    @Override
    protected String getLikeUrlKey() {
        return "songtopic_like";
    }

    @Override
    protected void openComment(KSongComment comment) {
        AudioPlayCommentDetailActivity.open(getActivity(), comment);
    }
}
