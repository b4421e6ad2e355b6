package com.velberia.mail.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.velberia.mail.providers.Account;

/**
 * Remote pictures shown through the image loader: how they are displayed, the suffix that asks the
 * server for a picture scaled to the screen, and the account whose pictures are on show.
 */
public class ImageUtils {

    private static DisplayImageOptions sDisplayOptions;
    private static Account sAccount;

    public static BitmapDisplayer getDisplayer() {
        return new FadeInBitmapDisplayer(300);
    }

    /**
     * Built once and reused.
     */
    public static DisplayImageOptions getDisplayOptions() {
        if (sDisplayOptions == null) {
            sDisplayOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .displayer(getDisplayer()).build();
        }
        return sDisplayOptions;
    }

    /**
     * Appended to the address of a large remote picture, it asks for the picture scaled down to
     * fit the screen.
     */
    public static String getSuffix(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return "?imageView2/2/w/" + dm.widthPixels + "/h/" + dm.heightPixels;
    }

    /**
     * When another account (or none) comes on show, the pictures of the last one leave the memory
     * cache.
     */
    public static void updateAccount(Account account) {
        if (sAccount != null && (account == null || !sAccount.uri.equals(account.uri))
                && ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().clearMemoryCache();
        }
        sAccount = account;
    }
}
