/*
 * Shows a list of zones, one text row each, and reports a tapped zone to the listener given at
 * construction. The list is kept by reference, so getItemCount always reflects its current size.
 */
package com.cyroza.gj.business.home.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyroza.gj.R;
import com.cyroza.gj.business.home.bean.AddressSelectData;
import com.cyroza.gj.business.home.ui.adapter.ViewHolder.AddressSelectZoneViewHolder;
import com.cyroza.gj.business.home.ui.adapter.listener.AddressSelectZoneItemClickListener;

import java.util.List;

public class AddressSelectZoneListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<AddressSelectData.Zone> dataList;
    private LayoutInflater inflater;
    private Context context;
    private AddressSelectZoneItemClickListener listener;

    public AddressSelectZoneListAdapter(Context context
            , List<AddressSelectData.Zone> dataList
            , AddressSelectZoneItemClickListener listener) {
        this.inflater = LayoutInflater.from(context);
        this.dataList = dataList;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Every holder comes from onCreateViewHolder as an AddressSelectZoneViewHolder, so this
        // cast holds.
        AddressSelectZoneViewHolder zoneViewHolder = (AddressSelectZoneViewHolder)holder;
        zoneViewHolder.mTextViewZone.setText(dataList.get(position).getZoneName());
        // A new click listener is set on each bind; it captures the bound position and, when
        // tapped, passes the zone at that index in the list.
        zoneViewHolder.mTextViewZone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(dataList.get(position));
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // There is a single view type, so every row inflates the same zone layout.
        View view = inflater.inflate(R.layout.gj_list_item_address_select_zone, parent, false);
        return new AddressSelectZoneViewHolder(view);
    }
}
