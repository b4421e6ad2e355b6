/*
 * Process-wide holder for the current banner and ad lists that passes each replacement on to
 * registered IntegralListener callbacks. A caller gets the single instance from getInstance and
 * registers listeners. Each setBanners or setAds call then replaces the stored list wholesale and
 * notifies every listener with the given type code. The lists are plain ArrayLists with no locking
 * of their own.
 */
package com.velberia.integral;

import com.velberia.email.AdData;
import com.velberia.integral.model.Banner;

import java.util.ArrayList;
import java.util.List;

public class BannerManager {
    private static volatile BannerManager instance;

    private List<Banner> banners;
    private List<Object> extraItems;
    private List<IntegralListener> listeners;
    private List<Object> extraObjects;
    private List<AdData> adList;

    private BannerManager() {
        banners       = new ArrayList<Banner>();
        extraItems    = new ArrayList<Object>();
        listeners     = new ArrayList<IntegralListener>();
        extraObjects  = new ArrayList<Object>();
        adList        = new ArrayList<AdData>();
    }

    /**
     * Double-checked lazy creation; the volatile field makes the fully constructed instance
     * visible to other threads once it is published.
     */
    public static BannerManager getInstance() {
        if (instance == null) {
            synchronized (BannerManager.class) {
                if (instance == null) {
                    instance = new BannerManager();
                }
            }
        }
        return instance;
    }

    public void setBanners(List<Banner> banners, int type) {
        this.banners.clear();
        if (banners != null) {
            this.banners.addAll(banners);
        }
        // Listeners receive the caller's list, not the internal copy, and a null argument clears
        // the stored banners but notifies nobody.
        notifyListeners(banners, type);
    }

    public void setAds(List<AdData> ads, int type) {
        adList.clear();
        if (ads != null) {
            adList.addAll(ads);
        }
        notifyListeners(ads, type);
    }

    public void addListener(IntegralListener listener) {
        listeners.add(listener);
    }

    public void removeListener(IntegralListener listener) {
        listeners.remove(listener);
    }

    public void notifyListeners(List<?> data, int type) {
        if (data != null) {
            for (int i = 0; i < listeners.size(); i++) {
                IntegralListener listener = listeners.get(i);
                listener.onDataChanged(data, type);
            }
        }
    }
}
