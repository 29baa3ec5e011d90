package com.velvivex.ksing.fragment;
import android.media.MediaPlayer;
import android.view.View;

import androidx.fragment.app.Fragment;
import com.velvivex.ksing.filter.FeiDaiFilter;
import com.velvivex.ksing.filter.FilterUtil;
import com.velvivex.ksing.filter.TianMeiFilter;
import com.velvivex.ksing.filter.WeiMeiFilter;
import com.velvivex.ksing.filter.YueGuangFilter;
import com.velvivex.ksing.lyric.LyricRender;
import com.velvivex.ksing.utils.ToastUtils;

public class RecordMusicFragment extends Fragment implements View.OnClickListener, LyricRender.SeekToCallback, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    private boolean show;
    private View selectedFilterView;
    private class FilterViewOnClick implements View.OnClickListener {

        FilterUtil.FilterClass mFilter;

        public FilterViewOnClick(FilterUtil.FilterClass f) {
            mFilter = f;
        }

        @Override
        public void onClick(View view) {
            // The toasts need the activity, so clicks after the fragment is detached are ignored.
            if (getActivity() == null) {
                return;
            }

            // Locked filters show how to unlock them instead of being applied
            if ((mFilter.mFilter instanceof FeiDaiFilter) || (mFilter.mFilter instanceof TianMeiFilter)) {
                if (mFilter.isLock) {
                    ToastUtils.show(getActivity(), "您需要绑定手机号来解锁此滤镜");
                    return;
                }

            } else if (((mFilter.mFilter instanceof YueGuangFilter) || (mFilter.mFilter instanceof WeiMeiFilter))) {
                if (mFilter.isLock) {
                    ToastUtils.show(getActivity(), "您需要分享歌曲到朋友圈来解锁此滤镜");
                    return;
                }
            }
            // Reselecting the current filter's view returns early, so the filter is neither
            // reapplied nor saved again. This check comes after the lock checks, so a locked
            // filter still shows its toast.
            if (view == selectedFilterView) {
                return;
            }
            changeFilter(mFilter, view);
            saveRecordFilter();
        }
    }

    enum RecordSongStatus {
        AudioOne_AudioOne, // 独唱-边听边唱
        AudioOne_AudioInvite, // 伴奏邀请
        AudioOne_VideoOne, // 独唱视频演唱
        AudioOne_VideoInvite, // 视频邀请

        AudioInvite_AudioHe, // 邀请-合唱
        VideoInvite_VideoHe, // 视频邀请-合唱
        VideoInvite_AudioHe, // 视频邀请-音频合唱 （没有视频）

        ;

        /**
         * VideoInvite_AudioHe comes from a video invite but is audio-only, so it is not video.
         */
        public boolean isVideo() {
            switch (this) {
                case AudioOne_VideoInvite:
                    return true;
                case AudioOne_VideoOne:
                    return true;
                case VideoInvite_VideoHe:
                    return true;
                default:
                    return false;
            }
        }

        public boolean isHechang() {
            switch (this) {
                case VideoInvite_VideoHe:
                case VideoInvite_AudioHe:
                case AudioInvite_AudioHe:
                    return true;
                default:
                    return false;
            }
        }

        /**
         * No chorus state counts as an invite; these two states start an invitation instead.
         */
        public boolean isInvite() {
            switch (this) {
                case AudioOne_VideoInvite:
                case AudioOne_AudioInvite:
                    return true;
                default:
                    return false;
            }
        }
    }

}
