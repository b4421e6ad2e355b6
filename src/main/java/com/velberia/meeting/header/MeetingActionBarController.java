/*
 * Holds an action bar view and shows or hides its right-hand section on request.
 */
package com.velberia.meeting.header;

import android.view.View;

import com.velberia.email.R;
import com.velberia.meeting.view.MeetingActivity;

public class MeetingActionBarController {
    private View actionBarView;
    private View rightView;

    /**
     * A null view leaves earlier references in place, and the activity argument is not read.
     */
    public void bind(MeetingActivity activity, View actionbarView) {
        if(actionbarView != null) {
            actionBarView = actionbarView;
            rightView = actionBarView.findViewById(R.id.ll_right);
        }
    }

    // 1 shows the right part of the action bar, 2 hides it
    public void updateRightVisibility(int right) {
        // Any other value changes nothing. bind must first have found the ll_right view, or
        // rightView is null here.
        switch (right) {
            case 1:
                rightView.setVisibility(View.VISIBLE);
                break;
            case 2:
                rightView.setVisibility(View.GONE);
                break;
        }
    }
}
