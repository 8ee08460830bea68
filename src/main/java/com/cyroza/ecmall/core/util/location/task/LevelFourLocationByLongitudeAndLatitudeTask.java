/*
 * Asks the server for the province, city, district and town that a longitude/latitude pair falls
 * in, and stores the answer as the current four-level division. builder() turns the two coordinate
 * strings into the request body, getServerUrl() names the endpoint, and parser() turns the
 * response into a LevelFourLocation that onPost then receives. When all eight codes and names are
 * present, onPost links them into a town-to-province chain and hands it to DivisionUtils for
 * saving. Unless the task was built as location-only, onPost also passes the town to
 * onsetInventoryDivision, which subclasses override.
 */
package com.cyroza.ecmall.core.util.location.task;

import android.content.Context;
import android.text.TextUtils;

import com.cyroza.ecmall.core.app.AppConstants;
import com.cyroza.ecmall.core.task.BaseTask;
import com.cyroza.ecmall.core.util.location.bean.InventoryDivision;
import com.cyroza.ecmall.core.util.location.bean.LevelFourLocation;
import com.cyroza.ecmall.core.util.location.util.DivisionUtils;
import com.cyroza.ecmall.core.util.storage.PreferenceUtils;

/**
 * 根据经纬度获取四级地址的接口
 */
public class LevelFourLocationByLongitudeAndLatitudeTask extends BaseTask<LevelFourLocation> {
    private Context context;
    private String gpsLongitude;
    private String gpsLatitude;
    /**
     * When true, onPost still saves the division but skips the onsetInventoryDivision hook; both
     * callers in DivisionUtils pass true.
     */
    private boolean isLocation;//true表示纯定位，不回调onsetInventoryDivision

    public LevelFourLocationByLongitudeAndLatitudeTask(Context context, boolean showProgress, String gpsLongitude, String gpsLatitude, boolean isLocation) {
        super(context, showProgress);
        this.context = context;
        this.gpsLongitude = gpsLongitude;
        this.gpsLatitude = gpsLatitude;
        this.isLocation = isLocation;
    }


    @Override
    public LevelFourLocation parser(String response) {
        return LevelFourLocation.parser(response);
    }

    @Override
    public String builder() {
        return LevelFourLocation.createRequestLevelFourLocationJson(gpsLongitude, gpsLatitude);
    }

    @Override
    public String getServerUrl() {
        return AppConstants.LEVELFOURLOCATION_BYLONGITUDEANDLATITUDE;
    }

    /**
     * Does nothing unless isSuc is true, so a failed request leaves the stored division untouched.
     */
    @Override
    public void onPost(boolean isSuc, LevelFourLocation result, String rq) {
        PreferenceUtils.getSharePreferfence(context);

        if (isSuc) {
            String provinceId = result.getProvinceId();//省Code
            String cityId = result.getCityId();//市Code
            String districtId = result.getDistrictId();//区/县Code
            String townId = result.getTownId();//镇/街道Code
            String provinceName = result.getProvinceName();//省Name
            String cityName = result.getCityName();//市Name
            String districtName = result.getDistrictName();//区/县Name
            String townName = result.getTownName();//镇/街道Name
            // The result is saved only if all four codes and all four names are non-empty; a
            // single missing part, such as an empty townName, discards the whole answer.
            boolean isSave = true;
            if (TextUtils.isEmpty(provinceId) || TextUtils.isEmpty(cityId) || TextUtils.isEmpty(districtId) || TextUtils.isEmpty(townId)) {
                isSave = false;
            }
            if (TextUtils.isEmpty(provinceName) || TextUtils.isEmpty(cityName) || TextUtils.isEmpty(districtName) || TextUtils.isEmpty(townName)) {
                isSave = false;
            }
            if (isSave) {
                // Levels 1 to 4 are province, city, district and town. Each node points to the one
                // above it, so the town node alone carries the full chain that saveFourLocation
                // walks upward.
                InventoryDivision inventoryDivisionP = new InventoryDivision(1);
                inventoryDivisionP.divisionCode = provinceId;
                inventoryDivisionP.divisionName = provinceName;
                inventoryDivisionP.isExpland = false;

                InventoryDivision inventoryDivisionC = new InventoryDivision(2);
                inventoryDivisionC.divisionCode = cityId;
                inventoryDivisionC.divisionName = cityName;
                inventoryDivisionC.isExpland = false;
                inventoryDivisionC.parentDivision = inventoryDivisionP;

                InventoryDivision inventoryDivisionD = new InventoryDivision(3);
                inventoryDivisionD.divisionCode = districtId;
                inventoryDivisionD.divisionName = districtName;
                inventoryDivisionD.isExpland = false;
                inventoryDivisionD.parentDivision = inventoryDivisionC;

                InventoryDivision inventoryDivisionT = new InventoryDivision(4);
                inventoryDivisionT.divisionCode = townId;
                inventoryDivisionT.divisionName = townName;
                inventoryDivisionT.isExpland = false;
                inventoryDivisionT.parentDivision = inventoryDivisionD;


                // Saving through the GPS setter leaves the GPS-update flag as it was, unlike
                // setPreferenceDivision, which marks the choice as manual.
                DivisionUtils.getInstance(mContext).setPreferenceDivisionGPS(inventoryDivisionT);
                //非纯定位时回调
                if (!isLocation) {
                    onsetInventoryDivision(inventoryDivisionT);
                }
            }
        }
    }

    /**
     * Empty hook, called with the town node only when isLocation is false; callers override it to
     * react to the located division.
     */
    public void onsetInventoryDivision(InventoryDivision inventoryDivision) {

    }
}
