/*
 * Shows the chat-info attachment area. The constructor scans every conversation in ChatCache to
 * decide whether the attachment section is shown, builds a comma-joined id list, and creates a
 * ChatContactPanel from the first conversation. bind must run first to look up the views; then
 * start or loadAttachments hands the list view and the id list to ChatAttachmentController, which
 * reports back through updateButtons. The download-all and cancel buttons swap visibility on
 * click, and when the host is a MailActivityEmail a storage permission request can come first.
 * destroy releases the controller and the contact panel's event subscription.
 */
package com.velberia.mail.chat.attachment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velberia.email.R;
import com.velberia.email.permissons.PermissionCallback;
import com.velberia.email.permissons.PermissionUtil;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.email2.ui.MailActivityEmail;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.mail.chat.cache.ChatCache;
import com.velberia.mail.chat.cache.ChatConversation;
import com.velberia.mail.widget.DragUISwitch;
import com.velberia.mail.widget.UISwitch;

public class AttachmentPanel implements ChatAttachmentController.AttachmentListener {

    private View rootView;
    private LinearLayout attachmentContainer;
    private ChatAttachmentController presenter;
    private Context context;
    private TextView cancelDownloadAllButton;
    private TextView downloadAllButton;
    private TextView attachAllButton;
    /**
     * Filled once in the constructor with every conversation id joined by commas, then passed as
     * one string to initAttachments.
     */
    private StringBuilder addressList = new StringBuilder();
    private ChatContactPanel contactPanel;
    private boolean expanded = false;
    private TextView attachmentText;
    /**
     * True when at least one cached conversation reports attachments; updateVisibility uses it to
     * decide whether the attachment section is shown.
     */
    private boolean hasAttachments = false;

    public ChatAttachmentController getPresenter() {
        return presenter;
    }

    public AttachmentPanel(Context context) {
        this.context = context;
        // The controller gets this panel as its listener at creation, and start and setupViews
        // register it again later.
        presenter = new ChatAttachmentController(this);
        ChatCache chatCache = ChatCache.getInstance();
        // Example: three conversations with ids 4, 7 and 9 give "4,7,9", because the comma is
        // skipped after the last entry.
        for (int i = 0; i < chatCache.size(); i++) {
            ChatConversation item = chatCache.getConversationAt(i);
            if (item != null && (!hasAttachments)) {
                if (item != null && item.hasAttachments) {
                    hasAttachments = true;
                }
            }
            addressList.append(item.id);
            if (i < chatCache.size() - 1) {
                addressList.append(",");
            }
        }
        // The contact panel always uses the first cached conversation, and its constructor reads
        // that conversation's account, so the cache must hold a non-null entry at index 0.
        ChatConversation conv = chatCache.getConversationAt(0);
        contactPanel = new ChatContactPanel(context, conv);
    }

    /**
     * Must be called before start, loadAttachments or setupViews, since those use rootView and the
     * button fields assigned here.
     */
    public void bind(View rootView) {
        this.rootView = rootView;
        this.attachmentContainer = (LinearLayout) rootView
                .findViewById(R.id.chat_info_attachment_container);
        this.attachmentText = (TextView) rootView.findViewById(R.id.chat_info_attachment_text);
        View contactPanelView = rootView.findViewById(R.id.chat_info_contact);
        downloadAllButton = (TextView) rootView.findViewById(R.id.chat_info_att_download_all);
        cancelDownloadAllButton = (TextView) rootView
                .findViewById(R.id.chat_info_att_cancel_download_all);
        attachAllButton = (TextView) rootView.findViewById(R.id.chat_info_att_all);
        contactPanel.bind(contactPanelView);
        // hasAttachments was fixed in the constructor, so each bind shows or hides the section
        // once and nothing changes it later.
        updateVisibility();
        setupAllReadSwitch(rootView);
    }

    private void updateVisibility() {
        if (!hasAttachments) {
            // no attachments
            attachmentContainer.setVisibility(View.GONE);
            attachmentText.setVisibility(View.GONE);
        } else {
            attachmentContainer.setVisibility(View.VISIBLE);
            attachmentText.setVisibility(View.VISIBLE);
        }
    }

    public void start() {

        // Removing before setting keeps this panel from being registered twice when start runs
        // again.
        presenter.removeListener();
        presenter.setListener(this);
        presenter.attachListView((ListView) rootView.findViewById(R.id.chat_info_attachment_listview));
        setupViews();
    }

    public void loadAttachments() {
        // The context is cast to Activity here, so the panel must be built with an Activity
        // context.
        presenter.initAttachments((Activity) context, rootView, addressList.toString());
        setupViews();
    }

    public void setupViews() {
        // The same resource limit is read again in updateButtons to decide when the show-all
        // button replaces the download buttons.
        int maxPartsShowCount = context.getResources().getInteger(R.integer.max_part_show);
        presenter.setMode(maxPartsShowCount);

        presenter.removeListener();
        presenter.setListener(this);

        downloadAllButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MailStatistics.logEvent("WPSMAIL_C43");
                final Context context = AttachmentPanel.this.context;
                if (context instanceof MailActivityEmail) {
                    final MailActivityEmail act = (MailActivityEmail) context;
                    // Without write storage permission the click only asks for it and returns. The
                    // button swap then happens in the callback, and only if access is granted.
                    if(!PermissionUtil.hasPermission(act, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                        // Request code 101 must match the check in the callback below, which
                        // ignores results for any other code.
                        ActivityCompat.requestPermissions(act, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);
                        act.setPermissionCallback(new PermissionCallback() {
                            @Override
                            public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
                                if (requestCode == 101) {
                                    if(PermissionUtil.allGranted(grantResults)){
                                        // The buttons swap only when canDownloadAll returns true;
                                        // otherwise the download button stays as it is.
                                        if (presenter.canDownloadAll()) {
                                            // Update ui accordingly
                                            downloadAllButton.setVisibility(View.GONE);
                                            cancelDownloadAllButton.setVisibility(View.VISIBLE);
                                        }
                                    } else {
                                        ToastUtils.showToastRes(context,R.string.open_write_or_read_external_storage_permission);
                                    }
                                }
                            }
                        });
                        return;
                    }
                }
                // Reached when the host is not a MailActivityEmail or the permission is already
                // held.
                if (presenter.canDownloadAll()) {
                    // Update ui accordingly
                    downloadAllButton.setVisibility(View.GONE);
                    cancelDownloadAllButton.setVisibility(View.VISIBLE);
                }
            }
        });

        cancelDownloadAllButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MailStatistics.logEvent("WPSMAIL_C44");
                presenter.cancelAllDownloads();
                // Update ui accordingly
                downloadAllButton.setVisibility(View.VISIBLE);
                cancelDownloadAllButton.setVisibility(View.GONE);
            }
        });
    }

    private void setupAllReadSwitch(View view) {
        DragUISwitch switchView = (DragUISwitch) view
                .findViewById(R.id.chat_info_setting_allread_switch);
        final ChatCache cache = ChatCache.getInstance();
        // The initial switch state is read from ChatDataHelper with the account key, account id
        // and chat key held in ChatCache. Each toggle writes the new state back with the same
        // three keys.
        switchView.setChecked(ChatDataHelper.isChatMarkedRead(context, cache.account.getAccountKey(),
                cache.accountId, cache.chatKey));
        switchView.setOnChangedListener(new UISwitch.OnChangedListener() {

            @Override
            public void onChanged(boolean checkState) {
                if (checkState) {
                    MailStatistics.logEvent("WPSMAIL_C41");
                } else {
                    MailStatistics.logEvent("WPSMAIL_C42");
                }
                ChatDataHelper.setChatMarkRead(context, cache.account.getAccountKey(), cache.accountId,
                        cache.chatKey, checkState);
            }
        });
    }

    @Override
    public void refresh() {

    }

    @Override
    public void updateButtons(boolean canCancel, boolean canDownloadAll) {
        int maxPartsShowCount = context.getResources().getInteger(R.integer.max_part_show);
        int totalAttachments = presenter.getAttachmentCount();
        boolean canShowMore = this.presenter.getAttachmentCount() > maxPartsShowCount;

        if (canShowMore) {
            attachAllButton.setVisibility(View.VISIBLE);
        } else {
            if (canCancel && totalAttachments > 1) {
                cancelDownloadAllButton.setVisibility(View.VISIBLE);
            } else {
                cancelDownloadAllButton.setVisibility(View.GONE);
            }
            if (canDownloadAll && totalAttachments > 1) {
                downloadAllButton.setVisibility(View.VISIBLE);
            } else {
                downloadAllButton.setVisibility(View.GONE);
            }
            attachAllButton.setVisibility(View.GONE);
        }
    }

    public ChatContactPanel getContactPanel() {
        return contactPanel;
    }

    public void destroy() {
        // Disposing the contact panel's subscription stops event-bus updates from reaching a grid
        // that is no longer shown.
        presenter.destroy();
        if (contactPanel != null) {
            contactPanel.unsubscribe();
        }
    }

}
