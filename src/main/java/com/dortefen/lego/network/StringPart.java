/*
 * Text form field for a multipart body. The value is encoded to bytes once in the constructor, and
 * those bytes are what writeTo emits and getContentLength counts. It reports no filename, so its
 * Content-Disposition carries only the field name.
 */
package com.dortefen.lego.network;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

public class StringPart extends ContentBody {

    private final byte[] content;
    private final Charset charset;
    private final String formName;
    private final String mimeType;

    public StringPart(String form, String value, String mimeType, Charset charset)
            throws UnsupportedEncodingException {
        super();
        // A null form or value is rejected up front. A null charset falls back to the platform
        // default, and a null MIME type to text/plain.
        if (value == null || form == null) {
            throw new IllegalArgumentException("Text may not be null");
        }
        this.formName = form;
        this.charset = (charset != null) ? charset : Charset.defaultCharset();
        this.mimeType = mimeType != null ? mimeType : "text/plain";
        // The length is counted in encoded bytes, not characters: é is one char but two bytes in
        // UTF-8.
        this.content = value.getBytes(this.charset.name());
    }

    public StringPart(String name, String text) throws UnsupportedEncodingException{
        this(name ,text, "text/plain", null);
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        if (out == null) {
            throw new IllegalArgumentException("Output stream may not be null");
        }
        ByteArrayInputStream in = new ByteArrayInputStream(this.content);
        byte[] tmp = new byte[4096];
        int l;
        while ((l = in.read(tmp)) != -1) {
            out.write(tmp, 0, l);
        }
        out.flush();
    }

    @Override
    public String getTransferEncoding() {
        return "8bit";
    }

    @Override
    String getMimeType() {
        return this.mimeType;
    }

    @Override
    String getName(){
        return this.formName;
    }

    @Override
    public long getContentLength() {
        return this.content.length;
    }

    @Override
    String getFilename(){
        return null;
    }
}
