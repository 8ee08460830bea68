/*
 * Holds a home-list row made of a title text and a nested RecyclerView, both looked up once from
 * the row's view so the adapter can fill them when binding.
 */
package com.cyroza.gj.business.home.ui.adapter.ViewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cyroza.gj.R;

public class HomePicTextTwoLineViewHolder extends RecyclerView.ViewHolder {
    /**
     * 图文RV
     */
    public RecyclerView recyclerView;
    /**
     * 标题名称
     */
    public TextView mTitleName;
    public HomePicTextTwoLineViewHolder(View itemView) {
        super(itemView);
        recyclerView = (RecyclerView) itemView.findViewById(R.id.rv_gj_home_new_product);
        mTitleName = (TextView) itemView.findViewById(R.id.gj_list_home_header_recommend_new);
    }
}
