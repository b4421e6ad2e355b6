package com.velberia.mail.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.velberia.email.R;

/**
 * Puts a contact's avatar into a row's ImageView for the photo manager. onDimensLoaded gives the
 * size to draw at and names the request the view now waits for; a bitmap of any other request
 * (one cancelled or replaced since, the row being reused) is dropped.
 */
public class AvatarImageTask implements ImageCallback {
    private final Context context;
    private final ImageView imageView;
    private Object pendingKey;

    public AvatarImageTask(Context context, ImageView imageView) {
        this.context = context;
        this.imageView = imageView;
    }

    /** Forgets the request waited for, so its late bitmap does not land on the view. */
    public void cancel() {
        pendingKey = null;
    }

    @Override
    public void onDimensLoaded(Object key, Dimens dimens) {
        pendingKey = key;
        dimens.width = imageView.getWidth() > 0 ? imageView.getWidth() : getMaxSize();
        dimens.height = imageView.getHeight() > 0 ? imageView.getHeight() : getMaxSize();
        dimens.scale = 1.0f;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Object key) {
        if (bitmap != null && key != null && key.equals(pendingKey)) {
            imageView.setImageBitmap(bitmap);
        }
    }

    @Override
    public int getMaxSize() {
        return context.getResources().getDimensionPixelSize(R.dimen.contact_image_width);
    }
}
