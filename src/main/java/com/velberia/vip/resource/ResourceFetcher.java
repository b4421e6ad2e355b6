/*
 * Builds a ResourceRequest, names it after the config to fetch and hands it to ThreadPoolManager.
 * The name picks the loader in ResourceLoader and is also the tag observers must register under to
 * get the result.
 */
package com.velberia.vip.resource;

import android.text.TextUtils;

public class ResourceFetcher {

    private static class InstanceHolder{
        private static final ResourceFetcher instance = new ResourceFetcher();
    }

    private ResourceFetcher(){

    }

    public static ResourceFetcher getInstance(){
        return InstanceHolder.instance;
    }

    public void fetchCoupon(String dids){
        // An empty dids string schedules nothing, so no observer hears anything.
        if(!TextUtils.isEmpty(dids)){
            ResourceRequest task = new ResourceRequest();
            task.putParam("dids",dids);
            schedule(task, "get_coupon_pay_config");
        }
    }

    private void schedule(ResourceRequest task,String name) {
        task.setName(name);
        ThreadPoolManager.getInstance().execute(task);
    }

    public void fetchEmailConfig(){
        ResourceRequest task = new ResourceRequest();
        schedule(task,"get_email_vip_pay_config");
    }

    public void fetchWpsConfig(){
        ResourceRequest task = new ResourceRequest();
        schedule(task,"get_wps_vip_pay_config");
    }
}
