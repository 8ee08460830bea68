/*
 * Holds the text view for one zone cell in the address selection grid, looked up once in the
 * constructor so the adapter can set the zone name directly.
 */
package com.cyroza.gj.business.home.ui.adapter.ViewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cyroza.gj.R;

public class AddressSelectZoneViewHolder extends RecyclerView.ViewHolder {
    public TextView mTextViewZone;

    public AddressSelectZoneViewHolder(View itemView) {
        super(itemView);
        mTextViewZone = (TextView) itemView.findViewById(R.id.tv_zone);
    }
}
