/*
 * Shows member purchase durations as selectable buttons and tracks which one is chosen. The
 * selection starts unset at -1 and is filled in lazily while rows are bound, from the first item
 * flagged as default, or set explicitly by position, by did or by price. Selecting by price sorts
 * the shared list in place, so positions change afterwards. getIdList supplies all item dids
 * joined by commas.
 */
package com.velberia.vip.paymember;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.velberia.email.EmailApplication;
import com.velberia.email.R;
import com.velberia.vip.paymember.MemberModel.Item;
import com.velberia.wpsaccount.account.AccountManager2;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.List;

/**
 * <Wps会员支付类型设置>
 * 
 */

public class MemberTypeAdapter extends BaseHolderAdapter<Item> {
	/**
	 * -1 means nothing chosen yet; bindView then adopts the first bound item whose defaults is 1.
	 */
	private int selectedPosition = -1;
	/**
	 * Cached comma-joined did string built from the list at construction.
	 */
	private String idList = null;
	private Context context;

	public MemberTypeAdapter(Context context, List items, int layoutId) {
		super(context, items, layoutId);
		this.context = context;
		buildIdList();
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
		notifyDataSetChanged();
	}

	public int getSelectedPosition() {
		// Falls back to 0 when nothing is chosen or the stored position is past the end, for
		// example a stored 5 with three items yields 0.
		return selectedPosition < getCount() && selectedPosition != -1 ? selectedPosition : 0;
	}

	public String getIdList() {
		// An empty cache is rebuilt on demand, covering a list that was empty when the adapter was
		// created.
		if (TextUtils.isEmpty(idList)) {
			buildIdList();
		}
		return idList;
	}

	private void buildIdList() {
		// Joins dids in list order with commas between them, for example dids 3, 7 and 9 give
		// "3,7,9"; null entries add nothing.
		StringBuffer sb = new StringBuffer();
		if (items != null && items.size() > 0) {
			for (int i = 0; i < items.size(); i++) {
				Item item = items.get(i);
				if (item != null) {
					if (i != items.size() - 1) {
						sb.append(item.did).append(",");
					} else {
						sb.append(item.did);
					}
				}
			}
		}
		idList = sb.toString();
	}

	@Override
	public void bindView(ViewHolder holder, int i) {
		Item item = getItem(i);
		// 如果没有选择默认选择一个
		if (selectedPosition == -1) {
			if (item.defaults == 1) {
				selectedPosition = i;
			}
		}
		// The selected row gets the filled background and white text; all others get the plain
		// background and sender text color.
		if (i == selectedPosition) {
			// 修改背景
			holder.findTextView(R.id.member_type).setBackgroundResource(
					R.drawable.integral_item_button_selector_n);
			holder.findTextView(R.id.member_type).setTextColor(
					context.getResources().getColor(R.color.special_color_white));
		} else {
			holder.findTextView(R.id.member_type).setBackgroundResource(
					R.drawable.integral_item_button_selector);
			holder.findTextView(R.id.member_type).setTextColor(
					context.getResources().getColor(R.color.sender_color));
		}
		// Continuous-billing items show a fixed label instead of a month count.
		if(1==item.monthly){
			
			String title = EmailApplication.getInstance().getResources().getString(R.string.vip_contract_month_label);
			holder.findTextView(R.id.member_type).setText(title);
			if(TextUtils.isEmpty(item.superscript)){
				holder.findTextView(R.id.member_type_angle).setVisibility(View.INVISIBLE);
			}else{
				holder.findTextView(R.id.member_type_angle).setVisibility(View.VISIBLE);
				holder.findTextView(R.id.member_type_angle).setText(item.superscript);
			}
			// When the account already auto-renews, the monthly button is drawn disabled with
			// hint-colored text and the unselected background, overriding the styling set above.
			if (AccountManager2.getInstance().account.autoRenew) {
				holder.getRootView().setOnClickListener(null);
				holder.findTextView(R.id.member_type).setEnabled(false);
				holder.findTextView(R.id.member_type)
						.setTextColor(context.getResources().getColor(R.color.hint_color));
				holder.findTextView(R.id.member_type).setBackgroundResource(
						R.drawable.integral_item_button_selector);
			}
		}else{
			if(!TextUtils.isEmpty(item.superscript)){
				holder.findTextView(R.id.member_type_angle).setVisibility(View.VISIBLE);
				holder.findTextView(R.id.member_type_angle).setText(item.superscript);
			}else{
				holder.findTextView(R.id.member_type_angle).setVisibility(View.INVISIBLE);
			}
			String title = context.getResources().getString(R.string.vip_buy_time_select_label);
			// Converts days to months by integer division by 31, for example 93 gives 3 and 365
			// gives 11.
			title = String.format(title, String.valueOf(item.duration/31));
			holder.findTextView(R.id.member_type).setText(title);
		}
	}

	@Override
	public void initViews(ViewHolder holder) {
		// Looks up both text views once so the holder caches them before any binding.
		holder.findTextView(R.id.member_type);
		holder.findTextView(R.id.member_type_angle);
	}

	public Item findItemByDid(int did) {
		if (items == null || items.size() == 0) {
			return null;
		}
		Item item = null;
		for (int i = 0; i < items.size(); ++i) {
			item = items.get(i);
			// On a did match, that position becomes selected and the list is redrawn.
			if (item != null && item.did == did) {
				selectedPosition = i;
				this.notifyDataSetChanged();
				break;
			}
		}
		return item;
	}

	/**
	 * <根据价格选择><BR/>
	 * 如没有找到相同的，则优先返回比价格大的
	 * 
	 * @param bd
	 */
	public Item selectByPrice(BigDecimal bd) {
		if (items == null || items.size() == 0) {
			return null;
		}
		// Sorts the shared list in place by sequence, so positions used by getItem and
		// setSelectedPosition follow the new order.
		Collections.sort(items);
		Item item = null;
		for (int i = 0; i < items.size(); ++i) {
			item = items.get(i);
			// Picks the first item in sequence order whose price is at least bd; for prices 10, 20
			// and 30 with bd 15 this selects 20. new BigDecimal throws on a null or non-numeric
			// currentPrice.
			if (item != null && new BigDecimal(item.currentPrice).compareTo(bd) >= 0) {
				setSelectedPosition(i);
				break;
			}
		}
		return item;
	}

}
