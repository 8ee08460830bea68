/*
 * Builds the right-hand buttons of a hybrid page's title bar from a JSON description sent by page
 * script through a Cordova plugin, and routes button taps back to the page. initTitleBar parses
 * the description, sets background, title or search box, then hands the menu list to setRightMenu,
 * which rebuilds at most two button views held in mRightFirstMenu and mRightSecondMenu. When more
 * than two menus arrive, the second slot becomes a "more" button whose popup lists the remaining
 * entries. Every tap ends in handleRightMenuOnClick, which fires a "callback" JavaScript event
 * with the menu's data or shows an unsupported-feature toast.
 */
package com.cyroza.ecmall.core.wap.plugins.v;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.facebook.drawee.view.SimpleDraweeView;
import com.cyroza.ecmall.core.util.BDebug;
import com.cyroza.ecmall.core.util.view.ToastUtils;
import com.cyroza.ecmall.core.wap.R;
import com.cyroza.ecmall.core.wap.base.GomeCordovaActivity;
import com.cyroza.ecmall.core.wap.plugins.bean.title.RightMenu;
import com.cyroza.ecmall.core.wap.plugins.bean.title.TitleInfo;
import com.cyroza.ecmall.core.wap.utils.CommonUtils;
import com.cyroza.ecmall.core.widget.titleBar.template.TitleRightTemplateDraweeView;
import com.cyroza.ecmall.core.widget.titleBar.template.TitleRightTemplateText;
import com.cyroza.ecmall.frame.image.imageload.GImageLoader;
import com.cyroza.mobile.frame.util.ScreenUtils;

import java.net.URL;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONException;
import org.json.JSONObject;

public class TitlebarBaseProxy {
    
    public View mRightFirstMenu;//titleBar 最右边的按钮
    public View mRightSecondMenu;//titleBar 右边倒数第二的按钮 
    public GomeCordovaActivity mActivity;
    public CordovaPlugin mCordovaPlugin;
    
    /**
     * Popup shown by the "more" button; kept as a field so a tapped popup item can dismiss it.
     */
    private PopupWindow popupWindow;

    public TitlebarBaseProxy(GomeCordovaActivity activity,CordovaPlugin cordovaPlugin){
        mActivity=activity;
        mCordovaPlugin=cordovaPlugin;
    }
    public void initTitleBar(CordovaArgs args,CallbackContext callbackContext){
        
        try {
            // Index 0 holds the whole title bar description as a JSON string; reading it can throw
            // JSONException, which ends in the error reply below.
            String titlebarParams = args.getString(0);

            if(!TextUtils.isEmpty(titlebarParams)){
                TitleInfo titleInfo = JSON.parseObject(titlebarParams, TitleInfo.class);
                if(titleInfo != null){
                    //1.设置标题栏的背景颜色
                    mActivity.setTitleBarBbColor(titleInfo.bgColor);
                    //2.设置文字内容
                    if(TextUtils.isEmpty(titleInfo.title)){
                        if(titleInfo.search != null){
                            mActivity.initSearchBox(titleInfo.search.hint, titleInfo.search.action);
                        }
                    }else{
                        mActivity.initTitleViewMenu(titleInfo.title, titleInfo.titleColor);
                    }
                    //3.设置右侧按钮
                    if(titleInfo.menus != null){
                        setRightMenu(titleInfo.menus.rightMenus);
                    }else{
                        setRightMenu(null);//来清空右边按钮
                    }
                    
                    // Returning here keeps the "N" error reply below for empty input, a null parse
                    // result or a JSONException.
                    callbackContext.successJsonString(CommonUtils.stringToJson("isSuccessed", "Y"));
                    return;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callbackContext.errorJsonString(CommonUtils.stringToJson("isSuccessed", "N"));
        
    }
    
    /**
     * 显示图标
     * @param draweeView
     * @param icon
     */
    public void displayIcon(SimpleDraweeView draweeView,String icon){
        try {
            URL url = new URL(icon);
            String protocol = url.getProtocol();
            if(protocol.startsWith("http")){
                GImageLoader.displayUrl(mActivity, draweeView, icon);
            }else if("file".equals(protocol)){
                String path = url.getHost();
                int iconRes = getIconRes(path);
                // getIconRes answers -1 for unknown names, so nothing is shown for them.
                if(iconRes > 0){
                    GImageLoader.displayRes(mActivity, draweeView, iconRes);
                }
            }            
        } catch (Exception e) {
            e.printStackTrace();
        } 
    }
    
    public int getIconRes(String iconPath){
        int resId = -1;
        // Switching on a null string throws, which displayIcon's catch absorbs.
        switch (iconPath) {
            case "more":
                resId = R.drawable.hybrid_btn_icon_more;
                break;

            default:
                break;
        }
        return resId;
    }
    
    /**
     * 设置TitleBar右边的按钮
     * @param rightMenus 右侧按钮的集合
     */
    public void setRightMenu(final List<RightMenu> rightMenus){
        //1.清空右侧按钮的view
        cleanRightView();
        
        // Old buttons are already removed above, so an empty or null list leaves the right side
        // empty.
        if(rightMenus == null || rightMenus.size() < 1){
            return;
        }
        
        //2.设置titlebar最右边的按钮
        final RightMenu firstMenu = rightMenus.get(0);
        // The first list entry always takes the rightmost slot.
        mRightFirstMenu = getRightMenu(firstMenu.type, firstMenu.icon,firstMenu.title);
        mRightFirstMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleRightMenuOnClick(firstMenu, v);
            }
        });
        
        //3.设置右边倒数第二个按钮
        if(rightMenus.size() > 1){
            //3.1 显示二个按钮
            if(rightMenus.size() == 2){
                final RightMenu menu = rightMenus.get(1);
                mRightSecondMenu = getRightMenu(menu.type, menu.icon,menu.title);
                mRightSecondMenu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleRightMenuOnClick(menu, v);
                    }
                });
                
            }else{
                //3.2 当不止两个按钮的时候，倒数第二个按纽显示为弹出框 
                mRightSecondMenu = getRightMenu("more", "file://more",null);
                mRightSecondMenu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showPopMenu(rightMenus,1,v);
                    }
                });
            }
        }
    }
    
    /**
     * 根据类型获得不同的右侧按钮
     * @param type
     * @param icon
     * @param title 无图标时显示的文字
     * @return
     */
    public View getRightMenu(String type,String icon,String title){
        LinearLayout menu;
        // Without an icon the title text is shown instead; otherwise an image view is created,
        // added to the title bar, then filled through displayIcon.
        if(TextUtils.isEmpty(icon)){
            menu = new TitleRightTemplateText(mActivity, title, null);
            mActivity.addTitleBarRight(menu);
        }else{
            TitleRightTemplateDraweeView rMenu = new TitleRightTemplateDraweeView(mActivity, null);
            mActivity.initTitleMenu(rMenu);
            mActivity.addTitleBarRight(rMenu);
            displayIcon(rMenu.getSimpleDraweeView(), icon);
            menu = rMenu;
        }
        return menu;
    }
    
    /**
     * 设置按钮的点击事件
     * @param menu
     * @param v
     */
    public void handleRightMenuOnClick(RightMenu menu, View v) {
        // String.valueOf turns a null type into "null", so it reaches the default toast instead of
        // throwing in the switch.
        switch (String.valueOf(menu.type)) {
            case "callback":
                try {
                    new JSONObject(menu.data);
                    // The data must be a JSON object string; if it is not, the JSONException skips
                    // the event, and the value is still logged below.
                    mCordovaPlugin.webView.sendJavascriptEvent("callback", new JSONObject(menu.data));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                BDebug.d("TYPE_CALLBACK",menu.data);
                break;

            default:
                ToastUtils.showMiddleToast(mActivity, "暂不支持" + menu.type + "功能");
                break;
        }
    }
    
    /**
     * 清空右侧的按钮布局 mRightFirstMenu和mRightSecondMenu
     */
    public void cleanRightView() {
        // The field is reset only when the view had a parent it was removed from.
        if (mRightFirstMenu != null) {
            ViewGroup reParent = (ViewGroup) mRightFirstMenu.getParent();
            if (reParent != null) {
                reParent.removeView(mRightFirstMenu);
                mRightFirstMenu = null;
            }
        }

        if (mRightSecondMenu != null) {
            ViewGroup reParent = (ViewGroup) mRightSecondMenu.getParent();
            if (reParent != null) {
                reParent.removeView(mRightSecondMenu);
                mRightSecondMenu = null;
            }
        }
    }
    
    /**
     * 显示弹出框
     * @param popMenus
     * @param index
     * @param view
     */
    public void showPopMenu(List<RightMenu> popMenus,int index,View view){
        // Items are added to the inflated container before measuring, so the measured size covers
        // all entries.
        View popView = LayoutInflater.from(mActivity).inflate(R.layout.hybrid_layout_popupwindow, null);  
        LinearLayout layoutMenus = (LinearLayout) popView.findViewById(R.id.layout_pop_menu);
        addPopMenu(popMenus, index, layoutMenus);
       
        // UNSPECIFIED lets the content report its natural size, which becomes the popup's fixed
        // width and height.
        popView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        popupWindow = new PopupWindow(popView, popView.getMeasuredWidth(), popView.getMeasuredHeight(), true);  
        // Setting a background is the well-known way to let a focusable PopupWindow close on
        // outside touches on older platform versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());  
        popupWindow.setContentView(popView); 
        
        // showAsDropDown aligns the popup's left edge with the anchor's, so shifting by anchor
        // width minus popup width minus 5dp puts its right edge 5dp left of the anchor's right
        // edge; for a 40px anchor, 200px popup and 5dp = 15px, the offset is -175.
        int popToXoff = -popupWindow.getWidth()-(int)ScreenUtils.dpToPx(mActivity, 5) + view.getWidth();
        popupWindow.showAsDropDown(view, popToXoff, 0);
    }
    
    /**
     * 添加弹出框的item
     * @param popMenus
     * @param index
     * @param layoutMenus
     */
    public void addPopMenu(List<RightMenu> popMenus,int index,LinearLayout layoutMenus ){
        
        // Entries before index already have their own buttons and are skipped.
        for(int i = 0,le = popMenus.size(); i < le; i++){
            if(i < index){
                continue;
            }
            final RightMenu popMenu = popMenus.get(i);
            
            View layoutMenu = LayoutInflater.from(mActivity).inflate(R.layout.hybrid_layout_item_pop, null);  
            layoutMenus.addView(layoutMenu);
            
            // A 1dp divider follows every item except the last entry of the whole list.
            if(i < popMenus.size()-1){
                View view = new View(mActivity);
                view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.dip2px(mActivity, 1)));
                view.setBackgroundColor(Color.parseColor("#CC000000"));
                layoutMenus.addView(view);
            }
            
            TextView tv = (TextView) layoutMenu.findViewById(R.id.tv_menu_content);
            SimpleDraweeView iv = (SimpleDraweeView) layoutMenu.findViewById(R.id.iv_menu_icon);
            tv.setText(popMenu.title);
            displayIcon(iv, popMenu.icon);
            
            layoutMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup is closed before the action runs, so the callback or toast is not
                    // covered by it.
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    handleRightMenuOnClick(popMenu, v);
                }
            });
        }
    }
    
    /**
     * Removes the right buttons from the title bar so no menu views stay attached after
     * destruction.
     */
    public void onDestroy(){
        cleanRightView();
    }


}
