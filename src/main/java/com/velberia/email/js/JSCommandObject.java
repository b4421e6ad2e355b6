/*
 * Builds JavaScript snippets that find a page element by the id given to the constructor and make
 * it call workEvent on a JavaScript object named INJECT_NAME; subclasses supply the Java side by
 * implementing workEvent.
 */
package com.velberia.email.js;

/**
 * 类名称：JSCommandObject <br>
 * 类描述：添加按钮相应在此类中 <br>
 */
public abstract class JSCommandObject {
    public static final String INJECT_NAME = "duiba";

    String mTriggerId;
    String mCallBackName = "workEvent";

    public static final int Enter_KeyCode = 13;

    public JSCommandObject(String evtId) {
        mTriggerId = evtId;
    }

    public String getTriggerID() {
        return mTriggerId;
    }

    public abstract void workEvent();

    public String getButtonAndKeyboardJsScript() {
        // The wrapping function keeps btn local; if no element has the id, nothing is bound, and
        // both click and the Enter key (code 13) fire the callback.
        return "(function(){\n" +
        "   var btn = document.getElementById('" + mTriggerId + "');\n" +
        "   if (btn) {\n" +
        "     btn.onclick = function(event){\n" +
        "            " + INJECT_NAME + "." + mCallBackName + "();\n" +
        "     };\n" +
        "     btn.onkeydown = function(event){\n" +
        "            if (event.keyCode === 13 ){\n" +
        "            " + INJECT_NAME + "." + mCallBackName + "();\n" +
        "            }\n" +
        "     };\n" +
        "   }\n" +
        "})()";
    }

    public String getButtonClickJsScript() {
        // Without a wrapping function, var btn lands in the page's global scope, and only a click
        // is bound here.
        return  "var btn = document.getElementById('" + mTriggerId + "');\n" +
                "if (btn) {\n" +
                "    btn.onclick = function(event){\n" +
                "        " + INJECT_NAME + "." + mCallBackName + "();\n" +
                "    };\n" +
                "}\n";
    }
}
