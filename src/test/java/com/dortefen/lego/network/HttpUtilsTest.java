package com.dortefen.lego.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.net.ServerSocket;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.LogServer;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilsTest {

    private final List<Object> results = new ArrayList<>();

    private final Request.Listener<String> listener = new Request.Listener<String>() {
        @Override
        public void onResult(String result) {
            results.add(result);
        }

        @Override
        public void onError(Exception e) {
            results.add(e);
        }
    };

    @Test
    public void multipartRequestReachesServerAndListenerGetsParsedReply() throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("1.txt"));
            out.write((URLEncoder.encode("a\u0001b c", "utf-8") + "\r\nd\r\n").getBytes("utf-8"));
        }
        LogServer server = new LogServer(0);
        try {
            HttpUtils.doRequest(new Request<String>().setUrl("http://127.0.0.1:" + server.port() + "/v1/coke")
                    .addParam("p", "1").addHeader("lego_appid", "a1")
                    .addBytes("logfile", "marking.zip", zip.toByteArray())
                    .setParser(new DefultParser()).setListener(listener));
        } finally {
            server.stop();
        }
        assertEquals(Arrays.asList("true"), results);
        LogServer.Upload upload = server.uploads("/v1/coke").get(0);
        assertEquals(Arrays.asList("a\u0001b c", "d"), upload.lines);
        assertEquals("a1", upload.headers.get("lego_appid"));
    }

    @Test
    public void urlNobodyListensOnEndsInOnError() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        HttpUtils.doRequest(new Request<String>().setUrl("http://127.0.0.1:" + port + "/v1/coke")
                .addParam("p", "1").setRetryTimes(1).setParser(new DefultParser()).setListener(listener));
        assertEquals(1, results.size());
        assertTrue(results.get(0) instanceof Exception);
    }
}
