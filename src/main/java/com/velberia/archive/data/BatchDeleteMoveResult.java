package com.velberia.archive.data;

/**
 * The result of one delete or move of a batch.
 */
public class BatchDeleteMoveResult {
    private Result<String> body;

    public Result<String> getBody() {
        return body;
    }

    public void setBody(Result<String> body) {
        this.body = body;
    }
}
