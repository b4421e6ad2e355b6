/*
 * Builds the absolute endpoint URLs the mail app calls, each by joining a base host with a path.
 * Paths and several hosts come from native methods bound to the library loaded when the class
 * initialises; the other paths are string literals. Three kinds of base are used: getHost(),
 * either directly or through hostUrl; cloudCollectionUrlBase(), which picks a debug or release
 * host; and appHostUrl, vasHostUrl and adHostUrl, which pick a test or production host. Each mode
 * flag is read on every call and nothing is cached, so a URL always follows the mode current when
 * it is built.
 */
package com.velberia.mail.utils;

import android.content.Context;
import android.net.Uri;

import com.velberia.email.EmailApplication;
import com.velberia.emailcommon.utility.ToastUtils;

public class URLMapController {
    /**
     * Each native declaration returns a string from the library loaded in the static block. The
     * private ones can be reached only through the builders in this class. The public ones may
     * also be called from elsewhere, and then come without the host the builders add.
     */
    private static native String fetchConfig();

    public static native String getAesDecryptKey();

    private static native String getBannerUrl();

    public static native String getBulkUrl();

    /**
     * The debug and release bases between which cloudCollectionUrlBase chooses on every call.
     */
    public static native String getCloudCollectionDebugHost();

    public static native String getCloudCollectionHost();

    public static native String getCloudSettingsUrl();

    public static native String getContactFetchUrl();

    public static native String getContactPushUrl();

    public static native String getCrowdDataUrl();

    private static native String getDataStatisticsKeyword();

    private static native String getDecryptKeys();

    private static native String getDuibaUrl();

    private static native String getEncryptKeys();

    public static native String getExpUpgradeUrl();

    public static native String getFeedBackUrl();

    public static native String getFetchAccessKey();

    public static native String getFilesCreateUrl();

    public static native String getFilesDownloadUrl();

    public static native String getFilesPropertiesUrl();

    public static native String getFilesPublicUrl();

    public static native String getFilesRenameUrl();

    public static native String getFilesTempDownloadUrl();

    public static native String getFilesTopUrl();

    public static native String getFilesUploadUrl();

    public static native String getFilesUrl();

    /**
     * Base for hostUrl, isOwnHostUrl and the no-Context builders that concatenate it directly. The
     * Context-taking builders reach the same value through hostUrl, so all of them move together
     * when this value changes.
     */
    public static native String getHost();

    /**
     * Debug and release id/secret pairs. hostAppId and hostSecret pick one pair by the same
     * isDebugMode check that cloudCollectionUrlBase uses.
     */
    public static native String getHostDebugAppId();

    public static native String getHostDebugSecret();

    public static native String getHostReleaseAppId();

    public static native String getHostReleaseSecret();

    public static native String getInvoiceAnalyzeUrl();

    public static native String getInvoicePdfScreenshotUrl();

    public static native String getInvoiceSaveUrl();

    public static native String getInvoiceTemplateSyncUrl();

    public static native String getInvoiceUploadUrl();

    public static native String getInvoiceUploadurlUrl();

    private static native String getLoginSkipUrl();

    public static native String getMailReportClassTagPush();

    public static native String getMailTagPush();

    public static native String getMessageCheckUrl();

    public static native String getMessageCommitUrl();

    public static native String getMessageCreateUrl();

    public static native String getMessagesPropertiesUrl();

    private static native String getMissionCompleteUrl();

    private static native String getMissionListUrl();

    private static native String getPromotionCheckInfo();

    private static native String getPromotionShareInfo();

    public static native String getPushConfigUrl();

    public static native String getPushContact();

    public static native String getPushUpgradeConfigUrl();

    private static native String getPushUserUrl();

    private static native String getRandomPassword();

    public static native String getSplashAD();

    public static native String getUpgradeUrl();

    public static native String getUploadAttachment();

    public static native String getUserProfileUrl();

    public static native String getUserQuotaUrl();

    public static native String getUserSyncUrl();

    public static native String getVipPrivilegeUrl();

    private static native String getWebDecryptUrl();

    private static native String getWpsMailDownloadUrl();

    static {
        // Runs once, when the class is first initialised and before any native method here can
        // run. If the library can't be found, System.loadLibrary throws UnsatisfiedLinkError and
        // the class fails to initialise. WPSUrlMapController loads the same library.
        System.loadLibrary("nativelib");
    }

    /**
     * Whether url has the scheme and host of getHost(), the app's own server; a page's bridge
     * hands the session only to such an address.
     */
    public static boolean isOwnHostUrl(String url) {
        // Read anew on each call, so the check always compares against the current native host.
        String host = getHost();
        if (url == null || host == null) {
            return false;
        }
        // Uri.parse does not validate. A relative or malformed url parses with a null host, and
        // equalsIgnoreCase(null) returns false, so such input fails the check below.
        Uri uri = Uri.parse(url);
        Uri own = Uri.parse(host);
        // Only scheme and host are compared, both without regard to letter case; port, path, query
        // and user info are ignored. A url naming the same host in other letter case on another
        // port therefore matches, while an http url against an https host does not. own's parts
        // are null-checked because a host string without a scheme parses with a null host and a
        // null scheme, which makes every url fail.
        return own.getHost() != null && own.getHost().equalsIgnoreCase(uri.getHost())
                && own.getScheme() != null && own.getScheme().equalsIgnoreCase(uri.getScheme());
    }

    /**
     * The Context is never read: the result is exactly getHost(). The Context-taking builders and
     * those calling getHost() directly therefore share one base. If the native host is null, Java
     * string concatenation turns it into the text "null" at the front of every built URL.
     */
    public static String hostUrl(Context context) {
        return getHost();
    }

    public static String upgradeUrl(Context con) {
        // Both branches use the same host and differ only in the native path, chosen by
        // ToastUtils.isExpVersion(con) at call time.
        if (ToastUtils.isExpVersion(con)) {
            return hostUrl(con) + getExpUpgradeUrl();
        }
        return hostUrl(con) + getUpgradeUrl();
    }

    public static String feedBackUrl(Context con) {
        // The builders from here through webDecryptUrl, appDownloadUrl excepted, each return
        // hostUrl(con) followed by one native or literal path.
        return hostUrl(con) + getFeedBackUrl();
    }

    public static String pushConfigUrl(Context con) {
        return hostUrl(con) + getPushConfigUrl();
    }

    public static String pushUpgradeConfigUrl(Context con) {
        return hostUrl(con) + getPushUpgradeConfigUrl();
    }

    public static String uploadAttachmentUrl(Context con) {
        return hostUrl(con) + getUploadAttachment();
    }

    public static String fetchAccessKeyUrl(Context con) {
        return hostUrl(con) + getFetchAccessKey();
    }

    public static String pushContactUrl(Context con) {
        return hostUrl(con) + getPushContact();
    }

    public static String mailTagPushUrl(Context con) {
        return hostUrl(con) + getMailTagPush();
    }

    public static String mailReportClassTagPushUrl(Context con) {
        return hostUrl(con) + getMailReportClassTagPush();
    }

    public static String splashAdUrl(Context con) {
        return hostUrl(con) + getSplashAD();
    }

    public static String promotionCheckInfoUrl(Context con) {
        return hostUrl(con) + getPromotionCheckInfo();
    }

    public static String promotionShareInfoUrl(Context con) {
        return hostUrl(con) + getPromotionShareInfo();
    }

    public static String fetchConfigUrl(Context con) {
        // fetchConfig() supplies the path here, although its name lacks the get prefix the other
        // native paths carry.
        return hostUrl(con) + fetchConfig();
    }

    public static String contactPushUrl(Context con) {
        return hostUrl(con) + getContactPushUrl();
    }

    public static String contactFetchUrl(Context con) {
        return hostUrl(con) + getContactFetchUrl();
    }

    /** The contact photo endpoints, which have no native path, on the app host. */
    public static String getPhotoPushUrl(Context con) {
        return hostUrl(con) + "/api/photo/push";
    }

    public static String getPhotoFetchUrl(Context con) {
        return hostUrl(con) + "/api/photo/fetch";
    }

    public static String getPhotoFetchUrlAll(Context con) {
        return hostUrl(con) + "/api/photo/fetch/all";
    }

    public static String crowdDataUrl(Context con) {
        return hostUrl(con) + getCrowdDataUrl();
    }

    public static String dataStatisticsUrl(Context con) {
        return hostUrl(con) + getDataStatisticsKeyword();
    }

    public static String encryptKeysUrl(Context con) {
        return hostUrl(con) + getEncryptKeys();
    }

    public static String decryptKeysUrl(Context con) {
        return hostUrl(con) + getDecryptKeys();
    }

    public static String randomPasswordUrl(Context con) {
        return hostUrl(con) + getRandomPassword();
    }

    /**
     * Unlike its neighbours, this builder adds no host: the native value is returned as is, and
     * the Context is ignored.
     */
    public static String appDownloadUrl(Context con) {
        return getWpsMailDownloadUrl();
    }

    /**
     * The tag and interest reports use literal paths on the hostUrl base instead of native ones,
     * so only their host comes from the library.
     */
    public static String getTagReportUrl(Context con) {
        return hostUrl(con) + "/api/mail/tag/report";
    }

    public static String getInterestReportUrl(Context con) {
        return hostUrl(con) + "/api/mail/interest/report";
    }

    public static String webDecryptUrl(Context con) {
        return hostUrl(con) + getWebDecryptUrl();
    }

    /**
     * The builders from here to vipPrivilegeUrl take no Context and call getHost() directly.
     * Because hostUrl returns getHost(), each gives the same string a Context-taking builder would
     * give for the same path.
     */
    public static String missionListUrl() {
        return getHost() + getMissionListUrl();
    }

    public static String missionCompleteUrl() {
        return getHost() + getMissionCompleteUrl();
    }

    public static String bannerUrl() {
        return getHost() + getBannerUrl();
    }

    public static String pushUserUrl() {
        return getHost() + getPushUserUrl();
    }

    public static String loginSkipUrl() {
        return getHost() + getLoginSkipUrl();
    }

    public static String duibaUrl() {
        return getHost() + getDuibaUrl();
    }

    public static String vipPrivilegeUrl() {
        return getHost() + getVipPrivilegeUrl();
    }

    public static String cloudCollectionUrlBase() {
        // The debug flag is read from the application instance rather than from a caller's
        // Context, so this method and every builder on it need no parameter.
        EmailApplication application = EmailApplication.getInstance();
        if (ToastUtils.isDebugMode(application)) {
            // Debug mode returns the debug host and any other mode returns the release host.
            // Nothing is cached, so a change of mode affects the very next URL built.
            return getCloudCollectionDebugHost();
        }
        return getCloudCollectionHost();
    }

    /**
     * This builder, the ones down to userSyncUrl, userProfileUrl, cloudSettingsUrl and the invoice
     * builders all join cloudCollectionUrlBase() with one native path.
     */
    public static String userQuotaUrl() {
        return cloudCollectionUrlBase() + getUserQuotaUrl();
    }

    public static String filesPropertiesUrl() {
        return cloudCollectionUrlBase() + getFilesPropertiesUrl();
    }

    public static String filesRenameUrl() {
        return cloudCollectionUrlBase() + getFilesRenameUrl();
    }

    public static String messagesPropertiesUrl() {
        return cloudCollectionUrlBase() + getMessagesPropertiesUrl();
    }

    public static String filesTopUrl() {
        return cloudCollectionUrlBase() + getFilesTopUrl();
    }

    public static String messageCheckUrl() {
        return cloudCollectionUrlBase() + getMessageCheckUrl();
    }

    public static String messageCreateUrl() {
        return cloudCollectionUrlBase() + getMessageCreateUrl();
    }

    public static String filesUploadUrl() {
        return cloudCollectionUrlBase() + getFilesUploadUrl();
    }

    public static String filesDownloadUrl() {
        return cloudCollectionUrlBase() + getFilesDownloadUrl();
    }

    public static String filesPublicUrl() {
        return cloudCollectionUrlBase() + getFilesPublicUrl();
    }

    public static String filesCreateUrl() {
        return cloudCollectionUrlBase() + getFilesCreateUrl();
    }

    public static String filesUrl() {
        return cloudCollectionUrlBase() + getFilesUrl();
    }

    public static String bulkUrl() {
        return cloudCollectionUrlBase() + getBulkUrl();
    }

    public static String filesTempDownloadUrl() {
        return cloudCollectionUrlBase() + getFilesTempDownloadUrl();
    }

    public static String messageCommitUrl() {
        return cloudCollectionUrlBase() + getMessageCommitUrl();
    }

    public static String userSyncUrl() {
        return cloudCollectionUrlBase() + getUserSyncUrl();
    }

    public static String hostAppId() {
        EmailApplication context = EmailApplication.getInstance();
        // Uses the same isDebugMode check as cloudCollectionUrlBase. The id, the secret and the
        // collection host therefore agree whenever they are read without the mode changing in
        // between.
        if (ToastUtils.isDebugMode(context)) {
            return getHostDebugAppId();
        }
        return getHostReleaseAppId();
    }

    public static String hostSecret() {
        EmailApplication context = EmailApplication.getInstance();
        // Counterpart of hostAppId: the same flag picks the secret that belongs to the id chosen
        // there.
        if (ToastUtils.isDebugMode(context)) {
            return getHostDebugSecret();
        }
        return getHostReleaseSecret();
    }

    public static String userProfileUrl() {
        return cloudCollectionUrlBase() + getUserProfileUrl();
    }

    public static String cloudSettingsUrl() {
        return cloudCollectionUrlBase() + getCloudSettingsUrl();
    }

    public static String appHostUrl() {
        // This flag is separate from the isDebugMode switch used above. In test, appHostUrl,
        // vasHostUrl and adHostUrl all return one shared host; in production they return three
        // distinct hosts.
        return ToastUtils.isTestServer(EmailApplication.getInstance()) ? "http://testapp.vendor.example" : "https://app.vendor.example";
    }

    public static String vasHostUrl() {
        return ToastUtils.isTestServer(EmailApplication.getInstance()) ? "http://testapp.vendor.example" : "https://vas.vendor.example";
    }

    public static String adHostUrl() {
        return ToastUtils.isTestServer(EmailApplication.getInstance()) ? "http://testapp.vendor.example" : "https://ad.vendor.example";
    }

    public static String userInfoUrl() {
        // The vasHostUrl builders join literal paths, so only their host depends on the test flag.
        return vasHostUrl() + "/api/vas/user/userinfo";
    }

    public static String jingpinkePayInfoUrl() {
        return vasHostUrl() + "/api/vas/wvip/jingpinke/app/pay/info";
    }

    public static String daomiPayInfoUrl() {
        return vasHostUrl() + "/api/vas/wvip/daomi/app/pay/info";
    }

    public static String daomiPayResultUrl() {
        return vasHostUrl() + "/api/vas/wvip/daomi/app/pay/result";
    }

    public static String vipPayEffectUrl() {
        return vasHostUrl() + "/api/vas/vip/app/pay/effect";
    }

    public static String vipPayResultUrl() {
        return vasHostUrl() + "/api/vas/vip/app/pay/result";
    }

    public static String vipIndexUrl() {
        // isTestServer is read twice, once inside vasHostUrl and once here for the path. Host and
        // path match only if the flag does not change between those two reads. orderIndexUrl and
        // newMemberUrl follow the same pattern.
        return vasHostUrl() + (ToastUtils.isTestServer(EmailApplication.getInstance()) ? "/vas/app/v4310/index.html" : "/app/1004310/index.html");
    }

    public static String adNavigateUrl() {
        return adHostUrl() + "/api/ad/mime/navigate";
    }

    public static String orderIndexUrl() {
        return vasHostUrl() + (ToastUtils.isTestServer(EmailApplication.getInstance()) ? "/order/index.html" : "/app/order/1005000/index.html");
    }

    public static String newMemberUrl() {
        return vasHostUrl() + (ToastUtils.isTestServer(EmailApplication.getInstance()) ? "/newmember/" : "/app/newpacks/1005000/index.html");
    }

    public static String userEmailUrl() {
        return vasHostUrl() + "/api/vas/user/email";
    }

    public static String couponFetchAllUrl() {
        return vasHostUrl() + "/api/vas/coupon/fetchall";
    }

    public static String couponAddUrl() {
        return vasHostUrl() + "/api/vas/coupon/add";
    }

    public static String vipPayInfoUrl() {
        // Builds the same string as vipAppPayInfoUrl.
        return vasHostUrl() + "/api/vas/vip/app/pay/info";
    }

    public static String skinBaseUrl() {
        // The trailing '/' leaves room for a segment the caller appends. The other skin builders
        // spell out their full paths rather than building on this one.
        return appHostUrl() + "/api/app/skin/";
    }

    public static String skinFetchUrl() {
        return appHostUrl() + "/api/app/skin/fetch";
    }

    public static String skinDownloadUrl() {
        return appHostUrl() + "/api/app/skin/download";
    }

    public static String skinPayUrl() {
        return appHostUrl() + "/api/app/skin/pay";
    }

    public static String mySkinUrl() {
        return appHostUrl() + "/api/app/skin/myskin";
    }

    public static String skinIsDownloadUrl() {
        return appHostUrl() + "/api/app/skin/isdownload";
    }

    public static String skinTimeUrl() {
        return appHostUrl() + "/api/app/skin/time";
    }

    public static String faqListUrl() {
        return appHostUrl() + "/api/app/faq/list";
    }

    public static String vipPayConfigUrl() {
        // The path already carries a query string, so a caller adding parameters must join them
        // with '&', not '?'.
        return vasHostUrl() + "/api/vas/vip/pay/config?client_source=1&type=1";
    }

    public static String vipAppPayInfoUrl() {
        return vasHostUrl() + "/api/vas/vip/app/pay/info";
    }

    public static String wvipPayConfigUrl() {
        return vasHostUrl() + "/api/vas/wvip/pay/config";
    }

    public static String wvipAppPayInfoUrl() {
        return vasHostUrl() + "/api/vas/wvip/app/pay/info";
    }

    public static String couponUsableUrl() {
        return vasHostUrl() + "/api/vas/coupon/member/usable";
    }

    public static String skinReportUrl() {
        // An absolute literal: it ignores isTestServer and every native host, so it is the same
        // string in every mode.
        return "https://collect.vendor.example/api/collect/skin/report";
    }

    public static String switchCheckUrl() {
        return appHostUrl() + "/api/app/switch/check";
    }

    public static String categoryFullUrl() {
        // The full fetch sends version=1, while the incremental one below sends a time instead.
        return appHostUrl() + "/api/app/category/full?version=1";
    }

    public static String categoryIncrementalUrl() {
        // Ends with "time=", so the caller appends the time value directly. Nothing here encodes
        // it, so the value must already be valid in a query.
        return appHostUrl() + "/api/app/category/incremental?time=";
    }

    public static String skinPeripheralUrl() {
        // The trailing '/' means the caller appends a segment, as with skinBaseUrl.
        return appHostUrl() + "/api/app/skin/peripheral/";
    }

    public static String couponAboutToExpireUrl() {
        return vasHostUrl() + "/api/vas/coupon/aboutToExpire";
    }

    public static String signPluginUrl() {
        // The path sits under /service-api/v2 rather than the /api/app prefix the other appHostUrl
        // builders use.
        return appHostUrl() + "/service-api/v2/signPlugin/fetch";
    }

    public static String invoiceUploadUrl() {
        return cloudCollectionUrlBase() + getInvoiceUploadUrl();
    }

    public static String invoiceAnalyzeUrl() {
        return cloudCollectionUrlBase() + getInvoiceAnalyzeUrl();
    }

    public static String invoiceUploadurlUrl() {
        return cloudCollectionUrlBase() + getInvoiceUploadurlUrl();
    }

    public static String invoiceSaveUrl() {
        return cloudCollectionUrlBase() + getInvoiceSaveUrl();
    }

    public static String invoicePdfScreenshotUrl() {
        return cloudCollectionUrlBase() + getInvoicePdfScreenshotUrl();
    }
    public static String fixedCode() {
        // Returns the same literal on every call, independent of host, mode and Context.
        return "1d36bhc";
    }

    public static String migrateUrl() {
        // A literal path on appHostUrl, so in test it goes to the shared test host.
        return appHostUrl() + "/api/app/migrate/d";
    }

    /**
     * The points endpoints that have no native path (privilege descriptions, welfares, operation
     * positions) go to the same host as the mission list.
     */
    public static String getBjPrivilegeDescriptionUrl() {
        return getHost() + "/api/privilege/description";
    }

    public static String getBjWelfareUrl() {
        return getHost() + "/api/welfare/list";
    }

    public static String getBjOperationUrl() {
        return getHost() + "/api/operation/list";
    }

    /**
     * The calendar app's package and the calendar server that receives reminders (the caller
     * appends "<id>/receive?wps_sid=..."), which have no native path, on the same host.
     */
    public static String getBjCalendarDownloadUrl() {
        return getHost() + "/download/calendar.apk";
    }

    public static String getBjCalendarUploadHostUrl() {
        return getHost() + "/api/calendar/";
    }

    /**
     * The praise (likes of sent mail) endpoints, which have no native path, on the app host.
     */
    public static String getQueryDomainSwitchUrl(Context con) {
        return hostUrl(con) + "/api/praise/domain/switch";
    }

    public static String getMakePariseUrl(Context con) {
        return hostUrl(con) + "/api/praise/make";
    }

    public static String getQueryPariseUrl(Context con) {
        return hostUrl(con) + "/api/praise/query";
    }

    public static String getQueryPariseUnreadUrl(Context con) {
        return hostUrl(con) + "/api/praise/unread";
    }

    public static String getQueryPariseUnreadCountUrl(Context con) {
        return hostUrl(con) + "/api/praise/unread/count";
    }

    public static String getClearNotificationUrl(Context con) {
        return hostUrl(con) + "/api/praise/notification/clear";
    }

    /**
     * The promotion event endpoints (check, account creation, draw count, event list, share),
     * which have no native path, on the same host as the missions.
     */
    public static String getPromoteCheckEventUrl() {
        return getHost() + "/api/promote/event/check";
    }

    public static String getPromoteCreateAccountUrl() {
        return getHost() + "/api/promote/account/create";
    }

    public static String getPromoteDrawCountUrl() {
        return getHost() + "/api/promote/draw/count";
    }

    public static String getPromoteGetEventsUrl() {
        return getHost() + "/api/promote/events";
    }

    public static String getPromoteGetShareInfoUrl() {
        return getHost() + "/api/promote/share/info";
    }

    public static String getPromoteShareEventUrl() {
        return getHost() + "/api/promote/event/share";
    }

    /** The gray-release switches (GrayRelease), which have no native path, on the app host. */
    public static String getGrayDataUrl(Context con) {
        return hostUrl(con) + "/api/gray/data";
    }

    /**
     * The circle endpoints (articles, praise, shares, discovery, votes, comments, notices), which
     * have no native path, on the app host.
     */
    public static String getDynamicArticleIdsUrl(Context con) {
        return hostUrl(con) + "/api/circle/dynamic/article/ids";
    }

    public static String getDynamicArticlesByIdUpdateTimeUrl(Context con) {
        return hostUrl(con) + "/api/circle/dynamic/articles/update/time";
    }

    public static String getPraiseComposeUrl(Context con) {
        return hostUrl(con) + "/api/circle/praise/compose";
    }

    public static String getPraiseCancelUrl(Context con) {
        return hostUrl(con) + "/api/circle/praise/cancel";
    }

    public static String getComposeShareUrl(Context con) {
        return hostUrl(con) + "/api/circle/share/compose";
    }

    public static String getBannerInfoUrl(Context con) {
        return hostUrl(con) + "/api/circle/banner/info";
    }

    public static String getTopInfoUrl(Context con) {
        return hostUrl(con) + "/api/circle/top/info";
    }

    public static String getPlateInfoUrl(Context con) {
        return hostUrl(con) + "/api/circle/plate/info";
    }

    public static String getEntranceInfoUrl(Context con) {
        return hostUrl(con) + "/api/circle/entrance/info";
    }

    public static String getVoteReplyUrl(Context con) {
        return hostUrl(con) + "/api/circle/vote/reply";
    }

    public static String getCommentByArticleIdUrl(Context con) {
        return hostUrl(con) + "/api/circle/comment/article";
    }

    public static String getCommentComposeUrl(Context con) {
        return hostUrl(con) + "/api/circle/comment/compose";
    }

    public static String getCommentDeleteUrl(Context con) {
        return hostUrl(con) + "/api/circle/comment/delete";
    }

    public static String getNoticeGetUnreadByTypeUrl(Context con) {
        return hostUrl(con) + "/api/circle/notice/unread/type";
    }

    public static String getNoticeGetUnreadDetailUrl(Context con) {
        return hostUrl(con) + "/api/circle/notice/unread/detail";
    }

    public static String getResultFetchUrl(Context con) {
        return hostUrl(con) + "/api/circle/result/fetch";
    }

    public static String getShareFetchUrl(Context con) {
        return hostUrl(con) + "/api/circle/share/fetch";
    }

    /** The contact group endpoints (ContactGroupSyncCloud), which have no native path, on the app host. */
    public static String getAddContactGroupUrl(Context con) {
        return hostUrl(con) + "/api/contact/group/add";
    }

    public static String getDeleteContactGroupUrl(Context con) {
        return hostUrl(con) + "/api/contact/group/delete";
    }

    public static String getFetchContactGroupUrl(Context con) {
        return hostUrl(con) + "/api/contact/group/fetch";
    }

    public static String getAddContactGroupItemsUrl(Context con) {
        return hostUrl(con) + "/api/contact/group/items/add";
    }

    public static String getDeleteContactGroupItemsUrl(Context con) {
        return hostUrl(con) + "/api/contact/group/items/delete";
    }

    public static String getFetchContactGroupItemsUrl(Context con) {
        return hostUrl(con) + "/api/contact/group/items/fetch";
    }
}
