/* Stand-in for the GeTui push SDK (com.igexin.sdk), which no registry serves: a plain one, no push is delivered unless a run hands it to the service. */
package com.igexin.sdk.message;

public class SetTagCmdMessage extends GTCmdMessage {
    private String sn;
    private String code;

    public SetTagCmdMessage(String sn, String code) {
        this.sn = sn;
        this.code = code;
        setAction(10009);
    }

    public String getSn() {
        return sn;
    }

    public String getCode() {
        return code;
    }
}
