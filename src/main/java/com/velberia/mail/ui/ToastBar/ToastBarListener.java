package com.velberia.mail.ui.ToastBar;

public interface ToastBarListener {

    /**
     * Handler invoked when clicked on an error.
     *
     * @param errorType type of the error displayed on the ErrorBar
     */
    public interface OnToastBarClickListener{
        /**
         * errorRefId is passed along with errorType so the handler can tell which item the error
         * refers to.
         */
        public void onErrorBarClick(final int errorType,final long errorRefId);
    }
    /**
     * Handle invoked to show or hide a toast bar
     */

    public interface ShowOrHideToastBarListener{
        public boolean onToastBarHide(boolean setInvisible, boolean useDefaultErrorType,
                final Integer errorTypeParam,final long conversationId);
        /**
         * The click handler reacts to taps on the shown bar; the hide listener is told when the
         * bar is forced away.
         */
        public boolean onToastBarShow(int errorType,long conversationId,
                boolean replaceOnly,String replacement,
                OnToastBarClickListener clickHandler,
                OnToastBarHideListener hideListener);
    }
    /**
     * Handler invoked when toast bar is hided.
     */
    public interface OnToastBarHideListener {
        public void onForceToastBarHide();
    }
}
