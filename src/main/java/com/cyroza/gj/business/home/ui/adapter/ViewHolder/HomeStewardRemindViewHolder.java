/*
 * Holds the RecyclerView found by id in a home steward reminder item, so binding code can reach
 * the nested list without looking it up again.
 */
package com.cyroza.gj.business.home.ui.adapter.ViewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cyroza.gj.R;

public class HomeStewardRemindViewHolder extends RecyclerView.ViewHolder{

    public RecyclerView recyclerView;
    public HomeStewardRemindViewHolder(View itemView) {
        super(itemView);
        recyclerView = (RecyclerView) itemView.findViewById(R.id.rv_gj_home_steward_remind);
    }
}
