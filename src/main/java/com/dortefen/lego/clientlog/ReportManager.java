/*
 * Sends commands to the report-strategy service by starting it with an explicit Intent. The
 * Intent's "state" extra selects the action: open, delayed open, cancel, force send, force send
 * and stop the next send, or plain send. Every public command builds its Intent the same way and
 * goes through startService, which swallows start failures. As a result, none of these calls
 * reports whether the service actually started.
 */
package com.dortefen.lego.clientlog;

import android.content.Context;
import android.content.Intent;

import com.dortefen.lego.constant.LegoConstant;
import com.dortefen.lego.utils.Logger;

public class ReportManager {
    private static final String TAG = ReportManager.class.getSimpleName();

    /**
     * 强制发送日志，并且取消定时器
     * 
     * @param context
     */
    public static void startForceSendAndCanelAlarmObserv(Context context){
         Logger.d(TAG, "startService   startForceSendAndCanelAlarmObserv");
         Intent strategyIntent = new Intent();
         strategyIntent.setClassName(context, LegoConstant.ACTION_LOG_OBSERV_SERVICE_CLASS);
         strategyIntent.putExtra("state", LegoConstant.LegoLog.STATE_FORCE_STOPNEXT_SEND);
         startService(context, strategyIntent);
    }
    
    public static void startActionLogObserv(Context context, int source){
        Logger.d(TAG, "startService   startActionLogObserv");
        Intent strategyIntent = new Intent();
        strategyIntent.setClassName(context, LegoConstant.ACTION_LOG_OBSERV_SERVICE_CLASS);
        strategyIntent.putExtra("state", LegoConstant.LegoLog.STATE_OPEN);
        // Only this command adds a "source" extra; the int is passed through unchecked.
        strategyIntent.putExtra("source", source);
        startService(context, strategyIntent);
    }

    public static void startDelayActionLogObserv(Context context){
        Logger.d(TAG, "startService   startDelayActionLogObserv");
        Intent strategyIntent = new Intent();
        strategyIntent.setClassName(context, LegoConstant.ACTION_LOG_OBSERV_SERVICE_CLASS);
        // Same as startActionLogObserv, but sends STATE_DELAY_OPEN (15) and no source.
        strategyIntent.putExtra("state", LegoConstant.LegoLog.STATE_DELAY_OPEN);
        startService(context, strategyIntent);
    }

    public static void cancelAlarmObserv(Context context){
        Logger.d(TAG, "startService   cancelAlarmObserv");
        Intent strategyIntent = new Intent();
        strategyIntent.setClassName(context, LegoConstant.ACTION_LOG_OBSERV_SERVICE_CLASS);
        strategyIntent.putExtra("state", LegoConstant.LegoLog.STATE_CANCEL);
        startService(context, strategyIntent);
    }

    public static void startForceAlarmObserv(Context context){
        Logger.d(TAG, "startService   startForceAlarmObserv");
        Intent strategyIntent = new Intent();
        strategyIntent.setClassName(context, LegoConstant.ACTION_LOG_OBSERV_SERVICE_CLASS);
        strategyIntent.putExtra("state", LegoConstant.LegoLog.STATE_FORCE_SEND);
        startService(context, strategyIntent);
    }

    /**
     * 发送本地存储的日志
     * 
     * @param context
     */
    public static void startSendLog(Context context){
        Logger.d(TAG, "startService   startSendLog");
        Intent strategyIntent = new Intent();
        strategyIntent.setClassName(context, LegoConstant.ACTION_LOG_OBSERV_SERVICE_CLASS);
        strategyIntent.putExtra("state", LegoConstant.LegoLog.STATE_SEND);
        startService(context, strategyIntent);
    }

    /**
     * LegoClientLog.write also goes through this method to reach the send-and-write service.
     */
    public static void startService(Context context, Intent intent){
        try {
            // On newer Android versions, starting a service while the app is in the background
            // throws IllegalStateException. The generic catch below logs that exception and drops
            // it.
            context.startService(intent);
        } catch (SecurityException e) {
            // A SecurityException is only logged, so the caller carries on as if the start
            // succeeded.
            Logger.e(e, TAG, "**startService SecurityException");
        } catch (Exception e) {
            Logger.e(e, TAG, "**startService Exception");
        }
    }
}
