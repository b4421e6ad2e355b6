/*
 * Renders a list of ExchangeCouponBean entries for one status, fixed at construction: 0 unused, 1
 * used, 2 expired. getView reuses row views through a tagged ViewHolder and styles the background
 * and action label for the status. It then fills in the name and expiry date, plus either the
 * exchange title or the full-reduction amount and condition, chosen by the bean's string type.
 */
package com.velberia.vip.exchangecoupon.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velberia.email.EmailApplication;
import com.velberia.email.R;
import com.velberia.vip.coupon.CouponModel;
import com.velberia.vip.exchangecoupon.bean.ExchangeCouponBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ExchangeCouponAdapter extends BaseAdapter {
	private List<ExchangeCouponBean> coupons;
	Context context;
	/**
	 * Values other than 0 to 2 leave the background and action label as inflated or recycled.
	 */
	private int status = 0;
	public ExchangeCouponAdapter(Context context,
			List<ExchangeCouponBean> coupons, int status) {
		this.context = context;
		// The caller's list is stored by reference, so later changes to it show after
		// notifyDataSetChanged. It must not be null, since getCount calls size on it.
		this.coupons = coupons;
		this.status = status;
	}

	@Override
	public int getCount() {
		return coupons.size();
	}

	@Override
	public Object getItem(int position) {
		return coupons.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_privilege_layout, null);
			viewHolder = new ViewHolder();
			viewHolder.certificateLayout = (RelativeLayout) convertView
					.findViewById(R.id.certificate);
			viewHolder.privilegeText = (TextView) convertView
					.findViewById(R.id.privilege_package_exchange_certificate);
			viewHolder.validityText = (TextView) convertView
					.findViewById(R.id.term_validity);
			viewHolder.timeText = (TextView) convertView
					.findViewById(R.id.time);
			viewHolder.redeemText = (TextView) convertView
					.findViewById(R.id.redeem_now);
			viewHolder.conditionText = (TextView)convertView.findViewById(R.id.dcondition);
			// Tagging the holder lets recycled rows skip the findViewById lookups.
			convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
		//0 -- 未使用
		if (status == 0) {
			viewHolder.certificateLayout
					.setBackgroundResource(R.drawable.certificatebackgroud);
			viewHolder.redeemText.setTextColor(context.getResources().getColor(
					R.color.coupon_redeem_now));
			viewHolder.redeemText.setText(context.getString(R.string.redeem_now));
		} else if (status == 1) {
			viewHolder.certificateLayout
					.setBackgroundResource(R.drawable.certificateusedbackgroud);
			viewHolder.redeemText.setText(context.getString(R.string.used));
			viewHolder.redeemText.setTextColor(context.getResources().getColor(
					R.color.content_color));
		} else if (status == 2) {
			viewHolder.certificateLayout
					.setBackgroundResource(R.drawable.certificateusedbackgroud);
			viewHolder.redeemText.setText(context.getString(R.string.expired));
			viewHolder.redeemText.setTextColor(context.getResources().getColor(
					R.color.content_color));
		}

		ExchangeCouponBean coupon = coupons.get(position);
		viewHolder.privilegeText.setText(coupon.getCouponName());
		viewHolder.validityText.setText(formatValidUntil(coupon.getExpireTime() + ""));
		// The type is a string compared with the constants' decimal form: "1" for exchange, "2"
		// for full reduction. Any other type leaves the time and condition views as recycled.
		if(String.valueOf(CouponModel.EXCHAGNE_COUPON).equals(coupon.getType())){
            viewHolder.timeText.setText(coupon.getDueTimeTitle());
            // GONE collapses the condition line's space.
            viewHolder.conditionText.setVisibility(View.GONE);
        } else if(String.valueOf(CouponModel.FULL_COUPON).equals(coupon.getType())){
		    // The amounts are shown as given, without the zero-fraction trimming CouponAdapter
		    // does.
		    String time = EmailApplication.getInstance().getString(R.string.pay_actual_accoumt, coupon.getPrice());
		    String condition = EmailApplication.getInstance().getString(R.string.full_coupon_available, coupon.getUsePrice());
            viewHolder.timeText.setText(time);
            viewHolder.conditionText.setVisibility(View.VISIBLE);
            viewHolder.conditionText.setText(condition);
		}

		return convertView;
	}

	/**
	 * Parses epoch milliseconds and prefixes the valid_until string to a yyyy-MM-dd date in the
	 * default time zone; in UTC, "0" gives the prefix plus "1970-01-01". Non-numeric input throws
	 * NumberFormatException.
	 */
	public String formatValidUntil(String availableTime){
		long timeGMT = Long.parseLong(availableTime);
		Date d = new Date(timeGMT);
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		StringBuilder sb = new StringBuilder();
		sb.append(context.getString(R.string.valid_until)).append(simpleDateFormat.format(d));
		return sb.toString();
	}

	/**
	 * Static nested holder of one row's views, stored as the row's tag.
	 */
	public static class ViewHolder {
		public RelativeLayout certificateLayout;
		public TextView privilegeText;
		public TextView validityText;
		public TextView timeText;
		public TextView redeemText;
		public TextView conditionText;
	}
}
