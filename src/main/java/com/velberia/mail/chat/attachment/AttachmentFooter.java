/*
 * Drives the chat-info attachment footer, which offers a download-all button and a cancel button
 * over an attachment list owned by a ChatAttachmentController. The constructor joins the cached
 * conversation ids into one comma-separated string. bindView then looks up the footer views, and
 * setupClickListeners passes that string to the controller's initAttachments and registers this
 * object as its listener. bindView must run before setupClickListeners, because the click setup
 * uses the root view and the buttons that bindView stores. After that, the controller calls back
 * through refresh and updateButtons to decide which of the two buttons is visible.
 */
package com.velberia.mail.chat.attachment;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velberia.email.R;
import com.velberia.email.permissons.PermissionCallback;
import com.velberia.email.permissons.PermissionUtil;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.email2.ui.MailActivityEmail;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.mail.chat.cache.ChatCache;

public class AttachmentFooter implements
        ChatAttachmentController.AttachmentListener {

    private Context context;
    private View rootView;
    private RelativeLayout attachmentContainer;
    private TextView downloadAllButton;
    private TextView cancelButton;
    private ChatAttachmentController controller;
    /**
     * Comma-separated conversation ids from ChatCache, built once in the constructor and handed to
     * the controller as its type filter.
     */
    private StringBuilder attachmentNames = new StringBuilder();

    public AttachmentFooter(Context context, ChatAttachmentController controller) {
        this.context = context;
        this.controller = controller;
        ChatCache chatCache = ChatCache.getInstance();
        // Adds a comma only between ids, so cached ids 4, 9 and 12 give "4,9,12" with no trailing
        // comma.
        for (int i = 0; i < chatCache.size(); i++) {
            attachmentNames.append(chatCache.getConversationAt(i).id);
            if (i < chatCache.size() - 1) {
                attachmentNames.append(",");
            }
        }
    }

    public void bindView(View rootView) {
        this.rootView = rootView;
        attachmentContainer = (RelativeLayout) rootView
                .findViewById(R.id.chat_info_attachment_container);

        downloadAllButton = (TextView) rootView
                .findViewById(R.id.chat_info_att_download_all);
        cancelButton = (TextView) rootView
                .findViewById(R.id.chat_info_att_cancel_download_all);
        // The container is made visible on every bind, whatever state it had in the inflated
        // layout.
        showContainer();
    }

    private void showContainer() {
        attachmentContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Set up listeners for the download-all and cancel buttons.
     */
    public void setupClickListeners() {
        // Builds the controller's list, loader and handler inside rootView, so bindView must
        // already have run. Clearing and then setting the listener leaves this footer as the one
        // target for state callbacks.
        controller.initAttachments((Activity)context,rootView, attachmentNames.toString());
        controller.removeListener();
        controller.setListener(this);

        downloadAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MailStatistics.logEvent("WPSMAIL_C43");
                if(context instanceof MailActivityEmail) {
                    MailActivityEmail activityEmail = (MailActivityEmail) context;
                    // On a MailActivityEmail, write-storage permission is checked first. If it is
                    // missing, the download-all step runs later from the callback for request code
                    // 101, and only when every requested permission was granted; otherwise a toast
                    // says the permission is needed.
                    if (!PermissionUtil.hasPermission(activityEmail, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                        ActivityCompat.requestPermissions(activityEmail, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"},
                                101);
                        activityEmail.setPermissionCallback(new PermissionCallback() {
                            @Override
                            public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
                                if (requestCode == 101) {
                                    boolean result = PermissionUtil.allGranted(grantResults);
                                    if (result) {
                                        // The buttons swap only when canDownloadAll reports that a
                                        // download request was made. With nothing left to
                                        // download, the footer stays as it is.
                                        if (controller.canDownloadAll()) {
                                            downloadAllButton.setVisibility(View.GONE);
                                            cancelButton.setVisibility(View.VISIBLE);
                                        }
                                    } else {
                                        ToastUtils.showToast(context, R.string.open_write_or_read_external_storage_permission);
                                    }
                                }
                            }
                        });
                    } else {
                        if (controller.canDownloadAll()) {
                            downloadAllButton.setVisibility(View.GONE);
                            cancelButton.setVisibility(View.VISIBLE);
                        }
                    }
                }else{
                    // A context that is not a MailActivityEmail skips the permission check
                    // entirely and goes straight to the download request.
                    if (controller.canDownloadAll()) {
                        downloadAllButton.setVisibility(View.GONE);
                        cancelButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Download-all is shown again even if no row was downloading and nothing was
                // cancelled.
                controller.cancelAllDownloads();
                downloadAllButton.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void refresh() {
        // Goes back into the controller, which recomputes the flags from its cached states and
        // then calls updateButtons on this listener.
        controller.updateFooterState();
    }

    @Override
    public void updateButtons(boolean cancelAll, boolean downloadData) {
        // Each button is shown only when its flag is set and the list holds more than one
        // attachment. With a count of 1 or 0, both buttons stay hidden whatever the flags say.
        int realCount = controller.getAttachmentCount();
        if (cancelAll && realCount > 1) {
            cancelButton.setVisibility(View.VISIBLE);
        } else {
            cancelButton.setVisibility(View.GONE);
        }

        if (downloadData && realCount > 1) {
            downloadAllButton.setVisibility(View.VISIBLE);
        } else {
            downloadAllButton.setVisibility(View.GONE);
        }
    }

    public void release() {
    }
}
