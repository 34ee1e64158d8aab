/*
 * Routes three broadcasts to LegoClientLog: a connectivity change restarts observation when the
 * last send is overdue, boot starts observation, and the ACTIONLOG_ALARM_SEND action, the same
 * action LegoReportStrategyService puts in its alarm, triggers a send.
 */
package com.dortefen.lego.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.dortefen.lego.clientlog.LegoClientLog;
import com.dortefen.lego.constant.LegoConstant;
import com.dortefen.lego.utils.Logger;

public class LegoRecevier extends BroadcastReceiver {

    private static final String TAG = Logger.makeLogTag(LegoRecevier.class);

    @Override
    public void onReceive(Context context, Intent intent) {
        // Null intents and empty actions are ignored, as are actions other than the three below.
        if (intent == null) {
            return;
        }

        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }

        Logger.d(TAG, "onReceive : " + action);
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            Logger.d(TAG, "Connectivity changed **************");
            connectiveChanged(context);
        } else if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
            Logger.d(TAG, "boot completed**************");
            // Boot passes source 0, while a network recovery passes SOURSE_NETWORK_RECOVER.
            LegoClientLog.startActionLogObserv(context, 0);
        }else if(LegoConstant.LegoLog.ACTIONLOG_ALARM_SEND.equals(action)){
            LegoClientLog.startSendLog(context);
        }

    }

    private void connectiveChanged(Context context) {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        try {
            // A null active network counts as no connection, so pending alarm observation is
            // cancelled; a connected network starts observation only when isOverTime reports that
            // the send interval has passed.
            NetworkInfo netInfo = mConnectivityManager.getActiveNetworkInfo();
            if (netInfo != null) {
                if (netInfo.isConnected()) {
                    if (LegoLogHelper.isOverTime(context)) {
                        LegoClientLog.startActionLogObserv(context, LegoConstant.LegoLog.SOURSE_NETWORK_RECOVER);
                    }
                }
            } else {
                Logger.e(TAG, "Network unavailable");
                LegoClientLog.cancelAlarmObserv(context);
            }
        } catch (NullPointerException e) {
            Logger.e(e, TAG, "Network NullPointerException");
        }

    }
}
