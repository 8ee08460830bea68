/*
 * Hosts the three bottom tabs of the home screen, replaces their icons and titles with network
 * data, and routes tab selections and login results to the current fragment. onCreate looks up
 * each tab's icon and title views first, so getTabView must run before any method that touches the
 * mIv or mTv fields. It then registers this activity as the tab-select listener and starts the
 * update check. setBottomNetData loads eight bitmaps one after another through the shared
 * mTabIndex counter, then hands pairs of them to the tab backgrounds and sets the titles.
 * Selecting the third tab while logged out opens the login screen with request code 100, which
 * onActivityResult handles by result code.
 */
package com.cyroza.gj.business.home.ui.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyroza.ecmall.business.login.LoginActivity;
import com.cyroza.ecmall.core.scheme.SchemeUtils;
import com.cyroza.ecmall.update.UpdateManager;
import com.cyroza.ecmall.update.UpdateReceiver;
import com.cyroza.ecmall.update.UpdateUtils;
import com.cyroza.eshopnew.wap.GJWapActivity;
import com.cyroza.gj.R;
import com.cyroza.gj.app.AppConstants;
import com.cyroza.gj.app.AppGj;
import com.cyroza.gj.business.base.ui.BaseBottomTabFragmentActivity;
import com.cyroza.gj.business.base.ui.BaseHomeActivity;
import com.cyroza.gj.business.common.util.FrescoLoadBitmapUtil;
import com.cyroza.gj.business.common.util.TabManagerGJ;
import com.cyroza.gj.business.common.util.UploadLocationUtil;
import com.cyroza.gj.business.home.ui.fragment.HomeFragment_V2;
import com.cyroza.gj.business.message.ui.fragment.MessageFragment;
import com.cyroza.gj.business.mine.ui.fragment.MineFragment_V2;
import com.umeng.analytics.MobclickAgent;

/**
 * 功能描述：首页
 */

public class HomeActivity extends BaseHomeActivity
        implements BaseBottomTabFragmentActivity.OnTabSelectListener {

    /**
     * Icon views of tabs 0, 1 and 2, filled by getTabView from each tab's custom view.
     */
    private ImageView mIvTabHome;
    private ImageView mIvTabMessage;
    private ImageView mIvTabMine;
    /**
     * Eight downloaded tab bitmaps; setBottomTabBg passes on indexes 0 to 5, two per tab.
     */
    private Bitmap[] mBitmapTabs = new Bitmap[8];
    /**
     * Index of the next bitmap to load in setBottomNetData, shared across its chain of callbacks
     * and set back to 0 once the eighth bitmap arrives.
     */
    public int mTabIndex;
    private TextView mTvTabHome;
    private TextView mTvTabMessage;
    private TextView mTvTabMine;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads tabs 0 to 2 of mTabLayout and their custom views, so those tabs must exist by this
        // point.
        getTabView();
        setViewListener();
        baseSkip(mIntent);
        // Registers the update receiver, then starts the version check.
        handleHomeLogic();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the MobclickAgent.onPause call in onPause, so Umeng session tracking covers
        // the time this activity is in front.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // Only a scheme link whose p1 parameter is "1", or a "position" extra of "0", switches
            // to the first tab; any other new intent leaves the selected tab as it is.
            String p1 = SchemeUtils.getSchemeParam(intent.getData(),"p1");
            if ("1".equals(p1) || "0".equals(intent.getStringExtra("position"))) {
                selectTab(0);
            }
        }
    }

    /**
     * 获取tab控件
     */
    private void getTabView() {
        // Every tab's custom view uses the same ids for its picture and its name, so the tab index
        // decides which view is found.
        mIvTabHome = (ImageView) mTabLayout.getTabAt(0).getCustomView().findViewById(R.id.iv_gj_home_tab_pic);
        mIvTabMessage = (ImageView) mTabLayout.getTabAt(1).getCustomView().findViewById(R.id.iv_gj_home_tab_pic);
        mIvTabMine = (ImageView) mTabLayout.getTabAt(2).getCustomView().findViewById(R.id.iv_gj_home_tab_pic);
        mTvTabHome = (TextView) mTabLayout.getTabAt(0).getCustomView().findViewById(R.id.iv_gj_home_tab_name);
        mTvTabMessage = (TextView) mTabLayout.getTabAt(1).getCustomView().findViewById(R.id.iv_gj_home_tab_name);
        mTvTabMine = (TextView) mTabLayout.getTabAt(2).getCustomView().findViewById(R.id.iv_gj_home_tab_name);
        // Default titles, the same ones that setBottomDataDefault and setBottomTabName fall back
        // to.
        mTvTabHome.setText("首页");
        mTvTabMessage.setText("消息");
        mTvTabMine.setText("我的");
    }

    /**
     * 设置底部tab网络图片
     * @param bottomTabPic
     */
    public void setBottomNetData(final String[] bottomTabPic, final String[] bottomTabName) {
        // Runs only with exactly eight picture URLs and four names; otherwise nothing changes.
        // Each call loads the URL at mTabIndex, and its success callback stores the bitmap,
        // advances the index and calls this method again, so the loads run one at a time in order.
        // Example: when bitmap 6 succeeds, mTabIndex becomes 7 and URL 7 is requested; when that
        // succeeds, the index reaches 8, goes back to 0, and the backgrounds and names are
        // applied.
        if (bottomTabPic.length == 8 && bottomTabName.length == 4) {
            FrescoLoadBitmapUtil.getInstance().loadImageBitmap(bottomTabPic[mTabIndex],
                    new FrescoLoadBitmapUtil.FrescoGetBitmapCallback<Bitmap>() {
                @Override public void onSuccess(Uri uri, Bitmap bitmap) {
                    mBitmapTabs[mTabIndex] = bitmap;
                    mTabIndex++;
                    if (mTabIndex < 8) {
                        setBottomNetData(bottomTabPic, bottomTabName);
                    }
                    if (mTabIndex == 8) {
                        mTabIndex = 0;
                        setBottomTabBg();
                        setBottomTabName(bottomTabName);
                    }
                }

                // A failed or cancelled load ends the chain: mTabIndex stays where it was and no
                // backgrounds or names are applied.
                @Override public void onFailure(Uri uri, Throwable throwable) {

                }

                @Override public void onCancel(Uri uri) {

                }
            });
        }
    }

    /**
     * 恢复默认数据
     */
    public void setBottomDataDefault() {

        // Restores the built-in icons from mTabImageResource entries 0 to 2 and the default
        // titles, undoing what setBottomNetData applied.
        mIvTabHome.setImageResource(mTabImageResource[0]);
        mIvTabMessage.setImageResource(mTabImageResource[1]);
        mIvTabMine.setImageResource(mTabImageResource[2]);
        mTvTabHome.setText("首页");
        mTvTabMessage.setText("消息");
        mTvTabMine.setText("我的");
    }

    /**
     * 设置底部导航背景
     */
    private void setBottomTabBg() {
        // Each tab gets its selector drawable and two bitmaps, in consecutive pairs: 0-1 for home,
        // 2-3 for message, 4-5 for mine.
        TabManagerGJ.getInstance()
                .setBottomTabBg(this, R.drawable.gj_tab_home_bg_selector, mIvTabHome, mBitmapTabs[0],
                        mBitmapTabs[1]);
        TabManagerGJ.getInstance()
                .setBottomTabBg(this, R.drawable.gj_tab_message_bg_selector, mIvTabMessage,
                        mBitmapTabs[2], mBitmapTabs[3]);
        TabManagerGJ.getInstance()
                .setBottomTabBg(this, R.drawable.gj_tab_mine_bg_selector, mIvTabMine, mBitmapTabs[4], mBitmapTabs[5]);
    }

    /**
     * 设置底部导航名字
     * @param bottomTabName
     */
    private void setBottomTabName(String[] bottomTabName) {
        // Names 0 to 2 go to the three tabs (setBottomNetData passes four). A null or empty entry
        // falls back to that tab's default title.
        if (bottomTabName.length >= 3) {
            if (!TextUtils.isEmpty(bottomTabName[0])) {
                mTvTabHome.setText(bottomTabName[0]);
            } else {
                mTvTabHome.setText("首页");
            }
            if (!TextUtils.isEmpty(bottomTabName[1])) {
                mTvTabMessage.setText(bottomTabName[1]);
            } else {
                mTvTabMessage.setText("消息");
            }
            if (!TextUtils.isEmpty(bottomTabName[2])) {
                mTvTabMine.setText(bottomTabName[2]);
            } else {
                mTvTabMine.setText("我的");
            }
        }
    }

    @Override public void startPageFromRoute(String route) {
        // JumpScheme reports whether it handled the route; when it returns false, the route opens
        // in GJWapActivity instead.
        if (!SchemeUtils.JumpScheme(HomeActivity.this, route)) {
            GJWapActivity.start(HomeActivity.this, route);
        }
    }

    private void setViewListener() {
        // Registers this activity so that onTabPreSelect and onTabSelected receive the tab events.
        setOnTabSelectListenner(this);
    }

    @Override public boolean onTabPreSelect(TabLayout.Tab tab) {
        return false;
    }

    @Override public void onTabSelected(TabLayout.Tab tab) {
        // Position 2 refreshes the mine fragment only when logged in; otherwise it opens the login
        // screen with request code 100. Positions 0 and 1 reload the home or message fragment.
        // Each refresh happens only if mCurrentFragment has the matching type.
        if (tab.getPosition() == 2) {
            if (AppGj.getInstance().isLogin()) {
                if (mCurrentFragment instanceof MineFragment_V2) {
                    ((MineFragment_V2) mCurrentFragment).getNetData();
                }
            } else {
                Intent intent = new Intent(this, LoginActivity.class);
                startActivityForResult(intent, 100);
            }
        }
        if (tab.getPosition() == 0) {
            if (mCurrentFragment instanceof HomeFragment_V2) {
                ((HomeFragment_V2) mCurrentFragment).setRefAndLoad();
            }
        }
        if (tab.getPosition() == 1) {
            if (mCurrentFragment instanceof MessageFragment) {
                ((MessageFragment) mCurrentFragment).loadData();
            }
        }
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All three branches handle the login screen started with request code 100 in
        // onTabSelected. Result codes 404 and 0 set up the mine fragment's views and listeners
        // again, while 1 refetches its data and saves the selected address.
        if (requestCode == 100 && resultCode == 404) {
            ((MineFragment_V2) mCurrentFragment).initViewData();
            ((MineFragment_V2) mCurrentFragment).setOnClickListener();
        }
        if (requestCode == 100 && resultCode == 0) {
            ((MineFragment_V2) mCurrentFragment).initViewData();
            ((MineFragment_V2) mCurrentFragment).setOnClickListener();
        }
        if (requestCode == 100 && resultCode == 1) {
            ((MineFragment_V2) mCurrentFragment).getNetData();
            UploadLocationUtil.saveUserSelectAddress();
        }
    }

    @Override
    public void setTitleFromWebViewTitle(String title, String url) {

    }

    private void handleHomeLogic() {
        registerUpdateBroadcast();
        UpdateUtils updateUtils = new UpdateUtils(this);
        updateUtils.versonUpdate("N", false);
    }

    public void registerUpdateBroadcast() {
        // Registers the receiver held by UpdateManager on the application context, so the
        // registration is tied to the application and not to this activity. It listens for
        // connectivity changes and the download-control actions.
        UpdateReceiver updateReicever = UpdateManager.getUpdateReicever();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction("gome.stop.down");
        filter.addAction("gome.start.down.aotu_check");// 开启检查更新-不弹出提示
        filter.addAction("gome.start.down.user.check");// 开启检查更新-弹出提示框
        filter.addAction("gome.start.down.auto_wifi");//仅在使用WLAN网络弹出升级提示
        getApplicationContext().registerReceiver(updateReicever, filter);
    }

    //跳转类型为安装时提示安装更新
    public void baseSkip(Intent intent) {
        int homeType = -1;
        switch (homeType) {
            case 12:
                UpdateUtils.installUpdatePrompt(this);
                break;
        }
    }

    @Override
    public String createUserAgent() {
        // Supplies the user agent string built by AppConstants to the base class.
        return AppConstants.userAgent(HomeActivity.this);
    }
}
