/* Stand-in for the GeTui push SDK (com.igexin.sdk), which no registry serves: a plain one, no push is delivered unless a run hands it to the service. */
package com.igexin.sdk.message;

public class FeedbackCmdMessage extends GTCmdMessage {
    private String appid;
    private String taskId;
    private String actionId;
    private String result;
    private long timeStamp;
    private String clientId;

    public FeedbackCmdMessage(String appid, String taskId, String actionId, String result, long timeStamp, String clientId) {
        this.appid = appid;
        this.taskId = taskId;
        this.actionId = actionId;
        this.result = result;
        this.timeStamp = timeStamp;
        this.clientId = clientId;
        setAction(10006);
    }

    public String getAppid() {
        return appid;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getActionId() {
        return actionId;
    }

    public String getResult() {
        return result;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public String getClientId() {
        return clientId;
    }
}
