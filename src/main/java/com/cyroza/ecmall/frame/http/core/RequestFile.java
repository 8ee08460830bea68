/*
 * Immutable description of one uploaded file, filled through its Builder and read by OkHttpStack
 * to build a multipart part.
 */
package com.cyroza.ecmall.frame.http.core;

/**
 * 上传文件: 内容、类型和文件名
 */
public class RequestFile {
    private final byte[] mBytes;
    private final String mMediaType;
    private final String mFileName;

    private RequestFile(Builder builder) {
        // The byte array is stored by reference, so changing it after build changes what gets
        // uploaded.
        mBytes = builder.bytes;
        mMediaType = builder.mediaType;
        mFileName = builder.fileName;
    }

    public byte[] getBytes() {
        return mBytes;
    }

    public String getMediaType() {
        return mMediaType;
    }

    public String getFileName() {
        return mFileName;
    }

    public static class Builder {
        private byte[] bytes;
        private String mediaType;
        private String fileName;

        public Builder() {
        }

        /**
         * These setters return void, so calls cannot be chained. A field left unset stays null,
         * which OkHttpStack turns into an empty body or no content type.
         */
        public void setBytes(byte[] bytes) {
            this.bytes = bytes;
        }

        public void setMediaType(String mediaType) {
            this.mediaType = mediaType;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public RequestFile build() {
            return new RequestFile(this);
        }
    }
}
