/*
 * Parcelable holder for an account's email, token, id and display name, plus a helper that removes
 * an account from the Android AccountManager.
 */
package com.velberia.email.data;

import android.accounts.AccountManager;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.velberia.mail.providers.Account;

public class AccountInfo implements Parcelable {
	
	public String email;
	public String token;
	public long accountId;
	public String displayName;
	
	public AccountInfo() {}
	
	/**
	 * Fields must be read in the exact order writeToParcel writes them: email, token, accountId,
	 * displayName. The class loader argument is unused.
	 */
	public AccountInfo(Parcel in, ClassLoader loader) {
		email = in.readString();
		token = in.readString();
		accountId = in.readLong();
		displayName = in.readString();
	}
	
	/**
	 * The plain createFromParcel passes a null loader, which the constructor ignores anyway.
	 */
	public static final ClassLoaderCreator<AccountInfo> CREATOR = new ClassLoaderCreator<AccountInfo>() {
        @Override
        public AccountInfo createFromParcel(Parcel source) {
            return new AccountInfo(source, null);
        }

        @Override
        public AccountInfo[] newArray(int size) {
            return new AccountInfo[size];
        }

        @Override
        public AccountInfo createFromParcel(Parcel in, ClassLoader loader) {
            return new AccountInfo(in, loader);
        }
    };

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(email);
		dest.writeString(token);
		dest.writeLong(accountId);
		dest.writeString(displayName);
	}
	
	/**
	 * Asks AccountManager to remove the given account's system account. With a null callback and
	 * handler, the outcome is not observed here, and this object's fields play no part.
	 */
	public void removeAccount2(Context context, Account account) {
        AccountManager am = AccountManager.get(context);
        am.removeAccount(account.getAccountManagerAccount(), null, null);
    }
}
