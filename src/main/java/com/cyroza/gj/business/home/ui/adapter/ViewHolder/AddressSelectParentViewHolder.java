/*
 * Binds a city header row that opens or closes its zone list. bindView sets the city text, then
 * sets the divider and the arrow angle from the bean's expand flag, then installs a click handler.
 * On click the handler asks the listener to expand or hide the children, animates the arrow
 * between 0 and 180 degrees, and flips the divider so the row shows the opposite state. Arrow
 * rotation only runs on Honeycomb (API 11) and above.
 */
package com.cyroza.gj.business.home.ui.adapter.ViewHolder;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyroza.gj.R;
import com.cyroza.gj.business.home.bean.AddressSelectData;
import com.cyroza.gj.business.home.ui.adapter.listener.AddressSelectItemClickListener;

public class AddressSelectParentViewHolder extends RecyclerView.ViewHolder {
    private Context mContext;
    private View view;
    private TextView mTextViewCity;
    private ImageView mImageViewArrow;
    private View mViewDownLine;

    public AddressSelectParentViewHolder(Context context, View itemView) {
        super(itemView);
        this.mContext = context;
        this.view = itemView;
    }

    public void bindView(final AddressSelectData dataBean, Context context, int pos, final AddressSelectItemClickListener listener){
        mTextViewCity = (TextView) view.findViewById(R.id.tv_city);
        mImageViewArrow = (ImageView) view.findViewById(R.id.iv_arrow);
        mViewDownLine = view.findViewById(R.id.v_down_line);
        mTextViewCity.setText(dataBean.getValue());
        // The divider under the city is hidden while the row is expanded and shown while it is
        // collapsed.
        if (dataBean.isExpand()){
            mViewDownLine.setVisibility(View.GONE);
        } else {
            mViewDownLine.setVisibility(View.VISIBLE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // The angle is set directly on bind, without animating, so a recycled row shows the
            // right arrow at once: 180 when expanded, 0 when collapsed.
            mImageViewArrow.setRotation(dataBean.isExpand() ? 180 : 0);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null){
                    // The flag is read before the listener call, and the arrow and divider are
                    // then set for the opposite state, e.g. an expanded row animates from 180 to 0
                    // and shows the divider again.
                    if (dataBean.isExpand()){
                        listener.onHideChildren(dataBean);
                        rotationExpandIcon(180,0);
                        mViewDownLine.setVisibility(View.VISIBLE);
                    } else {
                        listener.onExpandChildren(dataBean);
                        rotationExpandIcon(0,180);
                        mViewDownLine.setVisibility(View.GONE);
                    }

                }
            }
        });
    }

    /**
     * 旋转Icon动画
     * @param from
     * @param to
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void rotationExpandIcon(float from, float to){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // The animation runs for 500 ms and slows toward the end; each frame writes the
            // animated value straight into the arrow's rotation.
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(from, to);
            valueAnimator.setDuration(500);
            valueAnimator.setInterpolator(new DecelerateInterpolator());
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    float value = (float) valueAnimator.getAnimatedValue();
                    mImageViewArrow.setRotation(value);
                }
            });
            valueAnimator.start();
        }
    }
}
