/*
 * Initial state at index 0 of each recognition flow, inheriting every State hook unchanged.
 */
package com.velberia.email.widget.text.uilogic.editor.regressivesm;

public class StartState extends State {
    public StartState(RecognitionFlow recognitionFlow) {
        super(recognitionFlow);
    }
}
