/*
 * Displays one row of an account list: the account name, or an add-account label when no account
 * is given; an unread count that is hidden at zero; and an account icon. It also resolves which
 * icon drawable belongs to an account. The lookup maps the email's domain to a row of two parallel
 * resource tables (full-size and small) and uses a stored per-account index to pick the column.
 * When no index is stored yet, one is drawn from rotation counters in UnifiedEmailPreferences and
 * saved, so the account keeps that icon afterwards. onFinishInflate must run before bind, because
 * bind writes to the child views it looks up.
 */
package com.velberia.mail.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velberia.email.EmailApplication;
import com.velberia.email.R;
import com.velberia.email.logger.LogUtils;
import com.velberia.mail.avatar.BitmapUtils;
import com.velberia.mail.prefs.AccountPreferences;
import com.velberia.mail.prefs.UnifiedEmailPreferences;
import com.velberia.mail.providers.Account;
import com.velberia.mail.ui.view.AccountIconView;
import com.velberia.mail.utils.MailUtils;

import java.util.HashMap;

public class AccountItemView extends RelativeLayout {
    private TextView mAccountTextView;
    private TextView mUnreadCountTextView;
    private ImageView mSelectedButton;

    /**
     * Full-size icon resources, one row per mail family, in the same order as the domain checks in
     * getAccountIcon. Rows 0 to 9 hold three variants each, and rows 10 and 11 hold five each; the
     * stored icon index selects the column.
     */
    private static int[][] sIcons = {
        {R.drawable.account_icon_126_1, R.drawable.account_icon_126_2, R.drawable.account_icon_126_3},
        {R.drawable.account_icon_qq_1, R.drawable.account_icon_qq_2, R.drawable.account_icon_qq_3},
        {R.drawable.account_icon_163_1, R.drawable.account_icon_163_2, R.drawable.account_icon_163_3},
        {R.drawable.account_icon_gmail_1, R.drawable.account_icon_gmail_2, R.drawable.account_icon_gmail_3},
        {R.drawable.account_icon_outlook_1, R.drawable.account_icon_outlook_2, R.drawable.account_icon_outlook_3},
        {R.drawable.account_icon_yahoo_1, R.drawable.account_icon_yahoo_2, R.drawable.account_icon_yahoo_3},
        {R.drawable.account_icon_icloud_1, R.drawable.account_icon_icloud_2, R.drawable.account_icon_icloud_3},
        {R.drawable.account_icon_139_1, R.drawable.account_icon_139_2, R.drawable.account_icon_139_3},
        {R.drawable.account_icon_aol_1, R.drawable.account_icon_aol_2, R.drawable.account_icon_aol_3},
        {R.drawable.account_icon_hotmail_1, R.drawable.account_icon_hotmail_2, R.drawable.account_icon_hotmail_3},
        {R.drawable.account_icon_exchange_1, R.drawable.account_icon_exchange_2, R.drawable.account_icon_exchange_3,R.drawable.account_icon_exchange_4, R.drawable.account_icon_exchange_5},
        {R.drawable.account_icon_other_1, R.drawable.account_icon_other_2, R.drawable.account_icon_other_3, R.drawable.account_icon_other_4, R.drawable.account_icon_other_5}
    };
    /**
     * Rows and columns here must line up with sIcons entry for entry, because the same stored
     * index picks from whichever table isSmail selects.
     */
    private static int[][] sSmailIcons = { // 小尺寸的图标
            {R.drawable.account_icon_126_1_s, R.drawable.account_icon_126_2_s, R.drawable.account_icon_126_3_s},
            {R.drawable.account_icon_qq_1_s, R.drawable.account_icon_qq_2_s, R.drawable.account_icon_qq_3_s},
            {R.drawable.account_icon_163_1_s, R.drawable.account_icon_163_2_s, R.drawable.account_icon_163_3_s},
            {R.drawable.account_icon_gmail_1_s, R.drawable.account_icon_gmail_2_s, R.drawable.account_icon_gmail_3_s},
            {R.drawable.account_icon_outlook_1_s, R.drawable.account_icon_outlook_2_s, R.drawable.account_icon_outlook_3_s},
            {R.drawable.account_icon_yahoo_1_s, R.drawable.account_icon_yahoo_2_s, R.drawable.account_icon_yahoo_3_s},
            {R.drawable.account_icon_icloud_1_s, R.drawable.account_icon_icloud_2_s, R.drawable.account_icon_icloud_3_s},
            {R.drawable.account_icon_139_1_s, R.drawable.account_icon_139_2_s, R.drawable.account_icon_139_3_s},
            {R.drawable.account_icon_aol_1_s, R.drawable.account_icon_aol_2_s, R.drawable.account_icon_aol_3_s},
            {R.drawable.account_icon_hotmail_1_s, R.drawable.account_icon_hotmail_2_s, R.drawable.account_icon_hotmail_3_s},
            {R.drawable.account_icon_exchange_1_s, R.drawable.account_icon_exchange_2_s, R.drawable.account_icon_exchange_3_s, R.drawable.account_icon_exchange_4_s, R.drawable.account_icon_exchange_5_s},
            {R.drawable.account_icon_other_1_s, R.drawable.account_icon_other_2_s, R.drawable.account_icon_other_3_s, R.drawable.account_icon_other_4_s, R.drawable.account_icon_other_5_s}
    };

    public AccountItemView(Context context) {
        super(context);
    }

    public AccountItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AccountItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Caches the three child views by id; until this runs the fields are null, so bind must not be
     * called earlier.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mAccountTextView = (TextView) findViewById(R.id.name);
        mUnreadCountTextView = (TextView) findViewById(R.id.unread);
        mSelectedButton = (ImageView) findViewById(R.id.account_radio_button);
    }

    /**
     * A null account shows the add-account text with the default icon; otherwise the row shows the
     * name and the account's icon. The selected flag is then set on all three child views, so
     * their state-dependent drawables and colors switch together.
     */
    public void bind(Account account, boolean selected, int unreadCount) {
        if (account == null) {
            mAccountTextView.setText(R.string.add_account);
            // With a null account, getAccountIcon takes its null branch and returns
            // account_icon_other_1.
            mSelectedButton.setImageResource(getAccountIcon(account));
        } else {

            mAccountTextView.setText(account.name + " ");

            // An account whose type is exactly "unknown" gets the fixed account_icon_all image
            // instead of a domain icon.
            if (account.getType().equals("unknown")) {
                mSelectedButton.setImageResource(R.drawable.account_icon_all);
            }else{
                mSelectedButton.setImageResource(getAccountIcon(account));
            }
        }

        setUnreadCount(unreadCount);

        mUnreadCountTextView.setSelected(selected);
        mAccountTextView.setSelected(selected);
        mSelectedButton.setSelected(selected);
    }

    /**
     * The public entry points for full-size and small icons both delegate to the private overload
     * and differ only in the isSmall flag.
     */
    public static int getAccountIcon(Account account) {
        return getAccountIcon(account, false);
    }

    public static int getSmallAccountIcon(Account account) {
        return getAccountIcon(account, true);
    }

    /**
     * A null account skips the preference lookup and yields the first "other" icon at the
     * requested size.
     */
    private static int getAccountIcon(Account account, boolean isSmall) {
        if(account == null) {
            return isSmall ? R.drawable.account_icon_other_1_s : R.drawable.account_icon_other_1;
        }

        return getAccountIcon(account.getEmail(), account.getType(), isSmall);
    }

    /**
     * String-based variants for callers that hold only an address and a type; they resolve icons
     * the same way as the Account overloads.
     */
    public static int getAccountIcon(String emailAddress, String type) {
        return getAccountIcon(emailAddress, type, false);
    }

    public static int getSmailAccountIcon(String emailAddress, String type) {
        return getAccountIcon(emailAddress, type, true);
    }

    /**
     * Works in three steps. It derives the domain, makes sure a column index is stored (assigning
     * and persisting one when the stored value is -1 or -2), then picks the row by domain and
     * reads icons[row][idx]. A null email or a negative index leaves the default other_1 icon.
     */
    private static int getAccountIcon(String email, String type, boolean isSmail) {
        int res = isSmail ? R.drawable.account_icon_other_1_s : R.drawable.account_icon_other_1;
        int[][] icons = isSmail ? sSmailIcons : sIcons;

        if(email != null) {
            // isExchange is true when type equals "eas" or contains "exchange" at an index above
            // 0; a null type gives false without calling indexOf.
            String domain = MailUtils.getEmailDomain(email);
            // waring: type may Be null
            boolean isExchange = (type != null) && ((type.indexOf("exchange") > 0)
                    || TextUtils.equals("eas", type));

            // Preferences are looked up by email address, so Account objects with the same address
            // share one stored icon index.
            AccountPreferences preferencesForAccount = AccountPreferences.getAccount(EmailApplication.getInstance(),
                    email);
            
            int idx = preferencesForAccount.getAccountIconIndex();
            
            // -1 means no index is stored yet. A known domain advances that domain's counter, an
            // exchange type advances the exchange counter, and anything else advances the other
            // counter. The result is persisted, so later calls return it without advancing any
            // counter.
            if (idx == -1) {
                // 使用首选项里设置的默认图标
                UnifiedEmailPreferences unifiedEmailPreferences = UnifiedEmailPreferences.getInstance(EmailApplication.getInstance());

                boolean isIconUsefull = AccountIconView.DOMAIN_126.equalsIgnoreCase(domain)
                        || AccountIconView.DOMAIN_QQ.equalsIgnoreCase(domain)
                        || AccountIconView.DOMAIN_163.equalsIgnoreCase(domain)
                        || AccountIconView.DOMAIN_GMAIL.equalsIgnoreCase(domain)
                        || AccountIconView.DOMAIN_OUTLOOK.equalsIgnoreCase(domain)
                        || isYahoo(domain)
                        || AccountIconView.DOMAIN_ICLOUD.equalsIgnoreCase(domain)
                        || AccountIconView.DOMAIN_139.equalsIgnoreCase(domain)
                        || AccountIconView.DOMAIN_AOL.equalsIgnoreCase(domain)
                        || AccountIconView.DOMAIN_HOTMAIL.equalsIgnoreCase(domain);
                
                if (isIconUsefull) {
                    idx = unifiedEmailPreferences.nextDomainIconIndex(domain);
                } else {
                    if (isExchange) {
                        idx = unifiedEmailPreferences.nextExchangeDomainIconIndex();
                    } else {
                        idx = unifiedEmailPreferences.nextOtherDomainIconIndex();
                    }
                }

                // 保存计算出的图标索引
                preferencesForAccount.setAccountIconIndex(idx);
            } else if (idx == -2) {
                // 使用首选项里设置的默认图标
                UnifiedEmailPreferences unifiedEmailPreferences = UnifiedEmailPreferences.getInstance(EmailApplication.getInstance());
                // -2 always draws from the other-domain counter, even for a known domain; the
                // domain-based row choice below still applies to that index.
                idx = unifiedEmailPreferences.nextOtherDomainIconIndex();

                preferencesForAccount.setAccountIconIndex(idx);
            }

            // An index still negative after assignment is only logged, and res keeps the default
            // other icon.
            if (idx < 0) {
                // waring: idx may Be negative.
                LogUtils.w("waring: email=" + email + ", iconIndex=" + idx);
            } else {
                // Row order mirrors the isIconUsefull check, with exchange tested before the
                // catch-all. Example: a DOMAIN_126 address with stored index 2 yields icons[0][2],
                // which is account_icon_126_3, or account_icon_126_3_s when small.
                if (AccountIconView.DOMAIN_126.equalsIgnoreCase(domain)) {
                    res = icons[0][idx];
                } else if (AccountIconView.DOMAIN_QQ.equalsIgnoreCase(domain)) {
                    res = icons[1][idx];
                } else if (AccountIconView.DOMAIN_163.equalsIgnoreCase(domain)) {
                    res = icons[2][idx];
                } else if (AccountIconView.DOMAIN_GMAIL.equalsIgnoreCase(domain)) {
                    res = icons[3][idx];
                } else if (AccountIconView.DOMAIN_OUTLOOK.equalsIgnoreCase(domain)) {
                    res = icons[4][idx];
                } else if (isYahoo(domain)) {
                    res = icons[5][idx];
                } else if (AccountIconView.DOMAIN_ICLOUD.equalsIgnoreCase(domain)) {
                    res = icons[6][idx];
                } else if (AccountIconView.DOMAIN_139.equalsIgnoreCase(domain)) {
                    res = icons[7][idx];
                } else if (AccountIconView.DOMAIN_AOL.equalsIgnoreCase(domain)) {
                    res = icons[8][idx];
                } else if (AccountIconView.DOMAIN_HOTMAIL.equalsIgnoreCase(domain)) {
                    res = icons[9][idx];
                }  else if (isExchange) {
                    // Rows 10 and 11 have five columns, so they hold indexes 0 to 4.
                    res = icons[10][idx];
                } else {
                    res = icons[11][idx];
                }
            }
        }

        return res;
    }

    /** 判断域名是否属于yahoo域名中的一个 */
    public static boolean isYahoo(String domain) {
        // Matching is exact apart from case, so a listed domain in upper case matches but a
        // subdomain of a listed domain does not.
        String[] yahooDomains = {
                "yahoo.com",
                "ymail.com",
                "yahoo.co.id",
                "yahoo.com.tw",
                "yahoo.com.vn",
                "yahoo.in",
                "yahoo.com.ph"
                };

        for (String str : yahooDomains) {
            if (domain.equalsIgnoreCase(str)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Decodes every full-size icon, 40 in all (ten rows of three plus two rows of five), and
     * scales each one through BitmapUtils. Each bitmap is keyed by its resource id, so a caller
     * can look one up with the id getAccountIcon returns. Small icons are not included, and all
     * bitmaps are decoded on the calling thread.
     */
    public static HashMap<Integer, Bitmap> getAccountIconMap(Context context, float scale) {
        HashMap<Integer, Bitmap> resIdToBitmap = new HashMap<Integer, Bitmap>();

        for (int i = 0; i < sIcons.length; ++i) {
            for (int j =0; j < sIcons[i].length; ++j) {
                resIdToBitmap.put(sIcons[i][j],
                        BitmapUtils.scaleBitmap(BitmapFactory.decodeResource(context.getResources(),
                                sIcons[i][j]), scale));
            }
        }

        return resIdToBitmap;
    }

    /**
     * A zero or negative count hides the badge with GONE, so it takes no space; only a positive
     * count is formatted by MailUtils and shown.
     */
    private void setUnreadCount(int unread) {
        mUnreadCountTextView.setVisibility((unread > 0) ? View.VISIBLE : View.GONE);

        if (unread > 0) {
            mUnreadCountTextView.setText(MailUtils.getUnreadCountString(getContext(), unread));
        }
    }
}
