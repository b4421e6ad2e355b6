/*
 * Wraps a settings row that must contain a title, a description and a DragUISwitch, and passes
 * text, check state, change listener and visibility calls on to those children.
 */
package com.velberia.bankbill.utils;

import android.view.View;
import android.widget.TextView;

import com.velberia.email.R;
import com.velberia.mail.widget.DragUISwitch;
import com.velberia.mail.widget.UISwitch;

public class SwitchView {
	// title
	private TextView mTitle = null;
	// description
	private TextView mDesc = null;
	// the switch
	private DragUISwitch mSwitch = null;
	// the root view
	private View mRoot = null;

	/**
	 * A null view leaves every field null, so any later accessor throws NullPointerException; a
	 * view missing any of the three children is rejected at once.
	 */
	public SwitchView(View v) {
		if(v != null) {
			mTitle = (TextView) v.findViewById(R.id.switch_title);
			mDesc  = (TextView) v.findViewById(R.id.switch_discribe);
			mSwitch= (DragUISwitch) v.findViewById(R.id.switch_check);
			if(mTitle==null || mDesc == null || mSwitch == null) {
				throw new IllegalArgumentException("view is not correct, should be setting_switch_layout");
			}
			mRoot = v;
		}
	}

	public CharSequence getTitle() {
		return mTitle.getText();
	}

	public CharSequence getDesc() {
		return mDesc.getText();
	}

	public void setTitle(String title) {
		mTitle.setText(title);
	}

	public void setDesc(String desc) {
		mDesc.setText(desc);
	}

	public boolean isChecked() {
		return mSwitch.isChecked();
	}

	public void setChecked(boolean b) {
		mSwitch.setChecked(b);
	}

	public void setOnChangeListener(UISwitch.OnChangedListener l) {
		mSwitch.setOnChangedListener(l);
	}

	/**
	 * Visibility applies to the whole root row, not only the switch.
	 */
	public void setVisible() {
		mRoot.setVisibility(View.VISIBLE);
	}

	public void setGone() {
		mRoot.setVisibility(View.GONE);
	}
}
