/*
 * Dialog that inflates a layout resource passed through its arguments and gives the inflated view
 * to an optional callback for binding. Its window is untitled, 260 dp wide, height wrapping the
 * content, with a transparent background and the shared animation.
 */
package com.cyroza.gj.business.common.util.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.cyroza.gj.R;
import com.cyroza.gj.business.common.util.UnitTransform;

public class DialogFragmentCustom extends DialogFragment {
    /**
     * Key for the layout id in the arguments bundle.
     */
    private static String VIEW_PARAM = "view_param";
    /**
     * Held only in a field, so a dialog recreated by the system comes back without it and its view
     * is not bound.
     */
    private InflateViewCallBack inflateViewCallBack;

    public static DialogFragmentCustom newInstance(int customView) {
        Bundle bundle = new Bundle();
        bundle.putInt(VIEW_PARAM, customView);
        DialogFragmentCustom dialogCustom = new DialogFragmentCustom();
        dialogCustom.setArguments(bundle);
        return dialogCustom;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.gj_dialog_animation;
        // Stays 0 when there are no arguments, and inflating id 0 fails, so instances must come
        // from newInstance.
        int customViewRes = 0;
        if (getArguments() != null) {
            customViewRes = getArguments().getInt(VIEW_PARAM);
        }
        return inflater.inflate(customViewRes, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs each time the view is created, once it is fully inflated, so the callback can look
        // up child views.
        if (inflateViewCallBack != null) {
            inflateViewCallBack.inflate(view);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Same window styling as the common dialog: transparent background, 260 dp wide, height
        // wrapping the content.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = UnitTransform.dp2px(getActivity().getApplicationContext(), 260);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.windowAnimations = R.style.gj_dialog_animation;
        getDialog().getWindow().setAttributes(params);
    }

    /**
     * Must be set before the dialog's view is created, or the callback is skipped for that view.
     */
    public void setInflteCallBack(InflateViewCallBack inflteCallBack) {
        this.inflateViewCallBack = inflteCallBack;
    }

    public interface InflateViewCallBack {
        void inflate(View inflateView);
    }
}
