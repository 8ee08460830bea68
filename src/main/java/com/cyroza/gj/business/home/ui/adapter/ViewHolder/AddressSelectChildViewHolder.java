/*
 * Binds one expanded group of zones into a nested three-column grid, where the length of each zone
 * name decides how many columns that zone spans. The click listener given to the constructor is
 * passed straight to the zone adapter. bindView builds a new layout manager and adapter on every
 * call, so each bind fully replaces the previous grid.
 */
package com.cyroza.gj.business.home.ui.adapter.ViewHolder;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cyroza.gj.R;
import com.cyroza.gj.business.home.bean.AddressSelectData;
import com.cyroza.gj.business.home.ui.adapter.AddressSelectZoneListAdapter;
import com.cyroza.gj.business.home.ui.adapter.listener.AddressSelectZoneItemClickListener;

public class AddressSelectChildViewHolder extends RecyclerView.ViewHolder {
    private View view;
    private Context mContext;
    private RecyclerView mRecyclerViewZone;
    private AddressSelectZoneItemClickListener listener;

    public AddressSelectChildViewHolder(Context context, View itemView, AddressSelectZoneItemClickListener listener) {
        super(itemView);
        this.mContext = context;
        this.view = itemView;
        this.listener = listener;
    }

    public void bindView(final AddressSelectData dataBean, int pos){
        mRecyclerViewZone = (RecyclerView) view.findViewById(R.id.rv_zone);
        // Three columns are the row width; the span lookup below returns 1 to 3 of them per item.
        GridLayoutManager layoutManager = new GridLayoutManager(mContext,3);
        layoutManager.setAutoMeasureEnabled(true);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Longer zone names take more columns
                if (dataBean.getZoneList().get(position).getZoneName().length() < 6){
                    // Spans come from name length, e.g. a 4-character name gets 1 column, a
                    // 9-character name 2, and a 15-character name 3, which fills a whole row.
                    return 1;
                } else if(dataBean.getZoneList().get(position).getZoneName().length() < 12) {
                    return 2;
                } else {
                    return 3;
                }
            }
        });
        mRecyclerViewZone.setLayoutManager(layoutManager);
        // The adapter receives the same zone list that the span lookup indexes, so span positions
        // and item positions line up.
        mRecyclerViewZone.setAdapter(new AddressSelectZoneListAdapter(mContext, dataBean.getZoneList(), listener));
    }
}
