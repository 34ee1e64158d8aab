package com.dortefen.lego.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dortefen.lego.Device;
import com.dortefen.lego.clientlog.ActionLogHook;
import com.dortefen.lego.clientlog.Lego;
import com.dortefen.lego.clientlog.LegoClientLog;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.LogServer;

@RunWith(RobolectricTestRunner.class)
public class SendLogTest {

    private Application app;
    private LogServer server;
    private File dir;

    @Before
    public void setUp() throws Exception {
        Device.reset();
        app = RuntimeEnvironment.getApplication();
        server = new LogServer(0);
        Lego.registerNetworkHook(Device.toLogServer(server.port()));
        Lego.registerHook(new ActionLogHook() {
            @Override
            public void dealCommonParamOnService(Map<String, String> commonParmas) {
            }

            @Override
            public void dealHeaderOnService(Map<String, String> header) {
                header.put(HEADER_KEY_AK47, "cookie1");
            }
        });
        // logs of both kinds wait on the device
        Device.offline(app);
        Lego.init(app, "app", "prod", "chan", "dev", "1.0");
        LegoClientLog.writeClientLog(app, "list", "click", Collections.singletonMap("k", "v"));
        Device.runServices(app);
        Device.online(app);
        dir = new File(Lego.getStoreDir(app));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void sendUploadsBothKindsAndClearsThem() throws Exception {
        long before = System.currentTimeMillis();
        LegoClientLog.startSendLog(app);
        Device.runServices(app);

        LogServer.Upload open = server.uploads("/v1/blood").get(0);
        assertTrue(open.lines.get(0).contains("\u0001main\u0001connect\u0001"));
        LogServer.Upload marking = server.uploads("/v1/coke").get(0);
        assertEquals(1, marking.lines.size());
        assertTrue(marking.lines.get(0).endsWith("\u0001list\u0001click\u0001-\u0001-\u0001{\"k\":\"v\"}"));
        Map<String, String> headers = marking.headers;
        assertEquals("app", headers.get("lego_appid"));
        assertEquals("prod", headers.get("lego_productorid"));
        assertEquals("chan", headers.get("lego_channelid"));
        assertEquals("dev", headers.get("lego_devid"));
        assertEquals("1.0", headers.get("lego_version"));
        assertEquals("android", headers.get("lego_os"));
        assertEquals("cookie1", headers.get("lego_ak47"));

        assertEquals(Collections.emptyList(), Arrays.asList(dir.list()));
        assertFalse(LegoLogHelper.isHaveLog(app));
        assertTrue(LegoLogHelper.getSendTime(app) >= before);
    }

    @Test
    public void failedUploadKeepsLogsAndFlagAndRemovesZip() throws Exception {
        server.stop();
        LegoClientLog.startSendLog(app);
        Device.runServices(app);

        assertEquals(1, new File(dir, "markingdir").list().length);
        assertEquals(1, new File(dir, "openclientdir").list().length);
        assertFalse(new File(dir, "marking.zip").exists());
        assertFalse(new File(dir, "openclient.zip").exists());
        assertTrue(LegoLogHelper.isHaveComLog(app));
        assertTrue(LegoLogHelper.isHaveOpenLog(app));
        assertEquals(0, LegoLogHelper.getSendTime(app));
    }
}
