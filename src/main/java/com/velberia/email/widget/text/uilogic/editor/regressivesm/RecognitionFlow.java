/*
 * Runs a recognizer as an ordered list of states, starting with a start state and ending with an
 * end state. Each event goes only to the state at the current index. The transit methods move that
 * index, and reset returns it to 0 and resets every state.
 */
package com.velberia.email.widget.text.uilogic.editor.regressivesm;

import com.velberia.email.widget.text.uilogic.editor.IRecognizer;
import com.velberia.email.widget.text.uilogic.event.UIPEvent;

import java.util.ArrayList;

public class RecognitionFlow {
    private final IRecognizer mRecognizer;
    private ArrayList<State> mStates = new ArrayList<State>();
    /**
     * Index into mStates of the state that receives events. 0 is the start state and size minus
     * one is the end state.
     */
    private int mCurrentIndex = 0;

    public RecognitionFlow(IRecognizer recognizer) {
        mRecognizer = recognizer;
        mStates.add(new StartState(this));
        mStates.add(new EndState(this, recognizer));
    }

    public IRecognizer getRecognizer() {
        return mRecognizer;
    }

    public void flowInto(UIPEvent event) {
        mStates.get(mCurrentIndex).onEvent(event);
    }

    /**
     * Leaves and re-enters the current state without changing the index.
     */
    public void transitToSelf() {
        mStates.get(mCurrentIndex).onLeave();
        mStates.get(mCurrentIndex).onEnter();
    }

    /**
     * Calls onLeave on the current state but not onEnter on the next one. It must not be called
     * from the last state, since the index would pass the end of mStates.
     */
    public void transitToNext() {
        mStates.get(mCurrentIndex).onLeave();
        mCurrentIndex++;
    }

    /**
     * Jumps to the last state from any index and enters it. With the two built-in states, that is
     * the EndState.
     */
    public void transitToEnd(boolean isRecognized) {
        mStates.get(mCurrentIndex).onLeave();
        mCurrentIndex = mStates.size() - 1;
        mStates.get(mCurrentIndex).onEnter();

    }

    public void reset() {
        mCurrentIndex = 0;
        for (State s : mStates) {
            s.reset();
        }
    }
}
