package com.velberia.archive.data;

/**
 * One operation of a batch: the path of the call ("files/delete", "files/move"), its HTTP method
 * and its parameters.
 */
public class BatchOperation {
    private String url;
    private String method;
    private BatchOperationQuery query;

    public BatchOperation(String url, String method) {
        this.url = url;
        this.method = method;
    }

    public String getUrl() {
        return url;
    }

    public String getMethod() {
        return method;
    }

    public BatchOperationQuery getQuery() {
        return query;
    }

    public void setQuery(BatchOperationQuery query) {
        this.query = query;
    }
}
