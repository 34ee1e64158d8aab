/*
 * Holds the string keys, file names, state codes and service class names shared by the library's
 * Intents, header maps and storage. The Intent extras written by LegoClientLog.write and
 * ReportManager, such as PAGETYPE, DATAPOOL and the "state" codes, must match what the receiving
 * services read. Changing a value here therefore changes the contract between the sender and the
 * service.
 */
package com.dortefen.lego.constant;

import java.io.File;

public final class LegoConstant {
    
    public final static class Application {
        /**判断启动app的调用栈是否为单栈启动*/
        public final static  String ACTIONLOG_SINGLE_FLAG = "actionlog_singled";
    }

    /**
     * 日志收集相关常量
     */
    public final static class LegoLog {
        /** 参数，appid*/
        public static final String APP_ID= "lego_appid";
        /** 参数，设备id*/
        public static final String DEV_ID = "lego_devid";
        /** 参数，uniqueid*/
        public static final String UNIQUE_ID = "lego_uniqueid";
        /** 参数，cityid*/
        public static final String CITY_ID = "lego_cityid";
        /** 参数，cateid*/
        public static final String CATE_ID = "lego_cateid";
        /** 参数，productorid*/
        public static final String PRODUCT_ID ="lego_productorid";
        /** 参数，渠道id*/
        public static final String CHANNEL_ID ="lego_channelid";
        /** 参数，app的版本号*/
        public static final String SOFTWARE_VERSION = "lego_version";
        /** 参数，纬度*/
        public static final String LAT_ID = "lego_lat";
        /** 参数，经度*/
        public static final String LON_ID = "lego_lon";
        /** 参数，UA*/
        public static final String UA = "lego_ua";
        /** 参数，os*/
        public static final String OS = "lego_os";
        /** 参数，os的版本号*/
        public static final String OSV ="lego_osv";
        /** 参数，设备分辨率*/
        public static final String RESOLUTION  = "lego_resolution";
        /** 参数，cookieid*/
        public static final String AK47= "lego_ak47";
        /** 参数，android设备品牌*/
        public static final String BRAND= "lego_brand";
        /** 参数，mac地址*/
        public static final String MACADDRESS= "lego_mac";
        /** 参数，网络接入点*/
        public static final String NETTYPE= "lego_apn";
        /** 参数，提交日志时的时间点*/
        public static final String TIME= "lego_clienttime";
        /** 日志收集值，标记*/
        public static final String FLAG= "f";
        /** 日志收集值,日志文件存放目录*/
        public static final String DATA_DIR = "lego_data_dir";
        /** 参数，收集时的经纬度对应的address*/
        public static final String LOCATION_TEXT = "location_text";

        /** 本地日志处理, 动作名称*/
        public static final String LOG_ACTIONNAME = "action_name";
        /** 本地日志处理, 监听启动日志发送动作*/
        public static final String LOG_SEND = "actionlog_send";
        /** 本地日志处理, 进入app后启动日志发送动作*/
        public static final String LOG_SEND_ENTER_APP = "actionlog_send_enter_app";
        /** 本地日志处理, 发送的url*/
        public static final String LOG_URL = "action_url";
        /** 本地日志处理, 手机接到日志信息，传入service 文件  请求数据 新  */
        public static final String BUNDLE_CONTENT = "bundle_content";

        /**本地日志处理，activity 传给service 标记 约定 写*/
        public static final String ACTIONLOG_WRITE_BUNDLE = "actionlog_write_bundle";
        /**本地日志处理，activity 传给service 参数 cookieid*/
        public static final String ACTIONLOG_COOKIEID = "actionlog_cookieid";
        /**本地日志处理，activity 传给service 参数 cateid*/
        public static final String ACTIONLOG_CATE = "actionlog_cate";
        /**日志的项目名称*/
        public static final String PAGETYPE = "actionlog_pagetype";
        /**源日志类型*/
        public static final String ACTIONLOG_REQUEST = "actionlog_request";
        /**源日志类型*/
        public static final String ACTIONLOG_TRACKURL = "actionlog_trackurl";
        /**源日志类型*/
        public static final String ACTIONLOG_OPERATE = "actionlog_operate";
        /**备份日志*/
        public static final String ACTIONLOG_BACKUP = "actionlog_backup";
        /**立即发送日志，停止下次发送*/
        public static final String ACTIONLOG_FORCESEND = "actionlog_forcesend";
        /**本地日志处理，send 是否正在发送日志*/
        public static final String ACTIONLOG_SEND_PROCESS = "actionlog_send_process";
        /**本地日志处理，持续保存 设置字段*/
        public static final String ACTIONLOG_SAVESTRING = "lego_savestring";
        /**本地日志处理，持续保存 设置字段*/
        public static final String ACTIONLOG_SAVEBOOLEAN = "lego_saveboolean";
        /**本地日志处理，持续保存 保存key*/
        public static final String ACTIONLOG_KEY = "lego_service_key";
        /**本地日志处理，持续保存 保存value*/
        public static final String ACTIONLOG_VALUE = "lego_service_value";
        //lego 目录处理
        public static final String LEGO_NORMAL_FILENAME = "/marking.txt";
        /**
         * These directory and file names start with a separator so they can be appended to a base
         * directory path without adding one. For example, the base "/x/lego" becomes
         * "/x/lego/markingdir".
         */
        public static final String LEGO_NORMAL_DIR_PATH = File.separator + "markingdir";
        public static final String LEGO_NORMAL_ZIP_PATH = "/marking.zip";
        /**
         * The openclient file, directory and zip names form a set parallel to the marking names,
         * named for open-client logs.
         */
        public static final String LEGO_OEPNCLIENT_FILENAME = "/openclient.txt";
        public static final String LEGO_OEPNCLIENT_DIR_PATH = File.separator + "openclientdir";
        public static final String LEGO_OEPNCLIENT_ZIP_PATH = "/openclient.zip";
        public static final String ACTIONLOG_ALARM_SEND = "com.dortefen.lego.clientlog.receiver";
        
        
        /**
         * Extra key for the boolean that LegoClientLog.write attaches. Lego.init's startup
         * "connect" log passes true, while the four-argument writeClientLog overload passes false.
         */
        public static final String LEGO_ISOPENCLIENT = "lego_isopenclient";
        public static final String LEGO_ISLOGOUT = "lego_islogout";
        
        /**本地日志处理，send 对应的存储地址*/
        public static final String ACTIONLOG_ADDRESS = "actionlog_address";
        /**新的日志格式，action 固定字段 */
        public static final String ACTIONTYPE = "actionlog_actiontype";
        /**新的日志格式，pagetype 值对应的datapool */
        public static final String DATAPOOL = "actionlog_datapool";
        /**
         * 2*60*1000 = 120000 milliseconds, which is two minutes.
         */
        public static final long LOG_ALARM_INTERVAL = 2*60*1000;
        /** LegoReportStrategyService state*/
        public static final int STATE_OPEN = 11;
        /**
         * STATE_OPEN and the codes below are the "state" extra values that ReportManager sends:
         * open 11, cancel 12, force send and stop next 13, send 14, delayed open 15, force send
         * 16. They must stay distinct, because this single int selects the action.
         */
        public static final int STATE_CANCEL = 12;
        public static final int STATE_FORCE_STOPNEXT_SEND = 13;
        public static final int STATE_SEND = 14;
        public static final int STATE_DELAY_OPEN = 15;
        public static final int STATE_FORCE_SEND = 16;

        /** LegoReportStrategyService state source*/
        public static final int SOURSE_HOME_FRONT = 23;
        /**
         * Codes 23 to 25 are values meant for the "source" extra, which
         * ReportManager.startActionLogObserv forwards without checking.
         */
        public static final int SOURSE_NETWORK_RECOVER = 24;
        public static final int SOURSE_LAUNCH_CLIENT = 25;
    }

    public final static class PreferencesCP {
        /**应用缓存shared共有名称*/
        public final static String SHARED_NAME = "shared_name";
    }
    /** 本地是否有日志的标记*/
    public static final String ACTIONLOG_HAS_LOG = "actionlog_haslog";
    /** 服务端日志上传地址*/
    public static final String CLIENTLOG_URL = "https://api.logcollector.example/v1/coke";
    /**
     * Second upload endpoint, named for open-client logs; CLIENTLOG_URL above is the general one.
     */
    public static final String CLIENTLOG_OPENCLIENT_URL = "https://api.logcollector.example/v1/blood";
    
    /**
     * Error message texts for network, server, data and retry failures. Because they are literal
     * strings, they are not localized through Android resources.
     */
    public static final String NET_EXCEPTION = "网络有问题，请重试";
    public static final String SERVER_EXCEPTION = "系统出问题了，正在抢修";
    public static final String DATA_EXCEPTION = "数据错误，请反馈一下吧";
    public static final String RETRY_EXCEPTION = "网络连接失败，请重试。";
    
    /**日志上报策略 Service*/
    public static final String ACTION_LOG_OBSERV_SERVICE_CLASS = "com.dortefen.lego.service.LegoReportStrategyService";
    /**
     * Both service names are passed to Intent.setClassName(Context, String), which resolves them
     * within the calling app's package. Each must therefore match a service declared in that app
     * under exactly this fully qualified name. This one receives the write Intents from
     * LegoClientLog.write.
     */
    public static final String ACTION_LOG_SEND_SERVICE_CLASS = "com.dortefen.lego.service.LegoSendAndWriteService";
    /**日志发送时间*/
    public static final String ACTIONLOG_SEND_LOG_TIME = "actionlog_sendlog_time";
}
