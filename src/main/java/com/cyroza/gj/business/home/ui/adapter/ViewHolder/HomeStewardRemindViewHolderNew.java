/*
 * Looks up the views of the reminder card once and exposes them as public fields for the code that
 * binds the card. These are the flipper, three indicator images, an update-time text, three remind
 * layouts and two plain views.
 */
package com.cyroza.gj.business.home.ui.adapter.ViewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cyroza.gj.R;

public class HomeStewardRemindViewHolderNew extends RecyclerView.ViewHolder {


    public RelativeLayout mRelativeLayoutRemindOne;
    public RelativeLayout mRelativeLayoutRemindTwo;
    public RelativeLayout mRelativeLayoutRemindThree;
    public View mViewRemindOne;
    public View mViewRemindTwo;
    /**
     * The flipper and the three indicator images match the arguments taken by the
     * HomeStewardRemindViewBinder constructor, which fills the flipper and switches the
     * indicators.
     */
    public ViewFlipper mViewFlipper;
    public ImageView mImageViewOne;
    public ImageView mImageViewTwo;
    public ImageView mImageViewThree;
    public TextView mUpdateTime;

    public HomeStewardRemindViewHolderNew(View itemView) {
        super(itemView);

        mViewFlipper = (ViewFlipper) itemView.findViewById(R.id.gj_steward_remind_vf);
        mImageViewOne = (ImageView) itemView.findViewById(R.id.gj_steward_remind_indicator_one);
        mImageViewTwo = (ImageView) itemView.findViewById(R.id.gj_steward_remind_indicator_two);
        mImageViewThree = (ImageView) itemView.findViewById(R.id.gj_steward_remind_indicator_three);
        // The binder looks up this same id again inside each flipper child. Here findViewById
        // searches the whole item view and returns the first match it meets.
        mUpdateTime = (TextView)itemView.findViewById(R.id.tv_gj_home_steward_order_time);
        mRelativeLayoutRemindOne = (RelativeLayout) itemView.findViewById(R.id.gj_steward_remind_rel_one);
        mRelativeLayoutRemindTwo = (RelativeLayout) itemView.findViewById(R.id.gj_steward_remind_rel_two);
        mRelativeLayoutRemindThree = (RelativeLayout) itemView.findViewById(R.id.gj_steward_remind_rel_three);
        mViewRemindOne = itemView.findViewById(R.id.gj_steward_remind_view_one);
        mViewRemindTwo = itemView.findViewById(R.id.gj_steward_remind_view_two);

    }
}
