/*
 * Abstract adapter that holds the tag data list while a subclass builds each tag view.
 * TagFlowLayout calls getCount, getItem and getView for each item when the adapter is set.
 */
package com.cyroza.ecmall.core.widget.flowLayout;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * TagFlowLayout 的数据适配器：每个数据项生成一个标签视图
 */
public abstract class TagAdapter<T> {
    private List<T> mTagDatas;

    public TagAdapter(List<T> datas) {
        // A null list becomes an empty one, so getCount returns 0.
        mTagDatas = datas == null ? new ArrayList<T>() : datas;
    }

    public int getCount() {
        return mTagDatas.size();
    }

    public T getItem(int position) {
        return mTagDatas.get(position);
    }

    /**
     * 生成第 position 个标签的视图
     */
    public abstract View getView(FlowLayout parent, int position, T t);
}
