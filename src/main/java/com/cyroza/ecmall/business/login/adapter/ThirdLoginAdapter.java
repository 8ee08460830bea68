/*
 * Backs a grid of third-party login entries, each a ThirdLoginView showing an icon loaded by URL
 * with a placeholder, and a name. Clicks report the item's position to the single listener set
 * through onItemClickListener. The click handler reads that field at click time, so the listener
 * may be set after the views exist.
 */
package com.cyroza.ecmall.business.login.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cyroza.ecmall.business.login.bean.ThirdLogin;
import com.cyroza.ecmall.business.login.layout.ThirdLoginView;
import com.cyroza.ecmall.frame.image.imageload.ImageUtils;
import com.cyroza.ecmall.login.R;

import java.util.List;

/**
 * "更多"登录方式弹框里的第三方登录宫格
 */
public class ThirdLoginAdapter extends BaseAdapter {
    private Context mContext;
    private List<ThirdLogin> mList;
    /**
     * Optional; clicks are dropped while it is null.
     */
    private ThirdLoginItemOnClickListener mListener;

    public ThirdLoginAdapter(Context context, List<ThirdLogin> list) {
        mContext = context;
        mList = list;
    }

    public void onItemClickListener(ThirdLoginItemOnClickListener listener) {
        mListener = listener;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid shows nothing.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public ThirdLogin getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ThirdLoginView itemView;
        if (convertView == null) {
            itemView = new ThirdLoginView(mContext);
        } else {
            // The cast holds because this adapter only ever creates ThirdLoginView items.
            itemView = (ThirdLoginView) convertView;
        }
        ThirdLogin thirdLogin = getItem(position);
        ImageUtils.with(mContext.getApplicationContext()).loadListImage(thirdLogin.imgPath, itemView.iconView,
                R.drawable.third_login_load_icon);
        itemView.nameView.setText(thirdLogin.loginName);
        // A new listener is set on every bind and replaces the one from the view's previous
        // position, so the captured position stays current.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemClick(position);
                }
            }
        });
        return itemView;
    }

    public interface ThirdLoginItemOnClickListener {
        void onItemClick(int position);
    }
}
