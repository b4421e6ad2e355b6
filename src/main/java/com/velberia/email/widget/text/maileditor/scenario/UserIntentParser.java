/*
 * Default intent parser for the normal mode: it keeps the given MailEditor and, when constructed,
 * installs one NormalScenario through UserIntentParserBase.
 */
package com.velberia.email.widget.text.maileditor.scenario;

import com.velberia.email.widget.text.MailEditor;
import com.velberia.email.widget.text.uilogic.scenario.UserIntentParserBase;

/**
 *
 * 默认提供的UserIntentParser，正常模式，安装NormalScenario
 */
public class UserIntentParser extends UserIntentParserBase {
    private final MailEditor mMailEditor;

    public UserIntentParser(MailEditor mailEditor) {
        mMailEditor = mailEditor;
        installScenario(new NormalScenario());
    }
}
