/*
 * Holds one row's views and turns a tap on the evaluate text into a MineOrderEvent posted on the
 * default EventBus. The list it reads is the one the adapter passes through setViewData on each
 * bind, shared by reference with the adapter, so a tap only works once the holder has been bound.
 */
package com.cyroza.gj.business.mine.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyroza.gj.R;
import com.cyroza.gj.business.mine.bean.MineInfoBean;
import com.cyroza.gj.business.mine.bean.MineOrderEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MineWaitEvaluateViewHolder extends RecyclerView.ViewHolder
{
    public TextView mEvaluate;
    public SimpleDraweeView mSimpleDraweeViewProduct;
    public LinearLayout mLinearLayoutParent;
    private List<MineInfoBean.BodyEntity.DataEntity.CommentGoodsItemEntity> mCommentGoodsItemEntityList;

    public MineWaitEvaluateViewHolder(View itemView)
    {
        super(itemView);
        mEvaluate = (TextView)itemView.findViewById(R.id.tv_gj_mine_evaluate);
        mSimpleDraweeViewProduct = (SimpleDraweeView)itemView.findViewById(R.id.iv_gj_mine_order_ic);
        mLinearLayoutParent = (LinearLayout)itemView.findViewById(R.id.ll_gj_mine_order_parent);
        mEvaluate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MineOrderEvent mineOrderEvent=new MineOrderEvent();
                // The position can be NO_POSITION while the row is being removed or before layout.
                // In that case the tap is dropped instead of indexing the list with -1.
                int position = getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                mineOrderEvent.gdsid=mCommentGoodsItemEntityList.get(position).gdsid;
                mineOrderEvent.spgid=mCommentGoodsItemEntityList.get(position).spgid;
                mineOrderEvent.type="2";
                EventBus.getDefault().post(mineOrderEvent);
            }
        });
    }

    public void setViewData(List<MineInfoBean.BodyEntity.DataEntity.CommentGoodsItemEntity> commentGoodsItemEntityList)
    {
        // This keeps a reference, not a copy, so the listener always sees the adapter's current
        // list contents.
        mCommentGoodsItemEntityList = commentGoodsItemEntityList;

    }
}
