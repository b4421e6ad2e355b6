/*
 * Default scenario whose editor management and event entry methods all have empty bodies; a
 * subclass may override any of them.
 */
package com.velberia.email.widget.text.uilogic.scenario;

import com.velberia.email.widget.text.uilogic.editor.IEditor;
import com.velberia.email.widget.text.uilogic.event.UIPEvent;

public class ScenarioBase implements IScenario {


    @Override
    public void installEditor(IEditor editor) {
    }

    @Override
    public void removeEditor() {
    }

    @Override
    public void activeEditor(IEditor ediotr) {
    }

    @Override
    public void flowInto(UIPEvent event) {
    }
}
