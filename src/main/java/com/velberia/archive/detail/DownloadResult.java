package com.velberia.archive.detail;

/**
 * A file model together with what was fetched for it (a download link, or the data).
 */
public class DownloadResult<M, R> {
    private final M model;
    private final R result;

    public DownloadResult(M model, R result) {
        this.model = model;
        this.result = result;
    }

    public M first() {
        return model;
    }

    public R second() {
        return result;
    }

    public M getModel() {
        return model;
    }
}
