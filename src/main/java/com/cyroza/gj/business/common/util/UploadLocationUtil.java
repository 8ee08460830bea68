/*
 * Sends the user's stored area to the server when a user is logged in. It reads the area name,
 * code and parent division name from preferences and marks a located area with Fl. The call is
 * queued asynchronously and its outcome is only logged, so nothing is retried or returned to the
 * caller.
 */
package com.cyroza.gj.business.common.util;

import android.util.Log;

import com.cyroza.gj.app.ApiGJ;
import com.cyroza.gj.app.AppGj;
import com.cyroza.gj.business.home.bean.SaveSelectAreaResult;
import com.cyroza.gj.business.home.bean.SelectAreaRequest;
import com.cyroza.gj.service.Callback;
import com.cyroza.mobile.core.http.ApiV2;
import com.cyroza.mobile.frame.util.PreferencesUtils;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class UploadLocationUtil {

    public static void saveUserSelectAddress() {
        // Without a login nothing is sent and nothing is kept for a later attempt.
        if(AppGj.getInstance().isLogin()) {
            ApiGJ mApiGHService = ApiV2.instance().getService(ApiGJ.class);
            SelectAreaRequest request = new SelectAreaRequest();
            request.setArname(PreferencesUtils.getString("userAddressName"));
            request.setArcode(PreferencesUtils.getString("userAddressCode"));
            request.setParentDivisionName(PreferencesUtils.getString("userAddressUpName"));
            // The area came from location rather than a manual selection
            if (!PreferencesUtils.getBoolean("userAddressSelect", false)) {
                // When the select flag is true, Fl stays unset in the request.
                request.setFl("dw");
            }
            Call<SaveSelectAreaResult> call = mApiGHService.saveSelectArea(request);
            // enqueue returns at once; the callbacks run later and only write to the log.
            call.enqueue(new Callback<SaveSelectAreaResult>() {
                @Override
                protected void onSuccess(Response<SaveSelectAreaResult> response, Retrofit retrofit) {
                    // Logs the status from the response body.
                    Log.e("test","" + response.body().getStatus());
                }

                @Override
                protected void onError(int httpCode, String message, Retrofit retrofit) {
                    // Errors are logged only; the caller is not told about them.
                    Log.e("test","" + message);
                }
            });
        }
    }
}
