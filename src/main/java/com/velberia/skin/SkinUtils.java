/*
 * Static helpers for the skin feature. They find downloaded .skin packages in the download
 * manager's directory, mark SkinItem lists with download and in-use state, and cache skin list
 * text in app-private files keyed by type or by the signed-in user id. They also read skin package
 * versions through the package manager and keep small flags in the "Skin" and "skin_endtime"
 * preferences. Most methods reach the app context through EmailApplication.getInstance rather than
 * a passed Context, so the application must already exist. The four list cache wrappers are
 * synchronized on the class, so calls through them run one at a time.
 */
package com.velberia.skin;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.velberia.KSO.stat.KsoStat;
import com.velberia.email.EmailApplication;
import com.velberia.email.R;
import com.velberia.skin.api.SkinDownloadManager;
import com.velberia.skin.lib.util.SkinPackagePath;
import com.velberia.skin.lib.engine.SkinEngine;
import com.velberia.skin.model.SkinItem;
import com.velberia.skin.model.SkinPeriphery;
import com.velberia.wpsaccount.account.AccountManager2;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class SkinUtils {

	public static void openSkinActivity(Context context) {
		Intent intent = new Intent(context, SkinActivity.class);
		context.startActivity(intent);
	}

	/**
	 * Builds loader options for skin thumbnails: corners rounded with radius 10, the default skin
	 * drawable for empty or failed URIs, memory and disk caching, and RGB_565 bitmaps, which use
	 * two bytes per pixel instead of four.
	 */
	public static DisplayImageOptions createDisplayOptions() {
		return new DisplayImageOptions.Builder()
				.displayer(new RoundedBitmapDisplayer(10))
				.showImageForEmptyUri(R.drawable.skin_default)
				.showImageOnFail(R.drawable.skin_default)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	/**
	 * A zero price yields the localized free label. Any other value is shown as the number
	 * followed by a space, including the -1 that SkinItem gets when the JSON lacks a price; for
	 * example 5 gives "5 ".
	 */
	public static String getSkinPriceText(Context context, int price) {
		if (price == 0) {
			return context.getResources().getString(R.string.skin_free);
		} else {
			return price + " ";
		}
	}

	/**
	 * Checks for a file named exactly name in the skin directory; a null name gives false without
	 * touching the disk.
	 */
	public static boolean isSkinDownloaded(String name) {
		boolean ret = false;

		if(name != null){
			String str = SkinDownloadManager
					.getSkinDirectory(EmailApplication.getInstance()
							.getApplicationContext()) + File.separator + name;

			ret = new File(str).exists();
		}
		
		return ret;
	}

	/**
	 * Returns the file names ending in .skin in the skin directory. A signed-out user, an empty
	 * directory path or a missing directory all give an empty set, so updateSkinStates then marks
	 * every skin as not downloaded.
	 */
	public static HashSet<String> getDownloadedSkinNames(Context context) {
		HashSet skins = new HashSet();
		boolean loggedIn = AccountManager2.getInstance().isLoggedIn();
		if (!loggedIn)
			return skins;
		String str = SkinDownloadManager.getSkinDirectory(context);
		if (TextUtils.isEmpty(str))
			return skins;
		File skinDir = new File(str);
		if ((skinDir.exists()) && (skinDir.isDirectory())) {
			for (File file : skinDir.listFiles()) {
				String strSkin = file.getName();
				if ((!TextUtils.isEmpty(strSkin)) && (strSkin.endsWith(".skin")))
					skins.add(strSkin);
			}
		}
		return skins;
	}

	/**
	 * The type string is appended directly to the skin_list prefix to form the file name, so each
	 * list type gets its own cache file; a missing file gives null.
	 */
	public static synchronized String readSkinListCache(String type) {
		return readInternalFile("skin_list" + type);
	}

	public static synchronized void writeSkinListCache(String content,
			String type) {
		writeInternalFile(content, "skin_list" + type);
	}

	/**
	 * The file name ends with the current account's userId, so each user has a separate list; an
	 * account object must be present, since its userId is read directly.
	 */
	public static synchronized String readMySkinList() {
		return readInternalFile("skin_myList_action.txt"
				+ AccountManager2.getInstance().account.userId);
	}

	public static synchronized void writeMySkinList(String content) {
		writeInternalFile(content, "skin_myList_action.txt"
				+ AccountManager2.getInstance().account.userId);
	}

	/**
	 * Reads the whole app-private file in 1 KB chunks and decodes it with the platform default
	 * charset. Any failure, including a file that was never written, is printed and yields null,
	 * so callers must treat null as no cache.
	 */
	public static String readInternalFile(String fileName) {

		try {
			FileInputStream inputStream = EmailApplication
					.getInstance().getApplicationContext().openFileInput(fileName);
			byte[] buffer = new byte[1024];
			ByteArrayOutputStream builder = new ByteArrayOutputStream();
			int i;
			while ((i = inputStream.read(buffer)) != -1) {
				builder.write(buffer, 0, i);
			}
			inputStream.close();
			return builder.toString();
			
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return null;

	}

	/**
	 * Mode 0 is private and replaces any old contents; the text is encoded with the platform
	 * default charset. A null content leaves the existing file as it was, and write errors are
	 * only printed.
	 */
	public static void writeInternalFile(String content,
			String fileName) {
		if (content == null) {
			return;
		}
		try {
			FileOutputStream fileOutputStream = EmailApplication.getInstance()
					.getApplicationContext().openFileOutput(fileName, 0);
			try {
				fileOutputStream.write(content.getBytes());
			} finally {
				fileOutputStream.close();
			}
			return;

		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * Sets each item's downloadState and isCurrent in place. An item counts as downloaded when its
	 * packageName is among the .skin files on disk, and as current only when the engine reports a
	 * custom skin whose path ends with that packageName; with path .../abc.skin, the item abc.skin
	 * is current. A null or empty list is left alone.
	 */
	public static void updateSkinStates(List<SkinItem> datas) {
		SkinItem skin = null;
		
		if (datas != null && datas.size() >= 1) {

			int size = datas.size();
			boolean isCustom = SkinEngine.getInstance().isCustomSkin();
			String name = SkinEngine.getInstance().getSkinPath();
			// The directory is listed once before the loop, so every item is checked against the
			// same snapshot.
			HashSet downloads = getDownloadedSkinNames(EmailApplication.getInstance().getApplicationContext());
			
			for (int i = 0; i < size; i++) {
				skin = datas.get(i);
				
				if (downloads.contains(skin.packageName))
					skin.downloadState = SkinItem.SKIN_STATE_DOWNLOADED;
				else
					skin.downloadState = SkinItem.SKIN_STATE_NOT_DOWNLOADED;
				if (!isCustom || !name.endsWith(skin.packageName))
					skin.isCurrent = false;
				else
					skin.isCurrent = true;
			}
		}

	}
	
	/**
	 * Joins the skin directory and package name; the file may not exist, and callers check that
	 * themselves.
	 */
	public static String getSkinFilePath(String packageName) {
		return SkinDownloadManager.getSkinDirectory(EmailApplication
				.getInstance().getApplicationContext())
				+ File.separator + packageName;
	}
	
	/**
	 * Reads the version name from the downloaded archive with flag 1. It gives null when the file
	 * is missing or the archive cannot be read; a version name that is not three numeric parts
	 * parses as 1.0.0.
	 */
	public static SkinItem.SkinVersion getSkinArchiveVersion(String packageName) {
		SkinItem.SkinVersion version = null;
		Context context = EmailApplication.getInstance().getApplicationContext();
		String skinDirectory = getSkinFilePath(packageName);
		if (new File(skinDirectory).exists()) {
			PackageInfo packageInfo = context
					.getPackageManager().getPackageArchiveInfo(
							skinDirectory, 1);
			if (packageInfo != null)
				version = SkinItem
						.parseVersion(packageInfo.versionName);
		}
		return version;
	}
	
	/**
	 * Reads the archive at the path SkinPackagePath keeps for the skin last in use; the result is
	 * null when no archive can be read there.
	 */
	public static PackageInfo getSkinArchivePackageInfo(Context context) {
		String skinPath = SkinPackagePath.getSkinPath(context);
		return context.getPackageManager().getPackageArchiveInfo(skinPath, 1);
	}

	/**
	 * Only when the file exists is the item flagged isDeleted and its saved detail preferences
	 * cleared; a skin whose file is already gone keeps its flags.
	 */
	public static void deleteSkinFile(SkinItem skin) {
		if (skin != null) {
			String skinPath = getSkinFilePath(skin.packageName);
			File file = new File(skinPath);
			if (file.exists()) {
				file.delete();
				skin.isDeleted = true;
				SkinDetailFragment.clearSkinPref(skin.packageName);
			}
		}
	}

	/**
	 * Reports an update when the in-use archive's version is below DEFAULT_VERSION 1.0.1. For
	 * versionName 1.0.0, major and minor are equal and patch 0 is less than 1, so isAtLeast is
	 * false and this returns true. A missing or unreadable archive gives false.
	 */
	public static boolean hasSkinUpdate(Context context) {
		PackageInfo packageInfo = getSkinArchivePackageInfo(context);
		if (packageInfo != null) {
			SkinItem.SkinVersion skinVersion = SkinItem
					.parseVersion(packageInfo.versionName);
			if (!skinVersion.isAtLeast(SkinItem.DEFAULT_VERSION))
				return true;
		}
		return false;
	}

	/**
	 * Reads the whole file, sizing the output buffer from file.length(). The result is assigned
	 * only at end of stream, so a missing file or a read error is printed and gives null instead
	 * of throwing.
	 */
	public static byte[] readFileBytes(File file) throws IOException {
		byte[] result = null;
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream(
				(int) file.length());
		BufferedInputStream inputStream = null;
		byte[] buffer = null;
		try {
			inputStream = new BufferedInputStream(
					new FileInputStream(file));
			buffer = new byte[1024];
			while (true) {
				int	i = inputStream.read(buffer, 0, 1024);
				if (-1== i) {
					result = outputStream.toByteArray();
					break;
				} else {
					outputStream.write(buffer, 0, i);
				}
			}
		} catch (IOException ioException) {
			ioException.printStackTrace();
		}finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			outputStream.close();
		}
		return result;
	}

	/**
	 * Returns the SHA-256 digest as 64 lowercase hex characters. Each byte is masked to 0-255, and
	 * single-digit values get a leading zero, so byte 0x0a becomes "0a", not "a". Null input gives
	 * null.
	 */
	public static String sha256Hex(byte[] bytes) {
		if (bytes != null) {
			try {
				MessageDigest instance = MessageDigest.getInstance("SHA-256");
				instance.update(bytes);
				byte[] digest = instance.digest();
				StringBuffer buffer = new StringBuffer();
				for (int i = 0; i < digest.length; i++) {
					int value = 0xFF & digest[i];
					String hex = Integer.toHexString(value);
					if (hex.length() == 1)
						buffer.append('0');
					buffer.append(hex);
				}
				return buffer.toString();
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Both tip methods use the "Skin" preferences and the showSkinUpdateTipOnce key; the flag
	 * reads false until it is first set.
	 */
	public static void setShowUpdateTip(Context context, boolean show) {
		context.getSharedPreferences("Skin", 0).edit()
				.putBoolean("showSkinUpdateTipOnce", show).apply();
	}

	public static boolean isShowUpdateTip(Context context) {
		return context.getSharedPreferences("Skin", 0).getBoolean(
				"showSkinUpdateTipOnce", false);
	}

	/**
	 * True when the skin package last in use is still on disk.
	 */
	public static boolean hasSkinArchive(Context context) {
		String skinPath = SkinPackagePath.getSkinPath(context);
		return !TextUtils.isEmpty(skinPath) && new File(skinPath).exists();
	}

	/**
	 * Stores skinApplied in the same "Skin" preferences; resetSkin only clears this flag and does
	 * not touch the engine or the files.
	 */
	public static void setSkinApplied(Context context, boolean applied) {
		context.getSharedPreferences("Skin", 0).edit()
				.putBoolean("skinApplied", applied).apply();
	}

	public static void resetSkin() {
		setSkinApplied(EmailApplication.getInstance().getApplicationContext(), false);
	}

	/**
	 * Preferences keyed by skin file name, each holding a long end time; refreshSkinEndTime reads
	 * a missing key as -1.
	 */
	public static SharedPreferences getSkinEndTimePrefs() {
		return EmailApplication.getInstance().getApplicationContext().getSharedPreferences("skin_endtime", 0);
	}
	
	/**
	 * The value goes to Date, which reads it as milliseconds since the epoch; for example 86400000
	 * formats as 1970-01-02 in UTC. The date uses the default locale and time zone.
	 */
	public static String formatDate(long sec) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		String format = sdf.format(new Date(sec));
		
		return format;
	}

	/**
	 * Sends a skin_item_click event with the package name and the id as a string. A null skin
	 * sends nothing, and a JSON error still sends the fields put before it.
	 */
	public static void reportSkinClick(SkinItem skin) {
		if (skin != null) {
			
			JSONObject json = new JSONObject();
			
			try {
				json.put("skin_name", skin.packageName);
				json.put("skin_id", String.valueOf(skin.id));
			} catch (JSONException e) {
				e.printStackTrace();
			}

			KsoStat.recordJson("", "skin_item_click", json);
		}
	}

	/**
	 * Sends an event only when both skin and periphery are non-null. The keys periphry_name and
	 * periphry_id are spelled as shown, so anything reading these events must match that spelling.
	 */
	public static void reportPeripheryClick(SkinItem skin, SkinPeriphery peri) {
		if (skin != null) {
			if (peri != null) {

				JSONObject json = new JSONObject();
				
				try {

					json.put("skin_id", String.valueOf(skin.id));
					json.put("skin_name", skin.packageName);
					json.put("skin_title", skin.title);
					json.put("periphry_name", peri.name);
					json.put("periphry_id", peri.id);

				} catch (JSONException e) {
					e.printStackTrace();
				}

				KsoStat.recordJson("", "skin_periphry_click", json);
			}
		}
		
	}
	
	/**
	 * When a custom skin is active, takes the file name after the last slash of its path and looks
	 * up its stored end time. For example, /data/skins/abc.skin uses the key abc.skin. A path with
	 * no slash, or a key that was never stored and so reads as -1, does not reach checkSkinUpdate.
	 */
	public static void refreshSkinEndTime() {
		
		if (SkinEngine.getInstance().isCustomSkin()) {
			String skinPath = SkinEngine.getInstance().getSkinPath();
			if (!TextUtils.isEmpty(skinPath)) {
		
				int index = skinPath.lastIndexOf("/");
				if (index >= 0) {
					skinPath = skinPath.substring(index + 1);
					
					SharedPreferences prefs = SkinUtils.getSkinEndTimePrefs();
					long endTime = prefs.getLong(skinPath, -1L);
					
					if (endTime > -1L) {
						
						SkinDownloadManager.checkSkinUpdate(endTime);
					}
				}
			}	
		}
		
	}
	
}
