package com.velvivex.foge.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.velvivex.foge.R;

/**
 * The full-screen comment input: a text field with the given hint and a send key over the screen.
 * Send hands the trimmed text to the listener and leaves the dialog open (the caller closes it with
 * cancelDialog once the comment is sent); a tap above the field cancels it.
 */
public class MessageInputDialog extends Dialog {

    private final String mHint;
    private EditText mInputEt;
    private OnMessageInputDialogListener mOnMessageInputDialogListener;

    public MessageInputDialog(Context context, int themeResId, String hint) {
        super(context, themeResId);
        mHint = hint;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_message_input);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mInputEt = (EditText) findViewById(R.id.message_input_et);
        mInputEt.setHint(mHint);
        mInputEt.requestFocus();
        findViewById(R.id.message_send_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnMessageInputDialogListener != null) {
                    mOnMessageInputDialogListener.onSendMessage(mInputEt.getText().toString().trim());
                }
            }
        });
        findViewById(R.id.message_input_outside).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
    }

    public void setOnMessageInputDialogListener(OnMessageInputDialogListener listener) {
        mOnMessageInputDialogListener = listener;
    }

    /**
     * Hides the keyboard and closes the dialog.
     */
    public void cancelDialog() {
        if (mInputEt != null) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mInputEt.getWindowToken(), 0);
        }
        dismiss();
    }

    public interface OnMessageInputDialogListener {
        void onSendMessage(String message);
    }
}
