/*
 * Final state of a recognition flow. On entry it calls the recognizer's onRecognise callback, but
 * only when it has been marked recognized.
 */
package com.velberia.email.widget.text.uilogic.editor.regressivesm;

import com.velberia.email.widget.text.uilogic.editor.IRecognizer;

public class EndState extends State {

    private boolean mIsRecognized = false;

    public EndState(RecognitionFlow recognitionFlow, IRecognizer recognizer) {
        super(recognitionFlow);
    }

    public boolean isIsRecognized() {
        return mIsRecognized;
    }

    public void setIsRecognized(boolean isRecognized) {
        mIsRecognized = isRecognized;
    }

    /**
     * The flag must be set before this state is entered for the callback to fire. reset clears it,
     * so each new pass starts unrecognized.
     */
    @Override
    public void onEnter() {
        if (mIsRecognized) {
            mRecognitionFlow.getRecognizer().onRecognise();
        };
    }

    @Override
    public void reset() {
        mIsRecognized = false;
    }
}
