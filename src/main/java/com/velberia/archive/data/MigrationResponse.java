package com.velberia.archive.data;

/**
 * The state of an account migration on the archive server.
 */
public class MigrationResponse {
    private boolean finished;

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }
}
