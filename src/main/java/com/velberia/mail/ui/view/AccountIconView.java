/*
 * Shows an account badge holding either a domain icon or a short text label, tinted with a color
 * assigned per account. initView picks the content and color, builds the normal and selected
 * backgrounds and applies the current selection; changeSelect later switches between the two
 * looks. getIconColor gives each account a color index on first use and stores it in that
 * account's preferences, so the account keeps its color; getIcon maps the email domain to a
 * drawable.
 */
package com.velberia.mail.ui.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velberia.email.EmailApplication;
import com.velberia.email.R;
import com.velberia.email.logger.LogUtils;
import com.velberia.mail.prefs.AccountPreferences;
import com.velberia.mail.prefs.UnifiedEmailPreferences;
import com.velberia.mail.ui.AccountItemView;
import com.velberia.mail.utils.MailUtils;

/**
 * 单个账号的Icon,，包含背影，图标，未读标记等
 */

public class AccountIconView extends RelativeLayout implements View.OnClickListener {
    private Context mContext;
    private ImageView mImage;
    private TextView mText;
    private ImageView mUnread;
    /**
     * Selection state; it can be set before initView and is applied once the backgrounds exist.
     */
    private boolean mIsSelect =false;
    private Drawable mSelectBack;
    private Drawable mNormalBack;
    private String mType;
    private String mEmail;
    /**
     * True when the image is shown and the text hidden; changeShowWidget applies it.
     */
    private boolean mIsShowIcon =false;
    public static String DOMAIN_126 = "126.com";
    public static String DOMAIN_QQ = "qq.com";
    public static String DOMAIN_163 = "163.com";
    public static String DOMAIN_GMAIL = "gmail.com";
    public static String DOMAIN_OUTLOOK = "outlook.com";
    public static String DOMAIN_ICLOUD = "icloud.com";
    public static String DOMAIN_139 = "139.com";
    public static String DOMAIN_AOL = "aol.com";
    public static String DOMAIN_HOTMAIL = "hotmail.com";
    public static String DOMAIN_WO = "wo.cn";


    // 未知账号统一颜色
    public static int mAllColor = R.color.mail_account_icon_all;

    // 默认头像背影色
    public static int mCorlors[] = new int[]{
            R.color.mail_account_icon_red,
            R.color.mail_account_icon_oringe,
            R.color.mail_account_icon_green,
            R.color.mail_account_icon_blue,
            R.color.mail_account_icon_purple};

    // 添加账号item icon
    public static int mAccountAdd = R.drawable.account_icon_n_add;
    // 邮箱默认头像
    public static int mIcons[] = new int[]{
            R.drawable.account_icon_n_126,
            R.drawable.account_icon_n_qq,
            R.drawable.account_icon_n_163,
            R.drawable.account_icon_n_gmail,
            R.drawable.account_icon_n_outlook,
            R.drawable.account_icon_n_yahoo,
            R.drawable.account_icon_n_icloud,
            R.drawable.account_icon_n_139,
            R.drawable.account_icon_n_aol,
            R.drawable.account_icon_n_hotmail,
            R.drawable.account_icon_n_exchange,
            R.drawable.account_icon_n_other};
    
    /**
     * The account's resolved color: it tints the icon and text when not selected and fills the
     * background when selected.
     */
    private int mNormalColor;
    private int mSelectColor;
    

    public AccountIconView(Context context) {
        super(context);
        mContext = context;
        inflateView(); 

    }

    public AccountIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext =context;
        inflateView();
    }
    public AccountIconView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        inflateView();
    }

    /**
     * INVISIBLE rather than GONE, so the hidden marker still takes its space in the layout.
     */
    public void showUnreadView(boolean show) {
        if (show) {
            mUnread.setVisibility(View.VISIBLE);
        } else {
            mUnread.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Called by every constructor, so the child views exist before any initView or showUnreadView
     * call.
     */
    private void inflateView() {
        LayoutInflater.from(mContext).inflate(R.layout.account_icon_layout, this, true);
        mImage = (ImageView) findViewById(R.id.image);
        mText = (TextView) findViewById(R.id.text);
        mUnread = (ImageView) findViewById(R.id.im_unread);
    }
    
    public String getmEmail() {
        return mEmail;
    }


    /**
     * Both backgrounds come from the same drawable resource; only the selected one gets an SRC
     * filter with mNormalColor, so mNormalColor must be set before this runs.
     */
    private void initDrawable()  {
        // 背景色使用protrDuff_Mode.SRC
        mNormalBack  = ContextCompat.getDrawable(mContext, R.drawable.mail_account_icon_circle);
        mSelectBack = ContextCompat.getDrawable(mContext, R.drawable.mail_account_icon_circle);
        mSelectBack.setColorFilter(mNormalColor, PorterDuff.Mode.SRC);
    } 

    public void initView(String email, String type) {
        // Delegates with text display enabled.
        initView(email, type, true);
    }


    // 设置头像，判断条件为（email）
    public void initView(String email, String type, boolean isShowText) {
        mEmail = email;
        mType = type;
        // The "unknown" type shows "All" in the shared mAllColor, and no image resource is set
        // because the text is shown.
        if ("unknown".equals(type)) {
            mIsShowIcon = false;
            mNormalColor = ContextCompat.getColor(mContext, mAllColor);
            mText.setText("All");
        } else {
            String data = MailUtils.getAccountIconText(mContext, email);
         // 在显示头像时，判断是否显示邮箱地址或Icon
            if (TextUtils.isEmpty(data)) {
                mIsShowIcon = true;
            } else {
                 mText.setText(data);
                 mIsShowIcon = false;
            }
            // getIconColor returns a color resource id, which is resolved here.
            mNormalColor = ContextCompat.getColor(mContext, getIconColor(email, type));
            mImage.setImageResource(getIcon(email, type));
        }
        mSelectColor = ContextCompat.getColor(mContext, R.color.special_color_white);
        // The order matters: the widget switch and initDrawable must follow the color choice, and
        // changeSelectUi needs both backgrounds, so it runs last.
        changeShowWidget(mIsShowIcon);
        initDrawable();
        
        // 给定默认UI，在后续使用时不需要在修改背影关系
        changeSelectUi(mIsSelect);
    }

    
    /**
     * Null is ignored; any non-null text switches the badge to text mode even if an icon had been
     * chosen.
     */
    public void setAccountText(String content) {
        if (content != null) {
            mText.setText(content);
            changeShowWidget(false);
        }
    }

    private void changeShowWidget(boolean isIcon) {
        if (isIcon) {
            mImage.setVisibility(VISIBLE);
            mText.setVisibility(View.INVISIBLE);
        } else  {
            mImage.setVisibility(View.INVISIBLE);
            mText.setVisibility(VISIBLE);
        }
    }
    
    /**
     * No-op when the state is unchanged; before initView the backgrounds are null, so only the
     * flag changes and initView applies it later.
     */
    public void changeSelect(boolean isSelect) {
        if (mIsSelect != isSelect) {
            mIsSelect =isSelect;
            changeSelectUi(mIsSelect);
        }
    }
    
    /**
     * Reads mIsSelect rather than the argument; both callers pass mIsSelect. Selected gives the
     * filled background with icon and text in mSelectColor, otherwise the plain background with
     * them in the account color.
     */
    private void changeSelectUi(boolean isSelect) {
        if (mNormalBack != null && mSelectBack != null) {
            if (mIsSelect) {
                setBackground(mSelectBack);
                if (mImage != null) {
                    mImage.setColorFilter(mSelectColor);
                    mText.setTextColor(mSelectColor);
                }
            } else {
                setBackground(mNormalBack);
                if (mImage != null) {
                    mImage.setColorFilter(mNormalColor);
                    mText.setTextColor(mNormalColor);
                }
            }
        }

    }
    
    @Override
    public void onClick(View v) {
        
    }
    
    /**
     * Returns a color resource id from mCorlors, not a resolved color.
     */
    public int getIconColor(String account, String type) {
        // A null account gets the first color without reading or writing any preference.
        if (account == null) {
            return mCorlors[0];
        }
        String domain = MailUtils.getEmailDomain(account);
        // A null type is never treated as Exchange.
        boolean isExchange = type == null ? false : type.indexOf("exchange") > 0
                || TextUtils.equals("eas", type);
        AccountPreferences accountPreferences = AccountPreferences.getAccount(
                EmailApplication.getInstance(), account);
        int iconIndex = accountPreferences.getAccountIconColorIndex();
        
        // -1 means this account has no color yet, so one is taken from the shared counters in
        // UnifiedEmailPreferences.
        if (iconIndex == -1) {
            UnifiedEmailPreferences preferences = UnifiedEmailPreferences
                    .getInstance(EmailApplication.getInstance());
            boolean isChoiceDomainIcon = false; // 是否选择域名图标显示，否则显示默认图标
            // Recognised domains, Yahoo included through AccountItemView.isYahoo, draw from a
            // per-domain counter; all other domains split between the Exchange and other counters.
            if (DOMAIN_126.equalsIgnoreCase(domain)) {
                isChoiceDomainIcon = true;
            } else if (DOMAIN_QQ.equalsIgnoreCase(domain)) {
                isChoiceDomainIcon = true;
            } else if (DOMAIN_163.equalsIgnoreCase(domain)) {
                isChoiceDomainIcon = true;
            } else if (DOMAIN_GMAIL.equalsIgnoreCase(domain)) {
                isChoiceDomainIcon = true;
            } else if (DOMAIN_OUTLOOK.equalsIgnoreCase(domain)) {
                isChoiceDomainIcon = true;
            } else if (AccountItemView.isYahoo(domain)) {
                isChoiceDomainIcon = true;
            } else if (DOMAIN_ICLOUD.equalsIgnoreCase(domain)) {
                isChoiceDomainIcon = true;
            } else if (DOMAIN_139.equalsIgnoreCase(domain)) {
                isChoiceDomainIcon = true;
            } else if (DOMAIN_AOL.equalsIgnoreCase(domain)) {
                isChoiceDomainIcon = true;
            } else if (DOMAIN_HOTMAIL.equalsIgnoreCase(domain)) {
                isChoiceDomainIcon = true;
            }
            
            if (isChoiceDomainIcon) {
                iconIndex = preferences.nextDomainIconColorIndex(domain, isExchange);
            } else {
                if(isExchange){
                    iconIndex = preferences.nextExchangeDomainIconColorIndex();
                }else {
                    iconIndex = preferences.nextOtherDomainIconColorIndex();
                }
            }
            // Stored so later calls and other badges for the same account return this same index.
            accountPreferences.setAccountIconColorIndex(iconIndex);
        }
        // Valid indexes are 0 to mCorlors.length - 1; anything else is logged and falls back to
        // the first color, without changing the stored index.
        if(iconIndex < 0 || iconIndex > mCorlors.length - 1){
            LogUtils.w("waring: email=" + account + ", iconIndex=" + iconIndex);
            return mCorlors[0];
        }
        return mCorlors[iconIndex];
    }
    
    /**
     * A null account gets the last icon in mIcons, the same one used for unlisted non-Exchange
     * domains.
     */
    public int getIcon(String account, String type) {
        if (account == null) {
            return mIcons[mIcons.length-1];
        }
        String domain = MailUtils.getEmailDomain(account);
        boolean isExchange = type == null ? false : type.indexOf("exchange") > 0
                || TextUtils.equals("eas", type);
        
        int mIcon;
        // Domains match case-insensitively, and each index follows the order of mIcons; unlisted
        // domains take index 10 when Exchange and 11 otherwise.
        if (DOMAIN_126.equalsIgnoreCase(domain)) {
            mIcon = mIcons[0];
        } else if (DOMAIN_QQ.equalsIgnoreCase(domain)) {
            mIcon = mIcons[1];
        } else if (DOMAIN_163.equalsIgnoreCase(domain)) {
            mIcon = mIcons[2];
        } else if (DOMAIN_GMAIL.equalsIgnoreCase(domain)) {
            mIcon = mIcons[3];
        } else if (DOMAIN_OUTLOOK.equalsIgnoreCase(domain)) {
            mIcon = mIcons[4];
        } else if (AccountItemView.isYahoo(domain)) {
            mIcon = mIcons[5];
        } else if (DOMAIN_ICLOUD.equalsIgnoreCase(domain)) {
            mIcon = mIcons[6];
        } else if (DOMAIN_139.equalsIgnoreCase(domain)) {
            mIcon = mIcons[7];
        } else if (DOMAIN_AOL.equalsIgnoreCase(domain)) {
            mIcon = mIcons[8];
        } else if (DOMAIN_HOTMAIL.equalsIgnoreCase(domain)) {
            mIcon = mIcons[9];
        } else {
            if (isExchange) {
                mIcon = mIcons[10];
            } else {
                mIcon = mIcons[11];
            }
        }
        return mIcon;
    }

}
