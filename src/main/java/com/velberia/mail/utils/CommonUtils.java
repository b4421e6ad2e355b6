/*
 * Holds process-wide static state for the mail UI: the current account, lazily built Universal
 * Image Loader display options, and an image URL parameter string. getCurrentUser reads the shared
 * account and may swap a virtual account for the first real one, so setAccount must run first for
 * a real address to come back. Both option builders share one decode-options helper sized from a
 * dimension resource.
 */
package com.velberia.mail.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.velberia.email.EmailApplication;
import com.velberia.email.R;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.mail.providers.Account;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class CommonUtils {

    public static DisplayImageOptions displayImageOptions = null;
    private static DisplayImageOptions displayImageOptionsForImagerShower = null;
    /**
     * Shared by every caller; getCurrentAccount ignores its context and returns this field as is.
     */
    public static Account mAccount;
    public static final String WPS_WELCOME_EMAILE = "welcome@company.example";
    public static final String WPS_MAIL_VIP = "vip@company.example";
    public static boolean isWxBackToMail = false;

    public static Account getCurrentAccount(Context context) {
        return mAccount;
    }

    public static String getCurrentUser() {
        if (mAccount != null) {
            if (mAccount.isVirtualAccount()) {
                // This swap writes back to the shared field, so a virtual account is replaced for
                // every later caller too.
                mAccount = AccountUtils.getFirstAccount(EmailApplication.getInstance());
            }
            return mAccount.getEmailAddress();
        } else {
            // With no account set, the welcome address constant stands in as the user.
            return WPS_WELCOME_EMAILE;
        }
    }

    public static void setAccount(Account nAccount) {
        mAccount = nAccount;
    }

    public static DisplayImageOptions getPictureDisplayOption() {
        // Built on the first call and the same instance is reused afterwards.
        if (displayImageOptions != null)
            return displayImageOptions;

        displayImageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).delayBeforeLoading(300)
                .resetViewBeforeLoading(true).decodingOptions(getCircleBitmMapDecodeOption()).build();
        return displayImageOptions;
    }

    public static BitmapFactory.Options getCircleBitmMapDecodeOption() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads resources through the application singleton, so EmailApplication must already be
        // initialized.
        Resources resources = EmailApplication.getInstance().getApplicationContext()
                .getResources();
        // getDimension returns pixels as a float, truncated here; width and height use the same
        // resource, giving a square size.
        int outWidth = (int) resources.getDimension(R.dimen.theme_item_image_size);
        int outHeight = (int) resources.getDimension(R.dimen.theme_item_image_size);
        options.outWidth = outWidth;
        options.outHeight = outHeight;
        // A sample size of 1 decodes at full resolution without downsampling.
        options.inSampleSize = 1;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        return options;
    }

    public static String ksCloudImageParameterForPv;
    public static final String KS_CLOUD_IMAGE_PARAMETER_FOR_PV = "@base@tag=imgScale&h=height&w=width&m=0";

    public static String getKsCloudImageParameterForPicViewer(Context ctx) {
        // A non-empty cached value wins over building the string.
        if (!TextUtils.isEmpty(ksCloudImageParameterForPv))
            return ksCloudImageParameterForPv;

        String paramStr = KS_CLOUD_IMAGE_PARAMETER_FOR_PV;
        String bitmapMaxDimensionStr = String.valueOf(Utility.getBitmapMaxDimension());
        // If the max dimension were 2048, the result is "@base@tag=imgScale&h=2048&w=2048&m=0".
        return paramStr.replace("width", bitmapMaxDimensionStr).replace(
                "height", bitmapMaxDimensionStr);
    }

    public static DisplayImageOptions getOptionForPictureShower() {
        if (displayImageOptionsForImagerShower != null)
            return displayImageOptionsForImagerShower;

        // ImageScaleType.NONE keeps the image unscaled, and unlike the other options there is no
        // loading delay or view reset.
        displayImageOptionsForImagerShower = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.NONE)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).decodingOptions(getCircleBitmMapDecodeOption()).build();

        return displayImageOptionsForImagerShower;
    }
}
