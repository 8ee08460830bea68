package com.cyroza.gj.app;

import com.cyroza.gj.business.home.bean.AddressHotZoneResponse;
import com.cyroza.gj.business.home.bean.AddressSelectResponse;
import com.cyroza.gj.business.home.bean.AreaCodeKeyResponse;
import com.cyroza.gj.business.home.bean.HomeDataBean;
import com.cyroza.gj.business.home.bean.HomeDataBeanV2Response;
import com.cyroza.gj.business.home.bean.MineAdvertDataResponse;
import com.cyroza.gj.business.home.bean.SaveSelectAreaResult;
import com.cyroza.gj.business.home.bean.SelectAreaRequest;
import com.cyroza.gj.business.home.bean.SelectSelectAreaResult;
import com.cyroza.gj.business.home.bean.StewardRemindBean;
import com.cyroza.gj.business.mine.bean.MineInfoBean;
import com.cyroza.gj.business.mine.bean.UerInfoBean;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * 管家接口。通过 ApiV2.instance().getService(ApiGJ.class) 取得，路径相对于 ApiV2 的服务地址
 * (core AppConstants.SERVER_URL + "/")。
 */
public interface ApiGJ {

    /**
     * 区域编码 -> cms 页面地址。body 为 区域编码:页面地址 的映射
     */
    @GET("gj/home/areaCodeKey")
    Call<AreaCodeKeyResponse> areaCodeKey(@Query("key") String key);

    /**
     * 首页 cms 页面数据，url 为完整地址
     */
    @GET
    Call<HomeDataBeanV2Response> homeDataV2(@Url String url);

    /**
     * 首页数据(旧版)
     */
    @GET("gj/home/homeData")
    Call<HomeDataBean> getHomeData(@Query("cityCode") String cityCode);

    /**
     * 管家提醒(需要登录)
     */
    @GET("gj/home/stewardRemind")
    Call<StewardRemindBean> getStewardRemind();

    /**
     * 查询用户选中的地址(需要登录)
     */
    @GET("gj/address/selectSelectArea")
    Call<SelectSelectAreaResult> selectSelectArea();

    /**
     * 保存用户选中的地址(需要登录)
     */
    @POST("gj/address/saveSelectArea")
    Call<SaveSelectAreaResult> saveSelectArea(@Body SelectAreaRequest request);

    /**
     * 热门城市
     */
    @GET("gj/address/hotZoneList")
    Call<AddressHotZoneResponse> getHotZoneList();

    /**
     * 城市列表
     */
    @GET("gj/address/addressList")
    Call<AddressSelectResponse> getAddressList();

    /**
     * 城市下的区县
     */
    @GET("gj/address/zoneList")
    Call<AddressSelectResponse> getZoneListData(@Query("divisionCode") Long divisionCode);

    /**
     * 经纬度("纬度,经度")转区域
     */
    @GET("gj/address/locationToCode")
    Call<ResponseBody> locationToCode(@Query("location") String location);

    /**
     * 用户信息(需要登录)
     */
    @GET("gj/mine/userInfo")
    Call<UerInfoBean> getUserInfo();

    /**
     * 我的页面数据(需要登录)
     */
    @GET("gj/mine/mineInfo")
    Call<MineInfoBean> getMineInfo();

    /**
     * 我的页面广告 cms 数据，url 为完整地址
     */
    @GET
    Call<MineAdvertDataResponse> mineAdvertData(@Url String url);
}
