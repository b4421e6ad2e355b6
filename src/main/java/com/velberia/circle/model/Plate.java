/*
 * Represents one circle with its address, name, type, image, priority and domain, built either
 * from explicit values or from a JSON object. Plates sort through compareTo: lower priority number
 * first, then lower type, so a sorted list puts the highest-priority circles at the front.
 */
package com.velberia.circle.model;

import org.json.JSONException;
import org.json.JSONObject;

public class Plate implements Comparable {

    private String emailAdress; // 地址
    private String name; // 圈子名字
    private int type; // 圈子状态
    private String image; // 圈子图片
    private int priority; // 优先级， 越小，优先级越高
    private String domain; // 第一个企业@之后的域名

    public Plate(String emailAdress, String name, int type, String image, int priority, String domain) {
        this.emailAdress = emailAdress;
        this.name = name;
        this.type = type;
        this.image = image;
        this.priority = priority;
        this.domain = domain;
    }

    public Plate(JSONObject json) throws JSONException {
        emailAdress = json.getString("email");
        name = json.getString("name");
        type = json.getInt("type");
        image = json.getString("image");
        // pri and domain are optional: a missing pri reads as 0, the top priority, and a missing
        // domain as empty text, while the other four keys throw JSONException when absent.
        priority = json.optInt("pri");
        domain = json.optString("domain");
    }

    public String getEmailAdress() {
        return emailAdress;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public String getImage() {
        return image;
    }

    public String getDomain() {
        return domain;
    }

    public int getPriority() {
        return priority;
    }

    @Override
    public String toString() {
        return "Plate{" +
                "emailAdress='" + emailAdress + '\'' +
                ", name='" + name + '\'' +
                ", type=" + type +
                ", image='" + image + '\'' +
                ", priority=" + priority +
                '}';
    }

    @Override
    public int compareTo(Object another) {  // 按优先级升序，再按类型升序
        // Anything that is not a Plate compares as equal and returns 0. Example: priority 1
        // against 2 gives -1; equal priorities with types 3 and 1 give 1.
        int result = 0;
        if (another instanceof Plate) {
            Plate otherPlate = (Plate) another;

            if (this.priority == otherPlate.priority) {
                if (this.type > otherPlate.type)
                    result = 1;
                else if (this.type < otherPlate.type)
                    result = -1;
                else
                    result = 0;
            } else if (this.priority <= otherPlate.priority) {
                result = -1;
            } else {
                result = 1;
            }
        }
        return result;
    }
}
