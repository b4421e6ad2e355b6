package com.velberia.mail.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velberia.email.R;

public class TodoFragment extends Fragment {
    private ViewGroup rootView;
    private ImageView backImage;

    /**
     * Builds the fragment with no arguments bundle, so nothing needs restoring from arguments.
     */
    public static TodoFragment newInstance(){
        TodoFragment todoFragment = new TodoFragment();
        return todoFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_todo, container, false);
        // The image is kept in a field because onActivityCreated runs after onCreateView and
        // attaches its listener to it.
        backImage = (ImageView) rootView.findViewById(R.id.backImage);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click has the same effect as the device back key on the hosting activity.
                getActivity().onBackPressed();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

    }
}
