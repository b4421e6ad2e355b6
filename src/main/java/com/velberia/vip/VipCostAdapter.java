/*
 * Backs a price list of VipBuyBean rows, each with a title, a description, a corner label and an
 * action button. A row whose time equals "contract", ignoring case, is drawn as a contract offer
 * that uses payAmount and discount; any other row is drawn as a timed purchase. Button clicks pass
 * through clickPosition to an optional listener with the position and the bean. Recycled rows
 * reuse a CostHolder that keeps the button's inflated text, so each bind can restore it.
 */
package com.velberia.vip;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velberia.email.R;
import com.velberia.wpsaccount.account.AccountManager2;

import java.util.List;

/**
 * 价格列表适配器
 */

public class VipCostAdapter extends BaseAdapter {
    private List<VipBuyBean> list;
    private LayoutInflater inflater;
    private VipCostAdapter.CostAdapterItemListener listener;
    /**
     * Matched against bean.time without regard to case, so "CONTRACT" also selects the contract
     * layout.
     */
    public static final String CONTRACT = "contract";
    public VipCostAdapter(List<VipBuyBean> list, LayoutInflater inflater) {
        this.list = list;
        this.inflater = inflater;
    }

    public void setListener(VipCostAdapter.CostAdapterItemListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the id, so ids change whenever the list order changes.
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        VipCostAdapter.CostHolder holder = null;
        if(view == null){
            holder = new VipCostAdapter.CostHolder();
            view = inflater.inflate(R.layout.vip_cost_item,null);
            holder.name = (TextView)view.findViewById(R.id.vip_cost_item_name);
            holder.des = (TextView)view.findViewById(R.id.vip_cost_item_des);
            holder.cost = (TextView)view.findViewById(R.id.vip_cost_item_des_add);
            holder.button = (TextView)view.findViewById(R.id.tv_integral_item_action);
            holder.buttonText = holder.button.getText();
            view.setTag(holder);
        }else{
            holder = (VipCostAdapter.CostHolder) view.getTag();
        }
        VipBuyBean bean = list.get(i);
        holder.button.setText(holder.buttonText);
        // Replaced on every bind so that a recycled view reports the position it currently shows
        // rather than an earlier one.
        holder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickPosition(i);
            }
        });
        if(CONTRACT.equalsIgnoreCase(bean.time)){
            // In contract rows the title is built from payAmount and the description from
            // discount, both prettified by VipTools.getPrettyStr.
            String format = String.format(view.getResources().getString(R.string.vip_contract_month), VipTools.getPrettyStr(bean.payAmount));
            holder.name.setText(format);
            if(TextUtils.isEmpty(bean.angle)){
                // INVISIBLE hides the corner label but keeps its layout space, whereas des below
                // uses GONE and frees its space.
                holder.cost.setVisibility(View.INVISIBLE);

            }else{
                holder.cost.setVisibility(View.VISIBLE);
                holder.cost.setText(bean.angle);
            }

            String priceStr = String.format(view.getResources().getString(R.string.vip_item_contract), VipTools.getPrettyStr(bean.discount));
            if(TextUtils.isEmpty(priceStr)){
                holder.des.setVisibility(View.GONE);
            }else{
                holder.des.setVisibility(View.VISIBLE);
                holder.des.setText(priceStr);
            }
            // When the account has auto renew on, the button loses its click listener and shows
            // the already-open text; a null account leaves the button clickable.
            if(AccountManager2.getInstance().account != null && AccountManager2.getInstance().account.autoRenew){
                holder.button.setOnClickListener(null);
                holder.button.setText(view.getResources().getString(R.string.pay_auto_pay_has_open));

            }
        }else {
            if (!TextUtils.isEmpty(bean.angle)) {
                holder.cost.setVisibility(View.VISIBLE);
                holder.cost.setText(bean.angle);
            } else {
                holder.cost.setVisibility(View.INVISIBLE);
            }
            double unit = bean.payAmount;
            double total = bean.discount;
            // The time text and the prettified discount fill the vip_buy_time template in that
            // order.
            String[] strings = new String[]{bean.time, VipTools.getPrettyStr(total)};
            String format = String.format(view.getResources().getString(R.string.vip_buy_time), strings);
            holder.name.setText(format);
            // Because this string is empty, the strikethrough spans zero characters, so the
            // emptiness check that follows always hides des for non-contract rows.
            String msg1 = "";
            SpannableString spannableString = new SpannableString(msg1);
            spannableString.setSpan(new StrikethroughSpan(), 0, msg1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (TextUtils.isEmpty(spannableString)) {
                holder.des.setVisibility(View.GONE);
            } else {
                holder.des.setText(spannableString);
            }
        }
        return view;
    }

    private void clickPosition(int i) {
        // Clicks are ignored when no listener has been set.
        if(listener != null){
            listener.onCostAdapterItemClick(i, getItem(i));
        }
    }

    /**
     * Cached row views, stored as the row's tag when it is inflated.
     */
    public static class CostHolder{
        public TextView button;
        public CharSequence buttonText;
        public TextView name;
        public TextView des;
        public TextView cost;
    }

    public interface CostAdapterItemListener{
        void onCostAdapterItemClick(int postion, Object itemData);
    }
}
