/*
 * Keeps one shared, in-memory copy of VIP banners, ad banners, privilege descriptions, operations
 * and the cargo bean, and tells registered observers whenever any of them is replaced. Each setter
 * first rebuilds its stored data and then calls notifyObservers with a list and the caller's tag,
 * so observers can tell which update arrived. Observers are called in the order they registered.
 * Getters return the stored lists themselves rather than copies. Only creation of the instance is
 * synchronized; the lists and the observer list have no locking.
 */
package com.velberia.integral;

import com.velberia.email.AdData;
import com.velberia.integral.bean.BannerBean;
import com.velberia.integral.bean.CargoBean;
import com.velberia.integral.bean.OperationBean;
import com.velberia.integral.bean.PrivilegeDescriptionBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WPSStoreCache {

    /**
     * volatile is needed for the double-checked locking in getInstance, so that another thread
     * never sees a partly built instance.
     */
    private static volatile WPSStoreCache instance;

    private List<BannerBean> vipBannerList = new ArrayList<BannerBean>();

    private List<PrivilegeDescriptionBean> descriptionList = new ArrayList<PrivilegeDescriptionBean>();

    private List<IntegralDataObserver> observers = new ArrayList<IntegralDataObserver>();
    private List<OperationBean> operationList = new ArrayList<OperationBean>();
    private List<AdData> bannerList = new ArrayList<AdData>();
    private CargoBean mCargo;

    public static WPSStoreCache getInstance() {
        if (instance == null) {
            synchronized (WPSStoreCache.class) {
                if (instance == null) {
                    instance = new WPSStoreCache();
                }
            }
        }

        return instance;
    }

    public void setVipBanners(List<BannerBean> bannerBeen, int tag) {
        vipBannerList.clear();
        if (null != bannerBeen) {
            vipBannerList.addAll(bannerBeen);
        }
        // The caller's list is passed on, not the stored one. A null argument still clears the
        // store, but no observer is notified because notifyObservers skips null.
        notifyObservers(bannerBeen, tag);
    }

    public void setBanners(List<AdData> adDatas, int tag) {
        bannerList.clear();
        if (null != adDatas) {
            bannerList.addAll(adDatas);
        }
        notifyObservers(adDatas, tag);
    }

    public List getVipBannerList() {
        return vipBannerList;
    }

    public void setDescripts(List<PrivilegeDescriptionBean> privileges, int tag) {
        descriptionList.clear();
        if (null != privileges) {
            descriptionList.addAll(privileges);
        }
        notifyObservers(privileges, tag);
    }

    public List getDescriptList() {
        return descriptionList;
    }

    public void setOperations(List<OperationBean> operations, int tag) {
        operationList.clear();
        if (null != operations) {
            operationList.addAll(operations);
        }
        // This setter passes the stored operationList to observers. So a null argument still
        // notifies them, with an empty list.
        notifyObservers(operationList, tag);
    }

    public void setCargo(CargoBean cargoBean, int tag) {
        // A null cargo keeps the previous mCargo. Observers are still notified, because
        // Arrays.asList never returns null, even when the list's only element is null.
        if (null != cargoBean)
            mCargo = cargoBean;
        notifyObservers(Arrays.asList(mCargo), tag);
    }

    public CargoBean getCargo() {
        return mCargo;
    }

    public List getOperations() {
        return operationList;
    }

    public void registeObserver(IntegralDataObserver observer) {
        observers.add(observer);
    }

    public void unregisteObserver(IntegralDataObserver observer) {
        observers.remove(observer);
    }

    /**
     * A null list notifies no one. size() is read on each pass of the loop.
     */
    public void notifyObservers(List<?> changedObjs, int tag) {
        if (changedObjs != null) {
            for (int i = 0; i < this.observers.size(); i++) {
                this.observers.get(i).onChanged(changedObjs, tag);
            }
        }
    }
}
