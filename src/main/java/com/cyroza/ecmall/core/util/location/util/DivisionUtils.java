/*
 * Keeps the current province/city/district/town selection in shared preferences under eight fixed
 * keys and rebuilds it as a linked InventoryDivision chain on demand. Writes go through
 * savePreferenceDivision, which wipes all eight keys and then lets saveFourLocation walk the chain
 * from the given node up to the province. Reads go through getLevelTownDivision, which rebuilds
 * the chain and returns null when no town or district was ever stored. Manual picks
 * (setPreferenceDivision, saveDivision) also clear the GPS-update flag, while located results use
 * setPreferenceDivisionGPS. A separate stored address id and name take precedence over the
 * division names when both are set.
 */
package com.cyroza.ecmall.core.util.location.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.cyroza.ecmall.core.app.GlobalConfig;
import com.cyroza.ecmall.core.util.BDebug;
import com.cyroza.ecmall.core.util.location.bean.InventoryDivision;
import com.cyroza.ecmall.core.util.location.task.LevelFourLocationByLongitudeAndLatitudeTask;
import com.cyroza.ecmall.core.util.storage.PreferenceUtils;

import java.util.ArrayList;

/**
 * 省市区镇四级地址工具类
 */
public class DivisionUtils {
    /**
     * Shared instance created lazily by getInstance; once it exists, later calls ignore their
     * context argument.
     */
    private static DivisionUtils instance = null;
    /**
     * Last division set or read; getPreferenceDivision overwrites it with a freshly rebuilt chain
     * on every call.
     */
    public InventoryDivision preferenceDivision;
    private Context mContext;
    public ArrayList<InventoryDivision> inventoryDivisions;

    public static DivisionUtils getInstance(Context context) {
        if (instance == null) {
            instance = new DivisionUtils(context);
        }
        return instance;
    }

    /**
     * Holds the application context rather than the caller's, so the singleton does not keep an
     * Activity alive. The constructor is public, so instances made directly do not share the
     * singleton's cached field.
     */
    public DivisionUtils(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Rebuilds from preferences instead of returning the cached field, so it reflects writes made
     * by any path; returns null when no town or district code is stored.
     */
    public InventoryDivision getPreferenceDivision() {
        preferenceDivision = getLevelTownDivision();
        return preferenceDivision;
    }

    /**
     * 根据用户选择的 直接保存
     *
     * @param preferenceDivision
     */
    public void setPreferenceDivision(InventoryDivision preferenceDivision) {

        try {
            //置位当前状态为手动
            PreferenceUtils.setGpsUpdate(false);

            this.preferenceDivision = preferenceDivision;
            savePreferenceDivision(preferenceDivision);
        } catch (Exception e) {
            e.printStackTrace();
            BDebug.d("gome", "setPreferenceDivision 有异常");
        }
    }

    /**
     * 定位成功的 直接保存
     *
     * @param preferenceDivision
     */
    public void setPreferenceDivisionGPS(InventoryDivision preferenceDivision) {

        try {
            // Does not touch the GPS-update flag, so whatever state it had is kept.
            this.preferenceDivision = preferenceDivision;
            savePreferenceDivision(preferenceDivision);
        } catch (Exception e) {
            e.printStackTrace();
            BDebug.d("gome", "setPreferenceDivisionGPS 有异常");
        }
    }


    /**
     * 记录地址Id
     *
     * @param addressId
     * @param addressName
     */
    public void saveAddressId(String addressId, String addressName) {
        if (mContext != null) {
            SharedPreferences sharPre = PreferenceUtils.getSharePreferfence(mContext);
            Editor editor = sharPre.edit();
            // Null and empty inputs are both stored as the empty string, and the getters default
            // to the empty string, so readers never get null from these two keys.
            editor.putString("addressId", TextUtils.isEmpty(addressId) ? "" : addressId);
            editor.putString("addressName", TextUtils.isEmpty(addressName) ? "" : addressName);
            editor.commit();
        }
    }

    /**
     * 清除地址Id
     */
    public void clearAddressId() {
        if (mContext != null) {
            SharedPreferences sharPre = PreferenceUtils.getSharePreferfence(mContext);
            Editor editor = sharPre.edit();
            editor.putString("addressId", "");
            editor.putString("addressName", "");

            editor.commit();
        }
    }


    /**
     * 获取地址Id
     */
    public String getAddressId() {
        if (mContext == null) {
            return "";
        }
        SharedPreferences sp = PreferenceUtils.getSharePreferfence(mContext);
        return sp.getString("addressId", "");
    }

    /**
     * 获取地址名称
     */
    public String getAddressName() {
        if (mContext == null) {
            return "";
        }
        SharedPreferences sp = PreferenceUtils.getSharePreferfence(mContext);
        return sp.getString("addressName", "");
    }


    /**
     * 获取地址全名称
     */
    public String getLocationName() {
        // Uses the stored address name only when both the id and the name are non-empty. Otherwise
        // it joins the province, city, district and town names with no separator, and a missing
        // level just contributes an empty string.
        String addressId = getAddressId();
        String addressName = getAddressName();
        if (TextUtils.isEmpty(addressId) || TextUtils.isEmpty(addressName)) {
            String fourDivisionName = PreferenceUtils.getSharePreferfence(mContext).getString("sonDivisionName", "");
            String threeDivisionName = PreferenceUtils.getSharePreferfence(mContext).getString("divisionName", "");
            String secondDivisionName = PreferenceUtils.getSharePreferfence(mContext).getString("parentDivisionName", "");
            String firstDivisionName = PreferenceUtils.getSharePreferfence(mContext).getString("parentParentDivisionName", "");
            addressName = firstDivisionName + secondDivisionName + threeDivisionName + fourDivisionName;
        }
        return addressName;
    }


    /**
     * 二级标识
     */
    public String getSecondRegion() {
        // Returns the stored city-level code, or the empty string when none is stored.
        return PreferenceUtils.getSharePreferfence(mContext).getString("parentDivisionCode", "");
    }


    /**
     * 获取地址全名称
     * 过滤掉北京市天津市上海市重庆市的二级名称
     */
    public String getDetailLocationName() {
        String addressId = getAddressId();
        String addressName = getAddressName();
        if (TextUtils.isEmpty(addressId) || TextUtils.isEmpty(addressName)) {
            String fourDivisionName = PreferenceUtils.getSharePreferfence(mContext).getString("sonDivisionName", "");
            String threeDivisionName = PreferenceUtils.getSharePreferfence(mContext).getString("divisionName", "");
            String secondDivisionName = PreferenceUtils.getSharePreferfence(mContext).getString("parentDivisionName", "");
            String firstDivisionName = PreferenceUtils.getSharePreferfence(mContext).getString("parentParentDivisionName", "");
            // Worked example: province 上海市, city 上海市, district 浦东新区 and an empty town give "上海市
            // 浦东新区". The city is dropped because the filter string contains it, and an empty
            // district or town adds no space.
            return firstDivisionName + (onFiltrationAddress(secondDivisionName) ? "" : (" " + secondDivisionName))
                    + (TextUtils.isEmpty(threeDivisionName) ? "" : (" " + threeDivisionName))
                    + (TextUtils.isEmpty(fourDivisionName) ? "" : (" " + fourDivisionName));
        }
        return addressName;
    }

    /**
     * Substring test against the four joined municipality names. Partial names such as 北京 and the
     * empty string also return true, so an empty city name drops out of getDetailLocationName.
     */
    public boolean onFiltrationAddress(String parentDivisionName) {
        String provinceBJ = "北京市天津市上海市重庆市";
        return provinceBJ.contains(parentDivisionName);
    }

    /**
     * 保存选中四级
     *
     * @param inventoryDivision
     */
    public void saveFourLocation(InventoryDivision inventoryDivision) {

        // Writes this node's code and name under the key for its level, then recurses into its
        // parent; each recursive call opens and commits its own editor before the outer commit. A
        // town node with full parents writes all eight keys in four commits. Level 1 ends the
        // recursion, and a null division or a level outside 1 to 4 writes nothing.
        if (mContext != null) {
            SharedPreferences sharPre = PreferenceUtils.getSharePreferfence(mContext);
            Editor editor = sharPre.edit();
            if (inventoryDivision != null) {
                String code = inventoryDivision.divisionCode;
                String name = inventoryDivision.divisionName;
                switch (inventoryDivision.divisionLevel) {
                    case 1://省
                        editor.putString("parentParentDivisionCode", TextUtils.isEmpty(code) ? "" : code);
                        editor.putString("parentParentDivisionName", TextUtils.isEmpty(name) ? "" : name);
                        break;
                    case 2://市
                        editor.putString("parentDivisionCode", TextUtils.isEmpty(code) ? "" : code);
                        editor.putString("parentDivisionName", TextUtils.isEmpty(name) ? "" : name);
                        if (inventoryDivision.parentDivision != null) {
                            saveFourLocation(inventoryDivision.parentDivision);
                        }
                        break;
                    case 3://区
                        editor.putString("divisionCode", TextUtils.isEmpty(code) ? "" : code);
                        editor.putString("divisionName", TextUtils.isEmpty(name) ? "" : name);
                        if (inventoryDivision.parentDivision != null) {
                            saveFourLocation(inventoryDivision.parentDivision);
                        }
                        break;
                    case 4://镇
                        editor.putString("sonDivisionCode", TextUtils.isEmpty(code) ? "" : code);
                        editor.putString("sonDivisionName", TextUtils.isEmpty(name) ? "" : name);
                        if (inventoryDivision.parentDivision != null) {
                            saveFourLocation(inventoryDivision.parentDivision);
                        }
                        break;
                }
            }
            editor.commit();
        }
    }

    /**
     * 直接缓存用户选择的四级
     *
     * @param inventoryDivision
     */
    public void savePreferenceDivision(InventoryDivision inventoryDivision) {

        if (mContext != null) {

            SharedPreferences sharPre = PreferenceUtils.getSharePreferfence(mContext);
            Editor editor = sharPre.edit();
            // All eight keys are removed and committed first, so a chain that stops short of the
            // province, such as a district node with no parent, leaves no stale higher levels
            // behind.
            editor.remove("sonDivisionCode");
            editor.remove("sonDivisionName");
            editor.remove("divisionCode");
            editor.remove("divisionName");
            editor.remove("parentDivisionCode");
            editor.remove("parentDivisionName");
            editor.remove("parentParentDivisionCode");
            editor.remove("parentParentDivisionName");

            editor.commit();


            saveFourLocation(inventoryDivision);
        }
    }

    /**
     * 清除被选中的城市，并重新根据经纬度获取四级地址
     */
    public void clearPreferenceDivision(final Context cxt) {

        if (mContext == null) {
            return;
        }

        // Nothing stored means nothing to clear, and no lookup is started.
        InventoryDivision division = getLevelTownDivision();
        if (division == null) {
            return;
        }


        SharedPreferences sharPre = PreferenceUtils.getSharePreferfence(mContext);
        Editor editor = sharPre.edit();
        editor.remove("sonDivisionCode");
        editor.remove("sonDivisionName");
        editor.remove("divisionCode");
        editor.remove("divisionName");
        editor.remove("parentDivisionCode");
        editor.remove("parentDivisionName");
        editor.remove("parentParentDivisionCode");
        editor.remove("parentParentDivisionName");

        editor.commit();


        // The lookup runs with empty coordinates and as location-only, so any successful result is
        // saved through setPreferenceDivisionGPS and the empty override below is never called.
        LevelFourLocationByLongitudeAndLatitudeTask tesk = new LevelFourLocationByLongitudeAndLatitudeTask
                (
                        cxt, false, "", "", true)
        {
            @Override
            public void onsetInventoryDivision(InventoryDivision inventoryDivision) {

            }
        };
        // 异步
        tesk.exec(false);
    }


    /**
     * 获取选中的城市 组装 成 用户选择的四级 inventoryDivision
     * InventoryDivision   镇id 镇name 区id  区name   市id   市name   省id   省name
     *
     * @return InventoryDivision
     */
    public InventoryDivision getLevelTownDivision() {

        // Each call builds four new nodes, wires them from town up to province, and fills them
        // from preferences with empty-string defaults.
        InventoryDivision sonDivisionName = new InventoryDivision(4);
        //SharePreference 中获取用户上一次选择过的地址信息
        InventoryDivision divisionName = new InventoryDivision(3);
        InventoryDivision parentDivisionName = new InventoryDivision(2);
        InventoryDivision parentParentDivisionName = new InventoryDivision(1);
        if (mContext != null) {
            sonDivisionName.divisionCode = PreferenceUtils.getSharePreferfence(mContext).getString("sonDivisionCode", "");
            sonDivisionName.divisionName = PreferenceUtils.getSharePreferfence(mContext).getString("sonDivisionName", "");
            divisionName.divisionCode = PreferenceUtils.getSharePreferfence(mContext).getString("divisionCode", "");
            divisionName.divisionName = PreferenceUtils.getSharePreferfence(mContext).getString("divisionName", "");
            parentDivisionName.divisionCode = PreferenceUtils.getSharePreferfence(mContext).getString("parentDivisionCode", "");
            parentDivisionName.divisionName = PreferenceUtils.getSharePreferfence(mContext).getString("parentDivisionName", "");
            parentParentDivisionName.divisionCode = PreferenceUtils.getSharePreferfence(mContext).getString("parentParentDivisionCode", "");
            parentParentDivisionName.divisionName = PreferenceUtils.getSharePreferfence(mContext).getString("parentParentDivisionName", "");
            parentDivisionName.parentDivision = parentParentDivisionName;
            divisionName.parentDivision = parentDivisionName;
            sonDivisionName.parentDivision = divisionName;
            // Null is returned only when both the town and district codes are empty; a stored city
            // alone still yields a chain whose lower levels are empty.
            String sonDivisionCode = PreferenceUtils.getSharePreferfence(mContext).getString("sonDivisionCode", "");
            String divisionCode = PreferenceUtils.getSharePreferfence(mContext).getString("divisionCode", "");
            // 镇和区id一起木有代表从来都没有选择过
            if (TextUtils.isEmpty(sonDivisionCode) && TextUtils.isEmpty(divisionCode)) {
                return null;
            }
            return sonDivisionName;
        }
        // With no context the unfilled chain is returned, not null.
        return sonDivisionName;
    }


    /**
     * 手动保存地址信息
     *
     * @param parentParentDivisionCode
     * @param parentParentDivisionName
     * @param parentDivisionCode
     * @param parentDivisionName
     * @param divisionCode
     * @param divisionName
     * @param sonDivisionCode
     * @param sonDivisionName
     */
    public void saveDivision(String parentParentDivisionCode, String parentParentDivisionName,
                             String parentDivisionCode, String parentDivisionName,
                             String divisionCode, String divisionName,
                             String sonDivisionCode, String sonDivisionName) {


        // Builds the same town-to-province chain that the location task builds, but saves it
        // through setPreferenceDivision, so the selection is marked manual; saveFourLocation
        // stores null arguments as empty strings.
        InventoryDivision tiv = new InventoryDivision(4);
        tiv.divisionCode = sonDivisionCode;
        tiv.divisionName = sonDivisionName;

        InventoryDivision div = new InventoryDivision(3);
        div.divisionCode = divisionCode;
        div.divisionName = divisionName;

        InventoryDivision civ = new InventoryDivision(2);
        civ.divisionCode = parentDivisionCode;
        civ.divisionName = parentDivisionName;

        InventoryDivision piv = new InventoryDivision(1);
        piv.divisionCode = parentParentDivisionCode;
        piv.divisionName = parentParentDivisionName;

        civ.parentDivision = piv;
        div.parentDivision = civ;
        tiv.parentDivision = div;

        // 直接保存到本地
        setPreferenceDivision(tiv);
    }



    /**
     * Records a location fix: on success it stores lat and log in GlobalConfig, and stores the
     * city and district names only when both are non-empty.
     */
    public static void updateLocationConfig(Context context, boolean ok, double lat, double log, String province, String city, String district, String addrStr) {
        if (ok) {

            GlobalConfig.getInstance().log = log;
            GlobalConfig.getInstance().lat = lat;
            if (!TextUtils.isEmpty(city) && !TextUtils.isEmpty(district)) {
                GlobalConfig.getInstance().cityName = city;
                GlobalConfig.getInstance().dependentLocalityName = district;
            }

            PreferenceUtils.getSharePreferfence(context);
            // A null result means no division is stored, and that is the only case that triggers
            // the coordinate lookup below.
            InventoryDivision locadiv = DivisionUtils.getInstance(context).getPreferenceDivision();

            // 本地没有保存过四级地址时，根据经纬度获取四级地址
            if (locadiv == null) {
                PreferenceUtils.setFirstGpsTime();
                // The coordinates become strings by concatenation, so a log of 116.4 is sent as
                // "116.4". The task is location-only, so it saves the result without calling the
                // hook.
                LevelFourLocationByLongitudeAndLatitudeTask tesk = new LevelFourLocationByLongitudeAndLatitudeTask
                        (
                                context, false, "" + log, "" + lat, true)
                {
                    @Override
                    public void onsetInventoryDivision(InventoryDivision inventoryDivision) {

                    }
                };
                // 异步
                tesk.exec(false);
            }
        } else {
            BDebug.d("LocationServer", "定位获取失败,不在更新本地地址配置！");
        }
    }

}
