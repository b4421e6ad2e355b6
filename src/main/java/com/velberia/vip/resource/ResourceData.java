/*
 * Holds a request's result in value. clear3 empties a List value and the list field, so anyone
 * still holding that List sees it cleared.
 */
package com.velberia.vip.resource;

import java.util.List;

/**
 * 获取之后，保存各种类型的数据
 * params,不同的请求类型，结果可能会有多个对象
 */
public class ResourceData {

    private String key="";
    private String type="";
    private List<? extends Object> list;
    private Object value;

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public void clear3(){
        if(value!=null&&value instanceof List){
            ((List)value).clear();
        }
        value=null;
        if(list!=null){
            list.clear();
            list=null;
        }
    }

}
