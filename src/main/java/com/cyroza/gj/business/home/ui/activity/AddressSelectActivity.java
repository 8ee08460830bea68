/*
 * Lets the user pick a delivery area, either from a server-supplied city list or from the device's
 * current position. onCreate finds the views, then checks location permission and may start a
 * Baidu location fix, then fires two independent requests: hot cities and the full city list. Both
 * requests append into the shared addressSelectDataList, which the adapter, the side bar and the
 * collapse handler all index into. Tapping a district, or turning a location fix into a district
 * code, writes the choice to preferences, uploads it, sets result 100 and finishes.
 */
package com.cyroza.gj.business.home.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.cyroza.ecmall.core.common.view.GCommonToast;
import com.cyroza.ecmall.core.ui.activity.AbsSubActivity;
import com.cyroza.ecmall.core.util.view.LoadingDialog;
import com.cyroza.gj.R;
import com.cyroza.gj.app.ApiGJ;
import com.cyroza.gj.business.common.util.UploadLocationUtil;
import com.cyroza.gj.business.home.bean.AddressHotZoneResponse;
import com.cyroza.gj.business.home.bean.AddressSelectData;
import com.cyroza.gj.business.home.bean.AddressSelectResponse;
import com.cyroza.gj.business.home.bean.LocationToCodeResponse;
import com.cyroza.gj.business.home.ui.adapter.AddressSelectHeaderAdapter;
import com.cyroza.gj.business.home.ui.adapter.listener.AddressSelectItemClickListener;
import com.cyroza.gj.business.home.ui.adapter.listener.AddressSelectZoneItemClickListener;
import com.cyroza.gj.business.home.ui.widget.AddressSideBar;
import com.cyroza.gj.service.Callback;
import com.cyroza.mobile.core.http.ApiV2;
import com.cyroza.mobile.frame.util.PreferencesUtils;
import com.google.gson.Gson;
import com.mx.obverel.json.GsonFactory;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class AddressSelectActivity extends AbsSubActivity {
    /**
     * Closes the screen without setting a result.
     */
    private ImageButton mImageButtonClose;
    /**
     * Retrofit service built once in initView; every network call in this class goes through it.
     */
    private ApiGJ mApiGHService;
    private RecyclerView mRecyclerViewAddressSelect;
    /**
     * Stays null until the full city list arrives, so the hot-zone callback checks it before
     * notifying.
     */
    private AddressSelectHeaderAdapter adapter;
    private AddressSideBar mSideBar;
    //声明LocationClient类对象
    public LocationClient mLocationClient = null;
    //声明定位回调监听器
    private MyLocationListener myListener = new MyLocationListener();

    /**
     * Single backing list shared by the hot-zone loader, the city loader, the adapter, the side
     * bar lookup and the collapse handler; positions here match adapter positions.
     */
    private List<AddressSelectData> addressSelectDataList = new ArrayList<>();
    private LinearLayout linearLayoutNowLocation;
    private TextView mTextViewNowLocation;
    /**
     * Holds "latitude,longitude" from the last successful fix; null until then, so a tap on the
     * current-location row does nothing before a fix arrives.
     */
    private String nowLocation = null;
    /**
     * Doubles as a status label and as the button that restarts location, so its text and colour
     * change with the location state.
     */
    private TextView mTextViewLocation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gj_activity_address_select);
        initView();
        initListener();
        // initListener runs before initData, so the permission check and any location start are
        // under way before the two list requests go out.
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause so the analytics SDK can measure the time spent on this screen.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Stopping the client and dropping the listener keeps location callbacks from updating
        // views after the activity is destroyed.
        if (mLocationClient != null) {
            mLocationClient.unRegisterLocationListener(myListener);
            mLocationClient.stop();
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 1 is the one both requestPermission paths use; a denial or an empty result
        // array leaves the labels untouched and no fix is started.
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Permission Granted
            //启动定位
            if (PreferencesUtils.getBoolean("userAddressSelect", false)) {
                mTextViewNowLocation.setText("所选位置:" + PreferencesUtils.getString("userAddressName"));
                mTextViewLocation.setTextColor(getResources().getColor(R.color.gj_27ADEA));
                mTextViewLocation.setText("获取定位");
            } else {
                StartBaiDuLocation();
            }
        }
    }

    private void initView() {
        mImageButtonClose = (ImageButton) findViewById(R.id.ib_gj_close);
        // Fetched here so it exists before initListener and initData make their first calls.
        mApiGHService = ApiV2.instance().getService(ApiGJ.class);
        mRecyclerViewAddressSelect = (RecyclerView) findViewById(R.id.rv_gj_address_select);
        mSideBar = (AddressSideBar) findViewById(R.id.sidebar);
        linearLayoutNowLocation = (LinearLayout) findViewById(R.id.ll_gj_now_location);
        mTextViewNowLocation = (TextView) findViewById(R.id.tv_gj_now_location);
        mTextViewLocation = (TextView) findViewById(R.id.tv_gj_location);
    }

    private void initListener() {
        // Runs first because it may start a location fix whose callback writes to the text views
        // found in initView.
        requestPermission();
        mImageButtonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Tapping the current-location row turns the stored coordinates into a district and
        // finishes with it.
        linearLayoutNowLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (nowLocation != null) {
                    locationToCode(nowLocation);
                }
            }
        });
        // Always starts a fresh fix, even when a saved choice is shown; StartBaiDuLocation
        // replaces any client that is already running.
        mTextViewLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StartBaiDuLocation();
            }
        });
    }

    private void initData() {
        // Both requests run at once and may finish in either order; hot rows are inserted at the
        // front and city rows appended at the end, so the list keeps hot rows first either way.
        getHotZoneNetData();
        getNetData();
    }

    private void requestPermission() {
        // Before Android 6.0 runtime permissions don't exist, so the final else skips straight to
        // the saved-choice check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                // When the system says a rationale should be shown, a dialog comes first and the
                // request is only made if the user picks the positive button.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    // 建议
                    android.support.v7.app.AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("请在系统设置中开启定位权限");
                    builder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                // Re-requests with code 1, so the answer arrives in
                                // onRequestPermissionsResult like the direct request below.
                                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
                            } else if (ActivityCompat.checkSelfPermission(AddressSelectActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", getPackageName(), null);
                                intent.setData(uri);
                                startActivity(intent);
                            }
                        }
                    });
                    // The negative button just closes the dialog, leaving no fix and the labels as
                    // laid out.
                    builder.setNegativeButton("取消", null);
                    builder.show();
                } else {
                    // 请求授权
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
                }
            } else {
                // Permission already granted: same branching as onRequestPermissionsResult.
                if (PreferencesUtils.getBoolean("userAddressSelect", false)) {
                    mTextViewNowLocation.setText("所选位置:" + PreferencesUtils.getString("userAddressName"));
                    mTextViewLocation.setTextColor(getResources().getColor(R.color.gj_27ADEA));
                    mTextViewLocation.setText("获取定位");
                } else {
                    StartBaiDuLocation();
                }
            }
        } else {
            if (PreferencesUtils.getBoolean("userAddressSelect", false)) {
                mTextViewNowLocation.setText("所选位置:" + PreferencesUtils.getString("userAddressName"));
                mTextViewLocation.setTextColor(getResources().getColor(R.color.gj_27ADEA));
                mTextViewLocation.setText("获取定位");
            } else {
                StartBaiDuLocation();
            }
        }
    }

    /**
     * 获取热门城市数据
     */
    private void getHotZoneNetData() {
        // Failures are ignored, so the list then simply has no hot section.
        Call<AddressHotZoneResponse> call = mApiGHService.getHotZoneList();
        call.enqueue(new Callback<AddressHotZoneResponse>() {
            @Override
            protected void onSuccess(retrofit2.Response<AddressHotZoneResponse> response, Retrofit retrofit) {
                AddressHotZoneResponse addressHotZoneResponse = response.body();
                if (addressHotZoneResponse.getBody() != null) {
                    // Flattens every template's data list into rows that all share the section key
                    // used as the hot header.
                    for (int i = 0; i < addressHotZoneResponse.getBody().getTempletList().size(); i++) {
                        for (int j = 0; j < addressHotZoneResponse.getBody().getTempletList().get(i).getDataList().size(); j++) {
                            AddressSelectData addressSelectData = new AddressSelectData("热门",
                                    addressHotZoneResponse.getBody().getTempletList().get(i).getDataList().get(j).getCityName(),
                                    addressHotZoneResponse.getBody().getTempletList().get(i).getDataList().get(j).getOnlineAreaCode() == null || addressHotZoneResponse.getBody().getTempletList().get(i).getDataList().get(j).getOnlineAreaCode().equals("") ? -1
                                            : Long.parseLong(addressHotZoneResponse.getBody().getTempletList().get(i).getDataList().get(j).getOnlineAreaCode())
                            );
                            // Each row is inserted at index 0, so the hot block ends up before the
                            // city rows but in reverse order; entries A, B, C appear as C, B, A.
                            addressSelectDataList.add(0, addressSelectData);
                        }
                    }
                }
                // If the city list has not arrived yet the rows wait in the shared list and show
                // up when the adapter is built with it.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            protected void onError(int httpCode, String message, Retrofit retrofit) {
            }
        });
    }

    /**
     * 获取城市列表
     */
    private void getNetData() {
        // The loading dialog can be cancelled, but the no-op listener leaves the request running;
        // success and error each dismiss it.
        final Dialog dialog = LoadingDialog.show(this, null, true, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
        Call<AddressSelectResponse> call = mApiGHService.getAddressList();
        call.enqueue(new Callback<AddressSelectResponse>() {
            @Override
            protected void onSuccess(retrofit2.Response<AddressSelectResponse> response, Retrofit retrofit) {
                List<AddressSelectResponse.BodyBean> addressSelectResponses = response.body().getBody();
                //对城市列表根据字母进行排序
                for (int i = 0; i < addressSelectResponses.size(); i++) {
                    // The inner bound shrinks by i because the tail is already in order.
                    for (int j = 0; j < addressSelectResponses.size() - i - 1; j++) {
                        if (addressSelectResponses.get(j).getFl().compareTo(addressSelectResponses.get(j + 1).getFl()) > 0) {
                            AddressSelectResponse.BodyBean tempAddressSelectResponses = addressSelectResponses.get(j);
                            addressSelectResponses.set(j, addressSelectResponses.get(j + 1));
                            addressSelectResponses.set(j + 1, tempAddressSelectResponses);
                        }
                    }
                }
                for (int i = 0; i < addressSelectResponses.size(); i++) {
                    // The sorted entries are appended after any hot rows already present, keeping
                    // letter groups contiguous for the sticky headers and the side bar search.
                    addressSelectDataList.add(new AddressSelectData(addressSelectResponses.get(i).getFl(),
                            addressSelectResponses.get(i).getArname(),
                            addressSelectResponses.get(i).getDivisionCode() == null || addressSelectResponses.get(i).getDivisionCode().equals("") ? -1 : Long.parseLong(addressSelectResponses.get(i).getDivisionCode())));
                }
                // The adapter and side bar are built only now, because both need the filled list.
                initAddressRecycleView();
                initSideBar();
                dialog.dismiss();
            }

            @Override
            protected void onError(int httpCode, String message, Retrofit retrofit) {
                GCommonToast.show(AddressSelectActivity.this, message);
                dialog.dismiss();
            }
        });
    }

    private void initAddressRecycleView() {
        // Picking a district saves name, code and parent city name, marks a manual choice so later
        // visits skip auto-location, uploads it, and returns result 100.
        adapter = new AddressSelectHeaderAdapter(AddressSelectActivity.this, addressSelectDataList, new AddressSelectZoneItemClickListener() {
            @Override
            public void onClick(AddressSelectData.Zone zone) {
                PreferencesUtils.setString("userAddressName", zone.getZoneName());
                PreferencesUtils.setString("userAddressCode", zone.getDivisionCode().toString());
                PreferencesUtils.setString("userAddressUpName", zone.getCityName());
                PreferencesUtils.setBoolean("userAddressSelect", true);
                UploadLocationUtil.saveUserSelectAddress();
                setResult(100);
                finish();
            }
        });
        mRecyclerViewAddressSelect.setAdapter(adapter);
        // Lets the adapter ask the list to scroll, used after collapsing a row.
        adapter.setOnScrollListener(new AddressSelectHeaderAdapter.OnScrollListener() {
            @Override
            public void scrollTo(int pos) {
                mRecyclerViewAddressSelect.scrollToPosition(pos);
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerViewAddressSelect.setLayoutManager(layoutManager);
        // Sticky headers group rows by their start letter; the decoration caches header views, so
        // the observer below invalidates them whenever the data changes.
        StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(adapter);
        mRecyclerViewAddressSelect.addItemDecoration(headersDecor);
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                headersDecor.invalidateHeaders();
            }
        });

        adapter.setAddressSelectItemClickListener(new AddressSelectItemClickListener() {
            @Override
            public void onExpandChildren(AddressSelectData bean) {
                getZoneNetData(bean);
            }

            @Override
            public void onHideChildren(AddressSelectData bean) {
                // Looks up the row's current position by id, since rows before it may have moved.
                int position = adapter.getCurrentPosition(bean.getId());
                List<AddressSelectData.Zone> children = bean.getZoneList();
                // Only an expanded row with children loaded is collapsed; the expanded child row
                // sits right after its parent, hence the removal at position + 1.
                if (children != null && addressSelectDataList.get(position).isExpand()) {
                    addressSelectDataList.get(position).setExpand(false);
                    adapter.remove(position + 1);
                    if (adapter.mOnScrollListener != null) {
                        // Scrolls the collapsed parent back into view.
                        adapter.mOnScrollListener.scrollTo(position);
                    }
                }
            }
        });
    }

    private void initSideBar() {
        mSideBar.setOnTouchingLetterChangedListener(new AddressSideBar.OnTouchingLetterChangedListener() {
            @SuppressLint("NewApi")
            @Override
            public void onTouchingLetterChanged(String s) {
                //获取字母首次出现位置
                for (int i = 0; i < addressSelectDataList.size(); i++) {
                    if (addressSelectDataList.get(i).getStart().toUpperCase().equals(s)) {
                        final int finalI = i;
                        LinearLayoutManager manager = ((LinearLayoutManager) mRecyclerViewAddressSelect.getLayoutManager());

                        int fir = manager.findFirstVisibleItemPosition();
                        int end = manager.findLastVisibleItemPosition();
                        // Target at or above the first visible row: scrollToPosition brings it to
                        // the top directly.
                        if (i <= fir) {
                            mRecyclerViewAddressSelect.scrollToPosition(i);
                        } else if (i <= end) {
                            int top = mRecyclerViewAddressSelect.getChildAt(i - fir).getTop();
                            mRecyclerViewAddressSelect.scrollBy(0, top);
                        } else {
                            // Target below the screen: scrollToPosition only brings it to the
                            // bottom edge, so move is set and the correction runs in onScrolled
                            // after layout.
                            mRecyclerViewAddressSelect.scrollToPosition(i);
                            move = true;
                        }
                        //获取index位置条目，定位到其顶部。
                        mRecyclerViewAddressSelect.addOnScrollListener(new RecyclerView.OnScrollListener() {

                            @Override
                            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                super.onScrolled(recyclerView, dx, dy);

                                // 这个是在目标项划出屏幕之后的一个bug,导致要跳过去的项只把自己的头顶显示出来一点点
                                if (move) {
                                    move = false;
                                    int n = finalI - manager.findFirstVisibleItemPosition();
                                    // The bounds check guards against the target not being laid
                                    // out among the current children.
                                    if (n >= 0 && n < recyclerView.getChildCount()) {
                                        int top = recyclerView.getChildAt(n).getTop();
                                        recyclerView.scrollBy(0, top);
                                    }
                                }
                            }
                        });
                        // Only the first match is handled.
                        break;
                    }
                }
            }
        });
    }

    /**
     * 获取区域数据
     */
    private void getZoneNetData(final AddressSelectData bean) {
        GsonFactory.newGson();
        // Requests the districts of the tapped city by its id.
        Call<AddressSelectResponse> call = mApiGHService.getZoneListData(bean.getId());
        call.enqueue(new Callback<AddressSelectResponse>() {
            @Override
            protected void onSuccess(retrofit2.Response<AddressSelectResponse> response, Retrofit retrofit) {
                AddressSelectResponse zoneListResponse = response.body();
                List<AddressSelectResponse.BodyBean> zoneList = zoneListResponse.getBody();
                // Marks the adapter as holding an expanded row; how the adapter uses this flag is
                // decided in its own code.
                if (adapter.isCanExpand()) {
                    adapter.setCanExpand(false);
                }
                // The child row copies the parent's letter, name and id so it groups under the
                // same sticky header; type 1 tells the adapter to draw it as the district list.
                AddressSelectData expandedRow = new AddressSelectData(bean.getStart(), bean.getValue(), bean.getId());
                List<AddressSelectData.Zone> zones = new ArrayList<AddressSelectData.Zone>();
                for (int i = 0; i < zoneList.size(); i++) {
                    zones.add(new AddressSelectData.Zone(zoneList.get(i).getArname(),
                            zoneList.get(i).getArcode() == null || zoneList.get(i).getArcode().equals("") ? -1L : Long.parseLong(zoneList.get(i).getArcode()),
                            zoneList.get(i).getParentDivisionName()));
                }
                expandedRow.setZoneList(zones);
                expandedRow.setType(1);
                adapter.expandChild(expandedRow);
            }

            @Override
            protected void onError(int httpCode, String message, Retrofit retrofit) {
                // On failure no row is added, so the city simply does not expand.
                GCommonToast.show(AddressSelectActivity.this, message);
            }
        });
    }

    /**
     * 通过经纬度获取当前位置
     */
    private void locationToCode(String location) {
        // The raw body is parsed by hand with Gson instead of a typed call, so an unreadable body
        // shows up as an IOException below.
        Gson gson = GsonFactory.newGson();
        Call<ResponseBody> call = mApiGHService.locationToCode(location);
        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {

                if (response.isSuccessful() && response.body() != null) {
                    try {
                        LocationToCodeResponse locationToCodeResponse = gson.fromJson(response.body().string().trim(), LocationToCodeResponse.class);
                        // Only status 0 is treated as success; any other status leaves the screen
                        // open without a message.
                        if (locationToCodeResponse.getStatus() == 0) {
                            // Saves district, area code and province under the same keys as a
                            // manual pick, but leaves userAddressSelect unchanged.
                            PreferencesUtils.setString("userAddressName", locationToCodeResponse.getResult().getAddressComponent().getDistrict());
                            PreferencesUtils.setString("userAddressCode", locationToCodeResponse.getResult().getAddressComponent().getAdcode());
                            PreferencesUtils.setString("userAddressUpName", locationToCodeResponse.getResult().getAddressComponent().getProvince());
                            UploadLocationUtil.saveUserSelectAddress();
                            // Result 100 matches the manual-pick path, so the caller handles both
                            // the same way.
                            setResult(100);
                            finish();
                        }
                    } catch (IOException e) {

                        e.printStackTrace();
                        // Uses the application context because the activity may finish while the
                        // request is still running.
                        GCommonToast.show(getApplicationContext(), e.toString());
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                // Network-level failures, such as no connection, are shown as the throwable's
                // text.
                GCommonToast.show(getApplicationContext(), throwable.toString());
            }
        });
    }


    /**
     * Set by the side bar when the target row was off the bottom of the screen; read and cleared
     * by the next onScrolled callback.
     */
    boolean move = false;

    /*********************百度LBS获取定位数据 ****************************************/

    /**
     * 定位选中GPS
     */
    private void StartBaiDuLocation() {
        //初始化定位
        if (mLocationClient != null) {
            // The old client is stopped and detached first so repeated taps never leave two
            // clients feeding the same listener.
            mLocationClient.unRegisterLocationListener(myListener);
            mLocationClient.stop();
        }
        // Built on the application context, so the client does not hold on to this activity.
        mLocationClient = new LocationClient(getApplicationContext());
        //注册定位监听器
        mLocationClient.registerLocationListener(myListener);

        //设置定位参数
        LocationClientOption option = new LocationClientOption();
        //可选，设置定位模式，默认高精度
        //LocationMode.Hight_Accuracy：高精度；
        //LocationMode. Battery_Saving：低功耗；
        //LocationMode. Device_Sensors：仅使用设备；
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);

        //可选，设置返回经纬度坐标类型，默认gcj02
        //gcj02：国测局坐标；
        //bd09ll：百度经纬度坐标；
        //bd09：百度墨卡托坐标；
        //海外地区定位，无需设置坐标类型，统一返回wgs84类型坐标
        option.setCoorType("gcj02");

        //可选，设置发起定位请求的间隔，int类型，单位ms
        //如果设置为0，则代表单次定位，即仅定位一次，默认为0
        //如果设置非0，需设置1000ms以上才有效
        option.setScanSpan(0);

        //可选，设置是否使用gps，默认false
        //使用高精度和仅用设备两种定位模式的，参数必须设置为true
        option.setOpenGps(true);

        //可选，设置是否当GPS有效时按照1S/1次频率输出GPS结果，默认false
        option.setLocationNotify(true);

        //可选，定位SDK内部是一个service，并放到了独立进程。
        //设置是否在stop的时候杀死这个进程
        option.setIgnoreKillProcess(false);

        //可选
        //如果设置了该接口，首次启动定位时，会先判断当前WiFi是否超出有效期，若超出有效期，会先重新扫描WiFi，然后定位
        option.SetIgnoreCacheException(false);

        //可选
        //如果设置了该接口，首次启动定位时，会先判断当前mock，若为mock状态，则会主动触发一次定位失败，并返回错误码62
        option.setEnableSimulateGps(false);

        //可选，设置是否需要地址信息，默认不需要
        //如果开发者需要获得当前点的地址信息，此处必须为true
        option.setIsNeedAddress(true);

        // Options must be set before start for this fix to use them.
        mLocationClient.setLocOption(option);

        //启动定位
        mLocationClient.start();
    }

    /**
     * Receives each fix from the location client; all view updates go through runOnUiThread so
     * they run on the main thread whichever thread delivers the callback.
     */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // A network or GPS fix is a success; every other location type takes the failure
            // branch.
            if (bdLocation.getLocType() == BDLocation.TypeNetWorkLocation || bdLocation.getLocType() == BDLocation.TypeGpsLocation) {
                // Joined as "lat,lng", for example 31.2 and 121.5 become "31.2,121.5", the format
                // passed to locationToCode.
                final double latitude = bdLocation.getLatitude();
                final double longitude = bdLocation.getLongitude();
                nowLocation = latitude + "," + longitude;
                final String city = bdLocation.getCity();
                final String district = bdLocation.getDistrict();
                // If a manual choice is already saved, a new fix at once replaces it with the
                // located district and finishes the screen; otherwise the fix is only shown.
                if (PreferencesUtils.getBoolean("userAddressSelect", false)) {
                    locationToCode(nowLocation);
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mTextViewNowLocation.setText("当前位置:" + city + district);
                            mTextViewLocation.setTextColor(getResources().getColor(R.color.gj_999999));
                            // Grey text marks the fix as done; the label stays clickable, so a tap
                            // starts a new fix.
                            mTextViewLocation.setText("GPS定位");
                        }
                    });
                }
            } else {
                // Any other location type counts as failure and turns the label into a blue retry
                // button.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mTextViewNowLocation.setText("定位当前位置失败");
                        mTextViewLocation.setTextColor(getResources().getColor(R.color.gj_27ADEA));
                        mTextViewLocation.setText("重新获取");
                    }
                });
            }
        }

        /**
         * Hotspot messages are not used.
         */
        @Override
        public void onConnectHotSpotMessage(String s, int i) {

        }
    }
}
