/*
 * Runs a Request over HttpURLConnection and wraps the reply as an Apache HttpResponse. Timeout,
 * headers and any body go onto the connection, and having a body turns the request into a POST.
 * The reply's status, content stream, length, type, encoding and headers are then copied into a
 * BasicHttpResponse whose entity reads straight from the connection.
 */
package com.dortefen.lego.network;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

/**
 * 基于 HttpURLConnection 执行请求
 */
public class HurlStack {

    public static HttpResponse performRequest(Request<?> request) throws IOException {
        // Runs before the headers and body entity are read from the request below.
        request.createMultipartIfNeed();
        HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        // The cast applies to getTimeout() before the multiply, so a timeout of 30 becomes 30000
        // ms; any fraction is dropped first.
        int timeoutMs = (int) request.getTimeout() * 1000;
        connection.setConnectTimeout(timeoutMs);
        connection.setReadTimeout(timeoutMs);
        Map<String, String> headers = request.getHeaders();
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.addRequestProperty(header.getKey(), header.getValue());
            }
        }
        HttpEntity body = request.getBodyEntity();
        if (body != null) {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // Added after the request's own headers, using add rather than set.
            connection.addRequestProperty("Content-Type", request.getBodyContentType());
            OutputStream out = connection.getOutputStream();
            try {
                body.writeTo(out);
            } finally {
                // The finally block closes the stream even when writing the body fails.
                out.close();
            }
        }

        // Sending happens here, so the status is only known after any body is written.
        int code = connection.getResponseCode();
        BasicHttpResponse response = new BasicHttpResponse(new BasicStatusLine(
                new ProtocolVersion("HTTP", 1, 1), code, connection.getResponseMessage()));
        // For a status of 400 or more, getInputStream throws, so the error stream is used instead.
        InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
        BasicHttpEntity entity = new BasicHttpEntity();
        entity.setContent(in);
        entity.setContentLength(connection.getContentLength());
        entity.setContentType(connection.getContentType());
        entity.setContentEncoding(connection.getContentEncoding());
        response.setEntity(entity);
        for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
            // The status line appears in the header map under a null key, so it is skipped.
            if (header.getKey() != null) {
                // Only the first value of a repeated header is kept.
                response.addHeader(new BasicHeader(header.getKey(), header.getValue().get(0)));
            }
        }
        return response;
    }
}
