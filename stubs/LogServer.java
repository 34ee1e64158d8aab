/*
 * Stand-in for the Lego log server (api.logsink.example), which can't be had here.
 * It takes the SDK's multipart upload on any path (/v1/coke, /v1/blood), reads the part named
 * "logfile" as a zip, URL-decodes each line of each entry and keeps the lines per path with the
 * request's lego_* headers. It answers "true" when it read at least one line, else "false".
 * Run: java stubs/LogServer.java PORT
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class LogServer {

    /** One upload: the request's lego_* headers and the decoded lines of its zip. */
    public static class Upload {
        public final Map<String, String> headers = new TreeMap<>();
        public final List<String> lines = new ArrayList<>();
    }

    private final HttpServer server;
    private final Map<String, List<Upload>> uploads = new ConcurrentHashMap<>();

    public LogServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The uploads received on a path, such as /v1/coke. */
    public List<Upload> uploads(String path) {
        return uploads.computeIfAbsent(path, p -> new CopyOnWriteArrayList<>());
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Upload upload = new Upload();
        exchange.getRequestHeaders().forEach((name, values) -> {
            if (name.toLowerCase().startsWith("lego_")) {
                upload.headers.put(name.toLowerCase(), values.get(0));
            }
        });
        byte[] body = exchange.getRequestBody().readAllBytes();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] zip = type == null || !type.contains("boundary=") ? null
                : part(body, type.substring(type.indexOf("boundary=") + 9), "logfile");
        if (zip != null) {
            ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip));
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
                for (String line; (line = reader.readLine()) != null; ) {
                    if (!line.isEmpty()) {
                        upload.lines.add(URLDecoder.decode(line, "UTF-8"));
                    }
                }
            }
        }
        String path = exchange.getRequestURI().getPath();
        uploads(path).add(upload);
        System.out.println("received on " + path + " with " + upload.headers);
        for (String line : upload.lines) {
            System.out.println("  " + line.replace('\u0001', '|'));
        }
        byte[] answer = (upload.lines.isEmpty() ? "false" : "true").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain");
        exchange.sendResponseHeaders(200, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    /** The content of the multipart part with the given form name, or null. */
    private static byte[] part(byte[] body, String boundary, String name) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        for (int start = text.indexOf(delimiter); start >= 0; ) {
            int content = text.indexOf("\r\n\r\n", start);
            int end = text.indexOf("\r\n" + delimiter, content);
            if (content < 0 || end < 0) {
                return null;
            }
            if (text.substring(start, content).contains("name=\"" + name + "\"")) {
                return text.substring(content + 4, end).getBytes(StandardCharsets.ISO_8859_1);
            }
            start = end + 2;
        }
        return null;
    }

    public static void main(String[] args) throws IOException {
        LogServer server = new LogServer(Integer.parseInt(args[0]));
        System.out.println("Lego log server stand-in on http://127.0.0.1:" + server.port());
    }
}
