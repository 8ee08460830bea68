/*
 * Drives a ProgressBar with one ObjectAnimator at a time and remembers the highest progress aimed
 * at. onProgressStart resets the bar to 0 and creeps to 30 over two seconds. onProgressChange then
 * animates to each higher reported value, and the run to 100 hides the bar when it ends. A null
 * ProgressBar turns every call into a no-op.
 */
package com.cyroza.ecmall.core.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ProgressBar;

/**
 * 网页加载进度条：进度平滑地走到网页报告的进度，开始加载后先慢慢走到 30%，
 * 到 100% 后隐藏。
 */
public class SlowlyProgressBar {
    private static final int START_PROGRESS = 30;
    private static final long START_DURATION = 2000;
    private static final long STEP_DURATION = 300;

    private ProgressBar mProgressBar;
    private ObjectAnimator mAnimator;
    /**
     * Highest progress aimed at so far; reports at or below it are ignored unless they are 100.
     */
    private int mTargetProgress;

    public SlowlyProgressBar(ProgressBar progressBar) {
        mProgressBar = progressBar;
        if (mProgressBar != null) {
            mProgressBar.setMax(100);
        }
    }

    /**
     * 开始加载
     */
    public void onProgressStart() {
        if (mProgressBar == null) {
            return;
        }
        cancel();
        mTargetProgress = START_PROGRESS;
        mProgressBar.setProgress(0);
        mProgressBar.setVisibility(View.VISIBLE);
        animateTo(START_PROGRESS, START_DURATION, false);
    }

    /**
     * 网页报告的进度(0-100)
     */
    public void onProgressChange(int newProgress) {
        // With a target of 30, a report of 20 is dropped and a report of 50 animates to 50. A
        // report of 100 always passes, so the bar can finish and hide.
        if (mProgressBar == null || newProgress <= mTargetProgress && newProgress < 100) {
            return;
        }
        mTargetProgress = newProgress;
        mProgressBar.setVisibility(View.VISIBLE);
        cancel();
        animateTo(newProgress, STEP_DURATION, newProgress >= 100);
    }

    private void animateTo(int progress, long duration, final boolean hideWhenEnd) {
        // Starting from the bar's current value rather than the old target avoids a jump when a
        // running animation is cancelled midway.
        mAnimator = ObjectAnimator.ofInt(mProgressBar, "progress", mProgressBar.getProgress(), progress);
        mAnimator.setDuration(duration);
        mAnimator.setInterpolator(hideWhenEnd ? new LinearInterpolator() : new DecelerateInterpolator());
        if (hideWhenEnd) {
            mAnimator.addListener(new AnimatorListenerAdapter() {
                // A cancelled animator still gets an end callback, so this flag stops a cancelled
                // finishing run from hiding a bar that a newer run is now driving.
                private boolean canceled;

                @Override
                public void onAnimationCancel(Animator animation) {
                    canceled = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!canceled) {
                        mProgressBar.setVisibility(View.GONE);
                        mProgressBar.setProgress(0);
                        mTargetProgress = 0;
                    }
                }
            });
        }
        mAnimator.start();
    }

    private void cancel() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }
}
