/*
 * Shows a single floor image; a tap posts a HomePicTextTwoLineEvent on the default EventBus with
 * the scheme of the first entry in the stored template's image list. The click handler is set in
 * the constructor and reads the template saved by setData, so setData must be called on each bind
 * before a tap.
 */
package com.cyroza.gj.business.home.ui.adapter.ViewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyroza.gj.R;
import com.cyroza.gj.business.home.bean.HomeDataBean;
import com.cyroza.gj.business.home.bean.HomePicTextTwoLineEvent;

import org.greenrobot.eventbus.EventBus;

public class HomeFloorPicOneViewHolder extends RecyclerView.ViewHolder {
    public SimpleDraweeView simpleDraweeView;
    private HomeDataBean.Body.TempletListEntity.FloorPhotoTemplet floorPhotoTemplet;
    public HomeFloorPicOneViewHolder(View itemView) {
        super(itemView);
        simpleDraweeView = (SimpleDraweeView) itemView.findViewById(R.id.gj_list_item_floor_pic_one);
        simpleDraweeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomePicTextTwoLineEvent homeListNewProductEvent = new HomePicTextTwoLineEvent();
                // Always index 0, so imgList needs at least one entry.
                homeListNewProductEvent.setmSchemeUrl(floorPhotoTemplet.imgList.get(0).scheme);
                EventBus.getDefault().post(homeListNewProductEvent);
            }
        });
    }

    public void setData(HomeDataBean.Body.TempletListEntity.FloorPhotoTemplet floorPhotoTemplet) {
        // Only the reference is kept; the handler reads the template's current imgList at click
        // time.
        this.floorPhotoTemplet = floorPhotoTemplet;
    }
}
