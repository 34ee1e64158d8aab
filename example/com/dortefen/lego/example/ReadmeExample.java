package com.dortefen.lego.example;

import android.app.Application;

import com.dortefen.lego.Device;
import com.dortefen.lego.clientlog.Lego;
import com.dortefen.lego.clientlog.LegoClientLog;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.LogServer;

/** The README's example: an app's use of Lego under Robolectric, uploading to the log server's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ReadmeExample {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LogServer server = new LogServer(0);
        Lego.registerNetworkHook(Device.toLogServer(server.port()));

        Lego.init(app, "demo-app", "demo-product", "store", "device-1", "1.0.0");
        LegoClientLog.writeClientLog(app, "home", "show");
        Map<String, String> data = new HashMap<>();
        data.put("position", "3");
        LegoClientLog.writeClientLog(app, "list", "click", data);
        LegoClientLog.startSendLog(app);
        Device.runServices(app);
        // the stand-in prints each upload it received: its lego_* headers and its lines
        server.stop();
    }
}
