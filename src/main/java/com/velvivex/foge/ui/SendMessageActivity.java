/*
 * Lets a logged-in user write the text that goes with either a song upload (topic type 1) or a
 * forward of an existing topic (type 2); type 4 only changes the title for a reply. onCreate reads
 * the extras and registers the upload listener, initView sets up the cover, emoji panel and
 * weighted length filter, and initData prefills the text and title. Each prefill is also stored as
 * the EditText tag, which the send button uses when the field is left empty. Sending either queues
 * the song with TopicUploadManager, whose callbacks drive a progress dialog, or posts the forward
 * through NetClient. A global layout listener tracks the soft keyboard and moves the bottom bar
 * above it or above the emoji panel.
 */
package com.velvivex.foge.ui;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.gun0912.tedpermission.TedPermissionResult;
import com.tedpark.tedpermission.rx1.TedRxPermission;
import com.velvivex.base.bean.KTopic;
import com.velvivex.base.bean.KUser;
import com.velvivex.base.net.NetClient;
import com.velvivex.base.net.UrlManager;
import com.velvivex.base.net.resp.RespBody;
import com.velvivex.base.utils.LogUtil;
import com.velvivex.base.utils.SessionUtil;
import com.velvivex.base.utils.StringUtil;
import com.velvivex.base.utils.SystemUtil;
import com.velvivex.base.utils.ToastUtil;
import com.velvivex.foge.GlideApp;
import com.velvivex.foge.R;
import com.velvivex.foge.managers.TopicUploadManager;
import com.velvivex.foge.ui.view.HorizontalScrollViewGridView;
import com.velvivex.foge.utils.LoginUtil;
import com.velvivex.foge.vendor.emoji.EmojiParser;
import com.velvivex.ksing.bean.Song;
import com.velvivex.ksing.bean.WeiBo;
import com.velvivex.ksing.dialog.ProgressLoadingDialog;
import com.velvivex.ksing.utils.CameraUtil;
import com.velvivex.ksing.utils.DisplayUtils;
import com.velvivex.ksing.utils.KShareUtil;
import com.velvivex.ksing.utils.PreferencesUtils;
import com.velvivex.ksing.utils.Toaster;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 发送评论,转发,或者上传歌曲
 */

public class SendMessageActivity extends BaseSwipeBackActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Created by whichever of onStart or onUploadProgress first arrives for this screen's song,
     * then reused until it is dismissed.
     */
    private ProgressDialog uploadProgressDialog;

    /**
     * 最大文本数目
     */
    private int MAX_TEXT_LENGTH = 280;
    private ProgressLoadingDialog dialog;
    /**
     * Emoji grid container; showInput and hideInput empty it, so each opening of the panel builds
     * a fresh grid.
     */
    private ViewGroup emotion_grid_layout;

    @BindView(R.id.iv_cover)
    public ImageView iv_cover;

    @BindView(R.id.ll_cover)
    public View ll_cover;

    /**
     * Topic being forwarded or replied to, from the "weibo" extra; initView reads its cover
     * whenever no song was passed.
     */
    public KTopic weibo;
    /**
     * Filled asynchronously by loadFaceImage, two seconds after initData.
     */
    public Bitmap shareBitmap = null;
    /**
     * Song from the "song" extra; when present it decides the cover shown and receives the cover
     * path and text before it is queued.
     */
    public Song uploadSong = null;
    public boolean isZuoPingList = false;//是否从作品列表跳转来的

    /**
     * 1 uploads a song, 2 forwards, 4 only sets a reply title; 0 when the extra is absent.
     */
    private int topicType;
    /**
     * Comma-separated ids from the "forward" preference, and below them the same ids split into a
     * list by getfcId.
     */
    private String sFcids;
    private List<String> sFcid;

    /**
     * Set only by onCheckedChanged.
     */
    private boolean needShared;
    private EditText editSendMessage;

    @BindView(R.id.mIconOrInput)
    public ImageView mIconOrInput;
    @BindView(R.id.head_right)
    TextView headRightTv;

    @BindView(R.id.sendmessage_words_tips)
    TextView tvTips;
    @BindView(R.id.head_title)
    TextView mTitle;
    @BindView(R.id.rl_bottom)
    public ViewGroup rl_bottom;

    @BindView(R.id.tv_cover)
    public TextView tv_cover;


    @Override
    public int getContentView() {
        return R.layout.frag_sendmessage_view;
    }

    /**
     * The early finish() calls skip all view setup when the network is unreachable or the user is
     * not logged in. Extras are read before initView because initView branches on uploadSong and
     * weibo. initView must run before the focus calls, since it assigns editSendMessage.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!SystemUtil.isNetworkReachable(this, false)) {
            finish();
            return;
        }
        if (!LoginUtil.isLogin(this, true)) {
            finish();
            return;
        }
        // Each getIntentBundle* call also receives savedInstanceState; false and 0 are used when a
        // key is absent.
        weibo = (KTopic) getIntentBundleParcelable(savedInstanceState, "weibo");
        uploadSong = (Song) getIntentBundleParcelable(savedInstanceState, "song");
        isZuoPingList = getIntentBundleBoolean(savedInstanceState, "share_weibo_form_zuopin_list", false);
        topicType = getIntentBundleInt(savedInstanceState, "PARAM_TOPIC_TYPE", 0);
        // Registered before any upload is queued so that start and progress callbacks reach this
        // screen; onDestroy sets it back to null.
        TopicUploadManager.getInstance().setListener(onUploadListener);

        dialog = new ProgressLoadingDialog(this, "发送中...");
        initView();
        initData();


        editSendMessage.setFocusable(true);
        editSendMessage.setFocusableInTouchMode(true);
        editSendMessage.requestFocus();
        // Tapping the field hides the emoji panel; the keyboard listener then moves the bar above
        // the keyboard.
        editSendMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (emotion_grid_layout != null) {
                    emotion_grid_layout.setVisibility(View.GONE);
                }
            }
        });
        // A non-empty PARAM_COMMENT fills the field and picks a title from weibo's type, so this
        // path expects the weibo extra to be set. BOTH, COMMENT and FORWARD get the reply title;
        // every other type gets the submit title.
        String comment = getIntentBundleString(savedInstanceState, "PARAM_COMMENT");
        if (!TextUtils.isEmpty(comment)) {
            editSendMessage.setText(comment);
            switch (weibo.getWeiBoType()) {
                case BOTH:
                case COMMENT:
                case FORWARD:
                    mTitle.setText("回复反馈");
                    break;
                default:
                    mTitle.setText("提交反馈");
                    break;
            }
        }

        // Runs last, so a non-empty "title" extra overrides any title set earlier.
        String extraTitle = (String) getIntent().getExtras().get("title");
        if (!TextUtils.isEmpty(extraTitle)) {
            mTitle.setText(extraTitle);
        }
    }

    @Override
    public void onPause() {

        KShareUtil.hideSoftInputFromActivity(this);

        super.onPause();

    }

    /**
     * Last visibility reported to the listener, and an offset captured from the first negative
     * keyboard height.
     */
    boolean isVisiableForLast = false;
    int deltaHeight = 0;

    /**
     * Each layout pass compares the visible window frame with the decor height minus the status
     * bar, and treats the keyboard as shown below a ratio of 0.8. For example, decor 2000 with a
     * 60 status bar gives 1940; a visible frame of 1100 gives about 0.57, so it counts as visible
     * with keyHeight 840. The listener is called only when visibility changes.
     */
    public void addOnSoftKeyBoardVisibleListener(Activity activity, final IKeyBoardVisibleListener listener) {
        final View decorView = activity.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                decorView.getWindowVisibleDisplayFrame(rect);
                int visibleDis = rect.bottom - rect.top;
                int notVisibleDis = decorView.getHeight() - DisplayUtils.getStatusBarHeight(SendMessageActivity.this);
                int keyHeight = notVisibleDis - visibleDis;
                // When the visible frame is taller than the reference, e.g. 1960 against 1940,
                // keyHeight is -20 and deltaHeight becomes 20. Later reports add it, so the hidden
                // state reports 0; only the first such value is kept.
                if (keyHeight < 0) {
                    if (deltaHeight == 0) {
                        deltaHeight = -keyHeight;
                    }
                }
                boolean visible = visibleDis / (double) notVisibleDis < 0.8;
                if (visible != isVisiableForLast) {
                    listener.onSoftKeyBoardVisible(visible, keyHeight + deltaHeight);
                }
                isVisiableForLast = visible;
            }
        });

    }

    /**
     * The bar's bottom margin follows the keyboard height when the keyboard appears. When it
     * hides, the margin is left alone while emojiShow is true, so the 200dp set by hideInput stays
     * under the open panel. A shown keyboard also clears emojiShow and restores the emoji icon.
     */
    protected void initView() {
        addOnSoftKeyBoardVisibleListener(this, new IKeyBoardVisibleListener() {
            @Override
            public void onSoftKeyBoardVisible(boolean visible, int keyboardHeight) {
                if (visible || (!visible && !emojiShow)) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rl_bottom.getLayoutParams();
                    layoutParams.bottomMargin = keyboardHeight;
                    rl_bottom.setLayoutParams(layoutParams);
                }
                if (visible) {
                    emojiShow = false;
                    mIconOrInput.setImageResource(R.drawable.room_message_icon_emoji);
                }
            }
        });

        emotion_grid_layout = (ViewGroup) findViewById(R.id.emotion_grid_layout);
        emotion_grid_layout.setVisibility(View.GONE);
        emotion_grid_layout.removeAllViews();

        // For an audio song the singer picture is shown, and it is also downloaded to a file whose
        // path becomes uploadCoverImg. Other media show the existing uploadCoverImg file. Without
        // a song, weibo's cover URL is used, or its local uploadImg file when the URL is empty.
        if (uploadSong != null) {
            ll_cover.setVisibility(View.VISIBLE);
            if (uploadSong.getMediaType() == WeiBo.MediaType.Audio) {
                GlideApp.with(this).asBitmap().load(uploadSong.singer_pic).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        if (resource != null && !resource.isRecycled()) {
                            iv_cover.setImageBitmap(resource);
                        }
                    }
                });

                // uploadCoverImg is assigned only when the download callback runs, not before
                // initView returns.
                if (!TextUtils.isEmpty(uploadSong.singer_pic)) {
                    GlideApp.with(this).downloadOnly().load(uploadSong.singer_pic).into(new SimpleTarget<File>() {
                        @Override
                        public void onResourceReady(File resource, Transition<? super File> transition) {
                            uploadSong.uploadCoverImg = resource.getAbsolutePath();
                        }
                    });
                }

            } else {
                // decodeFile yields null for a file it cannot decode, which leaves the cover
                // empty.
                iv_cover.setImageBitmap(BitmapFactory.decodeFile(uploadSong.uploadCoverImg));
            }

        } else {
            if (!TextUtils.isEmpty(weibo.getCoverImageUrl())) {
                GlideApp.with(this).load(weibo.getCoverImageUrl()).into(iv_cover);
            } else {
                iv_cover.setImageBitmap(BitmapFactory.decodeFile(weibo.uploadImg));
            }
            ll_cover.setVisibility(View.VISIBLE);
        }

        editSendMessage = (EditText) findViewById(R.id.sendmessage_edittext_edit);
        // Limits input by weighted count, with two units for each character counted by
        // StringUtil.getChineseCount.
        editSendMessage.setFilters(new InputFilter[]{new NameLengthFilter(MAX_TEXT_LENGTH)});

        // Cover clicks go to onClick, which opens the camera/album chooser.
        iv_cover.setOnClickListener(this);

    }

    /**
     * Focuses the field and shows the keyboard. It discards the emoji grid so the next opening
     * rebuilds it, and restores the emoji icon.
     */
    private void showInput() {
        editSendMessage.setFocusable(true);
        editSendMessage.setFocusableInTouchMode(true);
        editSendMessage.requestFocus();
        KShareUtil.showSoftInput(this);
        emotion_grid_layout.setVisibility(View.GONE);
        emotion_grid_layout.removeAllViews();
        if (mIconOrInput != null)
            mIconOrInput.setImageResource(R.drawable.room_message_icon_emoji);
    }


    /**
     * Hides the keyboard and the panel, then sets the bar 200dp above the bottom. The margin stays
     * there while emojiShow is true, because the keyboard listener skips hide events in that
     * state.
     */
    private void hideInput() {
        editSendMessage.clearFocus();
        KShareUtil.hideSoftInputFromActivity(this);
        emotion_grid_layout.setVisibility(View.GONE);
        emotion_grid_layout.removeAllViews();
        if (mIconOrInput != null)
            mIconOrInput.setImageResource(R.drawable.room_message_icon_emoji);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rl_bottom.getLayoutParams();
        layoutParams.bottomMargin = DisplayUtils.dip2px(SendMessageActivity.this, 200);
        rl_bottom.setLayoutParams(layoutParams);
    }

    /**
     * True while the emoji panel is open; the keyboard listener reads it.
     */
    private boolean emojiShow = false;

    /**
     * Toggles on the panel's visibility. emojiShow is set before hideInput, so the keyboard-hidden
     * event that follows does not move the bar off the panel.
     */
    @OnClick(R.id.mIconOrInput)
    public void showAndHideEmojiDialog() {
        if (emotion_grid_layout == null) return;
        EmojiParser.getInstance();
        if (emotion_grid_layout.getVisibility() == View.GONE) {
            emojiShow = true;
            hideInput();

            if (mIconOrInput != null)
                mIconOrInput.setImageResource(R.drawable.room_message_icon_input);
            List itemLists = Arrays.asList(EmojiParser.DEFAULT_EMOJI_RES_IDS);
            HorizontalScrollViewGridView view = new HorizontalScrollViewGridView(this, itemLists);
            View show = view.show((parent, itemView, position, id) -> {
                // The clicked item is mapped back to its index in the resource list, and the same
                // index selects the text in mEmojiTexts; indexes past that table are ignored.
                // Editable.insert runs the length filter, so an emoji that would pass the limit is
                // dropped.
                int searchEmojiRes = itemLists.indexOf(parent.getAdapter().getItem(position));
                if (searchEmojiRes >= 0 && searchEmojiRes < EmojiParser.mEmojiTexts.length) {
                    String emojiText = EmojiParser.mEmojiTexts[searchEmojiRes];
                    CharSequence csequence = EmojiParser.getInstance().addEmojiSpans(emojiText, SendMessageActivity.this);
                    if (editSendMessage != null) {
                        Editable text = editSendMessage.getText();
                        text.insert(editSendMessage.getSelectionStart(), csequence);
                    }
                }

            }, editSendMessage);
            // Hides the fourth button and its divider in the panel view.
            show.findViewById(R.id.emoji_btn_4).setVisibility(View.GONE);
            show.findViewById(R.id.emoji_btn_4_line).setVisibility(View.GONE);
            emotion_grid_layout.addView(show);
            emotion_grid_layout.setVisibility(View.VISIBLE);
        } else {
            emojiShow = false;
            showInput();
        }
    }

    /**
     * Prefills the text by topic type and keeps the same text as the tag, so an emptied field
     * still sends the prefill.
     */
    protected void initData() {
        sFcids = getLocalLikeId(this);
        sFcid = getfcId(sFcids);
        // 1: 上传歌曲
        if (topicType == 1) {
            if (uploadSong != null) {
                String sinfo = null;
                // Precedence, from highest: the fcid template with singer and name, then the
                // invite template, then the built-in default with the song name.
                if (uploadSong.is_invite) {
                    sinfo = String.format(getResources().getString(R.string.song_upload_invite_default), uploadSong.name);
                }
                if (!TextUtils.isEmpty(uploadSong.fcid)) {
                    sinfo = String.format(getResources().getString(R.string.song_upload_hechang_default), uploadSong.singer, uploadSong.name);
                }
                if (TextUtils.isEmpty(sinfo)) {
                    sinfo = String.format("我刚刚唱诵的佛歌《%s》，各位施主一起也来唱诵吧！", uploadSong.name);
                }
                editSendMessage.setText(sinfo);
                editSendMessage.setTag(sinfo);
                mTitle.setText(uploadSong.name);
            }


        } else if (topicType == 2) {
            // 2: 转发
            String tf = "// @" + weibo.getNickname() + " :" + weibo.getkTopicContent().getReal();
            // Forward text is "// @", the nickname, " :" and the original content; nickname "abc"
            // with content "xyz" gives "// @abc :xyz".
            editSendMessage.setText(tf);
            editSendMessage.setTag(tf);
            mTitle.setText(weibo.getkTopicContent().getName());
        }
        // 4: 回复
        if (topicType == 4) {

            // BOTH, COMMENT and FORWARD types get the reply-to-reply title; others get the plain
            // reply title.
            switch (weibo.getWeiBoType()) {
                case BOTH:
                case COMMENT:
                case FORWARD:
                    mTitle.setText(R.string.reply_reply);
                    break;
                default:
                    mTitle.setText(R.string.send_reply);
                    break;
            }

        }
        // Posted on handler, so onDestroy removes it if the screen closes within the two seconds.
        if (weibo != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadFaceImage();
                }
            }, 2000);

        }

    }


    /**
     * Keeps the topic's face bitmap in shareBitmap without showing it in any view.
     */
    private void loadFaceImage() {
        GlideApp.with(this).asBitmap().load(weibo.getFace()).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                shareBitmap = resource;
            }
        });
    }

    /**
     * Item 0 opens the camera path and item 1 the album path.
     */
    private void createUploadDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(new String[]{"相机", "相册"}, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0://相机
                        selectCameraPic();
                        break;
                    case 1://相册
                        selectAlbumPic();
                        break;
                }
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }


    /**
     * Handles back, send and cover clicks. Send checks the network, and for type 1 that the
     * recording file exists. It then hides the keyboard and takes the trimmed text, or the tag
     * when that text is empty.
     */
    @OnClick({R.id.head_back, R.id.head_right})
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.head_back) {
            KShareUtil.hideSoftInputFromActivity(this);
            finish();

        } else if (id == R.id.head_right) {
            if (!SystemUtil.isNetworkReachable(getActivity(), false))
                return;
            // Uploading a song (topic type 1) requires uploadSong with an existing recording file.
            if (topicType == 1 && (uploadSong == null || TextUtils.isEmpty(uploadSong.fileURL) || !new File(uploadSong.fileURL).exists())) {
                ToastUtil.toast(this, "录音文件丢失，请重新录制");
                return;
            }
            KShareUtil.hideSoftInputFromActivity(this);
            String content;

            if (editSendMessage.getText() == null) {
                content = "";
            } else {
                content = editSendMessage.getText().toString().trim();
            }

            if (TextUtils.isEmpty(content)) {
                // Uses the prefill that initData stored as the tag.
                content = editSendMessage.getTag().toString();
            }

            // The text is stored on the song, login is checked again, and the song is queued. The
            // main feed opens right away while the manager carries on with the upload.
            if (topicType == 1) {
                uploadSong.r_content = content;
                KUser session = SessionUtil.getSession(this);
                if (!LoginUtil.isLogin(this, true)) {
                    return;
                }
                TopicUploadManager.getInstance().addTask(uploadSong, session);

                MainActivity.clearAndOpenWeiBo(this);


            } else if (topicType == 2) {
                forwardToServer(content);
            }

            // The send button stays disabled for one second, so a second tap in that time is
            // ignored.
            SendMessageActivity.this.findViewById(R.id.head_right).setEnabled(false);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    SendMessageActivity.this.findViewById(R.id.head_right).setEnabled(true);

                }
            }, 1000);

        } else if (id == R.id.iv_cover) {
            createUploadDialog();
        }

    }

    /**
     * Needs a URL under the key "topic_new_forward" and stops with a toast when it is empty. It
     * sends the topic's tid and uid, the content and the session sig. The request runs on a new
     * thread and results arrive on the main thread; the main feed opens only when the response
     * reports success.
     */
    private void forwardToServer(String content) {
        KUser session = SessionUtil.getSession(getActivity());
        if (!LoginUtil.isLogin(this, true)) {
            return;
        }
        String baseUrl = UrlManager.get().getUrlByKey("topic_new_forward");
        if (TextUtils.isEmpty(baseUrl)) {
            ToastUtil.toast(getActivity(), "接口地址错误");
            return;
        }
        // Both ids become strings by concatenation with "".
        String tid = weibo.getTid() + "";
        String uid = weibo.getUid() + "";

        Subscription subscription = NetClient.getApi().topicReplyOrForward(baseUrl, tid, uid, content, session.getSig())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.TopicReplyOrForward>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A non-null error shows a network toast and is logged.
                        if (e != null) {
                            ToastUtil.toast(getActivity(), "网络访问错误");
                            LogUtil.exception(e);
                        }
                    }

                    @Override
                    public void onNext(RespBody.TopicReplyOrForward topicReplyOrForward) {
                        if (topicReplyOrForward == null || !topicReplyOrForward.isSuccess(getActivity()))
                            return;
                        MainActivity.clearAndOpenWeiBo(SendMessageActivity.this);
                    }
                });
        // Kept in mSubscriptions with the screen's other subscriptions.
        mSubscriptions.add(subscription);
    }

    /**
     * File returned by gotoSysCamera; onActivityResult passes it back to CameraUtil.
     */
    private File cameraFile;

    /**
     * Asks for camera and storage permissions. If they are granted it launches the camera,
     * otherwise it shows a toast; errors from the request are ignored.
     */
    public void selectCameraPic() {
        TedRxPermission.Builder builder = TedRxPermission.with(this)
                .setDeniedMessage("无访问相机或SD卡权限，请在【设置】中开启")
                .setGotoSettingButtonText("设置")
                .setDeniedCloseButtonText("关闭")
                .setPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        builder.request().subscribe(new Action1<TedPermissionResult>() {
            @Override
            public void call(TedPermissionResult tedPermissionResult) {
                if (tedPermissionResult.isGranted()) {
                    cameraFile = CameraUtil.gotoSysCamera(SendMessageActivity.this);
                } else {
                    ToastUtil.toast(SendMessageActivity.this, "权限获取失败");
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
            }
        });
    }

    /**
     * Needs only the storage permission before opening the system picture picker.
     */
    public void selectAlbumPic() {
        TedRxPermission.Builder builder = TedRxPermission.with(this)
                .setDeniedMessage("无SD卡权限，请在【设置】中开启")
                .setGotoSettingButtonText("设置")
                .setDeniedCloseButtonText("关闭")
                .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        builder.request().subscribe(new Action1<TedPermissionResult>() {
            @Override
            public void call(TedPermissionResult tedPermissionResult) {
                if (tedPermissionResult.isGranted()) {
                    CameraUtil.gotoSysPic(SendMessageActivity.this);
                } else {
                    ToastUtil.toast(SendMessageActivity.this, "权限获取失败");
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
            }
        });
    }

    /**
     * Last file returned by CameraUtil.onActivityResult; read when request code 4 comes back.
     */
    private File scrolFile;

    /**
     * Request code 4 applies the result only when it is RESULT_OK and scrolFile is non-empty. The
     * path becomes the song's cover and the bitmap is shown if it decodes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 裁剪返回
        if (4 == requestCode) {
            if (scrolFile != null && scrolFile.length() > 0 && resultCode == RESULT_OK) {
                if (uploadSong != null)
                    uploadSong.uploadCoverImg = scrolFile.getPath();
                Bitmap bit = BitmapFactory.decodeFile(scrolFile.getAbsolutePath());
                if (bit != null && !bit.isRecycled()) {
                    iv_cover.setImageBitmap(bit);
                }
            }
        } else {
            // Any other result goes through CameraUtil. The returned file becomes the song's cover
            // immediately when there is a song and is kept in scrolFile, where the later crop
            // result reads it.
            File file = CameraUtil.onActivityResult(requestCode, resultCode, data, cameraFile, this);
            if (file != null) {
                scrolFile = file;
                if (uploadSong != null)
                    uploadSong.uploadCoverImg = scrolFile.getPath();
            }
        }

    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        this.needShared = b;
    }

    /**
     * MAX_EN is in weighted units, so 280 allows 140 two-unit characters or 280 single-unit ones.
     */
    private class NameLengthFilter implements InputFilter {
        int MAX_EN;

        public NameLengthFilter(int MAX_EN) {
            this.MAX_EN = MAX_EN;
        }

        /**
         * Each character counted by StringUtil.getChineseCount weighs two units and every other
         * character weighs one. The current text outside the replaced range and the incoming range
         * are both counted. For example, dest "ab你" counts 3+1=4 and source "好" counts 1+1=2, so the total
         * is 6 and the tip shows 3. A rejected edit returns "", which drops the entire insertion
         * rather than trimming it.
         */
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Rebuilds the text that remains once the range dstart..dend is replaced. On a
            // deletion the source is empty, so the tip shows the remaining count.
            String kept = dest.subSequence(0, dstart).toString() + dest.subSequence(dend, dest.length()).toString();
            int destCount = kept.length()
                    + StringUtil.getChineseCount(kept);
            String added = source.subSequence(start, end).toString();
            int sourceCount = added.length()
                    + StringUtil.getChineseCount(added);
            if (destCount + sourceCount > MAX_EN) {
                // The limit shown is MAX_EN / 2, i.e. 140 for 280.
                Toaster.showLong(SendMessageActivity.this, "输入字数达到上限" + MAX_EN / 2 + "个");
                return "";
            } else {
                // Integer halving rounds down, e.g. a total of 5 shows 2.
                tvTips.setText("" + (destCount + sourceCount) / 2);
                return source;
            }
        }
    }

    /**
     * Returns "" when the "forward" preference is unset.
     */
    private String getLocalLikeId(Context context) {
        return PreferencesUtils.loadPrefString(context, "forward", "");
    }

    /**
     * "" gives an empty list; "3,7" gives ["3","7"]. String.split drops trailing empty parts, so
     * "3,7," gives the same list, while ",3" gives ["", "3"].
     */
    private List<String> getfcId(String ClickTid) {
        List<String> like;
        // 按逗号切分
        like = new ArrayList<String>();

        String eachTid[];
        if (!"".equals(ClickTid)) {
            eachTid = ClickTid.split(",");
            like.addAll(Arrays.asList(eachTid));
        }
        return like;
    }

    /**
     * Created when the activity is constructed. It carries the delayed face load and the button
     * re-enable, and onDestroy clears both.
     */
    Handler handler = new Handler();
    /**
     * Each callback ignores songs whose uid differs from uploadSong's uid. onStart and
     * onUploadProgress both create the dialog when it does not exist yet.
     */
    private TopicUploadManager.OnUploadListener onUploadListener = new TopicUploadManager.OnUploadListener() {

        @Override
        public void onUploadProgress(Song song, int percent) {
            if (uploadSong != null && uploadSong.uid.equals(song.uid)) {
                if (uploadProgressDialog == null) {
                    uploadProgressDialog = new ProgressDialog(SendMessageActivity.this);
                    uploadProgressDialog.setTitle("正在上传...");
                    uploadProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    uploadProgressDialog.setIndeterminate(false);
                    uploadProgressDialog.show();
                }
                uploadProgressDialog.setProgress(percent);
            }
        }

        @Override
        public void onSuccess(Song song) {
            if (uploadSong != null && uploadSong.uid.equals(song.uid)) {
                if (uploadProgressDialog != null) {
                    uploadProgressDialog.dismiss();
                }
                ToastUtil.toast(SendMessageActivity.this, "上传成功");
                // Posted on a new Handler rather than handler, so removeCallbacksAndMessages in
                // onDestroy does not cancel it.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MainActivity.clearAndOpenWeiBo(SendMessageActivity.this);
                    }
                }, 1000);

            }
        }

        @Override
        public void onFail(Song song, int failCode, String errMsg) {
            if (uploadSong != null && uploadSong.uid.equals(song.uid)) {
                ToastUtil.toast(SendMessageActivity.this, errMsg);
                if (uploadProgressDialog != null) {
                    uploadProgressDialog.dismiss();
                }
            }
        }

        @Override
        public void onStart(Song song) {
            if (uploadSong != null && uploadSong.uid.equals(song.uid)) {
                if (uploadProgressDialog == null) {
                    uploadProgressDialog = new ProgressDialog(SendMessageActivity.this);
                    uploadProgressDialog.setTitle("正在上传...");
                    uploadProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    uploadProgressDialog.setIndeterminate(false);
                    uploadProgressDialog.show();
                }
            }
        }
    };

    /**
     * Clears the upload listener so callbacks stop reaching this screen, and removes every pending
     * runnable on handler.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        TopicUploadManager.getInstance().setListener(null);
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Called only on visibility changes; the height passed is keyHeight plus deltaHeight.
     */
    public interface IKeyBoardVisibleListener {
        void onSoftKeyBoardVisible(boolean visible, int KeyBoardheight);
    }


}
