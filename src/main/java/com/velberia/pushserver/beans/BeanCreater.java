/*
 * Builds JSON message payloads as org.json objects. makeRoot nests the object from makeBean(1)
 * under the bean-class key beside a command value of 1, and returns the serialized text. The make
 * helpers each return an object with a single "entity" key.
 */
package com.velberia.pushserver.beans;

import com.velberia.pushserver.constant.MIPushConstant;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON消息结构
 */
public class BeanCreater {
    private static String makeRoot() {
        JSONObject root = new JSONObject();
        try {
            // A JSONException here is only printed, so on failure the returned text can lack the
            // keys that were not yet put.
            root.put(MIPushConstant.COMMAND, 1);
            root.put(MIPushConstant.BEAN_CLASS, makeBean(1));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return root.toString();
    }

    private static JSONObject makeConcrete(int type) {
        JSONObject entity = new JSONObject();
        try {
            entity.put("entity", "aaaaaaaaaa");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return entity;
    }

    private static JSONObject makeEntity(int type) {
        JSONObject entity = new JSONObject();
        try {
            entity.put("entity", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return entity;
    }

    /**
     * For type 1 this yields {"entity":1}, which is the object makeRoot nests.
     */
    private static JSONObject makeBean(int type) {
        JSONObject entity = new JSONObject();
        try {
            entity.put("entity", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return entity;
    }
}
