package com.velberia.skin.lib.engine;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.velberia.skin.lib.listener.ILoaderListener;
import com.velberia.skin.lib.listener.ISkinLoader;
import com.velberia.skin.lib.listener.ISkinUpdate;
import com.velberia.skin.lib.util.SkinPackagePath;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads a skin package (an apk holding colors and drawables under the app's own resource names)
 * and answers colors and drawables from it while it is in use; with the default skin they come
 * from the app's resources. The path of the skin in use is kept in {@link SkinPackagePath}.
 * Observers ({@link ISkinUpdate}) are told when the skin changes.
 */
public class SkinEngine implements ISkinLoader {

    private static SkinEngine sInstance;

    private final List<ISkinUpdate> mObservers = new ArrayList<ISkinUpdate>();
    private Context mContext;
    private Resources mSkinResources;
    private String mSkinPackageName;
    private String mSkinPath;

    private SkinEngine() {
    }

    public static synchronized SkinEngine getInstance() {
        if (sInstance == null) {
            sInstance = new SkinEngine();
        }
        return sInstance;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
    }

    public void initialize() {
        if (mContext == null) {
            return;
        }
        init(mContext);
    }

    /** True while a skin package is in use. */
    public boolean isExternalSkin() {
        return mSkinResources != null && !TextUtils.isEmpty(mSkinPath);
    }

    public boolean isSkinEnabled() {
        return isExternalSkin();
    }

    public boolean isSkinApplied() {
        return isExternalSkin();
    }

    public boolean isSkinActive() {
        return isExternalSkin();
    }

    public boolean isCustomSkin() {
        return isExternalSkin();
    }

    public boolean isDefaultSkin() {
        return !isExternalSkin();
    }

    /** Full path of the skin package in use, or null with the default skin. */
    public String getSkinPath() {
        return mSkinPath;
    }

    public String getSkinPackagePath() {
        return mSkinPath;
    }

    /** Loads the skin that was in use last time, if any. */
    public void load() {
        load(null);
    }

    public void load(ILoaderListener listener) {
        if (mContext == null) {
            return;
        }
        String path = SkinPackagePath.getSkinPath(mContext);
        if (TextUtils.isEmpty(path)) {
            return;
        }
        load(path, listener);
    }

    public void load(final String skinPackagePath, final ILoaderListener listener) {
        if (mContext == null) {
            if (listener != null) {
                listener.onFailed();
            }
            return;
        }
        new AsyncTask<String, Void, Resources>() {
            private String mPackageName;

            @Override
            protected void onPreExecute() {
                if (listener != null) {
                    listener.onStart();
                }
            }

            @Override
            protected Resources doInBackground(String... params) {
                String path = params[0];
                if (TextUtils.isEmpty(path) || !new File(path).exists()) {
                    return null;
                }
                try {
                    PackageManager pm = mContext.getPackageManager();
                    PackageInfo info = pm.getPackageArchiveInfo(path, 0);
                    if (info == null || info.applicationInfo == null) {
                        return null;
                    }
                    ApplicationInfo appInfo = info.applicationInfo;
                    appInfo.sourceDir = path;
                    appInfo.publicSourceDir = path;
                    mPackageName = info.packageName;
                    return pm.getResourcesForApplication(appInfo);
                } catch (Exception e) {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Resources resources) {
                if (resources != null) {
                    mSkinResources = resources;
                    mSkinPackageName = mPackageName;
                    mSkinPath = skinPackagePath;
                    SkinPackagePath.saveSkinPath(mContext, skinPackagePath);
                    notifySkinUpdate();
                    if (listener != null) {
                        listener.onSuccess();
                    }
                } else if (listener != null) {
                    listener.onFailed();
                }
            }
        }.execute(skinPackagePath);
    }

    public void applySkin() {
        load();
    }

    public void applySkin(String skinPackagePath, ILoaderListener listener) {
        load(skinPackagePath, listener);
    }

    public void loadSkin(ILoaderListener listener) {
        load(listener);
    }

    public void loadSkin(String skinPackagePath, ILoaderListener listener) {
        load(skinPackagePath, listener);
    }

    public void reloadSkins() {
        load();
    }

    public void refreshSkins() {
        load();
    }

    /** Goes back to the app's own resources and forgets the skin path. */
    public void restoreDefaultTheme() {
        mSkinResources = null;
        mSkinPackageName = null;
        mSkinPath = null;
        if (mContext != null) {
            SkinPackagePath.saveSkinPath(mContext, "");
        }
        notifySkinUpdate();
    }

    public void restoreDefaultSkin() {
        restoreDefaultTheme();
    }

    public void resetToDefault() {
        restoreDefaultTheme();
    }

    /** The color of the app's resource resId, taken from the skin package where it has one. */
    public int getColor(int resId) {
        Resources own = mContext.getResources();
        int skinId = getSkinId(resId);
        if (skinId != 0) {
            try {
                return mSkinResources.getColor(skinId);
            } catch (Resources.NotFoundException e) {
                // falls back to the app's color
            }
        }
        return own.getColor(resId);
    }

    public int getThemeColor(int resId) {
        return getColor(resId);
    }

    /** The drawable of the app's resource resId, taken from the skin package where it has one. */
    public Drawable getDrawable(int resId) {
        Resources own = mContext.getResources();
        int skinId = getSkinId(resId);
        if (skinId != 0) {
            try {
                return mSkinResources.getDrawable(skinId);
            } catch (Resources.NotFoundException e) {
                // falls back to the app's drawable
            }
        }
        return own.getDrawable(resId);
    }

    private int getSkinId(int resId) {
        if (!isExternalSkin() || mContext == null) {
            return 0;
        }
        try {
            Resources own = mContext.getResources();
            return mSkinResources.getIdentifier(own.getResourceEntryName(resId),
                    own.getResourceTypeName(resId), mSkinPackageName);
        } catch (Resources.NotFoundException e) {
            return 0;
        }
    }

    @Override
    public void attach(ISkinUpdate observer) {
        if (observer != null && !mObservers.contains(observer)) {
            mObservers.add(observer);
        }
    }

    @Override
    public void detach(ISkinUpdate observer) {
        mObservers.remove(observer);
    }

    @Override
    public void notifySkinUpdate() {
        for (ISkinUpdate observer : new ArrayList<ISkinUpdate>(mObservers)) {
            observer.onThemeUpdate();
        }
    }
}
