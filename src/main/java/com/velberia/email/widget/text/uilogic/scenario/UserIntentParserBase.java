/*
 * Default user intent parser whose scenario operations and event entry have empty bodies and whose
 * getters return null.
 */
package com.velberia.email.widget.text.uilogic.scenario;

import com.velberia.email.widget.text.uilogic.IUserIntentParser;
import com.velberia.email.widget.text.uilogic.event.EventSource;
import com.velberia.email.widget.text.uilogic.event.UIPEvent;

public class UserIntentParserBase implements IUserIntentParser {
    @Override
    public void installScenario(IScenario scenario) {
    }

    @Override
    public IScenario removeScenario(IScenario scenario) {
        return null;
    }

    /**
     * Takes a scenario class rather than an instance, so the current scenario is chosen by type.
     */
    @Override
    public <ScenarioType extends IScenario> void setCurrentScenario(Class<ScenarioType> ScenarioType) {
    }

    @Override
    public IScenario getCurrentScenario() {
        return null;
    }

    @Override
    public void flowInto(UIPEvent event) {
    }

    @Override
    public EventSource getEventSource() {
        return null;
    }
}
