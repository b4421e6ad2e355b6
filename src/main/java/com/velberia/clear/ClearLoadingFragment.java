/*
 * Shows a scanning screen whose images appear on timers and run a loading animation, plus a button
 * that asks the host activity to stop. The host must implement FragmentListener, which onAttach
 * checks; the stop button then calls it with a null Uri. newInstance stores the from_content
 * argument, and onActivityCreated reads it after the views exist to swap the title text and to
 * hide and disable the stop button. onDetach stops the main animation and drops the listener.
 */
package com.velberia.clear;

import android.app.Activity;
import android.app.Fragment;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.velberia.email.R;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.emailcommon.utility.ToastUtils;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link ClearLoadingFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ClearLoadingFragment extends Fragment {

    private ImageView aniImage;

    private Animation loadingAnimation;

    private TextView titleText;
    private View stopScanButton;

    /**
     * Stays false unless the from_content argument is true. It is read in onActivityCreated, not
     * in onCreateView.
     */
    private boolean fromContent;

    public ClearLoadingFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment ClearLoadingFragment.
     */
    public static ClearLoadingFragment newInstance(boolean fromContent) {
        ClearLoadingFragment fragment = new ClearLoadingFragment();
        Bundle args = new Bundle();
        args.putBoolean("from_content", fromContent);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clear_loading, container, false);
        aniImage = (ImageView) view.findViewById(R.id.clear_ani);
        loadingAnimation = AnimationUtils.loadAnimation(view.getContext(),
                R.anim.clear_loading_ani);
        // A second instance loaded from the same resource, so clear_ani1 and aniImage each run
        // their own Animation object instead of sharing one.
        final Animation anim = AnimationUtils.loadAnimation(view.getContext(),
                R.anim.clear_loading_ani);
        // Staggered reveal: after 100 ms aniImage and clear_ani2 appear and aniImage starts
        // animating. After 500 ms clear_ani1 appears with its own animation.
        ToastUtils.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                final View iv = view.findViewById(R.id.clear_ani1);
                iv.setVisibility(View.VISIBLE);
                iv.startAnimation(anim);
            }
        }, 500);
        ToastUtils.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                aniImage.setVisibility(View.VISIBLE);
                view.findViewById(R.id.clear_ani2).setVisibility(View.VISIBLE);
                aniImage.startAnimation(loadingAnimation);
            }
        }, 100);
        titleText = (TextView) view.findViewById(R.id.clear_txt);
        stopScanButton = view.findViewById(R.id.stop_scan);
        stopScanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                MailStatistics.onEvent("WPSMAIL_CLEAR_CENTER_01");
                // The listener takes a Uri, but the stop action carries no data, so it passes
                // null. The host decides what stopping means.
                listener.onFragmentInteraction(null);

            }
        });
        return view;
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        try {
            // Rethrown with a message naming the activity, so a host that does not implement
            // FragmentListener fails at attach time rather than on the first stop click.
            listener = (FragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (aniImage != null) {
            aniImage.clearAnimation();
        }
        // Cleared so the fragment keeps no reference to the detached activity. onAttach sets it
        // again on the next attach.
        listener = null;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            fromContent = bundle.getBoolean("from_content", false);
        }

        // This runs after onCreateView, so titleText and stopScanButton are already bound.
        // INVISIBLE keeps the button's space in the layout, and setEnabled(false) blocks clicks.
        if (fromContent) {
            titleText.setText(getActivity().getResources().getString(R.string.clear_txt));
            stopScanButton.setVisibility(View.INVISIBLE);
            stopScanButton.setEnabled(false);
        }
        super.onActivityCreated(savedInstanceState);
    }

    public interface FragmentListener {
        void onFragmentInteraction(Uri uri);

    }

    /**
     * Set in onAttach and nulled in onDetach. The stop button's click handler needs it to be
     * non-null while the fragment is attached.
     */
    private FragmentListener listener;

}
