/*
 * Shows coupons in a list where one entry is highlighted as selected, and picks which coupon to
 * apply to a purchase. bindView reads selectedId and seeds it from the first bound item whose
 * check flag is set. selectCoupon rewrites every item's check flag, stores the id and re-sorts the
 * list so the checked coupon moves to the front. findBestCoupon prefers the soonest-expiring
 * exchange coupon for a product; failing that, it takes the full-reduction coupon with the largest
 * price whose threshold the amount reaches. The lookups all scan the inherited items list, and
 * several of them sort it in place first.
 */
package com.velberia.vip.coupon;

import android.content.Context;
import android.view.View;

import com.velberia.email.EmailApplication;
import com.velberia.email.R;
import com.velberia.vip.paymember.BaseHolderAdapter;
import com.velberia.vip.paymember.ViewHolder;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class CouponAdapter extends BaseHolderAdapter<CouponModel.Item> {

    public CouponAdapter(Context context, List<CouponModel.Item> items, int resId) {
        super(context, items, resId);
    }

    /**
     * Id of the highlighted coupon. -1 means nothing is chosen yet and lets bindView adopt a
     * pre-checked item; selectCoupon and getSelectedItem also treat -2 as no selection.
     */
    private int selectedId = -1;

    @Override
    public void bindView(ViewHolder holder, int position) {
        CouponModel.Item item = getItem(position);
        holder.setText(R.id.name, item.name);
        // expireTime is a long turned into a string so formatDate can parse it back as epoch
        // milliseconds.
        holder.setText(R.id.expiretime, EmailApplication.getInstance().getString(R.string.pay_coupon_expire_time, formatDate(item.expireTime + "")));

        // Only the first checked item bound while nothing is selected seeds the selection. After
        // that, check flags no longer affect highlighting until selectCoupon runs.
        if(selectedId == -1 && item.check){
            selectedId = item.id;
        }

        if(selectedId == item.id){
            holder.findLinearLayout(R.id.coupon_item_layout).setBackgroundResource(R.drawable.coupon_bg_selected);
        } else{
            holder.findLinearLayout(R.id.coupon_item_layout).setBackgroundResource(R.drawable.coupon_bg_unselected);
        }

        // Exchange coupons show their own title and hide the condition line with INVISIBLE, which
        // keeps its space in the row.
        if(item.type == CouponModel.EXCHAGNE_COUPON){
            holder.setText(R.id.dtitle,item.dTitle);
            holder.setVisibility(R.id.dcondition, View.INVISIBLE);
        } else if(item.type == CouponModel.FULL_COUPON){
            String price = item.price;
            // Drops a fraction that is all zeros. For "30.00", str is "30", and
            // BigDecimal.compareTo ignores scale, so 30 equals 30.00 and price becomes "30".
            // "30.50" compares unequal and is kept.
            if(price.contains(".")){
                String str = price.substring(0, price.indexOf("."));
                BigDecimal bd = new BigDecimal(str);
                BigDecimal bd1 = new BigDecimal(price);
                if(bd.compareTo(bd1) == 0){
                    price = str;
                }
            }

            // The same zero-fraction trimming is applied to the threshold amount.
            String userPrice = item.userPrice;
            if(userPrice.contains(".")){
                String str = userPrice.substring(0, userPrice.indexOf("."));
                BigDecimal bd = new BigDecimal(str);
                BigDecimal bd1 = new BigDecimal(userPrice);
                if(bd.compareTo(bd1) == 0){
                    userPrice = str;
                }
            }

            // Visibility is set explicitly because the exchange branch hides this view.
            holder.setVisibility(R.id.dcondition, View.VISIBLE);
            holder.setText(R.id.dtitle, EmailApplication.getInstance().getString(R.string.pay_actual_accoumt,price));
            holder.setText(R.id.dcondition, EmailApplication.getInstance().getString(R.string.full_coupon_available, userPrice));
        }
    }

    /**
     * Looks up, on the holder, every view id that bindView touches.
     */
    @Override
    public void initViews(ViewHolder holder) {
        holder.findTextView(R.id.name);
        holder.findTextView(R.id.expiretime);
        holder.findTextView(R.id.dtitle);
        holder.findLinearLayout(R.id.coupon_item_layout);
        holder.findTextView(R.id.dcondition);
    }
    
    public int getSelectedId(){
        return selectedId;
    }

    /**
     * An id of -1 or -2 clears every item's check flag; any other id checks only the items with
     * that id. The id is stored even when no item matches. An empty list returns early and leaves
     * selectedId unchanged.
     */
    public void selectCoupon(int id){
        if(items == null || items.size() == 0){
            return;
        }
        for(int i=0; i<items.size(); i++){
            CouponModel.Item item = items.get(i);
            if(item != null){
                if(id == -2 || id == -1){
                    item.check = false;
                } else {
                    if(id == item.id){
                        item.check = true;
                    } else {
                        item.check = false;
                    }
                }
            }
        }
        selectedId = id;
        // Re-sorting puts the newly checked item first, and sortItems refreshes the list.
        sortItems();
    }

    /**
     * Sorts with Item.compareTo, so checked items come first and then newer ones. An empty list is
     * neither sorted nor refreshed.
     */
    public void sortItems(){
        if(items != null && items.size() > 0){
            Collections.sort(items);
            notifyDataSetChanged();
        }
    }

    /**
     * Returns null when the list is empty or nothing qualifies. The shared list is sorted in place
     * without a refresh. Example with amount 100 and no exchange match: (price 10, userPrice 99),
     * (20, 150) and (10, 50, earlier expiry). The 20 coupon fails its threshold, the two 10s tie,
     * and the earlier-expiring one wins.
     */
    public CouponModel.Item findBestCoupon(int pid,BigDecimal price){
        if(items == null || items.size() == 0){
            return null;
        }
        CouponModel.Item result = null;
        Collections.sort(items);
        for(int i=0; i<items.size(); i++){
            CouponModel.Item item = items.get(i);
            if(item == null){
                continue;
            }
            // An exchange coupon for product pid wins outright; among several, the smallest
            // expireTime is kept.
            if(item.dId == pid && item.type == CouponModel.EXCHAGNE_COUPON){
                if(result == null || result.expireTime > item.expireTime){
                    result = item;
                }
            }
        }
        
        // Full-reduction coupons are considered only when no exchange coupon matched.
        if(result == null){
            for(int i=0; i<items.size();i++){
                CouponModel.Item item = items.get(i);
                if(item == null){
                    continue;
                }
                if(item.type != CouponModel.FULL_COUPON){
                    continue;
                }
                // The amount must reach userPrice: 100 qualifies for "100" but not for "100.01".
                if(price.compareTo(new BigDecimal(item.userPrice)) >= 0){
                    if(result == null){
                        result = item;
                    } else {
                        // A larger price replaces the current pick; an equal price replaces it
                        // only when the candidate expires earlier.
                        if(new BigDecimal(result.price).compareTo(new BigDecimal(item.price)) < 0){
                            result = item;
                        } else if(new BigDecimal(result.price).compareTo(new BigDecimal(item.price)) == 0){
                            if(result.expireTime > item.expireTime){
                                result = item;
                            }
                        }
                    }
                }
            }
        }
        
        
        return result;
    }

    /**
     * Returns the first item, in sorted order, whose sn equals the argument. Each non-null item
     * needs a non-null sn, since equals is called on it.
     */
    public CouponModel.Item findBySn(String sn){
        if(items == null || items.size() == 0){
            return null;
        }

        Collections.sort(items);
        for(int i=0; i<items.size(); i++){
            CouponModel.Item item = items.get(i);
            if(item != null){
                if(item.sn.equals(sn)){
                    return item;
                }
            }
        }
        return null;
    }
    
    /**
     * Parses a decimal string as epoch milliseconds and formats it as yyyy-MM-dd in the default
     * time zone; in UTC, "0" gives "1970-01-01". Non-numeric input throws NumberFormatException.
     */
    public static String formatDate(String availableTime){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        long timeGMT = new Long(availableTime);
        String stime = simpleDateFormat.format(new Date(timeGMT));
        return stime;
    }

    /**
     * Returns null for either no-selection sentinel or when no item has the selected id. Unlike
     * the finders, it does not sort the list.
     */
    public CouponModel.Item getSelectedItem(){
        if(items == null || items.size() == 0){
            return null;
        }
        if(selectedId == -1 || selectedId == -2){
            return null;
        }
        CouponModel.Item result = null;
        for(int i=0; i<items.size(); i++){
            result = items.get(i);
            if(result != null){
                if(result.id == selectedId){
                    return result;
                }
            }
        }

        return null;
    }
}
