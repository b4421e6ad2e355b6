/*
 * Feeds an array of Account objects to a spinner, inflating one row per account with an icon and a
 * name. getView and getSelectedItemName name accounts the same way. Accounts for which
 * ContactListController.isMergedAccount is true show the phonebook contacts string. Virtual
 * accounts show mComposeName when it is non-empty and otherwise their display name, and all others
 * show their display name. setSelectIndex stores the row that getView colours with the highlight
 * attribute, and the other rows get the sender colour.
 */
package com.velberia.mail.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velberia.common.theme.ThemeUtils;
import com.velberia.email.R;
import com.velberia.mail.contact.model.ContactListController;
import com.velberia.mail.providers.Account;
import com.velberia.mail.ui.AccountItemView;

public class AccountSpinnerAdapter extends SpinnerAbstractAdapter<Account> {
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * May be null; getCount then reports zero rows, so the adapter view asks for no items.
     */
    private Account[] mAccounts;
    private String mComposeName;
    /**
     * Starts at 0, so the first row is highlighted until setSelectIndex is called.
     */
    private int mSelectIndex = 0;

    /**
     * Leaves mComposeName null, which TextUtils.isEmpty treats as empty, so virtual accounts show
     * their display name.
     */
    public AccountSpinnerAdapter(Context context, Account[] accounts) {
        super();
        mContext = context;
        mAccounts = accounts;
        mInflater = LayoutInflater.from(mContext);
    }

    /**添加mComposeName变量, 实现新建邮件时提示要发送的邮箱地址(在spinner中显示)*/
    public AccountSpinnerAdapter(Context context, Account[] accounts, String composeName){
        super();
        mContext = context;
        mAccounts = accounts;
        mInflater = LayoutInflater.from(mContext);
        mComposeName = composeName;
    }

    @Override
    public int getCount() {
        return mAccounts == null ? 0 : mAccounts.length;
    }

    @Override
    public long getItemId(int i) {
        // The account key is the row id, so an id stays tied to its account rather than to its
        // position.
        return mAccounts[i].getAccountKey();
    }

    @Override
    public Account getItem(int i) {
        return mAccounts[i];
    }

    @Override
    public void setSelectIndex(int position) {
        this.mSelectIndex = position;
    }

    public String getSelectedItemName(int i) {
        String tmpName;
        if(ContactListController.isMergedAccount(mAccounts[i])){
            tmpName = mContext.getString(R.string.phonebook_contacts);
        }else {
            tmpName = mAccounts[i].getDisplayName();
            /**判断是否ALL账户, 若是, 单独设置显示*/
            if(mAccounts[i].isVirtualAccount() && !TextUtils.isEmpty(mComposeName)) {
                tmpName = mComposeName;
            }
        }
        return tmpName;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; every branch below sets the icon, text and colour again,
        // so nothing from the previous account remains.
        if(convertView == null ){
            convertView = mInflater.inflate(R.layout.action_bar_spinner_account_item, null);
        }
        ImageView icon = (ImageView)convertView.findViewById(R.id.account_graphic);
        TextView anmeTV = (TextView) convertView.findViewById(R.id.name);
        Account account = this.getItem(position);
        String name = null;
        if (ContactListController.isMergedAccount(account)) {
            name = mContext.getString(R.string.phonebook_contacts);
            icon.setImageResource(R.drawable.phonebook_icon);
        } else if (account.isVirtualAccount()) {
            icon.setImageResource(R.drawable.account_icon_all_s);
            name = account.getDisplayName();
			if(!TextUtils.isEmpty(mComposeName)){   //子账户跳转相显示mComposeName;
               name = mComposeName;
            }
        } else {
            name = account.getDisplayName();
            icon.setImageResource(AccountItemView.getSmallAccountIcon(mAccounts[position]));
        }

        anmeTV.setText(name);
        int color;
        // The stored index is checked on each bind, and setSelectIndex does not call
        // notifyDataSetChanged, so rows already drawn keep their old colour until they are bound
        // again.
        if(mSelectIndex == position){
            color = ThemeUtils.getColorFromAttr(mContext, R.attr.SpecialHighlight);
        } else {
            /** Sender color used to draw account name.*/
            color = ThemeUtils.getColorFromAttr(mContext, R.attr.SenderColor);
        }
        anmeTV.setTextColor(color);
        return convertView;
    }



}
