/*
 * Previews a finished karaoke recording and turns it into a saved work, then routes the user to
 * upload, add a video or re-record. initView wires the views, initDataFromIntent builds the
 * SongStudio2 preview, and initLineScoreView attaches the per-line score view; this order matters
 * because each step reads fields set by the one before. A 50 ms runnable polls the studio to move
 * the seekbar, timers, lyric line and save progress. Saving runs renameRecordFile →
 * mSongStudio.save → afterSave → SaveTask, which writes files and metadata into mixedSong on a
 * background thread and then calls goShare. isSaved makes that chain run once, and shareTypeName,
 * isAddVideo and saveCompletedRun choose where goShare goes.
 */
package com.velvivex.ksing.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.pocketmusic.songstudio.AudioConvert;
import com.pocketmusic.songstudio.AudioEigen;
import com.pocketmusic.songstudio.BaseSongStudio;
import com.pocketmusic.songstudio.SongStudio2;
import com.pocketmusic.songstudio.StreamDescription;
import com.umeng.analytics.MobclickAgent;
import com.velvivex.base.bean.KTopic;
import com.velvivex.base.manager.UmengManager;
import com.velvivex.base.utils.IntentUtil;
import com.velvivex.base.utils.LogUtil;
import com.velvivex.base.utils.SessionUtil;
import com.velvivex.ksing.KShareApplication;
import com.velvivex.ksing.R;
import com.velvivex.ksing.RecordFragmentActivity;
import com.velvivex.ksing.bean.Song;
import com.velvivex.ksing.bean.WeiBo;
import com.velvivex.ksing.dialog.RoundProgressDialog;
import com.velvivex.ksing.dialog.ScoreDialog;
import com.velvivex.ksing.lyric.LyricController;
import com.velvivex.ksing.lyric.LyricManager;
import com.velvivex.ksing.lyric.LyricRender;
import com.velvivex.ksing.player.PlayerEngineListener;
import com.velvivex.ksing.utils.CameraUtil;
import com.velvivex.ksing.utils.CommonUtil;
import com.velvivex.ksing.utils.DialogManager;
import com.velvivex.ksing.utils.KShareUtil;
import com.velvivex.ksing.utils.SharedPreferencesUtil;
import com.velvivex.ksing.utils.TextUtil;
import com.velvivex.ksing.utils.Toaster;
import com.velvivex.ksing.utils.ULog;
import com.velvivex.ksing.view.LineScoreView;
import com.velvivex.ksing.view.OneLineLyricView;
import com.velvivex.ksing.view.RoundProgressBar;
import com.velvivex.ksing.view.TongingControl;
import com.velvivex.rtmpclient.Mp4Merge;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * 音频编辑Fragment
 */
public class RecordMakeFragment extends Fragment implements
        View.OnClickListener, SeekBar.OnSeekBarChangeListener {
	private static final String TAG = "RecordMakeActivity";
	/**
	 * Passed to showRetry to mark which button asked for the retry dialog; the dialog it shows is
	 * the same for both values.
	 */
	private static final int BTN_UPLOAD = 0;
	private static final int BTN_SAVE = 1;
	@BindView(R.id.iv_cover)
	public ImageView iv_cover;
	@BindView(R.id.record_btn_upload)
	public ImageView record_btn_upload;
	@BindView(R.id.tv_score)
	public TextView tv_score;
	@BindView(R.id.tv_addvideo)
	public TextView tv_addvideo;
    @BindView(R.id.tv_report)
    public TextView tv_report;
    @BindView(R.id.record_player_layout)
	public RelativeLayout record_player_layout;
	@BindView(R.id.musicControllerContainer)
	public RelativeLayout musicControllerContainer;
	/**
	 * The save progress dialog. It cannot be cancelled, and keylistener swallows the back key.
	 * initView looks up its round bar and status icon once.
	 */
	private RoundProgressDialog dialog;
	private RoundProgressBar mRoundProgressBar;
	private ImageView save_statu;
	private ImageView mPlayBtn;
	/**
	 * Wall-clock time when polling first saw the Saving status; 0 means not yet seen. It drives
	 * the 10 second fallback in mUpdateTimeTask, and setSaveFail resets it.
	 */
	private long startSaveTime = 0;
	@BindView(R.id.lsv)
	public LineScoreView lsv;
	private OneLineLyricView mLyricView;
	/**
	 * mTimerTextLeft shows the current playback position and mTimerTextEscaped shows the total
	 * recording length; both are set in onTrackProgress.
	 */
	private TextView mTimerTextEscaped = null, mTimerTextLeft = null;
	private TextView mRecordSongName = null;
	private View mSaveBtn = null, mUploadBtn = null, mRerecordBtn = null;
	private SeekBar mSeekbar = null;
	/**
	 * mSong supplies the display name, singer, cover and lyric start. mixedSong is the recorded
	 * work that this fragment edits, saves and hands to the next screen.
	 */
	private Song mSong = null,mixedSong = null;
	/**
	 * cameraFile is the capture target returned by CameraUtil.gotoSysCamera and handed back to
	 * CameraUtil.onActivityResult. scrolFile is the resulting cover image, later copied into
	 * uploadCoverImg.
	 */
	private File cameraFile;
	private File scrolFile;
	/**
	 * Created in initDataFromIntent and stopped, destroyed and set to null in onDestroy.
	 */
	private SongStudio2 mSongStudio;
	/**
	 * Main-thread handler created in initDataFromIntent. Setting it to null in onDestroy is what
	 * ends the polling loop.
	 */
	private Handler mHandler;
    /**
     * An empty value sends goShare to the record list. Any non-empty value opens
     * SendMessageActivity and is passed along as "thirdname".
     */
    private String shareTypeName;
	/**
	 * Set once by afterSave. From then on renameRecordFile skips saving and goes straight to
	 * goShare.
	 */
	private boolean isSaved;
    private ViewGroup container;
	/**
	 * With this constructor both songs stay null, so onCreateView finishes the activity right
	 * away.
	 */
	public RecordMakeFragment(){}

	public RecordMakeFragment(Song song,Song mixedSong,StreamDescription mDescription,long syncDelayTime) {
		this.mSong = song;
		this.mixedSong = mixedSong;
		this.mDescription = mDescription;
		mDelayTime = syncDelayTime;
	}
	/**
	 * Must be called before onCreateView, because initDataFromIntent copies mPitch into the studio
	 * when it creates it.
	 */
	public void setPitch(int mPitch) {
		this.mPitch = mPitch;
	}

	/**
	 * Audio stream format handed to SongStudio2. saveEigen also reads its sample rate.
	 */
	private StreamDescription mDescription = null;
	public boolean isAddVideo = false;
	private long mDelayTime = 0;

	/**
	 * When set, goShare runs only this runnable instead of its other routing. It is assigned only
	 * by the add-video button when no naming dialog is needed.
	 */
	private Runnable saveCompletedRun;
	private int mPitch = 0;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		ULog.d(TAG, "onCreate");
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated root replaces the container parameter. It is inflated without a parent, so
		// the fragment manager attaches it.
		container = (ViewGroup) inflater.inflate(R.layout.activity_post_production_audio, null);
		ButterKnife.bind(this, container);
		this.container = container;
		// Without both songs the activity is finished and the bare view is returned.
		// tongingPopupWindow then stays null, and onResume checks for that before doing anything.
		if (mSong == null || mixedSong == null) {
			getActivity().finish();
			return container;
		}
		// initView must come first because it sets mLyricView, mRecordSongName and mSeekbar, which
		// initDataFromIntent uses. initLineScoreView and TongingControl both need the mSongStudio
		// that initDataFromIntent creates.
		initView(container);
		initDataFromIntent();
		initLineScoreView();
		// Pauses the app-wide player so it does not play over the preview.
		KShareApplication.getInstance().getPlayerEngineInterface().pause();
		tongingPopupWindow = new TongingControl(this,mSongStudio ,container);
		tongingPopupWindow.setDelayMode();
		return container;
	}

	private void initLineScoreView() {
		// The line score view reports a time in milliseconds. The studio converts it to a byte
		// offset, which is the seekbar's unit because its max is the recording length in bytes.
		// The listener's onStopTrackingTouch is then called directly to perform the seek.
		lsv.setSeekToCallBack(new LyricRender.SeekToCallback() {
			@Override
			public void seekTo(long time) {
				ULog.out("seekTo:" + time);
				long pos = mSongStudio.getBytePosByMills((int) time);
				ULog.out("seekTo(getBytePosByMills):"+ pos);
				mSeekbar.setProgress((int) pos);
				mOnSeekBarChangeListener.onStopTrackingTouch(mSeekbar);
			}
		});

		// saveEigen does work only for invitation recordings, and it runs before the score view is
		// set up.
		saveEigen();
		lsv.setSentenceScore(mixedSong.sentenceScore);
		lsv.init(this,mixedSong, (RelativeLayout) container, musicControllerContainer);
		// The recording length is stored in bytes, so it is converted to milliseconds for the
		// score view.
		lsv.setRecordTime((int)mSongStudio.getMillsByByte(mSongStudio.getRecordRosLength()));
	}


	public boolean isLineScoreShowing() {
		return lsv.isShowing();
	}

	/**
	 * Below API 17 this does nothing.
	 */
	public void showLineScore() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			lsv.showScoreDetailView(); // 弹出显示对话框
		}
	}

	public void hideLineScore() {
		lsv.hideScoreDetailView(); // 隐藏对话框
	}

	private void initDataFromIntent() {

		if (mSong == null || mixedSong == null) {
			getActivity().finish();
			return;
		}
		// For the VideoHeMissVideo media type the studio gets a clone whose fileURL points at the
		// audio track, so only audio is previewed. If cloning throws, the exception is swallowed
		// and mixedSong itself is used.
		Song cloneSong = mixedSong;
		if(mixedSong.getMediaType() == WeiBo.MediaType.VideoHeMissVideo){
			try {
				cloneSong = (Song) mixedSong.clone();
				try {
					cloneSong.fileURL = cloneSong.audioFileURL;
				}catch (Exception e){

				}
			}catch (Exception e){

			}

		}
		ULog.out("cloneSong:"+cloneSong);
		mSongStudio = new SongStudio2(cloneSong, false, mDescription);
		ULog.d(TAG, "syncTime: " + mDelayTime);
		// The studio's initial delay is set to 0 here; the user adjusts alignment through
		// TongingControl.
		mSongStudio.setInitDelayTime(0);
		ULog.d(TAG, "syncTime: " + mDelayTime);
		mSongStudio.setPitch(mPitch);
		mLyricView.mStartTime = mixedSong.cut_start_time;
		mLyricView.mEndTime = mixedSong.cut_end_time;
		//戏片段模式
		if (mixedSong.startLine >= 0) {
			mSongStudio.setSlice(true,
					(mLyricView.mStartTime - KShareApplication.OFFSET_TIME)
							/ 1000f, mLyricView.mEndTime / 1000f);
			mSongStudio.setStartDelay(KShareApplication.OFFSET_TIME -
					KShareApplication.LYRIC_SEEK_TIME);
		}

		mRecordSongName.setText(mSong.name);
		ULog.d(TAG, "mSong.fileURL = " + mSong.fileURL);
		// If preview fails, the error is only logged and the screen stays open with nothing
		// playing.
		try {
			mSongStudio.preview();
		} catch (Exception e) {
			LogUtil.exception(e);
		}
		// Calling onTrackChanged(null) runs setSeekbarMax, so the seekbar max is set only once
		// preview has started and the length is known.
		mPlayerEngineListener.onTrackChanged(null);

		mHandler = new Handler();
		// Any pending post is removed first so there is only ever one polling chain.
		mHandler.removeCallbacks(mUpdateTimeTask);
		mHandler.postDelayed(mUpdateTimeTask, DELAY_TIME);
		LyricManager.getInstance().addListener(LyricController.getInstance());
		bindLyricRender();
		mLyricView.resetLyci(mixedSong.cut_start_time, mixedSong.cut_end_time);
	}

	private void initView(ViewGroup container) {
		ULog.out("RecordMakeFragment.Song:" + mixedSong.grade);
		ULog.out("RecordMakeFragment.Song:" + mixedSong);
		// 片段录制不计分
		if(mixedSong.isSlice()){
			mixedSong.score = 0;
			mixedSong.grade = "";
			mixedSong.sentenceScore = "";
		}
		// The score badge is hidden when there is no pitch data or when the recording is a slice.
		// The add-video label's margins are zeroed so it takes the badge's place.
		if(!mixedSong.hasPitch||!mixedSong.isNotSlice()){
			tv_score.setVisibility(View.GONE);
			RelativeLayout.LayoutParams lay = (RelativeLayout.LayoutParams)tv_addvideo.getLayoutParams();
			lay.setMargins(0,0,0,0);
			tv_addvideo.setLayoutParams(lay);
		}
		// For VideoHeMissVideo the add-video label is hidden and the upload button shows the
		// add-video image. oneKeyShare then routes uploads through tv_addvideo.performClick, which
		// still fires on a hidden view.
		if(mixedSong.getMediaType() == WeiBo.MediaType.VideoHeMissVideo){
			tv_addvideo.setVisibility(View.GONE);
			record_btn_upload.setImageResource(R.drawable.record_btn_make_add_video);
		}
		if(mixedSong.is_hechang){
			tv_addvideo.setVisibility(View.GONE);
		}
		// The singer picture is only the starting cover; onActivityResult replaces it when the
		// user picks an image.
		Glide.with(getActivity()).load(mSong.singer_pic)
                .into(iv_cover);
		container.findViewById(R.id.head_back).setOnClickListener(this);
		container.findViewById(R.id.toning_linearlayout).setBackgroundColor(0);
		mRecordSongName = (TextView) container.findViewById(R.id.head_title);
		mRecordSongName.setVisibility(View.VISIBLE);

		mTimerTextEscaped = (TextView) container.findViewById(R.id.record_time_escaped_text);
		mTimerTextLeft = (TextView) container.findViewById(R.id.seekbar_text);

		mSaveBtn = container.findViewById(R.id.record_btn_save);
		mSaveBtn.setOnClickListener(this);

		mUploadBtn = container.findViewById(R.id.record_btn_upload);
		mUploadBtn.setOnClickListener(this);

		mRerecordBtn = container.findViewById(R.id.record_btn_rerecord);
		mRerecordBtn.setOnClickListener(this);

		mLyricView = (OneLineLyricView) container.findViewById(R.id.recordmusic_lyricsview_lyric);
		
		mSeekbar = (SeekBar) container.findViewById(R.id.record_progressbar);
		mSeekbar.setOnSeekBarChangeListener(mOnSeekBarChangeListener);

		mPlayBtn = (ImageView) container.findViewById(R.id.playmusic_imgbtn_pauseorplay);
		mPlayBtn.setOnClickListener(this);

		tv_score.setOnClickListener(this);
		iv_cover.setOnClickListener(this);
        tv_report.setOnClickListener(this);
		tv_addvideo.setOnClickListener(this);
		
		// The dialog is built here but not shown; renameRecordFile shows it, and the polling task
		// drives its bar.
		dialog = new RoundProgressDialog(getActivity());
		dialog.setOnKeyListener(keylistener);
		dialog.setCancelable(false);
		
		mRoundProgressBar = (RoundProgressBar) dialog.findViewById(R.id.roundProgressBar);
		save_statu = (ImageView) dialog.findViewById(R.id.save_statu);
	}

	/**
	 * The positive button clicks the re-record button, so the user still gets reRecord's
	 * confirmation. The negative button leaves the recording untouched.
	 */
	private void showRetry(int btn){
		new AlertDialog.Builder(getActivity())
				.setTitle("提示")
				.setMessage("分数太低了,重唱一次吧!")
				.setPositiveButton("重录", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mRerecordBtn.performClick();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).create().show();
	}

    /**
     * Consumes back-key events whose repeat count is 0, which covers both the press and the
     * release, so back cannot close the save dialog. Repeated key events are passed through.
     */
    DialogInterface.OnKeyListener keylistener =
            new DialogInterface.OnKeyListener() {
	
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
						return true;
					}
					
					return false;
				}
			};

    /**
     * Created in onCreateView and set to null in onDestroy. It holds the user's delay adjustment,
     * which SaveTask copies into mixedSong.delayTime.
     */
    private TongingControl tongingPopupWindow;
	/**
	 * Shows the success state, then calls afterSave after 2 seconds. If the finish listener has
	 * already run afterSave, this call does nothing because isSaved is set.
	 */
	private void setSaveSuccess(){
		ULog.d(TAG, "setSaveSuccess");
		dialog.setTitle("保存成功");
		mRoundProgressBar.setVisibility(View.GONE);
		save_statu.setVisibility(View.VISIBLE);
		save_statu.setImageResource(R.drawable.savesong_success);
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				afterSave();
			}
		}, 2000);
		
	}
	
	/**
	 * Shows the failure icon and leaves the dialog open, since it cannot be cancelled.
	 * startSaveTime is reset so a later save starts its 10 second timer fresh.
	 */
	private void setSaveFail(){
		startSaveTime = 0;
		dialog.setTitle("保存失败");
		mRoundProgressBar.setVisibility(View.GONE);
		save_statu.setVisibility(View.VISIBLE);
		save_statu.setImageResource(R.drawable.savesong_fail);
	}
	/**
	 * The seekbar works in bytes. When the length is still 0, the old max is kept.
	 */
	private void setSeekbarMax() {
		if (mSongStudio.getRecordRosLength() > 0) {
			mSeekbar.setMax((int) mSongStudio.getRecordRosLength());
			mSeekbar.setProgress(0);
		}
	}

	private static final long DELAY_TIME = 50;
	/**
	 * Polls every DELAY_TIME ms. While the user drags, it only reschedules itself so the thumb is
	 * not overwritten. While saving, progress is pointer*100/length, with 1000 used if length is
	 * 0; for example, pointer 441000 and length 882000 give 50. Reaching 100, or staying at 0 for
	 * more than 10 s, counts as success and ends the loop by not reposting. Otherwise it moves the
	 * seekbar and feeds the playback time to mPlayerEngineListener. The loop also stops once
	 * onDestroy clears mHandler.
	 */
	private Runnable mUpdateTimeTask = new Runnable() {
		public void run() {
			if (mIsSeeking) {
				if (mHandler == null) {
					return;
				}
				mHandler.postDelayed(this, DELAY_TIME);
			} else {
				if (null == mPlayerEngineListener) {
					return;
				}

				if (mSongStudio != null) {
					long pointer = 0;
					if (mSongStudio.status == BaseSongStudio.SongStudioStatus.Saving) {

						// The clock starts on the first poll that sees Saving, not when save() is
						// called.
						if (0 == startSaveTime) {
							startSaveTime = System.currentTimeMillis();
						}
						pointer = mSongStudio.getRecordRosPointer();
						long length = mSongStudio.getRecordRosLength();
						int progress = (int) (pointer * 100 / (length == 0 ? 1000
								: length));
						mRoundProgressBar.setProgress(progress);
						if (progress >= 100) {
							setSaveSuccess();
							return;
						}

						// Fallback so a save whose pointer never moves does not leave the dialog
						// up forever.
						if (progress == 0
								&& System.currentTimeMillis() - startSaveTime > 10 * 1000) {
							setSaveSuccess();
							return;
						}
					} else {
						pointer = mSongStudio.getRecordRosPointer();
						mSongStudio.getRecordRosLength();
					}
					mSeekbar.setProgress((int) pointer);
					mPlayerEngineListener.onTrackProgress((int) mSongStudio.getCurrentPlaybackTime());
				}
				if (mHandler == null) {
					return;
				}

				mHandler.postDelayed(this, DELAY_TIME);

			}
		}
	};

	/**
	 * Pushes the current lyric into the controller and places it at the original song's cut start.
	 */
	private void bindLyricRender() {
		LyricController.getInstance().onLyricChangge(
				LyricManager.getInstance().getCurrentLyric());
		LyricController.getInstance().updateByTime(mSong.cut_start_time);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.record_btn_save) {
			// A scored, solo, non-slice recording that is not an invitation and has a score of 0
			// gets the retry dialog instead of being saved. The same check guards upload and
			// add-video.
			if(!mixedSong.is_invite&&!mixedSong.is_hechang&&mixedSong.hasPitch&&mixedSong.isNotSlice()&&mixedSong.score==0){
				showRetry(BTN_SAVE);
				return;
			}
			// When both the name and the singer are the "清唱" placeholder, the user must name the
			// work first. The text is limited to 40 characters and prefilled with the placeholder,
			// and the cursor starts after its 2 characters. Cancelling saves nothing.
			if ("清唱".equals(mSong.name)&&"清唱".equals(mSong.singer)) {
				final View contentLayout = LinearLayout.inflate(getActivity(),R.layout.dialog_edittext, null);
				InputFilter[] filters = { new InputFilter.LengthFilter(40) };
				final EditText editText = (EditText) contentLayout.findViewById(R.id.dialog_et);
				editText.setText("清唱");
				editText.setSelection(2);
				editText.setFilters(filters);
				final AlertDialog dialog2 = new AlertDialog.Builder(
						getActivity()).setView(contentLayout).setTitle("为你的清唱起个名字吧")
						.setPositiveButton("保存", null)
						.setNegativeButton("取消", null)
						.setOnDismissListener(new DialogInterface.OnDismissListener(){
							@Override
							public void onDismiss(DialogInterface dialog) {

							}
						}).create();
				dialog2.setOnShowListener(new DialogInterface.OnShowListener() {
							@Override
							public void onShow(DialogInterface dialog) {
								// The positive button exists only after the dialog is shown, so
								// its listener is set in onShow. Replacing the builder's listener
								// keeps the dialog from closing on its own; it is dismissed only
								// after the name is applied. An empty name falls back to the
								// placeholder.
								Button b = dialog2
										.getButton(DialogInterface.BUTTON_POSITIVE);
								if (b != null) {
									b.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											if (TextUtils.isEmpty(editText
													.getText().toString())) {
												mixedSong.name = "清唱";
											} else {
												mixedSong.name = editText
														.getText().toString();
											}
											shareTypeName = "";
											renameRecordFile();
											dialog2.dismiss();
										}
									});
								}
							}
						});
				// 显示型号键盘后edittext还是被遮挡的话,就用这个方法
				dialog2.getWindow().setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
				dialog2.show();

			} else {
				shareTypeName = "";
				renameRecordFile();
			}
            // This analytics event fires as soon as the naming dialog opens, whether or not the
            // user then saves.
            UmengManager.get().onEvent("SING_SAVE");
		} else if (id == R.id.record_btn_upload) {
			// Uploading requires a logged-in session. oneKeyShare checks again for the path that
			// skips this branch.
			if (!SessionUtil.isLogin(getActivity(), true)) {
				return;
			}
			ULog.d("调试清唱耳返"," 上传"+"  name:"+mSong.name+" singer:"+mSong.singer);
			if(!mixedSong.is_invite&&!mixedSong.is_hechang&&mixedSong.hasPitch&&mixedSong.isNotSlice()&&mixedSong.score==0){
				showRetry(BTN_UPLOAD);
				return;
			}
			if ("清唱".equals(mSong.name)&&"清唱".equals(mSong.singer)) {
				final View contentLayout = LinearLayout.inflate(getActivity(),R.layout.dialog_edittext, null);
				InputFilter[] filters = { new InputFilter.LengthFilter(40) };
				final EditText editText = (EditText) contentLayout.findViewById(R.id.dialog_et);
				editText.setText("清唱");
				editText.setSelection(2);
				editText.setFilters(filters);
				final AlertDialog dialog2 = new AlertDialog.Builder(
						getActivity()).setView(contentLayout).setTitle("为你的清唱起个名字吧")
						.setPositiveButton("保存", null)
						.setNegativeButton("取消", null)
						.setOnDismissListener(new DialogInterface.OnDismissListener(){
							@Override
							public void onDismiss(DialogInterface dialog) {

							}
						}).create();
				dialog2.setOnShowListener(new DialogInterface.OnShowListener() {
							@Override
							public void onShow(DialogInterface dialog) {
								Button b = dialog2
										.getButton(DialogInterface.BUTTON_POSITIVE);
								if (b != null) {
									b.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											if (TextUtils.isEmpty(editText
													.getText().toString())) {
												mixedSong.name = "清唱";
											} else {
												mixedSong.name = editText
														.getText().toString();
											}
											oneKeyShare();
											dialog2.dismiss();
										}
									});
								}
							}
						});
				// 显示型号键盘后edittext还是被遮挡的话,就用这个方法
				dialog2.getWindow().setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
				dialog2.show();

			} else {
				oneKeyShare();
			}
            UmengManager.get().onEvent("SING_UPLOAD");
		} else if (id == R.id.tv_addvideo) {
			if(!mixedSong.is_invite&&!mixedSong.is_hechang&&mixedSong.hasPitch&&mixedSong.isNotSlice()&&mixedSong.score==0){
				showRetry(BTN_UPLOAD);
				return;
			}
			ULog.d("调试清唱耳返","音频 添加视频"+"  name:"+mSong.name+" singer:"+mSong.singer);
			if ("清唱".equals(mSong.name)&&"清唱".equals(mSong.singer)) {
				final View contentLayout = LinearLayout.inflate(getActivity(),R.layout.dialog_edittext, null);
				InputFilter[] filters = { new InputFilter.LengthFilter(40) };
				final EditText editText = (EditText) contentLayout.findViewById(R.id.dialog_et);
				editText.setText("清唱");
				editText.setSelection(2);
				editText.setFilters(filters);
				final AlertDialog dialog2 = new AlertDialog.Builder(
						getActivity()).setView(contentLayout).setTitle("为你的清唱起个名字吧")
						.setPositiveButton("保存", null)
						.setNegativeButton("取消", null)
						.setOnDismissListener(new DialogInterface.OnDismissListener(){
							@Override
							public void onDismiss(DialogInterface dialog) {

							}
						}).create();
				dialog2.setOnShowListener(new DialogInterface.OnShowListener() {
							@Override
							public void onShow(DialogInterface dialog) {
								Button b = dialog2
										.getButton(DialogInterface.BUTTON_POSITIVE);
								if (b != null) {
									b.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											if (TextUtils.isEmpty(editText
													.getText().toString())) {
												mixedSong.name = "清唱";
											} else {
												mixedSong.name = editText
														.getText().toString();
											}
											// Naming and then adding a video saves first; goShare
											// then takes the isAddVideo branch into addVideo.
											isAddVideo = true;
											renameRecordFile();
											dialog2.dismiss();
										}
									});
								}
							}
						});
				// 显示型号键盘后edittext还是被遮挡的话,就用这个方法
				dialog2.getWindow().setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
				dialog2.show();

			} else {
				// Without a naming dialog, the push to the video recorder is deferred in
				// saveCompletedRun until the save finishes. isAddVideo is also set, which changes
				// reRecord's message.
				saveCompletedRun = new Runnable() {
					@Override
					public void run() {
						ULog.out("保存完成，添加视频："+mixedSong);
						RecordMusicFragment recordFragment = new RecordMusicFragment(mixedSong);
						recordFragment.isAddVideo = true;
						KShareUtil.push(getActivity(),recordFragment, R.id.hot_frag);
					}
				};
				isAddVideo = true;
				renameRecordFile();
			}
		} else if (id == R.id.record_btn_rerecord) {
			reRecord();
		} else if (id == R.id.head_back) {
			// The back arrow first closes the line score panel if it is open; otherwise it hands
			// the exit to RecordFragmentActivity.
			if(isLineScoreShowing()){
				hideLineScore();
			}else {
				RecordFragmentActivity.giveUprecord(getActivity());
			}
		} else if (id == R.id.iv_cover) {
			createUploadDialog();
		} else if (id == R.id.playmusic_imgbtn_pauseorplay) {
			// Toggles preview playback. onTrackProgress later re-syncs the icon from the studio's
			// real state.
			if (mSongStudio != null) {
				if (mSongStudio.isPlaying()) {
					mPlayBtn.setImageResource(R.drawable.player_video_pause_v3);	
					mSongStudio.previewPause();
				}else {
					mPlayBtn.setImageResource(R.drawable.player_video_playing_v3);		
					mSongStudio.previewPlay();
				}						
			}
		} else if (id == R.id.tv_score) {
			// The score dialog's line-score entry opens the per-line panel through showLineScore.
			ScoreDialog dialog = new ScoreDialog(getActivity());
			dialog.setChildClickListener(new ScoreDialog.OnChildClickListener() {
				@Override
				public void onLineScoreClicked() {
					showLineScore();
				}
			});
            dialog.show(v,mixedSong);
		} else if (id == R.id.tv_report) {
            new ArrayList<DialogManager.ItemInfo>() {
                {
                    add(new DialogManager.ItemInfo(0, "音准器、伴奏、歌词对不齐", 0));
                    add(new DialogManager.ItemInfo(1, "伴奏质量差", 0));
                    add(new DialogManager.ItemInfo(2, "歌词错误", 0));
                    add(new DialogManager.ItemInfo(3, "歌词错拍", 0));
                    add(new DialogManager.ItemInfo(4, "其他", 0));
                    add(null);
                    add(new DialogManager.ItemInfo(5, "取消", 0));
                }
            };
		}
	}

	/**
	 * For VideoHeMissVideo, upload becomes the add-video flow, and a
	 * "RecordingQuitNeedTurnToWorks" flag is written synchronously to the "temp" preferences. Any
	 * other work saves with share type "goge", so goShare opens the send screen.
	 */
	private void oneKeyShare() {
		if(mixedSong.getMediaType() == WeiBo.MediaType.VideoHeMissVideo){
			tv_addvideo.performClick();
			SharedPreferences sp = getActivity().getSharedPreferences("temp", Context.MODE_PRIVATE);
			sp.edit().putBoolean("RecordingQuitNeedTurnToWorks", true).commit();
			return;
		}
		if (!SessionUtil.isLogin(getActivity(), true)) {
			return;
		}
		shareTypeName = "goge";
		renameRecordFile();
	}

	/**
	 * Confirming clears the studio's finish listener so a running save cannot trigger afterSave,
	 * then pushes a recording fragment built from both songs.
	 */
	private void reRecord() {
		String msg = isAddVideo ? getString(R.string.rerecord_alert_info_addvideo)
				: getString(R.string.rerecord_alert_info);
		new AlertDialog.Builder(getActivity())
		.setTitle("提示")
		.setMessage(msg)
		.setPositiveButton("确定",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mSongStudio.setOnFinishListener(null);
				RecordMusicFragment recordFragment = new RecordMusicFragment(mSong, mixedSong, true);
				KShareUtil.push(getActivity(), recordFragment, R.id.hot_frag);
			}
		}).setNegativeButton("取消",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		}).create().show();
	}
	
	/**
	 * Item 0 opens the system gallery. Item 1 opens the camera and keeps the returned file for
	 * onActivityResult.
	 */
	private void createUploadDialog(){
		new AlertDialog.Builder(getActivity())
		.setTitle(getString(R.string.set_cover))
		.setItems(new String[] { "相册", "相机" },
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							CameraUtil.gotoSysPic(RecordMakeFragment.this);
							break;
						case 1:
							cameraFile = CameraUtil
									.gotoSysCamera(RecordMakeFragment.this);
							break;
						}
					}
				}).create().show();
	}
	/**
	 * Request 4 with result -1, which is Activity.RESULT_OK, shows a non-empty scrolFile as the
	 * cover. Every other request goes to CameraUtil with cameraFile, and any file it returns
	 * becomes scrolFile.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 4:
			if (resultCode == -1 && scrolFile != null && scrolFile.length() > 0) {
				Glide.with(getActivity()).asBitmap().load("file://" + scrolFile.getPath()).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        iv_cover.setImageBitmap(resource);
                    }
                });
			}
			break;

		default:
			File file = CameraUtil.onActivityResult(requestCode, resultCode,
					data, cameraFile, this);
			if (file != null) {
				scrolFile = file;
			}
			break;
		}

	}
	
	/**
	 * Routing priority is saveCompletedRun, then isAddVideo, then shareTypeName. The send screen
	 * is loaded by class name, so a missing class only prints a stack trace. Only the share and
	 * record-list branches finish the activity.
	 */
	private void goShare(){
        if (mixedSong == null) {
            return;
        }
        if (saveCompletedRun != null) {
			saveCompletedRun.run();
		}else{
			if (isAddVideo) {
				addVideo();
			} else {
				if(!TextUtils.isEmpty(shareTypeName)){
					try {
						Intent intent = new Intent(getActivity(), Class.forName("com.velvivex.foge.ui.SendMessageActivity"));
						intent.putExtra("song", mixedSong);
						intent.putExtra("private_upload", false);
						intent.putExtra("thirdname", shareTypeName);
						intent.putExtra("PARAM_TOPIC_TYPE", 1);
						startActivity(intent);
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					}
				}else{
					IntentUtil.startActivity(getActivity(), "com.velvivex.foge.ui.MyRecordActivity");
				}
				getActivity().finish();
			}
		}

    }
    
	/**
	 * 重命名唱歌文件
	 */
	private void renameRecordFile() {
		// The toning settings are stored before any early return, so they are kept even when the
		// work was already saved.
		tongingPopupWindow.saveLastSaveToningSetting();
		// Once saved, any later save, upload or add-video tap reuses the existing files and only
		// routes.
		if (isSaved) {
			Toaster.showLong(getActivity(), "录音已经被保存");
			goShare();
			return;
		}
		if (mixedSong == null) {
			return;
		}
		dialog.show();

		// The callback continues to afterSave only while the status is still Saving.
		mSongStudio.setOnFinishListener(new BaseSongStudio.OnFinishListener() {
			
			@Override
			public void onFinished(BaseSongStudio pSongStudio) {
				ULog.d(TAG, "mSongStudio save finished: " + pSongStudio.status);
				if (pSongStudio.status == BaseSongStudio.SongStudioStatus.Saving)
					RecordMakeFragment.this.afterSave();
			}
		});

		// Duration is taken in milliseconds from the byte length before save() starts.
		mixedSong.duration = mSongStudio.getMillsByByte(mSongStudio.getRecordRosLength());
		mSongStudio.save();		
		ULog.d(TAG, "begin save");
	}

	/**
	 * Only for invitation recordings, taken from the flag copied out of is_invite. It extracts
	 * features from the studio's recording file into <record dir>/<uuid>.eigen. uploadEigenFile is
	 * set only when transfer returns 0.
	 */
	private void saveEigen() {
		String record_file = BaseSongStudio.RecordFilePath;
		String record_eigen_file = CommonUtil.getRecordSongDir() + mixedSong.uuid + ".eigen";
		boolean android = mixedSong.is_invite;
		// 提取音频eigen文件
		if(android){
			AudioEigen audioEigen = new AudioEigen();
			int eigenRet = audioEigen.transfer(record_file,
					new StreamDescription(mDescription.getSampleRate(), 2, 1), record_eigen_file);
			if (eigenRet == 0) {
				mixedSong.uploadEigenFile = record_eigen_file;
			}
			ULog.d(TAG, "record_eigen_file: " + record_eigen_file);
			ULog.d(TAG, "transfer eigen ret: " + eigenRet);
		}
	}
	/**
	 * The finish listener is cleared before leaving so the studio cannot call back into this
	 * fragment.
	 */
	private void addVideo() {
		mSongStudio.setOnFinishListener(null);
		ULog.d(TAG, "add video");
		RecordMusicFragment recordFragment = new RecordMusicFragment(mixedSong);
		recordFragment.isAddVideo = isAddVideo;
		KShareUtil.push(getActivity(), recordFragment, R.id.hot_frag);
	}

	/**
	 * Runs after a successful save and mutates mixedSong off the main thread. For uuid "abc" it
	 * writes <dir>abc.mp4, <dir>abc.score and, for VideoHeMissVideo, <dir>mix_abc.mp4 merged with
	 * the video track. If optimizing fails, the raw recording is renamed into place when it
	 * exists, but fileURL points at abc.mp4 either way. size comes from File.length, which is 0
	 * for a missing file.
	 */
	private class SaveTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			ULog.d(TAG, "StartSaveTask");

			String record_file = CommonUtil.getRecordSongDir()
					+ mixedSong.uuid + ".mp4";
			String record_score_file = CommonUtil.getRecordSongDir()
					+ mixedSong.uuid + ".score";
			String record_file_back = BaseSongStudio.RecordFilePath;
			ULog.d(TAG, "mixedSong: " + mixedSong + "; isinvite: " + mixedSong.is_invite);
				int optimizeRet = AudioConvert.mp4Optimize(
						mixedSong.recordFileURL, record_file);
				ULog.d(TAG, "recordFileUrl: " + mixedSong.recordFileURL);
				ULog.d(TAG, "mp4Optimize: ret: " + optimizeRet);
				if (optimizeRet != 0) {
					File recordFile = new File(mixedSong.recordFileURL);
					if (recordFile.isFile()) {
						ULog.d(TAG, "has file mixedSong: " + mixedSong.recordFileURL);
						recordFile.renameTo(new File(record_file));
					} else {
						ULog.d(TAG, "no file mixedSong: " + mixedSong.recordFileURL);
					}
				}
				mixedSong.fileURL = record_file;
				if(mixedSong.getMediaType() == WeiBo.MediaType.VideoHeMissVideo){
					Mp4Merge mp4Merge = new Mp4Merge();
					File mixFile = new File(mixedSong.fileURL);
					File mp4MergeFile = new File(mixFile.getParentFile(),"mix_"+mixFile.getName());
					ULog.out("视频邀请音频加入合并音频："+mixedSong);
					ULog.out("视频邀请音频加入合并音频："+mixFile);
					ULog.out("视频邀请音频加入合并音频："+mp4MergeFile);
					mp4Merge.mp4merge(mixedSong.fileURL,mixedSong.videoFileURL,mp4MergeFile.getPath());
					mixedSong.fileURL = mp4MergeFile.getPath();
					mixedSong.isVideo = true;
				}
				mixedSong.size = String.valueOf(new File(mixedSong.fileURL).length());

			// A failure here, including a null sentenceScore, is caught, which leaves
			// uploadScoreFile unset and skips the media scan while still saving the metadata.
			File scoreFile = new File(record_score_file);
			try {
				FileOutputStream fos = new FileOutputStream(scoreFile);
				try {
					fos.write(mixedSong.sentenceScore.getBytes());
				} finally {
					fos.close();
				}
				mixedSong.uploadScoreFile = scoreFile.getPath();
				ULog.out("uploadScoreFile:" + mixedSong.sentenceScore);
				ULog.out("uploadScoreFile:" + mixedSong.uploadScoreFile);
				// getActivity returns null once the fragment is detached, so the media scan is
				// skipped in that case. The scan covers the optimized mp4, not the merged file.
				if (getActivity() != null) {
					Intent scanIntent = new Intent(
							"android.intent.action.MEDIA_SCANNER_SCAN_FILE");
					scanIntent.setData(Uri.fromFile(new File(record_file)));
					getActivity().sendBroadcast(scanIntent);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

            mixedSong.uid = mixedSong.uuid;
            mixedSong.initStatus();
            mixedSong.delayTime = tongingPopupWindow.delayTime;
            if(scrolFile != null){
            	mixedSong.uploadCoverImg = scrolFile.getPath();
            }
			mixedSong.makeTime = System.currentTimeMillis();
			mixedSong.saveLocal();
            ULog.d(TAG, "doInback end");
			return null;
		}

		/**
		 * Runs on the main thread, so goShare can start activities and push fragments.
		 */
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			goShare();
		}
	}

	/**
	 * Both the finish listener and setSaveSuccess can call this. The lock plus isSaved ensure
	 * SaveTask runs only once.
	 */
	private synchronized void afterSave() {
		if (isSaved)
			return;
		isSaved = true;
		new SaveTask().execute();
	}

	/**
	 * Returns early if onCreateView bailed out. The lyric render added here is removed in onStop.
	 * The screen-bright wake lock is taken once and released in onPause. A server delay equal to
	 * TongingControl's initial delay shows a tip; any value that is not positive, including 0,
	 * uses the "move back" wording.
	 */
	@Override
	public void onResume() {
		super.onResume();
        MobclickAgent.onPageStart(getClass().getName());
		if (tongingPopupWindow == null) {
			return;
		}
		LyricController.getInstance().addRender(mLyricView);
		if (mWakeLock == null) {
			PowerManager pm = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
			mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK,"RecordMusic");
			mWakeLock.acquire();
		}

		if(SharedPreferencesUtil.isFirstTongingTime(getActivity())){
			if(mHandler!=null) {
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						tongingPopupWindow.setFirstTongingTimeTip("如果伴奏和人声没有对准，可以左右拖拽移动人声");
					}
				}, 1000);
				// The first-time flag is cleared only when the tip is actually scheduled, that is,
				// when mHandler exists.
				SharedPreferencesUtil.setNoFirstTongingTime(false,getActivity());
			}
		}
		long serviceTime = SharedPreferencesUtil.getServiceDeltaTime(getActivity());
		if(serviceTime == tongingPopupWindow.initdelayTime){
			if(serviceTime>0) {
				tongingPopupWindow.setFirstTongingTimeTip("根据智能匹配，人声前移" + serviceTime + "ms");
			}else{
				tongingPopupWindow.setFirstTongingTimeTip("根据智能匹配，人声后移" + serviceTime + "ms");
			}
		}
	}

	/**
	 * Preview pauses on leaving, except while saving, so a save in progress keeps running in the
	 * background.
	 */
	@Override
	public void onPause() {
		super.onPause();
        MobclickAgent.onPageEnd(getClass().getName());
		if (mSongStudio != null) {
			if (mSongStudio.status != BaseSongStudio.SongStudioStatus.Saving
					&& mSongStudio.isPlaying()) {
				mSongStudio.previewPause();
			}
		}

		if (mWakeLock != null) {
            mWakeLock.release();
            mWakeLock = null;
        }
	}

	@Override
	public void onStop() {
		super.onStop();
		ULog.d(TAG, "onStop");
        LyricController.getInstance().removeRender(mLyricView);
    }
    /**
     * Stops and frees the studio, ends polling, stores the toning settings, closes the save dialog
     * and drops lyric listeners. Any polling post still queued sees a null mHandler or mSongStudio
     * and stops.
     */
    @Override
	public void onDestroy() {
		super.onDestroy();
		ULog.d(TAG, "onDestroy");

		if (mSongStudio != null) {
			mSongStudio.stop(true);
			mSongStudio.destroy();
			mSongStudio = null;
		}
		if (mHandler != null) {
			mHandler.removeCallbacks(mUpdateTimeTask);
		}
		mHandler = null;
		if(tongingPopupWindow != null){
			tongingPopupWindow.saveToningSetting();
		}
		tongingPopupWindow = null;
        if (dialog != null) {
            dialog.cancel();
        }

		LyricManager.getInstance().cleanListener();
		ULog.d(TAG, "onDestroy end");
	}

	/**
	 * The fragment's own seekbar callbacks are empty; the seekbar is wired to
	 * mOnSeekBarChangeListener.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	/**
	 * True between the start and the end of a drag, so polling does not move the thumb under the
	 * user's finger.
	 */
	boolean mIsSeeking = false;
	private SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
		private long preTime = 0;
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			ULog.d(TAG, "onStopTrackingTouch: " + seekBar.getProgress());
			if (mSongStudio != null) {
				if (!mSongStudio.isPlaying()) {
					int position = seekBar.getProgress();
					ULog.out("seekTo(seekBar.getProgress()):"+position);
					mSongStudio.previewPlay();
					mSongStudio.seekToPositionOnHandler(position);
				} else {
					ULog.out("seekTo(seekBar.getProgress()):"+seekBar.getProgress());
					mSongStudio.seekToPositionOnHandler(seekBar.getProgress());
				}

			}
			mIsSeeking = false;
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			ULog.d(TAG, "onStartTrackingTouch: " + seekBar.getProgress());
			mIsSeeking = true;
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Only user drags refresh the display, and they use the studio's current playback time
			// rather than the dragged progress.
			if (!fromUser) {
				return;
			}
			ULog.out("seekTo(onProgressChanged):"+progress);
			mPlayerEngineListener.onTrackProgress((int) mSongStudio.getCurrentPlaybackTime());
		}
	};
	private PowerManager.WakeLock mWakeLock;

	/**
	 * Called directly by this fragment, from the polling task, the seekbar and initDataFromIntent,
	 * to update lyrics, timers and the play icon.
	 */
	private PlayerEngineListener mPlayerEngineListener = new PlayerEngineListener() {
		@Override
		public void onVideoSizeChange(int width, int height) {

		}

		@Override
		public void onTrackStop() {
			ULog.out("onTrackStop");
		}

		@Override
		public void onTrackStreamError() {

			Toaster.showLong(getActivity(), "流错误");
		}

		@Override
		public boolean onTrackStart() {
			ULog.out("onTrackStart");
			return true;
		}

		@Override
		public void onTrackProgress(int position) {
			ULog.d(TAG, "onTrackProgress: " + position);
			long time = position;
			// For cut recordings the lyric time is the cut start plus the playback position minus
			// LYRIC_SEEK_TIME, and it never goes below the cut start. For example, cut_start_time
			// 30000 and position 5000 give 35000 − LYRIC_SEEK_TIME. Otherwise the raw position is
			// used.
			if (mixedSong.cut_end_time > 0){
				if (time-KShareApplication.LYRIC_SEEK_TIME < 0){
					LyricController.getInstance().updateByTime(mixedSong.cut_start_time);
				}else{
					LyricController.getInstance().updateByTime(mixedSong.cut_start_time + time - KShareApplication.LYRIC_SEEK_TIME);
				}
			}else{
				LyricController.getInstance().updateByTime(position);
			}

			mTimerTextLeft.setText(TextUtil.toTime(position));
			long bytePointer = mSongStudio.getMillsByByte(mSongStudio.getRecordRosLength());
			mTimerTextEscaped.setText(TextUtil.toTime(bytePointer));
			if (mSongStudio.isPlaying()) {
				// The tag caches the icon state, 1 for playing and 0 for paused, so the image is
				// not reset on every 50 ms poll.
				if(mPlayBtn.getTag() != null && Integer.parseInt(mPlayBtn.getTag().toString()) == 1){
					return;
				}
				mPlayBtn.setImageResource(R.drawable.player_video_playing_v3);
				mPlayBtn.setTag(1);
			}else{
				if(mPlayBtn.getTag() != null && Integer.parseInt(mPlayBtn.getTag().toString()) == 0){
					return;
				}
				mPlayBtn.setImageResource(R.drawable.player_video_pause_v3);
				mPlayBtn.setTag(0);
			}

		}

	
		@Override
		public void onTrackPlay() {
			ULog.out("onTrackPlay");
		}

		@Override
		public void onTrackPause() {
			ULog.out("onTrackPause");
		}

	
		// Any track change resets the seekbar's byte-based max and moves it back to 0.
		@Override
		public void onTrackChanged(KTopic topic) {
			setSeekbarMax();
		}

	
		@Override
		public void onTrackBuffering(int percent) {
			ULog.out("onTrackBuffering");
		}


	};
}
