/*
 * Adapts a Dropbox SDK account into the generic remote user info by passing its fields, including
 * the name parts and the three quota figures, to the parent constructor.
 */
package com.velberia.filemanager.remote.dropbox;

import com.dropbox.client2.DropboxAPI;
import com.velberia.filemanager.remote.common.RemoteUserInfo;

public class DropboxRemoteUserInfo extends RemoteUserInfo {

    public DropboxRemoteUserInfo(DropboxAPI.Account account) {
        super(account.country, account.displayName, account.email, account.emailVerified,
                account.locale, account.isPaired, account.nameDetails.familiarName,
                account.nameDetails.givenName, account.nameDetails.surname, account.quota,
                account.quotaNormal, account.quotaShared, account.uid, account.referralLink);
    }

}
