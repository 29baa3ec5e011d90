/*
 * Shows a dialog with a text message from the dialog_progress_loading layout; the constructor
 * fills the layout's title view, and setTitle can replace that text later.
 */
package com.velvivex.ksing.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velvivex.ksing.R;

public class ProgressLoadingDialog extends Dialog {

    /** 提示信息 */
    private TextView date;
    private ProgressBar bar ;

    /**
     * 构造Dialog
     * @param context 上下文
     * @param title 提示信息
     */
    public ProgressLoadingDialog(Context context, String title) {
        super(context , R.style.MyDialog);
        setContentView(R.layout.dialog_progress_loading);
        // 提示信息
        date = (TextView) findViewById(R.id.title);
        bar = (ProgressBar) findViewById(R.id.dialog_progress);
        date.setText(title);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
    }

    /**
     * A String argument picks this overload over Dialog.setTitle(CharSequence), so the text goes
     * into the layout's title view, not the window title.
     */
    public void setTitle(String title){
        TextView title_text = (TextView) findViewById(R.id.title);
        title_text.setText(title);
    }
}
