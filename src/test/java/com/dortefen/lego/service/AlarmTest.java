/*
 * Checks when the SDK arms, fires and cancels its send alarm. Each test starts offline with one
 * open-client log waiting and the delayed alarm armed. The shadow AlarmManager only records
 * alarms, so the first test fires one itself and then runs the services it starts. The second test
 * drives the connectivity and boot receivers through broadcasts.
 */
package com.dortefen.lego.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.dortefen.lego.Device;
import com.dortefen.lego.clientlog.Lego;
import com.dortefen.lego.clientlog.LegoClientLog;
import com.dortefen.lego.constant.LegoConstant;
import com.dortefen.lego.utils.SharePersistentUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import stubs.LogServer;

@RunWith(RobolectricTestRunner.class)
public class AlarmTest {

    private Application app;
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() throws Exception {
        Device.reset();
        app = RuntimeEnvironment.getApplication();
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // the open-client log of init waits on the device, with the delayed alarm armed
        Device.offline(app);
        Lego.init(app, "app", "prod", "chan", "dev", "1.0");
        Device.runServices(app);
    }

    @Test
    public void timerArmsNowAlarmSendsCancelAndForceSend() throws Exception {
        LogServer server = new LogServer(0);
        try {
            Lego.registerNetworkHook(Device.toLogServer(server.port()));
            Device.online(app);
            // Taken before the call, so a trigger under now plus one second means the alarm is due
            // at once.
            long now = System.currentTimeMillis();
            LegoClientLog.startActionLogObserv(app, LegoConstant.LegoLog.SOURSE_HOME_FRONT);
            Device.runServices(app);
            ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
            assertTrue(alarm.getTriggerAtMs() < now + 1000);

            // Fires the alarm's PendingIntent by hand; only the open-client log is waiting, so
            // only /v1/blood gets an upload.
            alarm.operation.send();
            Device.runServices(app);
            assertEquals(1, server.uploads("/v1/blood").size());
            assertTrue(server.uploads("/v1/coke").isEmpty());

            LegoClientLog.writeClientLog(app, "list", "click");
            Device.runServices(app);
            LegoClientLog.cancelAlarmObserv(app);
            Device.runServices(app);
            assertNull(alarms.getNextScheduledAlarm());

            // Sends the marking log written above even with no alarm armed.
            LegoClientLog.startForceSendAndCanelAlarmObserv(app);
            Device.runServices(app);
            assertEquals(1, server.uploads("/v1/coke").size());
        } finally {
            // Stopped in finally so the port is freed when an assertion fails.
            server.stop();
        }
    }

    @Test
    public void receiverCancelsOfflineAndArmsOnlineWhenOverdueOrAtBoot() throws Exception {
        // Still offline: the broadcast cancels the alarm armed in setUp.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Device.runServices(app);
        assertNull(alarms.getNextScheduledAlarm());

        Device.online(app);
        LegoLogHelper.saveSendTime(app);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Device.runServices(app);
        // The send time was just saved, so being online alone arms nothing.
        assertNull(alarms.getNextScheduledAlarm());

        // A last send 121 s ago counts as overdue, so the next broadcast arms an alarm due at
        // once.
        SharePersistentUtils.saveLong(app, LegoConstant.ACTIONLOG_SEND_LOG_TIME, System.currentTimeMillis() - 121000);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Device.runServices(app);
        assertTrue(alarms.getNextScheduledAlarm().getTriggerAtMs() < System.currentTimeMillis() + 1000);

        // Cancelled first, so any alarm found next comes from the boot broadcast.
        LegoClientLog.cancelAlarmObserv(app);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Device.runServices(app);
        assertTrue(alarms.getNextScheduledAlarm() != null);
    }
}
