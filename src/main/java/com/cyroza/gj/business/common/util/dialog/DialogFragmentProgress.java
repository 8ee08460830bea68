/*
 * Untitled loading dialog with a transparent background and the shared animation, showing one
 * image that spins nonstop while the dialog is open. Everything is set up in onCreateView, and the
 * fragment has no state of its own.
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
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.cyroza.gj.R;

@SuppressLint("ValidFragment")
public class DialogFragmentProgress extends DialogFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Window changes are made before inflating, since requestWindowFeature must come before
        // the content is set.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        getDialog().getWindow().getAttributes().windowAnimations = R.style.gj_dialog_animation;
        View view = inflater.inflate(R.layout.gj_dialog_progress, container, false);

        ImageView mLoadingImageView = (ImageView) view.findViewById(R.id.gj_iv_loading);
        // Rotates about the image centre, at half its own width and height. It makes one full turn
        // every 2000 ms; the linear interpolator keeps the speed constant and it repeats
        // forever.
        RotateAnimation rotate = new RotateAnimation(0, 360,
            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        LinearInterpolator lin = new LinearInterpolator();
        rotate.setInterpolator(lin);
        rotate.setDuration(2000);//设置动画持续时间
        rotate.setRepeatCount(Animation.INFINITE);//设置重复次数
        rotate.setFillAfter(true);//动画执行完后是否停留在执行完的状态
        rotate.setStartOffset(10);//执行前的等待时间
        // setAnimation rather than startAnimation: the animation starts when the image is first
        // drawn, after the 10 ms offset.
        mLoadingImageView.setAnimation(rotate);


        return view;
    }

}
