/*
 * Builds a multipart body from ContentBody parts and writes it to a stream, with boundary lines
 * and headers for each part. doWriteTo is the single writer. writeTo emits everything, while
 * getTotalLength runs doWriteTo without part contents into a memory buffer and adds each part's
 * reported length, so both paths share one layout. Parts are written in the order they were added.
 */
package com.dortefen.lego.network;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.ByteArrayBuffer;

public class HttpMutiPart {

    private static final Charset DEFAULT_CHARSET = Charset.defaultCharset();

    /**
     * These separators are encoded once with the platform default charset, whatever charset the
     * instance uses.
     */
    private static final ByteArrayBuffer FIELD_SEP = encode(DEFAULT_CHARSET, ": ");
    private static final ByteArrayBuffer CR_LF = encode(DEFAULT_CHARSET, "\r\n");
    private static final ByteArrayBuffer TWO_DASHES = encode(DEFAULT_CHARSET, "--");

    /**
     * Copies only the bytes from the encoded buffer's position up to its limit, so spare capacity
     * in its backing array is never written.
     */
    private static ByteArrayBuffer encode(final Charset charset, final String string) {
        ByteBuffer encoded = charset.encode(CharBuffer.wrap(string));
        ByteArrayBuffer bab = new ByteArrayBuffer(encoded.remaining());
        bab.append(encoded.array(), encoded.position(), encoded.remaining());
        return bab;
    }

    private static void writeBytes(final ByteArrayBuffer b, final OutputStream out) throws IOException{
        out.write(b.buffer(), 0, b.length());
    }

    private static void writeBytes(final String s, final Charset charset,final OutputStream out) throws IOException{
        ByteArrayBuffer b = encode(charset, s);
        writeBytes(b, out);
    }

    private static void writeBytes(final String s, final OutputStream out) throws IOException {
        ByteArrayBuffer b = encode(Charset.defaultCharset(), s);
        writeBytes(b, out);
    }

    private static void writeField(final String key,final String value, final OutputStream out) throws IOException{
        writeBytes(key, out);
        writeBytes(FIELD_SEP, out);
        writeBytes(value, out);
        writeBytes(CR_LF, out);
    }

    /**
     * Key and value use the given charset, while the separator and line end come from the prebuilt
     * constants.
     */
    private static void writeField(final String key,final String value,final Charset charset, final OutputStream out) throws IOException{
        writeBytes(key, charset, out);
        writeBytes(FIELD_SEP, out);
        writeBytes(value, charset, out);
        writeBytes(CR_LF, out);
    }


    private final Charset charset;
    private final String boundary;
    private final List<ContentBody> parts;

    public HttpMutiPart(String subType, Charset charset, String boundary) {
        if (subType == null){
            throw new IllegalArgumentException("Multipart subtype may not be null");
        }
        if (boundary == null) {
            throw new IllegalArgumentException("Multipart boundary may not be null");
        }
        // A null charset falls back to the platform default; this charset encodes the boundary and
        // the header values.
        this.charset = (charset != null) ? charset : Charset.defaultCharset();
        this.boundary = boundary;
        this.parts = new ArrayList<>();
    }

    public HttpMutiPart(String subType, String boundary) {
        this(subType, null, boundary);
    }

    public Charset getCharset(){
        return this.charset;
    }

    /**
     * Returns the live list, so changes made through it alter what is written.
     */
    public List<ContentBody> getBodyParts(){
        return this.parts;
    }

    public void addBodyPart(ContentBody part){
        if (part != null ) {
            this.parts.add(part);
        }
    }

    public String getBoundary() {
        return this.boundary;
    }

    /**
     * Layout of each part: --boundary and CRLF, three header lines, a blank line, the content
     * (only when writeContent is true), then CRLF. After all parts comes --boundary-- and CRLF, so
     * with no parts only that closing line is written.
     */
    private void doWriteTo(final OutputStream out, boolean writeContent) throws IOException{

        ByteArrayBuffer boundary = encode(this.charset, getBoundary());
        for (ContentBody part : this.parts) {
            writeBytes(TWO_DASHES, out);
            writeBytes(boundary, out);
            writeBytes(CR_LF, out);
            writeField("Content-Disposition", part.getContentDisp(), this.charset, out);
            writeField("Content-Type", part.getContentType(), this.charset, out);
            writeField("Content-Transfer-Encoding", part.getTransferEncoding(), this.charset, out);
            writeBytes(CR_LF, out);
            if (writeContent) {
                part.writeTo(out);
            }
            writeBytes(CR_LF, out);
        }
        writeBytes(TWO_DASHES, out);
        writeBytes(boundary, out);
        writeBytes(TWO_DASHES, out);
        writeBytes(CR_LF, out);
    }

    public void writeTo(final OutputStream out) throws IOException {
        doWriteTo(out, true);
    }

    public long getTotalLength(){
        long contentLen = 0;
        for (ContentBody part : this.parts) {
            long len = part.getContentLength();
            // A negative part length makes the total unknown, so -1 is returned at once without
            // measuring the framing.
            if (len >= 0) {
                contentLen += len;
            } else {
               return -1;
            }
        }
        // The framing is measured by actually writing it without contents. For example, boundary b
        // adds the closing line --b-- plus CRLF, 7 bytes, on top of the part lengths.
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        try {
            doWriteTo(buffer, false);
            byte[] bytes = buffer.toByteArray();
            return contentLen + bytes.length;
        } catch (IOException e) {
            return -1;
        }
    }
}
