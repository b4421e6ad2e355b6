package com.velberia.archive.data;

/**
 * The parameters of one operation of a batch: the file, its version and, for a move, the target folder.
 */
public class BatchOperationQuery {
    private String fileId;
    private Long version;
    private String dest;
    private long destVersion;

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public Long getVersion() {
        return version;
    }

    public void setVersion(Long version) {
        this.version = version;
    }

    public String getDest() {
        return dest;
    }

    public void setDest(String dest) {
        this.dest = dest;
    }

    public long getDestVersion() {
        return destVersion;
    }

    public void setDestVersion(long destVersion) {
        this.destVersion = destVersion;
    }
}
