/* Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk), which no registry serves: a plain one, no push is delivered unless a run hands it to the receiver. */
package com.xiaomi.mipush.sdk;

import java.util.List;

public class MiPushCommandResult {
    private final String command;
    private final List<String> commandArguments;
    private final long resultCode;
    private final String reason;

    public MiPushCommandResult(String command, List<String> commandArguments, long resultCode, String reason) {
        this.command = command;
        this.commandArguments = commandArguments;
        this.resultCode = resultCode;
        this.reason = reason;
    }

    public String getCommand() {
        return command;
    }

    public List<String> getCommandArguments() {
        return commandArguments;
    }

    public long getResultCode() {
        return resultCode;
    }

    public String getReason() {
        return reason;
    }
}
