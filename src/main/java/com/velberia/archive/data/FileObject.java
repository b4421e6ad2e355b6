package com.velberia.archive.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.velberia.archive.internet.DownloadServiceModelInterface;

/**
 * A file or folder of the archive.
 */
public class FileObject implements DownloadServiceModelInterface {
    private String id;
    private String fileId;
    private String fileName;
    private String originFileName;
    private String fileKey;
    private String parentId;
    private String path;
    private String type;
    private String mimeType;
    private String md5;
    private Long fileSize;
    private long created;
    private long version;
    private int status;
    private Boolean top;
    private long topVersion;
    private boolean dir;
    private boolean isDefault;
    private Integer order;
    private String owner;
    private String url;
    private FileRequestHeader requestHeader;
    private FileMeta fileMeta;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getOriginFileName() {
        return originFileName;
    }

    public void setOriginFileName(String originFileName) {
        this.originFileName = originFileName;
    }

    public String getFileKey() {
        return fileKey;
    }

    public void setFileKey(String fileKey) {
        this.fileKey = fileKey;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public Long getFileSize() {
        return fileSize;
    }

    public void setFileSize(Long fileSize) {
        this.fileSize = fileSize;
    }

    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Boolean getTop() {
        return top;
    }

    public void setTop(Boolean top) {
        this.top = top;
    }

    public long getTopVersion() {
        return topVersion;
    }

    public void setTopVersion(long topVersion) {
        this.topVersion = topVersion;
    }

    public boolean getDir() {
        return dir;
    }

    public void setDir(boolean dir) {
        this.dir = dir;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public Integer getOrder() {
        return order;
    }

    public void setOrder(Integer order) {
        this.order = order;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public FileRequestHeader getRequestHeader() {
        return requestHeader;
    }

    public void setRequestHeader(FileRequestHeader requestHeader) {
        this.requestHeader = requestHeader;
    }

    public FileMeta getFileMeta() {
        return fileMeta;
    }

    public void setFileMeta(FileMeta fileMeta) {
        this.fileMeta = fileMeta;
    }

    /**
     * A download job is keyed by the file id.
     */
    @Override
    public String getIdentity() {
        return fileId;
    }

    @Override
    public long getSelfSize() {
        return fileSize == null ? 0 : fileSize;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Travels in intent extras as its JSON form, the same form the server sends.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(new Gson().toJson(this));
    }

    public static final Parcelable.Creator<FileObject> CREATOR = new Parcelable.Creator<FileObject>() {
        @Override
        public FileObject createFromParcel(Parcel source) {
            return new Gson().fromJson(source.readString(), FileObject.class);
        }

        @Override
        public FileObject[] newArray(int size) {
            return new FileObject[size];
        }
    };
}
