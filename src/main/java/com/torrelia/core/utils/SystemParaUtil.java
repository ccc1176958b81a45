/*
 * Keeps one shared instance that saves and reads login details (auto-login flag, user id,
 * password) in the app's default SharedPreferences. getInstance must run first, because it is what
 * loads settings for the instance methods.
 */
package com.torrelia.core.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.torrelia.core.entity.UserIdAndPasswordInfo;

public class SystemParaUtil {

    private static SystemParaUtil utils = null;

    private static Context context;

    private static SharedPreferences settings = null;

    public static SystemParaUtil getInstance(Context appContext) {

        // Only the first call stores its context and opens the preferences; contexts passed later
        // are ignored.
        if (utils == null) {

            utils = new SystemParaUtil();

            context = appContext;

            if (settings == null) {

                settings = PreferenceManager.getDefaultSharedPreferences(context);
            }
        }

        return utils;
    }

    public void setUserId(UserIdAndPasswordInfo userInfo) {
        // commit writes synchronously before returning.
        SharedPreferences.Editor edit = settings.edit();
        edit.putBoolean("LoginAuto", userInfo.isAutoLogin());
        edit.putString("LoginUserId", userInfo.getUserid());
        edit.putString("LoginPassword", userInfo.getUserPassword());
        edit.commit();

    }

    public void clearUserIdInfo() {
        // Writes the same values getUserId uses as defaults, so a cleared login reads back like
        // one never saved.
        SharedPreferences.Editor edit = settings.edit();
        edit.putBoolean("LoginAuto", false);
        edit.putString("LoginUserId", "");
        edit.putString("LoginPassword", "");
        edit.commit();

    }

    public UserIdAndPasswordInfo getUserId() {
        UserIdAndPasswordInfo info = new UserIdAndPasswordInfo();
        boolean userAuto = settings.getBoolean("LoginAuto", false);
        String userId = settings.getString("LoginUserId", "");
        String userpassword = settings.getString("LoginPassword", "");
        info.setAutoLogin(userAuto);
        info.setUserid(userId);
        info.setUserPassword(userpassword);

        return info;
    }
}
