/*
 * One weighted entry of a classification class: addCount adds to a running count, and getScore
 * multiplies that count by the weight.
 */
package com.velberia.mail.classification.model;

import java.io.Serializable;

public class ClassDetail implements Serializable {
    public Integer count = 0;
    public long id;
    public String name;
    public Integer weight;

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setWeight(Integer value) {
        weight = value;
    }

    /**
     * A positive count gives count times weight, for example 3 × 5 = 15. A zero or negative count
     * is returned as it is without reading weight, so weight must be set before a positive count
     * is scored.
     */
    public Integer getScore() {
        if(count>0) {
            return count * weight;
        }else{
            return count;
        }
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public void addCount(Integer count) {
        this.count += count;
    }
}
