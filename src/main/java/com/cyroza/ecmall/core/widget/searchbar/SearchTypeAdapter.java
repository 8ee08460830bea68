/*
 * Adapter for a list of search types that shows each item's typeDes in a TextView. The TextView is
 * inflated from a single-item layout and reused when the list recycles rows.
 */
package com.cyroza.ecmall.core.widget.searchbar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyroza.ecmall.widget.R;

import java.util.List;

/**
 * 搜索类型弹出列表的适配器，每行显示 typeDes
 */
public class SearchTypeAdapter extends BaseAdapter {
    private Context mContext;
    private List<SearchType> mList;

    public SearchTypeAdapter(Context context, List<SearchType> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are requested.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public SearchType getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView;
        // Only a recycled TextView is reused. Anything else is replaced by a fresh inflation,
        // whose root the cast takes to be a TextView.
        if (convertView instanceof TextView) {
            textView = (TextView) convertView;
        } else {
            textView = (TextView) LayoutInflater.from(mContext)
                    .inflate(R.layout.gomeplus_searchar_type_item, parent, false);
        }
        SearchType type = getItem(position);
        // A null item shows as empty text.
        textView.setText(type == null ? "" : type.typeDes);
        return textView;
    }
}
