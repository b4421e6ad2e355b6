/*
 * Groups the ClassDetail entries for one ClassTag; getTotal adds up their scores.
 */
package com.velberia.mail.classification.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ClassInfo implements Serializable {
    public static String TAG="Classification_Analysis_ClassInfo";
    public ClassTag tag;
    public List<ClassDetail> details = new ArrayList<ClassDetail>();

    public ClassTag getTag() {
        return tag;
    }

    public void setTag(ClassTag tag) {
        this.tag = tag;
    }

    public List<ClassDetail> getDetails() {
        return details;
    }

    /**
     * Adds each detail's getScore; scores 15, 0 and 4 total 19. A null list gives 0.
     */
    public Integer getTotal() {
        Integer sum = 0;
        if(details != null){
            for (ClassDetail detail : details) {
                sum += detail.getScore();
            }
        }
        return sum;
    }
}
