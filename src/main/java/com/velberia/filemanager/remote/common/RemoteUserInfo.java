package com.velberia.filemanager.remote.common;

/**
 * The signed-in user of a cloud drive and the space of the drive.
 */
public class RemoteUserInfo {
    public final String country;
    public final String displayName;
    public final String email;
    public final boolean emailVerified;
    public final String locale;
    public final boolean isPaired;
    public final String familiarName;
    public final String givenName;
    public final String surname;
    public final long quota;
    public final long quotaNormal;
    public final long quotaShared;
    public final long uid;
    public final String referralLink;

    public RemoteUserInfo(String country, String displayName, String email, boolean emailVerified, String locale,
            boolean isPaired, String familiarName, String givenName, String surname, long quota, long quotaNormal,
            long quotaShared, long uid, String referralLink) {
        this.country = country;
        this.displayName = displayName;
        this.email = email;
        this.emailVerified = emailVerified;
        this.locale = locale;
        this.isPaired = isPaired;
        this.familiarName = familiarName;
        this.givenName = givenName;
        this.surname = surname;
        this.quota = quota;
        this.quotaNormal = quotaNormal;
        this.quotaShared = quotaShared;
        this.uid = uid;
        this.referralLink = referralLink;
    }
}
