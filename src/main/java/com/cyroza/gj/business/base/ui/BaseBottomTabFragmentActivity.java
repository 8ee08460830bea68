/*
 * Builds a bottom tab bar from a subclass-supplied array of icon resources and switches one
 * fragment per tab inside a content container. onCreate sets the layout, reads the intent, sizes
 * the bar, adds one custom tab view per icon and then installs the selection listener.
 * selectClickFragment is the one place where tab fragments are created, reattached, hidden and
 * shown. Subclasses supply the icons, bar height, fragment and tag for each position, and the tag
 * is how an existing fragment is found again. An optional OnTabSelectListener can veto a selection
 * before the switch happens.
 */
package com.cyroza.gj.business.base.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cyroza.ecmall.core.wap.base.GomeCordovaActivity;
import com.cyroza.gj.R;

import java.util.Iterator;
import java.util.List;

public abstract class BaseBottomTabFragmentActivity extends GomeCordovaActivity {
    protected TabLayout mTabLayout;
    /**
     * Position of the tab whose fragment was last switched to; a vetoed selection leaves it
     * unchanged.
     */
    protected int mCurrentTabPosition;
    private FragmentManager mFragmentManager;
    private FragmentTransaction mTransaction;
    protected Intent mIntent;
    protected int mTabCount;
    protected int[] mTabImageResource;
    /**
     * Fragment shown now; null until the first switch, and that null changes how
     * selectClickFragment hides fragments.
     */
    protected Fragment mCurrentFragment;
    private OnTabSelectListener mOnTabSelectListener;
    /**
     * Position of the most recent selected tab, recorded even when the listener vetoes, so it can
     * differ from mCurrentTabPosition.
     */
    protected int mOnClickedTabPosition;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Re-reads getIntent into mIntent; setIntent is not called here, so the value is whatever
        // intent the activity currently holds.
        initParams();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up the tab layout in it.
        setContentView(getContentResource());
        initParams();
        initView();
        // The listener is installed after the tabs are added, so the first tab becoming selected
        // during setup does not switch fragments; subclasses make that first switch themselves. It
        // also uses mTabLayout, which initView only assigns for a non-empty icon array, so
        // subclasses must supply at least one icon.
        initTabSelectListener();
    }

    private int getContentResource() {
        return R.layout.gj_tab_bottom;
    }

    private void initParams(){
        mIntent = getIntent();
    }

    private void initView() {
        mTabImageResource = initTabDrawableResource();
        // With no icons the bar is left untouched and no fragment machinery is prepared.
        if (mTabImageResource == null || mTabImageResource.length <= 0) {
            return;
        }
        // One tab per icon; three drawables give a tab count of 3.
        mTabCount = mTabImageResource.length;
        mTabLayout = (TabLayout) findViewById(R.id.tab_layout_gj_tab);
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        // The default height of 0 keeps the height from the layout file.
        measureTabLayout(mTabLayout, getTabLayoutHeight());
        prepareFragment();
        initTabLayout();
    }

    /**
     * Returns null here, so subclasses must override this for any tab to appear.
     */
    protected int[] initTabDrawableResource() {
        return null;
    }


    /**
     * Height in pixels; 0 or less leaves the layout's own height.
     */
    protected int getTabLayoutHeight() {
        return 0;
    }

    private void measureTabLayout(TabLayout mTabLayout, int tabLayoutHeight) {
        if (tabLayoutHeight > 0) {
            // Copies the current width and height into new LinearLayout params and replaces only
            // the height.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mTabLayout.getLayoutParams());
            params.height = tabLayoutHeight;
            mTabLayout.setLayoutParams(params);
        }
    }

    private void prepareFragment() {
        mFragmentManager = getSupportFragmentManager();
        // The transaction opened here is the one the first selectClickFragment call uses.
        mTransaction = mFragmentManager.beginTransaction();
    }

    /**
     * 初始化底部Tab
     */
    public void initTabLayout() {
        if (mTabImageResource == null || mTabImageResource.length <= 0) {
            return;
        }
        // Tabs are added in array order, so icon index i is tab position i and fragment position
        // i.
        for (int i = 0; i < mTabImageResource.length; i++) {
            TabLayout.Tab tab = mTabLayout.newTab();
            tab.setCustomView(getTabView(i));
            mTabLayout.addTab(tab);
        }
    }

    private View getTabView(int i) {
        View mTabView;
        mTabView = LayoutInflater.from(this).inflate(R.layout.gj_tab_item_child, null);
        ImageView tabIcon = (ImageView) mTabView.findViewById(R.id.iv_gj_home_tab_pic);
        tabIcon.setImageResource(mTabImageResource[i]);
        // Only the first icon starts selected, matching the tab that is selected when tabs are
        // first added.
        if (i == 0) {
            tabIcon.setSelected(true);
        }
        return mTabView;
    }

    private void initTabSelectListener() {
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mOnClickedTabPosition = tab.getPosition();
                // onTabPreSelect returning true blocks the selection: the position is not stored,
                // no fragment is switched and onTabSelected is not called. Without a listener
                // every selection goes through.
                if (mOnTabSelectListener == null || !mOnTabSelectListener.onTabPreSelect(tab)) {
                    mCurrentTabPosition = tab.getPosition();
                    selectClickFragment(mCurrentTabPosition);
                    if (mOnTabSelectListener != null) {
                        mOnTabSelectListener.onTabSelected(tab);
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselecting position 0 or 3 always reruns the selection. Other positions rerun
                // it only after a veto. Example: tab 0 is shown, tab 2 is tapped and vetoed, so
                // mOnClickedTabPosition is 2 and mCurrentTabPosition is 0. The bar still marks tab
                // 2, so tapping it again arrives here, and 0 != 2 retries it.
                if (tab.getPosition() == 0 || tab.getPosition() == 3) {
                    onTabSelected(tab);
                } else if (mCurrentTabPosition != mOnClickedTabPosition) {
                    onTabSelected(tab);
                }
            }
        });
    }

    /**
     * Switches the content area to the fragment for a position in one transaction: reuse or create
     * it, hide what was showing, show the target, then commit and run the commit at once.
     */
    public void selectClickFragment(int position) {
        // Null after the previous commit, so each switch opens a fresh transaction.
        if (mTransaction == null) {
            mTransaction = mFragmentManager.beginTransaction();
        }
        String fragmentTag = makeFragmentTag(position);
        // A fragment already added under this tag is reused instead of building a second one for
        // the same tab.
        Fragment fragment = mFragmentManager.findFragmentByTag(fragmentTag);
        if (fragment != null) {
            mTransaction.attach(fragment);
        } else {
            // A new fragment is added under its tag so the next lookup for this position finds it.
            fragment = getTabFragment(position);
            mTransaction.add(getContentFragmentId(), fragment, fragmentTag);
        }
        /* Hide the previous fragment, or every known fragment when none is current yet. */
        if (fragment != mCurrentFragment) {
            if (mCurrentFragment != null) {
                mCurrentFragment.setMenuVisibility(false);
                mCurrentFragment.setUserVisibleHint(false);
                mTransaction.hide(mCurrentFragment);
            } else {
                // A fragment just found by tag is in this list and gets a hide here, but the show
                // queued later in the same transaction leaves it visible.
                List<Fragment> fragmentList = mFragmentManager.getFragments();
                if (fragmentList != null && fragmentList.size() > 0) {
                    Iterator<Fragment> iterator = fragmentList.iterator();
                    while (iterator.hasNext()) {
                        Fragment fragment1 = iterator.next();
                        if (fragment1 != null) {
                            fragment1.setMenuVisibility(false);
                            fragment1.setUserVisibleHint(false);
                            mTransaction.hide(fragment1);
                        }
                    }
                }
            }
        }
        // The target gets menu visibility and the user-visible hint that the hidden fragment lost.
        if (fragment != null) {
            fragment.setMenuVisibility(true);
            fragment.setUserVisibleHint(true);
        }
        mCurrentFragment = fragment;
        mTransaction.show(mCurrentFragment);
        // commitAllowingStateLoss lets a switch go through after the activity state was saved;
        // such a change is not kept in the saved state.
        mTransaction.commitAllowingStateLoss();
        // A committed transaction cannot be reused, so the field is cleared for the next call.
        mTransaction = null;
        // Runs the commit now, so the fragment is registered under its tag before any later
        // lookup.
        mFragmentManager.executePendingTransactions();
    }

    /**
     * Goes through the tab layout, so the veto and the listener apply just as for a tap. The
     * position must be within the tab count, or getTabAt returns null.
     */
    public void selectTab(int position) {
        TabLayout.Tab tab = mTabLayout.getTabAt(position);
        tab.select();
    }

    public int getCurrentTabPosition() {
        return mCurrentTabPosition;
    }

    /**
     * Called only when no fragment exists yet under makeFragmentTag(position).
     */
    protected abstract Fragment getTabFragment(int position);

    /**
     * Must give a distinct, stable tag per position; two positions sharing a tag would share one
     * fragment.
     */
    protected abstract String makeFragmentTag(int position);

    protected int getContentFragmentId() {
        return R.id.fl_gj_content;
    }

    public void setOnTabSelectListenner(OnTabSelectListener onTabSelectListenner) {
        mOnTabSelectListener = onTabSelectListenner;
    }

    /**
     * onTabPreSelect returns true to block a selection; onTabSelected runs after the fragment
     * switch.
     */
    public static interface OnTabSelectListener {
        public boolean onTabPreSelect(TabLayout.Tab tab);

        public void onTabSelected(TabLayout.Tab tab);
    }
}
