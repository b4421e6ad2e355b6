package com.velberia.email.activity.setup;

import android.accounts.AccountAuthenticatorResponse;
import android.os.Parcel;
import android.os.Parcelable;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.Policy;
import com.velberia.email.data.AccountInfo;
import com.velberia.email.mail.internet.GmailHandle;

/**
 * This class contains the complete "model" of account settings.  This is the model that will be
 * modified as the user edits settings.  Note, since the model should be retained across rotation,
 * this object must be Parcelable.
 */
public class SetupData implements Parcelable {

    /**
     * A copy of the core account we're creating.
     */
    private Account account;

    /**
     * Flow mode
     */
    private int setupType = 0;

    /**
     * Setup mode.
     */
    private int mode = 0;

    private String userName;
    private String password;
    private String emailAddress;
    private Policy policy;

    private boolean enabled = true;

    /**
     * The authenticator response.
     */
    private AccountAuthenticatorResponse authenticatorResponse = null;

    /**
     * 当前account实例
     */
    private AccountInfo accountInfo;

    /**
     * 当前 Account 类型实例
     */
    private com.velberia.mail.providers.Account providerAccount;

    private GmailHandle.GmailOauthInfo oauthInfo;


    public void setOauthInfo(GmailHandle.GmailOauthInfo info){
        this.oauthInfo = info;
    }

    public interface SetupDataProvider {
        public SetupData getSetupData();
    }

    /**
     * Create an empty SetupData object
     */
    public SetupData() {
        policy = null;
        enabled = true;
        mode = 0;
        account = new Account();
        account.setInSetup(true);
        userName = null;
        password = null;
        authenticatorResponse = null;
        oauthInfo = null;
    }

    /**
     * Create a SetupData object from a Parcel
     */
    public SetupData(Parcel in) {
        // Fields must be read in exactly the order writeToParcel writes them: setupType, account,
        // userName, password, mode, enabled, policy, authenticatorResponse, providerAccount,
        // accountInfo, oauthInfo. A new field has to go in the same position in both places.
        final ClassLoader cl = this.getClass().getClassLoader();
        setupType = in.readInt();
        account = in.readParcelable(cl);
        userName = in.readString();
        password = in.readString();
        mode = in.readInt();
        // Stored as an int: 1 is true, anything else false.
        enabled = in.readInt() == 1;
        policy = in.readParcelable(cl);
        authenticatorResponse = (AccountAuthenticatorResponse) in.readParcelable(cl);
        providerAccount = in.readParcelable(com.velberia.mail.providers.Account.class.getClassLoader());
        accountInfo = in.readParcelable(AccountInfo.class.getClassLoader());
        oauthInfo = in.readParcelable(GmailHandle.GmailOauthInfo.class.getClassLoader());

    }

    /**
     * Create a basic SetupData object
     * @param flowMode Direction in which flow should proceed
     */
    public SetupData(int flowMode) {
        this();
        setupType = flowMode;
    }

    public SetupData(int flowMode, String emailAddress){
        this(flowMode);
        this.emailAddress = emailAddress;
    }

    /**
     * Create a SetupData object with a pre-existing account and specific flow mode
     * @param flowMode Direction in which flow should proceed
     * @param account The existing account to be edited
     */
    public SetupData(int flowMode, Account account) {
        // Replaces the fresh account made by this(flowMode) and marks the given one as in setup;
        // account must not be null.
        this(flowMode);
        this.account = account;
        this.account.setInSetup(true);
    }

    public int getSetupType() {
        return setupType;
    }

    public Account getAccount() {
        return account;
    }

    /**
     * Unlike the constructor, this does not mark the account as in setup.
     */
    public void setAccount(Account account) {
        this.account = account;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * set user name.
     */
    public void setUserName(String newUserName) {
        this.userName = newUserName;
    }

    public String getPassword() {
        return password;
    }

    /**
     * set user password.
     */
    public void setPassword(String newPassword) {
        this.password = newPassword;
    }

    /**
     * Set setup mode.
     */
    public void setMode(int newMode) {
        this.mode = newMode;
    }

    public void setEnabled(boolean newEnabled) {
        this.enabled = newEnabled;
    }

    public Policy getPolicy() {
        return policy;
    }

    /**
     * Keeps the account's policy in step with this one; account must not be null here.
     */
    public void setPolicy(Policy newPolicy) {
        this.policy = newPolicy;
        this.account.mPolicy = newPolicy;
    }

    public AccountAuthenticatorResponse getAuthenticatorResponse() {
        return authenticatorResponse;
    }

    public void setAuthenticatorResponse(AccountAuthenticatorResponse newAuthenticatorResponse) {
        this.authenticatorResponse = newAuthenticatorResponse;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must match the read order in SetupData(Parcel). Null parcelables are written as a null
        // marker and read back as null.
        dest.writeInt(setupType);
        dest.writeParcelable(account, 0);
        dest.writeString(userName);
        dest.writeString(password);
        dest.writeInt(mode);
        dest.writeInt(enabled ? 1 : 0);
        dest.writeParcelable(policy, 0);
        dest.writeParcelable(authenticatorResponse, 0);
        dest.writeParcelable(providerAccount, 0);
        dest.writeParcelable(accountInfo, 0);
        dest.writeParcelable(oauthInfo, 0);
    }

    /**
     * Required by Parcelable to rebuild the object from a parcel, for example across rotation.
     */
    public static final Parcelable.Creator<SetupData> CREATOR
    = new Parcelable.Creator<SetupData>() {
        @Override
        public SetupData createFromParcel(Parcel in) {
            return new SetupData(in);
        }

        @Override
        public SetupData[] newArray(int size) {
            return new SetupData[size];
        }

    };

    public void setAccountInfo(AccountInfo info) {
        accountInfo = info;
    }

    public AccountInfo getAccountInfo() {
        return accountInfo;
    }

    public com.velberia.mail.providers.Account getProviderAccount() {
        return providerAccount;
    }
}
