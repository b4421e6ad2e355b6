/*
 * Plain data holders for upload settings: default and debug URLs, per-channel overrides, and
 * transport limits made of a minimum send count (sendGap) and a chunk size (totalSize). The batch,
 * retry, gap and timely subclasses add no fields, so they carry the same two limits under
 * different type names. PercentConfig adds a percent, and GzipSplitConfig adds gzip and split
 * integer flags. Each toString prints one brace-wrapped line ending in a newline, so several
 * configs written to a debug log land on separate lines.
 */
package com.velberia.m.a.d.event;

import java.util.Set;

/**
 * 事件发送配置信息
 */
public class EventConfig {


    /**
     * 基础变量配置 - gzip, split
     */
    public static class GzipSplitConfig extends TransportConfig {
        // 是否gzip压缩
        public int gzip;

        // split 标志
        public int split;

        /**
         * This toString prints only gzip and split and leaves out the inherited sendGap and
         * totalSize.
         */
        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder(32);
            builder.append("{gzip=").append(gzip).append(",");
            builder.append("split=").append(split).append("}").append("\n");

            return builder.toString();
        }
    }

    public static class NameUrlPair {
        public String key;

        public String value;
    }

    /**
     * URL 配置 - 默认上报和调试模式 url
     */
    public static class UrlConfig {
        // 上报的URL
        public String url;

        //为客户端debug模式请求Url
        public String debugUrl;

        /**
         * The labels print as d-url and d-debug-url rather than the bare field names.
         */
        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder(64);
            builder.append("{d-url=").append(url).append(",");
            builder.append("d-debug-url=").append(debugUrl).append("}").append("\n");

            return builder.toString();
        }
    }

    /**
     * 传输配置
     */
    public static class TransportConfig {
        // 最小传输间隔
        public int sendGap;

        // 最大传输大小
        public int totalSize;

        /**
         * The base format is shared by the four subclasses that do not override it, so their log
         * lines look the same.
         */
        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder(32);
            builder.append("{sendGap=").append(sendGap).append(",");
            builder.append("totalSize=").append(totalSize).append("}").append("\n");

            return builder.toString();
        }
    }

    /**
     * 批量发送
     */
    public static class BatchConfig extends TransportConfig {

    }

    /**
     * 补发配置
     */
    public static class RetryConfig extends TransportConfig {

    }

    /**
     * 间隔时间上报
     */
    public static class GapConfig extends TransportConfig {
    }

    /**
     * 实时上报
     */
    public static class TimelyConfig extends TransportConfig {
    }

    /**
     * 带发送概率的传输配置
     */
    public static class PercentConfig extends TransportConfig {
        // 符合发送的概率
        public int percent;

        /**
         * Overrides the base format to place percent between the two inherited limits.
         */
        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder(64);
            builder.append("{sendGap=").append(sendGap).append(",");
            builder.append("percent=").append(percent).append(",");
            builder.append("totalSize=").append(totalSize).append("}").append("\n");

            return builder.toString();
        }
    }

    /**
     * 特殊通道配置
     */
    public static class ChannelConfig {
        // channel name
        public String name;

        // 该channel的上报url
        public String url;

        // 是否实时发送
        public boolean sendTimely;

        // 是否禁用该channel
        public boolean disable;

        // 加密支持的版本
        public Set<String> encrypts;

        /**
         * A null encrypts set prints as an empty value, and a comma always comes before the
         * closing brace.
         */
        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder(64);
            builder.append("{name=").append(name).append(",");
            builder.append("url=").append(url).append(",");
            builder.append("send-timely=").append(sendTimely).append(",");
            builder.append("disable=").append(disable).append(",");
            builder.append("encrypts=").append(encrypts == null ? "" : encrypts.toString()).append(",");
            builder.append("}").append("\n");

            return builder.toString();
        }
    }
}
