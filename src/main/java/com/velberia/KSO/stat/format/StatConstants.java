/*
 * Lists the states a statistics record moves through, from original to structured to uploaded.
 */
package com.velberia.KSO.stat.format;

public interface StatConstants {
    public enum RecordState {
        /** 初始状态 */
        ORIGINAL,
        /** 已结构化 */
        STRUCTURED,
        /** 已上传 */
        UPLOADED;
    }
}
