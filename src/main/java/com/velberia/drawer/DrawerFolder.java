package com.velberia.drawer;

import android.content.Context;
import android.content.Intent;

import com.velberia.archive.ArchiveService;
import com.velberia.bankbill.view.BankBillActivity;
import com.velberia.email.EmailApplication;
import com.velberia.email.R;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.emailrecognize.view.EmailRecognizeActivity;
import com.velberia.invoice.InvoiceListActivity;
import com.velberia.mail.contact.ContactListDisplayActivity;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.MailAppProvider;
import com.velberia.mail.ui.ActivityHost;
import com.velberia.mail.utils.AccountUtils;
import com.velberia.meeting.MeetingPreferences;
import com.velberia.meeting.view.MeetingActivity;
import com.velberia.otherevents.list.EventPreferences;

/**
 * Drawer entry identified by a string key. The key selects the title, icon, category id and
 * default expansion, and open() dispatches on the same key.
 */
public class DrawerFolder {
    private String title;
    private String key;
    private boolean expanded;
    public Context context;
    private int iconRes;
    /**
     * -1 marks keys with no event category: other_file, bill, contact and unknown keys.
     */
    private int typeId = -1;

    /**
     * The caller supplies the expansion state, except that "invoice" always starts collapsed
     * whatever the argument says.
     */
    public DrawerFolder(Context context, String key, boolean expanded) {
        this.key = key;
        this.context = context;
        this.expanded = expanded;
        if ("other_file".equals(key)) {
            title = context.getResources().getString(R.string.other_files);
            iconRes = R.drawable.ic_folder_normal;
        } else if ("finance".equals(key)) {
            title = context.getResources().getString(R.string.bank_bills);
            iconRes = R.drawable.custom_folder_bank;
            typeId = 3;
        } else if ("bill".equals(key)) {
            title = context.getResources().getString(R.string.electronic_invoice);
            iconRes = R.drawable.custom_folder_bill;
        } else if ("meeting".equals(key)) {
            title = context.getResources().getString(R.string.meeting_info);
            iconRes = R.drawable.custom_folder_meet;
            typeId = 11;
        } else if ("trip".equals(key)) {
            title = context.getResources().getString(R.string.recognize_title);
            iconRes = R.drawable.custom_folder_trip;
            typeId = 7;
        } else if ("contact".equals(key)) {
            title = context.getResources().getString(R.string.drawer_contacts);
            iconRes = R.drawable.drawer_bottom_btn_contact_normal;
        } else if ("invoice".equals(key)) {
            title = context.getResources().getString(R.string.invoice_assistant);
            iconRes = R.drawable.invoice_assistant;
            typeId = 12;
            this.expanded = false;
        } else {
            title = "";
            iconRes = R.drawable.ic_folder_normal;
        }
    }

    /**
     * Uses a fixed default expansion per key: other_file, meeting and contact start expanded, all
     * other keys start collapsed.
     */
    public DrawerFolder(Context context,String key) {
        this.key = key;
        this.context = context;
        if ("other_file".equals(key)) {
            title = context.getResources().getString(R.string.other_files);
            iconRes = R.drawable.ic_folder_normal;
            expanded = true;
        } else if ("finance".equals(key)) {
            title = context.getResources().getString(R.string.bank_bills);
            iconRes = R.drawable.custom_folder_bank;
            typeId = 3;
            expanded = false;
        } else if ("bill".equals(key)) {
            title = context.getResources().getString(R.string.electronic_invoice);
            iconRes = R.drawable.custom_folder_bill;
            expanded = false;
        } else if ("meeting".equals(key)) {
            title = context.getResources().getString(R.string.meeting_info);
            iconRes = R.drawable.custom_folder_meet;
            typeId = 11;
            expanded = true;
        } else if ("trip".equals(key)) {
            title = context.getResources().getString(R.string.recognize_title);
            iconRes = R.drawable.custom_folder_trip;
            typeId = 7;
            expanded = false;
        } else if ("contact".equals(key)) {
            title = context.getResources().getString(R.string.drawer_contacts);
            iconRes = R.drawable.drawer_bottom_btn_contact_normal;
            expanded = true;
        } else if ("invoice".equals(key)) {
            title = context.getResources().getString(R.string.invoice_assistant);
            iconRes = R.drawable.invoice_assistant;
            typeId = 12;
            expanded = false;
        } else {
            title = "";
            iconRes = R.drawable.ic_folder_normal;
            expanded = false;
        }
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getTypeId() {
        return typeId;
    }

    public String getTitle() {
        return title;
    }

    public String getKey() {
        return key;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    /**
     * Starts the screen for this key and returns true when the tap was consumed here. "bill" and
     * unknown keys start nothing and return false. "contact" starts its screen but still returns
     * false.
     */
    public boolean open() {
        boolean handled = true;
        if ("finance".equals(key)) {
            Intent intent = new Intent(context, BankBillActivity.class);
            context.startActivity(intent);
            // Each launch clears the unread flag of its own category through typeId (3, 11 or 7)
            // before logging.
            clearUnread(getTypeId());
            // Which statistics event is logged depends on isOnlyWpsAccount().
            if(MailAppProvider.getInstance().isOnlyWpsAccount()){
                MailStatistics.logEvent("WPSMAIL_login_without_mail_03");
            }else{
                MailStatistics.logEvent("WPSMAIL_BANK_BILL_04");
            }
        }else if("bill".equals(key)){
            handled = false;
        } else if ("meeting".equals(key)) {
            Intent intent = new Intent(context, MeetingActivity.class);
            context.startActivity(intent);
            clearUnread(getTypeId());
            MeetingPreferences pre = MeetingPreferences.getInstance(context.getApplicationContext());
            // Also clears the new-meeting marker kept in MeetingPreferences, using the application
            // context.
            pre.setNewMeeting(false);
            if(MailAppProvider.getInstance().isOnlyWpsAccount()){
                MailStatistics.logEvent("WPSMAIL_DRAWER_1F");
            }else{
                MailStatistics.logEvent("WPSMAIL_DRAWER_07");
            }
        } else if ("trip".equals(key)) {
            Intent intent = new Intent(context, EmailRecognizeActivity.class);
            context.startActivity(intent);
            clearUnread(getTypeId());
            if(MailAppProvider.getInstance().isOnlyWpsAccount()){
                MailStatistics.logEvent("WPSMAIL_DRAWER_20");
            }else{
                MailStatistics.logEvent("WPSMAIL_Intelligent_Classification03");
            }
        } else if ("contact".equals(key)) {
            Account account = null;
            Intent intent = new Intent(context, ContactListDisplayActivity.class);
            // Precondition: for "contact" the context must implement ActivityHost, otherwise this
            // cast throws ClassCastException.
            ActivityHost activity = (ActivityHost) context;
            // With no current account, or no account found for its URI, the contact list opens
            // without an "account" extra.
            if (activity.getAccountController().getAccount() != null) {
                account = AccountUtils.queryAccount(activity.getAccountController().getAccount().uri,
                        activity.getActivityContext());
            }
            if (account != null) {
                intent.putExtra("account", account);
            }
            activity.getActivityContext().startActivity(intent);
            if(MailAppProvider.getInstance().isOnlyWpsAccount()){
                MailStatistics.logEvent("WPSMAIL_login_without_mail_04");
            }else{
                MailStatistics.logEvent("WPSMAIL_H02");
            }
            handled = false;
        } else if("invoice".equals(key)){
            MailStatistics.logEvent("WPSMAIL_invoice_02");
            // 12 is the same category id that both constructors assign to typeId for this key.
            clearUnread(12);
            context.startActivity(new Intent(context, InvoiceListActivity.class));
            // Only invoice also asks ArchiveService to clear its unread state, after the list has
            // been launched.
            ArchiveService.startActionClearUnread(context);
        } else {
            handled = false;
        }

        return handled;
    }

    /**
     * Clearing unread means disabling the category in EventPreferences. This goes through the
     * application instance, not through this object's context.
     */
    private void clearUnread(int typeId) {
        EventPreferences.getInstance(EmailApplication.getInstance()).setCategoryEnabled(typeId, false);
    }
}
