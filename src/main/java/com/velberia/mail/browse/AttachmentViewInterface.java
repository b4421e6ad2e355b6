package com.velberia.mail.browse;

/**
 * A view showing one attachment, told by its {@link AttachmentActionHandler} how the download
 * goes.
 */
public interface AttachmentViewInterface {
    /** Opens the attachment, which is present locally. */
    void viewAttachment();

    void updateProgress(boolean showProgress);

    void onUpdateStatus();
}
