/*
 * Event carrying a finished request and its result; only the data is exposed.
 */
package com.velberia.vip.resource;

import com.velberia.vip.event.VipEvent;

public class ResourceLoadedEvent extends VipEvent {

    private ResourceRequest request;
    private ResourceData data;

    public ResourceLoadedEvent(){

    }

    public ResourceLoadedEvent(ResourceRequest request,ResourceData data){
        this.request = request;
        this.data = data;
    }

    public ResourceData getData() {
        return data;
    }
}
