/*
 * Error view shown inside the praise screen. While it is open it sets the shared action-bar title
 * to prompt_title. Its return button restores the drawer_notification title and removes the
 * fragment, matching the host activity's back handling. It needs a host whose action bar has a
 * custom view containing praise_action_bar_text.
 */
package com.velberia.mail.praise;

import android.app.ActionBar;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velberia.email.R;

public class PraiseErrorFragment extends Fragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.praise_error, container, false);
        rootView.findViewById(R.id.praise_error_return).setOnClickListener(this);
        ActionBar actionBar = getActivity().getActionBar();
        // The custom view must already be set by the host activity, as PraiseActivity does in
        // initActionBar.
        TextView textView = (TextView)actionBar.getCustomView().findViewById(R.id.praise_action_bar_text);
        textView.setText(R.string.prompt_title);
        return rootView;
    }

    @Override
    public void onClick(View view) {
        ActionBar actionBar = getActivity().getActionBar();
        TextView textView = (TextView)actionBar.getCustomView().findViewById(R.id.praise_action_bar_text);
        textView.setText(R.string.drawer_notification);
        FragmentManager fm = getFragmentManager();
        Fragment fragment = fm.findFragmentById(R.id.praise_content);
        // Removes only when the fragment in praise_content is an error fragment, which makes a
        // repeated click harmless.
        if (fragment instanceof PraiseErrorFragment) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.remove(fragment);
            ft.commit();
        }
    }

}
