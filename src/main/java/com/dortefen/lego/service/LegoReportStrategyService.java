/*
 * Handles log-send scheduling commands one intent at a time on the IntentService worker thread,
 * chosen by the "state" extra. A command either sets or cancels a wakeup alarm that broadcasts
 * ACTIONLOG_ALARM_SEND, or sends at once through LegoLogHelper.sendLog, which starts
 * LegoSendAndWriteService. Scheduling and cancelling both build the PendingIntent with request
 * code 1 and the same action, which lets cancelAlarm find the alarm that startLogAlarm set.
 */
package com.dortefen.lego.service;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.format.Time;

import com.dortefen.lego.clientlog.ReportManager;
import com.dortefen.lego.constant.LegoConstant;
import com.dortefen.lego.utils.Logger;

public class LegoReportStrategyService extends IntentService {
    private static final String TAG = Logger.makeLogTag(LegoReportStrategyService.class);

    public LegoReportStrategyService() {
        super("LegoReportStrategyService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        
        if(intent == null){
            return;
        }
        
        // Missing extras default to -1, and "source" is only logged: the outer switch has just a
        // default branch, so every source reaches the state switch.
        int state = intent.getIntExtra("state",-1);
        int source = intent.getIntExtra("source",-1);
        Logger.d(TAG, "**onHandleIntent source= %s ,state = %s",source,state);
        switch (source) {
            default:
                switch (state) {
                    case LegoConstant.LegoLog.STATE_OPEN:
                        Logger.d(TAG, "**ActionLogObservService state open");
                        // Cancelling first means an open replaces any pending delayed alarm with
                        // one that fires immediately.
                        cancelAlarm(this);
                        startLogAlarm(this,true);
                        break;
                    case LegoConstant.LegoLog.STATE_CANCEL:
                        Logger.d(TAG, "**ActionLogObservService state cancel");
                        cancelAlarm(this);
                        break;
                    case LegoConstant.LegoLog.STATE_FORCE_STOPNEXT_SEND:
                        Logger.d(TAG, "**ActionLogObservService state force & stopnext send");
                        // Both force variants drop the alarm observation through ReportManager
                        // before sending, while STATE_SEND leaves it in place.
                        cancelAlarmObserv(getApplicationContext());
                        sendActionLog(this);
                        break;
                    case LegoConstant.LegoLog.STATE_SEND:
                        Logger.d(TAG, "**ActionLogObservService state send");
                        sendActionLog(this);
                        break;
                    case LegoConstant.LegoLog.STATE_DELAY_OPEN:
                        Logger.d(TAG, "**ActionLogObservService state delay open");
                        startLogAlarm(this,false);
                        break;
                    case LegoConstant.LegoLog.STATE_FORCE_SEND:
                        Logger.d(TAG, "**ActionLogObservService state force send");
                        cancelAlarmObserv(getApplicationContext());
                        sendActionLog(this);
                        break;
                    default:
                        break;
                }
                break;
        }
    }
    
    private void startLogAlarm(Context context,boolean isSoon){
        
        // No alarm is set unless the stored have-log flag is above zero, meaning at least one log
        // kind is marked as pending.
        boolean isHaveLog = LegoLogHelper.isHaveLog(context);
        Logger.d(TAG, "@s@ startLogAlarm isHaveLog %b ,isSoon %b",isHaveLog,isSoon);
        
        if(!isHaveLog){
            return;
        }
        
        AlarmManager alarm = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(LegoConstant.LegoLog.ACTIONLOG_ALARM_SEND);
        
        // FLAG_UPDATE_CURRENT reuses the PendingIntent for request code 1, and AlarmManager.set
        // replaces any alarm already scheduled for it, so at most one send alarm is pending.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(), 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        
        long second;
        Time t = new Time();
        
        // A soon alarm targets the current time and fires at once; otherwise it targets the
        // current time plus LOG_ALARM_INTERVAL.
        if(isSoon){
            t.set(System.currentTimeMillis());
        }else{
            t.set(System.currentTimeMillis() + LegoConstant.LegoLog.LOG_ALARM_INTERVAL); 
        }
        second = t.toMillis(true);
        alarm.set(AlarmManager.RTC_WAKEUP, second, pendingIntent);
        Logger.d(TAG, "**start alarm");
    }

    private void cancelAlarm(Context context) {
        try {
            AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent(LegoConstant.LegoLog.ACTIONLOG_ALARM_SEND);
            
            // FLAG_NO_CREATE only looks up an existing PendingIntent and yields null when none was
            // scheduled; exceptions from cancel are logged and swallowed.
            PendingIntent pending = PendingIntent.getBroadcast(context, 1, intent, PendingIntent.FLAG_NO_CREATE);
            alarm.cancel(pending);
        } catch (Exception e) {
            Logger.e(e, TAG, "cancel alarm");
        }
    }

    private void sendActionLog(Context context) {
        LegoLogHelper.sendLog(context);
    }
    
    private void cancelAlarmObserv(Context context) {
        ReportManager.cancelAlarmObserv(context);
    }
}
