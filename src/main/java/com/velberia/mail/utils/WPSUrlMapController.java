/*
 * Builds the URLs for the account, cloud-file and drive services by joining one of three hosts
 * with a path. accountHost, cloudHost and driveHost each choose between an international and a
 * regular native host by ToastUtils.isInternational, read on every call. The builders then append
 * a native path or, near the end, a literal one. Two of the literal results contain %s and are
 * String.format templates, not finished URLs.
 */
package com.velberia.mail.utils;

import com.velberia.email.EmailApplication;
import com.velberia.emailcommon.utility.ToastUtils;

public class WPSUrlMapController {
    /**
     * Each native declaration returns a string from the library loaded in the static block. Each
     * path getter feeds exactly one builder below, except the session state sid path, which feeds
     * two.
     */
    public static native String getWPSAccessId();

    public static native String getWPSAccountDeleteUserDeviceInterface();

    public static native String getWPSAccountDeleteUserWealthInterface();

    public static native String getWPSAccountHeaderTokenInterface();

    /**
     * The regular account host, which accountHost returns unless the international flag is set.
     */
    public static native String getWPSAccountHost();

    public static native String getWPSAccountPUtVerifyPhoneNumberInterface();

    public static native String getWPSAccountPostBindEmailAddressInterface();

    public static native String getWPSAccountPostBindPhoneNumberInterface();

    public static native String getWPSAccountPostHeaderInfoInterface();

    public static native String getWPSAccountPostSendEmailAddressInterface();

    public static native String getWPSAccountPostUserAddExpInterface();

    public static native String getWPSAccountPostUserAddWealthInterface();

    public static native String getWPSAccountPutUnbindEmailAddressInterface();

    public static native String getWPSAccountPutUnbindPhoneNumberInterface();

    public static native String getWPSAccountPutUserPasswordInterface();

    public static native String getWPSAccountPutVerifyEmailAddressInterface();

    public static native String getWPSAccountSessionStateSidInterface();

    public static native String getWPSAccountUserDetailInfoInterface();

    public static native String getWPSAccountUserDevicesInterface();

    public static native String getWPSAccountUserEmailAddressInterface();

    public static native String getWPSAccountUserExpDetailInterface();

    public static native String getWPSAccountUserInfoInterface();

    public static native String getWPSAccountUserPhoneNumberInterface();

    public static native String getWPSAccountUserSpaceInterface();

    public static native String getWPSAccountUserStateNicknameInterface();

    public static native String getWPSAccountUserStateOverViewInterface();

    public static native String getWPSAccountUserStateSidInterface();

    public static native String getWPSAccountUserStateSidPassportIdInterface();

    public static native String getWPSAccountUserWealthDetailInterface();

    public static native String getWPSAccountUserWealthInterface();

    public static native String getWPSAccountUserXpForTaskInterface();

    public static native String getWPSAccountWealthForTaskInterface();

    public static native String getWPSAppIdValue();

    public static native String getWPSDriveHost();

    /**
     * The international counterparts chosen by accountHost, cloudHost and driveHost respectively.
     */
    public static native String getWPSInternationalAccountHost();

    public static native String getWPSInternationalCloudHost();

    public static native String getWPSInternationalDriveHost();

    public static native String getWPSOfficeOauthAppId();

    public static native String getWPSOfficeOauthAppKey();

    public static native String getWPSQingDownloadInterface();

    public static native String getWPSQingFileLinkInterface();

    public static native String getWPSQingGroupIdInterface();

    /**
     * The regular base for the cloudHost builders; its international pair is
     * getWPSInternationalCloudHost.
     */
    public static native String getWPSQingHost();

    public static native String getWPSQingRoamFIleListInterface();

    public static native String getWPSQingTMPGroupIdInterface();

    public static native String getWPSQingUploadInterface();

    public static native String getWPSSecretKey();

    static {
        // This loads the same library as URLMapController when this class initialises, so the
        // natives here work even if that class was never used. A repeated System.loadLibrary of a
        // library name already loaded by the same class loader is ignored.
        System.loadLibrary("nativelib");
    }

    public static String accountHost() {
        // getInstance() is dereferenced directly, so a null application instance throws
        // NullPointerException. The region flag is read on every call, so each URL follows the
        // current setting.
        if (ToastUtils.isInternational(EmailApplication.getInstance().getApplicationContext())) {
            return getWPSInternationalAccountHost();
        }
        return getWPSAccountHost();
    }

    public static String cloudHost() {
        // Same flag and pattern as accountHost, choosing between the international cloud host and
        // the Qing host.
        if (ToastUtils.isInternational(EmailApplication.getInstance().getApplicationContext())) {
            return getWPSInternationalCloudHost();
        }
        return getWPSQingHost();
    }

    public static String driveHost() {
        if (ToastUtils.isInternational(EmailApplication.getInstance().getApplicationContext())) {
            return getWPSInternationalDriveHost();
        }
        return getWPSDriveHost();
    }

    public static String sessionSidUrl() {
        // Every builder from here to unbindEmailAddressUrl returns accountHost() followed by one
        // native path.
        return accountHost() + getWPSAccountSessionStateSidInterface();
    }

    public static String userStateOverViewUrl() {
        return accountHost() + getWPSAccountUserStateOverViewInterface();
    }

    public static String userExpDetailUrl() {
        return accountHost() + getWPSAccountUserExpDetailInterface();
    }

    public static String addExpUrl() {
        return accountHost() + getWPSAccountPostUserAddExpInterface();
    }

    public static String xpForTaskUrl() {
        return accountHost() + getWPSAccountUserXpForTaskInterface();
    }

    public static String wealthDetailUrl() {
        return accountHost() + getWPSAccountUserWealthDetailInterface();
    }

    public static String addWealthUrl() {
        return accountHost() + getWPSAccountPostUserAddWealthInterface();
    }

    public static String deleteWealthUrl() {
        return accountHost() + getWPSAccountDeleteUserWealthInterface();
    }

    public static String wealthForTaskUrl() {
        return accountHost() + getWPSAccountWealthForTaskInterface();
    }

    public static String userWealthUrl() {
        return accountHost() + getWPSAccountUserWealthInterface();
    }

    public static String userInfoUrl() {
        return accountHost() + getWPSAccountUserInfoInterface();
    }

    public static String phoneNumberUrl() {
        return accountHost() + getWPSAccountUserPhoneNumberInterface();
    }

    public static String emailAddressUrl() {
        return accountHost() + getWPSAccountUserEmailAddressInterface();
    }

    public static String detailInfoUrl() {
        return accountHost() + getWPSAccountUserDetailInfoInterface();
    }

    public static String putPasswordUrl() {
        return accountHost() + getWPSAccountPutUserPasswordInterface();
    }

    public static String headerTokenUrl() {
        return accountHost() + getWPSAccountHeaderTokenInterface();
    }

    public static String postHeaderInfoUrl() {
        return accountHost() + getWPSAccountPostHeaderInfoInterface();
    }

    public static String stateNicknameUrl() {
        return accountHost() + getWPSAccountUserStateNicknameInterface();
    }

    public static String sessionSidAltUrl() {
        // Returns the same string as sessionSidUrl, because both append
        // getWPSAccountSessionStateSidInterface().
        return accountHost() + getWPSAccountSessionStateSidInterface();
    }

    public static String stateSidUrl() {
        return accountHost() + getWPSAccountUserStateSidInterface();
    }

    public static String stateSidPassportIdUrl() {
        return accountHost() + getWPSAccountUserStateSidPassportIdInterface();
    }

    public static String devicesUrl() {
        return accountHost() + getWPSAccountUserDevicesInterface();
    }

    public static String deleteDeviceUrl() {
        return accountHost() + getWPSAccountDeleteUserDeviceInterface();
    }

    public static String spaceUrl() {
        return accountHost() + getWPSAccountUserSpaceInterface();
    }

    public static String bindPhoneNumberUrl() {
        return accountHost() + getWPSAccountPostBindPhoneNumberInterface();
    }

    public static String unbindPhoneNumberUrl() {
        return accountHost() + getWPSAccountPutUnbindPhoneNumberInterface();
    }

    public static String verifyPhoneNumberUrl() {
        // The native name keeps its own spelling, PUt, and is paired with the verify-phone
        // builder.
        return accountHost() + getWPSAccountPUtVerifyPhoneNumberInterface();
    }

    public static String bindEmailAddressUrl() {
        return accountHost() + getWPSAccountPostBindEmailAddressInterface();
    }

    public static String sendEmailAddressUrl() {
        return accountHost() + getWPSAccountPostSendEmailAddressInterface();
    }

    public static String verifyEmailAddressUrl() {
        return accountHost() + getWPSAccountPutVerifyEmailAddressInterface();
    }

    public static String unbindEmailAddressUrl() {
        return accountHost() + getWPSAccountPutUnbindEmailAddressInterface();
    }

    public static String roamFileListUrl() {
        // The builders from here to uploadUrl use cloudHost(), so they switch region together with
        // it.
        return cloudHost() + getWPSQingRoamFIleListInterface();
    }

    public static String groupIdUrl() {
        return cloudHost() + getWPSQingGroupIdInterface();
    }

    public static String tmpGroupIdUrl() {
        return cloudHost() + getWPSQingTMPGroupIdInterface();
    }

    public static String downloadUrl() {
        return cloudHost() + getWPSQingDownloadInterface();
    }

    public static String fileLinkUrl() {
        return cloudHost() + getWPSQingFileLinkInterface();
    }

    public static String uploadUrl() {
        return cloudHost() + getWPSQingUploadInterface();
    }

    /** The goods that points buy in the wealth store, listed by the account host. */
    public static String getCargoListUrl() {
        // A literal path, so only the host follows the region flag.
        return accountHost() + "/api/cargo/list";
    }

    /** Download of a shared link by its sid (format with the sid), on the Qing host. */
    public static String linkDownloadUrl() {
        // The result is returned unformatted: used without String.format, the literal %s stays in
        // the path. The host is part of the format string, so any '%' in it would also be read as
        // a format specifier.
        return cloudHost() + "/api/links/%s/download";
    }

    /**
     * The mail archive folder of the drive (its files under "/id"), the archive upload request and
     * an archive's download (format with the file id).
     */
    public static String archivesUrl() {
        return driveHost() + "/api/v3/apps/wpsmail/archives";
    }

    public static String uploadArchiveUrl() {
        // A literal path on driveHost(), so the drive region flag alone picks where archives are
        // uploaded.
        return driveHost() + "/api/v3/apps/wpsmail/archives/upload";
    }

    public static String downloadArchiveUrl() {
        // A template like linkDownloadUrl. String.format(downloadArchiveUrl(), id) with id "42"
        // yields the drive host followed by /api/v3/apps/wpsmail/archives/42/download.
        return driveHost() + "/api/v3/apps/wpsmail/archives/%s/download";
    }
}
