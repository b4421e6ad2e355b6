/*
 * Reports an ad's tracking URLs while its picture loads: the load URLs when loading starts and the
 * exposure URLs once the bitmap arrives, while failed or cancelled loads report nothing.
 */
package com.velberia.ads;

import android.graphics.Bitmap;
import android.view.View;

import com.velberia.email.AdData;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class AdImageListener implements ImageLoadingListener{
    private AdData ad;
    public AdImageListener(AdData ad) {
        this.ad = ad;
    }
    @Override
    public void onLoadingStarted(String s, View view) {
        ad.reportLoadUrls();
    }

    @Override
    public void onLoadingFailed(String s, View view, FailReason failReason) {

    }

    @Override
    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
        ad.reportExposureUrls();
    }

    @Override
    public void onLoadingCancelled(String s, View view) {

    }

}
