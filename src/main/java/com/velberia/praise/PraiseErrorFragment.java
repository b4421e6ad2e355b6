/*
 * Both methods reach into the activity's custom action bar view. Creating the view sets the title
 * to the prompt title, and the return click restores the notification title. Removal happens only
 * if the fragment currently in praise_content is a PraiseErrorFragment. Otherwise a click just
 * changes the title.
 */
package com.velberia.praise;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velberia.email.R;

/**
 * Shows the praise error screen; the return button removes it again.
 */
public class PraiseErrorFragment extends Fragment implements View.OnClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.praise_error, container, false);
		v.findViewById(R.id.praise_error_return).setOnClickListener(this);

		// Requires the activity's action bar to have a custom view containing
		// praise_action_bar_text.
		TextView tv = (TextView) getActivity().getActionBar().getCustomView().findViewById(R.id.praise_action_bar_text);
		tv.setText(R.string.prompt_title);

		return v;
	}

	@Override
	public void onClick(View v) {
		TextView tv = (TextView) getActivity().getActionBar().getCustomView().findViewById(R.id.praise_action_bar_text);
		tv.setText(R.string.drawer_notification);

		FragmentManager fm = getFragmentManager();
		Fragment prev = fm.findFragmentById(R.id.praise_content);

		if (prev instanceof PraiseErrorFragment) {
			FragmentTransaction ft = fm.beginTransaction();
			ft.remove(prev);
			ft.commit();
		}
	}
}
