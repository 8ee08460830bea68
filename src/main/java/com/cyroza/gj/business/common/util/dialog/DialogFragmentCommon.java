/*
 * Two-button dialog with an optional title and message, configured with string resource ids
 * through setParam. A title or message id of 0 hides that text, and if only one of the two is
 * present it gets 40 dp margins above and below. Taps are forwarded to the callback without
 * dismissing the dialog. onStart makes the window 260 dp wide, with a transparent background and
 * the shared animation.
 */
package com.cyroza.gj.business.common.util.dialog;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyroza.gj.R;
import com.cyroza.gj.business.common.util.UnitTransform;

/**
 * 公共Dialog的统一样式
 */
@SuppressLint("ValidFragment")
public class DialogFragmentCommon extends DialogFragment {
    /**
     * The callback and ids live in plain fields, not in arguments, so they are only present on the
     * instance setParam was called on.
     */
    DialogConfirmCallback mConfirmDialogCallback;
    int mLeftName;
    int mRightName;
    int mTitle;
    int mMessage;
    DialogFragmentCommon dialogFragmentCommon;

    /**
     * Must be called before the dialog is shown; leftName and rightName must be valid string ids,
     * since both are always looked up.
     */
    public DialogFragmentCommon setParam(DialogConfirmCallback confirmDialogCallback, int leftName, int rightName, int title, int message) {
        mConfirmDialogCallback = confirmDialogCallback;
        dialogFragmentCommon = new DialogFragmentCommon();
        mLeftName = leftName;
        mRightName = rightName;
        mTitle = title;
        mMessage = message;
        return dialogFragmentCommon;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // An instance restored by the system (after a rotation) has neither the values nor the
        // callback, so it closes instead of showing.
        if (mConfirmDialogCallback == null) {
            dismiss();
            return null;
        }
        // The window title is removed before the content is inflated.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        return inflater.inflate(R.layout.gj_dialog_common, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final TextView tvLeft = (TextView) view.findViewById(R.id.dialog_common_left);
        TextView tvRight = (TextView) view.findViewById(R.id.dialog_common_right);
        TextView tvTitle = (TextView) view.findViewById(R.id.dialog_common_title);
        TextView tvMessage = (TextView) view.findViewById(R.id.dialog_common_message);

        tvLeft.setText(view.getResources().getText(mLeftName));
        tvRight.setText(view.getResources().getText(mRightName));

        // Title 0 hides the title. With a title but message 0, the title gets 40 dp top and bottom
        // margins to fill the space. With both set, it keeps the layout's margins.
        if (mTitle == 0) {
            tvTitle.setVisibility(View.GONE);

        } else {
            if (mMessage == 0) {
                LinearLayout.LayoutParams mParam = (LinearLayout.LayoutParams) tvTitle.getLayoutParams();
                mParam.bottomMargin = UnitTransform.dp2px(view.getContext(), 40);
                mParam.topMargin = UnitTransform.dp2px(view.getContext(), 40);
                tvTitle.setLayoutParams(mParam);
                tvTitle.setText(mTitle);
            } else {
                tvTitle.setText(mTitle);
            }
        }

        // Mirrors the title rule: message 0 hides it, and a message shown without a title gets the
        // 40 dp margins.
        if (mMessage == 0) {
            tvMessage.setVisibility(View.GONE);
        } else {
            if (mTitle == 0) {
                LinearLayout.LayoutParams mParam = (LinearLayout.LayoutParams) tvMessage.getLayoutParams();
                mParam.bottomMargin = UnitTransform.dp2px(view.getContext(), 40);
                mParam.topMargin = UnitTransform.dp2px(view.getContext(), 40);
                tvMessage.setLayoutParams(mParam);
                tvMessage.setText(mMessage);
            } else {
                tvMessage.setText(mMessage);
            }
        }

        // The buttons only forward to the callback; the dialog stays open unless the callback
        // dismisses it, for example through DialogUtil.cancelCommonDialog.
        tvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mConfirmDialogCallback.leftCallback();
            }
        });

        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mConfirmDialogCallback.rightCallback();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // By onStart the dialog window exists. The transparent background leaves only the layout's
        // own drawing visible, the width is 260 dp in pixels and the height wraps the content.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = UnitTransform.dp2px(getActivity().getApplicationContext(), 260);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.windowAnimations = R.style.gj_dialog_animation;
        getDialog().getWindow().setAttributes(params);
    }


}
