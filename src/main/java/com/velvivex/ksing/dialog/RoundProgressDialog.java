/*
 * Shows the dialog_record_layout content in a MyDialog-styled dialog, and setTitle writes into
 * that layout's title view.
 */
package com.velvivex.ksing.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.WindowManager;
import android.widget.TextView;

import com.velvivex.ksing.R;

public class RoundProgressDialog extends Dialog {

    public RoundProgressDialog(Context context ) {
        super(context , R.style.MyDialog);
        setContentView(R.layout.dialog_record_layout);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
    }

    /**
     * String arguments select this overload, so the text lands in the layout's title view rather
     * than the window title.
     */
    public void setTitle(String title){
        TextView title_text = (TextView) findViewById(R.id.title);
        title_text.setText(title);
    }
}
