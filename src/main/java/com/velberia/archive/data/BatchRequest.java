package com.velberia.archive.data;

import java.util.List;

/**
 * A batch of file operations.
 */
public class BatchRequest {
    private List<BatchOperation> operations;

    public List<BatchOperation> getOperations() {
        return operations;
    }

    public void setOperations(List<BatchOperation> operations) {
        this.operations = operations;
    }
}
