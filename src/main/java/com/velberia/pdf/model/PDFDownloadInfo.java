/*
 * Holds one AsyncHttpClient for a plugin download and exposes a single static map, keyed by
 * string, which every caller shares to look up such download entries.
 */
package com.velberia.pdf.model;

import com.loopj.android.http.AsyncHttpClient;

import java.util.HashMap;

public class PDFDownloadInfo {

    private static final HashMap<String, PDFDownloadInfo> asyncDownloads = new HashMap<String, PDFDownloadInfo>();

    private AsyncHttpClient client;


    public AsyncHttpClient getClient() {
        return client;
    }

    public void setClient(AsyncHttpClient client) {
        this.client = client;
    }

    public static HashMap<String, PDFDownloadInfo> getAsyncDownloads() {
        return asyncDownloads;
    }


}
