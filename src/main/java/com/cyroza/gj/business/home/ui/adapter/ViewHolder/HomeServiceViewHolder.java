/*
 * Holds the nested RecyclerView of the home service section, found once in the row so the adapter
 * can set it up.
 */
package com.cyroza.gj.business.home.ui.adapter.ViewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cyroza.gj.R;

public class HomeServiceViewHolder extends RecyclerView.ViewHolder {
    public RecyclerView recyclerView;

    public HomeServiceViewHolder(View itemView) {
        super(itemView);

        recyclerView = (RecyclerView) itemView.findViewById(R.id.rv_gj_list_home_service);
    }
}
