/*
 * Abstract callback that lets the host app adjust the common parameters, data pool and headers of
 * server-bound logs before they are delivered. Only the common-parameter step must be overridden;
 * the other two default to doing nothing.
 */
package com.dortefen.lego.clientlog;

import java.util.Map;

public abstract class ActionLogHook {
    /**当上报开关打开时，服务端日志投递时调用*/
    public abstract void dealCommonParamOnService(Map<String, String> commonParmas);

    /**当上报开关打开时，服务端日志投递时调用*/
    public void dealDatapoolMapOnService(Map<String, String> datapool){

    }

    /**当send添加 Head时，调用此方法来 Head额外配置参数*/
    public void dealHeaderOnService(Map<String, String> header){

    }

    /**
     * These key strings have the same values as the matching LegoConstant.LegoLog keys, so a hook
     * may use either set.
     */
    public static final String PARAM_KEY_CATE = "lego_cateid";

    public static final String PARAM_KEY_CITY = "lego_cityid";

    public static final String HEADER_KEY_LAT = "lego_lat";

    public static final String HEADER_KEY_LON = "lego_lon";

    public static final String HEADER_KEY_AK47 = "lego_ak47";

    public static final String HEADER_KEY_APN = "lego_apn";

    public static final String HEADER_KEY_MAC = "lego_mac";

}
