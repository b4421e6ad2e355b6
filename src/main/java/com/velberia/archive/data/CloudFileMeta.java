package com.velberia.archive.data;

import java.io.Serializable;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.velberia.archive.internet.DownloadServiceModelInterface;

/**
 * The body or an attachment of an archived mail.
 */
public class CloudFileMeta implements DownloadServiceModelInterface, Serializable {
    private String id;
    private String fileId;
    private String fileName;
    private long fileSize;
    private String mimeType;
    private String type;
    private String owner;

    public String getId() {
        return id;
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

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }


    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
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
        return fileSize;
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

    public static final Parcelable.Creator<CloudFileMeta> CREATOR = new Parcelable.Creator<CloudFileMeta>() {
        @Override
        public CloudFileMeta createFromParcel(Parcel source) {
            return new Gson().fromJson(source.readString(), CloudFileMeta.class);
        }

        @Override
        public CloudFileMeta[] newArray(int size) {
            return new CloudFileMeta[size];
        }
    };
}
