package com.dortefen.lego.clientlog;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dortefen.lego.constant.LegoConstant;
import com.dortefen.lego.utils.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Static entry points that pack a log event into an Intent for the send-and-write service. Nothing
 * is written to disk directly here.
 */
public class LegoClientLog {
	
	private static final String TAG = Logger.makeLogTag(LegoClientLog.class);

	/**
	 * (明细)
	 * @param pageType  项目名称 ，一个activty 一个项目名称
	 * @param actionType   行为类型
	 * @param dataMap 数据
	 * 
	 * @see 如果dataMap是自己拼的为json串的话<br>
	 * 		请在dataMap中添加一个key为param的键值对<br>
	 * 		如： "param"= "{'p':'1','p':'1','p':'1'}"
	 */
	public static void writeClientLog(Context context, String pageType, String actionType, Map<String, String> dataMap, boolean isOpenClient){
		write(context, pageType, actionType, dataMap, isOpenClient);
	}

	/**
	 * (明细)
	 * @param pageType  项目名称 ，一个activty 一个项目名称
	 * @param actionType   行为类型
	 * @param paramValue 数据是单个值的传这个， 如传position=1 paramValue值为1 
	 * 
	 * ***如果是多个值请用{@link #writeClientLog(Context, String, String, String, HashMap)}***
	 */
	public static void writeClientLog(Context context, String pageType, String actionType, String paramValue) {
		Map<String, String> m = new HashMap<String, String>();
		m.put("param", paramValue);
		writeClientLog(context, pageType, actionType, m);
	}
	
	/**
	 * (明细)
	 * @param pageType  项目名称 ，一个activty 一个项目名称
	 * @param actionType   行为类型
	 * 
	 * @see 如果dataMap是自己拼的为json串的话<br>
	 * 		请在dataMap中添加一个key为param的键值对<br>
	 * 		如： "param"= "{'p':'1','p':'1','p':'1'}"
	 */
	public static void writeClientLog(Context context, String pageType, String actionType, String paramValue, HashMap<String, String> dataMap) {
		// When a map is passed, the "param" entry below is added to the caller's own map, not to a
		// copy.
		if( null == dataMap) {
			dataMap = new HashMap<String, String>();
		}
		// A null or empty paramValue leaves any existing "param" entry in dataMap unchanged.
		if (!TextUtils.isEmpty(paramValue)) {
			dataMap.put("param", paramValue);
		}
		writeClientLog(context, pageType, actionType, dataMap);
	}
	
	/**
	 * (明细)
	 * @param pageType  项目名称 ，一个activty 一个项目名称
	 * @param actionType   行为类型
	 * @param dataMap 数据
	 * 
	 * @see 如果dataMap是自己拼的为json串的话<br>
	 * 		请在dataMap中添加一个key为param的键值对<br>
	 * 		如： "param"= "{'p':'1','p':'1','p':'1'}"
	 */
	public static void writeClientLog(Context context, String pageType, String actionType, Map<String, String> dataMap) {
		writeClientLog(context, pageType, actionType, dataMap, false);
	}
	
	/**
	 * 行为日志收集，不附带数据
	 * 
	 * @param pageType  项目名称，一个activty 一个项目名称
	 * @param actionType  行为类型
	 */
	public static  void writeClientLog(Context context ,String pageType, String actionType ){
		// Both nulls resolve to the String/HashMap overload, so the event is sent with an empty
		// data pool.
		writeClientLog(context, pageType, actionType,null,null);
	}

	/**
	 * The service is targeted by class name, so it must be declared in the host app's manifest or
	 * the call fails inside startService.
	 */
	public static void write(Context context, String pageType, String actionType, Map<String, String> dataMap, boolean isOpenClient){    
        Logger.d(TAG, "writeLog startService");
		Intent intent = new Intent();
        intent.setClassName(context, LegoConstant.ACTION_LOG_SEND_SERVICE_CLASS);
        intent.putExtra(LegoConstant.LegoLog.PAGETYPE, pageType);
        intent.putExtra(LegoConstant.LegoLog.ACTIONTYPE, actionType);
        // A null or empty map is sent as an empty string, not as "{}".
        String datapool ="";
        if(dataMap != null && !dataMap.isEmpty()){
            JSONObject object = new JSONObject(dataMap);
            datapool = object.toString();
        } 
        intent.putExtra(LegoConstant.LegoLog.DATAPOOL, datapool);
        // The four-argument overloads always pass false here. Lego.init passes true for its
        // connect log.
        intent.putExtra(LegoConstant.LegoLog.LEGO_ISOPENCLIENT, isOpenClient);
        intent.putExtra(LegoConstant.LegoLog.LOG_ACTIONNAME, LegoConstant.LegoLog.ACTIONLOG_WRITE_BUNDLE);
        ReportManager.startService(context, intent);
	}
	
	/**
	 * 强制发送日志，并且取消定时器
	 * 
	 * @param context
	 */
	public static void startForceSendAndCanelAlarmObserv(Context context){
         ReportManager.startForceSendAndCanelAlarmObserv(context);
    }
	
	/**
	 * source is forwarded unchecked as the "source" extra.
	 */
	public static void startActionLogObserv(Context context, int source){
	    ReportManager.startActionLogObserv(context, source);
	}
	
	public static void cancelAlarmObserv(Context context){
	    ReportManager.cancelAlarmObserv(context);
	}

	/**
	 * 启动定时器
	 *
	 * @param context
	 */
	public static void startForceAlarmObserv(Context context){
		ReportManager.startForceAlarmObserv(context);
	}

    /**
     * 发送本地存储的日志
     * 
     * @param context
     */
    public static void startSendLog(Context context){
        
        ReportManager.startSendLog(context);
    }
}
