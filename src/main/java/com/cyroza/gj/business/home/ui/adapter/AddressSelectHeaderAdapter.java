/*
 * Lists address entries in a RecyclerView grouped under sticky headers keyed by the first
 * character of each entry's start value. Each entry is either a parent row (type 0) or an inserted
 * child row (type 1) that carries a zone list. The list passed to the constructor is kept by
 * reference, so addAll and add also change the caller's list. expandChild finds the parent row by
 * id, marks it expanded, copies the zone list onto it and inserts the child row right after it;
 * remove takes a row out again. An optional OnScrollListener is asked to scroll when a child lands
 * at the end of the list.
 */
package com.cyroza.gj.business.home.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyroza.gj.R;
import com.cyroza.gj.business.home.bean.AddressSelectData;
import com.cyroza.gj.business.home.ui.adapter.ViewHolder.AddressSelectChildViewHolder;
import com.cyroza.gj.business.home.ui.adapter.ViewHolder.AddressSelectParentViewHolder;
import com.cyroza.gj.business.home.ui.adapter.listener.AddressSelectItemClickListener;
import com.cyroza.gj.business.home.ui.adapter.listener.AddressSelectZoneItemClickListener;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * 功能描述  选择城市列表适配器
 */
public class AddressSelectHeaderAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {
    /**
     * The empty list here is replaced by the constructor argument.
     */
    private List<AddressSelectData> dataList = new ArrayList<>();
    private Context context;
    /**
     * Callers read and set this through isCanExpand and setCanExpand; expandChild sets it back to
     * true.
     */
    private boolean canExpand = true;
    private AddressSelectZoneItemClickListener zoneClickListener;//区县选择列表回调

    public AddressSelectHeaderAdapter(Context context, List<AddressSelectData> dataList,
            AddressSelectZoneItemClickListener zoneItemClickListener) {
        // Stable ids come from getItemId, which returns each entry's hashCode.
        setHasStableIds(true);
        this.context = context;
        this.dataList = dataList;
        this.zoneClickListener = zoneItemClickListener;
    }

    /**
     * 添加数据集
     *
     * @param collection 数据集
     */
    public void addAll(Collection<? extends AddressSelectData> collection) {
        if (collection != null) {
            dataList.addAll(collection);
            notifyDataSetChanged();
        }
    }

    public void addAll(AddressSelectData... adapterDatas) {
        // Varargs form; it delegates to the collection overload, which notifies a full data
        // change.
        addAll(Arrays.asList(adapterDatas));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // viewType is the entry's type from getItemViewType: 0 gives a parent row, 1 gives a child
        // row wired to the zone listener, and any other value falls back to the parent layout.
        switch (viewType) {
            case 0:
                holder = new AddressSelectParentViewHolder(context, (LayoutInflater.from(parent.getContext()).inflate(R
                        .layout.gj_list_item_address_select, parent, false)));
                break;
            case 1:
                holder = new AddressSelectChildViewHolder(
                        context,
                        (LayoutInflater.from(parent.getContext()).inflate(R.layout.gj_list_children_item_address_select,
                                parent,
                                false)),
                        zoneClickListener);
                break;
            default:
                holder = new AddressSelectParentViewHolder(context, (LayoutInflater.from(parent.getContext()).inflate(R
                        .layout.gj_list_item_address_select, parent, false)));
                break;
        }
        return  holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Parent rows get the row click listener field, which does nothing until
        // setAddressSelectItemClickListener replaces it. Types other than 0 and 1 are left
        // unbound.
        switch (getItemViewType(position)) {
            case 0:
                ((AddressSelectParentViewHolder) holder).bindView(dataList.get(position), context, position,
                        addressSelectItemClickListener);
                break;

            case 1:
                ((AddressSelectChildViewHolder) holder).bindView(dataList.get(position), position);
                break;
            default:
                break;
        }
    }

    /**
     * Entries whose start value begins with the same character get the same id and so share one
     * sticky header; for example a start of "B..." gives header id 66. An empty start value
     * throws.
     */
    @Override
    public long getHeaderId(int position) {
        //取start首字符作为头部id
        return dataList.get(position).getStart().charAt(0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gj_list_header_address_select,
                parent,
                false);

        // Anonymous subclass because RecyclerView.ViewHolder is abstract; onBindHeaderViewHolder
        // casts itemView to TextView, so the header layout's root must be a TextView.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        TextView textView = (TextView) holder.itemView;
        // The header shows the entry's whole start value, while getHeaderId uses only its first
        // character.
        textView.setText(String.valueOf(dataList.get(position).getStart()));
    }

    @Override
    public int getItemViewType(int position) {
        return dataList.get(position).getType();
    }

    /**
     * 展开子项
     */
    public void expandChild(AddressSelectData childData) {
        // A null argument only turns expansion back on.
        if (childData == null) {
            canExpand = true;
            return;
        }
        // Finds the parent row that has the child's id. An already expanded parent is left alone,
        // so the child row is inserted at most once until the parent is collapsed.
        int position = getCurrentPosition(childData.getId());
        if (childData != null && !dataList.get(position).isExpand()) {
            dataList.get(position).setExpand(true);
            dataList.get(position).setZoneList(childData.getZoneList());
            add(childData, position + 1);
            //判断是否到了最后一个数据,需要滚动到展开的子项
            if (position == dataList.size() - 2) {
                // Example: with 10 rows and the parent last at 9, the insert makes 11 rows, 9
                // equals 11 - 2, and the listener scrolls to the new child at 10.
                if (null != mOnScrollListener) {
                    mOnScrollListener.scrollTo(position + 1);
                }
            }
            canExpand = true;
        }
    }

    public void add(AddressSelectData bean, int position) {
        dataList.add(position, bean);
        notifyItemInserted(position);
    }

    /**
     * 收起子项
     */
    public void remove(int current) {
        // Removes the row at that index and notifies only that removal; the parent's expand flag
        // is not changed here.
        dataList.remove(current);
        notifyItemRemoved(current);
    }

    /**
     * 传入id判断当前位置
     */
    public int getCurrentPosition(Long id) {
        // Returns the index of the first entry whose id equals the given id, or -1 if none does;
        // the id must not be null, because equals is called on it.
        int current = -1;
        for (int i = 0; i < dataList.size(); i++) {
            if (id.equals(dataList.get(i).getId())) {
                current = i;
                break;
            }
        }
        return current;
    }
    @Override
    public long getItemId(int position) {
        return dataList.get(position).hashCode();
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Lets the owner scroll the list when expandChild adds a child as the last row.
     */
    public interface OnScrollListener {
        void scrollTo(int position);
    }

    //设置回调监听
    public void setOnScrollListener(OnScrollListener listener){
        this.mOnScrollListener = listener;
    }

    public OnScrollListener mOnScrollListener;

    //item展开回调
    private AddressSelectItemClickListener addressSelectItemClickListener = new AddressSelectItemClickListener() {
        // The default listener ignores both expand and hide events.
        @Override
        public void onExpandChildren(AddressSelectData bean) {
        }

        @Override
        public void onHideChildren(AddressSelectData bean) {
        }
    };

    /**
     * 设置展开监听
     */
    public void setAddressSelectItemClickListener(AddressSelectItemClickListener addressSelectItemClickListener) {
        this.addressSelectItemClickListener = addressSelectItemClickListener;
    }

    public boolean isCanExpand() {
        return canExpand;
    }

    public void setCanExpand(boolean canExpand) {
        this.canExpand = canExpand;
    }
}
