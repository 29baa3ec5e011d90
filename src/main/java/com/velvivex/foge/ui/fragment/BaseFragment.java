package com.velvivex.foge.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.velvivex.base.bean.KSong;
import com.velvivex.foge.service.OnAudioPlayerListener;

import rx.subscriptions.CompositeSubscription;

/**
 * Base for the app's fragments: inflates getContentView() and binds its views, keeps the
 * subscriptions cleared in onDestroy, and gives the player callbacks empty defaults. A fragment
 * receives player events only while it registers itself with AudioPlayer.
 */
public abstract class BaseFragment extends Fragment implements OnAudioPlayerListener {

    protected CompositeSubscription mSubscriptions = new CompositeSubscription();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(getContentView(), container, false);
        ButterKnife.bind(this, v);
        return v;
    }

    public abstract int getContentView();

    @Override
    public void onDestroy() {
        mSubscriptions.clear();
        super.onDestroy();
    }

    @Override
    public void onAudioStart() {
    }

    @Override
    public void onAudioPause() {
    }

    @Override
    public void onAudioProgerss(long time, long duration) {
    }

    @Override
    public void onAudioBufferingUpdate(int percent) {
    }

    @Override
    public void onAudioChange(KSong kSong) {
    }
}
