/*
 * Serialises log writes and uploads on one worker thread. The LOG_ACTIONNAME extra selects
 * LegoLogHelper.writeLegoLog for ACTIONLOG_WRITE_BUNDLE or sendLegoLog for ACTIONLOG_SEND_PROCESS,
 * compared case-insensitively, and any other or missing action is ignored.
 */
package com.dortefen.lego.service;

import android.app.IntentService;
import android.content.Intent;

import com.dortefen.lego.clientlog.Lego;
import com.dortefen.lego.constant.LegoConstant;
import com.dortefen.lego.utils.Logger;

import java.util.Map;

public class LegoSendAndWriteService extends IntentService {

    private static final String TAG = "LegoSendAndWriteService";

    public LegoSendAndWriteService() {
        super("LegoSendAndWriteService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Map<String, String> mHeader = Lego.getHeader();
        // An empty Lego header is taken to mean Lego was not initialised, so the service stops
        // itself.
        if (mHeader.isEmpty()) {
            Logger.e(TAG, "MUST init lego before used ！！！！");
            stopSelf();
        }
    }

    @Override
    public void onStart(Intent intent, int startId) {
        try {
            // Exceptions thrown while enqueuing the intent are logged rather than propagated.
            super.onStart(intent, startId);
        } catch (Exception e) {
            Logger.e(e, TAG, "");
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // Any exception, including one from a null intent, is logged here instead of propagating
        // out of the worker thread.
        try {
            
            String action = intent.getStringExtra(LegoConstant.LegoLog.LOG_ACTIONNAME);

            Logger.d(TAG, "onHandleIntent - action %s ", action);

            if (LegoConstant.LegoLog.ACTIONLOG_WRITE_BUNDLE.equalsIgnoreCase(action)) {
                LegoLogHelper.writeLegoLog(this, intent);
                
            } else if (LegoConstant.LegoLog.ACTIONLOG_SEND_PROCESS.equalsIgnoreCase(action)) {
                LegoLogHelper.sendLegoLog(this);
            }

        } catch (Exception e) {
            Logger.e(e, LegoSendAndWriteService.TAG, "onHandleIntent");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
