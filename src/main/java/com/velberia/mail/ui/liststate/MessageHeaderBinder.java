/*
 * Binds a conversation message into a MessageHeaderView and builds header text from recipient and
 * sender data. setupHeader wires the view to a ConversationViewHost, and bindMessage then rebinds
 * it for each message. formatRecipientsText fits a "sent to" prefix plus as many recipients as the
 * screen width allows, measured with the given Paint, optionally followed by a message count.
 * getSenderName resolves a sender through getOrCreateAddress, which caches parsed Address objects
 * in a shared map and synchronizes on that map.
 */
package com.velberia.mail.ui.liststate;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.Display;

import com.velberia.email.R;
import com.velberia.mail.DateFormatHelper;
import com.velberia.mail.browse.ConversationMessage;
import com.velberia.mail.browse.MessageHeaderView;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.Address;
import com.velberia.mail.providers.Folder;
import com.velberia.mail.secureconversation.host.ConversationViewHost;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MessageHeaderBinder {

    private Context context;

    private MessageHeaderView headerView;

    public MessageHeaderBinder(Context context, MessageHeaderView headerView) {
        this.context = context;
        this.headerView = headerView;
    }

    public void setupHeader(ConversationViewHost host, MessageHeaderView.MessageHeaderCallbacks callbacks) {
        headerView.initialize(host.getConversationController(), host.getContacts());
        headerView.setContactInfoSource(host.getLoadingListener());
        headerView.setCallbacks(callbacks);
    }

    public MessageHeaderView getHeaderView() {
        return headerView;
    }


    public void bindMessage(ConversationViewHost host, ConversationMessage message,
            DateFormatHelper dateFormatHelper, Folder folder) {
        // Unbinding comes first, so when the fragment is detached the view is left unbound instead
        // of showing the previous message.
        headerView.unbind();
        if (!host.getFragment().isDetached()) {
            headerView.bind(message, false, host.getFragment().getActivity(), dateFormatHelper,
                    folder);
        }
    }

    public String formatRecipientsText(CharSequence recipientSummaryText, int messageCount,
            Paint ttfSansSerifRegular, Activity activity) {
        String senderInfo = "";
        // Null or empty input returns the empty string.
        if (recipientSummaryText != null && recipientSummaryText.length() > 0) {

            // Builds the compact recipient list.
            String recipientSummary = recipientSummaryText + " | ";

            // The appended separator gives every recipient, the last included, a closing '|': "A |
            // B" becomes "A | B | " with separators at 2 and 6, so cutting at a separator yields
            // every recipient up to it.
            int recipientSummaryTextLength = recipientSummary.length();

            // Record the positions of the '|' separators in the recipient list
            List<Integer> separatorPos = new ArrayList<Integer>();
            for (int i = 0; i < recipientSummaryTextLength; i++) {
                if (recipientSummary.charAt(i) == '|') {
                    separatorPos.add(i);
                }
            }

            // "Sent to " Text.
            Resources res = context.getResources();
            String prefixText = res.getString(R.string.conversation_msg_header_sent_to);

            // Count text.
            String countText = context.getString(R.string.conversation_msg_header_count,
                    messageCount);

            int numberOfRecipients = separatorPos.size();
            if (numberOfRecipients > 0) {
                boolean appendCount = false;
                // endPos indexes separatorPos; starting at 0 keeps the first recipient even when
                // it does not fit.
                int endPos = 0;

                if (activity != null) {
                    Display display = activity.getWindowManager().getDefaultDisplay();
                    double screenWidth = display.getWidth();
                    // The usable width is the screen width minus the side margin, the contact
                    // picture size and the sender right margin.
                    double maxComputedWidth = screenWidth
                            - res.getDimension(R.dimen.conversation_header_margin_side)
                            - res.getDimension(R.dimen.conversation_contact_info_pic_size)
                            - res.getDimension(R.dimen.conversation_header_sender_right_margin);
                    // Room for the count text is reserved up front so the chosen recipients can be
                    // followed by it.
                    double recipientRealWidth = maxComputedWidth
                            - ttfSansSerifRegular.measureText(countText);

                    // Take as many recipients as fit into the available width
                    // together with the count text.
                    for (int i = 0; i < numberOfRecipients; i++) {
                        String tempString = prefixText
                                + recipientSummary.subSequence(0, separatorPos.get(i));
                        // Stops when neither the prefix plus recipients nor that plus the count
                        // fits; the count is then shown after the last recipient that did fit.
                        if (!(ttfSansSerifRegular.measureText(tempString) < recipientRealWidth)
                                && !(ttfSansSerifRegular.measureText(tempString + countText) < recipientRealWidth)) {
                            appendCount = true;
                            break;
                        }
                        // If recipients up to i fit with the count, i becomes the new end; if they
                        // fit only without it, the loop stops and the count is shown only when an
                        // earlier recipient was accepted. For example, if i=0 fits with the count
                        // and i=1 does not, endPos stays 0 and the count is appended.
                        if (ttfSansSerifRegular.measureText(tempString + countText) < recipientRealWidth) {
                            endPos = i;
                        } else {
                            if (i > 0) {
                                appendCount = true;
                            }
                            break;
                        }
                    }

                    // When every recipient fits with room for the count, appendCount stays false
                    // and no count is shown.
                    senderInfo = prefixText;
                    // Cutting at the chosen separator drops the trailing separator and later
                    // recipients, leaving "A " for endPos 0 in the "A | B | " example.
                    String tempRecipientSummary = recipientSummary.subSequence(0,
                            separatorPos.get(endPos)).toString();
                    senderInfo += tempRecipientSummary;
                    if (appendCount) {
                        senderInfo += countText;
                    }
                } else {
                    // Don't know the width of the screen; don't show anything.
                    senderInfo = "";
                }

            } else {
                // No separator found, so just display everything after the prefix.
                senderInfo = prefixText + recipientSummaryText;
            }
        }
        return senderInfo;
    }

    /**
     * Returns the display name for the given address string, taken from the cached
     * Address in the map, or from a newly created Address that is then cached.
     */
    public String getSenderName(String sender, Account account,
            Map<String, Address> contactsMap) {
        String displayName = "";
        // A null or empty sender yields an empty name without touching the map.
        if (!TextUtils.isEmpty(sender)) {
            final Address addressObject = getOrCreateAddress(contactsMap, sender);
            displayName = addressObject.getDisplayName();
        }

        return displayName;
    }

    /**
     * With no map the string is parsed on every call and nothing is cached. Otherwise lookup and
     * insertion happen under the map's lock, so two callers of this method sharing a map cannot
     * both miss and parse the same string.
     */
    public static Address getOrCreateAddress(Map<String, Address> contactsMap, String address) {
        Address addressObject = null;

        if (contactsMap == null) {
            return Address.fromString(address);
        }
        synchronized (contactsMap) {
            // 从缓存中获取联系人
            if (contactsMap != null) {
                addressObject = contactsMap.get(address);
            }

            if (addressObject == null) {
                // Generate the address object.
                addressObject = Address.fromString(address);
                if (contactsMap != null) {
                    // 添加联系人到缓存
                    contactsMap.put(address, addressObject);
                }
            }
        }
        return addressObject;
    }
}
