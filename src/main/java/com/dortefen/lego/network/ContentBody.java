/*
 * Abstract part of a multipart body. Subclasses supply the name, filename, MIME type, byte length,
 * transfer encoding and content writer, and the shared methods build the Content-Disposition and
 * Content-Type header values from them.
 */
package com.dortefen.lego.network;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

public abstract class ContentBody {

    abstract String getName();

    abstract String getFilename();

    abstract String getMimeType();

    abstract void writeTo(final OutputStream out) throws IOException;

    abstract long getContentLength();

    abstract String getTransferEncoding();

    /**
     * Example: name avatar and filename a.png give form-data; name="avatar"; filename="a.png"; a
     * null filename drops the filename clause.
     */
    protected String getContentDisp() {
        StringBuilder buffer = new StringBuilder();
        buffer.append( "form-data; name=\"");
        buffer.append(getName());
        buffer.append("\"");
        if (getFilename() != null) {
            buffer.append( "; filename=\"");
            buffer.append(getFilename());
            buffer.append("\"");
        }
        return buffer.toString();
    }

    protected String getContentType() {
        StringBuilder buffer = new StringBuilder();
        buffer.append(getMimeType());
        // The charset is appended unless getCharset returns null, as in text/plain; charset=UTF-8.
        if (getCharset() != null) {
            buffer.append("; charset=");
            buffer.append(getCharset().name());
        }
        return buffer.toString();
    }

    protected Charset getCharset() {
        return Charset.forName("UTF-8");
    }
}
