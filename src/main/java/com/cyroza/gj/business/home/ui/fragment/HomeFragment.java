/*
 * Shows the home screen as a pull-to-refresh list of server-defined templates, and keeps the title
 * bar, location label and host activity's bottom tabs in step with it. On view creation, on
 * pull-to-refresh and on a tap on the empty image, getHomeNetData and getStewardRemindData start
 * together, and both write the shared mHomeDataBean template list: the steward row lands at index
 * 2 whichever answers first. A usable home response is filtered in place (bottom-column, big/small
 * picture and shortcut templates), given to a new HomeListAdapter, and its bottom-column entries
 * go to HomeActivity. Scrolling switches the title bar between a white look and a transparent one,
 * and list clicks and EventBus events open their scheme URL in GJWapActivity. Picking an address
 * reads it back from preferences, reloads the home data and posts a LocationEvent.
 */
package com.cyroza.gj.business.home.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyroza.ecmall.core.util.view.LoadingDialog;
import com.cyroza.eshopnew.wap.GJWapActivity;
import com.cyroza.gj.R;
import com.cyroza.gj.app.ApiGJ;
import com.cyroza.gj.app.AppGj;
import com.cyroza.gj.business.common.util.UploadLocationUtil;
import com.cyroza.gj.business.common.util.ViewUtilsGJ;
import com.cyroza.gj.business.home.bean.HomeBottomTabBean;
import com.cyroza.gj.business.home.bean.HomeDataBean;
import com.cyroza.gj.business.home.bean.HomeListAdvEvent;
import com.cyroza.gj.business.home.bean.HomeListNewProductEvent;
import com.cyroza.gj.business.home.bean.HomeListPicTextEvent;
import com.cyroza.gj.business.home.bean.HomePicTextCarouselEvent;
import com.cyroza.gj.business.home.bean.HomePicTextTwoLineEvent;
import com.cyroza.gj.business.home.bean.LocationEvent;
import com.cyroza.gj.business.home.bean.SelectSelectAreaResult;
import com.cyroza.gj.business.home.bean.StewardRemindBean;
import com.cyroza.gj.business.home.ui.activity.AddressSelectActivity;
import com.cyroza.gj.business.home.ui.activity.HomeActivity;
import com.cyroza.gj.business.home.ui.adapter.HomeListAdapter;
import com.cyroza.gj.business.home.ui.adapter.ViewHolder.HomeProductRecommendViewHolder;
import com.cyroza.gj.business.home.ui.adapter.ViewHolder.HomeServiceChildViewHolder;
import com.cyroza.gj.service.Callback;
import com.cyroza.mobile.core.http.ApiV2;
import com.cyroza.mobile.frame.util.PreferencesUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Implements the service-item and recommend-product callbacks so the adapter can route taps here,
 * plus the click, refresh and load-more listeners; the host must be a HomeActivity because
 * onAttach casts to it.
 */
public class HomeFragment extends Fragment implements HomeServiceChildViewHolder.IHomeServiceItemChildListener
        , HomeProductRecommendViewHolder.OnRecommendProductItemListener, View.OnClickListener, OnRefreshListener, OnLoadmoreListener {
    /**
     * Rebuilt on each accepted home response and null until the first one, which is why the
     * steward callback merges rows only once it exists.
     */
    private HomeListAdapter mHomeListAdapter;
    private RecyclerView mRecyclerView;
    private ApiGJ mApiGHService;
    /**
     * Holds the bottom-column entries copied out of the home response before that template is
     * removed from the list.
     */
    private HomeBottomTabBean mHomeBottomTabBean;
    /**
     * Last accepted home response; its templet list is changed in place by the filters and by
     * steward-row insertion and removal, and the adapter reads this same object.
     */
    private HomeDataBean mHomeDataBean;
    /**
     * Latest steward response body, kept so a later home response can insert it; set to null when
     * the user is found logged out.
     */
    private StewardRemindBean mStewardRemindBean;
    private SmartRefreshLayout mPullToRefreshLayout;
    private ImageView mIvEmpty;
    private TextView mTvTitleName;
    private View mTitleBg;
    private LinearLayout mLLTitleParent;
    private TextView mTvLocation;
    private ImageView mIvLocation;
    /**
     * City code sent with the home request, read from the "userAddressCode" preference either
     * directly or after the logged-in area lookup.
     */
    private String mLocationCityCode;
    private String mLocationCityName;
    /**
     * Host activity cast in onAttach; it receives the bottom tab images and names.
     */
    private HomeActivity mHomeActivity;
    /**
     * This and the next field hold the most recent call of each kind, so onDestroy can cancel them
     * if still pending.
     */
    private Call<HomeDataBean> mHomeDataCall;
    private Call<StewardRemindBean> mStewardRemindDataCall;

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    /**
     * Registering here pairs with unregistering in onDetach, so the subscriber methods below get
     * events only while attached; attaching to any activity other than HomeActivity fails at the
     * cast.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mHomeActivity = (HomeActivity) getActivity();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.gj_fragment_home, container, false);
    }

    /**
     * Views are bound before the two requests start because the callbacks touch mIvEmpty and
     * mPullToRefreshLayout; both requests go out with no refresh layout to finish.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViewData(view);
        getHomeNetData(null);
        getStewardRemindData(null);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 初始化填充数据
     */
    private void initViewData(View view) {
        mTvTitleName = (TextView) view.findViewById(R.id.tv_gj_home_name);
        mTitleBg = view.findViewById(R.id.gj_home_title_bg);
        mLLTitleParent = (LinearLayout) view.findViewById(R.id.gj_home_title_parent);
        // The title row is pushed down by the status bar height, and the listener below sizes the
        // background to cover both the status bar and the row.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mLLTitleParent.getLayoutParams();
        layoutParams.topMargin = ViewUtilsGJ.getStatusBarHeight(getContext());
        mIvEmpty = (ImageView) view.findViewById(R.id.iv_gj_empty);
        mPullToRefreshLayout = (SmartRefreshLayout) view.findViewById(R.id.gj_refresh_view);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_gj_home);
        mTvLocation = (TextView) view.findViewById(R.id.tv_gj_home_location);
        mIvLocation = (ImageView) view.findViewById(R.id.iv_gj_home_location);
        // This one service instance serves both the home request and the steward request.
        mApiGHService = ApiV2.instance().getService(ApiGJ.class);
        mHomeBottomTabBean = new HomeBottomTabBean();
        // Runs after every layout pass, not once, so the background height follows any change in
        // the title row's height; a 24 px status bar and a 48 px row give 72 px.
        mLLTitleParent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTitleBg.getLayoutParams();
                layoutParams.height = ViewUtilsGJ.getStatusBarHeight(getContext()) + mLLTitleParent.getHeight();
            }
        });
    }

    /**
     * 获取选择的所在地
     */
    private void getLocationInfo() {
        // The flag is set on every call, before either branch runs.
        AppGj.isInitHomePage = true;
        // When logged out the values come straight from preferences, so they are ready by the time
        // this method returns.
        if (!AppGj.getInstance().isLogin()) {
            mLocationCityCode = PreferencesUtils.getString("userAddressCode", "");
            mLocationCityName = PreferencesUtils.getString("userAddressName", "");
        } else {
            //调取查询选中地址结口
            ApiGJ mApiGHService = ApiV2.instance().getService(ApiGJ.class);
            Call<SelectSelectAreaResult> call = mApiGHService.selectSelectArea();
            // When logged in the fields are set only when this callback runs, after
            // getLocationInfo has returned, so a caller reading them at once still sees the
            // earlier values.
            call.enqueue(new Callback<SelectSelectAreaResult>() {
                @Override
                protected void onSuccess(Response<SelectSelectAreaResult> response, Retrofit retrofit) {
                    // With status 200 and fl other than "dw", the server's area overwrites the
                    // four stored address values and marks an address as selected; with "dw" the
                    // stored values are kept. Any other status leaves both fields untouched.
                    if (response.body().getStatus() == 200) {
                        if (!"dw".equals(response.body().getBody().getFl())) {
                            PreferencesUtils.setBoolean("userAddressSelect", true);
                            PreferencesUtils.setString("userAddressName", response.body().getBody().getArname());
                            PreferencesUtils.setString("userAddressCode", response.body().getBody().getArcode());
                            PreferencesUtils.setString("userAddressUpName", response.body().getBody().getParentDivisionName());
                            mLocationCityCode = PreferencesUtils.getString("userAddressCode", "");
                            mLocationCityName = PreferencesUtils.getString("userAddressName", "");
                        } else {
                            mLocationCityCode = PreferencesUtils.getString("userAddressCode", "");
                            mLocationCityName = PreferencesUtils.getString("userAddressName", "");
                        }
                    }
                }

                @Override
                protected void onError(int httpCode, String message, Retrofit retrofit) {
                    // On an HTTP error the fields fall back to whatever is stored in preferences.
                    mLocationCityCode = PreferencesUtils.getString("userAddressCode", "");
                    mLocationCityName = PreferencesUtils.getString("userAddressName", "");
                }
            });
        }
    }

    /**
     * Passing a RefreshLayout makes every outcome finish that refresh; null is used for the first
     * load, for retries from the empty image and after an address change.
     */
    public void getHomeNetData(final RefreshLayout pullToRefreshLayout) {
        getLocationInfo();
        // The cancel listener does nothing, so cancelling only hides the dialog: the request goes
        // on and each outcome dismisses the dialog again.
        final Dialog dialog = LoadingDialog.show(getActivity(), null, true, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
            }
        });
        // Uses mLocationCityCode as it stands now. That is the current value when logged out, but
        // may be the earlier one when logged in, because the lookup above is asynchronous.
        mHomeDataCall = mApiGHService.getHomeData(mLocationCityCode);
        mHomeDataCall.enqueue(new Callback<HomeDataBean>() {
            @Override
            protected void onSuccess(Response<HomeDataBean> response, Retrofit retrofit) {
                // Dismissing and finishing run first in every outcome, so the spinners stop
                // whether or not the data turns out usable.
                dialog.dismiss();
                if (pullToRefreshLayout != null) {
                    pullToRefreshLayout.finishRefresh();
                }
                HomeDataBean homeDataBean = response.body();
                // Anything other than status 200 with a non-empty template list shows the empty
                // state and keeps the earlier home data.
                if (homeDataBean != null && homeDataBean.getStatus() == 200 &&
                        homeDataBean.body != null && homeDataBean.body.templetList != null
                        && homeDataBean.body.templetList.size() > 0) {
                    // The earlier data is replaced only here; the new list gets the stored steward
                    // row before it is filtered and bound.
                    mHomeDataBean = homeDataBean;
                    if (mStewardRemindBean != null) {//添加管家平台数据
                        HomeDataBean.Body.TempletListEntity templetListEntity = new HomeDataBean.Body.TempletListEntity();
                        templetListEntity.stewardRemindBean = mStewardRemindBean;
                        templetListEntity.templetCode = "steward_remind";
                        // Puts the steward row at index 2, or last in a shorter list. This branch
                        // runs only when the steward data arrived before the home data.
                        mHomeDataBean.body.templetList.add(Math.min(2, mHomeDataBean.body.templetList.size()), templetListEntity);
                    }
                    mIvEmpty.setVisibility(View.GONE);
                    mPullToRefreshLayout.setVisibility(View.VISIBLE);
                    bindViewData();
                } else {
                    setLoadDataFailed();
                }
            }

            @Override
            protected void onError(int httpCode, String message, Retrofit retrofit) {
                dialog.dismiss();
                if (pullToRefreshLayout != null) {
                    pullToRefreshLayout.finishRefresh();
                }
                setLoadDataFailed();
            }

            // Network-level failures take the same path as HTTP errors, after the base callback's
            // own handler runs.
            @Override
            public void onFailure(Throwable t) {
                super.onFailure(t);
                dialog.dismiss();
                if (pullToRefreshLayout != null) {
                    pullToRefreshLayout.finishRefresh();
                }
                setLoadDataFailed();
            }
        });
    }

    /**
     * When logged out no request is sent and a steward row already shown is taken out; finishing
     * the refresh is left to the home request, which onRefresh always starts alongside this one.
     */
    public void getStewardRemindData(final RefreshLayout pullToRefreshLayout) {
        if (!AppGj.getInstance().isLogin()) {
            // All three must exist: removal walks mHomeDataBean's list and the notify needs the
            // adapter.
            if (mHomeListAdapter != null && mStewardRemindBean != null && mHomeDataBean != null) {
                mStewardRemindBean = null;
                removeStewardRemindData();
                mHomeListAdapter.notifyDataSetChanged();
            }
            return;
        }
        mStewardRemindDataCall = mApiGHService.getStewardRemind();
        mStewardRemindDataCall.enqueue(new Callback<StewardRemindBean>() {
            @Override
            protected void onSuccess(Response<StewardRemindBean> response, Retrofit retrofit) {
                if (pullToRefreshLayout != null) {
                    pullToRefreshLayout.finishRefresh();
                }
                // Stored even while the adapter is null, so the first home response can insert it.
                mStewardRemindBean = response.body();
                // Before the first successful bind there is no list to change, so nothing is
                // inserted here.
                if (mHomeListAdapter != null) {
                    // The two branches exclude each other; when home data exists, exactly one of
                    // them runs, chosen by whether the body was null.
                    if (mHomeDataBean != null && mStewardRemindBean != null) {//添加管家平台数据
                        HomeDataBean.Body.TempletListEntity templetListEntity = new HomeDataBean.Body.TempletListEntity();
                        templetListEntity.stewardRemindBean = mStewardRemindBean;
                        templetListEntity.templetCode = "steward_remind";
                        // Used when the home data arrived first. Any steward row already there
                        // gives way to this one, put at index 2 or last in a shorter list.
                        removeStewardRemindData();
                        mHomeDataBean.body.templetList.add(Math.min(2, mHomeDataBean.body.templetList.size()), templetListEntity);
                        mHomeListAdapter.notifyDataSetChanged();
                    }

                    if (mHomeDataBean != null && mStewardRemindBean == null) {//添加管家平台数据
                        HomeDataBean.Body.TempletListEntity templetListEntity = new HomeDataBean.Body.TempletListEntity();
                        templetListEntity.stewardRemindBean = mStewardRemindBean;
                        templetListEntity.templetCode = "steward_remind";
                        // Inserts a steward row with a null bean, in place of any earlier one, when
                        // the response body is null.
                        removeStewardRemindData();
                        mHomeDataBean.body.templetList.add(Math.min(2, mHomeDataBean.body.templetList.size()), templetListEntity);
                        mHomeListAdapter.notifyDataSetChanged();
                    }
                }
            }

            // Errors leave the stored steward data and the list as they were.
            @Override
            protected void onError(int httpCode, String message, Retrofit retrofit) {
                if (pullToRefreshLayout != null) {
                    pullToRefreshLayout.finishRefresh();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                super.onFailure(t);
                if (pullToRefreshLayout != null) {
                    pullToRefreshLayout.finishRefresh();
                }
            }
        });

    }

    /**
     * 移除管家平台数据
     */
    private void removeStewardRemindData() {
        // Needs mHomeDataBean and its body to be non-null, and takes out only the first steward
        // row; templates [A, B, S, C] become [A, B, C], so a re-insert at Math.min(2, 3) = 2 puts
        // the new row back in the same slot.
        for (int i = 0; i < mHomeDataBean.body.templetList.size(); i++) {
            String tempCode = mHomeDataBean.body.templetList.get(i).templetCode;
            if ("steward_remind".equals(tempCode)) {
                mHomeDataBean.body.templetList.remove(i);
                break;
            }
        }
    }

    /**
     * 数据加载失败处理
     */
    private void setLoadDataFailed() {
        // Hiding the refresh layout hides the list, and the empty image becomes the retry button
        // handled in onClick; the earlier mHomeDataBean and adapter are kept.
        mIvEmpty.setVisibility(View.VISIBLE);
        mPullToRefreshLayout.setVisibility(View.GONE);
        mIvEmpty.setOnClickListener(this);
    }

    /**
     * 加载数据到页面填充
     */
    private void bindViewData() {
        // Order matters: bindBottomTabData must read the bottom-column template before
        // removeBottomTabItem drops it, and all three filters must finish before the adapter
        // receives mHomeDataBean.
        bindBottomTabData();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        removeBottomTabItem();
        removeBigSmallPicData();
        removeServiceData();
        // A new layout manager and a new adapter are made on every successful load, replacing the
        // previous ones; the adapter works on the filtered mHomeDataBean.
        mHomeListAdapter = new HomeListAdapter(getContext(), mHomeDataBean);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(mHomeListAdapter);
        // The label shows the name as getLocationInfo had it when the request was made.
        mTvLocation.setText(mLocationCityName);
        setViewListener();
    }

    /**
     * 如果接口返回有底部标签额外行，就移除掉，让其不显示
     */
    private void removeBottomTabItem() {
        if (mHomeDataBean == null || mHomeDataBean.body.templetList == null || mHomeDataBean.body.templetList.size() <= 0) {
            return;
        }
        int size = mHomeDataBean.body.templetList.size();
        // The size is read once, so the loop must stop right after a removal, or it would index
        // past the shortened list; only the first bottom-column template is removed.
        for (int i = 0; i < size; i++) {
            String tempCode = mHomeDataBean.body.templetList.get(i).templetCode;
            if ("commonBottomColumnTemplet".equals(tempCode)) {
                mHomeDataBean.body.templetList.remove(i);
                break;
            }
        }
    }

    /**
     * 大小图类型只保留一张大图两张小图的组合，其余情况去掉，让其不显示
     */
    private void removeBigSmallPicData() {
        if (mHomeDataBean == null || mHomeDataBean.body.templetList == null || mHomeDataBean.body.templetList.size() <= 0) {
            return;
        }
        int size = mHomeDataBean.body.templetList.size();
        for (int i = 0; i < size; i++) {
            String tempCode = mHomeDataBean.body.templetList.get(i).templetCode;
            // Only the first big/small template is checked: one big and three small images removes
            // it, one big and two small keeps it. Any later template of this kind is never looked
            // at.
            if ("bigSmallTemplet".equals(tempCode)) {
                HomeDataBean.Body.TempletListEntity.BigSmallTempletEntity bigSmallTempletEntity = mHomeDataBean.body.templetList.get(i).bigSmallTemplet;
                List<HomeDataBean.Body.TempletListEntity.BigSmallTempletEntity.BigImgListEntity> bigPicData = bigSmallTempletEntity.bigImgList;
                List<HomeDataBean.Body.TempletListEntity.BigSmallTempletEntity.BigImgListEntity> smallPicData = bigSmallTempletEntity.smallImgList;
                if ((bigPicData != null && smallPicData != null && bigPicData.size() == 1 && smallPicData.size() == 2)) {
                    break;
                } else {
                    mHomeDataBean.body.templetList.remove(i);
                    break;
                }

            }
        }
    }

    /**
     * 快捷服务数据为空，则去掉，让其不显示
     */
    private void removeServiceData() {
        if (mHomeDataBean == null || mHomeDataBean.body.templetList == null || mHomeDataBean.body.templetList.size() <= 0) {
            return;
        }
        int size = mHomeDataBean.body.templetList.size();
        for (int i = 0; i < size; i++) {
            String tempCode = mHomeDataBean.body.templetList.get(i).templetCode;
            // Kept only when the first shortcut template has a non-null object and a non-empty
            // shortcut list, otherwise removed; later shortcut templates are not checked.
            if ("tagShortcutTemplet".equals(tempCode)) {
                if (mHomeDataBean.body.templetList.get(i).tagShortcutTemplet != null
                        && mHomeDataBean.body.templetList.get(i).tagShortcutTemplet.shortcutList.size() != 0) {
                    break;
                } else {
                    mHomeDataBean.body.templetList.remove(i);
                    break;
                }
            }
        }
    }

    /**
     * Copies the first bottom-column template's entries into mHomeBottomTabBean and hands them to
     * HomeActivity; with no such template, or an empty entry list, the activity is not called.
     */
    private void bindBottomTabData() {
        if (mHomeDataBean == null || mHomeDataBean.body.templetList == null || mHomeDataBean.body.templetList.size() <= 0) {
            return;
        }
        int size = mHomeDataBean.body.templetList.size();
        for (int i = 0; i < size; i++) {
            String tempCode = mHomeDataBean.body.templetList.get(i).templetCode;
            if ("commonBottomColumnTemplet".equals(tempCode)) {
                List<HomeDataBean.Body.TempletListEntity.CommonBottomColumnTempletEntity.BottomColumnListEntity> bottomColumnListEntities = mHomeDataBean.body.templetList.get(i).commonBottomColumnTemplet.bottomColumnList;
                if (bottomColumnListEntities != null && bottomColumnListEntities.size() > 0) {
                    List<HomeBottomTabBean.HomeBottomTabBeanChild> homeBottomTabBeanChildren = new ArrayList<>();
                    for (int n = 0; n < bottomColumnListEntities.size(); n++) {
                        HomeBottomTabBean.HomeBottomTabBeanChild homeBottomTabBeanChild = new HomeBottomTabBean.HomeBottomTabBeanChild();
                        homeBottomTabBeanChild.defaultImageUrl = bottomColumnListEntities.get(n).defaultImageUrl;
                        homeBottomTabBeanChild.selectImageUrl = bottomColumnListEntities.get(n).selectImageUrl;
                        homeBottomTabBeanChild.promsName = bottomColumnListEntities.get(n).promsName;
                        homeBottomTabBeanChild.promsType = bottomColumnListEntities.get(n).promsType;
                        homeBottomTabBeanChildren.add(homeBottomTabBeanChild);
                    }
                    mHomeBottomTabBean.bottomColumnList = homeBottomTabBeanChildren;
                    // With exactly four entries A, B, C, D the arrays become names [A, B, C, D]
                    // and URLs [A.default, A.select, B.default, B.select, ...], eight in all, and
                    // the activity's tab index is reset to 0.
                    String[] arrayUrls = new String[8];
                    String[] names = new String[4];
                    int index = 0;
                    if (mHomeBottomTabBean.bottomColumnList.size() == 4) {
                        for (int m = 0; m < mHomeBottomTabBean.bottomColumnList.size(); m++) {
                            names[m] = mHomeBottomTabBean.bottomColumnList.get(m).promsName;
                            arrayUrls[index] = mHomeBottomTabBean.bottomColumnList.get(m).defaultImageUrl;
                            index++;
                            arrayUrls[index] = mHomeBottomTabBean.bottomColumnList.get(m).selectImageUrl;
                            index++;
                        }
                        mHomeActivity.mTabIndex = 0;
                        mHomeActivity.setBottomNetData(arrayUrls,names);
                        return;
                    } else {
                        // Any other count, such as three or five, makes the activity use its
                        // default tabs; the loop then goes on, so only a later matching template
                        // could still change that.
                        mHomeActivity.setBottomDataDefault();
                    }
                }
            }
        }
    }

    /**
     * 设置各种事件监听
     */
    private void setViewListener() {
        // Runs after each successful bind, because the adapter it wires up is a new one each time.
        mHomeListAdapter.setServiceItemListener(this);
        mHomeListAdapter.setProductRecommendItemListener(this);
        mTvLocation.setOnClickListener(this);
        mIvLocation.setOnClickListener(this);
        mPullToRefreshLayout.setOnRefreshListener(this);
        mPullToRefreshLayout.setOnLoadmoreListener(this);
        addOnScrollListener();
    }

    private void addOnScrollListener() {
        // The anonymous listener keeps the last first and last visible positions between
        // callbacks.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            private int lastVisibleItemPosition;
            private int firstVisibleItemPosition;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // firstVisibleItemPosition here is still the one from the previous callback, since
                // it is updated only below. Scrolling down past the height of the first attached
                // child turns the title white; otherwise the title turns transparent if the top
                // item was visible last time.
                if (dy > 0 && getScrollYDistance() >= recyclerView.getChildAt(0).getHeight()) {
                    setTitleBarWhite();
                } else if (firstVisibleItemPosition == 0) {
                    setTitleBarTransparent();
                }
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                    firstVisibleItemPosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                // When scrolling stops with the top item visible and the last item not visible,
                // the title is set transparent again.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && visibleItemCount > 0 && lastVisibleItemPosition != totalItemCount - 1) {
                    if (firstVisibleItemPosition == 0) {
                        setTitleBarTransparent();
                    }
                }
            }
        });
    }

    /**
     * White background with dark text and the dark location icon, used once the list has scrolled
     * away from the top.
     */
    private void setTitleBarWhite() {
        mTvTitleName.setTextColor(getResources().getColor(R.color.color_333333));
        mTvLocation.setTextColor(getResources().getColor(R.color.gj_666666));
        mIvLocation.setImageResource(R.drawable.gj_home_location);
        mTitleBg.setBackgroundDrawable(getResources().getDrawable(R.drawable.gj_bg_white));
    }

    /**
     * Transparent look with white text and the white icon, used near the top of the list.
     */
    private void setTitleBarTransparent() {
        mTvTitleName.setTextColor(getResources().getColor(R.color.white));
        mTvLocation.setTextColor(getResources().getColor(R.color.white));
        mIvLocation.setImageResource(R.drawable.gj_home_location_white);
        mTitleBg.setBackgroundDrawable(getResources().getDrawable(R.drawable.gj_home_title_bg));
    }

    /**
     * 滑动的距离
     */
    private int getScrollYDistance() {
        // Estimates the offset as if every item above had the first visible item's height;
        // position 3, height 200 and top -50 give 3 * 200 + 50 = 650.
        LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        int position = layoutManager.findFirstVisibleItemPosition();
        View firstVisiableChildView = layoutManager.findViewByPosition(position);
        int itemHeight = firstVisiableChildView.getHeight();
        return (position) * itemHeight - firstVisiableChildView.getTop();
    }


    /**
     * 滑动图标item点击事件处理
     */
    @Override
    public void onServiceItemClickListener(int position, final String scheme) {
        // Both adapter callbacks ignore the position and open the scheme in GJWapActivity.
        GJWapActivity.start(getContext(), scheme);
    }

    /**
     * 优选推荐列表item点击事件处理
     */
    @Override
    public void onRecommendProductItemClickListener(int position, String schemeUrl) {
        GJWapActivity.start(getContext(), schemeUrl);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSinglePicTextEvent(HomeListPicTextEvent homeListEvent) {
        // Each list-event subscriber runs on the main thread and opens the event's scheme URL in
        // GJWapActivity.
        GJWapActivity.start(getContext(), homeListEvent.getmSchemeUrl());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdvEvent(HomeListAdvEvent homeListEvent) {
        GJWapActivity.start(getContext(), homeListEvent.getmSchemeUrl());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewProductEvent(HomeListNewProductEvent homeListNewProductEvent) {
        GJWapActivity.start(getContext(), homeListNewProductEvent.getmSchemeUrl());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPicTextTwoLine(HomePicTextTwoLineEvent homePicTextTwoLineEvent) {
        GJWapActivity.start(getContext(), homePicTextTwoLineEvent.getmSchemeUrl());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPicTextCarousel(HomePicTextCarouselEvent homePicTextTwoLineEvent) {
        GJWapActivity.start(getContext(), homePicTextTwoLineEvent.getmSchemeUrl());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocationReceive(LocationEvent locationEvent) {
        // This fragment posts LocationEvent itself in onActivityResult and is also subscribed to
        // it, so it receives its own event and sets the same name again.
        mTvLocation.setText(locationEvent.locationName);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_gj_home_location) {
            // The label and the icon both open address selection with request code 100.
            startActivityForResult(new Intent(getActivity(), AddressSelectActivity.class), 100);
        }
        if (v.getId() == R.id.iv_gj_home_location) {
            startActivityForResult(new Intent(getActivity(), AddressSelectActivity.class), 100);
        }
        if (v.getId() == R.id.iv_gj_empty) {
            // The empty-image retry starts both requests, as the first load does, with no refresh
            // layout.
            getHomeNetData(null);
            getStewardRemindData(null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is compared, so any screen that answers with 100 triggers this; the
        // request code is not checked.
        if (resultCode == 100) {
            // When logged in, the lookup is asynchronous, so the name and code used just below are
            // read from what the address screen stored before answering.
            getLocationInfo();
            mLocationCityCode = PreferencesUtils.getString("userAddressCode", "");
            mLocationCityName = PreferencesUtils.getString("userAddressName", "");
            mTvLocation.setText(mLocationCityName);
            // Reloads with the newly read code; steward data is not requested again, so the home
            // callback merges the stored mStewardRemindBean.
            getHomeNetData(null);
            LocationEvent locationEvent = new LocationEvent();
            locationEvent.locationName = mLocationCityName;
            locationEvent.locationCode = mLocationCityCode;
            // Delivered to every subscriber of LocationEvent, this fragment included.
            EventBus.getDefault().post(locationEvent);
            //上传用户地址信息
            UploadLocationUtil.saveUserSelectAddress();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending requests are cancelled when the fragment is destroyed; only the most recent call
        // of each kind is held.
        if (mHomeDataCall != null && !mHomeDataCall.isCanceled()) {
            mHomeDataCall.cancel();
        }
        if (mStewardRemindDataCall != null && !mStewardRemindDataCall.isCanceled()) {
            mStewardRemindDataCall.cancel();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Both callbacks call finishRefresh on the same layout; when logged out, only the home
        // callback does.
        getHomeNetData(refreshlayout);
        getStewardRemindData(refreshlayout);
    }

    @Override
    public void onLoadmore(final RefreshLayout refreshlayout) {
        // Nothing is loaded: the load-more spinner is stopped after 200 ms, through a Handler on
        // the current thread's looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshlayout.finishLoadmore();
            }
        }, 200);
    }
}
