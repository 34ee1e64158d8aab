/*
 * Checks that an ActionLogHook's additions reach both the written log lines and the upload
 * headers, and that a registered network hook carries the upload. Logging first happens offline,
 * so the lines stay in the store directory to be read. Going online and asking for a send then
 * runs the hook once per log kind, and its success report leads to the marking directory being
 * removed.
 */
package com.dortefen.lego.clientlog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dortefen.lego.Device;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HookTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        Device.reset();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void hooksAddCateCityDatapoolAndHeadersAndCarryTheUpload() throws Exception {
        Lego.registerHook(new ActionLogHook() {
            @Override
            public void dealCommonParamOnService(Map<String, String> commonParmas) {
                // These land in fields 6 and 7 of each marking line, checked below.
                commonParmas.put(PARAM_KEY_CATE, "cate9");
                commonParmas.put(PARAM_KEY_CITY, "city1");
            }

            @Override
            public void dealDatapoolMapOnService(Map<String, String> datapool) {
                // Merged with the call's own map, so field 13 holds both k and uid.
                datapool.put("uid", "u7");
            }

            @Override
            public void dealHeaderOnService(Map<String, String> header) {
                header.put(HEADER_KEY_LAT, "39.9");
            }
        });
        final List<Map<String, String>> uploads = new ArrayList<>();
        final List<String> urls = new ArrayList<>();
        Lego.registerNetworkHook(new AbsLegoNetworkHook() {
            @Override
            public boolean doSendFileToServer(String url, String formName, String filePath,
                    Map<String, String> paramsMap, Map<String, String> header, ISendResult sendResult) {
                assertEquals("logfile", formName);
                assertTrue(new File(filePath).length() > 0);
                urls.add(url);
                uploads.add(header);
                // Reporting "true" counts as a successful upload, which the last assertion relies
                // on.
                sendResult.onResult("true");
                return true;
            }
        });
        // Offline, so the forced send from init keeps the logs on the device.
        Device.offline(app);
        Lego.init(app, "app", "prod", "chan", "dev", "1.0");
        LegoClientLog.writeClientLog(app, "list", "click", Collections.singletonMap("k", "v"));
        Device.runServices(app);

        String dir = Lego.getStoreDir(app);
        String[] line = WriteLogTest.readLines(new File(dir, "marking.txt")).get(0);
        assertEquals("cate9", line[6]);
        assertEquals("city1", line[7]);
        JSONObject datapool = new JSONObject(line[13]);
        assertEquals("v", datapool.get("k"));
        assertEquals("u7", datapool.get("uid"));

        Device.online(app);
        LegoClientLog.startSendLog(app);
        Device.runServices(app);
        // Two uploads in order: the open-client log to /v1/blood, then the marking log to
        // /v1/coke, whose headers carry the hook's latitude and the init values.
        assertEquals(2, uploads.size());
        assertTrue(urls.get(0).endsWith("/v1/blood"));
        assertTrue(urls.get(1).endsWith("/v1/coke"));
        assertEquals("39.9", uploads.get(1).get("lego_lat"));
        assertEquals("app", uploads.get(1).get("lego_appid"));
        assertFalse(new File(dir, "markingdir").exists());
    }
}
