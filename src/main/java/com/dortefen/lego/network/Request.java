/*
 * Builder-style description of one HTTP call: URL, timeout, retry count, headers, form params,
 * response parser, listener, and an optional body of file or byte parts or a single raw file.
 * Setters return this for chaining. createMultipartIfNeed turns the stored params and parts into
 * the body entity, and it must run before getBodyEntity or getBodyContentType reflect them.
 * parseNetworkResponse later decodes the response bytes and runs the parser.
 */
package com.dortefen.lego.network;

import com.dortefen.lego.utils.Logger;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.FileEntity;

public class Request<T> {

    private String url;
    private int timeout = 60;
    /**
     * Counts further attempts after a failure. HttpUtils lowers it on each retry, so a reused
     * request starts with whatever is left.
     */
    private int retryTimes = 3;
    private Map<String,String> headers;
    private Map<String,String> params;
    private Parser<T> parser;
    private boolean isMultipart = false;
    private List<FormFile> fileParts;
    private File rawFile;
    private Listener listener;
    private String redirectUrl;

    private HttpEntity mEntity;


    public Listener getListener() {
        return listener;
    }

    public Request<T> setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    public Request<T> setUrl(String url){
        this.url = url;
        return this;
    }

    public Request<T> setTimeout(int timeout){
        this.timeout = timeout;
        return this;
    }

    public Request<T> setRetryTimes(int retryTimes){
        this.retryTimes = retryTimes;
        return this;
    }

    public Request<T> addHeader(String name,String value){
        // The maps are created lazily, so getHeaders and getParams return null until an add method
        // is called.
        if(headers == null) {
            this.headers = new HashMap<String, String>();
        }
        this.headers.put(name,value);
        return this;
    }

    public Request<T> addHeaderMap(Map<String,String> map){
        if(headers == null){
            this.headers = new HashMap<String, String>();
        }
        if(null != map) {
            this.headers.putAll(map);
        }
        return this;
    }

    public Request<T> addParam(String name, String value) {
        if(params == null){
            this.params = new HashMap<String, String>();
        }
        this.params.put(name,value);
        return this;
    }

    public Request<T> addParamMap(Map<String,String> map){
        if(params == null){
            this.params = new HashMap<String, String>();
        }
        if(null != map) {
            this.params.putAll(map);
        }
        return this;
    }

    public Request<T> setParser(Parser<T> parser){
        this.parser = parser;
        return this;
    }

    public Request<T> setIsMultipart(boolean isMultipart){
        // Once any file or byte part exists, switching back to non-multipart throws, because parts
        // are only added to the body in multipart mode.
        if(fileParts != null && !isMultipart){
            throw new RuntimeException("上传文件必须为multipart方式...");
        }
       this.isMultipart = isMultipart;
       return this;
    }

    public Request<T> addFile(String formName,String fileName,File file,String metype){
        addPart(new FormFile(formName, fileName, file, metype));
        return this;
    }

    public Request<T> addFile(String formName,File file,String metype){
        addPart(new FormFile(formName, file, metype));
        return this;
    }

    public Request<T> addFile(String formName,File file){
        addPart(new FormFile(formName, file));
        return this;
    }

    /**
     * Replaces any earlier raw file; the raw file becomes the whole body and takes precedence over
     * params and parts.
     */
    public Request<T> addRawFile(File file){
        rawFile = file;
        return this;
    }


    public Request<T> addBytes(String formName,String fileName,byte[] data,String metype){
        addPart(new FormFile(formName, fileName, data, metype));
        return this;
    }

    public Request<T> addBytes(String formName,String fileName,byte[] data){
        addPart(new FormFile(formName, fileName, data));
        return this;
    }
    
    private void addPart(FormFile item) {
        if (fileParts == null) {
            fileParts = new ArrayList<FormFile>();
        }
        fileParts.add(item);
        // Adding any part forces multipart mode.
        this.isMultipart = true;
    }

    public void createMultipartIfNeed() {
        // A raw file takes precedence over multipart, so params and parts are ignored when one is
        // set. With neither, mEntity is left as it was.
        if(getRawFile()!= null){
            mEntity = new FileEntity(getRawFile(), "application/octet-stream");
        }else if(isMultipart()){
            final MultipartEntity multipartEntity = new MultipartEntity();
                Map<String, String> params = getParams();
                if (params != null && !params.isEmpty()) {
                    Charset DEFAULT_CHARSET = Charset.forName("utf-8");
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        // Params with null values are skipped. A param whose text cannot be
                        // encoded is logged and left out, rather than failing the whole body.
                        if(entry.getValue()!= null) {
                            try {
                                multipartEntity.addPart(new StringPart(entry.getKey(), entry.getValue(), "text/plain", DEFAULT_CHARSET));
                            } catch (UnsupportedEncodingException e) {
                                Logger.e(e,"Request","createMultipartIfNeed UnsupportedEncodingException");
                            }
                        }
                    }
                }
                List<FormFile> fileParts = getFileParts();
                if (fileParts != null && !fileParts.isEmpty()) {
                    for (FormFile item : fileParts) {
                        multipartEntity.addPart(item);
                    }
                }
                mEntity = multipartEntity;
        }
    }

    public String getUrl(){
        return this.url;
    }

    /**
     * Returns the same stored int as getTimeoutMs, widened to long.
     */
    public long getTimeout(){
        return this.timeout;
    }

    public int getRetryTimes(){
        return this.retryTimes;
    }

    public Map<String, String> getHeaders(){
        return this.headers;
    }

    public Map<String, String> getParams(){
        return this.params;
    }

    public Parser<T> getParser(){
        return this.parser;
    }

    public boolean isMultipart(){
        return this.isMultipart;
    }

    public List<FormFile> getFileParts(){
        return this.fileParts;
    }

    public File getRawFile(){
        return this.rawFile;
    }

    public HttpEntity getBodyEntity(){
        return this.mEntity;
    }

    public interface Listener<T> {
        void onResult(T result);
        void onError(Exception e);
    }

    /**
     * Always returns null.
     */
    public byte[] getBody(){
        return null;
    }

    public String getBodyContentType(){
        // Relies on the entity built by createMultipartIfNeed; without one, it reports form URL
        // encoding with UTF-8.
        return mEntity != null ? mEntity.getContentType().getValue() : "application/x-www-form-urlencoded; charset=UTF-8";
    }

    public int getTimeoutMs(){
        return this.timeout;
    }

    public void setRedirectUrl(String redirectUrl) {
         this.redirectUrl = redirectUrl;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    /**
     * A missing parser still counts as success, with a null result. A charset name that cannot be
     * decoded, or an exception from the parser, becomes an error response.
     */
    public Response<T> parseNetworkResponse(byte[] response, Map<String, String> headers) {
        T parsed = null;
        try {
            String dataString = new String(response, parseCharset(headers, "UTF-8"));
            if (parser != null) {
                parsed = parser.parse(dataString);
            }
        }  catch (Exception e) {
            return Response.doOnError(e);
        }
        return Response.<T>doOnResult(parsed);
    }


    /**
     * Returns the charset specified in the Content-Type of this header,
     * or the given default charset if none can be found.
     */
    public static String parseCharset(Map<String, String> headers, String defaultCharset) {
        // The exact-case lookup only finds other casings when the map is case-insensitive, like
        // the one HttpUtils builds.
        String contentType = headers.get("Content-Type");
        if (contentType != null) {
            String[] params = contentType.split(";");
            // Index 0 is the MIME type and is skipped. For example, text/html; charset=ISO-8859-1
            // yields the trimmed pair charset and ISO-8859-1, and returns ISO-8859-1. The key
            // match is case-sensitive, and a parameter without exactly one = is ignored.
            for (int i = 1; i < params.length; i++) {
                String[] pair = params[i].trim().split("=");
                if (pair.length == 2) {
                    if (pair[0].equals("charset")) {
                        return pair[1];
                    }
                }
            }
        }

        return defaultCharset;
    }
}
