/*
 * Binds one shortcut icon and name of the home service grid and forwards clicks to an
 * IHomeServiceItemChildListener. The adapter supplies the whole ShortCutTemplate through
 * setViewData and the listener through setServiceItemListener. On a click the holder uses its
 * adapter position both as the reported position and as the index into the template's
 * shortcutList, which picks the menuLink.
 */
package com.cyroza.gj.business.home.ui.adapter.ViewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyroza.gj.R;
import com.cyroza.gj.business.home.bean.HomeDataBean;

public class HomeServiceChildViewHolder extends RecyclerView.ViewHolder {
    public SimpleDraweeView serviceIcon;
    public TextView textViewName;
    public LinearLayout mLlParent;

    public HomeServiceChildViewHolder(View itemView) {
        super(itemView);
        serviceIcon = (SimpleDraweeView) itemView.findViewById(R.id.iv_gj_home_header_service);
        textViewName = (TextView) itemView.findViewById(R.id.tv_gj_home_header_service);
        mLlParent = (LinearLayout) itemView.findViewById(R.id.ll_gj_home_service_parent);
        mLlParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // NO_POSITION means the holder is not bound to a live item, so there is nothing to
                // report.
                if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }
                if (mIHomeServiceItemChildListener != null) {
                    // A null shortcutList yields an empty jump scheme instead of a lookup;
                    // mShortCutTemplate itself must already be set.
                    mIHomeServiceItemChildListener.onServiceItemClickListener(getAdapterPosition(),
                            (mShortCutTemplate.shortcutList != null) ? mShortCutTemplate.shortcutList.get(getAdapterPosition()).menuLink : "");

                }
            }
        });

    }

    /**
     * 自定义回调接口
     */
    public interface IHomeServiceItemChildListener {
        void onServiceItemClickListener(int position, String jumpScheme);
    }
    /**
     * 自定义接口的引用变量
     */
    private IHomeServiceItemChildListener mIHomeServiceItemChildListener;
    public void setServiceItemListener(IHomeServiceItemChildListener iHomeServiceItemChildListener) {
        mIHomeServiceItemChildListener = iHomeServiceItemChildListener;
    }

    /**
     * 取出一个对象经过adapter传过来
     */
    private HomeDataBean.Body.TempletListEntity.ShortCutTemplate mShortCutTemplate;
    /**
     * 为ViewHolder提供原始数据
     * @param shortCutTemplate
     */
    public void setViewData(HomeDataBean.Body.TempletListEntity.ShortCutTemplate shortCutTemplate) {
        // Stores the reference only; the template is read at click time, not here.
        this.mShortCutTemplate = shortCutTemplate;
    }
}
