/*
 * Multipart/form-data request body whose parts are kept and written by an HttpMutiPart. The
 * constructor picks a random boundary and gives the same value to the HttpMutiPart and to the
 * Content-Type header, so they always match. Parts are added with addPart before writing, and the
 * length and bytes come from the multipart.
 */
package com.dortefen.lego.network;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;

import org.apache.http.entity.AbstractHttpEntity;

/**
 * multipart/form-data 请求体，各部分由 HttpMutiPart 写出
 */
public class MultipartEntity extends AbstractHttpEntity {

    private static final char[] BOUNDARY_CHARS =
            "-_1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    private final HttpMutiPart multipart;

    public MultipartEntity() {
        StringBuilder boundary = new StringBuilder();
        Random random = new Random();
        // Draws 32 characters from the 64-character alphabet.
        for (int i = 0; i < 32; i++) {
            boundary.append(BOUNDARY_CHARS[random.nextInt(BOUNDARY_CHARS.length)]);
        }
        this.multipart = new HttpMutiPart("form-data", boundary.toString());
        setContentType("multipart/form-data; boundary=" + boundary);
    }

    public void addPart(ContentBody body) {
        multipart.addBodyPart(body);
    }

    @Override
    public boolean isRepeatable() {
        // Repeatable because writeTo writes the parts again on each call.
        return true;
    }

    @Override
    public long getContentLength() {
        return multipart.getTotalLength();
    }

    @Override
    public InputStream getContent() throws IOException {
        // Buffers the whole body in memory and returns a stream over a copy of it.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeTo(out);
        return new ByteArrayInputStream(out.toByteArray());
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        multipart.writeTo(out);
    }

    @Override
    public boolean isStreaming() {
        return false;
    }
}
