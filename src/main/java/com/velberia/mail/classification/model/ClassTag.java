/*
 * Serializable pair of a numeric code and a name that identifies a classification class; ClassInfo
 * stores it as its tag.
 */
package com.velberia.mail.classification.model;

import java.io.Serializable;

public class ClassTag implements Serializable {
    public Integer code;
    public String name;

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
