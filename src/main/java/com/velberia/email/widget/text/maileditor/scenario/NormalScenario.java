/*
 * The basic editing scenario: its constructor installs an ImageEditor through ScenarioBase, so
 * mails edited under this scenario get image editing.
 */
package com.velberia.email.widget.text.maileditor.scenario;

import com.velberia.email.widget.text.maileditor.image.ImageEditor;
import com.velberia.email.widget.text.uilogic.scenario.ScenarioBase;

/**
 * Scenario是为针对不同的场景的Mail提供单独的编辑方式
 * 该类是一个基本的场景
 *
 */
public class NormalScenario extends ScenarioBase {

    public NormalScenario() {
        // 安装图片编辑器
        installEditor(new ImageEditor());
    }
}
