package com.velberia.mail.browse;

/**
 * An item whose selected state can be flipped, optionally starting a drag.
 */
public interface ToggleableItem {

    /**
     * Toggle the current selected state.
     */
    boolean toggleSelectedState();

    /**
     * Toggle the current selected state, or begin a drag sequence.
     */
    boolean toggleSelectedStateOrBeginDrag();
}
