/*
 * Binds a list of Hotel records to list rows, one item layout per hotel, and reuses recycled rows
 * through a holder of their text views kept in each row's tag. getView always fills the name and
 * address. Each optional field is shown with its label only when the hotel carries a value, and
 * zero, empty text or -1 mark a field as absent. Formatting of dates, prices and amounts goes to
 * RecognizeUtils. The constructor keeps the caller's list itself, so the count and rows follow
 * whatever that list holds.
 */
package com.velberia.emailrecognize.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velberia.email.R;
import com.velberia.emailrecognize.model.Hotel;
import com.velberia.emailrecognize.util.RecognizeUtils;

import java.util.ArrayList;

public class EmailRecognizeHotelListAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<Hotel> mHotelList;
	
	/**
	 * Caches the lookups of each value view and its matching label view, so findViewById runs once
	 * per inflated row rather than on every bind.
	 */
	static class ViewHolder {
		TextView mHotelName;
		TextView mHotelAddress;
		TextView mCheckInTime;
		TextView mCheckInTimeDescription;
		TextView mRoomType;
		TextView mRoomTypeDescription;
		TextView mUserNames;
		TextView mUserNamesDescription;
		TextView mReserveDate;
		TextView mReserveDateDescription;
		TextView mOrderMoney;
		TextView mOrderMoneyDescription;
		TextView mOrderMoneyType;
		TextView mOrderMoneyTypeDescription;
		TextView mDetailMoney;
		TextView mDetailMoneyDescription;
	}

	
	/**
	 * The context is kept for string resources and for the formatting helpers that need it.
	 */
	public EmailRecognizeHotelListAdapter(Context context, ArrayList<Hotel> hotels) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mHotelList = hotels;
	}

	@Override
	public int getCount() {
		return mHotelList.size();
	}

	@Override
	public Object getItem(int position) {
		// Gives null for every position; getView reads each hotel straight from the list instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it does not stay with a hotel if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		// A row is inflated and its holder built only when the list offers no recycled view to
		// reuse.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.recognize_hotel_list_item_layout, null);
			holder = new ViewHolder();
			holder.mHotelName = (TextView) convertView.findViewById(R.id.hotel_name);
			holder.mHotelAddress = (TextView) convertView.findViewById(R.id.hotel_address);
			holder.mCheckInTime = (TextView) convertView.findViewById(R.id.check_in_date_value);
			holder.mCheckInTimeDescription = (TextView) convertView.findViewById(R.id.check_in_date_description);
			holder.mRoomType = (TextView) convertView.findViewById(R.id.room_type_value);
			holder.mRoomTypeDescription = (TextView) convertView.findViewById(R.id.room_type_description);
			holder.mUserNames = (TextView) convertView.findViewById(R.id.user_names_value);
			holder.mUserNamesDescription = (TextView) convertView.findViewById(R.id.user_names_description);
			holder.mReserveDate = (TextView) convertView.findViewById(R.id.reserve_date_value);
			holder.mReserveDateDescription = (TextView) convertView.findViewById(R.id.reserve_date_description);
			holder.mOrderMoney = (TextView) convertView.findViewById(R.id.order_money_value);
			holder.mOrderMoneyDescription = (TextView) convertView.findViewById(R.id.order_money_description);
			holder.mOrderMoneyType = (TextView) convertView.findViewById(R.id.order_money_type_value);
			holder.mOrderMoneyTypeDescription = (TextView) convertView.findViewById(R.id.order_money_type_description);
			holder.mDetailMoney = (TextView) convertView.findViewById(R.id.detail_money_value);
			holder.mDetailMoneyDescription = (TextView) convertView.findViewById(R.id.detail_money_description);
			// Storing the holder in the tag lets the else branch below recover it from a recycled
			// row.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		Hotel hotel = mHotelList.get(position);
		
		holder.mHotelName.setText(hotel.getHotelName());
		holder.mHotelAddress.setText(hotel.getHotelAddress());
		
		// Every optional field sets visibility in both branches, because a recycled row may still
		// show or hide a field from the hotel it last displayed.
		if (hotel.getCheckInDate() != 0) {
			holder.mCheckInTime.setVisibility(View.VISIBLE);
			holder.mCheckInTimeDescription.setVisibility(View.VISIBLE);
			holder.mCheckInTime.setText(RecognizeUtils.formatDateRange(hotel.getCheckInDate(), hotel.getCheckOutDate()));
		} else {
			holder.mCheckInTime.setVisibility(View.GONE);
			holder.mCheckInTimeDescription.setVisibility(View.GONE);
		}
		
		if (!TextUtils.isEmpty(hotel.getRoomType())) {
			holder.mRoomType.setVisibility(View.VISIBLE);
			holder.mRoomTypeDescription.setVisibility(View.VISIBLE);
			
			// With a room number, type and number go through a formatted string resource;
			// otherwise the type is shown alone.
			if (!TextUtils.isEmpty(hotel.getRoomNum())) {
				holder.mRoomType.setText(mContext.getResources().getString(R.string.recognize_hotel_room_type_value, hotel.getRoomType(), hotel.getRoomNum()));
			} else {
				holder.mRoomType.setText(hotel.getRoomType());
			}
			
		} else {
			holder.mRoomType.setVisibility(View.GONE);
			holder.mRoomTypeDescription.setVisibility(View.GONE);
		}
		
		// A count of 1 shows just the name, a count above 1 (for example 3) passes the name and
		// that count to a formatted string, and 0 or a negative count hides the field.
		if (hotel.getUserNum() == 1) {
			holder.mUserNames.setVisibility(View.VISIBLE);
			holder.mUserNamesDescription.setVisibility(View.VISIBLE);
			holder.mUserNames.setText(hotel.getUserName());
		} else if (hotel.getUserNum() > 1) {
			holder.mUserNames.setVisibility(View.VISIBLE);
			holder.mUserNamesDescription.setVisibility(View.VISIBLE);
			holder.mUserNames.setText(mContext.getResources().getString(R.string.recognize_hotel_user_names_value, hotel.getUserName(), hotel.getUserNum()));
		} else {
			holder.mUserNames.setVisibility(View.GONE);
			holder.mUserNamesDescription.setVisibility(View.GONE);
		}
		
		// Only a positive reserve date is shown. Check-in above tests != 0 instead, so a negative
		// check-in date would still be displayed.
		if (hotel.getReserveDate() > 0) {
			holder.mReserveDate.setVisibility(View.VISIBLE);
			holder.mReserveDateDescription.setVisibility(View.VISIBLE);
			holder.mReserveDate.setText(RecognizeUtils.formatReverseTime(mContext, hotel.getReserveDate()));
		} else {
			holder.mReserveDate.setVisibility(View.GONE);
			holder.mReserveDateDescription.setVisibility(View.GONE);
		}
		
		// Only -1 counts as no amount, so an order money of 0 is still shown.
		if (hotel.getOrderMoney() != -1f) {
			holder.mOrderMoney.setVisibility(View.VISIBLE);
			holder.mOrderMoneyDescription.setVisibility(View.VISIBLE);
			holder.mOrderMoney.setText(RecognizeUtils.formatPrice(hotel.getOrderMoney(), hotel.getMoneyType(), hotel.getMoneyTypeStandard(), hotel.getMoneyTypeSign()));
		} else {
			holder.mOrderMoney.setVisibility(View.GONE);
			holder.mOrderMoneyDescription.setVisibility(View.GONE);
		}
		
		if (!TextUtils.isEmpty(hotel.getPaymentType())) {
			holder.mOrderMoneyType.setVisibility(View.VISIBLE);
			holder.mOrderMoneyTypeDescription.setVisibility(View.VISIBLE);
			holder.mOrderMoneyType.setText(hotel.getPaymentType());
		} else {
			holder.mOrderMoneyType.setVisibility(View.GONE);
			holder.mOrderMoneyTypeDescription.setVisibility(View.GONE);
		}
		
		// Detail money is hidden only when both amounts are -1. If just one is present, both are
		// still passed to formatHotelMoney, including the -1 of the missing one.
		if (hotel.getHotelMoney() == -1f && hotel.getOtherMoney() == -1f) {
			holder.mDetailMoney.setVisibility(View.GONE);
			holder.mDetailMoneyDescription.setVisibility(View.GONE);
		} else {
			holder.mDetailMoney.setVisibility(View.VISIBLE);
			holder.mDetailMoneyDescription.setVisibility(View.VISIBLE);
			holder.mDetailMoney.setText(RecognizeUtils.formatHotelMoney(mContext, hotel.getHotelMoney(), hotel.getOtherMoney()));
		}
		
		return convertView;
	}

}
