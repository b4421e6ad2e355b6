/*
 * Holds column names that every implementing table class inherits, plus an enum of three upload
 * states ordered from ORIGINAL to UPLOADED.
 */
package com.velberia.KSO.stat.tables;

public interface Table {
    /**
     * 本地数据库ID
     */
    String ID = "_id";

    /**
     * 上传状态，具体状态
     */
    String UPLOAD_STATUS = "uploadStatus";
    /**
     * 上传数据状态
     */
    public enum uploadStatus{
        /**
         *  原始的，采集但还未上传成功
         */
        ORIGINAL,
        /**
         *  已经结构化的。上传时使用
         */
        STRUCTURED,
        /**
         *  已经上传成功的
         */
        UPLOADED
    }
}
