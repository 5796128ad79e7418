package net.zallanor.data.model;

/**
 * Where the server keeps an uploaded file, and its size.
 */
public class UploadEntity {

    private String fileUrl;
    private long fileSize;

    public String getFileUrl() {
        return fileUrl;
    }

    public long getFileSize() {
        return fileSize;
    }
}
