/*
 * Helper routines for creating and configuring a mail account. saveAccount inserts a new account
 * with default quick responses or updates the stored one with the same address. applySetupData
 * fills the account's incoming and outgoing HostAuth records from a ProviderConfig, the setup data
 * and optional OAuth tokens. loadOAuthProvider and findProviderInXml read one OAuth provider entry
 * from an XML resource, and buildOAuthUri turns such an entry into an authorization request URI.
 * Domain configuration lookups come from the extended ProviderConfigHelper.
 */
package com.velberia.email.activity.setup;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.net.Uri;
import android.text.TextUtils;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.Credential;
import com.android.emailcommon.provider.HostAuth;
import com.velberia.email.R;
import com.velberia.email.logger.LogUtils;
import com.velberia.email.mail.internet.GmailHandle;
import com.velberia.emailcommon.config.OAuthProviderInfo;
import com.velberia.emailcommon.config.ProviderConfig;

import java.net.URISyntaxException;

/**
 *  设置账户的帮助类
 */
public class AccountSetupHelper  extends ProviderConfigHelper {
    /**
     * An account counts as new only when no stored account has the same email address and the
     * object itself is not saved; returns false when the save or update writes nothing, true
     * otherwise.
     */
    public static boolean saveAccount(Context context, Account account) {
        Account existingAccount = Account.restoreAccountWithAddress(context, account.getEmailAddress());
        if (existingAccount == null && !account.isSaved()) {
            // This is a new account, create it
            if (account.save(context) == null) return false;
            // Add default quick responses
            String[] signatures = context.getResources()
                    .getStringArray(com.velberia.email.R.array.default_quick_responses);
            // One ContentValues is reused for every quick response: accountKey stays set and
            // quickResponse is overwritten on each pass, so every insert carries the new account's
            // id; empty strings in the resource array are skipped.
            ContentValues cv = new ContentValues();
            cv.put("accountKey", account.mId);
            ContentResolver cr = context.getContentResolver();
            for (String signature : signatures) {
                if (!TextUtils.isEmpty(signature)) {
                    cv.put("quickResponse", signature);
                    cr.insert(com.android.emailcommon.provider.QuickResponse.CONTENT_URI, cv);
                }
            }
            cv.clear();
        } else {
            // Existing account: update its settings
            ContentValues cv = buildAccountValues(account, context);
            // Reached also when the object is already saved but no stored account has its address;
            // it is then updated under its own id.
            if (existingAccount == null) existingAccount = account;
            // When an account with this address is already stored, its id is copied onto the
            // passed object so the update below writes to that stored row.
            if (existingAccount.mId != account.mId) account.mId = existingAccount.mId;
            if (account.update(context, cv) <= 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Collects only these seven account fields for the update in saveAccount.
     */
    public static ContentValues buildAccountValues(Account account, Context context) {
        ContentValues accountCV = new ContentValues();
        accountCV.put("displayName", account.getDisplayName());
        accountCV.put("senderName", account.getSenderName());
        accountCV.put("signature", account.mSignature);
        accountCV.put("syncInterval", account.mSyncInterval);
        accountCV.put("flags", account.mFlags);
        accountCV.put("syncLookback", account.mSyncLookback);
        accountCV.put("securitySyncKey", account.mSecuritySyncKey);
        return accountCV;
    }

    /**
     * Parameters are appended in this order after any query the endpoint already has, with values
     * encoded by Uri.Builder; login_hint is added only for a non-empty hint, so a null or empty
     * hint leaves it out.
     */
    public static Uri buildOAuthUri(Context context, OAuthProviderInfo oAuthProvider, String loginHint) {
        Uri.Builder builder = Uri.parse(oAuthProvider.authEndpoint).buildUpon();
        builder.appendQueryParameter("response_type", oAuthProvider.responseType);
        builder.appendQueryParameter("client_id", oAuthProvider.clientId);
        builder.appendQueryParameter("redirect_uri", oAuthProvider.redirectUri);
        builder.appendQueryParameter("scope", oAuthProvider.scope);
        builder.appendQueryParameter("state", oAuthProvider.state);
        if(!TextUtils.isEmpty(loginHint)) {
            builder.appendQueryParameter("login_hint", loginHint);
        }
        return builder.build();
    }

    /**
     * Searches the R.xml.oauth resource, matching domin exactly against each provider's id
     * attribute.
     */
    public static OAuthProviderInfo loadOAuthProvider(Context context, String domin) {
        return findProviderInXml(context, domin, R.xml.oauth);
    }

    public static OAuthProviderInfo findProviderInXml(Context context, String domin, int xmlFileId) {
        XmlResourceParser xml = null;
        try {
            xml = context.getResources().getXml(xmlFileId);
            int xmlEventType;
            // Walks parser events to the end of the document; the first provider start tag whose
            // id equals domin is returned and later matches are never read.
            while ((xmlEventType = xml.next()) != XmlResourceParser.END_DOCUMENT) {
                if (xmlEventType == XmlResourceParser.START_TAG
                        && "provider".equals(xml.getName())) {
                    String id = getXmlAttribute(context, xml, "id");
                    try {
                        // TextUtils.equals treats two nulls as equal, so a null domin matches a
                        // provider that has no id attribute.
                        if (TextUtils.equals(domin, id)) {
                            OAuthProviderInfo oauth = new OAuthProviderInfo();
                            oauth.id = domin;
                            oauth.label = getXmlAttribute(context, xml, "label");
                            oauth.authEndpoint = getXmlAttribute(context, xml, "auth_endpoint");
                            oauth.tokenEndpoint = getXmlAttribute(context, xml, "token_endpoint");
                            oauth.refreshEndpoint = getXmlAttribute(context, xml, "refresh_endpoint");
                            oauth.responseType = getXmlAttribute(context, xml, "response_type");
                            oauth.redirectUri = getXmlAttribute(context, xml, "redirect_uri");
                            oauth.scope = getXmlAttribute(context, xml, "scope");
                            oauth.state = getXmlAttribute(context, xml, "state");
                            oauth.clientId = getXmlAttribute(context, xml, "client_id");
                            oauth.clientSecret = getXmlAttribute(context, xml, "client_secret");
                            return oauth;
                        }
                    } catch (IllegalArgumentException iae) {
                        LogUtils.w("providers line: " + xml.getLineNumber() +
                                "; Domain contains multiple globals"
                                );
                    }
                }
            }
        }
        catch (Exception e) {
            // Any other failure, such as a missing resource or a parse error, is logged and yields
            // null, the same result as finding no match.
            LogUtils.e("Error while trying to load provider settings.", e);
        }
        finally {
            // Runs on every exit path, including the early return of a match, so the parser is
            // always closed.
            if (xml != null) {
                xml.close();
            }
        }
        return null;
    }

    public static Account applySetupData(Context context, SetupData setupData,
            ProviderConfig configData, GmailHandle.GmailOauthInfo oauthInfo) {
        Account account = setupData.getAccount();
        // Templates are expanded with the user name before any configData field is read below.
        configData.expandTemplates(setupData.getUserName());
        // The receive side is filled first because the send side later copies its config id and
        // type.
        HostAuth recvAuth = account.getOrCreateHostAuthRecv(context);
        try {
            // A URISyntaxException from either URI parse jumps to the catch, which drops the
            // account and returns null, so callers must check for null.
            HostAuth.setHostAuthFromString(recvAuth, configData.incomingUri);
            recvAuth.setLogin(configData.incomingUsername, setupData.getPassword());
            // mAddress and mPort are replaced only when the config gives them; a null address or a
            // port of 0 leaves what setHostAuthFromString set.
            if(configData.incomingAddress != null) {
                recvAuth.mAddress = configData.incomingAddress;
            }
            if(configData.incomingPort != 0) {
                recvAuth.mPort = configData.incomingPort;
            }
            try {
                // A null or non-numeric config id makes Integer.valueOf throw and the id falls
                // back to -1; for example 12 gives 12 and abc gives -1.
                recvAuth.mConfigId = Integer.valueOf(configData.id);
            } catch (Exception e) {
                recvAuth.mConfigId = -1;
            }
            recvAuth.from = configData.configType;

            HostAuth sendAuth = account.getOrCreateHostAuthSend(context);
            HostAuth.setHostAuthFromString(sendAuth, configData.outgoingUri);
            sendAuth.setLogin(configData.outgoingUsername, setupData.getPassword());
            if(configData.outgoingAddress != null) {
                sendAuth.mAddress = configData.outgoingAddress;
            }
            if(configData.outgoingPort != 0) {
                sendAuth.mPort = configData.outgoingPort;
            }
            // The sender copies the receiver's mConfigId and from, so both sides carry the same config id and
            // type.
            sendAuth.mConfigId = recvAuth.mConfigId;
            sendAuth.from = recvAuth.from;

            // With OAuth tokens, one Credential is created on the receive side and the same
            // instance is assigned to the send side, so both carry the same tokens.
            if (oauthInfo != null) {
                Credential cred = recvAuth.getOrCreateCredential(context);
                cred.mProviderId = configData.oauthProvider;
                cred.mAccessToken = oauthInfo.accessToken;
                cred.mRefreshToken = oauthInfo.refreshToken;
                // expiresIn is in seconds and mExpiration in epoch milliseconds; the L suffix
                // keeps the product in long arithmetic. Example: expiresIn 3600 gives now plus
                // 3,600,000 ms.
                cred.mExpiration = System.currentTimeMillis() + oauthInfo.expiresIn * 1000L;
                sendAuth.mCredential = cred;
                // 标记发件服务器使用 OAuth 凭据
                sendAuth.mFlags |= HostAuth.FLAG_OAUTH;
            }

        } catch (URISyntaxException e) {
            e.printStackTrace();
            account = null;
        }
        return account;
    }

    /**
     * Method which returns the string version of an XML attr.
     *
     * @param context Context of the App.
     * @param xml The XML file to parse.
     * @param strAttr The attribute to get from the XML.
     * @return A string representing the value of the XML attribute.
     */
    private static String getXmlAttribute(Context context, XmlResourceParser xml, String strAttr) {
        // A result of 0 means the attribute is not a resource reference, so its literal value is
        // returned, or null when it is absent; otherwise the referenced string resource is
        // returned.
        int resId = xml.getAttributeResourceValue(null, strAttr, 0);
        if (resId == 0) {
            return xml.getAttributeValue(null, strAttr);
        } else {
            return context.getString(resId);
        }
    }
}
