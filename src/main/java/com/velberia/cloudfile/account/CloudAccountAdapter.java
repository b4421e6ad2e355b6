/*
 * Shows the stored cloud mail accounts as list rows and turns taps on a row into calls on the
 * CloudAccountManager. setAccounts sorts the list, has the manager record which addresses head
 * each login-state group, and keeps the count of marked accounts. getView then uses that count and
 * the manager's state to pick headers, dividers, colours and buttons. Rows are recycled through a
 * ViewHolder kept in the view tag, so each getView call rebinds every field and listener for the
 * account now at that position. Login, deletion, password entry and switch changes are handed to
 * the manager, which does the work.
 */
package com.velberia.cloudfile.account;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.emailcommon.provider.CloudAccount;
import com.velberia.email.EmailApplication;
import com.velberia.email.R;
import com.velberia.email.accountsetup.AccountSetupController;
import com.velberia.email.activity.ActivityUtils;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.email.ui.dialog3.WoMailRefreshDialogFragment;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.mail.ui.AccountItemView;
import com.velberia.mail.utils.MailUtils;
import com.velberia.mail.widget.DragUISwitch;
import com.velberia.mail.widget.UISwitch;
import com.velberia.womail.WoMailLogin;

import java.util.ArrayList;
import java.util.Collections;

public class CloudAccountAdapter extends BaseAdapter {
    /**
     * Null until setAccounts runs; getCount and getItem treat null as an empty list.
     */
    private ArrayList<CloudAccount> accounts;
    private CloudAccountManager manager;
    private Activity activity;
    /**
     * Resolved once in the constructor: senderColor is the text colour for unmarked rows and
     * hintColor the dimmer colour for marked rows.
     */
    private int senderColor;
    private int hintColor;
    /**
     * Number of marked accounts returned by updateLoginStates on the last setAccounts; getView
     * hides the divider of the row at position loggedInCount - 1.
     */
    private int loggedInCount = 0;

    public CloudAccountAdapter(Activity activity, CloudAccountManager manager) {
        this.activity = activity;
        this.manager = manager;
        this.senderColor = this.activity.getResources().getColor(R.color.sender_color);
        this.hintColor = this.activity.getResources().getColor(R.color.hint_color);
    }

    public Activity getActivity() {
        return this.activity;
    }

    /**
     * Does nothing while activity is null. The list is sorted in place before updateLoginStates,
     * so the group headers go to the first account of each state in sorted order. The empty-list
     * toast appears only when importEnabled is false.
     */
    public void setAccounts(ArrayList<CloudAccount> accounts, boolean importEnabled) {
        if (this.activity != null) {
            this.accounts = accounts;
            Collections.sort(this.accounts);
            this.loggedInCount = manager.updateLoginStates(this.accounts);
            // Closes the shared progress dialog that deletion or login may have opened before this
            // reload.
            manager.dismissProgressDialog();
            if (accounts.size() == 0 && !importEnabled)
                ToastUtils.showToast(getActivity(), getActivity().getString(R.string.empty_account_tip));
        }
    }


    public int getCount() {
        return accounts != null ? accounts.size() : 0;
    }

    /**
     * With a list present, a position outside 0..size-1 throws, as ArrayList.get does.
     */
    public Object getItem(int position) {
        return accounts != null ? accounts.get(position) : null;
    }

    /**
     * The id is just the position, so ids are not stable when the list is reloaded or re-sorted.
     */
    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;

        // First use of this row view: inflate without a parent and look each child up once.
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = LayoutInflater.from(this.activity).inflate(R.layout.cloud_mail_item,
                    null);
            holder.email = (TextView) convertView.findViewById(R.id.email);
            holder.password = (EditText) convertView.findViewById(R.id.password);
            holder.manualConfigButton = (TextView) convertView.findViewById(R.id.manual_config_button);
            holder.retryLoginButton = (TextView) convertView.findViewById(R.id.retry_login_button);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.bottomButtonArea = (LinearLayout) convertView.findViewById(R.id.bottom_button_area);
            holder.passwordLayout = (LinearLayout) convertView.findViewById(R.id.ll_password);
            holder.removeButton = (ImageView) convertView.findViewById(R.id.remove_button);
            holder.remember = (DragUISwitch) convertView.findViewById(R.id.remember);
            holder.emailIcon = (ImageView) convertView.findViewById(R.id.email_icon);
            holder.passwordSubject = (TextView) convertView.findViewById(R.id.password_subject);
            holder.divider = convertView.findViewById(R.id.divider);
            // Storing the holder in the tag lets recycled rows skip every findViewById lookup.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The list view only asks for positions below getCount, so the list is non-null here.
        final CloudAccount account = (CloudAccount) getItem(position);

        holder.emailIcon.setImageResource(AccountItemView.getAccountIcon(account.getEmailAddress(), account.accountProtocol));

        // Both branches set the password text and the switch, because a recycled row still shows
        // the previous account's values.
        if (account.recvAuth != null && !TextUtils.isEmpty(account.recvAuth.mPassword)) {
            holder.password.setText(account.recvAuth.mPassword);
            holder.remember.setChecked(true);
        } else {
            holder.remember.setChecked(false);
            holder.password.setText("");
        }
        // Addresses that MailUtils excludes get no password row at all.
        if(MailUtils.isExcludedAddress(account.getEmailAddress()))
            holder.passwordLayout.setVisibility(View.GONE);
        else
            holder.passwordLayout.setVisibility(View.VISIBLE);
        holder.email.setText(account.getEmailAddress());
        // Only addresses recorded by updateLoginStates get a visible title, so at most two rows
        // show one; the text comes from the stored marked flag.
        if (manager.isAccountKnown(account.emailAddress)) {
            holder.title.setVisibility(View.VISIBLE);
            if (manager.isLoggedIn(account.emailAddress)) {
                holder.title.setText(this.activity.getResources().getString(R.string.cloud_mail_login));
            } else {
                holder.title.setText(this.activity.getResources().getString(R.string.cloud_mail_logout));
            }
        } else {
            holder.title.setVisibility(View.GONE);
        }
        // Marked rows lose the bottom buttons and use the hint colour. The divider is hidden for
        // the row whose position + 1 equals loggedInCount: with loggedInCount 3 that is the row at
        // position 2.
        if (account.isMarked()) {
            if (position + 1 == this.loggedInCount) {
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }
            holder.bottomButtonArea.setVisibility(View.GONE);
            holder.password.setTextColor(this.hintColor);
            holder.passwordSubject.setTextColor(this.hintColor);
        } else {
            // Unmarked rows show the bottom buttons and the normal colour; the button reads
            // "reauthentication" for excluded or isWoEmail addresses and "manual config" for the
            // rest.
            holder.divider.setVisibility(View.GONE);
            holder.bottomButtonArea.setVisibility(View.VISIBLE);
            holder.password.setTextColor(this.senderColor);
            holder.passwordSubject.setTextColor(senderColor);

            if (MailUtils.isExcludedAddress(account.getEmailAddress()) || WoMailLogin.isWoEmail(account.getEmailAddress()))
                holder.manualConfigButton.setText(R.string.cloud_gmail_reauthentication);
            else
                holder.manualConfigButton.setText(R.string.manual_config);
        }

        // Picks one of three actions: excluded addresses start the account-type setup; isWoEmail
        // addresses with a positive credential key open the refresh dialog; everything else opens
        // the incoming server settings.
        holder.manualConfigButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MailStatistics.logEvent("WPSMAIL_CA5D");
                if (MailUtils.isExcludedAddress(account.getEmailAddress()))
                    AccountSetupController.createAccountTypeIntent(activity, account.getEmailAddress());
                else if (WoMailLogin.isWoEmail(account.getEmailAddress()) && account.recvAuth != null
                        && account.recvAuth.mCredentialKey > 0) {
                    WoMailRefreshDialogFragment.showWithCallback(activity.getFragmentManager(), account.getEmailAddress(),
                            new WoMailRefreshDialogFragment.ResultCallback() {
                                @Override
                                public void onResult(int result, String email) {
                                    // Only a result of 200 goes on to create the account from the
                                    // returned address and this cloud account.
                                    if (result == 200) {
                                        manager.createAccount(email, account);
                                    }

                                }
                            });
                } else
                    manager.openIncomingSettings(account);
            }
        });
        holder.retryLoginButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MailStatistics.logEvent("WPSMAIL_CA5A");
                // The tag marks a login already in progress for this row
                if (!TextUtils.equals(account.getEmailAddress(), (CharSequence) holder.retryLoginButton.getTag())) {
                    // The tag holds the address while the login runs, so a second tap on this
                    // button shows the waiting toast instead of starting another login.
                    holder.retryLoginButton.setTag(account.getEmailAddress());
                    manager.loginAccount(account, new CloudAccountService.TaskCallback() {
                        @Override
                        public void onLoginResult(boolean login, String loginMessage) {
                            // The result may arrive off the UI thread, so the tag is cleared
                            // through runOnUiThread and only while the activity is still alive;
                            // clearing it lets the next tap log in again.
                            if (!ActivityUtils.isActivityDestroyed(activity)) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        holder.retryLoginButton.setTag(null);
                                    }
                                });
                            }
                        }

                        @Override
                        public void onAllFinished() {

                        }
                    });
                } else {
                    ToastUtils.showToast(activity, activity.getString(R.string.retry_login_waiting));
                }
            }
        });

        holder.removeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MailStatistics.logEvent("WPSMAIL_CA58");
                // Passes both the address and the row position to the manager's confirmation
                // dialog.
                manager.confirmDeleteAccount(account.getEmailAddress(), position);
            }
        });

        holder.password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on the password open the dialog only for unmarked, non-excluded accounts,
                // prefilled with the text now shown.
                if (!account.isMarked() && !MailUtils.isExcludedAddress(account.getEmailAddress())) {
                    MailStatistics.logEvent("WPSMAIL_CA54");
                    manager.showPasswordDialog(holder.password.getText().toString(), account);
                }
            }
        });

        holder.remember.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Without a network every touch is consumed, so the switch cannot move; the toast
                // is shown only on ACTION_UP, giving one toast per tap. With a network the touch
                // goes on to the switch.
                if (!com.velberia.email.provider.MailUtils.isNetworkAvailable(EmailApplication.getInstance())) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        ToastUtils.showToast(EmailApplication.getInstance(), EmailApplication.getInstance().getString(R.string.net_check_title));
                    }
                    return true;
                }
                return false;
            }
        });
        holder.remember.setOnChangedListener(new UISwitch.OnChangedListener() {
            @Override
            public void onChanged(boolean checkState) {
                // Reacts only while the switch is pressed, so changes not made by the user's
                // touch, such as setChecked during binding, are ignored if they notify this
                // listener.
                if (holder.remember.isPressed()) {
                    if (checkState) {
                        // Turning on acts only when the receive auth exists with an empty
                        // password: saved accounts are synced as on, others get the password
                        // dialog. With a stored password nothing is sent.
                        if (account.recvAuth != null && TextUtils.isEmpty(account.recvAuth.mPassword)) {
                            MailStatistics.logEvent("WPSMAIL_CA56");
                            if(account.isSaved())
                                manager.syncAccountLoginState(account, checkState, null);
                            else
                                manager.showPasswordDialog(holder.password.getText().toString(), account);
                        }
                    } else {
                        // Turning off is always synced to the manager, whatever the stored
                        // password.
                        MailStatistics.logEvent("WPSMAIL_CA57");
                        manager.syncAccountLoginState(account, checkState, null);
                    }

                }
            }
        });

        return convertView;
    }

    /**
     * Caches a row's child views so getView can rebind a recycled row without searching its
     * layout.
     */
    public static class ViewHolder {
        public TextView retryLoginButton;
        public TextView manualConfigButton;
        public TextView email;
        public TextView title;
        public ImageView removeButton;
        public LinearLayout bottomButtonArea;
        public LinearLayout passwordLayout;
        public EditText password;
        public DragUISwitch remember;
        public ImageView emailIcon;
        public TextView passwordSubject;
        public View divider;
    }
}
