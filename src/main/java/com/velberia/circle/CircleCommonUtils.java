/*
 * Static helpers for the circle screens, in three groups. Image loading uses lazily built
 * DisplayImageOptions kept in static fields, each decoding to RGB_565 with options sized from a
 * dimension resource. Image URL parameter strings are built by putting pixel sizes into templates
 * in place of the width and height tokens. Date helpers give "today" labels and local-midnight
 * timestamps. The current account is shared in a static field that setAccount fills and
 * getCurrentUser may replace, so it must be set before account-based calls return anything but the
 * welcome fallback.
 */
package com.velberia.circle;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;

import com.velberia.email.EmailApplication;
import com.velberia.email.R;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.mail.FormattedDateBuilder;
import com.velberia.mail.providers.Account;
import com.velberia.mail.utils.AccountUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;

public class CircleCommonUtils {
	/**
	 * When non-empty, getKsPariseCloudImageParameter returns this value as is instead of building
	 * one; that getter only reads it.
	 */
	public static String ksCloudImageParameter;
	/**
	 * When non-empty, getKsCloudImageParameterForPicViewer returns this instead of building one
	 * from the bitmap maximum dimension.
	 */
	public static String ksCloudImageParameterForPv;
	private static final String TAG = "CircleCommonUtils";
	public static boolean isWxBackToMail = false;

	public static final String KS_CLOUD_IMAGE_PARAMETER = "@base@tag=imgScale&h=height&w=width&m=0&c=1";
	/**
	 * Same template without the trailing "&c=1"; used for the picture viewer and the common
	 * message picture parameter.
	 */
	public static final String KS_CLOUD_IMAGE_PARAMETER_FOR_PV = "@base@tag=imgScale&h=height&w=width&m=0";

	public final static int ENTER_CIRCLE_FROM_CONVERSATION_LIST = 1;
	public final static int ENTER_CIRCLE_FROM_MAIL_ACTIONBAR = 2;
	public final static int ENTER_CIRCLE_FROM_NOTIFICATION = 3;
	public final static int ENTER_CIRCLE_FROM_AD = 4;

	// 免打扰模式数据同步
	public final static int ENTER_SYNC_WITHOUT_NOTIFICATION = 5;
	/**
	 * These page codes reuse the values 1 to 4 of the ENTER_CIRCLE_ codes, so the two sets must
	 * not be mixed in one field.
	 */
	public final static int ENTER_HOMELIST = 1;
	public final static int ENTER_PLATELIST = 2;
	public final static int ENTER_ADBANNER = 3;
	public final static int ENTER_ARTICAL_DETAIL = 4;

	public final static int DATASYNC_CIRCLE_PAGE = 0;
	public final static int DATASYNC_CONVERSATION_PAGE = 1;
	public final static int DATASYNC_CIRCLELIST_PAGE = 2;

	public static final String WPS_MAIL_VIP = "mailvip@channel.example";

	public static final String WPS_WELCOME_EMAILE = "welcome@welcome.example";
	public static final String WPS_WELCOME_NAME = "火星用户";

	// 各频道帐号
	public static final String WPS_MAIL_BAGUA = "bagua@channel.example"; // 八卦
	public static final String WPS_MAIL_DUANZI = "duanzishou@channel.example"; // 段子手
	public static final String WPS_MAIL_FULI = "youfuli@channel.example"; // 有福利
	public static final String WPS_MAIL_JUNSHI = "junshijiemi@channel.example"; // 军事解密
	public static final String WPS_MAIL_NANREN = "nanrenbang@channel.example"; // 男人帮
	public static final String WPS_MAIL_JINGDU = "jingdu@channel.example"; // 精读
	public static final String WPS_MAIL_TOP_LINE = "toutiao@channel.example";// 头条

	/**
	 * Current account shared by every caller; getCurrentUser may overwrite it with the first real
	 * account.
	 */
	public static Account mAccount;

	public static DisplayImageOptions displayImageOptions;

	private static DisplayImageOptions displayImageOptionsForImagerShower;

	private static DisplayImageOptions displayImageOptionsForEmailNotification;
	private static DisplayImageOptions displayImageOptionsForVoteNotification;
	private static DisplayImageOptions displayImageOptionsForPictureNotification;

	/**
	 * Returns the localized "today" label when DateUtils.isToday says the timestamp falls on the
	 * current day, otherwise the short date from FormattedDateBuilder.
	 */
	public static String getDateShort(Context context, long timestamp) {
		final Resources resources = context.getResources();
		FormattedDateBuilder formattedDateBuilder = new FormattedDateBuilder(
				context);

		if (DateUtils.isToday(timestamp)) {
			return resources.getString(R.string.attachment_date_group_today);
		} else {
			return formattedDateBuilder.formatShortDate(timestamp).toString();
		}
	}

	/**
	 * Builds the options on first call and returns the same instance afterwards. The three praise
	 * option getters differ only in their loading and empty-URI drawable. RGB_565 uses 2 bytes per
	 * pixel against 4 for ARGB_8888, and loading waits 300 ms.
	 */
	public static DisplayImageOptions getPraiseEmailPictureDisplayOption() {
		if (displayImageOptionsForEmailNotification != null) {
			return displayImageOptionsForEmailNotification;
		} else {
			displayImageOptionsForEmailNotification = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.praise_notification_mail)
					.showImageForEmptyUri(R.drawable.praise_notification_mail)
					.showImageOnFail(R.drawable.praise_notification_fail).cacheInMemory(true)
					.cacheOnDisk(true).considerExifParams(true)
					.bitmapConfig(Bitmap.Config.RGB_565).delayBeforeLoading(300)
					.resetViewBeforeLoading(true)
					.decodingOptions(CircleCommonUtils.getPraiseDecodeOption()).build();
			return displayImageOptionsForEmailNotification;
		}
	}

	public static DisplayImageOptions getPraiseVotePictureDisplayOption() {
		if (displayImageOptionsForVoteNotification != null) {
			return displayImageOptionsForVoteNotification;
		} else {
			displayImageOptionsForVoteNotification = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.praise_notification_vote)
					.showImageForEmptyUri(R.drawable.praise_notification_vote)
					.showImageOnFail(R.drawable.praise_notification_fail).cacheInMemory(true)
					.cacheOnDisk(true).considerExifParams(true)
					.bitmapConfig(Bitmap.Config.RGB_565).delayBeforeLoading(300)
					.resetViewBeforeLoading(true)
					.decodingOptions(CircleCommonUtils.getPraiseDecodeOption()).build();
			return displayImageOptionsForVoteNotification;
		}
	}

	public static DisplayImageOptions getPraiseCirclePictureDisplayOption() {
		if (displayImageOptionsForPictureNotification != null) {
			return displayImageOptionsForPictureNotification;
		} else {
			displayImageOptionsForPictureNotification = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.praise_notification_picture)
					.showImageForEmptyUri(R.drawable.praise_notification_picture)
					.showImageOnFail(R.drawable.praise_notification_fail).cacheInMemory(true)
					.cacheOnDisk(true).considerExifParams(true)
					.bitmapConfig(Bitmap.Config.RGB_565).delayBeforeLoading(300)
					.resetViewBeforeLoading(true)
					.decodingOptions(CircleCommonUtils.getPraiseDecodeOption()).build();
			return displayImageOptionsForPictureNotification;
		}
	}

	/**
	 * Builds a square size parameter from theme_item_image_size. For example, a 72.6 px dimension
	 * truncates to 72 and gives "h=72&w=72" in the template.
	 */
	public static String getKsPariseCloudImageParameter(Context context) {
		if (!TextUtils.isEmpty(ksCloudImageParameter)) {
			return ksCloudImageParameter;
		}
		String retString = KS_CLOUD_IMAGE_PARAMETER;
		final Resources resources = context.getResources();

		// getDimension returns pixels as a float; the int cast drops the fraction. Width and
		// height read the same resource, so the result is always square.
		int width = (int) resources.getDimension(R.dimen.theme_item_image_size);
		int height = (int) resources.getDimension(R.dimen.theme_item_image_size);

		retString = retString.replace("width", String.valueOf(width)).replace(
				"height", String.valueOf(height));

		return retString;
	}

	/**
	 * 返回当前账户(当前用户的对象)
	 * 
	 * @param ctx
	 *            上下文
	 * @return {@link Account}
	 */
	public static Account getCurrentAccount(Context ctx) {
		// The context is not used; this returns whatever setAccount last stored, or null if
		// nothing was stored.
		return mAccount;
	}

	/**
	 * 返回当前用户的id
	 */
	public static String getCurrentUser() {
		// 默认是火星用户id
		if (mAccount != null) {
			// A virtual account is replaced in the shared field by the first account from
			// AccountUtils, so later calls skip this branch and return that account's address.
			if (mAccount.isVirtualAccount()) {
				mAccount = AccountUtils.getFirstAccount(EmailApplication
						.getInstance());
			}
			return mAccount.getEmailAddress();
		}

		// With no account set, the fixed welcome address serves as the user id.
		return CircleCommonUtils.WPS_WELCOME_EMAILE;
	}

	public static void setAccount(Account account) {
		CircleCommonUtils.mAccount = account;
	}

	/**
	 * 获取当前定位城市
	 * 
	 * @param ctx
	 *            上下文
	 * @return 定位城市名字
	 */
	public static String getCurrentLocation(Context ctx) {
		// 固定的演示值
		return "示例市.示例路1号";
	}

	public static double getCurrentLongitude(Context ctx) {
		// 固定的演示值
		return 34.354;
	}

	public static double getCurrentLatitude(Context ctx) {
		// 固定的演示值
		return 45.456;
	}

	/**
	 * 将字符串转化成UTF8编码
	 * 
	 * @param str
	 *            待转化的字符串
	 */
	public static String toUTF8String(String str) {
		// Starting from the input means the original text is returned if the UTF-8 decode throws.
		// The str argument must be non-null.
		String retString = null;
		// getBytes uses the platform default charset, which on Android is UTF-8, so decoding as
		// UTF-8 there gives back an equal string.
		byte[] bytes = str.toString().getBytes();
		retString = str.toString();
		try {
			retString = new String(bytes, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			Log.e(TAG, "UnsupportedEncodingException:" + e);
		}
		return retString;
	}

	/**
	 * 获取当天零时点的时间戳
	 * 
	 * @return 当天零时点的时间戳
	 */
	public static long getCurrentDateMillions() {
		// Clears every time field below the day, giving local midnight of today in the default
		// time zone.
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTimeInMillis();
	}

	/**
	 * 获取昨天零时点的时间戳
	 * 
	 * @return 昨天零时点的时间戳
	 */
	public static long getYesterdayDateMillions() {
		Calendar cal = Calendar.getInstance();
		int day = cal.get(Calendar.DAY_OF_MONTH);
		// On the first of a month this sets day 0, which the lenient Calendar rolls back to the
		// last day of the previous month, e.g. March 1 becomes February 28 or 29.
		cal.set(Calendar.DAY_OF_MONTH, day - 1);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTimeInMillis();
	}

	/**
	 * 获取某天零时点的时间戳
	 * 
	 * @return 某天零时点的时间戳
	 */
	public static long getZeroOfSomeDay(long mills) {
		// Truncates any instant to 00:00:00.000 of its own day in the default time zone, e.g.
		// 15:30 on a date gives that date's midnight.
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(mills);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTimeInMillis();
	}

	public static DisplayImageOptions getPictureDisplayOption() {
		// The field is public, so a value stored elsewhere is returned as is instead of building a
		// new one.
		if (displayImageOptions != null) {
			return displayImageOptions;
		} else {
			displayImageOptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.circle_message_photo_unload)
					.showImageForEmptyUri(
							R.drawable.circle_message_photo_load_failed)
					.showImageOnFail(R.drawable.circle_message_photo_load_failed)
					.cacheInMemory(true).cacheOnDisk(true)
					.considerExifParams(true)
					.bitmapConfig(Bitmap.Config.RGB_565).delayBeforeLoading(300)
					.resetViewBeforeLoading(true)
					.decodingOptions(CircleCommonUtils.getCircleBitmMapDecodeOption()).build();
			return displayImageOptions;
		}
	}

	/**
	 * Each call returns a new Options object sized to theme_item_image_size. An inSampleSize of 1
	 * decodes at full resolution, and RGB_565 matches the bitmapConfig of the display options.
	 */
	public static BitmapFactory.Options getCircleBitmMapDecodeOption() {
		BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
		EmailApplication emaiEmailApplication = EmailApplication.getInstance();
		final Resources resources = emaiEmailApplication
				.getApplicationContext().getResources();

		int width = (int) resources.getDimension(R.dimen.theme_item_image_size);
		int height = (int) resources.getDimension(R.dimen.theme_item_image_size);
		bitmapOptions.outWidth = width;
		bitmapOptions.outHeight = height;
		bitmapOptions.inSampleSize = 1;
		bitmapOptions.inPreferredConfig = Bitmap.Config.RGB_565;
		return bitmapOptions;
	}

	/**
	 * Same values as getCircleBitmMapDecodeOption but a separate instance, used by the three
	 * praise option getters.
	 */
	public static BitmapFactory.Options getPraiseDecodeOption() {
		BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
		EmailApplication emaiEmailApplication = EmailApplication.getInstance();
		final Resources resources = emaiEmailApplication
				.getApplicationContext().getResources();

		int width = (int) resources.getDimension(R.dimen.theme_item_image_size);
		int height = (int) resources.getDimension(R.dimen.theme_item_image_size);
		bitmapOptions.outWidth = width;
		bitmapOptions.outHeight = height;
		bitmapOptions.inSampleSize = 1;
		bitmapOptions.inPreferredConfig = Bitmap.Config.RGB_565;
		return bitmapOptions;
	}

	/**
	 * Not cached. Width and height come from two separate message picture dimensions, so the
	 * result can be non-square.
	 */
	public static String getCommonKsCloudImageParameter(Context context) {
		String retString = KS_CLOUD_IMAGE_PARAMETER_FOR_PV;
		final Resources resources = context.getResources();

		int width = (int) resources
				.getDimension(R.dimen.circle_message_picture_width);
		int height = (int) resources
				.getDimension(R.dimen.circle_message_picture_height);

		retString = retString.replace("width", String.valueOf(width)).replace(
				"height", String.valueOf(height));

		return retString;
	}

	public static String getKsCloudImageParameterForPicViewer(Context context) {
		if (!TextUtils.isEmpty(ksCloudImageParameterForPv)) {
			return ksCloudImageParameterForPv;
		}
		String retString = KS_CLOUD_IMAGE_PARAMETER_FOR_PV;
		// Both tokens get the same bound from Utility.getBitmapMaxDimension, asking for an image
		// no larger than that on either side.
		String imageMax = String.valueOf(Utility.getBitmapMaxDimension());

		retString = retString.replace("width", imageMax)
				.replace("height", imageMax);

		return retString;
	}

	/**
	 * ImageScaleType.NONE keeps the loader from scaling the decoded image, and no placeholder or
	 * delay is set for the full-screen viewer.
	 */
	public static DisplayImageOptions getOptionForPictureShower() {
		if (displayImageOptionsForImagerShower != null) {
			return displayImageOptionsForImagerShower;
		} else {
			displayImageOptionsForImagerShower = new DisplayImageOptions.Builder()
					.imageScaleType(ImageScaleType.NONE).cacheInMemory(true)
					.cacheOnDisk(true).considerExifParams(true)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.decodingOptions(CircleCommonUtils.getCircleBitmMapDecodeOption()).build();
			return displayImageOptionsForImagerShower;
		}
	}

}
