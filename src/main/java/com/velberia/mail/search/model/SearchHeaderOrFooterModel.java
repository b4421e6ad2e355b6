/*
 * Search list header or footer item carrying a type, a subType and an optional count.
 */
package com.velberia.mail.search.model;

public class SearchHeaderOrFooterModel extends SearchBaseModel {

    public static final int NO_COUNT = -1;
    public int count;
    public int subType;

    /**
     * Leaves count at NO_COUNT, which is -1.
     */
    public SearchHeaderOrFooterModel(int type,int subType) {
        this(NO_COUNT,type,subType);
    }

    public SearchHeaderOrFooterModel(int count, int type,int subType) {
        this.type = type;
        this.count = count;
        this.subType = subType;
    }
}
