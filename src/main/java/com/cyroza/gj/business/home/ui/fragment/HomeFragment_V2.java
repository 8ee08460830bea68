/*
 * Shows the home feed. After the view is created, a delayed automatic refresh asks the server for
 * the page key mapped to the stored area code. It fetches that page's template list and turns it
 * into typed rows for a RecyclerView adapter. Then, for logged-in users, it inserts a reminder
 * row. Returning from the address screen triggers the same refresh, and reminder events arriving
 * over EventBus while attached open an order-tracking web page built from the event's fields.
 */
package com.cyroza.gj.business.home.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.cyroza.eshopnew.wap.GJWapActivity;
import com.cyroza.gj.R;
import com.cyroza.gj.app.ApiGJ;
import com.cyroza.gj.app.AppConstants;
import com.cyroza.gj.app.AppGj;
import com.cyroza.gj.business.home.bean.AreaCodeKeyResponse;
import com.cyroza.gj.business.home.bean.HomeDataBeanV2Response;
import com.cyroza.gj.business.home.bean.HomeDataBean_V2;
import com.cyroza.gj.business.home.bean.StewardRemindBean;
import com.cyroza.gj.business.home.bean.StewardRemindBeanEvent;
import com.cyroza.gj.business.home.ui.activity.AddressSelectActivity;
import com.cyroza.gj.business.home.ui.activity.HomeActivity;
import com.cyroza.gj.business.home.ui.adapter.HomeV2ListAdapter;
import com.cyroza.gj.service.Callback;
import com.cyroza.mobile.core.http.ApiV2;
import com.cyroza.mobile.frame.util.PreferencesUtils;
import com.mx.obverel.json.GsonFactory;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class HomeFragment_V2 extends Fragment {


    public static HomeFragment_V2 newInstance(){
        return new HomeFragment_V2();
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a HomeActivity or this cast throws ClassCastException; registering here
        // and unregistering in onDetach limits reminder event delivery to the time the fragment is
        // attached.
        mHomeActivity = (HomeActivity) getActivity();
        // 注册监听
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // 解绑定监听
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.gj_fragment_home_v2,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViewData must run before the refresh setup because it finds the views and creates
        // the API service that every request in the load chain uses.
        initViewData(view);
        setRefAndLoad();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The address screen answers 100 once the picked area is stored; the feed reloads for it.
        if (requestCode == 100 && resultCode == 100) {
            mPtrClassicFrameLayout.autoRefresh(true);
        }
    }

    @Override
    public void onDestroyView() {
        // Cancelling the pending reminder request stops its callback from inserting a row into the
        // adapter after the view is gone.
        if (mStewardRemindDataCall != null) {
            mStewardRemindDataCall.cancel();
        }
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStewardRemindReceive(final StewardRemindBeanEvent stewardRemindBeanEvent) {
        // Source 3 builds the orderTrackGJ URL with otn and an isJkxOtn flag; any other source
        // builds the orderTrackPlus URL with oid, shippingGroupId and resumeType, and both carry
        // dodt and the order type.
        if (stewardRemindBeanEvent.msgSrc == 3) {
            // These three order types and type 19 send isJkxOtn=1, with type 19 also adding
            // subotn; every other type sends isJkxOtn=0.
            if (stewardRemindBeanEvent.odtype == 4194305
                    || stewardRemindBeanEvent.odtype == 4194306
                    || stewardRemindBeanEvent.odtype == 4194307) {
                GJWapActivity.start(getContext(), AppConstants.baseUrl + AppConstants.orderTrackGJ + "?otn=" + stewardRemindBeanEvent.oid + "&dodt=" + stewardRemindBeanEvent.dodt + "&isJkxOtn=1&ordertype=" + stewardRemindBeanEvent.odtype);
            } else if (stewardRemindBeanEvent.odtype == 19) {
                GJWapActivity.start(getContext(), AppConstants.baseUrl + AppConstants.orderTrackGJ + "?otn=" + stewardRemindBeanEvent.oid + "&dodt=" + stewardRemindBeanEvent.dodt + "&isJkxOtn=1&ordertype=" + stewardRemindBeanEvent.odtype + "&subotn=" + stewardRemindBeanEvent.subotn);
            } else {
                GJWapActivity.start(getContext(), AppConstants.baseUrl + AppConstants.orderTrackGJ + "?otn=" + stewardRemindBeanEvent.oid + "&dodt=" + stewardRemindBeanEvent.dodt + "&isJkxOtn=0&ordertype=" + stewardRemindBeanEvent.odtype);
            }
        } else {
            GJWapActivity.start(getContext(), AppConstants.baseUrl + AppConstants.orderTrackPlus + "?oid=" + stewardRemindBeanEvent.oid + "&dodt=" + stewardRemindBeanEvent.dodt + "&shippingGroupId=" + stewardRemindBeanEvent.shippingGroupId + "&odtype=" + stewardRemindBeanEvent.odtype + "&resumeType=" + stewardRemindBeanEvent.resumeType);
        }
    }

    private void initViewData(View view) {
        mButtonSelectAddress = (Button) view.findViewById(R.id.btnSelectAddress);
        // 选择县区
        mButtonSelectAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Started for result with request code 100, which onActivityResult matches.
                startActivityForResult(new Intent(getActivity(), AddressSelectActivity.class), 100);
            }
        });

        mPtrClassicFrameLayout = (PtrClassicFrameLayout) view.findViewById(R.id.ptrClassicFrameLayout);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_data);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Because the service is only created here, no request in this class can run before
        // onViewCreated.
        mApiGHService = ApiV2.instance().getService(ApiGJ.class);
    }

    public void setRefAndLoad() {
        mPtrClassicFrameLayout.setResistance(1.7f);
        // The header must be dragged to 1.2 times its height to trigger a refresh, and load-more
        // is disabled, so each refresh reloads the whole feed.
        mPtrClassicFrameLayout.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrClassicFrameLayout.setDurationToClose(200);
        mPtrClassicFrameLayout.setDurationToCloseHeader(1000);
        mPtrClassicFrameLayout.disableWhenHorizontalMove(true);
        mPtrClassicFrameLayout.setPullToRefresh(false);
        mPtrClassicFrameLayout.setKeepHeaderWhenRefresh(true);
        mPtrClassicFrameLayout.setLoadMoreEnable(false);
        // 自动刷新一下
        mPtrClassicFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrClassicFrameLayout.autoRefresh(true);
            }
        }, 150);

        // 设置刷新的handle事件，这里的回调方法是关键
        mPtrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Every refresh, whether automatic, pulled by the user or started from
                // onActivityResult, enters the two-step load through this handler.
                getHomeNetData();
            }
        });
    }

    /**
     * Rows backing the adapter; each successful load rebuilds them, and getStewardRemindData later
     * changes the same list in place, so the adapter sees both changes.
     */
    private List<HomeDataBean_V2.HomeData> homeDataList = new ArrayList<>();

    private void getHomeNetData() {
        // 通过接口 id+key 获取cmsurl
        areaCodeToCmsKey();
    }

    private void areaCodeToCmsKey() {
        GsonFactory.newGson();
        // Uses the key mapped to the stored area code, 110101 until an area is picked. Any error
        // or failure falls back to the default page URL.
        Call<AreaCodeKeyResponse> call = mApiGHService.areaCodeKey("channelNg010");
        call.enqueue(new Callback<AreaCodeKeyResponse>() {
            @Override
            protected void onSuccess(Response<AreaCodeKeyResponse> response, Retrofit retrofit) {
                // Whatever this lookup returns is passed on as the page URL itself; a null value
                // takes the same default path as an error.
                String key = response.body().getBody().get(PreferencesUtils.getString("userAddressCode", "110101"));
                CmsDataByUrl(key);
            }

            @Override
            protected void onError(int httpCode, String message, Retrofit retrofit) {
                CmsDataByUrl(null);
            }

            @Override
            public void onFailure(Throwable t) {
                super.onFailure(t);
                CmsDataByUrl(null);
            }
        });

    }

    private void CmsDataByUrl(String url) {


        // A null URL, from a failed key request, becomes a fixed default page whose host is picked
        // by AppConstants.isDebug.
        if (url==null){
            if (AppConstants.isDebug){
                url = "http://prom.mobile.uat.example/wap/promotion/promscms/homeNgLrnuxwYBNOz.jsp";
            }else{
                url = "http://prom.mobile.example/wap/promotion/promscms/homeNgLrnuxwYBNOz.jsp";
            }
        }

        Call<HomeDataBeanV2Response> call = mApiGHService.homeDataV2(url);

        call.enqueue(new Callback<HomeDataBeanV2Response>() {
            @Override
            protected void onSuccess(Response<HomeDataBeanV2Response> response, Retrofit retrofit) {
                HomeDataBeanV2Response homeDataBeanV2Response = response.body();

                // Clearing first keeps a repeated refresh from appending a second copy of every
                // row.
                homeDataList.clear();

                // 第一个宫格，海报
                HomeDataBean_V2.HomeData homeData0 = new HomeDataBean_V2.HomeData();
                // One header row gathers templates by position: a focusPhotoListTemplet only at
                // index 0 and tagShortcutTemplet only at indexes 1 and 2; the same codes anywhere
                // else are dropped.
                homeData0.setDataType(HomeV2ListAdapter.ITEM_TYPE_TOP);
                homeData0.setData(new HomeDataBeanV2Response.BodyBean.TempletListBean());
                // Every other recognised code adds its own row in the order the templates arrive,
                // and unrecognised codes add nothing.
                for (int i = 0; i < homeDataBeanV2Response.getBody().getTempletList().size() ; i++) {
                    if (homeDataBeanV2Response.getBody().getTempletList().get(i).getTempletCode().equals("focusPhotoListTemplet") && i == 0){
                        homeData0.getData().setFocusPhotoListTemplet(homeDataBeanV2Response.getBody().getTempletList().get(i).getFocusPhotoListTemplet());
                    }else if( (homeDataBeanV2Response.getBody().getTempletList().get(i).getTempletCode().equals("tagShortcutTemplet") && i == 1)){
                        homeData0.getData().setTagShortcutTemplet(homeDataBeanV2Response.getBody().getTempletList().get(i).getTagShortcutTemplet());
                    }else if((homeDataBeanV2Response.getBody().getTempletList().get(i).getTempletCode().equals("tagShortcutTemplet") && i == 2)){
                        homeData0.getData().setTagShortcutTemplet2(homeDataBeanV2Response.getBody().getTempletList().get(i).getTagShortcutTemplet());
                    }else if (homeDataBeanV2Response.getBody().getTempletList().get(i).getTempletCode().equals("bigSmallTemplet")){
                        HomeDataBean_V2.HomeData homeData1 = new HomeDataBean_V2.HomeData();
                        homeData1.setDataType(HomeV2ListAdapter.ITEM_TYPE_FOUR_PIC);
                        homeData1.setData(new HomeDataBeanV2Response.BodyBean.TempletListBean());
                        homeData1.getData().setBigSmallTemplet(homeDataBeanV2Response.getBody().getTempletList().get(i).getBigSmallTemplet());
                        homeDataList.add(homeData1);
                    }else if (homeDataBeanV2Response.getBody().getTempletList().get(i).getTempletCode().equals("imgTxtTemplet") &&  "carousel".equals(homeDataBeanV2Response.getBody().getTempletList().get(i).getImgTxtTemplet().getDisplayType())){
                        HomeDataBean_V2.HomeData homeData2 = new HomeDataBean_V2.HomeData();
                        homeData2.setDataType(HomeV2ListAdapter.ITEM_TYPE_HORIZONTAL_THREE_PRO);
                        homeData2.setData(new HomeDataBeanV2Response.BodyBean.TempletListBean());
                        homeData2.getData().setDisplayName(homeDataBeanV2Response.getBody().getTempletList().get(i).getDisplayName());
                        homeData2.getData().setImgTxtTemplet(homeDataBeanV2Response.getBody().getTempletList().get(i).getImgTxtTemplet());
                        homeDataList.add(homeData2);
                    }else if (homeDataBeanV2Response.getBody().getTempletList().get(i).getTempletCode().equals("dailyPhotosTemplet")){
                        HomeDataBean_V2.HomeData homeData2 = new HomeDataBean_V2.HomeData();
                        homeData2.setDataType(HomeV2ListAdapter.ITEM_TYPE_BANNER);
                        homeData2.setData(new HomeDataBeanV2Response.BodyBean.TempletListBean());
                        homeData2.getData().setDailyPhotosTemplet(homeDataBeanV2Response.getBody().getTempletList().get(i).getDailyPhotosTemplet());
                        homeDataList.add(homeData2);
                    }else if (homeDataBeanV2Response.getBody().getTempletList().get(i).getTempletCode().equals("imgTxtTemplet") &&  "threeColumn".equals(homeDataBeanV2Response.getBody().getTempletList().get(i).getImgTxtTemplet().getDisplayType())){
                        HomeDataBean_V2.HomeData homeData2 = new HomeDataBean_V2.HomeData();
                        homeData2.setDataType(HomeV2ListAdapter.ITEM_TYPE_THREE_PRO);
                        homeData2.setData(new HomeDataBeanV2Response.BodyBean.TempletListBean());
                        homeData2.getData().setDisplayName(homeDataBeanV2Response.getBody().getTempletList().get(i).getDisplayName());
                        homeData2.getData().setPromsUrl(homeDataBeanV2Response.getBody().getTempletList().get(i).getPromsUrl());
                        homeData2.getData().setImgTxtTemplet(homeDataBeanV2Response.getBody().getTempletList().get(i).getImgTxtTemplet());
                        homeDataList.add(homeData2);
                    }
                }


                // The header is inserted at 0 after the loop, so it stays first even when no
                // template filled it; for example [focusPhotoListTemplet, tagShortcutTemplet,
                // bigSmallTemplet, dailyPhotosTemplet] gives header (photo and shortcut),
                // four-picture row, banner row.
                homeDataList.add(0, homeData0);

                // A new adapter is built over the shared list on every load, and links tapped in
                // it open in GJWapActivity.
                homeV2ListAdapter = new HomeV2ListAdapter(getActivity(), homeDataList);
                homeV2ListAdapter.setGoToWebViewListener(new HomeV2ListAdapter.GoToWebViewListener() {
                    @Override
                    public void goToWebView(String url) {
                        GJWapActivity.start(getContext(),url);
                    }
                });
                mRecyclerView.setAdapter(homeV2ListAdapter);

                // The refresh header closes 2000 ms after the response arrives, whether the load
                // succeeded, failed with an error or failed outright.
                mPtrClassicFrameLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPtrClassicFrameLayout.refreshComplete();
                    }
                }, 2000);

                // The reminder request runs only after a successful load, because its row needs
                // the adapter created just above.
                getStewardRemindData();

            }

            @Override
            protected void onError(int httpCode, String message, Retrofit retrofit) {
                // An error response leaves the previous rows and adapter on screen; only the
                // refresh header is closed.
                mPtrClassicFrameLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPtrClassicFrameLayout.refreshComplete();
                    }
                }, 2000);
            }

            @Override
            public void onFailure(Call<HomeDataBeanV2Response> call, Throwable t) {
                super.onFailure(call, t);
                // A network failure is handled like an error response: the rows stay as they were.
                mPtrClassicFrameLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPtrClassicFrameLayout.refreshComplete();
                    }
                }, 2000);
            }
        });
    }

    /**
     * 获取小秘提示信息
     */
    public void getStewardRemindData() {
        // For a user who is not logged in no request is made, so no reminder row appears.
        if (AppGj.getInstance().isLogin()) {
            // Kept in a field so that onDestroyView can cancel it.
            mStewardRemindDataCall = mApiGHService.getStewardRemind();
            mStewardRemindDataCall.enqueue(new Callback<StewardRemindBean>() {
                @Override
                protected void onSuccess(Response<StewardRemindBean> response, Retrofit retrofit) {
                    mStewardRemindBean = response.body();
                    // A row is added only when an adapter already exists and the reminder list has
                    // at least one entry.
                    if (homeV2ListAdapter!=null && mStewardRemindBean != null && mStewardRemindBean.body != null && mStewardRemindBean.body.data.size() > 0) {
                        HomeDataBean_V2.HomeData homeData2 = new HomeDataBean_V2.HomeData();
                        homeData2.setDataType(HomeV2ListAdapter.ITEM_TYPE_GJ_TIPS);
                        homeData2.setData(new HomeDataBeanV2Response.BodyBean.TempletListBean());
                        homeData2.getData().setStewardRemindBean(mStewardRemindBean);
                        // Index 1 puts the tips row just below the header, which the load always
                        // places at 0; for example [header, four-picture, banner] becomes [header,
                        // tips, four-picture, banner].
                        homeDataList.add(1, homeData2);
                        homeV2ListAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                protected void onError(int httpCode, String message, Retrofit retrofit) {

                }

                @Override
                public void onFailure(Throwable t) {
                    super.onFailure(t);
                }
            });
        }
    }

    private PtrClassicFrameLayout mPtrClassicFrameLayout;
    private RecyclerView mRecyclerView;
    private HomeActivity mHomeActivity;
    /**
     * Created in initViewData and used by the key, page and reminder requests.
     */
    private ApiGJ mApiGHService;
    /**
     * Null until the first successful load, which is why getStewardRemindData checks it before
     * adding its row.
     */
    private HomeV2ListAdapter homeV2ListAdapter;
    private Button mButtonSelectAddress;
    private Call<StewardRemindBean> mStewardRemindDataCall;
    /**
     * The latest reminder response, which is also attached to the tips row.
     */
    private StewardRemindBean mStewardRemindBean;
}
