/*
 * Holds the parsed reply for member purchase options: a status code and message, plus a data block
 * with payment ways and a list of member types, each carrying its purchasable durations. Item
 * instances order themselves by sequence so a list of them can be sorted for display.
 */
package com.velberia.vip.paymember;

import java.util.ArrayList;

public class MemberModel {

    public int code;
    public String msg;
    public Data data;

    /**
     * Data, Items and Item are non-static inner classes, so each instance is tied to an enclosing
     * MemberModel.
     */
    public class Data {

        /** 支付方式 */
        public ArrayList<Integer> payWay;

        public ArrayList<Items> types;
    }

    public class Items {
        /** 类型 */
        public int id;

        /** 类型名 */
        public String name;

        /** 类型描述 */
        public String description;

        public ArrayList<Item> durations;
    }

    public class Item implements Comparable<Item>{
        /** 标识是否有购买时长相应的did */
        public int did;

        /** 标识是否允许连续扣费 */
        public int monthly;

        /**
         * 标识是否默认选中(1:选中 0:未选中)
         */
        public int defaults;

        /** 时长 */
        public int duration;

        /** 标题 */
        public String title;

        /** 价格 */
        public String currentPrice;

        /** 原价 */
        public String originalPrice;

        /** 已省价格 */
        public String savePrice;

        /** 角标*/
        public String superscript;

        /**
         * Sort key used by compareTo; smaller values come first.
         */
        public int sequence;

        @Override
        public int compareTo(Item item) {
            if(item != null&&sequence < item.sequence) return -1;
            if(item != null&&sequence == item.sequence) return 0;
            return 1;
        }
    }
}
