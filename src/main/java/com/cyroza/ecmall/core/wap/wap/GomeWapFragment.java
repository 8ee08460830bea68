/*
 * Fragment hosting a Cordova-backed web page inside a GomeCordovaActivity, optionally with its own
 * title bar. initView ties the layout's web view to the host activity's Cordova setup, then
 * installs a chrome client that drives a progress bar and a view client that restarts it on each
 * page start. loadUrl only works after initView, because it forwards to the activity stored there.
 * The title bar helpers look up the bar lazily and only when a subclass makes isUseTitleBar return
 * true.
 */
package com.cyroza.ecmall.core.wap.wap;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.cyroza.ecmall.core.ui.fragment.BaseFragment;
import com.cyroza.ecmall.core.util.BDebug;
import com.cyroza.ecmall.core.wap.R;
import com.cyroza.ecmall.core.wap.base.GomeCordovaActivity;
import com.cyroza.ecmall.core.widget.SlowlyProgressBar;
import com.cyroza.ecmall.core.widget.titleBar.TitleBar;

public class GomeWapFragment extends BaseFragment {

	private static final String TAG = "GomeWapFragment";

	private WapWebView mWebView;
	private ProgressBar mProgressBar;
	public GomeCordovaActivity mActivity;
	private SlowlyProgressBar slowlyProgressBar;

	@Override
	public int getResource() {
		return R.layout.hybrid_fragment_wap;
	}

	@Override
	public void initView() {
		// mContext is the attached context; any host other than a GomeCordovaActivity is rejected
		// at once.
		if (!(mContext instanceof GomeCordovaActivity)) {
			throw new IllegalArgumentException(
					"Activity must extends GomeCordovaActivity ！！！");
		}

		mActivity = (GomeCordovaActivity) mContext;
		mWebView = (WapWebView) findViewByIdHelper(R.id.swv);
		mProgressBar = (ProgressBar) findViewByIdHelper(R.id.pb_wapload);
		slowlyProgressBar = new SlowlyProgressBar(mProgressBar);

		// Only a subclass that overrides isUseTitleBar makes the title bar visible and passes
		// itself to the activity's Cordova setup.
		if (isUseTitleBar()) {
			findViewByIdHelper(R.id.title_bar).setVisibility(View.VISIBLE);
			mActivity.initCordova4Fragment(mWebView, this);
		} else {
			mActivity.initCordova4Fragment(mWebView);
		}

		// Runs after the Cordova setup so these clients are the ones left on the web view.
		initWebViewSetting();
	}

	/**
	 * 加载url
	 * 
	 * @param mUrl
	 */
	public void loadUrl(final String mUrl) {
		// mActivity is set only in initView, so a call before that fails with this exception.
		if (mActivity == null)
			throw new IllegalArgumentException("请先执行Fragment的onCreateView方法！！！");

		if (!TextUtils.isEmpty(mUrl)) {
			mActivity.loadUrl(mUrl);
		} else {
			BDebug.e(TAG, "数据为空（url为空、店铺id为空），wap无法工作！");
		}
	}

	/**
	 * 初始化webViewSetting
	 */
	@SuppressLint("NewApi")
	private void initWebViewSetting() {
		// These two settings exist only from API 16, hence the version check and the lint
		// suppression.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			// 禁止file域的js访问
			mWebView.getSettings().setAllowFileAccessFromFileURLs(false);
			// 禁止file域的js访问其他file域
			mWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
		}
		WapChromeClient chromeClient = new WapChromeClient(
				mWebView.getParentEngine());
		chromeClient.setProgressBar(slowlyProgressBar);
		mWebView.setWebChromeClient(chromeClient);
		WapViewClient viewClient = new WapViewClient(mActivity,
				mWebView.getParentEngine()) {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Runs after the parent's handling so the progress bar restarts on every new page,
				// including redirects.
				slowlyProgressBar.onProgressStart();
			}

		};
		mWebView.setWebViewClient(viewClient);
	}

	protected TitleBar mTitleBar;

	/**
	 * Returns false here; subclasses return true to enable the title bar and its helpers.
	 */
	public boolean isUseTitleBar() {
		return false;
	}

	public TitleBar getTitleBar() {
		checkTitleBar();
		return mTitleBar;
	}

	public void addTitleLeft(View leftView) {
		checkTitleBar();
		mTitleBar.setLeft(leftView);
	}

	public void addTitleLeft(View leftView, int margin) {
		checkTitleBar();
		mTitleBar.setLeft(leftView, margin);
	}

	public void addTitleMiddle(View middleView) {
		checkTitleBar();
		mTitleBar.setMiddle(middleView);
	}

	public void addTitleRight(View rightView) {
		checkTitleBar();
		mTitleBar.setRight(rightView);
	}

	/**
	 * Delegates to the same setRight call as addTitleRight.
	 */
	public void addTitleRightCustom(View rightView) {
		checkTitleBar();
		mTitleBar.setRight(rightView);
	}

	public void addTitleRight(View rightView, int margin) {
		checkTitleBar();
		mTitleBar.setRight(rightView, margin);
	}

	public void addTitleCustom(View middleView) {
		checkTitleBar();
		mTitleBar.setCustom(middleView);
	}

	public void addTitleCustom(View middleView, int background) {
		checkTitleBar();
		mTitleBar.setCustom(middleView, background);
	}

	public void setHideLine(boolean isHideLine) {
		checkTitleBar();
		mTitleBar.setHideLine(isHideLine);
	}

	/**
	 * Looks the title bar up on first use, so each helper works without an explicit setup call.
	 */
	private void checkTitleBar() {
		if (mTitleBar == null)
			initTitleBar();
	}

	private void initTitleBar() {
		// Asking for the title bar while isUseTitleBar returns false throws instead of returning a
		// missing view.
		if (!isUseTitleBar()) {
			throw new UnsupportedOperationException(
					"请先重写isUseTitlebar方法，使其返回true");
		}

		mTitleBar = (TitleBar) findViewByIdHelper(R.id.title_bar_vw);
	}
}
