/*
 * Shows a song's score in a full-window popup whose content panel scales up from the center of a
 * given on-screen view. The constructor inflates and binds the layout, sizes the window and panel
 * from the display, and builds the animator helpers; show(View, Song) fills in the score and sets
 * the scale pivot before showing. The close button, the back key and the line-score view all run
 * the same shrink animation and dismiss from its end callback. Only the line-score path then calls
 * the OnChildClickListener.
 */
package com.velvivex.ksing.dialog;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velvivex.ksing.R;
import com.velvivex.ksing.bean.Song;
import com.velvivex.ksing.utils.DisplayUtils;
import com.velvivex.ksing.utils.ULog;
import com.velvivex.ksing.view.GLScoreView;

public class ScoreDialog extends Dialog {

    private Context mContext;
    /**
     * Panel origin in screen terms; show uses it to turn the target view's center into a pivot
     * relative to the panel.
     */
    private Rect contentRect;
    private GLScoreView.AnimatorHelper dialogAnimHelper;
    private GLScoreView.AnimatorHelper lightAnimHelper;
    @BindView(R.id.iv_close)
    public ImageView iv_close;
    @BindView(R.id.iv_light)
    public ImageView iv_light;
    @BindView(R.id.content)
    public View content;
    @BindView(R.id.iv_achievement)
    public ImageView iv_achievement;
    @BindView(R.id.tv_score)
    public TextView tv_score;
    @BindView(R.id.v_overlay)
    public View v_overlay;
    @BindView(R.id.tv_line_score)
    public View tv_line_score;

    private View mContentView;
    private OnChildClickListener mChildClickListener;

    public interface OnChildClickListener{
        void onLineScoreClicked();
    }

    public OnChildClickListener getChildClickListener() {
        return mChildClickListener;
    }

    public void setChildClickListener(OnChildClickListener listener) {
        this.mChildClickListener = listener;
    }

    /**
     * initView must run first, because initListener reads the bound views and the dialogAnimHelper
     * that initView creates.
     */
    public ScoreDialog(Context context ) {
        super(context, R.style.MyDialogStyle);
        mContext = context ;
        initView();
        initListener();
    }



    private void initView() {
        mContentView = View.inflate(getContext(), R.layout.layout_score_pop_window, null);
        setContentView(mContentView);

        // Binding must follow setContentView because the views are looked up in the window's decor
        // view.
        ButterKnife.bind(this);
        WindowManager.LayoutParams  lp = getWindow().getAttributes();
        lp.width = DisplayUtils.getDisplayWidth(mContext);
        lp.height = DisplayUtils.getAppHeight(mContext);
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(lp);

        // The panel is square: its height is set to the window width.
        int contentSize = lp.width;
        content.getLayoutParams().height = contentSize;

        // 恭喜您 获得距离第一字样 距离顶部偏移
        int conTop = (int) (0.2777778f * contentSize) ;
        int conTopMargin = (int) (0.18274854f * contentSize);
        ///预留距离
        tv_score.measure(0,0);
        // Since conTop exceeds conTopMargin, this reduces to conTop - height + 15dp; with 1080 px,
        // a 60 px height and density 3 it is 300 - 60 + 45 = 285.
        int margin = Math.abs(conTop - conTopMargin) - tv_score.getMeasuredHeight() + conTopMargin + DisplayUtils.dip2px(getContext() , 15);
        ULog.out("tv_score.getMeasuredHeight:" +  tv_score.getMeasuredHeight());
        ((RelativeLayout.LayoutParams)tv_score.getLayoutParams()).setMargins(0 , 0 , 0 , margin);


        //默认覆盖盖层的高度为内容区域宽度5/8
        ((RelativeLayout.LayoutParams)v_overlay.getLayoutParams()).height = (int) ((float)contentSize * 0.625f);

        // Top sits 15dp above conTop and left sits 10dp in; show uses only left and top for the
        // pivot.
        contentRect = new Rect();
        contentRect.top = conTop - DisplayUtils.dip2px(mContext,15);
        contentRect.bottom = conTopMargin ;
        contentRect.left = DisplayUtils.dip2px(mContext,10);
        contentRect.right = contentRect.left + content.getLayoutParams().width;
        //光线动画
        lightAnimHelper = new GLScoreView.AnimatorHelper(iv_light, 3000).setInterpolator(new LinearInterpolator());
        // Rotates iv_light from 0 to 359 degrees over 3000 ms, restarting each cycle, with
        // effectively unlimited repeats.
        lightAnimHelper.updateProp(
                new GLScoreView.PropHolder("rotation" , 0f, 359f)
                        .setRepeatMode(ValueAnimator.RESTART)
                        .setRepeatCount(Integer.MAX_VALUE)
        );
        //弹出动画
        dialogAnimHelper = new GLScoreView.AnimatorHelper(content, 1000);
    }

    private void initListener() {
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //关闭结算
                dialogAnimHelper.setAnimatorListener(new GLScoreView.SimpleAnimatorListener(){
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        dismiss();
                    }
                });
                dialogAnimHelper.updateProp(
                        new GLScoreView.PropHolder("scaleX" , content.getScaleX(), 0f) ,
                        new GLScoreView.PropHolder("scaleY" , content.getScaleY(), 0f)
                );
            }
        });
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                //显示动画
                dialogAnimHelper.updateProp(
                        new GLScoreView.PropHolder("scaleX" , 0f ,1f) ,
                        new GLScoreView.PropHolder("scaleY" , 0f , 1f)
                );
            }
        });

        tv_line_score.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    //关闭结算
                dialogAnimHelper.setAnimatorListener(new GLScoreView.SimpleAnimatorListener(){
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // Dismisses before calling the listener, and any exception from the
                        // listener is discarded so it cannot escape the animation callback.
                        dismiss();
                        try {
                            if(mChildClickListener != null){
                                mChildClickListener.onLineScoreClicked();
                            }
                        }catch (Exception e){

                        }

                    }
                });
                dialogAnimHelper.updateProp(
                        new GLScoreView.PropHolder("scaleX" , content.getScaleX(), 0f) ,
                        new GLScoreView.PropHolder("scaleY" , content.getScaleY(), 0f)
                );
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through the close button's animated path; returning true stops the default
        // cancel from closing the dialog at once.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            iv_close.performClick();
            return true;
        }else{
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void show() {
        throw new RuntimeException("please use show(View view) method!");
    }

    /**
     * A null view throws, while a null song returns quietly without showing.
     */
    public void show(View view , Song song) {
        if (view == null) {
            throw new RuntimeException("target view can not to be null!");
        }
        if(song == null)
            return;

        changeContent(song);

        ULog.out("appHeight:" + DisplayUtils.getAppHeight(mContext));
        ULog.out("displayHeight:" + DisplayUtils.getDisplayHeight(mContext));
        ULog.out("dailogRect:" + contentRect);
        //设置目标阴影中心点
        int[] location = new int[2];
        view.getLocationOnScreen(location);

        // Example: a 100x80 view at (540, 1500) has its center at (590, 1540); with left 30 and
        // top 255 (density 3, width 1080) the pivot is (560, 1285).
        int targetCenterX = location[0] + view.getWidth()/2 ;
        int targetCenterY = location[1] + view.getHeight()/2 ;
        int pivotX = targetCenterX - contentRect.left;
        int pivotY = targetCenterY - contentRect.top;

        ULog.out("locationX:" + location[0]);
        ULog.out("locationY:" + location[1]);
        ULog.out("targetCenterX:" + targetCenterX);
        ULog.out("targetCenterY:" + targetCenterY);
        ULog.out("pivotX:" + pivotX);
        ULog.out("pivotY:" + pivotY);

        content.setPivotX(pivotX);
        content.setPivotY(pivotY);
        super.show();
    }

    private void changeContent(Song song) {
        // The int cast drops any fraction, so 87.9 shows as 87分.
        tv_score.setText((int) song.score +"分");
        //没有成绩
        if(song.is_invite){
            song.grade = "";
            iv_achievement.setImageResource(R.drawable.icon_achievement_null);
        }

    }
}
