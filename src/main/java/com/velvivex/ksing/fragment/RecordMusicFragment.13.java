package com.velvivex.ksing.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import com.velvivex.base.manager.PitchDownloadManager;
import com.velvivex.base.pubkeys.ACDec;
import com.velvivex.base.utils.LogUtil;
import com.velvivex.base.utils.ToastUtil;
import com.velvivex.ksing.KShareApplication;
import com.velvivex.ksing.R;
import com.velvivex.ksing.bean.Song;
import com.velvivex.ksing.filter.LocalVideoInput;
import com.velvivex.ksing.lyric.LyricController;
import com.velvivex.ksing.lyric.LyricManager;
import com.velvivex.ksing.lyric.LyricRender;
import com.velvivex.ksing.lyric.Sentence;
import com.velvivex.ksing.utils.DisplayUtils;
import com.velvivex.ksing.utils.FileUtils;
import com.velvivex.ksing.utils.ULog;
import com.velvivex.ksing.view.GLScoreView;
import com.velvivex.ksing.view.KalaOKLyricView;
import com.velvivex.ksing.view.LyricView;
import com.velvivex.ksing.view.TongingPopupWindow;
import com.velvivex.songstudio.SongStudio;

import java.io.File;

public class RecordMusicFragment extends Fragment implements View.OnClickListener, LyricRender.SeekToCallback, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

	private Song mSong;
	private RecordSongStatus mRecordSongStatus;

	public boolean isShowJieGe;
	public boolean isReRecord;
	public boolean isAddVideo;
	public int startLine;
	public int endLine;
	public long startTime;
	public long endTime;
	private int i;
	private LyricRender mLyricView;
	private boolean mShowNetLyric;
	private View mLyricNetView;
	private TextView mLyricNetTextView;
	private TextView mShowNetLyricButton;
	private TongingPopupWindow tongingPopupWindow;
	private boolean show;
	private boolean hasInitVideo;
	public SongStudio mSongStudio;
	boolean isLowLatency;
	boolean isCanSeek;

	@BindView(R.id.head_title)
	public TextView head_title;
	@BindView(R.id.two_line_lyricview)
	public KalaOKLyricView two_line_lyricview;

	@BindView(R.id.rl_pb)
	public RelativeLayout rl_pb;
	@BindView(R.id.ll_s)
	public View ll_s;
	@BindView(R.id.tv_s)
	public TextView tv_s;

	@BindView(R.id.mScoreView)
	public GLScoreView mScoreView;
	private ViewGroup container;


	//歌词滚动动画
	GLScoreView.AnimatorHelper twoLineLyricAnimHelper;
	//Head
	GLScoreView.AnimatorHelper titleAnimHelper;
	//mScoreView动画
	GLScoreView.AnimatorHelper scoreRecorderAnimHelper;
	GLScoreView.AnimatorHelper scoreRecorderSAnimHelper;
	private LocalVideoInput mVideoInput;
	private RecorderGiveUpReceiver mGiveUpReceiver;
	private HeadsetPlugReceiver headsetPlugReceiver;
	private boolean isHeadPhone;


	private class RecorderGiveUpReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Broadcasts are ignored while this fragment is hidden.
			if (!isVisible) return;
			if ("record_give_up_cannel".equals(action)) {
				ULog.d("RecordMusicFragment", "give_up_cannel");
				View view = container.findViewById(R.id.ll_intercept_song);
				// Closing the give-up prompt must not resume while the intercept panel is still
				// shown.
				if (view.getVisibility() == View.VISIBLE) return;
				resumeRecord();

			}

			if ("record_give_up_show".equals(action)) {
				// Passing true leaves isCanSeek set while the prompt is open.
				pauseRecord(true);
			}
		}
	}


	/**
	 * 开始录音
	 */
	private void startRecord(final int timmerDelaySecond) {
		if (getActivity() == null || getActivity().isFinishing()) return;
		// A video recording cannot start until the video input has been set up; the call is
		// silently dropped until then.
		if (mRecordSongStatus.isVideo() && !hasInitVideo) return;
		// Invite and chorus recordings never show the segment picker, whatever was set before.
		if (mRecordSongStatus.isInvite() || mRecordSongStatus.isHechang()) {
			isShowJieGe = false;
		}
		initSongStudio();
		ULog.out("startRecord:" + mSong.audioFileURL);

		tongingPopupWindow = new TongingPopupWindow(getActivity(), mSongStudio, (View) mLyricView, this);


		ULog.d("RecordMusicFragment", "startRecord: " + timmerDelaySecond + "; isLowLatency: " + isLowLatency);
		// A delay of 0 starts at once with the chosen line range; any other value goes through the
		// countdown instead.
		if (timmerDelaySecond == 0) {
			setSlice(startLine, endLine);

			if (isReRecord) {
				// Both ends must be positive to re-record a part. The start is moved earlier by
				// OFFSET_TIME, the end is not: startTime 30000 and endTime 60000 give a slice from
				// (30000 - OFFSET_TIME) / 1000 to 60.0.
				if (startTime > 0 && endTime > 0) {
					mSongStudio.setSlice(true, (startTime - KShareApplication.OFFSET_TIME) / 1000f, (endTime) / 1000f);
				}
			}
			ULog.out("startRecord:" + startLine + "-" + endLine);

			callreRecord();
			if (mScoreView.getData() != null) {
				ULog.out("initPitchData重录");
				mScoreView.reStart();
			}
		} else {
			timerBeginRecord(false, timmerDelaySecond);
		}
		// Video and sliced recordings keep the header from jumping; only a full audio take passes
		// true.
		if (mRecordSongStatus.isVideo() || mSongStudio.isSlice()) {
			jumpHeader(false);
		} else {
			ULog.d("RecordMusicFragment", "");
			jumpHeader(true);
		}
	}

	private void giveUprecord() {
		new AlertDialog.Builder(getActivity())
				.setCancelable(false)
				.setTitle(getString(com.velvivex.ksing.R.string.exit))
				.setMessage(getString(R.string.record_exit_alert_info))
				.setPositiveButton("退出", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (RecordMusicFragment.this != null) {
									if (RecordMusicFragment.this.getActivity() != null) {
										RecordMusicFragment.this.getActivity().finish();
									}
								}
							}
						}
				)
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						resumeRecord();
					}
				})
				.create().show();

		// Recording is paused right after the dialog is shown. The dialog cannot be dismissed, so
		// it only ends by finishing the activity or by resuming.
		pauseRecord(false);
	}


	private void getLyricNet(String url) {
		if ("".equals(url) || url == null) {
			ULog.d("RecordMusicFragment", "歌词url为空");
		}
	}

	private void initNetLyric(String processString) {
		// Returns before touching any state if any of the three views is missing.
		if (mLyricNetView == null || mLyricNetTextView == null || mShowNetLyricButton == null) return;
		mShowNetLyric = true;
		((View) mLyricView).setVisibility(View.INVISIBLE);
		mShowNetLyricButton.setVisibility(View.GONE);
		mLyricNetTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mLyricNetView.setVisibility(View.GONE);
				mShowNetLyricButton.setVisibility(View.GONE);
			}
		});
		mShowNetLyricButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mLyricNetView.setVisibility(View.VISIBLE);
				mShowNetLyricButton.setVisibility(View.GONE);
			}
		});
		mLyricNetTextView.setText(processString);
	}


	private void showTwoLineLyricScrollViewCenter() {
		two_line_lyricview.setAlpha(0);
		two_line_lyricview.setVisibility(View.VISIBLE);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) two_line_lyricview.getLayoutParams();
		layoutParams.setMargins(0, DisplayUtils.dip2px(getActivity(), 65f), 0, 0);
	}

	private void showTwoLineLyricVideoTop() {
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) two_line_lyricview.getLayoutParams();
		layoutParams.setMargins(0, DisplayUtils.dip2px(getActivity(), 165f), 0, 0);
		two_line_lyricview.setAlpha(0);
	}


	private void showScoreRecorder() {
		head_title.setVisibility(View.VISIBLE);
		rl_pb.setVisibility(View.VISIBLE);
		// Cross-fades the title out and the score bar in; showTitle does the reverse.
		titleAnimHelper.updateProp(new GLScoreView.PropHolder("alpha", 1f, 0f));
		scoreRecorderAnimHelper.updateProp(new GLScoreView.PropHolder("alpha", 0f, 1f));
		moveS(GLScoreView.ScoreListener.Achievement.S.mIndex);
	}

	/**
	 * Achievement 5, 6 and 7 place the marker at 3/4, 5/6 and 11/12 of the bar width (SSS also 5dp
	 * less), then 30dp left. On a 1200px bar that is 900, 1000 and 1100 px before the 30dp. Any
	 * other value leaves only the -30dp shift and keeps the old label.
	 */
	private void moveS(int achievement) {
		int width = rl_pb.getWidth();
		int offx = 0;
		switch (achievement) {
			case 5:
				offx = (int) (width * (3 / 4f));
				tv_s.setText(GLScoreView.ScoreListener.Achievement.S.name());
				break;
			case 6:
				offx = (int) (width * (5 / 6f));
				tv_s.setText(GLScoreView.ScoreListener.Achievement.SS.name());
				break;
			case 7:
				offx = (int) (width * (11 / 12f)) - DisplayUtils.dip2px(getActivity(), 5f);
				tv_s.setText(GLScoreView.ScoreListener.Achievement.SSS.name());
				break;
		}
		offx -= DisplayUtils.dip2px(getActivity(), 30f);
		// A translation of exactly 0 counts as first placement and jumps without animation; later
		// moves animate from where the marker is.
		if (ll_s.getTranslationX() == 0f) {
			ll_s.setTranslationX(offx);
		} else {
			scoreRecorderSAnimHelper.updateProp(new GLScoreView.PropHolder("translationX", ll_s.getTranslationX(), offx));
		}
		ll_s.setVisibility(View.VISIBLE);
	}

	private void showTitle() {
		head_title.setVisibility(View.VISIBLE);
		rl_pb.setVisibility(View.VISIBLE);
		titleAnimHelper.updateProp(new GLScoreView.PropHolder("alpha", 0f, 1f));
		scoreRecorderAnimHelper.updateProp(new GLScoreView.PropHolder("alpha", 1f, 0f));
	}

	/**
	 * Only one branch runs. Video gets a delayed fade-in and no pitch data. A song with pitch that
	 * is not sliced downloads it. Anything else fades the lyrics in from their current alpha and
	 * hides the score view.
	 */
	private void initPitchData() {
		//有视频
		if (isAddVideo) {
			//视频有特殊动画
			two_line_lyricview.postDelayed(new Runnable() {
				@Override
				public void run() {
					showTwoLineLyricScrollViewCenter();
					twoLineLyricAnimHelper.updateProp(new GLScoreView.PropHolder("alpha", 0f, 1f));

				}
			}, 1000);
			return;
		} else if (null != mSong && mSong.hasPitch && !isSlice()) {
			downloadPitchPath();
			ULog.out("是否有音调文件:" + mSong.hasPitch + "--------" + mSong.pitchPath);
			return;
		} else {
			twoLineLyricAnimHelper.updateProp(new GLScoreView.PropHolder("alpha", two_line_lyricview.getAlpha(), 1f));
			mScoreView.hide();
		}
	}

	private void downloadPitchPath() {
		PitchDownloadManager.get().loadPitchFromUrl(getActivity(), mSong.pitchPath, new PitchDownloadManager.OnLoadListener() {
			@Override
			public void onLoadSuccess(File file) {
				// Each step of the load chain checks the activity again, because any of them can
				// finish after it is gone.
				if (getActivity() == null || getActivity().isFinishing()) return;
				byte[] allByte = FileUtils.getFileBytes(file.getAbsolutePath());
				if(allByte==null){
					return;
				}
				final String finalPitchContent = ACDec.decodeLyric(allByte);
				// Parsing runs off the main thread. The pitch timeline is anchored to the start of
				// the first lyric sentence, so a missing or empty lyric throws and is only logged.
				new Thread(new Runnable() {
					@Override
					public void run() {
						if (getActivity() == null || getActivity().isFinishing()) return;
						try {
							GLScoreView.MusicScoreCriteria pitchs = GLScoreView.parse(finalPitchContent,
									((Sentence) LyricManager.getInstance().getCurrentLyric().getSentences().get(0)).getTimeStart());
							mSong.pitchContent = finalPitchContent;
							initScoreDetail(new Runnable() {
								@Override
								public void run() {
									if (getActivity() == null || getActivity().isFinishing()) return;
									mScoreView.attachData(pitchs, LyricManager.getInstance().getCurrentLyric(), mSong.is_invite, mSong.sentenceScore);
									showScoreRecorder();
									mScoreView.show();
									initPitchUi();
								}
							});
						} catch (Exception e) {
							LogUtil.exception(e);
						}
					}
				}).start();
			}

			@Override
			public void onLoadFail(String error) {
				if (getActivity() == null || getActivity().isFinishing()) return;
				ToastUtil.toastD(getActivity(), "Pitch 下载失败 : " + error);
			}
		});

	}

	private void initPitchUi() {
		// The lyrics move down to 165dp and stay transparent until the delayed fade-in one second
		// later.
		showTwoLineLyricVideoTop();
		two_line_lyricview.postDelayed(new Runnable() {
			@Override
			public void run() {
				twoLineLyricAnimHelper.updateProp(new GLScoreView.PropHolder("alpha", 0f, 1f));
			}
		}, 1000);
	}


	private void setError(String string) {
		if (mLyricView != null) {
			ULog.d("RecordMusicFragment", string);
			// Any render that is not a KalaOKLyricView is cast to LyricView.
			if (mLyricView instanceof KalaOKLyricView) {
				((KalaOKLyricView) mLyricView).setError(string);
			} else {
				((LyricView) mLyricView).setError(string);
			}
			((View) mLyricView).postInvalidate();
		}
	}


	private void bindLyricRender() {
		if (mLyricView == null) return;
		// Order matters: the controller learns the current lyric, drops old renders so only this
		// view is driven, then jumps to startTime.
		LyricController.getInstance().onLyricChangge(LyricManager.getInstance().getCurrentLyric());
		LyricController.getInstance().clearRender();
		LyricController.getInstance().addRender(mLyricView);
		((View) mLyricView).postInvalidate();
		// The second argument is true unless low latency is on.
		LyricController.getInstance().updateByTime(startTime, isLowLatency ? false : true);
	}

	private void showFinishPopupWindow() {
		new AlertDialog.Builder(getActivity())
				.setCancelable(false)
				.setMessage(getString(R.string.wanchang))
				.setMessage(getString(R.string.alert_record_end))
				.setPositiveButton("完成", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								stopRecord();
							}
						}
				)
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						resumeRecord();
					}
				})
				.create().show();
		pauseRecord(false);
	}


	/**
	 * 暂停录音
	 */
	private void pauseRecord(boolean intercept) {
		if (mScoreView != null) {
			mScoreView.pause();
		}
		// Set before the early return, so it changes even when nothing is recording.
		isCanSeek = intercept;
		ULog.d("RecordMusicFragment", "pauseRecord");
		// status 3: recording
		if (mSongStudio == null || mSongStudio.status != 3) return;
		View stopBtn = container.findViewById(R.id.record_btn_stop);
		// The button and status only switch when they are not already showing the paused state, so
		// repeated pauses do not redo them.
		if (!stopBtn.isSelected()) {
			stopBtn.setSelected(true);
			TextView button = (TextView) stopBtn;
			Drawable drawable = getResources().getDrawable(R.drawable.record_btn_start);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			button.setCompoundDrawables(null, drawable, null, null);
			button.setCompoundDrawablePadding((int) getResources().getDimension(R.dimen.record_btn_drawable_padding));
			button.setText("开始");

			((TextView) container.findViewById(R.id.record_status)).setText("暂停中");
			((ImageView) container.findViewById(R.id.record_status_icon)).setImageResource(R.drawable.icon_record_status_stop);
		}
		pauseLyric();
		mSongStudio.pause();
		if (mVideoInput != null) {
			mVideoInput.pause();
		}
	}

	private void resumeRecordUI() {
		View stopBtn = container.findViewById(R.id.record_btn_stop);
		if (stopBtn.isSelected()) {
			stopBtn.setSelected(false);
			TextView button = (TextView) stopBtn;
			Drawable drawable = getResources().getDrawable(R.drawable.record_btn_stop);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			button.setCompoundDrawables(null, drawable, null, null);
			button.setCompoundDrawablePadding((int) getResources().getDimension(R.dimen.record_btn_drawable_padding));
			button.setText("暂停");

			((TextView) container.findViewById(R.id.record_status)).setText("录制中");
			((ImageView) container.findViewById(R.id.record_status_icon)).setImageResource(R.drawable.ic_recording_shape);

		}
	}


	private void resumeSongStudio() {
		if (mSongStudio == null) return;
		// Low-latency audio resumes by seeking to the current playback position instead of a plain
		// resume.
		if (isLowLatency() && !mRecordSongStatus.isVideo()) {
			int currentTime = (int) mSongStudio.getCurrentPlaybackTime();

			double offsetStartTime;
			//影响音频结束判定
			if (startLine != -1) {
				offsetStartTime = startTime - KShareApplication.OFFSET_TIME;
				currentTime = (int) (currentTime + offsetStartTime);
			}
			double seekTime = ajustTime(currentTime);
			try {
				mSongStudio.seekToTime(seekTime, 0L);
				mSongStudio.resume();
			} catch (Exception e) {
				LogUtil.exception(e);
			}
		} else {
			mSongStudio.resume();
		}

		playLyric();
		ULog.d("RecordMusicFragment", "input update: resumeSongStudio");
	}

	private void resumeRecord(boolean canPlay) {
		isCanSeek = true;
		if (mScoreView != null) {
			mScoreView.play();
		}
		// True only refreshes the button; the studio and the lyrics are not resumed.
		if (canPlay) {
			resumeRecordUI();
		} else {
			ULog.d("RecordMusicFragment", "resumeRecord: " + mVideoInput);
			//录视频 (status 4: prepared)
			if (mRecordSongStatus.isVideo() && mSongStudio != null && mSongStudio.status == 4) {
				timerBeginRecord(true, 5);
				return;
			}
			resumeSongStudio();
			resumeRecordUI();
		}
	}

	private void resumeRecord() {
		ULog.d("RecordMusicFragment", "resumeRecord");
		resumeRecord(false);
	}


	private void registerGiveUpReceive() {
		// The null check keeps the receiver from being registered twice; unregistering clears the
		// field, so a second call does nothing.
		if (mGiveUpReceiver != null) return;
		mGiveUpReceiver = new RecorderGiveUpReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("record_give_up_show");
		intentFilter.addAction("record_give_up_cannel");
		getActivity().registerReceiver(mGiveUpReceiver, intentFilter);
	}

	private void unregisterGiveUpReceive() {
		if (mGiveUpReceiver == null) return;
		getActivity().unregisterReceiver(mGiveUpReceiver);
		mGiveUpReceiver = null;
	}

	private void initHeadSetReceive() {
		// Registered at most once while the field holds a receiver.
		if (headsetPlugReceiver == null) {
			headsetPlugReceiver = new HeadsetPlugReceiver();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("android.intent.action.HEADSET_PLUG");
			getActivity().registerReceiver(headsetPlugReceiver, intentFilter);
			ULog.d("RecordMusicFragment", "registerReceiver");
		}
	}

	private void unregisterReceiver() {
		if (headsetPlugReceiver == null) return;
		getActivity().unregisterReceiver(headsetPlugReceiver);
		headsetPlugReceiver = null;
	}


	public boolean isHeadPhone() {
		return isHeadPhone;
	}

}
