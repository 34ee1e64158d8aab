package com.dortefen.lego.clientlog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import com.dortefen.lego.Device;
import com.dortefen.lego.constant.LegoConstant;
import com.dortefen.lego.service.LegoLogHelper;
import com.dortefen.lego.utils.SharePersistentUtils;

import java.io.File;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class WriteLogTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        Device.reset();
        app = RuntimeEnvironment.getApplication();
        Device.offline(app);
    }

    static List<String[]> readLines(File file) throws Exception {
        List<String[]> lines = new ArrayList<>();
        for (String line : Files.readAllLines(file.toPath())) {
            lines.add(URLDecoder.decode(line, "utf-8").split("\u0001"));
        }
        return lines;
    }

    @Test
    public void everyFormAppendsOneLineToTheStoreDirSetBeforeInit() throws Exception {
        File dir = new File(app.getCacheDir(), "mylogs");
        Lego.setStoreDir(dir.getPath());
        Lego.init(app, "app", "prod", "chan", "dev", "1.0");
        long before = System.currentTimeMillis();
        LegoClientLog.writeClientLog(app, "list", "click");
        LegoClientLog.writeClientLog(app, "list", "show", "3");
        LegoClientLog.writeClientLog(app, "detail", "call", Collections.singletonMap("k", "v"));
        LegoClientLog.writeClientLog(app, "detail", "share", "p", new HashMap<>(Collections.singletonMap("x", "y")));
        LegoClientLog.writeClientLog(app, "home", "open", null, true);
        Device.runServices(app);

        List<String[]> lines = readLines(new File(dir, "marking.txt"));
        assertEquals(4, lines.size());
        String[] first = lines.get(0);
        assertEquals(Arrays.asList("-", "-", "58IPv4ht", "2,7_lego", "v1.0.0"), Arrays.asList(first).subList(0, 5));
        assertTrue(Long.parseLong(first[5]) >= before);
        assertEquals(Arrays.asList("-", "-", "-", "list", "click", "-", "-", "{}"),
                Arrays.asList(first).subList(6, 14));
        assertEquals("{\"param\":\"3\"}", lines.get(1)[13]);
        assertEquals("{\"k\":\"v\"}", lines.get(2)[13]);
        assertEquals(new org.json.JSONObject("{\"x\":\"y\",\"param\":\"p\"}").toString(), lines.get(3)[13]);

        List<String[]> open = readLines(new File(dir, "openclient.txt"));
        assertEquals(Arrays.asList("main", "home"), Arrays.asList(open.get(0)[9], open.get(1)[9]));
    }

    @Test
    public void firstLogArmsDelayedAlarmAndLaterLogAsksForSendOnlyWhenOverdue() throws Exception {
        Lego.init(app, "app", "prod", "chan", "dev", "1.0");
        long before = System.currentTimeMillis();
        Device.runServices(app);
        assertTrue(LegoLogHelper.isHaveOpenLog(app));
        assertFalse(LegoLogHelper.isHaveComLog(app));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        long at = alarms.getNextScheduledAlarm().getTriggerAtMs();
        assertTrue(at >= before + LegoConstant.LegoLog.LOG_ALARM_INTERVAL - 1000);

        LegoLogHelper.saveSendTime(app);
        LegoClientLog.writeClientLog(app, "list", "click");
        assertFalse(asksForSend(Device.runServices(app)));
        assertTrue(LegoLogHelper.isHaveComLog(app));

        SharePersistentUtils.saveLong(app, LegoConstant.ACTIONLOG_SEND_LOG_TIME, System.currentTimeMillis() - 121000);
        LegoClientLog.writeClientLog(app, "list", "click");
        assertTrue(asksForSend(Device.runServices(app)));
    }

    @Test
    public void firstLogInTheBackgroundIsKeptWhenThePlatformRefusesTheAlarmService() throws Exception {
        Context background = new ContextWrapper(app) {
            @Override
            public ComponentName startService(Intent service) {
                throw new IllegalStateException("Not allowed to start service: app is in background");
            }
        };
        LegoLogHelper.writeLegoLog(background, new Intent().putExtra(LegoConstant.LegoLog.PAGETYPE, "list")
                .putExtra(LegoConstant.LegoLog.ACTIONTYPE, "click"));
        assertEquals("click", readLines(new File(Lego.getStoreDir(app), "marking.txt")).get(0)[10]);
        assertTrue(LegoLogHelper.isHaveComLog(app));
    }

    private static boolean asksForSend(List<Intent> handled) {
        for (Intent intent : handled) {
            if (intent.getIntExtra("state", -1) == LegoConstant.LegoLog.STATE_SEND) {
                return true;
            }
        }
        return false;
    }
}
