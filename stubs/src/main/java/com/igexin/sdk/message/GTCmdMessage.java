/* Stand-in for the GeTui push SDK (com.igexin.sdk), which no registry serves: a plain one, no push is delivered unless a run hands it to the service. */
package com.igexin.sdk.message;

public class GTCmdMessage {
    private int action;

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }
}
