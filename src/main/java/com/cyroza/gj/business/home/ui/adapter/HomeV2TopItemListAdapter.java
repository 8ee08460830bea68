/*
 * Shows the shortcut entries of a tag shortcut template as icon-and-name cells. Each bind loads
 * the menu image, sets the menu name and makes the cell's inner container open the entry's
 * menuLink through the GoToWebViewListener. The inflater is created once from the constructor's
 * context. The list passed in is kept by reference, and its size is the item count.
 */
package com.cyroza.gj.business.home.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyroza.ecmall.frame.image.imageload.ImageUtils;
import com.cyroza.gj.R;
import com.cyroza.gj.business.home.bean.HomeDataBeanV2Response;

import java.util.List;

public class HomeV2TopItemListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater inflater;
    private List<HomeDataBeanV2Response.BodyBean.TempletListBean.TagShortcutTempletBean.ShortcutListBean> dataList;
    private Context context;
    private HomeV2ListAdapter.GoToWebViewListener goToWebViewListener;

    /**
     * Stores the list without a copy, so it must be non-null, and later changes to it show only
     * after the owner notifies the adapter.
     */
    public HomeV2TopItemListAdapter(Context context, List<HomeDataBeanV2Response.BodyBean.TempletListBean.TagShortcutTempletBean.ShortcutListBean> shortcutListBeanList, HomeV2ListAdapter.GoToWebViewListener goToWebViewListener) {
        inflater = LayoutInflater.from(context);
        dataList = shortcutListBeanList;
        this.context = context;
        this.goToWebViewListener = goToWebViewListener;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Finds the name, image and container views once per inflated cell.
     */
    class ChildViewHolder extends RecyclerView.ViewHolder {
        TextView mTextViewItemName;
        SimpleDraweeView mSimpleDraweeViewItem;
        LinearLayout mLinearLayoutItem;

        public ChildViewHolder(View view) {
            super(view);
            mTextViewItemName = (TextView) view.findViewById(R.id.tv_gj_item_name);
            mSimpleDraweeViewItem = (SimpleDraweeView) view.findViewById(R.id.iv_gj_item);
            mLinearLayoutItem = (LinearLayout) view.findViewById(R.id.ll_gj_item);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        ChildViewHolder holder = (ChildViewHolder) viewHolder;
        // The image load uses an empty callback, so the result of the load is ignored.
        ImageUtils.with(context).loadImage(dataList.get(position).getMenuImg(), holder.mSimpleDraweeViewItem,
                -1, false, new ImageUtils.OnImageLoadListener() {
                    @Override
                    public void onImageLoad(boolean isSuccess) {

                    }
                });
        holder.mTextViewItemName.setText(dataList.get(position).getMenuName());
        // The click handler is set on the inner LinearLayout, not on itemView, so only taps inside
        // that container navigate. It captures the bound position, and the listener must be
        // non-null when a click happens.
        holder.mLinearLayoutItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToWebViewListener.goToWebView(dataList.get(position).getMenuLink());
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false, because RecyclerView attaches the row itself.
        View view = inflater.inflate(R.layout.gj_list_home_v2_item, parent, false);
        return new ChildViewHolder(view);
    }
}
