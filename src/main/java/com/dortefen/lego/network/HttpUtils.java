/*
 * Runs a Request synchronously through HurlStack and reports the outcome to the request's
 * listener. doNetworkRequest treats any status outside 200–299 as a failure, collects the headers
 * and body bytes, and hands them to the request for parsing. Timeouts, refused connections and
 * 401/403 replies retry by calling doNetworkRequest again while the request's retry count lasts.
 * Other failures become error Responses.
 */
package com.dortefen.lego.network;

import com.dortefen.lego.utils.LegoError;
import com.dortefen.lego.utils.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.conn.ConnectTimeoutException;

public class HttpUtils {

    private static final String TAG = "HttpUtils";


    /**
     * Blocks until the request and any retries finish; with no listener set, the outcome is only
     * logged.
     */
    public static void doRequest(Request request) {
        Response response = doNetworkRequest(request);
        if (response.isSuccess()) {
            Logger.d(TAG, "@@ network Request success");
            if (request.getListener() != null) {
                request.getListener().onResult(response.result);
            }
        } else {
            Logger.e(response.error, TAG, "@@ network Request");
            if (request.getListener() != null) {
                request.getListener().onError(response.error);
            }
        }
    }


    private static <T> Response<T> doNetworkRequest(Request<T> request) {
        HttpResponse httpResponse = null;
        byte[] responseContents = null;
        Map<String, String> responseHeaders = null;
        int statusCode = 0;
        try {
            Logger.d(TAG, "@@ network Request start");
            httpResponse = HurlStack.performRequest(request);
            Logger.d(TAG, "@@ network Request end");
            StatusLine statusLine = httpResponse.getStatusLine();
            statusCode = statusLine.getStatusCode();
            Logger.d(TAG, "@@ network Request statusCode : %d", statusCode);
            // A non-2xx status is turned into an IOException so that the IOException handler can
            // choose between an auth retry and a plain error, using the status code already
            // stored.
            if (statusCode < 200 || statusCode > 299) {
                throw new IOException();
            }
            //处理返回结果
            responseHeaders = convertHeaders(httpResponse.getAllHeaders());
            HttpEntity entity = httpResponse.getEntity();
            responseContents = entityToBytes(entity);
            return request.parseNetworkResponse(responseContents, responseHeaders);
        } catch (SocketTimeoutException e) {
            return attemptRetryOnException("socket", request, e);
        } catch (ConnectTimeoutException e) {
            return attemptRetryOnException("connection", request, e);
        } catch (ConnectException e) {
            return attemptRetryOnException("connection", request, e);
        } catch (MalformedURLException e) {
            return Response.doOnError(e);
        } catch (IOException e) {
            // statusCode stays 0 when the failure came before a status was read, so only real
            // 401/403 replies reach the auth retry.
            if (statusCode == 401 || statusCode == 403) { //登录失败
                return attemptRetryOnException("auth", request, new LegoError("AuthFailureError"));
            }
            return Response.doOnError(e);
        } catch (Exception e){
            return Response.doOnError(e);
        }
    }

    /**
     * Reads the whole entity into memory in 1024-byte chunks. The finally block releases the
     * entity and logs any release failure instead of throwing it, so that failure cannot replace
     * the read result or the original error.
     */
    private static byte[] entityToBytes(HttpEntity entity)
            throws IOException, LegoError {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            InputStream in = entity.getContent();
            if (in == null) {
                throw new LegoError("servererror");
            }
            byte[] buffer = new byte[1024];
            int count;
            while ((count = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
            }
            return bytes.toByteArray();
        }  finally {
            try {
                entity.consumeContent();
            } catch (IOException e) {
                Logger.e(e,TAG,"@@ Error occured when calling consumingContent ");
            }
            bytes.close();
        }
    }


    private static Map<String, String> convertHeaders(Header[] headers) {
        // Case-insensitive keys let a later Content-Type lookup match any header casing; when a
        // header name repeats, only its last value is kept.
        Map<String, String> result = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
        for (int i = 0; i < headers.length; i++) {
            String key = headers[i].getName();
            String value = headers[i].getValue();
            result.put(key, value);
        }
        return result;
    }


    /**
     * Each call spends one retry. A stored count of 3 gives three further attempts (3→2, 2→1, 1→0)
     * before the next failure returns an error. The decremented count is stored on the request
     * before the nested call.
     */
    private static Response attemptRetryOnException(String logPrefix, Request<?> request, Exception exception) {
        int retry = request.getRetryTimes();
        if(retry-- > 0){
            request.setRetryTimes(retry);
            Logger.d(TAG, "@@ network Request retry with error : %s", logPrefix);
            return doNetworkRequest(request);
        }
        return Response.doOnError(exception);
    }

}
