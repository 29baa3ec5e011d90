/*
 * Bottom dialog where the user types a custom donation amount that is handed to the hosting
 * activity. Two thresholds come from the arguments. Typing an amount at or above adFreeLimit shows
 * a remove-ad tip, and at or above customLimit the commit button's text changes. The host activity
 * must implement OnSupportCustomInputListener; onAttach stores it and onDetach clears it. Commit
 * passes only positive amounts to it.
 */
package com.velvivex.foge.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.ButterKnife;

import com.velvivex.base.utils.ParseUtils;
import com.velvivex.base.utils.ToastUtil;
import com.velvivex.foge.R;

public class SupportCustomInputDialog extends DialogFragment {
    public static final String TAG = "SupportCustomInputDialog";
    private EditText custemEt;

    /**
     * Argument keys under which newInstance stores the two thresholds.
     */
    private static final String PARAM_AD_FREE_LIMIT = "PARAM_AD_FREE_LIMIT";
    private static final String PARAM_CUSTOM_LIMIT = "PARAM_CUSTOM_LIMIT";

    public interface OnSupportCustomInputListener {
        void onCustomDonate(int amount);
    }

    private OnSupportCustomInputListener listener;

    private int adFreeLimit;
    private int customLimit;

    /**
     * The limits go into the arguments Bundle, which the framework restores when the fragment is
     * recreated, and onCreate reads them back from there.
     */
    public static SupportCustomInputDialog newInstance(int adFreeLimit, int customLimit) {
        Bundle args = new Bundle();
        SupportCustomInputDialog fragment = new SupportCustomInputDialog();
        args.putInt(PARAM_AD_FREE_LIMIT, adFreeLimit);
        args.putInt(PARAM_CUSTOM_LIMIT, customLimit);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments both limits stay 0, so any entered amount of 0 or more shows the tip
        // and the large-donation button text.
        if (getArguments() != null) {
            adFreeLimit = getArguments().getInt(PARAM_AD_FREE_LIMIT);
            customLimit = getArguments().getInt(PARAM_CUSTOM_LIMIT);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_custom_donate, container);
        ButterKnife.bind(this, view);
        ImageView closeBtnIv = view.findViewById(R.id.close_btn_iv);
        final TextView removeAdTipsTv = view.findViewById(R.id.remove_ad_tip_tv);
        custemEt = view.findViewById(R.id.custom_et);
        final Button commitBtn = view.findViewById(R.id.commit_btn);

        closeBtnIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        custemEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {

                    // Checked on every edit, e.g. with adFreeLimit 30 and customLimit 500, typing
                    // 50 shows the tip and keeps 确认捐献, while 600 shows the tip and switches to
                    // 大额捐献.
                    int amount = ParseUtils.parseInt(s.toString());
                    if (amount >= adFreeLimit) {
                        removeAdTipsTv.setVisibility(View.VISIBLE);
                    } else {
                        removeAdTipsTv.setVisibility(View.GONE);
                    }

                    if (amount >= customLimit) {
                        commitBtn.setText("大额捐献");
                    } else {
                        commitBtn.setText("确认捐献");
                    }
                }
            }
        });

        // Focusing the field gives the keyboard a target; together with SOFT_INPUT_STATE_VISIBLE
        // set in onActivityCreated the keyboard opens with the dialog.
        try {
            custemEt.setFocusable(true);
            custemEt.setFocusableInTouchMode(true);
            custemEt.requestFocus();
        } catch (Exception e) {

        }


        commitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int amount = ParseUtils.parseInt(custemEt.getText().toString());
                // Zero or negative amounts are refused with a toast; a valid commit does not
                // dismiss the dialog, that is left to the listener.
                if (amount <= 0) {
                    ToastUtil.toast(getActivity(), "请输入金额");
                    return;
                }

                // The listener is null when the host did not implement the interface or after
                // detach, and the tap then does nothing.
                if (listener != null) {
                    listener.onCustomDonate(amount);
                }
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getWindow may be null, so the keyboard mode is only set when a window exists.
        if (getDialog().getWindow() != null) {
            getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.dialog_bottom_style);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_custom_donate);
        // A touch outside the dialog cancels it, as the close icon's dismiss does.
        dialog.setCanceledOnTouchOutside(true);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Bottom gravity and full width are set on the window attributes after setContentView,
        // giving the sheet its place along the screen's lower edge.
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        return dialog;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement the interface only logs the ClassCastException and
            // leaves listener null.
            listener = (OnSupportCustomInputListener) context;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the dialog keeps no reference to an activity it has left.
        listener = null;
    }
}
