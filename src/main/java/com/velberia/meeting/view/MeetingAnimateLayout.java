/*
 * Displays a meeting reply status as an icon with a caption, inflated into this linear layout.
 * changeMode and doAnimate are keyed by the same three mode values. changeMode sets the icon, text
 * and colour and makes the view visible, and doAnimate plays a container, icon and text animation
 * for that mode. The list adapter calls changeMode before doAnimate when a reply button is
 * pressed, and calls changeMode alone when binding a row that already has a reply.
 */
package com.velberia.meeting.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velberia.email.R;

public class MeetingAnimateLayout extends LinearLayout {

	private View mRootView, mLayoutView;
	private ImageView mPicView;
	private TextView mTextView;

	public MeetingAnimateLayout(Context context) {
		this(context, null);
	}

	public MeetingAnimateLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	/**
	 * Inflating with attachToRoot true makes this layout the parent, so mRootView is this view and
	 * the three children are looked up inside it.
	 */
	private void initView(Context context) {
		mRootView = LayoutInflater.from(context).inflate(R.layout.meeting_animate_layout,
				this, true);
		mLayoutView = mRootView.findViewById(R.id.status_layout);
		mPicView = (ImageView) mRootView.findViewById(R.id.status_pic);
		mTextView = (TextView) mRootView.findViewById(R.id.status_text);
	}

	// mode: 64 接受, 128 拒绝, 256 暂定
	public void changeMode(int mode) {
		// Any other mode changes nothing, not even visibility, so the view keeps whatever it
		// showed last.
		switch (mode) {
		case 64:
			mPicView.setImageResource(R.drawable.meeting_op_accept_normal);
			mTextView.setText(R.string.meeting_op_accept_status);
			mTextView.setTextColor(getResources().getColor(R.color.special_highlight));
			setVisibility(View.VISIBLE);
			break;
		case 128:
			mPicView.setImageResource(R.drawable.meeting_op_decline_normal);
			mTextView.setText(R.string.meeting_op_decline_status);
			mTextView.setTextColor(getResources().getColor(R.color.special_color_red));
			setVisibility(View.VISIBLE);
			break;
		case 256:
			mPicView.setImageResource(R.drawable.meeting_op_tentative_normal);
			mTextView.setText(R.string.meeting_op_tentative_status);
			mTextView.setTextColor(getResources().getColor(R.color.content_color));
			setVisibility(View.VISIBLE);
			break;
		}
	}

	public void doAnimate(int mode) {
		Animation layoutAnimation = null;
		Animation picAnimation = null;
		Animation textAnimation = null;
		
		// Each known mode loads its own three animations and starts them together on the
		// container, icon and text; an unknown mode starts none.
		switch (mode) {
		case 64:
			layoutAnimation = AnimationUtils.loadAnimation(getContext(),
					R.anim.meeting_accept_layout_animation);
			picAnimation = AnimationUtils.loadAnimation(getContext(),
					R.anim.meeting_accept_pic_animation);
			textAnimation = AnimationUtils.loadAnimation(getContext(),
					R.anim.meeting_accept_text_animation);

			mLayoutView.startAnimation(layoutAnimation);
			mPicView.startAnimation(picAnimation);
			mTextView.startAnimation(textAnimation);
			break;
		case 128:
			layoutAnimation = AnimationUtils.loadAnimation(getContext(),
					R.anim.meeting_decline_layout_animation);
			picAnimation = AnimationUtils.loadAnimation(getContext(),
					R.anim.meeting_decline_pic_animation);
			textAnimation = AnimationUtils.loadAnimation(getContext(),
					R.anim.meeting_decline_text_animation);

			mLayoutView.startAnimation(layoutAnimation);
			mPicView.startAnimation(picAnimation);
			mTextView.startAnimation(textAnimation);
			break;
		case 256:
			layoutAnimation = AnimationUtils.loadAnimation(getContext(),
					R.anim.meeting_tentative_layout_animation);
			picAnimation = AnimationUtils.loadAnimation(getContext(),
					R.anim.meeting_tentative_pic_animation);
			textAnimation = AnimationUtils.loadAnimation(getContext(),
					R.anim.meeting_tentative_text_animation);

			mLayoutView.startAnimation(layoutAnimation);
			mPicView.startAnimation(picAnimation);
			mTextView.startAnimation(textAnimation);
			break;
		}

	}

}
