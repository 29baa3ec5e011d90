/*
 * Shows a per-sentence score preview over a song's lyrics, with the current sentence's start time
 * and score following the lyric view as it changes line. init must run first. It records the
 * controller view's RelativeLayout rule, builds the score map, and then either goes straight to
 * lyric data or, for songs flagged is_hechang or is_invite, first loads avatars through the
 * initSingerIconUrl → initSingerIcon1 → initSingerIcon2 → initSingerIcon3 chain, which ends in
 * initLyricData. showScoreDetailView moves the shared controller view into this panel pinned to
 * the bottom, and hideScoreDetailView returns it with its recorded rule and background.
 */
package com.velvivex.ksing.view;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.velvivex.ksing.R;
import com.velvivex.ksing.bean.Session;
import com.velvivex.ksing.bean.Song;
import com.velvivex.ksing.bean.WeiBo;
import com.velvivex.ksing.lyric.LyricController;
import com.velvivex.ksing.lyric.LyricManager;
import com.velvivex.ksing.lyric.LyricRender;
import com.velvivex.ksing.lyric.Sentence;
import com.velvivex.ksing.utils.CommonUtil;
import com.velvivex.ksing.utils.DisplayUtils;
import com.velvivex.ksing.utils.ULog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LineScoreView extends LinearLayout {
    /**
     * True between the lyric view's onDragStart and onDragEnd callbacks.
     */
    private  boolean mIsDraging = false;
    /**
     * Set by showScoreDetailView, cleared by hideScoreDetailView, and reported by isShowing.
     */
    boolean isScoreDetailShow = false;

    @BindView(R.id.v_score_detail)
    public RelativeLayout v_score_detail;
    @BindView(R.id.full_lyric_view)
    public LyricViewForScore full_lyric_view;
    @BindView(R.id.v_curr_sentence)
    public View v_curr_sentence;
    @BindView(R.id.tv_time)
    public TextView tv_time;
    @BindView(R.id.tv_line_score)
    public TextView tv_line_score;

    /**
     * Created at most once, in the last branch of downloadEigenFile, holding the song's uid,
     * userId and fcid.
     */
    private Song mEigenFile = null;

    private String lyricContent;//歌词内容
    /**
     * 0 means unset: setRecordTime keeps only the first nonzero value it receives.
     */
    private int recordTime;
    /**
     * Index in the controller's rules array of the last nonzero rule found by init, which is a
     * RelativeLayout verb such as BELOW (3).
     */
    private int originLocation;
    /**
     * Value of that rule: the anchor view id for BELOW, or RelativeLayout.TRUE for the
     * parent-aligned verbs.
     */
    private int initLocRule;
    /**
     * Per-sentence score JSON; if it is set before init, initScoreDetail uses it instead of
     * reading mSong.uploadScoreFile.
     */
    private String sentenceScore;
    /**
     * Sentence index to score. It stays null if initScoreDetail fails before parsing, and then
     * every line hides its score label.
     */
    private Map<Integer,Float> scores;
    /**
     * The layout is added as a child before binding, because the bound views are looked up among
     * this view's children; the panel starts invisible until showScoreDetailView.
     */
    public LineScoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = View.inflate(context, R.layout.layout_score_preview,null);
        addView(view);
        ButterKnife.bind(this);

        setVisibility(INVISIBLE);
    }
    private Activity mActivity;
    private Song mSong;
    private Object from;
    public ViewGroup controllerContainer;
    public ViewGroup controllerView;
    private Drawable oldControllerBg;
    /**
     * Preconditions: the context must be an Activity for the cast, and controllerView must carry
     * RelativeLayout.LayoutParams. The controller fields are assigned before initFullLyricView,
     * which passes controllerView on as the seek tool bar.
     */
    public void init(Object from,Song song,RelativeLayout controllerContainer,RelativeLayout controllerView){
        mSong = song;
        mActivity = (Activity) getContext();
        ULog.out("mSong:"+song);
        this.from = from;
        this.controllerContainer = controllerContainer;
        this.controllerView = controllerView;
        // The controller's placing rule and its anchor, put back by hideScoreDetailView.
        int[] rules = ((RelativeLayout.LayoutParams) controllerView.getLayoutParams()).getRules();
        // Example: a controller placed BELOW a view with id X gives originLocation = 3 and
        // initLocRule = X. If no rule is set, both stay 0.
        for (int i = 0; i < rules.length; i++) {
            if (rules[i] != 0) {
                originLocation = i;
                initLocRule = rules[i];
            }
        }
        initFullLyricView();

        // Saved so that hideScoreDetailView can restore the background that showScoreDetailView
        // replaces.
        oldControllerBg = controllerView.getBackground();

        controllerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //防止穿透到下层
            }
        });

        // Video songs turn off touch on the lyric view; audio songs keep it.
        if(mSong.getMediaType() == WeiBo.MediaType.Video || mSong.isVideo){
            full_lyric_view.setCanTouch(false);
        }else{
            full_lyric_view.setCanTouch(true);
        }
        initScoreDetail();
        // For these songs the lyric data is loaded only at the end of the avatar chain, so that
        // the avatars are attached first.
        if(mSong.is_hechang || mSong.is_invite){
            downloadEigenFile(mSong);
        }else{
            initLyricData();
        }
    }


    /**
     * A call with 0 leaves the field at 0, so a later nonzero call still takes effect. The slice
     * time is posted to the view's message queue and is sent only when lyricContent is non-empty.
     */
    public void setRecordTime(int recordTime) {
        if(this.recordTime != 0){
            return;
        }

        this.recordTime = recordTime;
        ULog.out("recordTime:"+this.recordTime);
        if(!TextUtils.isEmpty(lyricContent)){
            final int time = recordTime;
            post(new Runnable() {
                @Override
                public void run() {
                    if(full_lyric_view != null){
                        full_lyric_view.setSliceTime(time);
                    }
                }
            });
        }
    }

    /**
     * It must be called before init, because initScoreDetail reads it only there.
     */
    public void setSentenceScore(String sentenceScore) {
        this.sentenceScore = sentenceScore;
    }

    public void setSeekToCallBack(LyricRender.SeekToCallback mSeekToCallback){
        full_lyric_view.setSeekToCallback(mSeekToCallback);
    }


    private void initFullLyricView(){

        full_lyric_view.setMargins(DisplayUtils.dip2px(getContext(),56.0F),DisplayUtils.dip2px(getContext(),56.0F));
        full_lyric_view.setSeekToolBar(controllerView);

        full_lyric_view.setLineChangeListener(new LyricViewForScore.LineChangeListener() {
            @Override
            public void onLineChanged(int currLine,int lastLine,int wrapCurr,int wrapLast) {
                ULog.out("行改变了:"+currLine+"-----------"+lastLine+"-------------"+wrapLast+"^^^^^^^^^^^^^^^^^^^折行数:"+wrapCurr);

                // Example: with wrapCurr 5 and wrapLast 3, the highlight becomes 2 × 50dp tall.
                v_curr_sentence.getLayoutParams().height = CommonUtil.dipToPixel(50) * (wrapCurr - wrapLast);
                v_curr_sentence.requestLayout();

                // currLine indexes the sentences of LyricManager's current lyric, so that lyric
                // must be the one this view renders.
                Sentence sentence = (Sentence) LyricManager.getInstance().getCurrentLyric().getSentences().get(currLine);

                // Formatting in UTC shows the millisecond offset without any local zone shift:
                // 83000 ms becomes "01:23". Only minutes and seconds are shown, so 3,700,000 ms
                // prints as "01:40".
                Date date=new Date(sentence.getTimeStart());
                SimpleDateFormat sdf=new SimpleDateFormat("mm:ss");
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                String stat_time_view = sdf.format(date);
                tv_time.setText(stat_time_view);


                if(scores != null && scores.get(currLine)!= null) {
                    Float score = scores.get(currLine);

                    // The pattern rounds to a whole number (HALF_EVEN) and appends a literal
                    // suffix, so 87.5 becomes "88分" and 86.5 becomes "86分".
                    DecimalFormat df = new DecimalFormat("#分");
                    String gradeStr = df.format(score);
                    tv_line_score.setText(gradeStr);
                    tv_line_score.setVisibility(VISIBLE);
                }else{
                    tv_line_score.setVisibility(INVISIBLE);
                }
            }
        });

        full_lyric_view.setDragListener(new LyricViewForScore.DragListener() {
            @Override
            public void onDragStart() {
                mIsDraging = true;
            }

            @Override
            public void onDragEnd() {
                mIsDraging = false;
            }
        });
    }

    /**
     * Call only while hidden. The controller must leave its current parent before addView, because
     * a view can have only one parent. Its original placing rule is dropped so that
     * ALIGN_PARENT_BOTTOM alone positions it.
     */
    public void showScoreDetailView(){
        controllerView.setBackgroundResource(R.drawable.player_buttom_bg);
        controllerContainer.removeView(controllerView);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) controllerView.getLayoutParams();
        params.removeRule(originLocation);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        v_score_detail.addView(controllerView,params);
        setVisibility(VISIBLE);
        isScoreDetailShow = true;
    }

    /**
     * Reverses showScoreDetailView: it restores the saved background, moves the controller back
     * and uses GONE rather than the constructor's INVISIBLE.
     */
    public void hideScoreDetailView(){
        controllerView.setBackground(oldControllerBg);
        v_score_detail.removeView(controllerView);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) controllerView.getLayoutParams();
        params.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        // Only BELOW needs an anchor id, the one recorded in init. The other rules are added
        // without a subject.
        if(originLocation == RelativeLayout.BELOW){
            params.addRule(originLocation,initLocRule);
        }else{
            params.addRule(originLocation);
        }
        ULog.out("hide.initLocRule:"+initLocRule);
        controllerContainer.addView(controllerView,params);

        setVisibility(GONE);

        isScoreDetailShow = false;
    }

    public boolean isShowing(){
        return isScoreDetailShow;
    }

    /**
     * File lines are joined without separators, which keeps JSON intact. Any failure while
     * reading, including a null path, is caught by the outer catch and leaves scores null. A JSON
     * error leaves the entries parsed so far. Example: {"sentence":[{"index":2,"score":91.5}]}
     * gives {2=91.5}. A missing index or score defaults to 0, and a repeated index keeps the last
     * score.
     */
    private void initScoreDetail(){
        try{

            if(TextUtils.isEmpty(sentenceScore)){
                ULog.out("mSong.uploadScoreFile:"+mSong.uploadScoreFile);
                File file = new File(mSong.uploadScoreFile);
                StringBuilder builder = new StringBuilder();
                BufferedReader reader = new BufferedReader(new FileReader(file));
                try {
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        builder.append(line);
                    }
                } finally {
                    // Runs even if readLine throws, so the reader is always closed.
                    reader.close();
                }
                sentenceScore = builder.toString();
            }
            ULog.out("本地的分数详细文件内容:"+sentenceScore);

            scores = new HashMap<Integer,Float>();

            try {
                JSONObject mJSONObject = new JSONObject(sentenceScore);
                JSONArray mList = mJSONObject.getJSONArray("sentence");
                for (int i = 0; i < mList.length(); i++) {
                    JSONObject jsonObject = mList.getJSONObject(i);
                    int index = jsonObject.optInt("index");
                    float score = (float) jsonObject.optDouble("score", 0);
                    String content = jsonObject.optString("content");

                    scores.put(index,score);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * All three branches end in initSingerIconUrl. The second copies uploadEigenFile into
     * eigenFileUrl, and only the third uses the song parameter.
     */
    private void downloadEigenFile(Song song) {
        if (!TextUtils.isEmpty(this.mSong.eigenFileUrl)) {
            initSingerIconUrl();
        } else if (!TextUtils.isEmpty(this.mSong.uploadEigenFile)) {
            ULog.out("EnjoyOwnWorksActivity.downloadEigenFile.uploadEigenFile:"+this.mSong.uploadEigenFile);
            this.mSong.eigenFileUrl = this.mSong.uploadEigenFile;
            initSingerIconUrl();
        } else {
            if (mEigenFile == null) {
                mEigenFile = new Song();
                mEigenFile.uid = song.uid;
                mEigenFile.userId = song.userId;
                mEigenFile.fcid = song.fcid;
            }
            initSingerIconUrl();
        }

    }

    private void initLyricData(){
        ULog.out("initLyricData:"+mSong.lyric_path);
        getLyricByApi(mSong.lyric_path);
    }

    private void getLyricByApi(String url){
        "".equals(url);
    }

    /**
     * 绑定歌词渲染器
     */
    private void bindLyricRender() {
        if (full_lyric_view == null) return;
        LyricController.getInstance().addRender(full_lyric_view);
        full_lyric_view.postInvalidate();
    }

    private void initSingerIconUrl(){

        ULog.out("initSingerIconUrl");
        // Partner avatar URLs are stored per song uid, and "" means that none is stored.
        SharedPreferences preferences = mActivity.getSharedPreferences("hechangicon", Context.MODE_PRIVATE);
        String otherpic = preferences.getString(mSong.uid , "");

        ULog.out("otherpic:"+otherpic);

        // Invite songs skip the partner avatar and load only the current account's.
        if(mSong.is_invite){
            initSingerIcon2();
            return;
        }

        // For other songs, the partner avatar is loaded first only when one is stored.
        if (!TextUtils.isEmpty(otherpic)) {
            mSong.singer_pic = otherpic;
            initSingerIcon1();
            return;
        }
        initSingerIcon2();
    }
    /**
     * Each helper is set only in a load callback; otherDrawableHelper stays null when the partner
     * avatar is skipped or fails to load.
     */
    private CircleBitmapHelper otherDrawableHelper;
    private CircleBitmapHelper meDrawableHelper;
    /**
     * Both success and failure continue to initSingerIcon2, so the chain still reaches the lyric
     * data.
     */
    private void initSingerIcon1() {
        ULog.out("initSingerIcon1");
        ULog.out("initSingerIcon.otherface:"+mSong.singer_pic);
        Glide.with(this)
                .load(mSong.singer_pic)
                .into(new SimpleTarget<Drawable>() {

                    @Override
                    public void onResourceReady(Drawable loadedDrawable, Transition<? super Drawable> transition) {
                        otherDrawableHelper = new CircleBitmapHelper(mActivity, loadedDrawable, getResources().getColor(R.color.lyric_hechang_blue), 50);
                        initSingerIcon2();
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        initSingerIcon2();
                    }
                });

    }

    /**
     * On failure the launcher icon is used, so meDrawableHelper is always set before
     * initSingerIcon3. The border is blue for invite songs and white otherwise.
     */
    private void initSingerIcon2() {
        ULog.out("initSingerIcon2");
        String myface = Session.getCurrentAccount().getFace();
        ULog.out("myface:"+myface);
            Glide.with(this)
                    .load(myface)
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable loadedDrawable, Transition<? super Drawable> transition) {
                            meDrawableHelper = new CircleBitmapHelper(mActivity, loadedDrawable, getResources().getColor(mSong.is_invite ? R.color.lyric_hechang_blue : R.color.white), 50);
                            initSingerIcon3();
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            meDrawableHelper = new CircleBitmapHelper(mActivity, getResources().getDrawable(R.drawable.ic_launcher), getResources().getColor(mSong.is_invite ? R.color.lyric_hechang_blue : R.color.white), 50);
                            initSingerIcon3();
                        }
                    });
    }

    /**
     * For invite songs the user's own avatar goes into the "other" slot. Otherwise each helper
     * fills its own slot if its load succeeded. The null checks cover a lyric view already cleared
     * by unbind.
     */
    private void initSingerIcon3() {
        ULog.out("initSingerIcon3");
        ULog.out("initSingerIcon3.mLyricView"+full_lyric_view);
        ULog.out("initSingerIcon3.otherDrawableHelper"+otherDrawableHelper);
        ULog.out("initSingerIcon3.meDrawableHelper"+meDrawableHelper);
        if(mSong.is_invite){
            if(full_lyric_view != null){
                if(meDrawableHelper !=null){
                    full_lyric_view.attachChrusDrawableOther(meDrawableHelper.get());
                }

            }
            if(full_lyric_view != null){
                initLyricData();
            }
            return;
        }

        if(full_lyric_view != null){
            if(otherDrawableHelper !=null){
                full_lyric_view.attachChrusDrawableOther(otherDrawableHelper.get());
            }
        }
        if(full_lyric_view != null){
            if(meDrawableHelper !=null){
                full_lyric_view.attachChrusDrawableMe(meDrawableHelper.get());
            }
        }
        if(full_lyric_view != null){
            initLyricData();
        }
    }

    /**
     * Unregisters the lyric view from the shared LyricController when this view leaves the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        LyricController.getInstance().removeRender(full_lyric_view);
    }
}
