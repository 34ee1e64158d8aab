/*
 * Reads the Wi-Fi MAC address and the screen size in pixels from Android system services.
 */
package com.dortefen.lego.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.DisplayMetrics;

/**
 * 设备信息工具类
 */
public class DeviceUtils {

    public static String getMacAddress(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        // A missing WifiManager or connection info gives an empty string.
        return info == null ? "" : StringUtils.nvl(info.getMacAddress());
    }

    /** 分辨率，宽*高 */
    public static String getDisplay(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Width comes first, e.g. 1080*1920.
        return dm.widthPixels + "*" + dm.heightPixels;
    }
}
