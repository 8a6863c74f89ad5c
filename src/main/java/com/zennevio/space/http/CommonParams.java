/*
 * Builds the header map sent with most API calls: the session token under "sendsessid" and a
 * dash-joined client description under "v", both recomputed on every call.
 */
package com.zennevio.space.http;

import android.os.Build;

import com.zennevio.space.application.MyApplication;
import com.zennevio.space.util.AppLogger;
import com.zennevio.space.util.DeviceUtils;
import com.zennevio.space.util.LocaleManager;
import com.zennevio.space.util.UserSession;

import java.util.HashMap;
import java.util.Map;

public class CommonParams  {


    // v参数各段:
    // 1-当前v接口版本号
    // 2-语言类型
    // 3-DeviceId
    // 4-同步类型,固定为0
    // 5-hpver
    // 6-手机系统版本 参考设置里面的About
    // 7-手机型号 参考设置里面的About 去-
    // 8-android 3
    public static String buildVParam(){
        // Joins eight fields with dashes; for example language 1, device id "abc", drone type 2,
        // release "9" and model "X-1" give "2-1-abc-0-10-9-X1-3".
        StringBuilder stringBuilder = new StringBuilder();
        int apiVersion = 2;
        int languageType = LocaleManager.getInstance().getLanguageType();
        String deviceId = DeviceUtils.getDeviceId(MyApplication.getInstance().getContext());
        int syncType = 0;
        // Drone type 1 maps to 9, type 2 to 10, and any other value to 12.
        int hpver = UserSession.getDroneType()==1 ? 9 : (UserSession.getDroneType()==2 ? 10 : 12);
        String sysVersion = Build.VERSION.RELEASE;
        // Dashes are removed from the model name so it cannot add extra separators to the joined
        // value.
        String phoneType = Build.MODEL.replace("-" , "");
        int system = 3;

        String params = stringBuilder.append(apiVersion+"-")
                .append(languageType+"-")
                .append(deviceId+"-")
                .append(syncType+"-")
                .append(hpver+"-")
                .append(sysVersion+"-")
                .append(phoneType+"-")
                .append(system).toString();

        AppLogger.logError("v_params" , "params====" + params);
        return params;
    }

    public static Map<String , String> getHeaders(){
        Map<String , String> header = new HashMap<>();
        header.put("sendsessid" , UserSession.getToken());
        header.put("v" , buildVParam());
        return header;
    }
}
