/*
 * Keeps the signed-in user's session in preferences through PreferenceUtils. The token and user id
 * are also cached in static fields and loaded lazily, while the status, the profile fields under
 * edit_data_* keys and the drone and dance settings are read from storage on every call.
 * saveUserDetail fills the profile keys from a server record. logout notifies AppManager first,
 * then clears the profile and resets the id, status and token. showAgreementDialog asks the user
 * to accept an agreement text before AppManager continues.
 */
package com.zennevio.space.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zennevio.space.R;
import com.zennevio.space.application.AppManager;
import com.zennevio.space.application.MyApplication;
import com.zennevio.space.bean.UserDetailInfo;
import com.zennevio.space.config.SessionConfig;
import com.zennevio.space.dialog.MaterialDialogBuilderL;

public class UserSession {

    /**
     * In-memory copy of the stored token; empty means not loaded yet, see getToken.
     */
    private static String token;

    public static String USER_STATUS_KEY = "uStatus";

    public static int getUStatus() {
        // The int cast needs the stored value to be an Integer, as setUStatus writes it; 0 when
        // nothing is stored.
        return (int) PreferenceUtils.getValue(MyApplication.getInstance().getContext(), USER_STATUS_KEY, 0);
    }

    public static void showAgreementDialog(final Activity activity, String agreementMe) {
        // Not cancelable, so the dialog closes only through a button; declining runs an empty
        // handler and triggers no app action.
        new MaterialDialogBuilderL(activity)
                .content(agreementMe)
                .cancelable(false)
                .positiveText(R.string.agree)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        AppManager.getInstance().onAgreed();
                    }
                })
                .negativeText(R.string.disagree)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                    }
                })
                .show();
    }

    /**
     * Removes the same eight keys that saveUserDetail writes; a new profile key must be added to
     * both methods.
     */
    private static void clearEditData(Context mContext) {
        PreferenceUtils.remove(mContext, "edit_data_nickname");
        PreferenceUtils.remove(mContext, "edit_data_avatar");
        PreferenceUtils.remove(mContext, "edit_data_tel");
        PreferenceUtils.remove(mContext, "edit_data_address");
        PreferenceUtils.remove(mContext, "edit_data_sex");
        PreferenceUtils.remove(mContext, "edit_data_bgurl");
        PreferenceUtils.remove(mContext, "edit_data_serauth");
        PreferenceUtils.remove(mContext, "edit_data_email");
    }

    public static void saveUserDetail(Context mContext, UserDetailInfo.DataBean mDataBean) {
        // A null record changes nothing. Empty text fields are skipped and keep whatever was
        // stored before, while sex and user auth are always written.
        if (mDataBean == null) {
            return;
        }
        if (!TextUtils.isEmpty(mDataBean.getAvatar())) {
            PreferenceUtils.saveValue(mContext, "edit_data_avatar", mDataBean.getAvatar());
        }
        if (!TextUtils.isEmpty(mDataBean.getBg_url())) {
            PreferenceUtils.saveValue(mContext, "edit_data_bgurl", mDataBean.getBg_url());
        }
        // Sex is stored as a string, so 1 is saved as "1".
        PreferenceUtils.saveValue(mContext, "edit_data_sex", mDataBean.getSex() + "");
        if (!TextUtils.isEmpty(mDataBean.getNname())) {
            PreferenceUtils.saveValue(mContext, "edit_data_nickname", mDataBean.getNname());
        }
        if (!TextUtils.isEmpty(mDataBean.getMobile())) {
            PreferenceUtils.saveValue(mContext, "edit_data_tel", mDataBean.getMobile());
        }
        if (!TextUtils.isEmpty(mDataBean.getAddress())) {
            PreferenceUtils.saveValue(mContext, "edit_data_address", mDataBean.getAddress());
        }
        Logger.logError("userinfo", "user==" + mDataBean.getUserAuth());
        // Read back by getUserAuth with an int cast, default 0.
        PreferenceUtils.saveValue(mContext, "edit_data_serauth", mDataBean.getUserAuth());
        if (!TextUtils.isEmpty(mDataBean.getEmail())) {
            PreferenceUtils.saveValue(mContext, "edit_data_email", mDataBean.getEmail());
        }

    }

    public static void setToken(String token) {
        // Cache and storage change together, so getToken sees the new value at once; after
        // setToken("") getToken rereads storage, which also holds the empty string.
        UserSession.token = token;
        PreferenceUtils.saveValue(MyApplication.getInstance().getContext(), SessionConfig.sessionIdKey, token);
    }

    /**
     * Exactly these six codes, 0 among them, count as login errors; any other code returns false.
     */
    public static boolean isLoginErrorCode(int code) {
        return code == 110 || code == 107 || code == 106 || code == 100000011 || code == 0||code==9999;
    }

    public static String getToken() {
        // Reloads from storage only while the cache is empty; with nothing stored, "" is returned
        // and the read repeats on the next call.
        if (TextUtils.isEmpty(token)) {
            token = (String) PreferenceUtils.getValue(MyApplication.getInstance().getContext(), SessionConfig.sessionIdKey, "");
        }
        return token;
    }

    public static void setUStatus(int uStatus) {
        PreferenceUtils.saveValue(MyApplication.getInstance().getContext(), USER_STATUS_KEY, uStatus);
    }

    private static String userId;

    public static void setUserId(String userId) {
        // An empty or null id is still written to storage but leaves the cached id as it was, so
        // getUserId keeps returning the earlier value in this process.
        if (!TextUtils.isEmpty(userId)) {
            UserSession.userId = userId;
        }

        PreferenceUtils.saveValue(MyApplication.getInstance().getContext(), "user_ID", userId);
    }


    public static void logout() {
        // AppManager is told first, while the session data is still in place; after that, the
        // login flag, the profile keys, the id, the status and the token are reset.
        AppManager.getInstance().onLogout();
        PreferenceUtils.putBoolean(MyApplication.getInstance().getContext(), "is_login", false);
        clearEditData(MyApplication.getInstance().getContext());
        // "0" matches the default that getUserId falls back to when nothing is stored.
        setUserId("0");
        setUStatus(0);
        setToken("");
        MyApplication.isForeground=true;
    }

    public static void setDroneType(int type){
        PreferenceUtils.saveValue(MyApplication.getInstance().getContext(), "drone_type", type);
    }

    public static void setDanceId(String id){
        PreferenceUtils.saveValue(MyApplication.getInstance().getContext(), "dance_id", id);
    }

    public static String getTel(){
        return  (String) PreferenceUtils.getValue(MyApplication.getInstance().getContext(), "edit_data_tel", "");
    }

    public static void setOutSideDance(String path){
        PreferenceUtils.saveValue(MyApplication.getInstance().getContext(), "out_side_dance", path);
    }



    public static int getUserAuth() {
        return (int) PreferenceUtils.getValue(MyApplication.getInstance().getContext(), "edit_data_serauth", 0);
    }

    public static String getUserId() {
        if (TextUtils.isEmpty(userId)) {
            // Loaded once into the cache; "0" when no id was ever stored.
            userId = (String) PreferenceUtils.getValue(MyApplication.getInstance().getContext(), "user_ID", "0");
        }
        return userId;
    }

    public static String getDanceId(){
        return (String) PreferenceUtils.getValue(MyApplication.getInstance().getContext(), "dance_id", "");
    }


    public static String getAvatar() {
        return (String) PreferenceUtils.getValue(MyApplication.getInstance().getContext(), "edit_data_avatar", "");
    }

    public static String getEmail() {
        return (String) PreferenceUtils.getValue(MyApplication.getInstance().getContext(), "edit_data_email", "");
    }

    public static String getOutSideDance(){
        return (String) PreferenceUtils.getValue(MyApplication.getInstance().getContext(), "out_side_dance", "");

    }

    public static int getDroneType(){
        // Defaults to 1 when no drone type has been set.
        return (int) PreferenceUtils.getValue(MyApplication.getInstance().getContext(), "drone_type", 1);
    }
}
