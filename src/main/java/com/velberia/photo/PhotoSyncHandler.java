/*
 * Declares two public boolean switches, both false, and private string keys for one email request
 * field and three response fields (image, URL prefix, version details). Its static methods each
 * take a Context and, besides that, an email or contact data, and return without acting on them.
 */
package com.velberia.photo;

import android.content.Context;

import com.velberia.email.provider.ContactDetailBean;

public class PhotoSyncHandler {

    private static final String TAG = "PhotoSyncHandler";

    /**
     * Compile-time constant false, so Java drops any code a caller guards with this flag.
     */
    public static final boolean PHOTO_SYNC_SWITCH = false;

    public static final boolean PICTURE_CHANGE_SWITCH = false;

    /**
     * Request and response key names; the methods below do not read them.
     */
    private static final String REQUEST_PARAM_EMAIL = "email";
    private static final String RESPONSE_PARAM_IMG = "img";
    private static final String RESPONSE_PARAM_URL_PREFIX = "urlPrefix";
    private static final String RESPONSE_PARAM_VERSION_DETAILS = "versionDetails";

    public static void uploadCommand(Context ctx, String email, String imgPath) {
    }

    public static void downloadConmand(Context ctx, String email) {
    }

    public static void updatePhotoPeriodic(Context context) {
    }

    public static void fetchPhotoInfo(Context context, ContactDetailBean contactInfo, String email) {
    }

    public static void insertContactPhoto(Context context, String email, String url) {
    }
 }
