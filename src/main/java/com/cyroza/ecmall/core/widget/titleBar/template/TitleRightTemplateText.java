/*
 * Builds a clickable text item for the right side of a title bar. It is a container whose layout
 * params and gravity come from TitleBarTemplateUtil, and it holds one styled TextView; taps
 * anywhere on the container go to a custom listener.
 */
package com.cyroza.ecmall.core.widget.titleBar.template;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TitleRightTemplateText extends LinearLayout implements BaseTemplate {
    public TextView mTitleView;
    private String mText;
    public TitleRightTemplateText.OnClickListener mlistener;
    private int mGravite;

    public TitleRightTemplateText(Context context, String text, TitleRightTemplateText.OnClickListener lis){
        super(context);
        this.mText = text;
        this.mlistener = lis;
        // The shorter constructor defaults to centred gravity. initView reads mGravite, so the
        // field must be set before that call.
        this.mGravite = Gravity.CENTER;
        initView();
    }

    public TitleRightTemplateText(Context context, String text, int gravite, TitleRightTemplateText.OnClickListener lis){
        super(context);
        this.mText = text;
        this.mlistener = lis;
        this.mGravite = gravite;
        initView();
    }

    public void initView(){
        TitleBarTemplateUtil.setRightViewParams(getContext(),this,mGravite);
        mTitleView= TitleBarTemplateUtil.getRightTextView(getContext());
        // Null or empty text leaves the TextView exactly as getRightTextView returned it.
        if(!TextUtils.isEmpty(mText)){
            mTitleView.setText(mText);
        }
        addView(mTitleView);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The public listener field is read at click time, so reassigning it later takes
                // effect, and a null listener makes taps do nothing.
                if(mlistener != null){
                    mlistener.onClick(v);
                }
            }
        });
    }

    public interface OnClickListener{
        void onClick(View v);
    }
}
