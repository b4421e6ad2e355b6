/*
 * Action bar for the unfocused mail list, with a back button and a right-hand button that enters
 * important-email mode. Unlike the other bars, it gets its UnfocusedListController through the
 * constructor. initViews shows the title and passes the title, the settings text and the back
 * image to the base class's dynamicAdd helpers. initOnClickEvents wires the two buttons, and
 * populateData ignores its model.
 */
package com.velberia.mail.ui.actionbar;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velberia.email.R;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.mail.ui.unfocused.UnfocusedListController;
import com.velberia.mail.ui.view.ImportantEmailModeActivity;
import com.velberia.mail.utils.ActionTracker;

public class UnFocusActionBarView extends BaseMailListActionBarView {

    public UnFocusActionBarView(Context context,
            UnfocusedListController mActivityController) {
        super(context, mActivityController);
    }
    
    @Override
    protected void initOnClickEvents() {
        findViewById(R.id.back_unfocus).setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                backPressed();
                
            }
        });
        
        findViewById(R.id.conv_actionbar_right_btn_unfocus).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // This runs three steps in order. It records the action with ActionTracker, starts
                // the important-mode activity from the inherited mActivity, and then logs a
                // statistics event.
                ActionTracker.trackAction(ActionTracker.ACTION_ENTER_IMPORTANT_MODE);
                ImportantEmailModeActivity.startImportantModeActivityWithList(mActivity);
                MailStatistics.logEvent("WPSMAIL_GS2C");
            }
        });
    }

    @Override
    protected int getActionBarResId() {
        return R.layout.unfocus_action_bar_layout;
    }

    @Override
    public void populateData(Object model) {
        
    }

    @Override
    protected void initViews() {
        TextView legacyTitle = (TextView) findViewById(R.id.legacy_title_unfocus);
        // The title is made visible explicitly, whatever visibility the layout gives it, before it
        // is registered.
        legacyTitle.setVisibility(View.VISIBLE);
        dynamicAddTextView(legacyTitle);
        dynamicAddTextView((TextView)findViewById(R.id.important_email_settings));
        dynamicAddImageView((ImageView)findViewById(R.id.back_unfocus));     
    }

}
