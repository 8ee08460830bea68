/*
 * Builds every page from a vertical LinearLayout whose first child is a lazily created TitleBar
 * and whose second child is the page content, weighted to fill the space below the bar. All three
 * setContentView overloads end in the two-argument form, which swaps out everything after the bar
 * and sets the root as the window content. The bar stays GONE until one of the title setters runs
 * checkTitleBar. Each instance is registered with ActivityTack in onCreate and removed in
 * onDestroy.
 */
package com.cyroza.ecmall.core.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cyroza.ecmall.core.widget.titleBar.TitleBar;
import com.cyroza.ecmall.frame.common.ActivityTack;

/**
 * 通用页面基类：页面布局上方带一个标题栏(TitleBar)。
 * 标题栏开始时隐藏，第一次调用 addTitleXxx / setHideLine 时显示。
 * 页面创建时加入 ActivityTack，销毁时移出。
 */
public class BaseCommonActivity extends FragmentActivity {

    /**
     * Null until getRootLayout first runs; the title setters go through checkTitleBar, so they
     * never see it null.
     */
    protected TitleBar mTitleBar;
    private LinearLayout mRootLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered only after super.onCreate has run and removed before super.onDestroy, so
        // ActivityTack holds this activity only between those two points.
        ActivityTack.getInstanse().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        ActivityTack.getInstanse().removeActivity(this);
        super.onDestroy();
    }

    @Override
    public void setContentView(int layoutResID) {
        // The root is passed only as the parent for resolving the layout's attributes, with attach
        // false; the view is attached by setContentView(View), which gives it full-size params.
        View content = LayoutInflater.from(this).inflate(layoutResID, getRootLayout(), false);
        setContentView(content);
    }

    @Override
    public void setContentView(View view) {
        setContentView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        LinearLayout root = getRootLayout();
        // 保留标题栏，换掉下面的页面内容
        while (root.getChildCount() > 1) {
            // Removing at index 1 until one child is left keeps child 0, the title bar, so a
            // second setContentView call replaces the page instead of stacking a new one under it.
            root.removeViewAt(1);
        }
        // Height 0 with weight 1 makes the content take all the height left after the wrap-content
        // bar; only a non-MATCH_PARENT width is copied from the caller's params, and the height is
        // always set by the weight.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        lp.weight = 1;
        if (params != null && params.width != ViewGroup.LayoutParams.MATCH_PARENT) {
            lp.width = params.width;
        }
        root.addView(view, lp);
        super.setContentView(root);
    }

    private LinearLayout getRootLayout() {
        if (mRootLayout == null) {
            mRootLayout = new LinearLayout(this);
            mRootLayout.setOrientation(LinearLayout.VERTICAL);
            mTitleBar = new TitleBar(this);
            mTitleBar.setVisibility(View.GONE);
            mRootLayout.addView(mTitleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return mRootLayout;
    }

    public void addTitleLeft(View leftView) {
        checkTitleBar();
        mTitleBar.setLeft(leftView);
    }

    public void addTitleMiddle(View middleView) {
        checkTitleBar();
        mTitleBar.setMiddle(middleView);
    }

    public void addTitleRight(View rightView) {
        checkTitleBar();
        mTitleBar.setRight(rightView);
    }

    public void setHideLine(boolean isHideLine) {
        checkTitleBar();
        mTitleBar.setHideLine(isHideLine);
    }

    /**
     * Creates the root and bar if needed, so title setters may run before setContentView; the bar
     * appears once the root is set as content.
     */
    private void checkTitleBar() {
        getRootLayout();
        mTitleBar.setVisibility(View.VISIBLE);
    }
}
