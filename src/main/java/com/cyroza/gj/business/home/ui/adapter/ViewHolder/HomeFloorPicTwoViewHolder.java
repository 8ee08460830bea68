/*
 * Holds a left and a right floor image plus a margin view; each tap posts a
 * HomePicTextTwoLineEvent on the default EventBus with the scheme at a fixed index of the stored
 * template's image list. The listeners are set in the constructor and read the template saved by
 * setData, so setData must run on each bind.
 */
package com.cyroza.gj.business.home.ui.adapter.ViewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyroza.gj.R;
import com.cyroza.gj.business.home.bean.HomeDataBean;
import com.cyroza.gj.business.home.bean.HomePicTextTwoLineEvent;

import org.greenrobot.eventbus.EventBus;

public class HomeFloorPicTwoViewHolder extends RecyclerView.ViewHolder {
    public SimpleDraweeView simpleDraweeViewLeft;
    public SimpleDraweeView simpleDraweeViewRight;
    public View mViewMargin;

    private HomeDataBean.Body.TempletListEntity.FloorPhotoTemplet floorPhotoTemplet;
    public HomeFloorPicTwoViewHolder(View itemView) {
        super(itemView);
        // This is looked up by the same margin ID the three-image holder uses.
        mViewMargin = itemView.findViewById(R.id.gj_floor_pic_three_margin);
        simpleDraweeViewLeft = (SimpleDraweeView) itemView.findViewById(R.id.gj_list_item_floor_pic_two_left);
        simpleDraweeViewRight = (SimpleDraweeView) itemView.findViewById(R.id.gj_list_item_floor_pic_two_right);
        simpleDraweeViewLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomePicTextTwoLineEvent homeListNewProductEvent = new HomePicTextTwoLineEvent();
                // The left image maps to imgList index 0.
                homeListNewProductEvent.setmSchemeUrl(floorPhotoTemplet.imgList.get(0).scheme);
                EventBus.getDefault().post(homeListNewProductEvent);
            }
        });
        simpleDraweeViewRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomePicTextTwoLineEvent homeListNewProductEvent = new HomePicTextTwoLineEvent();
                // The right image maps to index 1, so imgList needs two entries.
                homeListNewProductEvent.setmSchemeUrl(floorPhotoTemplet.imgList.get(1).scheme);
                EventBus.getDefault().post(homeListNewProductEvent);
            }
        });
    }

    public void setData(HomeDataBean.Body.TempletListEntity.FloorPhotoTemplet floorPhotoTemplet) {
        this.floorPhotoTemplet = floorPhotoTemplet;
    }
}
