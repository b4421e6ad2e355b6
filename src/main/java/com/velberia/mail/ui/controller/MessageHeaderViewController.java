/*
 * Wraps a message header view: it wires in the view's data sources and callbacks, rebinds the view
 * to a message, and builds the text that lists a message's recipients. calRecipientText fits as
 * many recipient names as the screen width allows after a sent-to prefix. It adds a count label
 * when later names are cut off or when the first name alone overflows. transFromName and
 * getAddress turn an address string into an Address, using a shared map as a cache when one is
 * given.
 */
package com.velberia.mail.ui.controller;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import com.velberia.email.R;
import com.velberia.mail.FormattedDateBuilder;
import com.velberia.mail.browse.ConversationMessage;
import com.velberia.mail.browse.MessageHeaderView;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.Address;
import com.velberia.mail.providers.Folder;
import com.velberia.mail.ui.SecureConversationViewControllerCallbacks;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MessageHeaderViewController {
    private MessageHeaderView mHeaderView;
    private Context mContext;

    public MessageHeaderViewController(Context context, MessageHeaderView headerView) {
        mContext = context;
        mHeaderView = headerView;
    }

    public void init(SecureConversationViewControllerCallbacks controllerCallbacks,
            MessageHeaderView.MessageHeaderViewCallbacks callbacks) {
        // Hands the header view the account controller, address cache, contact info source and
        // click callbacks taken from the secure conversation controller.
        mHeaderView.initialize(controllerCallbacks.getConversationAccountController(),
                controllerCallbacks.getAddressCache());
        mHeaderView.setContactInfoSource(controllerCallbacks.getContactInfoSource());
        mHeaderView.setCallbacks(callbacks);
    }

    public MessageHeaderView getHeaderView() {
        return mHeaderView;
    }

    public void bind(SecureConversationViewControllerCallbacks controllerCallbacks,
            ConversationMessage message, FormattedDateBuilder builder, Folder folder) {
        // Unbinding first clears the previous message, so a detached fragment leaves the header
        // empty rather than showing stale data.
        mHeaderView.unbind();
        if (!controllerCallbacks.getFragment().isDetached()) {
            mHeaderView.bind(message, false, controllerCallbacks.getFragment().getActivity(),
                    builder, folder);
        }
    }

    /**
     * origSpan is read as names separated by '|'. The result is the sent-to string followed by the
     * longest prefix of names that fits the pixel budget, with the count label appended in some
     * cases. A null activity yields an empty string.
     */
    public String calRecipientText(CharSequence origSpan, int recipientCount, Paint tp,
            Activity activity) {

        // If the recipient text is null or empty, return empty string directly.
        if (null == origSpan || origSpan.length() <= 0) {
            return "";
        }
        String ret = "";
        double maxlength = 0;
        String tmpret = "";
        int selectedIndex = 0;

        // Append a separator. Since all positions are computed as keyword position
        // and
        // "|" acts as keyword closure.
        String strSender = origSpan + " | ";
        int strSenderLen = strSender.length();

        List<Integer> positions = new ArrayList<Integer>();

        // Each bar index becomes a cut point, and the appended " | " makes the last name end at
        // one too; for example "Ann | Bob" gives cut points 4 and 10.
        for (int i = 0; i < strSenderLen; i++) {
            if (strSender.charAt(i) == '|') {
                positions.add(i);
            }
        }

        Resources res = mContext.getResources();
        // The strings to add to orig length calculation.
        final String recipVia = res.getString(R.string.conversation_msg_header_sent_to);
        final String countRecip = mContext.getString(R.string.conversation_msg_header_count,
                recipientCount);

        int size = positions.size();

        if (size > 0) {
            if (null != activity) {
                WindowManager wm = activity.getWindowManager();
                // The budget is the display width minus the side margin, the contact picture, the
                // right margin and the measured width of the count label, all in pixels.
                Display dis = wm.getDefaultDisplay();
                // Get the statix length.
                maxlength = dis.getWidth()
                        - res
                                .getDimension(R.dimen.conversation_header_margin_side)
                        - res
                                .getDimension(R.dimen.conversation_contact_info_pic_size)
                        - res
                                .getDimension(R.dimen.conversation_header_sender_right_margin)
                        - tp.measureText(countRecip);

                // Calculate at least one name to see if it's beyond the maxlength.
                // If not, try to append until we find one cannot append.
                boolean abort = false;
                // Example with a budget of 300: sent-to plus "Ann " measures 120, or 180 with the
                // count, so index 0 is kept. Sent-to plus "Ann | Bob " measures 260 but 320 with
                // the count, so the loop stops at i = 1 with abort set. The result is sent-to,
                // "Ann " and the count.
                for (int i = 0; i < size; i++) {
                    tmpret = recipVia + strSender.subSequence(0, positions.get(i));
                    if (tp.measureText(tmpret) < maxlength
                            || tp.measureText(tmpret + countRecip) < maxlength) {
                        if (tp.measureText(tmpret + countRecip) < maxlength) {
                            selectedIndex = i;
                        } else {
                            // At i = 0 the first name fits only without the count, so it is shown
                            // alone; a stop at a later index means names were dropped, so the
                            // count is added.
                            if (i > 0) {
                                abort = true;
                            }
                            break;
                        }
                    } else {
                        // Even the prefix alone overflows; selectedIndex keeps the last fitting
                        // index, or 0 when the first name already overflows, and the count is
                        // appended.
                        abort = true;
                        break;
                    }
                }// end for

                if (abort) {
                    ret = recipVia + strSender.subSequence(0, positions.get(selectedIndex))
                            + countRecip;
                } else {
                    // Reached when every name fits with room for the count, or when the first name
                    // fits only without it; no count label is shown.
                    ret = recipVia + strSender.subSequence(0, positions.get(selectedIndex));
                }

            }// end if(activity)
        } else {
            // CHECKSTYLE:OFF
            ret = recipVia + "" + origSpan;
            // CHECKSTYLE:ON
        }

        return ret;
    }

    /**
     * Translate an email address into its simplified name, or an empty string if the
     * address is empty.
     */
    public String transFromName(String email, Account mAccount, Map<String, Address> addCache) {
        String retString = "";
        // A null or empty email returns the empty string without touching the cache.
        if (!TextUtils.isEmpty(email)) {
            Address address = getAddress(addCache, email);
            retString = address.getSimplifiedName();
        }
        return retString;
    }

    public static Address getAddress(Map<String, Address> addressCache, String addressString) {
        // Without a cache, every call parses the string afresh.
        if (addressCache == null) {
            return Address.getEmailAddress(addressString);
        }
        Address address = null;
        // Locking the shared map makes the lookup and the store on a miss a single step, so
        // concurrent callers parse a given string once and later calls get the same cached
        // Address.
        synchronized (addressCache) {
            if (addressCache != null) {
                address = addressCache.get(addressString);
            }
            if (address == null) {
                address = Address.getEmailAddress(addressString);

                if (addressCache != null) {
                    addressCache.put(addressString, address);
                }
            }
            return address;
        }
    }
}
