/*
 * Binds a list of comment-goods items into RecyclerView rows, each inflated from the order-item
 * layout and wrapped in a MineWaitEvaluateViewHolder. On every bind the adapter first hands the
 * holder the whole list, because the holder's click listener reads the tapped row's entry from it
 * by adapter position. It then loads the item's gdiul into the holder's image view, adding "http:"
 * when the value does not start with "http". The adapter keeps the caller's list reference, so
 * changes to that list need the usual notify calls.
 */
package com.cyroza.gj.business.mine.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.cyroza.ecmall.frame.image.imageload.ImageUtils;
import com.cyroza.gj.R;
import com.cyroza.gj.business.mine.bean.MineInfoBean;

import java.util.List;

public class MineWaitEvaluateAdapter extends RecyclerView.Adapter
{
    private List<MineInfoBean.BodyEntity.DataEntity.CommentGoodsItemEntity> mCommentGoodsItemEntityList;

    private LayoutInflater mLayoutInflater;

    private Context mContext;

    public MineWaitEvaluateAdapter(Context mContext, List<MineInfoBean.BodyEntity.DataEntity.CommentGoodsItemEntity> commentGoodsItemEntityList)
    {
        mCommentGoodsItemEntityList = commentGoodsItemEntityList;
        this.mContext = mContext;
        mLayoutInflater = LayoutInflater.from(mContext);
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Passing false for attachToRoot lets RecyclerView attach the row itself while the parent
        // still supplies its layout params.
        return new MineWaitEvaluateViewHolder(mLayoutInflater.inflate(R.layout.gj_list_mine_order_item,parent,false));
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MineWaitEvaluateViewHolder mineWaitEvaluateViewHolder = (MineWaitEvaluateViewHolder) holder;
        // This must run before the row can be tapped, since the holder's listener reads entries
        // from the list set here.
        mineWaitEvaluateViewHolder.setViewData(mCommentGoodsItemEntityList);
        if (!TextUtils.isEmpty(mCommentGoodsItemEntityList.get(position).gdiul)) {
            String imageUrl;
            if(mCommentGoodsItemEntityList.get(position).gdiul.startsWith("http")){
                imageUrl=mCommentGoodsItemEntityList.get(position).gdiul;
            }else{
                imageUrl="http:"+mCommentGoodsItemEntityList.get(position).gdiul;
            }
            ImageUtils.with(mContext).loadImage(imageUrl, mineWaitEvaluateViewHolder.mSimpleDraweeViewProduct, -1, false, new ImageUtils.OnImageLoadListener() {
                @Override
                public void onImageLoad(boolean b) {

                }
            });
        } else {
            ImageUtils.with(mContext).loadImage("", mineWaitEvaluateViewHolder.mSimpleDraweeViewProduct, -1,false, new ImageUtils.OnImageLoadListener() {

                @Override
                public void onImageLoad(boolean b) {
                }
            });
        }
    }

    @Override
    public int getItemCount()
    {
        // A null list yields zero rows, so onBindViewHolder is never reached with it.
        return mCommentGoodsItemEntityList==null?0:mCommentGoodsItemEntityList.size();
    }

}
