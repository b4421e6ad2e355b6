/*
 * Holds the file paths and received URL of one feedback image, a plain value object with a getter
 * and setter per field. The class itself does not relate the four values or check them.
 */
package com.velberia.email.feedback;

public class FeedbackImage {
    private String mPreviewViewImagePath;
    private String mCompressedImagePath;
    private String mRawImagePath;
    private String mReceiveImageUrl;

    /**
     * Starts with every path and the URL null, so callers must allow for null from each getter.
     */
    public FeedbackImage() {
        mPreviewViewImagePath = null;
        mCompressedImagePath = null;
        mRawImagePath = null;
        mReceiveImageUrl = null;
    }

    /**
     * Takes the four values in field order: preview path, compressed path, raw path, then received
     * URL.
     */
    public FeedbackImage(String previewViewImagePath, String compressedImagePath, String rawImagePath, String receiveImageUrl) {
        mPreviewViewImagePath = previewViewImagePath;
        mCompressedImagePath = compressedImagePath;
        mRawImagePath = rawImagePath;
        mReceiveImageUrl = receiveImageUrl;
    }

    public String getPreviewViewImagePath() {
        return mPreviewViewImagePath;
    }

    public void setPreviewViewImagePath(String mPreviewViewImagePath) {
        this.mPreviewViewImagePath = mPreviewViewImagePath;
    }

    public String getRawImagePath() {
        return mRawImagePath;
    }

    public void setRawImagePath(String mRawImagePath) {
        this.mRawImagePath = mRawImagePath;
    }

    public String getCompressedImagePath() {
        return mCompressedImagePath;
    }

    public void setCompressedImagePath(String mCompressedImagePath) {
        this.mCompressedImagePath = mCompressedImagePath;
    }

    /**
     * The getter and setter names keep the field's "m" prefix, unlike the other accessors.
     */
    public String getmReceiveImageUrl() {
        return mReceiveImageUrl;
    }

    public void setmReceiveImageUrl(String mReceiveImageUrl) {
        this.mReceiveImageUrl = mReceiveImageUrl;
    }

}
