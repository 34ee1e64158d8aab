package com.dortefen.lego.clientlog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.dortefen.lego.Device;
import com.dortefen.lego.constant.LegoConstant;
import com.dortefen.lego.utils.Logger;

import java.io.File;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LegoTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        Device.reset();
        app = RuntimeEnvironment.getApplication();
        // offline: the forced send stays on the device
        Device.offline(app);
    }

    @Test
    public void initKeepsHeadersForcesSendAndWritesOpenClientLog() throws Exception {
        Lego.init(app, "app1", "prod1", "chan1", "dev1", "2.0");

        Map<?, ?> header = Lego.getHeader();
        assertEquals("app1", header.get("lego_appid"));
        assertEquals("prod1", header.get("lego_productorid"));
        assertEquals("chan1", header.get("lego_channelid"));
        assertEquals("dev1", header.get("lego_devid"));
        assertEquals("2.0", header.get("lego_version"));

        List<Intent> handled = Device.runServices(app);
        assertEquals(LegoConstant.LegoLog.STATE_FORCE_SEND, handled.get(0).getIntExtra("state", -1));
        List<String> lines = Files.readAllLines(new File(Lego.getStoreDir(app), "openclient.txt").toPath());
        assertEquals(1, lines.size());
        String[] fields = URLDecoder.decode(lines.get(0), "utf-8").split("\u0001");
        assertEquals("main", fields[9]);
        assertEquals("connect", fields[10]);

        Lego.init(app, "app2", "prod2", "chan2", "dev2", "3.0");
        assertEquals("app1", Lego.getHeader().get("lego_appid"));
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void loggerLinesGoToTheSetInterfaceUnderTheSetTagOnlyWhenEnabled() throws Exception {
        final List<String> lines = new ArrayList<>();
        Lego.setLoggerTag("MyApp").setLoggerEnable(false, false).setLoggerInterface(new Logger.LoggerInterface() {
            @Override
            public void log(String tag, String line) {
                lines.add(tag + " " + line);
            }

            @Override
            public void log(String tag, String line, Throwable throwable) {
                lines.add(tag + " " + line + " " + throwable);
            }
        });
        Lego.init(app, "app1", "prod1", "chan1", "dev1", "2.0");
        Device.runServices(app);
        assertEquals(Collections.emptyList(), lines);

        Lego.setLoggerEnable(true, true);
        Lego.init(app, "app2", "prod2", "chan2", "dev2", "3.0");
        assertEquals(Arrays.asList("MyApp Lego: Lego has init  !!!!!!!!!!!!"), lines);
        LegoClientLog.writeClientLog(app, "list", "click");
        Device.runServices(app);
        assertTrue(lines.contains("MyApp 58_LegoLogHelper: @W@ writeLegoLog "));
        assertTrue(ShadowLog.getLogsForTag("MyApp").isEmpty());
    }
}
