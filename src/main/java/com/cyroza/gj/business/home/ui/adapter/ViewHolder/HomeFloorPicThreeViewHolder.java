/*
 * Holds three floor images (left, right and a third) plus a margin view. Each tap posts a
 * HomePicTextTwoLineEvent on the default EventBus carrying one scheme from the template's image
 * list. The listeners are attached in the constructor and read the template stored by setData, so
 * setData must run on each bind before any tap. Images map to fixed indexes: left to 0, right to
 * 1, the third to 2.
 */
package com.cyroza.gj.business.home.ui.adapter.ViewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyroza.gj.R;
import com.cyroza.gj.business.home.bean.HomeDataBean;
import com.cyroza.gj.business.home.bean.HomePicTextTwoLineEvent;

import org.greenrobot.eventbus.EventBus;

public class HomeFloorPicThreeViewHolder extends RecyclerView.ViewHolder {
    public SimpleDraweeView mSimpleDraweeViewLieft;
    public SimpleDraweeView mSimpleDraweeViewRight;
    public SimpleDraweeView mSimpleDraweeViewOne;
    public View mViewMargin;
    private HomeDataBean.Body.TempletListEntity.FloorPhotoTemplet floorPhotoTemplet;
    public HomeFloorPicThreeViewHolder(View itemView) {
        super(itemView);
        mViewMargin = itemView.findViewById(R.id.gj_floor_pic_three_margin);
        mSimpleDraweeViewLieft = (SimpleDraweeView) itemView.findViewById(R.id.gj_list_item_home_floor_pic_left);
        mSimpleDraweeViewRight = (SimpleDraweeView) itemView.findViewById(R.id.gj_list_item_home_floor_pic_right);
        mSimpleDraweeViewOne = (SimpleDraweeView) itemView.findViewById(R.id.gj_list_item_home_floor_pic_one);
        mSimpleDraweeViewLieft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomePicTextTwoLineEvent homeListNewProductEvent = new HomePicTextTwoLineEvent();
                // The left image maps to imgList index 0.
                homeListNewProductEvent.setmSchemeUrl(floorPhotoTemplet.imgList.get(0).scheme);
                EventBus.getDefault().post(homeListNewProductEvent);
            }
        });
        mSimpleDraweeViewRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomePicTextTwoLineEvent homeListNewProductEvent = new HomePicTextTwoLineEvent();
                // The right image maps to imgList index 1.
                homeListNewProductEvent.setmSchemeUrl(floorPhotoTemplet.imgList.get(1).scheme);
                EventBus.getDefault().post(homeListNewProductEvent);

            }
        });
        mSimpleDraweeViewOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomePicTextTwoLineEvent homeListNewProductEvent = new HomePicTextTwoLineEvent();
                // The third image maps to index 2, so imgList needs three entries for every image
                // to respond to taps.
                homeListNewProductEvent.setmSchemeUrl(floorPhotoTemplet.imgList.get(2).scheme);
                EventBus.getDefault().post(homeListNewProductEvent);

            }
        });
    }

    public void setData(HomeDataBean.Body.TempletListEntity.FloorPhotoTemplet floorPhotoTemplet) {
        // Keeps a reference only, so a tap reads whatever this template's imgList holds at that
        // moment.
        this.floorPhotoTemplet = floorPhotoTemplet;
    }
}
