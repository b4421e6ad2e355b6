/*
 * Shows an error screen whose return button pops the fragment back stack. It keeps the activity's
 * action bar in step with the fragment's visibility by pushing stack state 7 when the fragment
 * starts and popping it when it stops.
 */
package com.velberia.circle.view;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velberia.circle.CircleActivity;
import com.velberia.email.R;

public class ErrorFragment extends Fragment implements View.OnClickListener {
    private ActionBarController mActionBarController;

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        // The host activity must be a CircleActivity. The controller is captured here because
        // onStart and onStop use it, and both run after onCreateView.
        mActionBarController = ((CircleActivity) getActivity()).getActionBarController();

        View view = inflater.inflate(R.layout.praise_error, container, false);

        view.findViewById(R.id.praise_error_return).setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View view) {
        FragmentManager fm = getActivity().getFragmentManager();
        // The guard makes the click do nothing when the stack is empty. popBackStackImmediate
        // performs the pop synchronously instead of scheduling it.
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStackImmediate();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each push here is paired with the popStack in onStop, so starts and stops must stay
        // balanced.
        mActionBarController.pushStack(7);
    }

    @Override
    public void onStop() {
        super.onStop();
        mActionBarController.popStack();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
