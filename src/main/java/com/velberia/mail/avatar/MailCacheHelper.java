/*
 * Keeps an in-memory map from lowercased sender address to the crowd-marked rows stored in the
 * contact data provider, and answers per-sender questions from it. refreshSenderCache fills the
 * map from the provider, paging large results. syncSenders merges server JSON into the map, writes
 * updates, inserts and deletes to the provider in batches, then passes the changes to
 * EmailProcessService. The image helpers lazily set up the shared image loader before showing
 * pictures, adding a VIP badge to contact images when the sender's contact info says so.
 */
package com.velberia.mail.avatar;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.velberia.email.EmailApplication;
import com.velberia.email.R;
import com.velberia.email.provider.ContactDataProvider;
import com.velberia.email.service.EmailProcessService;
import com.velberia.emailcommon.mail.MailAddress2;
import com.velberia.mail.AdCrowdsData;
import com.velberia.mail.utils.MailUtils2;
import com.velberia.mail.utils.SenderInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MailCacheHelper {
	/**
	 * readCursorIntoCache reads data1 as address, data2 as row id, data3 as name, data4 as mark
	 * time and data6 as mark type.
	 */
	private static final String[] senderColumns = new String[] {
		"data1",
		"data2",
		"data3",
		"data4",
		"data5",
		"data6",
		"data7",
		"data8",
	};
	/**
	 * Lists inside are plain ArrayLists changed in place; each entry in a list has a distinct row
	 * id.
	 */
	private static ConcurrentHashMap<String, List<MailAddress2>> senderCache = null;
	private static ImageLoaderConfiguration imageLoaderConfig = null;
	/**
	 * Refreshes with more rows than this are read in pages of this size.
	 */
	private static int batchSize = 3000;
	private static Bitmap headerIcon = null;
	public static boolean enabled = true;
	
	public static void initImageLoader(Context context) {
		// Runs once: after the config is set, later calls return at once, so the ImageLoader is
		// initialised a single time.
		if (imageLoaderConfig == null) {
			DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.praise_notification_picture)
				.showImageForEmptyUri(R.drawable.praise_notification_picture)
				.showImageOnFail(R.drawable.praise_notification_fail)
				.cacheInMemory(true).cacheOnDisc(true).build();
			// Three worker threads, newest requests first (LIFO), an MD5-named disk cache of 50
			// MiB and a frequency-limited memory cache of 10 MiB keeping one size per image.
			imageLoaderConfig = new ImageLoaderConfiguration.Builder(context)
				.threadPoolSize(3)
				.threadPriority(3)
				.denyCacheImageMultipleSizesInMemory()
				.defaultDisplayImageOptions(options)
				.diskCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator())
				.diskCacheSize(52428800)
				.memoryCache(new com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache(10485760))
				.memoryCacheSize(10485760)
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
			ImageLoader.getInstance().init(imageLoaderConfig);
		}
	}
	
	public static ConcurrentHashMap<String, List<MailAddress2>> getSenderCache() {
		if (senderCache == null) {
			// Double-checked creation under the class lock so concurrent first callers get the
			// same map.
			synchronized (MailCacheHelper.class) {
				if (senderCache == null) {
					senderCache = new ConcurrentHashMap<String, List<MailAddress2>>();
				}
			}
		}
		return senderCache;
	}
	
	public static String getDisplayName(String mailAddress) {
		// Keys are lowercased, so the caller must pass the lowercased address; the name comes from
		// the first row for it, and null means no row.
		List<MailAddress2> addresses = getSenderCache().get(mailAddress);
		if (addresses != null && addresses.size() > 0) {
			return addresses.get(0).getName();
		}
		return null;
	}
	
	public static Bitmap getHeaderIcon() {
		// Decoded once from resources and reused on later calls.
		if (headerIcon == null) {
			headerIcon = BitmapFactory.decodeResource(EmailApplication.getInstance().getApplicationContext().getResources(), R.drawable.header_icon_ad);
	    }
		return headerIcon;
	}

	public static void refreshSenderCache() {
		if (senderCache == null) {
			senderCache = new ConcurrentHashMap<String, List<MailAddress2>>();
		}
		Cursor cursor = null;
		try {
			// Selects rows whose data6 mark type is one of the joined known mark values or 108.
			cursor = EmailApplication.getInstance().getApplicationContext().getContentResolver().query(  
					ContactDataProvider.crowdsourcingUri, senderColumns, 
					"data6 in (" + MailUtils2.joinMarkValues() + " , 108)", null, null);
			if (cursor != null) {
				int count = cursor.getCount();
				// A small result is read straight from this cursor; readCursorIntoCache closes it,
				// and the finally closes it too.
				if (count <= batchSize) {
					readCursorIntoCache(cursor);
				} else {
					// Closed and nulled so the finally does not touch it after the paged reads.
					cursor.close();
					cursor = null;
					// Large result sets are read page by page.
					int loadCount = batchSize;
					// Trace with 7000 rows and a batch of 3000: pages are LIMIT 3000 OFFSET 0,
					// LIMIT 3000 OFFSET 3000, then loadCount drops to 1000 for OFFSET 6000, and i
					// reaches -2000, ending the loop; ordering by _id keeps pages from overlapping
					// while the table is unchanged.
					for (int i = count, offset = 0; i > 0; i -= batchSize) {
						if (loadCount > i) {
							loadCount = i;
						}
						readCursorIntoCache(EmailApplication.getInstance().getApplicationContext().getContentResolver().query(  
								ContactDataProvider.crowdsourcingUri, senderColumns, 
								"data6 in (" + MailUtils2.joinMarkValues() + " , 108)", 
								null, "_id ASC LIMIT " + loadCount + " OFFSET " + offset));
						offset += batchSize;
					}
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
	
	/**
	 * Merges each row into the sender cache under its lowercased address and always closes the
	 * cursor; rows with an empty address are skipped.
	 */
	private static void readCursorIntoCache(Cursor cursor) {
		try {
			while (cursor.moveToNext()) {
				String fromAddress = cursor.getString(cursor.getColumnIndex("data1"));
				String fromName = cursor.getString(cursor.getColumnIndex("data3"));
				Long markTime = cursor.getLong(cursor.getColumnIndex("data4"));
				int markType = cursor.getInt(cursor.getColumnIndex("data6"));
				int rowId = cursor.getInt(cursor.getColumnIndex("data2"));
				if (!TextUtils.isEmpty(fromAddress)) {
					MailAddress2 add = new MailAddress2();
					add.name = fromName;
					add.markTime = markTime;
					add.markType = markType;
					add.address = fromAddress;
					add._id = rowId;
					List<MailAddress2> addresses = getSenderCache().get(fromAddress.toLowerCase());
					if (addresses != null) {
						boolean exist = false;
						int size = addresses.size();
						for (int i = 0; i < size; ++i) {
							MailAddress2 oldAdd = addresses.get(i);
							// A row whose id is already listed for its address is dropped without
							// updating the cached entry, so rereading the provider adds no
							// duplicates.
							if (oldAdd != null && oldAdd._id == add._id) {
								exist = true;
								break;
							}
						}
						if (!exist) {
							addresses.add(add);
						}
						continue;
					} else {
						addresses = new ArrayList<MailAddress2>();
						addresses.add(add);
						getSenderCache().put(fromAddress.toLowerCase(), addresses);
					}
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}


	/**
	 * Applies one server sync: senders with action 1 are deleted and those with action 0 are added
	 * or updated, with other actions ignored. The cache changes at once, then the provider is
	 * written. Any JSON, remote or batch failure returns false, leaving the cache changes and any
	 * batches already applied in place.
	 */
	public static boolean syncSenders(JSONArray senders, JSONArray senderNames, long markTime, boolean incremented) {
		try {
			ArrayList<MailAddress2> insertLst = new ArrayList<MailAddress2>();
			ArrayList<MailAddress2> deleteLst = new ArrayList<MailAddress2>();
			ArrayList<MailAddress2> updateLst = new ArrayList<MailAddress2>();
			HashMap<String, List<MailAddress2>> adSenderMap = new HashMap<String, List<MailAddress2>>();
			HashMap<Integer, String> senderNameMap = null;
			// Builds a map from mark type to mark name, used below to name each sender's mark.
			if (senderNames != null) {
				senderNameMap = new HashMap<Integer, String>();
				for (int i = 0; i < senderNames.length(); ++i) {
					JSONObject obj = senderNames.getJSONObject(i);
					senderNameMap.put(obj.optInt(""), obj.optString(""));
				}
			}
			ContentResolver contentResolver = EmailApplication.getInstance().getApplicationContext().getContentResolver();
			for (int i = 0; i < senders.length(); ++i) {
				JSONObject obj = senders.getJSONObject(i);
				MailAddress2 sender = new MailAddress2();
				sender.parseJson(obj);
				if (senderNameMap != null && senderNameMap.size() > 0) {
					sender.setMarkName(senderNameMap.get(sender.getMarkType()));
				}
				// Every sender in this call gets the same mark time.
				sender.setMarkTime(markTime);
				if (!TextUtils.isEmpty(sender.address)) {
					if (sender.getAction() == 1) {
						deleteLst.add(sender);
						removeFromMap(sender, getSenderCache());
					} else if (sender.getAction() == 0) {
						// Update or insert is decided by looking for the same id in the cached
						// list before addToMap runs; after the merge, every sender would look
						// existing.
						if (getSenderCache().containsKey(sender.address.toLowerCase())) {
							List<MailAddress2> addresses = getSenderCache().get(sender.address.toLowerCase());
							if (addresses != null) {
								boolean exist = false;
								for (int j = 0; j < addresses.size(); ++j) {
									MailAddress2 temp = addresses.get(j);
									if (temp != null && temp._id == sender._id) {
										exist = true;
										break;
									}
								}
								if (exist) {
									updateLst.add(sender);
								} else {
									insertLst.add(sender);
								}
							} else {
								insertLst.add(sender);
							}
							addToMap(sender, getSenderCache());
						} else {
							insertLst.add(sender);
							addToMap(sender, getSenderCache());
						}
						// Collects only this call's added and updated senders, deduplicated by
						// address and id, for the service.
						addToMap(sender, adSenderMap);
					}
				}
			}
			ArrayList<ContentProviderOperation> opLst = new ArrayList<ContentProviderOperation>();
			for (MailAddress2 sender : updateLst) {
				if (sender != null && sender.getAction() != 1) {
					ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(ContactDataProvider.crowdsourcingUri);
					builder.withSelection("data2=?", new String []{String.valueOf(sender._id)});
					builder.withValues(sender.toContentValues());
					opLst.add(builder.build());
					// At most 100 operations per applyBatch; the flush after the loop sends the
					// rest, so 250 updates go as 100, 100 and 50.
					if (opLst.size() >= 100) {
						contentResolver.applyBatch(ContactDataProvider.authority, opLst);
						opLst.clear();
					}
				}
			}
			if (opLst.size() > 0) {
				contentResolver.applyBatch(ContactDataProvider.authority, opLst);
				opLst.clear();
			}
			for (MailAddress2 sender : insertLst) {
				if (sender != null && sender.getAction() != 1) {
					ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(ContactDataProvider.crowdsourcingUri);
					builder.withValues(sender.toContentValues());
					opLst.add(builder.build());
					if (opLst.size() >= 100) {
						contentResolver.applyBatch(ContactDataProvider.authority, opLst);
						opLst.clear();
					}
				}
			}
			if (opLst.size() > 0) {
				contentResolver.applyBatch(ContactDataProvider.authority, opLst);
				opLst.clear();
			}
			for (MailAddress2 sender : deleteLst) {
				if (sender != null && sender.getAction() != 0) {
					ContentProviderOperation.Builder builder = ContentProviderOperation.newDelete(ContactDataProvider.crowdsourcingUri);
					// Deletes match on the data2 row id, the same column updates select on.
					builder.withSelection("data2=?", new String []{String.valueOf(sender._id)});
					opLst.add(builder.build());
					if (opLst.size() >= 100) {
						contentResolver.applyBatch(ContactDataProvider.authority, opLst);
						opLst.clear();
					}
				}
			}
			if (opLst.size() > 0) {
				contentResolver.applyBatch(ContactDataProvider.authority, opLst);
			}
			// Removed marks go by address, added ones as a list (AdCrowdProcess unmarks the first
			// and marks the second).
			AdCrowdsData adCrowdsData = new AdCrowdsData();
			adCrowdsData.crowdsByAddress = new HashMap<String, List<MailAddress2>>();
			for (MailAddress2 sender : deleteLst) {
				addToMap(sender, adCrowdsData.crowdsByAddress);
			}
			adCrowdsData.crowdList = new ArrayList<MailAddress2>();
			for (List<MailAddress2> crowd : adSenderMap.values()) {
				adCrowdsData.crowdList.addAll(crowd);
			}
			// Only reached when every batch succeeded, since any exception returns first.
			sendAdCrowdsToService(adCrowdsData);
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		} catch (RemoteException e) {
			e.printStackTrace();
			return false;
		} catch (OperationApplicationException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * The crowd data travels as a Serializable inside the extra_parameter bundle, so AdCrowdsData
	 * and the MailAddress2 entries it holds must stay serializable.
	 */
	private static void sendAdCrowdsToService(AdCrowdsData adCrowdsData) {
		Intent intent = new Intent(EmailApplication.getInstance().getApplicationContext(), EmailProcessService.class);
		intent.setAction("com.velberia.email.EMAIL_PROCESS");
		intent.putExtra("mark_type", 4);
		Bundle bundle = new Bundle();
		bundle.putSerializable("ad_crowds", adCrowdsData);
		intent.putExtra("high_prioirty", false);
		intent.putExtra("extra_parameter", bundle);
		EmailApplication.getInstance().getApplicationContext().startService(intent);
	}

	public static void displayImage(String imageUri,
			ImageView imageView,
			DisplayImageOptions options,
			ImageLoadingListener listener) {
		// Ensures the loader is initialised before its first use.
		initImageLoader(EmailApplication.getInstance().getApplicationContext());
		ImageLoader.getInstance().displayImage(imageUri, imageView, options, listener);
	}
	
	public static void displayContactImage(final Context context, String fromEmail, String receiver, String imageUri,
			final ImageView imageView, DisplayImageOptions options) {
		initImageLoader(EmailApplication.getInstance().getApplicationContext());
		final boolean isVip;
		if (TextUtils.isEmpty(fromEmail)) {
			isVip = false;
		} else {
			// The contact lookup runs on the calling thread before loading starts; type 2 with a
			// non-null view marks the sender as VIP.
			SenderInfo senderInfo = MailUtils2.queryContactInfo(context, fromEmail, receiver);
			if (imageView != null && senderInfo != null && senderInfo.type == 2) {
				isVip = true;
			} else {
				isVip = false;
			}
		}
		ImageLoader.getInstance().displayImage(imageUri, imageView, options, new ImageLoadingListener() {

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
				if (isVip) {
					// The badge is drawn onto the loaded bitmap only after a successful load;
					// failures and cancels leave the view to the loader.
					loadedImage = AvatarFactory.withVipBadge(loadedImage, context);
				}
				if (imageView != null) {
					imageView.setImageBitmap(loadedImage);
				}
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
		});
	}

	/** The crowd-marked senders by lowercased address. */
	public static Map<String, List<MailAddress2>> getSpecialMarkMap() {
		// Returns the live cache, so changes made through it reach every other reader.
		return getSenderCache();
	}

	/** The crowd gave the sender one of the known marks. */
	public static boolean hasSpecialMark(String fromAddress) {
		if (TextUtils.isEmpty(fromAddress)) {
			return false;
		}
		// True when any row for the lowercased address carries a mark that MailUtils2 counts as
		// known.
		List<MailAddress2> mailAddresses = getSenderCache().get(fromAddress.toLowerCase());
		if (mailAddresses != null) {
			for (MailAddress2 address : mailAddresses) {
				if (address != null && MailUtils2.isKnownMarkValue(address.getMarkType())) {
					return true;
				}
			}
		}
		return false;
	}

	/** The crowd list names the sender as one to treat as VIP (mark 108). */
	public static boolean isDefaultVip(String fromAddress) {
		return isPraiseSender(fromAddress);
	}

	public static boolean isAdSender(String fromAddress) {
		if (TextUtils.isEmpty(fromAddress)) {
			return false;
		}
		// True when any row for the lowercased address has a mark type MailUtils2 counts as an ad
		// mark.
		List<MailAddress2> mailAddresses = getSenderCache().get(fromAddress.toLowerCase());
    	if (mailAddresses != null && mailAddresses.size() != 0) {
    		for (MailAddress2 address : mailAddresses) {
    			if (address != null && MailUtils2.isAdMarkType(address.getMarkType())) {
    				return true;
    			}
    		}
    	}
    	return false;
	}
	
	public static boolean isPraiseSender(String fromAddress) {
		if (TextUtils.isEmpty(fromAddress)) {
			return false;
		}
		List<MailAddress2> mailAddresses = getSenderCache().get(fromAddress.toLowerCase());
    	if (mailAddresses != null && mailAddresses.size() != 0) {
    		for (MailAddress2 address : mailAddresses) {
    			// Any single row with mark type 108 is enough.
    			if (address != null && address.getMarkType() == 108) {
    				return true;
    			}
    		}
    	}
    	return false;
	}

	/**
	 * Keys by lowercased address and ignores null or empty addresses; when the list already holds
	 * the same id, that entry is updated in place from the new one and the new object is not
	 * stored; otherwise it is appended, or a new list is created.
	 */
	public static void addToMap(MailAddress2 address, Map<String, List<MailAddress2>> map) {
		if (address != null && !TextUtils.isEmpty(address.address)) {
			List<MailAddress2> addresses = map.get(address.address.toLowerCase());
			if (addresses != null) {
				int j = 0;
				boolean exist = false;
				for (; j < addresses.size(); ++j) {
					MailAddress2 temp = addresses.get(j);
					if (temp != null && temp._id == address._id) {
						exist = true;
						break;
					}
				}
				if (!exist) {
					addresses.add(address);
				} else{
					addresses.get(j).updateFrom(address);
				}
				return;
			}
			addresses = new ArrayList<MailAddress2>();
			addresses.add(address);
			map.put(address.address.toLowerCase(), addresses);
		}
	}
	
	/**
	 * Removes every entry with the same id and drops the key once its list is empty, so lookups
	 * then find no sender at all.
	 */
	public static void removeFromMap(MailAddress2 address, Map<String, List<MailAddress2>> map) {
		if (address != null && !TextUtils.isEmpty(address.address)) {
			List<MailAddress2> addresses = map.get(address.address.toLowerCase());
			if (addresses != null) {
				Iterator<MailAddress2> iterator = addresses.iterator();
				while (iterator.hasNext()) {
					MailAddress2 temp = iterator.next();
					if (temp != null && temp._id == address._id) {
						iterator.remove();
					}
				}
				if (addresses.size() == 0) {
					map.remove(address.address.toLowerCase());
				}
			}
		}
	}
}
