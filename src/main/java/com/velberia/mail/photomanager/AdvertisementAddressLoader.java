/*
 * Keeps an in-memory map from lowercased sender addresses to ad and junk records, and sets up a
 * shared image loader for showing their photos. createADLoadCache fills the map from the
 * crowdsourcing provider rows whose source_type_id is 2 or 4, and isAD, isJunk and
 * getADPhotoFromCache read it. parseAdMapJsonResult merges a JSON batch into both the map and the
 * provider, then builds per-account message moves and applies all operations in batches of 100.
 * All state is static and shared by every caller. The display helpers call ensureImageLoader
 * first, so the ImageLoader singleton is initialised before any image is requested.
 */
package com.velberia.mail.photomanager;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.android.emailcommon.provider.EmailContent;
import com.velberia.email.EmailApplication;
import com.velberia.email.R;
import com.velberia.email.provider.ContactDataProvider;
import com.velberia.emailcommon.mail.AdvertisementAddressInfor;
import com.velberia.mail.providers.Account;
import com.velberia.mail.utils.AccountUtils;
import com.velberia.mail.utils.ContactHelper;
import com.velberia.mail.utils.CustomContactInfo;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdvertisementAddressLoader {
	
	/**
	 * 10 MiB (10,485,760 bytes), used both to size the frequency-limited memory cache and as the
	 * configured memory cache size.
	 */
	public final static int IMAGE_LOADER_MEMORY_CACHE_SIZE = 1024*1024*10;
	/**
	 * 50 MiB limit for the disk cache.
	 */
	private final static int DISK_CACHE_SIZE =1024*1024*50;

	/**
	 * Stays null until the first ensureImageLoader call; a non-null value marks ImageLoader as
	 * already initialised.
	 */
	private static ImageLoaderConfiguration config = null;
	
	public static boolean ADSwitch = true;
	
	public static final String LOCAL_AD_URL = "http://localhost/ad";
	
	/** 用于缓存 ad 地址， kye :adData1 (广告的邮箱地址) */
	private static HashMap<String, AdvertisementAddressInfor> mADAddressCache = null;
	
	/**
	 * Builds the configuration once: a stub image while loading and for empty URIs, a separate
	 * image on failure, memory and disk caching, three threads at priority NORM_PRIORITY - 2, and
	 * LIFO order so the most recently requested image loads first. The context is only used on the
	 * first call.
	 */
	public static void ensureImageLoader(Context context) {
		if (config == null) {
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.praise_notification_picture)
					.showImageForEmptyUri(R.drawable.praise_notification_picture)
					.showImageOnFail(R.drawable.praise_notification_fail)
					.cacheInMemory(true)
					.cacheOnDisc(true).build();
			config = new ImageLoaderConfiguration.Builder(context)
					.threadPoolSize(3)
					.threadPriority(Thread.NORM_PRIORITY - 2)
					.denyCacheImageMultipleSizesInMemory()
					.defaultDisplayImageOptions(options)
					.diskCacheFileNameGenerator(new Md5FileNameGenerator())
					.diskCacheSize(DISK_CACHE_SIZE)
					.memoryCache(
							new UsingFreqLimitedMemoryCache(
									IMAGE_LOADER_MEMORY_CACHE_SIZE))
					.memoryCacheSize(IMAGE_LOADER_MEMORY_CACHE_SIZE)
					.tasksProcessingOrder(QueueProcessingType.LIFO).build();
				// Runs only inside the null check, so every later call does nothing.
				ImageLoader.getInstance().init(config);
		}
	}
	
	/** 缓存Ad Map */
	public static HashMap<String , AdvertisementAddressInfor> getADLoadCache() {
		// Lazily creates the map, so readers get an empty map rather than null before
		// createADLoadCache has run.
		if (null == mADAddressCache) {
			mADAddressCache = new HashMap<String, AdvertisementAddressInfor>();
		}
		return mADAddressCache;
	}	
	
	/**从缓存中获取 ad图片
	 * @param emailAddress
	 * @return ad photo uri
	 */
	public static String getADPhotoFromCache(String emailAddress) {
		// The address is lowercased, as the cache keys are.
		String email = emailAddress == null ? null : emailAddress.toLowerCase();
		// HashMap accepts a null key, so a null address finds whatever row was stored with a null
		// data1.
		AdvertisementAddressInfor address = AdvertisementAddressLoader.getADLoadCache().get(email);
		if (null != address) {
			// Returns null when the address has no record.
			return address.getPhotoUri();
		}
		return null;
	}
	
	private static Bitmap sLocalADBitmap = null;
	
	/**
	 * Decodes the resource on first use; after that, every caller gets the same Bitmap instance.
	 */
	public static Bitmap getLocalADPhoto() {
		if (null == sLocalADBitmap) {
			sLocalADBitmap = BitmapFactory.decodeResource
					(EmailApplication.getInstance().getApplicationContext().getResources(),
					R.drawable.header_icon_ad);
		}
		return sLocalADBitmap;
	}
	
	/** 创建 广告  map， HashMap<String , AdvertisementAddressInfor> */
	private static int SQLCrowdsourcingLimitCounts = 3000;
	/**
	 * Loads every row of source type 2 or 4 into the map without clearing it first, so new rows
	 * overwrite entries with the same key. At 3000 rows or fewer, one cursor is read. Above that,
	 * the data is paged by _id. For example, 7000 rows are read as 3000 at offset 0, 3000 at
	 * offset 3000, and then 1000 at offset 6000.
	 */
	public static void createADLoadCache() {
		if (null == mADAddressCache) {
			mADAddressCache = new HashMap<String, AdvertisementAddressInfor>();
		}
		// Columns are read by name in cacheADAddresscursor, so the two lists must stay in step.
		final String[] NEWS_INFOR_PROJECTION = new String[] {
				"_id", "data1", "data3",
				"data4", "source_type_id", 
				"data8",	"data6", "data2"
		};
		
		Cursor cursor = null;
		try {
			final String selection = "source_type_id in (2 , 4)";			
			cursor = EmailApplication.getInstance().getApplicationContext().
					getContentResolver().query(ContactDataProvider.crowdsourcingUri, 
							NEWS_INFOR_PROJECTION, selection, null, null);
			if(cursor != null){
				int cursorCounts = cursor.getCount();
				if(cursorCounts <= SQLCrowdsourcingLimitCounts){
					cacheADAddresscursor(cursor);
				}else{
					//关闭原来的cursor并重新创建
					cursor.close();
					// Cleared so the finally block does not close the cursor a second time.
					cursor = null;
					
					//循环创建获取数据
					int limit = SQLCrowdsourcingLimitCounts;
					int offset = 0;
				
					while (cursorCounts > 0) {
						if (limit > cursorCounts) {
							limit = cursorCounts;
						}
						// The page size and offset go in the sort-order argument, after _id ASC,
						// so each page keeps a stable order.
						String sortOrder = "_id ASC LIMIT " + limit + " OFFSET "+offset ;
						Cursor mCursor = EmailApplication.getInstance().getApplicationContext().
								getContentResolver().query(ContactDataProvider.crowdsourcingUri,
										NEWS_INFOR_PROJECTION, selection, null, sortOrder);
						// cacheADAddresscursor closes mCursor itself.
						cacheADAddresscursor(mCursor);
						
						
						// Subtracts a full page, not limit. After the last, shorter page the count
						// drops to zero or below, which ends the loop: for 7000 rows, 7000 becomes
						// 4000, then 1000, then -2000.
						cursorCounts = cursorCounts - SQLCrowdsourcingLimitCounts;
						offset = offset + SQLCrowdsourcingLimitCounts;
					}
				}
			}
		} finally {
			if (null != cursor) {
				cursor.close();
				cursor = null;
			}
		}
	}
	
	/**
	 * Copies each row into a new record keyed by its address, so a later row with the same
	 * lowercased address replaces an earlier one. The cursor is closed in the finally block, so
	 * callers must not use it afterwards.
	 */
	private static void cacheADAddresscursor(Cursor cursor){
		try {
			while(cursor.moveToNext()){
				String email = cursor.getString(cursor.getColumnIndex("data1"));
				String photoUri = cursor.getString(cursor.getColumnIndex("data3"));
				Long timeStamp = cursor.getLong(cursor.getColumnIndex("data4"));
				int type = cursor.getInt(cursor.getColumnIndex("source_type_id"));
				int displayId = cursor.getInt(cursor.getColumnIndex("data8"));
				int category = cursor.getInt(cursor.getColumnIndex("data6"));
				int groupId = cursor.getInt(cursor.getColumnIndex("data2"));
		
				AdvertisementAddressInfor address = new AdvertisementAddressInfor();
				address.mImg = photoUri;
				address.mTimeStamp = timeStamp;
				address.mType = type;
				address.mCategory = category;
				address.mGroupId = groupId;
				address.mDisplayId = displayId;
				// The key is data1 lowercased, matching the lookups in isAD and isJunk.
				mADAddressCache.put(email == null ? null : email.toLowerCase(), address);
			}
		} finally {
			if (null != cursor) {
				cursor.close();
				cursor = null;
			}
		}
	}
	
	/**
	 * Each details entry is restored from JSON and stamped with timeStamp. Entries with an empty
	 * email are skipped. A nonzero status queues a delete and drops the address from the cache.
	 * Otherwise the entry is queued as an update if the cache already held the address, or as an
	 * insert if not, and the cache is set to it. Returns false after a JSON, remote or batch
	 * failure, but batches applied before the failure and all cache changes stay in place.
	 */
	public static boolean parseAdMapJsonResult(JSONArray details,
			JSONArray mapping, long timeStamp) {
		boolean result ;
		try {
			ArrayList<AdvertisementAddressInfor> insertADList = new ArrayList<AdvertisementAddressInfor>();
			ArrayList<AdvertisementAddressInfor> updateADList = new ArrayList<AdvertisementAddressInfor>();
			ArrayList<AdvertisementAddressInfor> deleteADMailList = new ArrayList<AdvertisementAddressInfor>();
			ArrayList<AdvertisementAddressInfor> allNewADList = new ArrayList<AdvertisementAddressInfor>();
			
			HashMap<Integer, String> imgs = null;
			// With no mapping, each entry keeps the image it was restored with.
			if(mapping!=null){
				imgs = new HashMap<Integer, String>();
				for (int i = 0; i < mapping.length(); i++) {
					JSONObject jo =mapping.getJSONObject(i);
					// Maps category "c" to image "i". optInt gives 0 and optString gives an empty
					// string when a key is missing, and a repeated category keeps its last image.
					imgs.put(jo.optInt("c"), jo.optString("i"));
				}
			}
			
			ContentResolver cr = EmailApplication.getInstance().getApplicationContext().getContentResolver();
			AdvertisementAddressInfor am;
			for (int i = 0; i < details.length(); i++) {
				JSONObject jo = details.getJSONObject(i);
				am = new AdvertisementAddressInfor();
				am.restoreFromJson(jo);
				// When mapping is present, an entry whose category has no mapped image ends up
				// with a null image.
				if(imgs!=null && imgs.size()>0){
					am.setImg(imgs.get(am.getCategory()));
				}
				am.setTimeStamp(timeStamp);
				if (!TextUtils.isEmpty(am.mEmail)) {
					if (am.mStatus != 0) {
						deleteADMailList.add(am);
						// The cache changes here, before any database write.
						getADLoadCache().remove(am.mEmail.toLowerCase());
					} else {
						// The choice is made against the cache as this loop changes it. An address
						// that appears twice in details is first queued as an insert, because it
						// is not yet cached, and then as an update, because the first pass stored
						// it.
						if (getADLoadCache().containsKey(am.mEmail.toLowerCase())) {
							updateADList.add(am);
							getADLoadCache().put(am.mEmail.toLowerCase(), am);
						} else {
							insertADList.add(am);
							getADLoadCache().put(am.mEmail.toLowerCase(), am);
						}
					}
				}
			}
			// ops is shared by the update, insert and delete loops and is flushed to the contact
			// provider each time it reaches 100.
			ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
			for (AdvertisementAddressInfor a : updateADList) {
				Uri uri = ContactDataProvider.crowdsourcingUri;
				ContentProviderOperation.Builder builder = ContentProviderOperation
						.newUpdate(uri);
				// The selection matches mEmail exactly as received, not lowercased.
				builder.withSelection("data1=? and source_type_id in (2,4)",
						new String[] { a.mEmail });
				builder.withValues(a.toValues());
				ops.add(builder.build());
				if (ops.size() >= 100) {
					cr.applyBatch(ContactDataProvider.authority, ops);
					ops.clear();
				}
			}
			for (AdvertisementAddressInfor a : insertADList) {
				ContentProviderOperation.Builder builder = ContentProviderOperation
						.newInsert(ContactDataProvider.crowdsourcingUri);
				builder.withValues(a.toValues());
				ops.add(builder.build());
				if (ops.size() >= 100) {
					cr.applyBatch(ContactDataProvider.authority, ops);
					ops.clear();
				}
			}
			
			allNewADList.addAll(updateADList);
			allNewADList.addAll(insertADList);
			/** 将需要更新的邮件 全部放入到Operation */
			ArrayList<ContentProviderOperation> updateMessageOPS = new ArrayList<ContentProviderOperation>();
			String email = null;
			List<Account> accounts = AccountUtils.getAccountList(
					EmailApplication.getInstance().getApplicationContext());
			// For each new or updated address and each account that isNeedUpdateMsg accepts: a
			// mask of 3 or a class-list mask moves mail into AD, using the record's group and
			// category when isAD holds and group 1, category 4 otherwise. A mask of 0 moves mail
			// into AD when isAD holds and out of AD otherwise.
			for (AdvertisementAddressInfor address : allNewADList) {
				email = address.mEmail.toLowerCase();
				for (Account account : accounts) {
					if (ContactHelper.isNeedUpdateMsg(email,
							account.getEmailAddress())) {

						int localMask = EmailApplication.getInstance()
								.getLocalMark4Con(email, account.getEmailAddress());
						if (localMask == 3
								|| ContactHelper.isContactInClassList(localMask)) {
							// isAD reads the cache updated above, so it sees this record's new
							// type.
							if (isAD(email)) {
								updateMessageOPS.add(ContactHelper
										.moveMessageToAD(account, email,
												address.mGroupId, address.mCategory));
							} else {
								updateMessageOPS.add(ContactHelper
										.moveMessageToAD(account, email, 1, 4));
							}
						}
						if (localMask == 0) {
							if (isAD(email)) {
								updateMessageOPS.add(ContactHelper
										.moveMessageToAD(account, email,
												address.mGroupId, address.mCategory));
							} else {
								updateMessageOPS.add(ContactHelper
										.moveMessageOutOfAD(account, email));
							}
						}
					}
					// Checked once per account, even when that account added nothing.
					if (updateMessageOPS.size() >= 100) {
						cr.applyBatch(EmailContent.AUTHORITY, updateMessageOPS);
						updateMessageOPS.clear();
					}
				}
			}
			
			// Deletes share ops with the updates and inserts. The message moves that follow depend
			// on whether the record was type 2 or type 4.
			for (AdvertisementAddressInfor a : deleteADMailList) {
				ContentProviderOperation.Builder builder = ContentProviderOperation
						.newDelete(ContactDataProvider.crowdsourcingUri);
				builder.withSelection("data1=? and source_type_id in (2,4)", new String[] { a.mEmail });
				ops.add(builder.build());

				email = a.mEmail.toLowerCase();
				/** 广告地址失效时，更新各账户中该地址的邮件分类 */
				if (a.mType == 2) {
					// Mail from the address is moved out of AD for a class-list mask and for any
					// mask except 3; a mask of 3 moves it into AD.
					for (Account account : accounts) {
						if (ContactHelper.isNeedUpdateMsg(email,
								account.getEmailAddress())) {
							int localMask = EmailApplication.getInstance()
									.getLocalMark4Con(email, account.getEmailAddress());
							if (ContactHelper.isContactInClassList(localMask)) {
								updateMessageOPS.add(ContactHelper
										.moveMessageOutOfAD(account, email));
							} else if (localMask == 3) {

								// The address was removed from the cache earlier, so this is false
								// unless a later details entry added it back. The usual path is
								// therefore group 1, category 4.
								if (isAD(email)) {
									updateMessageOPS.add(ContactHelper
											.moveMessageToAD(account, email,
													a.mGroupId, a.mCategory));
								} else {
									updateMessageOPS.add(ContactHelper
											.moveMessageToAD(account, email, 1,
													4));
								}

							} else {
								updateMessageOPS.add(ContactHelper
										.moveMessageOutOfAD(account, email));
							}

							if (updateMessageOPS.size() >= 100) {
								cr.applyBatch(EmailContent.AUTHORITY,
										updateMessageOPS);
								updateMessageOPS.clear();
							}
						}
					}
				} else if (a.mType == 4) {
					// 垃圾邮件地址失效时，把该地址的邮件移出垃圾箱
					for (Account account : accounts) {
						if (ContactHelper.isNeedUpdateMsg(email,
								account.getEmailAddress())) {
							// Uses getLocalRealMark rather than getLocalMark4Con, and only a mask
							// of 1 moves the mail out of the junk box.
							int localMask = ContactHelper.getLocalRealMark(
									email, account.getEmailAddress());
							if ((localMask == 1)) {
								ContentProviderOperation op = ContactHelper
										.moveMessageOutOfJunkBox(EmailApplication.getInstance(),
												account, email);
								updateMessageOPS.add(op);
								if (updateMessageOPS.size() >= 100) {
									cr.applyBatch(EmailContent.AUTHORITY, updateMessageOPS);
									updateMessageOPS.clear();
								}
							}
						}
					}

				}
				if (ops.size() >= 100) {
					cr.applyBatch(ContactDataProvider.authority, ops);
					ops.clear();
				}
			}
			// The remaining provider operations are applied before the remaining message
			// operations.
			if (ops.size() > 0) {
				cr.applyBatch(ContactDataProvider.authority, ops);
			}
			
			if (updateMessageOPS.size() > 0) {
				cr.applyBatch(EmailContent.AUTHORITY, updateMessageOPS);
			}
			result = true;
		} catch (JSONException e) {
			e.printStackTrace();
			result = false;
		} catch (RemoteException e) {
			e.printStackTrace();
			result = false;
		} catch (OperationApplicationException e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}
	
	/**
	 * Initialises the loader if needed, then passes everything through unchanged.
	 */
	public static void displayImage(String uri, ImageView imageView,
			DisplayImageOptions options, ImageLoadingListener listener) {
		ensureImageLoader(EmailApplication.getInstance().getApplicationContext());
		ImageLoader.getInstance().displayImage(uri, imageView, options,
				listener);
	}

	/**
	 * Looks up the sender's contact. When the contact's level is 2 and imageView is non-null, the
	 * loaded bitmap is covered with the VIP overlay before it is shown. An empty email skips the
	 * lookup. This listener replaces any default listener, so it sets the bitmap itself and does
	 * nothing on failure or cancel.
	 */
	public static void displayImageCheckVip(final Context context, String email,
			String accountString, String uri, final ImageView imageView,
			DisplayImageOptions options) {
		ensureImageLoader(EmailApplication.getInstance().getApplicationContext());

		boolean vipArg = false;
		if (!TextUtils.isEmpty(email)) {
			CustomContactInfo custom = ContactHelper.getContactInfo(context,
					email, accountString);
			if (imageView != null && custom != null && custom.contactLevel == 2) {
				vipArg = true;
			}

		}
		// A final copy is needed so the anonymous listener can capture it.
		final boolean isVipArg = vipArg;
		ImageLoader.getInstance().displayImage(uri, imageView, options,
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						if (isVipArg) {
							loadedImage = LetterTileProvider.coverVIP2Image(
									loadedImage, context);
						}

						// imageView may be null, so the result is set only when a view exists.
						if (imageView != null) {
							imageView.setImageBitmap(loadedImage);
						}
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});

	}
	
	
	/**
	 * 返回值：true 为广告地址，否则非广告地址
	 */
	public static boolean isAD(String email){
		// Lowercases before the lookup to match the cache keys. Returns true only for a type 2
		// record; null, empty or unknown addresses give false.
		boolean result = false;
		if(!TextUtils.isEmpty(email)){
			email = email.toLowerCase();
			AdvertisementAddressInfor adv = getADLoadCache().get(email);
			
			if(adv!=null && adv.mType == 2)
				result =true;
		}
		return result;
	}
	
	
	/**
	 * 返回值：true 为垃圾邮件地址，否则非垃圾邮件地址
	 */
	public static boolean isJunk(String email){
		// Same lookup as isAD, but returns true only for a type 4 record.
		boolean result = false;
		if(!TextUtils.isEmpty(email)){
			email = email.toLowerCase();
			AdvertisementAddressInfor adv = getADLoadCache().get(email);
			if(adv!=null && adv.mType == 4)
				result =true;
		}
		return result;
	}
	
	

}
