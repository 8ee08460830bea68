/*
 * Base Cordova activity that wraps the web view with a native title bar, an empty-state panel and
 * a loading dialog. An initCordova variant must run first: each calls the Cordova init and builds
 * the EmptyViewBox over appView, which loadUrl, reLoad and onLoadError rely on, and some also look
 * up the title bar or take it from a fragment. loadUrl remembers the URL, then shows a no-network
 * or invalid-address panel instead of loading when a check fails, and the panel's reload button
 * retries that stored URL. The title's middle slot holds either a text title or a search box,
 * swapped through clearTitleMiddleMenu.
 */
package com.cyroza.ecmall.core.wap.base;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.cyroza.ecmall.core.R;
import com.cyroza.ecmall.core.util.BDebug;
import com.cyroza.ecmall.core.util.UrlVerifyUtils;
import com.cyroza.ecmall.core.util.view.LoadingDialog;
import com.cyroza.ecmall.core.wap.plugins.v.TitlebarBaseProxy;
import com.cyroza.ecmall.core.wap.wap.GomeWapFragment;
import com.cyroza.ecmall.core.widget.EmptyViewBox;
import com.cyroza.ecmall.core.widget.searchbar.SearchBox;
import com.cyroza.ecmall.core.widget.titleBar.TitleBar;
import com.cyroza.ecmall.core.widget.titleBar.template.TitleLeftTemplateBack;
import com.cyroza.ecmall.core.widget.titleBar.template.TitleMiddleTemplate;
import com.cyroza.ecmall.core.widget.titleBar.template.TitleRightTemplateImage;
import com.cyroza.mobile.frame.util.NetUtils;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.engine.SystemWebView;

public abstract class GomeCordovaActivity extends CordovaActivity {
    public TitleLeftTemplateBack mTitleBack;
    public TitleRightTemplateImage mTitleCloseMenu;
    public SearchBox mSearchBoxMiddleMenu;
    public TitleMiddleTemplate mTitleMiddleTemplate;
    private GomeWapFragment mWapFragment;
    private TitleBar mWapTitleBar;
    private EmptyViewBox mEmptyViewBox;
    private LoadingDialog loadingDialog;
    protected String mKey;
    protected String intcmp;
    public abstract void startPageFromRoute(String route);
    /**
     * Last URL passed to loadUrl, kept even when the load is refused so reLoad can retry it.
     */
    private String mGomeCordovaWebViewUrl;

    public String getKey() {
        return mKey;
    }

    public String getIntcmp() {
        return intcmp;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    protected void initCordova(SystemWebView webView) {
        super.init(webView);
        mWapTitleBar = (TitleBar) findViewById(R.id.title_bar_vw);
        initTitleLeftMenu();
        initEmptyViewBox();
    }

    protected void initCordova() {
        super.init();
        mWapTitleBar = (TitleBar) findViewById(R.id.title_bar_vw);
        initTitleLeftMenu();
        initEmptyViewBox();
    }

    /**
     * Sets up Cordova and the empty view only; mWapTitleBar and mWapFragment are not assigned
     * here.
     */
    public void initCordova4Fragment(SystemWebView webView) {
        super.init(webView);
        initEmptyViewBox();
    }
    /**
     * The fragment stored here is what isCanModifyTitle consults, and its title bar receives the
     * middle and right views.
     */
    public void initCordova4Fragment(SystemWebView webView, GomeWapFragment gomeWapFragment) {
        super.init(webView);
        mWapFragment = gomeWapFragment;
        mWapTitleBar = gomeWapFragment.getTitleBar();
        initEmptyViewBox();
    }

    /**
     * Web history is walked back first; the activity finishes only when there is no history and
     * isFinish is true.
     */
    public void backWapView(boolean isFinish) {
        if (appView.canGoBack()) {
            appView.backHistory();
        } else if (isFinish) {
            finish();
        }
    }

    public boolean canGoBack() {
        return appView.canGoBack();
    }

    private void initTitleLeftMenu() {
        // The null guards let a second init call reuse the existing menus instead of adding
        // duplicates.
        if (mTitleBack == null) {
            mTitleBack = new TitleLeftTemplateBack(this,
                    new TitleLeftTemplateBack.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            backWapView(true);
                        }
                    });
            addTitleLeft(mTitleBack);
        }

        // The close button joins the back button on the left side and stays hidden until
        // setCloseMenuVisibility shows it.
        if (mTitleCloseMenu == null) {
            mTitleCloseMenu = new TitleRightTemplateImage(
                    GomeCordovaActivity.this,
                    com.cyroza.ecmall.core.wap.R.drawable.login_guanbi,
                    new TitleRightTemplateImage.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
            initTitleMenu(mTitleCloseMenu);
            addTitleLeft(mTitleCloseMenu);
            mTitleCloseMenu.setVisibility(View.GONE);
        }
    }

    public void addTitleBarRight(View view) {
        mWapTitleBar.setRight(view);
    }

    /**
     * The color is hex digits without '#', so "ff0000" becomes "#ff0000"; an unparsable value
     * throws, is caught and printed, and the color stays unchanged.
     */
    public void setTitleBarBbColor(String color) {
        if (!TextUtils.isEmpty(color)) {
            try {
                mWapTitleBar.findViewById(com.cyroza.ecmall.core.wap.R.id.rl_title).setBackgroundColor(Color.parseColor("#" + color));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The tag holds the current page URL so setTitleFromWebViewTitle can tell whether the page
     * changed; it is set here only when a color is given.
     */
    public void initTitleViewMenu(String title, String previousColorStr) {
        clearTitleMiddleMenu();
        mTitleMiddleTemplate = new TitleMiddleTemplate(this, title);
        if (!TextUtils.isEmpty(previousColorStr)) {
            try {
                mTitleMiddleTemplate.mTitleView.setTextColor(Color.parseColor("#" + previousColorStr));
                mTitleMiddleTemplate.mTitleView.setTag(appView.getUrl());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mWapTitleBar.setMiddle(mTitleMiddleTemplate);
    }

    public void initSearchBox(String title, String previousColorStr) {
        clearTitleMiddleMenu();
        // The search box is shown non-editable on a light grey background, with the title as its
        // hint.
        mSearchBoxMiddleMenu = new SearchBox(this);
        mSearchBoxMiddleMenu.setSearchboxbgcolor(Color.parseColor("#f6f6f6"));
        mSearchBoxMiddleMenu.setSearchboxcanEd(false);
        if (!TextUtils.isEmpty(title)) {
            mSearchBoxMiddleMenu.getContextTextView().setHint(title);
        }
        mWapTitleBar.setMiddle(mSearchBoxMiddleMenu);
    }

    /**
     * Each reference is cleared only when its view had a parent and was removed; a view that was
     * never attached stays referenced.
     */
    public void clearTitleMiddleMenu() {
        if (mTitleMiddleTemplate != null) {
            ViewGroup parent = (ViewGroup) mTitleMiddleTemplate.getParent();
            if (parent != null) {
                parent.removeView(mTitleMiddleTemplate);
                mTitleMiddleTemplate = null;
            }
        }
        if (mSearchBoxMiddleMenu != null) {
            ViewGroup parent = (ViewGroup) mSearchBoxMiddleMenu.getParent();
            if (parent != null) {
                parent.removeView(mSearchBoxMiddleMenu);
                mSearchBoxMiddleMenu = null;
            }
        }
    }


    /**
     * 设置网页title
     */
    public void setTitleFromWebViewTitle(String title, String url) {
        // Web titles apply only when a fragment allows title use and no search box occupies the
        // middle slot.
        if (isCanModifyTitle() && mSearchBoxMiddleMenu == null) {
            if (mTitleMiddleTemplate != null) {
                // The text is replaced when it is empty or the URL differs from the tag: with tag
                // "a.html", a title for "b.html" updates it, while a second title for "a.html" is
                // ignored.
                if (TextUtils.isEmpty(mTitleMiddleTemplate.mTitleView.getText())) {
                    mTitleMiddleTemplate.mTitleView.setText(title);
                    mTitleMiddleTemplate.mTitleView.setTag(url);
                } else if (!url.equals(mTitleMiddleTemplate.mTitleView.getTag())) {
                    mTitleMiddleTemplate.mTitleView.setText(title);
                    mTitleMiddleTemplate.mTitleView.setTag(url);
                }
            } else {
                // The first web title creates the middle template with the default text color.
                initTitleViewMenu(title, null);
            }
        }
    }

    public void setCloseMenuVisibility(int visibility) {
        if (mTitleCloseMenu != null) {
            this.mTitleCloseMenu.setVisibility(visibility);
        }
    }

    @Override
    public void loadUrl(String url) {
        mGomeCordovaWebViewUrl = url;
        // Network is checked before URL validity, so an offline device always gets the no-network
        // panel.
        if (NetUtils.isNetAvailable(this)){
            if (UrlVerifyUtils.isVerify(url)) {
                super.loadUrl(url);
            } else {
                getEmptyViewBox().showNullDataLayout("地址不合法");
            }
        } else {
            mEmptyViewBox.showNoNetConnLayout();
        }
    }

    private void initEmptyViewBox() {
        // The panel is attached to appView's view, so Cordova init must have run before this.
        mEmptyViewBox = new EmptyViewBox(this, appView.getView());
        mEmptyViewBox.setOnEmptyClickListener(new EmptyViewBox.OnEmptyClickListener() {
            @Override
            public void reload(View v) {
                mEmptyViewBox.hideAll();
                // Clearing history before reloading leaves backWapView no earlier page, so back
                // then finishes the activity.
                appView.clearHistory();
                reLoad();
            }
        });
    }

    public void initTitleMenu(View view) {
        view.setPadding(0, 0, 0, 0);
        // Zero padding plus the hybrid_title_bar_width minimum gives every title menu the same
        // width.
        view.setMinimumWidth((int) getResources().getDimension(com.cyroza.ecmall.core.wap.R.dimen.hybrid_title_bar_width));
    }

    public EmptyViewBox getEmptyViewBox() {
        return mEmptyViewBox;
    }

    public void showLoadingDialog() {
        showLoadingDialog(null);
    }

    public void showLoadingDialog(String message) {
        // The result can be null when LoadingDialog.show refuses, which dismissLoadingDialog
        // tolerates; the dialog is cancelable and its cancel listener does nothing.
        loadingDialog = LoadingDialog
                .show(this, message, true,
                        new DialogInterface.OnCancelListener() {

                            @Override
                            public void onCancel(DialogInterface dialog) {
                            }
                        });
    }

    public void dismissLoadingDialog() {
        // The reference is cleared only after an actual dismissal.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void onDestroy() {
        // The dialog is dismissed before super.onDestroy tears down the activity.
        dismissLoadingDialog();
        super.onDestroy();
        loadingDialog = null;
    }

    @Override
    public void onLoadError() {
        // A Cordova load error replaces the page with the load-failed panel.
        getEmptyViewBox().showLoadFailedLayout();
    }

    /**
     * Goes back through loadUrl, so network and URL checks run again on every retry.
     */
    public void reLoad() {
        if (TextUtils.isEmpty(mGomeCordovaWebViewUrl)) {
            BDebug.e(TAG, "mGomeCordovaWebViewUrl is null");
        } else {
            if (UrlVerifyUtils.isVerify(mGomeCordovaWebViewUrl)) {
                loadUrl(mGomeCordovaWebViewUrl);
            } else {
                getEmptyViewBox().showNullDataLayout("地址不合法");
            }
        }
    }

    public boolean isCanModifyTitle() {
        // Without a fragment, web titles never change the title bar.
        return mWapFragment != null ? mWapFragment.isUseTitleBar() : false;
    }

    public TitlebarBaseProxy getTitlebarProxy(CordovaPlugin plugin) {
        // Each call builds a new proxy bound to this activity and the given plugin.
        return new TitlebarBaseProxy(GomeCordovaActivity.this,plugin);
    }
}
