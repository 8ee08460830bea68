/*
 * Concrete home screen with three icon tabs: it maps each position to its fragment and tag, sets
 * the bar to 48 dp, and shows the first tab once setup is done. Back needs a second press within
 * 2000 ms to finish the activity.
 */
package com.cyroza.gj.business.base.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.cyroza.ecmall.core.util.view.ToastUtils;
import com.cyroza.gj.R;
import com.cyroza.gj.business.home.ui.fragment.HomeFragment_V2;
import com.cyroza.gj.business.message.ui.fragment.MessageFragment;
import com.cyroza.gj.business.mine.ui.fragment.MineFragment_V2;
import com.cyroza.gj.business.quickappointment.ui.fragment.QuickAppointFragment;
import com.cyroza.mobile.frame.util.ScreenUtils;

public abstract class BaseHomeActivity extends BaseBottomTabFragmentActivity {
    private static final String TAG = "BaseHomeActivity";
    protected static final int TAB_HOME = 0;
    protected static final int TAB_MESSAGE = 1;
    protected static final int TAB_MINE = 2;
    protected static final int TAB_APPOINTMENT = 3;
    /**
     * Time in ms of the back press that last showed the toast; it starts at 0, so the first press
     * always shows it.
     */
    private double mExitTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCurrentTabPosition = 0;
        // Needed because the base class installs its listener after the tabs are added, so the
        // first tab's fragment is not shown automatically.
        selectClickFragment(mCurrentTabPosition);
    }



    @Override
    protected int[] initTabDrawableResource() {
        // Three icons give three tabs at positions 0 to 2, so TAB_APPOINTMENT has no tab in the
        // bar.
        return new int[]{R.drawable.gj_tab_home_bg_selector,
                R.drawable.gj_tab_message_bg_selector,
                R.drawable.gj_tab_mine_bg_selector};
    }

    @Override
    protected int getTabLayoutHeight() {
        // 48 dp converted to pixels for this screen by ScreenUtils.
        return ScreenUtils.dip2px(this, 48);
    }


    @Override
    protected String makeFragmentTag(int position) {
        // Position 2 gives "BaseHomeActivity:2", so each position has its own tag.
        return TAG + ":" + position;
    }

    @Override
    protected Fragment getTabFragment(int position) {
        // Any position other than 0 to 3 yields null.
        return position == TAB_HOME ? HomeFragment_V2.newInstance() :
            position == TAB_MESSAGE ? MessageFragment.newInstance()
                : position == TAB_MINE ? MineFragment_V2.newInstance()
                    : position == TAB_APPOINTMENT ? QuickAppointFragment.newInstance()
                        : null;
    }

    @Override
    public void onBackPressed() {
        // Example: a press at time t shows the toast and stores t. A press before t+2000 exits,
        // and a later one shows the toast again and restarts the window.
        if (System.currentTimeMillis() - mExitTime > 2000) {
            ToastUtils.showToast(getApplicationContext(), "再次点击退出客户端");
            mExitTime = System.currentTimeMillis();
        } else {
            exitApp();
        }

    }

    /**
     * Subclasses can override how the app exits; by default the activity just finishes.
     */
    protected void exitApp() {
        finish();
    }

}
