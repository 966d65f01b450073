package com.NorlaVo.Masane3Online.utilities;

import android.content.Context;
import android.content.SharedPreferences;

import com.NorlaVo.Masane3Online.Model.UserModel;
import com.google.gson.Gson;

/**
 * Keeps the logged-in user, as the Gson JSON of UserModel in a private preferences file.
 * No user saved means a guest. The api token is kept apart, in ResourceUtil.
 */
public class SharedPrefManager {

    private static final String PREFS = "masane3_user";
    private static final String KEY_USER = "user";

    private static SharedPrefManager mInstance;
    private Context mCtx;

    private SharedPrefManager() {
    }

    /** The context is refreshed on every call, so a new application context is always used. */
    public static synchronized SharedPrefManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new SharedPrefManager();
        }
        mInstance.mCtx = context.getApplicationContext();
        return mInstance;
    }

    private SharedPreferences prefs() {
        return mCtx.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void userLogin(UserModel user) {
        prefs().edit().putString(KEY_USER, new Gson().toJson(user)).apply();
    }

    public boolean isLoggedIn() {
        return prefs().getString(KEY_USER, null) != null;
    }

    /** The saved user, or null for a guest. */
    public UserModel getUser() {
        String json = prefs().getString(KEY_USER, null);
        return json == null ? null : new Gson().fromJson(json, UserModel.class);
    }

    public void logout() {
        prefs().edit().remove(KEY_USER).apply();
    }
}
