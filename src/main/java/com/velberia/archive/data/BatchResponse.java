package com.velberia.archive.data;

import java.util.List;

/**
 * The results of a batch, one per operation.
 */
public class BatchResponse {
    private List<BatchDeleteMoveResult> results;

    public List<BatchDeleteMoveResult> getResults() {
        return results;
    }

    public void setResults(List<BatchDeleteMoveResult> results) {
        this.results = results;
    }
}
