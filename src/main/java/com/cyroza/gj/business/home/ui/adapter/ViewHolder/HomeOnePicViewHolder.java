/*
 * Holds a single image view for the one-picture home row, found once in the constructor; there is
 * no click handling or data binding in this holder.
 */
package com.cyroza.gj.business.home.ui.adapter.ViewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyroza.gj.R;

public class HomeOnePicViewHolder extends RecyclerView.ViewHolder {
    public SimpleDraweeView mSimpleDraweeViewOne;
    public HomeOnePicViewHolder(View itemView) {
        super(itemView);
        mSimpleDraweeViewOne = (SimpleDraweeView) itemView.findViewById(R.id.gj_list_item_one_pic_sd);
    }
}
