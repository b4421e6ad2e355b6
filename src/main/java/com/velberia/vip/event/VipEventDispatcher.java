/*
 * Process-wide registry mapping a string tag to its observers and fanning events out to them. The
 * map is locked on itself. Notification copies the tag's list under the lock and calls observers
 * outside it, so an observer can register or unregister during its own callback.
 */
package com.velberia.vip.event;

import android.text.TextUtils;

import com.velberia.email.logger.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class VipEventDispatcher {


    private static final String TAG=AbstractVipObserver.class.getSimpleName();

    private HashMap<String,ArrayList<VipObserver>> observers=new HashMap<String,ArrayList<VipObserver>>();

    private VipEventDispatcher(){

    }

    public static VipEventDispatcher getInstance(){
        return InstanceHolder.instance;
    }

    private static class InstanceHolder{
        private static VipEventDispatcher instance=new VipEventDispatcher();
    }

    public void registerObserver(String tag,VipObserver observer){
        synchronized (observers){
            ArrayList<VipObserver> list=observers.get(tag);
            if(list==null){
                list=new ArrayList<VipObserver>();
                observers.put(tag, list);
            }
            // An observer is added once per tag, so registering again does not double its
            // notifications.
            if(!list.contains(observer)){
                list.add(observer);
            }
        }
    }

    public void unregisterObserver(String tag,VipObserver observer){
        synchronized (observers){
            ArrayList<VipObserver> list=observers.get(tag);
            if(list!=null){
                if (list.indexOf(observer) >= 0){
                    list.remove(observer);
                }
                // An emptied tag is removed, letting the size check in notifyObservers return
                // early.
                if(list.size() == 0){
                    observers.remove(tag);
                }
            }
        }
    }

    public void notifyObservers(String tag,VipEvent object){
        ArrayList<VipObserver> list;
        synchronized (observers){
            // An empty tag or an empty registry returns silently. Only a tag with no observers is
            // logged.
            if(observers.size()<=0 || TextUtils.isEmpty(tag)){
                return;
            }
            list=observers.get(tag);
            if(list!=null){
                list=new ArrayList<VipObserver>(list);
            }
        }
        if(list!=null){
            for(VipObserver obs:list){
                obs.onNotify(tag, object);
            }
        }else{
            LogUtils.v(TAG, tag+" Observers is null,may be not register");
        }
    }

}
