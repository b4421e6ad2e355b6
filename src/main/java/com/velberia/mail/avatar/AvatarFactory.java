/*
 * Renders circular contact avatars as bitmaps: a colored disc with letters and an optional VIP
 * badge, or a plain disc when there is no usable name or address. The public entry points load
 * shared resources and a default header size into static fields. They then pass to buildAvatar,
 * which gets the display text, color and status through MailUtils2.queryContactInfo and
 * NameInitials, checks a byte-bounded LruCache and otherwise draws a new bitmap. All callers share
 * one cache, one pair of Paint objects and one Rect, so each draw sets the text size and color it
 * needs before using them. Because it is registered as ComponentCallbacks2, an instance empties
 * the cache under memory pressure.
 */
package com.velberia.mail.avatar;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.LruCache;

import com.velberia.email.R;
import com.velberia.email.logger.LogUtils;
import com.velberia.mail.ui.AvatarImageTask;
import com.velberia.mail.ui.ImageCallback;
import com.velberia.mail.ui.SizedImageCallback;
import com.velberia.mail.utils.MailUtils2;
import com.velberia.mail.utils.SenderInfo;

import java.util.HashMap;
import java.util.LinkedList;

public class AvatarFactory implements BasePhotoManager.PhotoDecoder, ComponentCallbacks2 {
    private static Context appContext;
    private static Bitmap vipBadge = null;
    private static Typeface typeface;
    private static int tileLetterFontSize;
    private static int tileLetterFontSizeSmall;
    private static int tileLetterFontSizeMiddle;
    private static int mainBackgroundColor;
    private static Rect textBounds;
    private static TextPaint textPaint = new TextPaint();
    private static Paint iconPaint = new Paint();
    /**
     * Shared by every caller; its capacity is counted in bytes (see sizeOf), and entries are keyed
     * by the hash from cacheKey.
     */
    private static LruCache<Integer, Bitmap> bitmapCache;
    /**
     * Index 0 holds the unknown-sender icon and 1 to 6 the numbered icons, matching the color
     * slots in headerColors.
     */
    private static Bitmap[] headerIcons = new Bitmap[7];
    /**
     * Disc fill colors by color index: 0 is the highlight color used for placeholders, and 1 to 6
     * are the palette chosen by a stored contact colorIndex or by NameInitials.hashToColorIndex,
     * which always yields 1 to 6.
     */
    private static int[] headerColors = new int[7];
    private static Bitmap[] chatHeaderIcons = new Bitmap[7];
    private static ImageCallback.Dimens headerSize;
    /**
     * Same resource ids in the same order in which headerColors is filled, so an index into one
     * matches the other.
     */
    public static final int[] headerColorIds = {R.color.special_highlight, R.color.head_color1,
            R.color.head_color2, R.color.head_color3, R.color.head_color4,
            R.color.head_color5, R.color.head_color6};
    /**
     * -1 means not loaded yet; drawSelfAvatar checks this sentinel before calling loadResources.
     */
    private static int highlightColor = -1;
    /**
     * Cleared together with the cache on a moderate or higher trim request.
     */
    private static HashMap<String, LinkedList<Integer>> pendingSlots = new HashMap<String, LinkedList<Integer>>();

    static {
        float f = 1.0f;

        // Devices reporting under 640 MiB (671,088,640 bytes) get half the budget; a failed
        // /proc/meminfo read reports 0, which also takes this branch.
        if (DeviceMemory.getTotalMemory() < 640 * 1024 * 1024) {
            f = 0.5f;
        }
        // Cache budget in bytes: 4,194,304 normally, 2,097,152 on low-memory devices.
        int maxSize = (int) (4 * 1024 * 1024 * f);

        bitmapCache = new LruCache<Integer, Bitmap>(maxSize) {
            @Override
            protected int sizeOf(Integer key, Bitmap value) {
                // Weighs each entry by its pixel byte count; for example, a 96x96 ARGB_8888 avatar
                // costs 36,864 bytes, so a 4 MiB cache holds about 113 such avatars.
                return sizeOfBitmap(key, value);
            }

            protected int sizeOfBitmap(Integer key, Bitmap value) {
                return value.getByteCount();
            }

            @Override
            protected void entryRemoved(boolean evicted, Integer key, Bitmap oldValue, Bitmap newValue) {
                // The override below has an empty body, so evicted or replaced bitmaps are simply
                // dropped from the cache.
                onEntryRemoved(evicted, key, oldValue, newValue);
            }

            protected void onEntryRemoved(boolean evicted, Integer key, Bitmap oldValue,
                    Bitmap newValue) {

            }
        };
    }

    /**
     * Registering for component callbacks lets onLowMemory and onTrimMemory clear the shared
     * cache; resources and header size are then loaded if not already present.
     */
    public AvatarFactory(Context context) {
        context.registerComponentCallbacks(this);
        loadResources(context);
        initHeaderSize(context);
    }

    public static void loadResources(Context context) {
        // Prevent loading resources twice.
        if (vipBadge == null) {
            // Stores the application context rather than the caller's, because it sits in a static
            // field used later by buildAvatar.
            appContext = context.getApplicationContext();
            Resources res = context.getResources();

            headerIcons[0] = BitmapFactory.decodeResource(res, R.drawable.header_icon_unknown);
            headerIcons[1] = BitmapFactory.decodeResource(res, R.drawable.header_icon_1);
            headerIcons[2] = BitmapFactory.decodeResource(res, R.drawable.header_icon_2);
            headerIcons[3] = BitmapFactory.decodeResource(res, R.drawable.header_icon_3);
            headerIcons[4] = BitmapFactory.decodeResource(res, R.drawable.header_icon_4);
            headerIcons[5] = BitmapFactory.decodeResource(res, R.drawable.header_icon_5);
            headerIcons[6] = BitmapFactory.decodeResource(res, R.drawable.header_icon_6);

            headerColors[0] = res.getColor(R.color.special_highlight);
            headerColors[1] = res.getColor(R.color.head_color1);
            headerColors[2] = res.getColor(R.color.head_color2);
            headerColors[3] = res.getColor(R.color.head_color3);
            headerColors[4] = res.getColor(R.color.head_color4);
            headerColors[5] = res.getColor(R.color.head_color5);
            headerColors[6] = res.getColor(R.color.head_color6);

            chatHeaderIcons[0] = BitmapFactory.decodeResource(res, R.drawable.header_icon_chat_unknown);

            chatHeaderIcons[1] = BitmapFactory.decodeResource(res, R.drawable.header_icon_chat_1);
            chatHeaderIcons[2] = BitmapFactory.decodeResource(res, R.drawable.header_icon_chat_2);
            chatHeaderIcons[3] = BitmapFactory.decodeResource(res, R.drawable.header_icon_chat_3);
            chatHeaderIcons[4] = BitmapFactory.decodeResource(res, R.drawable.header_icon_chat_4);
            chatHeaderIcons[5] = BitmapFactory.decodeResource(res, R.drawable.header_icon_chat_5);
            chatHeaderIcons[6] = BitmapFactory.decodeResource(res, R.drawable.header_icon_chat_6);

            // vipBadge is assigned near the end of this block, so it serves as the already-loaded
            // flag that the null check above tests.
            vipBadge = BitmapFactory.decodeResource(res, R.drawable.vip);
            // Shrinks the badge to 90% of its decoded size before it is ever drawn on an avatar.
            vipBadge = BitmapUtils.scaleBitmap(vipBadge,0.9f);
            tileLetterFontSize =
                    res.getDimensionPixelSize(R.dimen.tile_letter_font_size);
            tileLetterFontSizeSmall =
                    res.getDimensionPixelSize(R.dimen.tile_letter_font_size_small);
            tileLetterFontSizeMiddle =
                    res.getDimensionPixelSize(R.dimen.tile_letter_font_size_middle);
            mainBackgroundColor = context.getResources().getColor(R.color.main_background_color);
            typeface = Typeface.create("sans-serif-light", Typeface.NORMAL);
            textBounds = new Rect();
            textPaint.setTypeface(typeface);
            // Initial text color only; letter drawing switches the shared paint to white.
            textPaint.setColor(mainBackgroundColor);
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setAntiAlias(true);
            iconPaint.setAntiAlias(true);
            iconPaint.setFilterBitmap(true);
            iconPaint.setStyle(Paint.Style.FILL);
            highlightColor = context.getResources().getColor(R.color.special_highlight);
        }
    }

    @Override
    public void setHeaderImage(BasePhotoManager.PhotoRequest req, ImageCallback contactPhotoView,final int slotSize) { //这个方法是用来暂时填充图片的
        final ContactPhotoManager.ContactPhotoRequest request = (ContactPhotoManager.ContactPhotoRequest)req;
        final Object cacheKey = request.getCacheKey();
        if (contactPhotoView instanceof SizedImageCallback) {
            SizedImageCallback view = (SizedImageCallback) contactPhotoView;
            ImageCallback.Dimens dimens = new ImageCallback.Dimens(view.getImageWidth(), view.getImageHeight(), 1.0f);
            boolean isCloudAttach = false;
            final Bitmap headerIcon = buildAvatar(dimens, "", "", "", isCloudAttach, true);
            if (headerIcon != null) {
                view.onBitmapLoaded(headerIcon, cacheKey);
            }
        } else if (contactPhotoView instanceof AvatarImageTask) {
            AvatarImageTask imageTask = (AvatarImageTask) contactPhotoView;
            final ImageCallback.Dimens dimens = new ImageCallback.Dimens();
            imageTask.onDimensLoaded(cacheKey,dimens);
            boolean isCloudAttach = false;
            final Bitmap headerIcon = buildAvatar(dimens, "", "", "", isCloudAttach, true);
            if (headerIcon != null) {
                imageTask.onBitmapLoaded(headerIcon, cacheKey);
            }
        }

    }

    public static Bitmap getAvatar(Context context,
                                   ImageCallback.Dimens dimens,
                                   String displayName,
                                   String contactEmailAddress,
                                   String selfEmailAddress,
                                   boolean isCloudAttach) {
        loadResources(context);
        return buildAvatar(dimens, displayName, contactEmailAddress, selfEmailAddress, isCloudAttach, true);
    }

    /**
     * Chooses what to draw for one address. An empty address or the no-address marker string gives
     * the placeholder. Otherwise a known contact name is shown in full, uppercased, with its
     * stored color index; failing that, initials come from givenName or from the part of the
     * address before '@'. The status type is read only when isContact is true, so
     * getAvatarForAddress never adds a VIP badge. A cached bitmap with the same size, text, color,
     * type and flag is returned instead of drawing.
     */
    private static Bitmap buildAvatar(ImageCallback.Dimens dimens,
                                      final String givenName,
                                      String contactEmailAddress,
                                      String selfEmailAddress,
                                      boolean isCloudAttach,
                                      boolean isContact) {
        final Bitmap avatar;
        if (!TextUtils.isEmpty(contactEmailAddress)) {
            if (contactEmailAddress.equals(appContext.getResources()
                    .getString(R.string.no_address_email))) {
                avatar = drawPlaceholderAvatar(dimens, 0, isCloudAttach);
            } else {
                SenderInfo senderInfo = MailUtils2.queryContactInfo(appContext, contactEmailAddress, selfEmailAddress);
                    String displayName = "";
                    if (senderInfo != null && !TextUtils.isEmpty(senderInfo.name)) {
                        displayName = senderInfo.name.toUpperCase();
                    } else {
                        final String tmpName;
                        if (TextUtils.isEmpty(givenName)) {
                            // Derive the name from the email address
                            final int index = contactEmailAddress.indexOf('@');
                            // For example, "mail.box@host" gives "mail.box", which NameInitials
                            // reduces to "M". An address starting with '@' gives an empty local
                            // part, for which getInitials returns null, and the placeholder is
                            // drawn later.
                            if (index > -1) {
                                tmpName = contactEmailAddress.substring(0, index);
                            } else {
                                // Without '@', a string of one character or less yields the
                                // placeholder directly; a longer one uses only its first
                                // character, e.g. "xyz" gives "x", then "X".
                                if (contactEmailAddress.length() <= 1) {
                                    return drawPlaceholderAvatar(dimens, 0, isCloudAttach);
                                }
                                tmpName = contactEmailAddress.substring(0, 1);
                            }
                        } else {
                            tmpName = givenName;
                        }
                        displayName = NameInitials.getInitials(tmpName);
                    }
                    // Color 0 here means no stored color, so resolveColorIndex later hashes the
                    // display text to pick 1 to 6.
                    int color = 0;
                    if (senderInfo != null && !TextUtils.isEmpty(senderInfo.name)) {
                        color = senderInfo.colorIndex;
                    }
                    int type = 0;
                    if (senderInfo != null && isContact) {
                        type = senderInfo.type;
                    }
                    // A null result, which includes the zero width or height case, falls through
                    // to drawing.
                    Bitmap bitmap = getCachedAvatar(dimens, displayName, color, type, isCloudAttach);
                    if (bitmap != null) {
                        avatar = bitmap;
                    } else {
                        avatar = drawLetterAvatar(dimens, displayName, color, type, isCloudAttach);
                    }
                }

        } else {
            avatar = drawPlaceholderAvatar(dimens, 0,isCloudAttach);
        }

        return avatar;
    }

    /**
     * Build appropriate avatar for a contact.
     *
     * @param context Context to use
     * @param name Sender or receiver name
     * @param email Sender or Receiver email address
     * @param ownerAccount Email address of the own account
     * @param isCloudAttach Whether the avatar is for a cloud attachment
     * @return Appropriate avatar for the contact
     *
     * NOTE: Unlike getAvatar, this function does not apply the contact's status.
     */
    public static Bitmap getAvatarForAddress(Context context,
                                             String name,
                                             String email,
                                             String ownerAccount,
                                             boolean isCloudAttach) {
        initHeaderSize(context);
        loadResources(context);
        return buildAvatar(headerSize, name, email, ownerAccount, isCloudAttach, false);
    }

    /**
     * Draws text on a fresh colored disc and caches the result under the same key that
     * getCachedAvatar looks up. resolveColorIndex never returns 0 for non-empty text, so the disc
     * is always a new bitmap, never the shared cached placeholder, and drawing on it cannot alter
     * that placeholder. Empty text returns the placeholder itself.
     */
    private static Bitmap drawLetterAvatar(ImageCallback.Dimens dimens, String displayName,
                                           int color, int type, boolean isCloudAttach) {
        final Canvas canvas;
        final Bitmap bitmap;
        final int sizeF;
        int initialColorIndex;
        String displayNameToUse;
        if (!TextUtils.isEmpty(displayName)) {
            // For example, color 3 stays 3, while color 0 uses hashToColorIndex(displayName),
            // which gives 1 to 6.
            initialColorIndex = resolveColorIndex(displayName, color);
            displayNameToUse = displayName;
            bitmap = drawPlaceholderAvatar(dimens, initialColorIndex, isCloudAttach);
            if (bitmap == null) {
                return null;
            }
            canvas = new Canvas(bitmap);

            sizeF = letterSizeFor(dimens.scale);
            textPaint.setTextSize(sizeF);
            // Measures the text before the color change; the measured height is used below to
            // center the text vertically.
            textPaint.getTextBounds(displayNameToUse, 0, displayNameToUse.length(), textBounds);
            textPaint.setColor(Color.WHITE);
            //画名字
            if(displayNameToUse.compareTo("\u4e00")>0 && displayNameToUse.compareTo("\u9fa5")<0) {
                canvas.drawText(displayNameToUse, dimens.width / 2, dimens.height / 2
                        + (textBounds.bottom - textBounds.top) / 2-5, textPaint);
            }else {
                canvas.drawText(displayNameToUse, dimens.width / 2, dimens.height / 2
                        + (textBounds.bottom - textBounds.top) / 2, textPaint);
            }
            // Status 2 marks a VIP contact
            if (type == 2) {
                drawVipBadge(canvas, dimens.width, dimens.height, appContext);
            }

            //画图像然后放入缓存
            final int key = cacheKey(dimens, displayNameToUse, color, type, isCloudAttach);
            bitmapCache.put(key, bitmap);
        } else {
            bitmap = drawPlaceholderAvatar(dimens, 0, isCloudAttach);
        }
        return bitmap;
    }

    /**
     * Only color index 0 is cached, under the key for empty text and type 0, and that one instance
     * is returned to every caller with the same size, scale and flag. Other indexes always produce
     * a new bitmap, which drawLetterAvatar then paints on.
     */
    private static Bitmap drawPlaceholderAvatar(ImageCallback.Dimens dimens, int colorIndex, boolean isCloudAttach) {
        Bitmap bitmap;
        final Canvas canvas;
        int key = 0;
        if (colorIndex == 0) {
            // Reuse placeholder avatars from cache.
            key = cacheKey(dimens, "", 0, 0, isCloudAttach);
            bitmap = bitmapCache.get(key);
            if (bitmap != null) {
                return bitmap;
            }
        }
        // Width and height must be positive, since createBitmap rejects zero or negative sizes.
        bitmap = Bitmap.createBitmap(dimens.width, dimens.height, Bitmap.Config.ARGB_8888);

        if (bitmap == null) {
            return null;
        }

        canvas = new Canvas(bitmap);
        // colorIndex must lie between 0 and 6, the bounds of headerColors. The circle keeps a
        // 1-pixel margin inside the smaller side; for example, 96x80 gives center (48, 40) and
        // radius 39.
        iconPaint.setColor(headerColors[colorIndex]);

        //draw outer circle.
        canvas.drawCircle(dimens.width / 2,
                dimens.height / 2,
                Math.min(dimens.width, dimens.height) / 2 - 1,
                iconPaint);

        if (colorIndex == 0) {
            bitmapCache.put(key, bitmap);
        }
        return bitmap;
    }

    /**
     * Draws an uncached "me" avatar at the default header size: a highlight-colored disc with the
     * me_object_pronun string in white, using the same CJK offset rule as letter avatars. Each
     * call allocates a new bitmap.
     */
    public static Bitmap drawSelfAvatar(Context context, String email) {
        Resources res = context.getResources();
        initHeaderSize(context);

        if (highlightColor == -1) {
            loadResources(context.getApplicationContext());
        }

        Bitmap bitmap = Bitmap.createBitmap(headerSize.width,headerSize.height,Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        final RectF bounds = new RectF(1, 1, headerSize.width - 1, headerSize.height - 1);
        iconPaint.setColor(highlightColor);
        // Radius is (height - 2) / 2; for example, a height of 96 gives 47.
        canvas.drawCircle(headerSize.width / 2, headerSize.height / 2, (headerSize.height-2) / 2, iconPaint);

        String myName = res.getString(R.string.me_object_pronun);
        textPaint.setColor(Color.WHITE);
        // headerSize is always built with scale 1.0, so this picks tileLetterFontSize.
        textPaint.setTextSize(letterSizeFor(headerSize.scale)) ;
        textPaint.getTextBounds(myName, 0, myName.length(), textBounds);
        if (myName.compareTo("\u4e00") > 0 && myName.compareTo("\u9fa5") < 0) {
            canvas.drawText(myName, headerSize.width / 2, headerSize.height / 2
                    + (textBounds.bottom - textBounds.top) / 2 - 5, textPaint);
        } else {
            canvas.drawText(myName, headerSize.width / 2, headerSize.height / 2
                    + (textBounds.bottom - textBounds.top) / 2, textPaint);
        }
        return bitmap;
    }

    /**
     * Returns null rather than drawing when width or height is 0 or less, or when a named avatar
     * is not cached. Empty text yields the placeholder, which drawPlaceholderAvatar builds and
     * caches itself.
     */
    private static Bitmap getCachedAvatar(ImageCallback.Dimens dimens,
                                          String displayName, int color, int type, boolean isCloudAttach) {
        final Bitmap bitmap;

        if (dimens.width > 0 && dimens.height > 0) {
            if (TextUtils.isEmpty(displayName)) {
                bitmap = drawPlaceholderAvatar(dimens, 0, isCloudAttach);
            } else {
                final int key = cacheKey(dimens, displayName, color, type, isCloudAttach);
                bitmap = bitmapCache.get(key);
            }
        } else {
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * Uses exact float matches: 1.0 picks the large size, 0.75 the middle one, and any other
     * scale, e.g. 0.5, the small one.
     */
    private static int letterSizeFor(float scale) {
        final int sizeF;
        if (scale == 1.0f) {
            sizeF = tileLetterFontSize;
        } else if (scale == 0.75f) {
            sizeF = tileLetterFontSizeMiddle;
        } else {
            sizeF = tileLetterFontSizeSmall;
        }
        return sizeF;
    }

    private static  int resolveColorIndex(String displayName, int color) {
        // A stored index above 0 wins; otherwise the text hash picks 1 to 6.
        int initialColorIndex = color > 0 ? color : NameInitials.hashToColorIndex(displayName);

        return initialColorIndex;
    }

    /**
     * Hashes every argument that changes the drawn pixels, so the same text at another size,
     * scale, color, status or cloud flag gets its own entry.
     */
    private static int cacheKey(ImageCallback.Dimens dimens, String displayName, int color, int type, boolean isCloudAttach) {
        return com.google.common.base.Objects.hashCode(dimens.width, dimens.height, dimens.scale, displayName, color, type, isCloudAttach);
    }

    public static Bitmap getAvatarFromContext(Context context,
                                              String name,
                                              String address,
                                              String ownerAccount,
                                              boolean isCloudAttach) {
        initHeaderSize(context);

        return getAvatar(context.getApplicationContext(),
                         headerSize,
                         name,
                         address,
                         ownerAccount,
                         isCloudAttach);
    }

    /**
     * Computed once from dimension resources on first use, then reused by getAvatarForAddress,
     * getAvatarFromContext and drawSelfAvatar.
     */
    private static void initHeaderSize(Context context) {
        if (headerSize == null) {
            Resources resources = context.getResources();
            int headerWidth = resources.getDimensionPixelSize(R.dimen.contact_header_image_width);
            int headerHeight = resources.getDimensionPixelSize(R.dimen.contact_header_image_height);
            headerSize = new ImageCallback.Dimens(headerWidth, headerHeight, 1.0f);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onLowMemory() {
        // Drops every cached avatar, including the shared placeholders; later requests redraw
        // them.
        bitmapCache.evictAll();
    }

    @Override
    public void onTrimMemory(int level) {
        LogUtils.d("onTrimMemory: " + level);

        // Lower trim levels leave the cache intact.
        if (level >= TRIM_MEMORY_MODERATE) { // 60
            bitmapCache.evictAll();
            pendingSlots.clear();
        }
    }

    /**
     * Draws the badge onto src when src is mutable, otherwise onto a mutable ARGB_8888 copy, so
     * the returned bitmap may be src itself or a new one.
     */
    public static Bitmap withVipBadge(Bitmap src, Context context) {
        if (!src.isMutable()) {
            src = src.copy(Bitmap.Config.ARGB_8888, true);
        }
        Canvas canvas = new Canvas(src);
        drawVipBadge(canvas, src.getWidth(), src.getHeight(), context);
        return src;
    }

    private static void drawVipBadge(Canvas canvas, int width, int height, Context context) {
        // Resources are loaded here too, so the badge can be drawn before any other caller has
        // loaded them.
        if (vipBadge == null) {
            loadResources(context);
        }
        // Places the badge's top-left corner at 14/20 (70%) of each side; for example, (70, 70) on
        // a 100x100 avatar.
        int offset = 14;
        canvas.drawBitmap(vipBadge, width * offset / 20, height * offset / 20, null);
    }

}
