/*
 * Action bar shown when no account exists. It inflates noaccount_actionbar and passes the write
 * image, title and menu image to the base class's dynamicAdd helpers. It then makes the menu image
 * open the drawer. The controller is taken from the hosting ActivityHost in init, and the menu tap
 * acts only when that controller is also an ActivityController.
 */
package com.velberia.mail.ui.actionbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velberia.email.R;
import com.velberia.mail.ui.ActivityController;
import com.velberia.mail.ui.ActivityHost;
import com.velberia.mail.ui.MailActivityController;

public class NoAccountActionBarView extends BaseMailListActionBarView{


    /**
     * Drawer button. It is kept as a field because initViews assigns it and initOnClickEvents
     * attaches the listener, so initViews must have run before initOnClickEvents.
     */
    private ImageView mMenuView;

    protected MailActivityController mActivityController;

    public NoAccountActionBarView(Context context) {
        super(context);
    }

    public NoAccountActionBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getActionBarResId() {
        return R.layout.noaccount_actionbar;
    }

    @Override
    public void populateData(Object model) {

    }

    @Override
    protected void initViews() {
        mMenuView = (ImageView) findViewById(R.id.no_account_open_draw);
        dynamicAddImageView((ImageView) findViewById(R.id.no_account_write_image));
        dynamicAddTextView((TextView) findViewById(R.id.no_account_legacy_title));
        dynamicAddImageView(mMenuView);
    }
    
    @Override
    protected void init(Context context) {
        super.init(context);
        // A context that is not an ActivityHost fails here with ClassCastException, so this bar
        // can only be built inside such a host. The controller is fetched once and kept for the
        // click handler.
        if (context instanceof ActivityHost) {
            mActivityController = ((ActivityHost) context).getActivityController();
        } else {
            throw new ClassCastException("Should be used in context implement ActivityController");
        }
    }

    @Override
    protected void initOnClickEvents() {
        mMenuView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The field is typed as MailActivityController. Only an implementation that is
                // also an ActivityController offers openDrawer, so for any other controller the
                // tap does nothing.
                if(mActivityController instanceof ActivityController){
                    ((ActivityController) mActivityController).openDrawer();
                }
            }
        });

    }

}
