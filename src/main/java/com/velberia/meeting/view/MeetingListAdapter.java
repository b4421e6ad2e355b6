/*
 * Binds a list of meeting beans to rows showing title, start and end day and time, and location,
 * caching the looked-up views in a ViewHolder on each recycled row. The row's flags pick one of
 * three looks: reply buttons, a greyed row without controls, or the reply status layout. A click
 * on accept, decline or tentative shows and animates the status layout. It then passes the bean's
 * data and a reply code to the MeetingResponse given to the constructor. onDestroy drops that
 * callback, so later clicks send nothing.
 */
package com.velberia.meeting.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velberia.email.R;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.meeting.model.MeetingBean;
import com.velberia.meeting.util.MeetingUtils;

import java.util.ArrayList;

/**
 * 日程列表适配器
 */
public class MeetingListAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Kept by reference rather than copied, so changes made by the owner appear after
	 * notifyDataSetChanged; getCount and getView read it directly.
	 */
	private ArrayList<MeetingBean> mMeetingList;
	private MeetingResponse mMeetingResponseImpl;

	@Override
	public int getCount() {
		return mMeetingList.size();
	}

	@Override
	public Object getItem(int position) {
		return mMeetingList.get(position);
	}

	public MeetingListAdapter(Context context,
			ArrayList<MeetingBean> meetingList,
			MeetingResponse meetingResponseImpl) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mMeetingList = meetingList;
		mMeetingResponseImpl = meetingResponseImpl;
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as the id, so ids shift when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row is inflated and its views found once; a recycled row reuses the holder stored
		// in its tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.meeting_list_item_layout,
					null);
			holder = new ViewHolder();
			holder.mTitle = (TextView) convertView.findViewById(R.id.title);
			holder.mStartDay = (TextView) convertView
					.findViewById(R.id.start_day);
			holder.mStartTime = (TextView) convertView
					.findViewById(R.id.start_time);
			holder.mEndDay = (TextView) convertView.findViewById(R.id.end_day);
			holder.mEndTime = (TextView) convertView.findViewById(R.id.end_time);
			holder.mLocation = (TextView) convertView
					.findViewById(R.id.location);
			holder.mOprationArea = convertView.findViewById(R.id.opration_area);
			holder.mAccept = (TextView) holder.mOprationArea
					.findViewById(R.id.accept);
			holder.mDecline = (TextView) holder.mOprationArea
					.findViewById(R.id.decline);
			holder.mTentative = (TextView) holder.mOprationArea
					.findViewById(R.id.tentative);
			holder.meetingAnimateLayout = (MeetingAnimateLayout) convertView
					.findViewById(R.id.status_area);
			holder.mBottomDivider = convertView.findViewById(R.id.bottom_divider);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final MeetingBean mBean = mMeetingList.get(position);
		String title = mBean.getTitle();
		if (!TextUtils.isEmpty(title)) {
			holder.mTitle.setText(title);
		}

		holder.mStartDay.setText(mBean.getStartDay());
		holder.mStartTime.setText(mBean.getStartTime());
		holder.mEndDay.setText(mBean.getEndDay());
		holder.mEndTime.setText(mBean.getEndTime());
		holder.mLocation.setText(mBean.getLocation());

		// Colours are reset on every bind because the greyed branch below changes them and rows
		// are recycled; without this, a reused row could stay grey.
		holder.mTitle.setTextColor(mContext.getResources().getColor(
				R.color.sender_color));
		holder.mStartDay.setTextColor(mContext.getResources().getColor(
				R.color.sender_color));
		holder.mStartTime.setTextColor(mContext.getResources().getColor(
				R.color.sender_color));
		holder.mEndDay.setTextColor(mContext.getResources().getColor(
				R.color.sender_color));
		holder.mEndTime.setTextColor(mContext.getResources().getColor(
				R.color.sender_color));
		holder.mLocation.setTextColor(mContext.getResources().getColor(
				R.color.sender_color));

		// Taps on any of the six text fields only record an analytics event, through one listener
		// shared by all rows.
		holder.mTitle.setOnClickListener(eventListener);
		holder.mStartDay.setOnClickListener(eventListener);
		holder.mStartTime.setOnClickListener(eventListener);
		holder.mEndDay.setOnClickListener(eventListener);
		holder.mEndTime.setOnClickListener(eventListener);
		holder.mLocation.setOnClickListener(eventListener);

		final MeetingAnimateLayout meetingAnimateLayout = holder.meetingAnimateLayout;
		int state = mBean.getFlags();

		// The flag checks run in order, so the first match decides the row's look, and the final
		// branch takes every row matching neither check.
		if (MeetingUtils.hasFlag4(state)) {
			// Reply buttons appear only when the bean's sender value is not 1, the original exists
			// and it is not in the trash; otherwise the row shows no controls at all.
			if (mBean.getIsSender() != 1 && mBean.isOriExist() && !mBean.isInTrash()) {
				holder.mBottomDivider.setVisibility(View.VISIBLE);
				holder.mOprationArea.setVisibility(View.VISIBLE);
				holder.meetingAnimateLayout.setVisibility(View.GONE);

				// 回复状态: 1 接受, 3 拒绝, 2 暂定
				holder.mAccept.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The status layout is hidden at bind time in this branch, so the first
						// reply click shows it and later clicks on any of the three buttons do
						// nothing until the row is bound again.
						if (meetingAnimateLayout.getVisibility() != View.VISIBLE) {
							KingsoftAgent.onEventHappened("WPSMAIL_MEETING_02");
							meetingAnimateLayout
									.changeMode(64);

							meetingAnimateLayout
									.doAnimate(64);

							// The callback is null after onDestroy; the row still animates, but no
							// reply is sent.
							if (mMeetingResponseImpl != null) {
								// The messageKey parameter receives the bean's mail hash key, and
								// the reply code goes between the account key and the uid.
								mMeetingResponseImpl.sendMeetingResponse(
										mBean.getTimeStamp(),
										mBean.getRemindTime(), mBean.getTitle(),
										mBean.getMailHashKey(),
										mBean.getAccountKey(),
										1,
										mBean.getUid());
							}
						}
					}
				});

				holder.mDecline.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (meetingAnimateLayout.getVisibility() != View.VISIBLE) {
							KingsoftAgent.onEventHappened("WPSMAIL_MEETING_03");
							meetingAnimateLayout
									.changeMode(128);
							meetingAnimateLayout
									.doAnimate(128);

							if (mMeetingResponseImpl != null) {
								mMeetingResponseImpl.sendMeetingResponse(
										mBean.getTimeStamp(),
										mBean.getRemindTime(), mBean.getTitle(),
										mBean.getMailHashKey(),
										mBean.getAccountKey(),
										3,
										mBean.getUid());
							}
						}
					}
				});

				holder.mTentative.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (meetingAnimateLayout.getVisibility() != View.VISIBLE) {
							KingsoftAgent.onEventHappened("WPSMAIL_MEETING_04");
							meetingAnimateLayout
									.changeMode(256);
							meetingAnimateLayout
									.doAnimate(256);

							if (mMeetingResponseImpl != null) {
								mMeetingResponseImpl.sendMeetingResponse(
										mBean.getTimeStamp(),
										mBean.getRemindTime(), mBean.getTitle(),
										mBean.getMailHashKey(),
										mBean.getAccountKey(),
										2,
										mBean.getUid());
							}
						}
					}
				});
			} else {
				holder.mOprationArea.setVisibility(View.GONE);
				holder.meetingAnimateLayout.setVisibility(View.GONE);
				holder.mBottomDivider.setVisibility(View.GONE);
			}
		} else if (MeetingUtils.hasFlag8(state)) {
			holder.mOprationArea.setVisibility(View.GONE);
			holder.meetingAnimateLayout.setVisibility(View.GONE);
			holder.mBottomDivider.setVisibility(View.GONE);
			// This branch hides all controls and the status, and greys all six fields with the
			// content colour, overriding the reset above.
			holder.mTitle.setTextColor(mContext.getResources().getColor(
					R.color.content_color));
			holder.mStartDay.setTextColor(mContext.getResources().getColor(
					R.color.content_color));
			holder.mStartTime.setTextColor(mContext.getResources().getColor(
					R.color.content_color));
			holder.mEndDay.setTextColor(mContext.getResources().getColor(
					R.color.content_color));
			holder.mEndTime.setTextColor(mContext.getResources().getColor(
					R.color.content_color));
			holder.mLocation.setTextColor(mContext.getResources().getColor(
					R.color.content_color));
		} else {
			holder.mOprationArea.setVisibility(View.GONE);
			// Every remaining row shows the status layout in the mode of the first reply flag that
			// matches, checked in the order 64, then 128, then 256.
			holder.meetingAnimateLayout.setVisibility(View.VISIBLE);
			holder.mBottomDivider.setVisibility(View.VISIBLE);

			if (MeetingUtils.hasFlag64(state)) {
				holder.meetingAnimateLayout
						.changeMode(64);
			} else if (MeetingUtils.hasFlag128(state)) {
				holder.meetingAnimateLayout
						.changeMode(128);
			} else if (MeetingUtils.hasFlag256(state)) {
				holder.meetingAnimateLayout
						.changeMode(256);
			}
		}

		return convertView;
	}

	private View.OnClickListener eventListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			KingsoftAgent.onEventHappened("WPSMAIL_MEETING_01");
		}
	};

	public void onDestroy() {
		// Clearing the callback stops rows from reporting replies once the owner is gone, since
		// each click handler checks it for null.
		mMeetingResponseImpl = null;
	}

	/**
	 * Implemented by the owner to send the chosen reply; only the three reply click handlers in
	 * getView call it.
	 */
	public interface MeetingResponse {
		public void sendMeetingResponse(long timestamp, long remindTime,
				String title, long messageKey, long accountKey, int response,
				String UID);
	}

	/**
	 * Stored in each row's tag so that getView skips findViewById on recycled rows.
	 */
	static class ViewHolder {
		TextView mTitle;
		TextView mStartDay;
		TextView mStartTime;
		TextView mEndDay;
		TextView mEndTime;
		TextView mLocation;
		View mOprationArea;
		View mBottomDivider;
		TextView mAccept;
		TextView mDecline;
		TextView mTentative;
		MeetingAnimateLayout meetingAnimateLayout;
	}
}
