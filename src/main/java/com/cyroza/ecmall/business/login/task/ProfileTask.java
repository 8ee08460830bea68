/*
 * Abstract task that fetches a user profile from URL_PROFILE_USER_A and parses the reply into a
 * UserProfile, so callers create a subclass of it.
 */
package com.cyroza.ecmall.business.login.task;

import android.content.Context;

import com.cyroza.ecmall.business.login.bean.UserProfile;
import com.cyroza.ecmall.business.login.util.Constants;
import com.cyroza.ecmall.core.task.BaseTask;

public abstract class ProfileTask extends BaseTask<UserProfile> {

    public ProfileTask(Context mContext, boolean isProgressBar) {
        super(mContext, isProgressBar);
    }

    @Override
    public String getServerUrl() {
        return Constants.URL_PROFILE_USER_A;
    }

    @Override
    public String builder() {
        // The task sends no request parameters: builder supplies null instead of a JSON body.
        return null;
    }

    @Override
    public UserProfile parser(String response) {
        return UserProfile.parseUserProfile(response);
    }

    @Override
    public void noNetError() {
    }

}
