/*
 * Builds round avatar bitmaps for mail senders: a colored circle with one or two initials and an
 * optional VIP badge, or a neutral circle when the sender is unknown. All icons, colors, paints
 * and font sizes are static and are loaded once by initVariables and initDimensions, which each
 * public entry point calls before drawing. getLetterTile resolves the sender to a display name,
 * color and level, then asks getBitmapInCache and falls back to createHeaderIcon, which draws on a
 * circle from getBitmap. Finished tiles go into a shared byte-sized LruCache, which the registered
 * ComponentCallbacks2 methods empty under memory pressure.
 */
package com.velberia.mail.photomanager;

import android.content.ComponentCallbacks2;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.provider.ContactsContract;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.LruCache;

import com.google.common.base.Objects;
import com.velberia.common.theme.ThemeUtils;
import com.velberia.email.R;
import com.velberia.mail.avatar.BasePhotoManager;
import com.velberia.mail.avatar.BitmapUtils;
import com.velberia.mail.ui.AvatarImageTask;
import com.velberia.mail.ui.ImageCallback;
import com.velberia.mail.ui.SizedImageCallback;
import com.velberia.mail.utils.ContactHelper;
import com.velberia.mail.utils.CustomContactInfo;
import com.velberia.mail.utils.LogTag;
import com.velberia.mail.utils.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;

public class LetterTileProvider implements BasePhotoManager.PhotoDecoder, ComponentCallbacks2 {

    private static final String TAG = LogTag.getLogTag();

    public static final int HEAD_CIRCLE_WIDTH = 3;
    public static final int HEAD_OFFSET = 2;
    public static final int HEAD_SWEEP_ANGLE = 333;
    public static final int HEAD_START_ANGLE = 63;
    /**
     * Slot 0 of each per-color array holds the unknown-contact entry, so the arrays are sized one
     * larger than the number of name colors.
     */
    public static final int NUM_OF_TILE_COLORS = 6;
    /**
     * Set to the application context in initVariables; getLetterTile and getCircleBgColorId read
     * it, so they need initVariables to have run first.
     */
    private static Context mContext;
    // Light sans-serif font used for the letter tile.
    private static Typeface mSansSerifLight;
    /**
     * Scratch rectangle filled by getTextBounds before each drawText call; it is shared by every
     * tile drawn.
     */
    private static Rect mBounds;
    private static int mTileLetterFontSize;
    private static int mTileLetterFontSizeSmall;
    private static int mTileLetterFontSizeMiddle;
    private static int mTileFontColor;
    /**
     * Besides holding the badge, a null value tells initVariables that the shared resources are
     * not loaded yet.
     */
    private static Bitmap mVIPBitmap = null;
    
    /**
     * Both paints are shared and changed before each draw (text size, color), so each draw sets
     * what it needs.
     */
    private static TextPaint mPaint = new TextPaint();
    private static Paint mCirclePaint = new Paint();

    private static Bitmap[] mHeaderIcon = new Bitmap[NUM_OF_TILE_COLORS + 1];
    private static int[] mHeaderColor = new int[NUM_OF_TILE_COLORS + 1];

    private static Bitmap[] mChatHeaderIcon = new Bitmap[NUM_OF_TILE_COLORS + 1];
    public final static int[] mHeaderBackgrounds = new int[NUM_OF_TILE_COLORS + 1];
    private static boolean sCallbacksRegistered = false;
    /**
     * Color.WHITE means "not loaded yet"; getMeBitmap4Chat tests it to decide whether to call
     * initVariables.
     */
    private static int mHeaderColorMe = Color.WHITE;

    /**
     * Keys are the hash built by getBitmapKey, so a tile is reused only when size, scale, text,
     * color, level and chat flag all match.
     */
    private static LruCache<Integer, Bitmap> sBitmapCache;
    private static final int BITMAP_CACHE_SIZE = 4 * 1024 * 1024;
    /**
     * Maps an e-mail to the cache keys recorded for it, so removeHeadKeyCache can drop just that
     * sender's tiles.
     */
    private static HashMap<String, LinkedList<Integer>> sHeadPhotoKeyCache = new HashMap< String, LinkedList<Integer>>();

    /**
     * Default avatar size with scale 1, read from resources by initDimensions on first use.
     */
    private static ImageCallback.Dimens sDimensions;

    static {
	// Devices below LARGE_RAM_THRESHOLD get half of BITMAP_CACHE_SIZE, that is 2 MiB instead of 4
	// MiB.
	long totalMemorySize = MemoryUtils.getTotalMemorySize();
	int cacheSize = totalMemorySize < MemoryUtils.LARGE_RAM_THRESHOLD ? BITMAP_CACHE_SIZE / 2
		: BITMAP_CACHE_SIZE;
	sBitmapCache = new LruCache<Integer, Bitmap>(
		cacheSize) {
	    @Override
	    protected int sizeOf(Integer key, Bitmap bitmap) {
		// Measuring entries in bytes makes the cache limit a byte budget: a 96x96 ARGB_8888 tile
		// is 96*96*4 = 36864 bytes, so 4 MiB holds 113 of them.
		return bitmap.getByteCount();
	    }

	    @Override
	    protected void entryRemoved(boolean evicted, Integer key, Bitmap oldValue,
		    Bitmap newValue) {
	    }
	};
    }

    /**
     * The callbacks are registered once, by the first instance, and evict the shared static
     * cache for all instances.
     */
    public LetterTileProvider(final Context context) {
        // The flag is static, so later instances skip registration and share the single callback.
        if (!sCallbacksRegistered) {
            sCallbacksRegistered = true;
            context.getApplicationContext().registerComponentCallbacks(this);
        }
        initVariables(context);
        initDimensions(context);
    }

    /**
     * Loads the shared icons, colors, font sizes and paints once.
     */
    public static void initVariables(final Context context) {
        // Every resource below is loaded in one pass; later calls return at once.
        if (mVIPBitmap == null) {
            mContext = context.getApplicationContext();
            final Resources res = context.getResources();

            // Index 0 is the unknown-contact icon; indexes 1 to 6 match the values
            // getColorByHeaderName returns.
            mHeaderIcon[0] = BitmapFactory.decodeResource(res, R.drawable.header_icon_unknown);
            mHeaderIcon[1] = BitmapFactory.decodeResource(res, R.drawable.header_icon_1);
            mHeaderIcon[2] = BitmapFactory.decodeResource(res, R.drawable.header_icon_2);
            mHeaderIcon[3] = BitmapFactory.decodeResource(res, R.drawable.header_icon_3);
            mHeaderIcon[4] = BitmapFactory.decodeResource(res, R.drawable.header_icon_4);
            mHeaderIcon[5] = BitmapFactory.decodeResource(res, R.drawable.header_icon_5);
            mHeaderIcon[6] = BitmapFactory.decodeResource(res, R.drawable.header_icon_6);
            
            // getBitmap fills circles from this array, so index i selects the circle color for
            // bitmap type i.
            mHeaderColor[0] = ThemeUtils.getColorFromAttr(context, R.attr.SpecialHighlight);
            mHeaderColor[1] = ThemeUtils.getColorFromAttr(context, R.attr.HeadColor6);;
            mHeaderColor[2] = ThemeUtils.getColorFromAttr(context, R.attr.HeadColor5);
            mHeaderColor[3] = ThemeUtils.getColorFromAttr(context, R.attr.HeadColor4);
            mHeaderColor[4] = ThemeUtils.getColorFromAttr(context, R.attr.HeadColor3);
            mHeaderColor[5] = ThemeUtils.getColorFromAttr(context, R.attr.HeadColor2);;
            mHeaderColor[6] = ThemeUtils.getColorFromAttr(context, R.attr.HeadColor1);;

            mHeaderBackgrounds[0] = ThemeUtils.getResIdFromAttr(context, R.attr.SpecialHighlight);
            mHeaderBackgrounds[1] = ThemeUtils.getResIdFromAttr(context, R.attr.HeadColor1);
            mHeaderBackgrounds[2] = ThemeUtils.getResIdFromAttr(context, R.attr.HeadColor2);
            mHeaderBackgrounds[3] = ThemeUtils.getResIdFromAttr(context, R.attr.HeadColor3);
            mHeaderBackgrounds[4] = ThemeUtils.getResIdFromAttr(context, R.attr.HeadColor4);
            mHeaderBackgrounds[5] = ThemeUtils.getResIdFromAttr(context, R.attr.HeadColor5);
            mHeaderBackgrounds[6] = ThemeUtils.getResIdFromAttr(context, R.attr.HeadColor6);
            
            mChatHeaderIcon[0] = BitmapFactory.decodeResource(res, R.drawable.header_icon_chat_unknown);
            mChatHeaderIcon[1] = BitmapFactory.decodeResource(res, R.drawable.header_icon_chat_1);
            mChatHeaderIcon[2] = BitmapFactory.decodeResource(res, R.drawable.header_icon_chat_2);
            mChatHeaderIcon[3] = BitmapFactory.decodeResource(res, R.drawable.header_icon_chat_3);
            mChatHeaderIcon[4] = BitmapFactory.decodeResource(res, R.drawable.header_icon_chat_4);
            mChatHeaderIcon[5] = BitmapFactory.decodeResource(res, R.drawable.header_icon_chat_5);
            mChatHeaderIcon[6] = BitmapFactory.decodeResource(res, R.drawable.header_icon_chat_6);

            // The badge is shrunk to 90% of its resource size before drawVipImage places it.
            mVIPBitmap = BitmapUtils.scaleBitmap(
                    BitmapFactory.decodeResource(res, R.drawable.vip), 0.9f);
            
            mTileLetterFontSize = res.getDimensionPixelSize(R.dimen.tile_letter_font_size);
            mTileLetterFontSizeSmall = res.getDimensionPixelSize(R.dimen.tile_letter_font_size_small);
            mTileLetterFontSizeMiddle = res.getDimensionPixelSize(R.dimen.tile_letter_font_size_middle);
            // This theme color is the paint's starting color; the drawing methods later set the
            // paint to white before drawing text.
            mTileFontColor = ThemeUtils.getColorFromAttr(context, R.attr.BackgroundColor);
            mSansSerifLight = Typeface.create("sans-serif-light", Typeface.NORMAL);
            mBounds = new Rect();
            
            mPaint.setTypeface(mSansSerifLight);
            mPaint.setColor(mTileFontColor);
            mPaint.setTextAlign(Paint.Align.CENTER);
            mPaint.setAntiAlias(true);
            mCirclePaint.setAntiAlias(true);
            mCirclePaint.setFilterBitmap(true);
            mCirclePaint.setStyle(Paint.Style.FILL);

            mHeaderColorMe = ThemeUtils.getColorFromAttr(context, R.attr.SpecialHighlight);
        }
    }

    /**
     * Draws the default (unknown contact) tile into the given canvas.
     */
    @Override
    public void setHeaderImage(final BasePhotoManager.PhotoRequest id, final ImageCallback view, final int extent) {
        // The request's cache key is handed back with the bitmap so the callback can match it to
        // the request.
        final Object key = id.getCacheKey();

        // Empty name, address and e-mail make getLetterTile return the neutral tile at the view's
        // own size.
        if(view instanceof SizedImageCallback) {
            final SizedImageCallback dividedImageView = (SizedImageCallback) view;
            final Bitmap bitmap = getLetterTile(new ImageCallback.Dimens(
                    dividedImageView.getImageWidth(), dividedImageView.getImageHeight(), 1),"","","",false,
                    true);
            if (bitmap != null) {
                dividedImageView.onBitmapLoaded(bitmap, key);
            }
            
        } else if(view instanceof AvatarImageTask){
            final AvatarImageTask contactListImageCanvas = (AvatarImageTask) view;
            final ImageCallback.Dimens desiredDimensions = new ImageCallback.Dimens();
            // The task fills desiredDimensions for this key before the tile is built at that size.
            contactListImageCanvas.onDimensLoaded(key, desiredDimensions);
            final Bitmap bitmap = getLetterTile(desiredDimensions, "", "", "", false, true);

            if (bitmap != null) {
                contactListImageCanvas.onBitmapLoaded(bitmap, key);
            }
        }
    }

    /**
     * Public entry that loads shared resources before delegating; the VIP badge is allowed.
     */
    public static Bitmap pGetLettertile(final Context context, final ImageCallback.Dimens idealIconSize,
            final String contactNames, 
            final String senderAddress,final String myEmail, final boolean chatFlag) {
        initVariables(context);
        return getLetterTile(idealIconSize, contactNames, senderAddress, myEmail, chatFlag, true);
    }

    /**
     * Draws the user's own initials tile; an empty string gives null instead of a tile.
     */
    public static Bitmap getCustomLetterTile(final Context context, final ImageCallback.Dimens idealIconSize,
            final String myChat) {
        initDimensions(context);
        initVariables(context);

        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(myChat)) {
            final String headerMe = LetterUtil.getHeaderName(myChat);
            // Color 0 and level 0 make pickBitmapColor derive the color from the initials and skip
            // the badge.
            bitmap = getBitmapInCache(idealIconSize, headerMe, 0, 0, false);
            if (bitmap == null) {
                bitmap = createHeaderIcon(idealIconSize, headerMe, 0, 0, false);
            }
        }

        return bitmap;
    }

    /**
     * Builds the letter tile for a sender, using the contact's header color and VIP level when known.
     */
    private static Bitmap getLetterTile(final ImageCallback.Dimens idealIconSize, final String header,
            final String senderAddress,final String myEmail, final boolean chatFlag, final boolean vipFlag) {
        String displayName = "";
        Bitmap tile = null;
        if (!TextUtils.isEmpty(senderAddress)) {
            // The placeholder address for a missing sender gets the neutral tile.
            if(senderAddress.equals(mContext.getResources().getString(R.string.no_address_email)))
            {
                tile = getBitmap(idealIconSize, 0, chatFlag);
                return tile;
            }
            
            // Contact data, when it has a header name, wins over the passed header and the
            // address.
            final CustomContactInfo contactInfo = ContactHelper.getContactInfo(mContext,senderAddress, myEmail);
            if (contactInfo != null && !TextUtils.isEmpty(contactInfo.contactHeaderName)) {
                // The contact's header name is only upper-cased and used as is; it does not pass
                // through getHeaderName.
                displayName = contactInfo.contactHeaderName.toUpperCase();
            } else {
                if (!TextUtils.isEmpty(header)) {
                    displayName = header;
                } else {
                    // Without a header, the local part before '@' becomes the name; an address
                    // starting with '@' gives an empty part, which getHeaderName turns into null
                    // and the neutral tile.
                    final int c = senderAddress.indexOf('@');
                    if (c > -1) {
                        displayName = senderAddress.substring(0, c);
                    } else {
                        // With no '@', only the first character is kept; an address of one
                        // character gets the neutral tile.
                        if (senderAddress.length() > 1) {
                            displayName = senderAddress.substring(0, 1);
                        } else {
                            tile = getBitmap(idealIconSize, 0, chatFlag);
                            return tile;
                        }
                    }
                }
                displayName = LetterUtil.getHeaderName(displayName);
           }
            
            // Zero lets pickBitmapColor hash the name into a color; the contact's stored color is
            // used only when it has a header name.
            int contactColor = 0;
            	if(contactInfo != null && !TextUtils.isEmpty(contactInfo.contactHeaderName)) {
                	contactColor = contactInfo.contactHeaderColor;
                }
                
                // The level is ignored when vipFlag is false, so createHeaderIconWithoutVIP never
                // gets a badge.
                int contactLevel = 0;
                if(contactInfo != null && vipFlag) {
                    contactLevel = contactInfo.contactLevel;
                }

            // A cache miss, or a non-positive size that makes the lookup return null, falls
            // through to drawing a new tile.
            tile = getBitmapInCache(idealIconSize, displayName, contactColor, contactLevel, chatFlag);
            if(tile == null) {
               tile = createHeaderIcon(idealIconSize, displayName, contactColor, contactLevel, chatFlag);
            }
        } else {
            // An empty sender address gets the neutral tile.
            tile = getBitmap(idealIconSize, 0, chatFlag);
        }
        
        return tile;
    }

    /**
     * Same as pGetLettertile at the default size, but with vipFlag false, so level 2 contacts get
     * no badge.
     */
    public static Bitmap createHeaderIconWithoutVIP(final Context context, 
            final String contactNames, final String senderAddress, final String myEmail, 
            final boolean chatFlag) {
        initDimensions(context);
        initVariables(context);

        return getLetterTile(sDimensions, contactNames, senderAddress, myEmail, chatFlag, false);
    }

    private static Bitmap createHeaderIcon(final ImageCallback.Dimens idealIconSize, final String header, final int contactColor, 
            final int contactLevel, final boolean chatFlag) {
        Bitmap tile = null;
        if (!TextUtils.isEmpty(header)) {
            // pickBitmapColor never returns 0 here, so getBitmap creates a fresh circle instead of
            // returning the shared cached neutral one, and the text is not drawn onto a cached
            // bitmap.
            int bitmapType = pickBitmapColor(header, contactColor);
            tile = getBitmap(idealIconSize, bitmapType, chatFlag);

            final Canvas c = new Canvas(tile);
            // Scale 1 uses the normal font size, 0.75 the middle one, and any other scale the
            // small one.
            mPaint.setTextSize(getFontSize(idealIconSize.scale));
            mPaint.getTextBounds(header, 0, header.length(), mBounds);
            mPaint.setColor(Color.WHITE);
            //如果是汉字就不用居中而是有些偏上处理(汉字取值范围0x4e00 ~ 0x9fa5)
            if(header.compareTo("一") > 0 && header.compareTo("龥") < 0) {
                c.drawText(header, idealIconSize.width / 2,
                        idealIconSize.height / 2 + (mBounds.bottom - mBounds.top) / 2 - 5/*偏上五个像素*/,
                        mPaint);
            } else {
                // Text is centered on x by the paint's alignment; adding half the text height to
                // the middle places the baseline so the glyphs sit about centered vertically.
                c.drawText(header, idealIconSize.width / 2, idealIconSize.height / 2 + (mBounds.bottom - mBounds.top) / 2,
                        mPaint);
            }
           
            // Only level 2 gets the VIP badge in the bottom-right corner.
            if(contactLevel == 2) {
                drawVipImage(c, idealIconSize.width, idealIconSize.height, mContext);
            }

            // The key includes level and color, so badged and plain tiles of the same name are
            // cached apart.
            sBitmapCache.put(getBitmapKey(idealIconSize,header, contactColor,contactLevel,chatFlag), tile);
        } else {
            tile = getBitmap(idealIconSize, 0, chatFlag);
        }
        
        return tile;
    }
    
    /**
     * The key must be a value from getBitmapKey, such as one recorded in sHeadPhotoKeyCache.
     */
    public static void remove(final int key)
    {
        if(sBitmapCache != null)
        {
            sBitmapCache.remove(key);
        }
    }
    
    private static boolean isEnglishLetterOrDigit(final char c) {
    	return ('A' <= c && c <= 'Z') || ('a' <= c && c <= 'z') || ('0' <= c && c <= '9');
	}

    /**
     * Type 0 is the neutral circle and is cached under an empty header; other types are always
     * newly created and left for the caller to cache.
     */
    private static Bitmap getBitmap(final ImageCallback.Dimens d, final int i, final boolean chatFlag) {
        Bitmap bit = null;
        int key = 0;
        if(i == 0) {
            key = getBitmapKey(d, "", 0, 0, chatFlag);
            bit = sBitmapCache.get(key);
            if (bit != null)
                return bit;
        }
        bit = Bitmap.createBitmap(d.width, d.height, Bitmap.Config.ARGB_8888);
        final Canvas c = new Canvas(bit);
        	mCirclePaint.setColor(mHeaderColor[i]);
        	// The radius is half the shorter side minus one pixel, so a 96x80 tile gets a 39 px
        	// circle centered at (48,40).
        	c.drawCircle(d.width / 2, d.height / 2, (Math.min(d.width, d.height) / 2 - 1), mCirclePaint);
        
        if(i == 0) {
            sBitmapCache.put(key, bit);
        }
        return bit;
    }
    
    /**
     * Draws the "me" tile at the default size in the highlight color; the result is not cached.
     */
    public static Bitmap getMeBitmap4Chat(final Context context,final String myEmail) {
    	final Resources res = context.getResources();
    	initDimensions(context);
    	if(mHeaderColorMe == Color.WHITE) initVariables(context.getApplicationContext());
    	Bitmap bit = Bitmap.createBitmap(sDimensions.width, sDimensions.height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bit);
        RectF rect = new RectF(1,1,sDimensions.width - 1 , sDimensions.height - 1); 
        mCirclePaint.setColor(mHeaderColorMe);
        // The radius uses the height only: (height - 2) / 2.
        c.drawCircle(sDimensions.width / 2, sDimensions.height / 2, (sDimensions.height - 2) / 2, mCirclePaint);
    	String header = res.getString(R.string.me_object_pronun);
    	mPaint.setColor(Color.WHITE);
    	mPaint.setTextSize(getFontSize(sDimensions.scale));
        mPaint.getTextBounds(header, 0, header.length(), mBounds);
        if(header.compareTo("一") > 0 && header.compareTo("龥") < 0) {
            c.drawText(header, sDimensions.width / 2,
                    sDimensions.height / 2 + (mBounds.bottom - mBounds.top) / 2 - 5/*偏上五个像素*/,
                    mPaint);
        } else {
            c.drawText(header, sDimensions.width / 2, sDimensions.height / 2 + (mBounds.bottom - mBounds.top) / 2,
                    mPaint);
        }
    	return bit;
    }

    /**
     * Returns null on a miss or when either side is not positive; an empty header gets the neutral
     * tile, created if needed.
     */
    private static Bitmap getBitmapInCache(final ImageCallback.Dimens d, final String header, final int color,
            final int level, final boolean chatFlag) {
        Bitmap bit = null;
        
        if (d.width > 0 && d.height > 0) {
        	if (TextUtils.isEmpty(header)) {
                bit = getBitmap(d, 0, chatFlag);
            } else {
                int key = getBitmapKey(d, header, color,level, chatFlag);
                bit = sBitmapCache.get(key);
            }
        }
       
        return bit;
    }
    
    private static void cacheHeadKey(String email, int key) {
    	LinkedList<Integer> cacheList = sHeadPhotoKeyCache.get(email);
    	if(cacheList == null) {
    		cacheList = new LinkedList<Integer>();
    		sHeadPhotoKeyCache.put(email, cacheList);
    	}
    	cacheList.add(key);
    }
    
    /**
     * Drops each cached tile recorded for this e-mail and empties its list, but keeps the map
     * entry.
     */
    public static void removeHeadKeyCache(String email) {
    	LinkedList<Integer> cacheList = sHeadPhotoKeyCache.get(email);
    	if(cacheList != null) {
    		for(Integer key : cacheList) {
    			remove(key);
    		}
    		cacheList.clear();
    	}
    }
    

    /**
     * Scales are compared exactly, so only 1 and 0.75 select the larger sizes.
     */
    private static int getFontSize(final float scale) {
				return scale == 1f 	? mTileLetterFontSize
						: (scale == 0.75f ? mTileLetterFontSizeMiddle
								: mTileLetterFontSizeSmall);
    }

    /**
     * A stored color above 0 is used as the color index; otherwise the name's hash picks one of 1
     * to 6.
     */
    private static int pickBitmapColor(final String displayName, final int color) {
        return color <= 0 ? LetterUtil.getColorByHeaderName(displayName)
                : color;
    }

    /**
     * The hash of all seven values is the key; the chat flag only separates chat from non-chat
     * entries.
     */
    private static int getBitmapKey(final ImageCallback.Dimens d, final String header,
            final int color, final int level, final boolean chatFlag) {
        return Objects.hashCode(d.width, d.height, d.scale,
        		header, color,level, chatFlag);
    }
    
    /**
     * Builds the tile at the default size with the VIP badge allowed.
     */
    public static Bitmap getContactIcon(Context context, final String displayName, 
            final String senderAddress, final String myEmail, final boolean chatFlag) {
        initDimensions(context);
        final Bitmap icon = pGetLettertile(context.getApplicationContext(), sDimensions,
                displayName, senderAddress, myEmail, chatFlag);
        return icon;
    }
    
    /**
     * Runs once; later calls keep the first size read even if resources change.
     */
    private static void initDimensions(final Context context) {
        if (sDimensions == null) {
            final Resources res = context.getResources();
            final int idealIconWidth = res.getDimensionPixelSize(R.dimen.contact_header_image_width);
            final int idealIconHeight = res.getDimensionPixelSize(R.dimen.contact_header_image_height);
            sDimensions = new ImageCallback.Dimens(idealIconWidth, idealIconHeight,
                    1);
        }
    }

    private static ArrayList<Long> findContacts(final Context context, final Collection<String> addresses) {
        final ArrayList<String> selectionArgs = new ArrayList<String>();
        final StringBuilder selection = new StringBuilder();

        // Looks up the contact ids whose e-mail matches one of the given addresses.
        final String[] selectParts = new String[addresses.size()];
        selectionArgs.addAll(addresses);
        Arrays.fill(selectParts, "?");
        selection.append("LOWER(" + ContactsContract.CommonDataKinds.Email.ADDRESS + ")");
        selection.append(" IN (");
        selection.append(TextUtils.join(",", selectParts));
        selection.append(")");
        final ContentResolver resolver = context.getContentResolver();
        final Cursor c = resolver.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                new String[] {
                        ContactsContract.CommonDataKinds.Email.CONTACT_ID
                },
                selection.toString(), selectionArgs.toArray(new String[0]), null);
        final ArrayList<Long> contactIds = new ArrayList<Long>();
        if (c != null) {
            try {
                while(c.moveToNext()) {
                    contactIds.add(c.getLong(0));
                }
            } finally {
                c.close();
            }
        }
        return contactIds;
    }
    
    public static Bitmap coverVIP2Image(Bitmap icon, Context context) {
        // Canvas needs a mutable bitmap, so an immutable one is copied; a mutable one is drawn on
        // directly and returned.
        if(!icon.isMutable()) {
            icon = icon.copy(Bitmap.Config.ARGB_8888, true);
        }
        
        final Canvas c = new Canvas(icon);
        
        final int width = icon.getWidth();
        final int height = icon.getHeight();
        drawVipImage(c, width, height, context);
        return icon;
    }

    
    private static void drawVipImage(Canvas c, int width, int height, Context context) {
        if(mVIPBitmap == null) {
            mVIPBitmap = BitmapUtils.scaleBitmap(
                    BitmapFactory.decodeResource(context.getResources(), R.drawable.vip), 0.9f);
        }
        
        // The badge's top-left corner sits at 70% of each side, so for a 100 px tile it starts at
        // (70,70).
        c.drawBitmap(mVIPBitmap, width * 14 / 20, height * 14 / 20, null);
    }
    
    /**
     * Zero means no stored color and gives the highlight resource; other values wrap around the
     * seven entries, so 9 gives index 2.
     */
    public static int getCircleBgColorId(int contactColor, String displayName){
    	return contactColor == 0 ? ThemeUtils.getResIdFromAttr(mContext, R.attr.SpecialHighlight)
    			: mHeaderBackgrounds[(contactColor) % mHeaderBackgrounds.length] ;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onLowMemory() {
            // Only the bitmaps are dropped here; the per-e-mail key lists stay.
            sBitmapCache.evictAll();
    }
    @Override
    public void onTrimMemory(int level) {
    	LogUtils.d(TAG, "onTrimMemory: " + level);
    	 // At moderate trim level or above, both the bitmaps and the per-e-mail key lists are
    	 // cleared.
    	 if (level >= TRIM_MEMORY_MODERATE) { // clear all 
             sBitmapCache.evictAll();
             sHeadPhotoKeyCache.clear();
         }
    }
}
