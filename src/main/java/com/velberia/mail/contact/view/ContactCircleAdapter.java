/*
 * Fills list rows from a cursor of circle messages and also serves as the list's item-click
 * listener. Each row shows a date, a thumbnail or fallback picture, a vote icon and a text
 * snippet. newView inflates contact_info_circle and caches its child views in a ViewHolder tag,
 * which bindView reads back before taking columns 10, 15, 12 and 3 from the current row. To decide
 * whether to show the date, bindView briefly moves the shared cursor to the previous row and then
 * back. A click passes the clicked row's columns 12 and 1 to the listener set through
 * setCircleItemClickListener.
 */
package com.velberia.mail.contact.view;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velberia.circle.CircleCommonUtils;
import com.velberia.circle.utils.CircleUtils;
import com.velberia.email.R;
import com.velberia.mail.photomanager.AdvertisementAddressLoader;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ContactCircleAdapter extends CursorAdapter implements AdapterView.OnItemClickListener {

	/**
	 * Null until setCircleItemClickListener is called, and onItemClick does nothing while it is
	 * null.
	 */
	private OnCircleItemClickListener mListener;
	private Context mCtx;

	public ContactCircleAdapter(Context context, Cursor c) {
		// Flags 0 means the CursorAdapter neither requeries automatically nor registers a content
		// observer on the cursor.
		this(context, c, 0);
	}

	public ContactCircleAdapter(Context context, Cursor c, int flags) {
		super(context, c, flags);
		mCtx = context;
		AdvertisementAddressLoader.ensureImageLoader(context);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		LayoutInflater mInflater = LayoutInflater.from(mCtx);
		ViewHolder holder = new ViewHolder();
		View convertView = null;
		// Inflated with no parent, so the root element's layout params in contact_info_circle are
		// not applied to the list.
		convertView = mInflater.inflate(R.layout.contact_info_circle, null);
		holder.circleDate = (TextView) convertView
				.findViewById(R.id.contact_circle_date);
		holder.circleImage = (ImageView) convertView
				.findViewById(R.id.contact_circle_image);
		holder.voteIcon = (ImageView) convertView
				.findViewById(R.id.vote_icon);
		holder.circleSnippet = (TextView) convertView
				.findViewById(R.id.contact_circle_snippet);
		
		// bindView casts the tag back to ViewHolder, so every view it receives must have been
		// created by newView.
		convertView.setTag(holder);
		return convertView;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		ViewHolder holder = (ViewHolder) view.getTag();
		boolean showDate = false;
		// column 10: send time
		long sendTime = cursor.getLong(10);
		// The date shows only when this row falls on a different local day than the row before it,
		// so rows from the same day share one header, and the first row always shows it. For
		// example, a previous row at 23:50 and this row at 00:10 the next day differ in yearDay,
		// so the date is shown.
		if (!cursor.isFirst()
				&& cursor.moveToPrevious()) {
			long sendTimePrev = cursor
					.getLong(10);

			Time time = new Time();
			Time timePrev = new Time();
			time.set(sendTime);
			timePrev.set(sendTimePrev);
			showDate = (time.year != timePrev.year)
					|| (time.yearDay != timePrev.yearDay);
			// Moves back so the later reads of columns 15, 12 and 3 come from the row being bound
			// and not from the previous one.
			cursor.moveToNext();
		}else{
			showDate = true;
		}
		if (showDate) {
			holder.circleDate.setText(CircleUtils.getDateDescription(context,
					cursor.getLong(10)));
		}else{
			// Clears any date left from the row this recycled view last showed.
			holder.circleDate.setText("");
		}
		holder.circleImage.setScaleType(ImageView.ScaleType.FIT_XY);
		// column 15: message photo url
		String messagePhoto = cursor.getString(15);
		if (!TextUtils.isEmpty(messagePhoto)) {
			String messagePhotoThumbnail = messagePhoto
					+ CircleCommonUtils.getCommonKsCloudImageParameter(context);
			ImageLoader.getInstance().displayImage(messagePhotoThumbnail,
					holder.circleImage,
					CircleUtils.getThumbnailDisplayOption(),
					new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri,
								View view, FailReason failReason) {
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							((ImageView) view)
									.setScaleType(ImageView.ScaleType.FIT_XY);
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
						}
					});
		} else {
			// A row with no photo URL gets a fixed drawable, which also replaces any image left
			// over from a recycled view.
			holder.circleImage
					.setImageResource(R.drawable.praise_notification_picture);
		}
		
		// column 12: message type, 2 marks a vote
		boolean isVote = cursor.getInt(12) == 2;
		if(isVote){
			holder.voteIcon.setVisibility(View.VISIBLE);
		}else{
			holder.voteIcon.setVisibility(View.GONE);
		}
		
		// column 3: message snippet
		holder.circleSnippet.setText(cursor
				.getString(3));
	}

	/**
	 * Holds the four child views found once in newView, so bindView does not call findViewById on
	 * every bind.
	 */
	public class ViewHolder {
		TextView circleDate;
		ImageView circleImage;
		ImageView voteIcon;
		TextView circleSnippet;
	}

	public interface OnCircleItemClickListener {

		/**
		 * @param type
		 *            message type of the circle item
		 * @param message_id
		 */
		void onViewCircle(int type, long message_id);
	}

	public void setCircleItemClickListener(OnCircleItemClickListener l) {
		mListener = l;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if(mListener != null){
			// getItem moves the adapter's shared cursor to the clicked position and returns it, so
			// the two reads below come from that row.
			Cursor cursor = (Cursor) getItem(position);
			if(cursor != null){
				mListener.onViewCircle(cursor.getInt(12), cursor.getInt(1));
			}
		}
	}
}
