/*
 * Holds the nested RecyclerView for the new-product row; nothing here sets its layout manager or
 * adapter.
 */
package com.cyroza.gj.business.home.ui.adapter.ViewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cyroza.gj.R;

/**
 * 新品推荐(横向拖动)
 */
public class HomeNewProductViewHolder extends RecyclerView.ViewHolder {
    public RecyclerView recyclerView;
    public HomeNewProductViewHolder(View itemView) {
        super(itemView);
        recyclerView = (RecyclerView) itemView.findViewById(R.id.rv_gj_home_new_product);
    }
}
