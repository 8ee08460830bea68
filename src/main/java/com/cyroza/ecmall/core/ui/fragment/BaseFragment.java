/*
 * Fragment base that inflates the layout id from getResource() in onCreateView and then calls
 * initView(), so subclasses set up their views through findViewByIdHelper on the freshly inflated
 * root.
 */
package com.cyroza.ecmall.core.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment基类: 加载getResource()布局后调用initView()
 */
public abstract class BaseFragment extends Fragment {
    protected Context mContext;
    private View mRootView;

    public abstract int getResource();

    public abstract void initView();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(getResource(), container, false);
        // Runs after mRootView is assigned, so initView can use findViewByIdHelper; before
        // onCreateView the root is null.
        initView();
        return mRootView;
    }

    public View findViewByIdHelper(int id) {
        return mRootView.findViewById(id);
    }
}
