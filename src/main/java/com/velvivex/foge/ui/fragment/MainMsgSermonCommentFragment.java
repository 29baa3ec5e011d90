/*
 * Gives MainMsgFragment its sermon-specific pieces: the key strings that getUrlKey and
 * getLikeUrlKey return, and an openComment that shows the given comment in
 * SermonCommentDetailActivity.
 */
package com.velvivex.foge.ui.fragment;

import android.os.Bundle;

import com.velvivex.base.bean.KSongComment;
import com.velvivex.foge.ui.SermonCommentDetailActivity;

/**
 * 听讲经: comments on my sermons and replies to my sermon comments.
 */
public class MainMsgSermonCommentFragment extends MainMsgFragment {

    public static MainMsgSermonCommentFragment newInstance() {
        MainMsgSermonCommentFragment fragment = new MainMsgSermonCommentFragment();
        // Arguments are set even though they are empty, so getArguments does not return null.
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    protected String getUrlKey() {
        return "sermontopic_user_reply";
    }

    @Override
    protected String getLikeUrlKey() {
        return "sermontopic_like";
    }

    @Override
    protected void openComment(KSongComment comment) {
        SermonCommentDetailActivity.open(getActivity(), comment);
    }
}
