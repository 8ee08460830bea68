/*
 * Shows the shortcut menu of a home template as icon-and-name cells. Each cell reads its icon and
 * name from shortcutList at its position. Every bound holder also receives the whole template,
 * plus the listener set through setItemServiceListener. The listener is read at bind time, so it
 * should be set before rows are bound; a holder bound earlier keeps the old value until it is
 * rebound.
 */
package com.cyroza.gj.business.home.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.cyroza.ecmall.frame.image.imageload.ImageUtils;
import com.cyroza.gj.R;
import com.cyroza.gj.business.home.bean.HomeDataBean;
import com.cyroza.gj.business.home.ui.adapter.ViewHolder.HomeServiceChildViewHolder;

public class HomeServiceAdapter extends RecyclerView.Adapter {

    private LayoutInflater mLayoutInflater;
    private HomeDataBean.Body.TempletListEntity.ShortCutTemplate mShortCutTemplate;
    /**
     * Null until setItemServiceListener is called; passed to each holder as it is bound.
     */
    private HomeServiceChildViewHolder.IHomeServiceItemChildListener mIHomeServiceItemChildListener;
    private Context mContext;

    public HomeServiceAdapter(Context context, HomeDataBean.Body.TempletListEntity
            .ShortCutTemplate shortCutTemplate) {
        mLayoutInflater = LayoutInflater.from(context);
        mShortCutTemplate = shortCutTemplate;
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new HomeServiceChildViewHolder(mLayoutInflater.inflate(
                R.layout.gj_list_item_home_service_child, viewGroup, false));
    }

    /**
     * Passes the full template and the current listener to the holder on every bind, because
     * recycled holders may have been bound before the listener changed.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        ((HomeServiceChildViewHolder) viewHolder).setViewData(mShortCutTemplate);
        ((HomeServiceChildViewHolder) viewHolder).setServiceItemListener(mIHomeServiceItemChildListener);
        // The icon load uses an empty callback, so the result of the load is ignored.
        ImageUtils.with(mContext).loadImage(mShortCutTemplate.shortcutList.get(position).menuImg,
                ((HomeServiceChildViewHolder) viewHolder).serviceIcon, -1,
                false, new ImageUtils.OnImageLoadListener() {
                    @Override
                    public void onImageLoad(boolean isSuccess) {

                    }
                });
        ((HomeServiceChildViewHolder) viewHolder).textViewName.setText(mShortCutTemplate.shortcutList.get(position).menuName);
    }

    @Override
    public int getItemCount() {
        // A null template gives zero rows, and an empty list also gives zero. When the template is
        // non-null, its shortcutList must be non-null for this size read.
        return mShortCutTemplate != null && mShortCutTemplate.shortcutList.size() > 0 ?
                mShortCutTemplate.shortcutList.size() : 0;
    }

    /**
     * Only stores the listener; each holder picks it up on its next bind.
     */
    public void setItemServiceListener(HomeServiceChildViewHolder.IHomeServiceItemChildListener iHomeServiceItemChildListener) {
        mIHomeServiceItemChildListener = iHomeServiceItemChildListener;
    }
}
