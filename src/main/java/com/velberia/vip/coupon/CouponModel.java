/*
 * Holds coupon entries as Item objects, each with a type, decimal-string amounts, product ids,
 * times and a check flag used for selection. Item's ordering puts checked items first and then the
 * more recently received ones; CouponAdapter's sorting relies on this. filterUnSupportCoupons
 * removes entries whose type is neither of the two type constants.
 */
package com.velberia.vip.coupon;

import java.util.ArrayList;
import java.util.Iterator;

public class CouponModel {
    
    public ArrayList<Item> data;    
    
    /**
     * Item is an inner, non-static class, so each instance needs an enclosing CouponModel.
     */
    public class Item implements Comparable<Item>{
        //type: 兑换券 --1  满减--2
        public int id;
        public int cId;
        public String name;
        public int type;
        /**
         * price and userPrice are decimal strings that CouponAdapter parses with BigDecimal.
         * userPrice is the amount a purchase must reach.
         */
        public String price;
        public String userPrice;
        public int pId;
        public int dId;
        public int duration;//代金卷时间期限
        public String dTitle;//代金卷期限名字
        public String sn;
        public String snp;
        public long receiveTime;
        /**
         * Read as epoch milliseconds when formatted, and compared as plain longs when choosing a
         * coupon.
         */
        public long expireTime;
        public boolean check = false;

        /**
         * Two checked items compare as 0. Among unchecked items, the larger receiveTime comes
         * first, so 2000 sorts before 1000. A null argument, or this item unchecked while the
         * other is checked, gives 1.
         */
        @Override
        public int compareTo(Item item){
            int flag = 1;
            if(item != null){
                if(check){
                    flag = item.check ? 0 : -1;
                } else{
                    if(!item.check){
                        if(receiveTime > item.receiveTime){
                            flag = -1;
                        } else if(receiveTime == item.receiveTime){
                            flag = 0;
                        }
                    }
                }
            }

            return flag;
        }

        @Override
        public String toString() {
            return "Item{" +
                    "id=" + id +
                    ", cId=" + cId +
                    ", name='" + name + '\'' +
                    ", type=" + type +
                    ", price='" + price + '\'' +
                    ", userPrice='" + userPrice + '\'' +
                    ", pId=" + pId +
                    ", dId=" + dId +
                    ", duration=" + duration +
                    ", dTitle='" + dTitle + '\'' +
                    ", sn='" + sn + '\'' +
                    ", snp='" + snp + '\'' +
                    ", receiveTime=" + receiveTime +
                    ", expireTime=" + expireTime +
                    ", check=" + check +
                    '}';
        }
    }
    
    /**
     * 过滤不支持的优惠券类型
     */
    public static void filterUnSupportCoupons(ArrayList<Item> items){
        // A null or empty list is left alone.
        if(items == null || items.size() == 0){
            return;
        }
        Iterator<Item> iterator = items.iterator();
        while(iterator.hasNext()){
            Item item = iterator.next();
            // Null entries are kept; only non-null items of an unknown type are removed.
            if(item != null){
                if(item.type != EXCHAGNE_COUPON && item.type != FULL_COUPON){
                    // Removing through the iterator avoids a ConcurrentModificationException
                    // during the loop.
                    iterator.remove();
                }
            }
        }
    }
    
    /**
     * The only two type values that filterUnSupportCoupons keeps.
     */
    public static final int EXCHAGNE_COUPON = 1;
    public static final int FULL_COUPON = 2;

}
