/*
 * A named background request. run has ResourceLoader load it and then, in every outcome, removes
 * it from ThreadPoolManager, which calls execute to drop its params, lists and data. Identity is
 * the task key built from the name, so two requests with the same name are equal whatever their
 * params.
 */
package com.velberia.vip.resource;

import com.velberia.email.logger.LogUtils;

import java.util.HashMap;
import java.util.List;

public class ResourceRequest implements Resource {

    /**
     * 获取到的结果数据
     */
    private ResourceData data;
    private static final String TAG=ResourceRequest.class.getSimpleName();

    /**
     * resouce请求的类型
     */
    private String name;

    /**
     * 请求参数value
     */
    private HashMap<String,Object> params;

    private HashMap<String,List<?>> lists;

    public ResourceRequest() {
        super();
        name = "";
    }

    /**
     * Public and mutable. ThreadPoolManager orders queued requests by this value's ordinal.
     */
    public Priority priority = Priority.DEFAULT;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParam(String key){
        // Throws NullPointerException if no param was ever put, or after execute has cleared them.
        return (String)params.get(key);
    }

    public void putParam(String key,String value){
        if(params==null){
            params=new HashMap<String,Object>();
        }
        params.put(key,value);
    }

    public void setData(ResourceData data) {

    }

    public  String getTaskKey(){
        return "Task_"+this.getName();
    }

    @Override
    public boolean equals(Object o) {
        if(!(o instanceof ResourceRequest)){
            return false;
        }
        ResourceRequest req=(ResourceRequest)o;
        // Equality on the task key lets ThreadPoolManager's running set drop a second request
        // whose name is still in flight.
        return this.getTaskKey().equals(req.getTaskKey());
    }

    @Override
    public int hashCode() {
        return this.getTaskKey().hashCode();
    }

    public void run(){
        try {
            ResourceLoader.getInstance().load(this);
        } catch (Exception e) {
            LogUtils.v(TAG,"Resource Error:   " + this.getTaskKey());
            e.printStackTrace();
        }finally{
            LogUtils.v(TAG,"Resource complete:  " + this.getTaskKey());
            // This removal in finally lets the same name be scheduled again and frees the params.
            ThreadPoolManager.getInstance().remove(this);
        }
    }

    /**
     * 处理完成请求后的数据，释放内存空间
     */
    public void execute(){
        if(params!=null){
            params.clear();
            params=null;
        }
        if(lists!=null){
            lists.clear();
            lists=null;
        }
        if(data!=null){
            data.clear3();
            data=null;
        }
    }

}
