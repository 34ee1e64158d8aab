/*
 * Upload part backed by either a File or a byte array. writeTo and getContentLength both prefer
 * the file when one is set, and the MIME type falls back to application/octet-stream when it is
 * null or empty.
 */
package com.dortefen.lego.network;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 某个文件
 */
public class FormFile extends ContentBody {

    private String fileName;
    private byte[] data;
    private File file;
    private String formName;
    private String mimeType = "application/octet-stream";
    /**
     * @param mimeType can be null
     */
    public FormFile(String formName, String fileName, File file, String mimeType) {
        this.formName = formName;
        this.fileName = fileName;
        this.file = file;
        if (!TextUtils.isEmpty(mimeType)) {
            this.mimeType = mimeType;
        }
        // A null or empty fileName falls back to the file's own name, so file must be non-null
        // here.
        if (TextUtils.isEmpty(this.fileName)) {
            this.fileName = file.getName();
        }
    }

    public FormFile(String formName,File file,String mimeType){
        this(formName,null,file,mimeType);
    }

    public  FormFile(String formName, File file){
        this(formName,null,file,null);
    }

    public FormFile(String formName, String fileName, byte[] data){
        this(formName,fileName,data,null);
    }

    /**
     * Unlike the File constructors, this keeps fileName as given; if it is null, the
     * Content-Disposition header has no filename clause.
     */
    public FormFile(String formName, String fileName, byte[] data, String mimeType){
        this.fileName = fileName;
        this.formName = formName;
        this.data = data;
        if (!TextUtils.isEmpty(mimeType)) {
            this.mimeType = mimeType;
        }
    }

    @Override
    String getFilename() {
        return this.fileName;
    }

    @Override
    String getMimeType(){
        return mimeType;
    }

    @Override
    String getName() {
        return this.formName;
    }

    @Override
    public String getTransferEncoding() {
        return "binary";
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
       if (out == null) {
            throw new IllegalArgumentException( "Output stream may not be null");
        }
        if(file != null) {
            // Streams the file in 4096-byte chunks; the finally block closes the input even when a
            // write fails.
            FileInputStream in = new FileInputStream(this.file);
            try {
                byte[] tmp = new byte[4096];
                int l;
                while ((l = in.read(tmp)) != -1) {
                    out.write(tmp, 0, l);
                }
                out.flush();
            } finally {
                in.close();
            }
        }else if(data != null){
            out.write(data,0,data.length);
        }
    }

    @Override
    public long getContentLength() {
        // Must equal what writeTo emits, because HttpMutiPart adds these lengths together; with
        // neither source set, writeTo writes nothing and this reports 0.
        return file != null ? file.length() : data != null ? data.length : 0;
    }

}
