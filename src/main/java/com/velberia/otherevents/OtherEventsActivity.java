/*
 * Hosts the mail list for one event category chosen by a number. startOtherEventsActivity puts
 * that number into the "events_msg_type" extra; onCreate builds a toolbar with back, title and
 * select-all controls, then adds an EventListFragment that receives the same number in its
 * arguments. Selection state lives in the MailListController held in mController, which the
 * fragment takes from this activity; the select-all box and the back key both act on it.
 */
package com.velberia.otherevents;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velberia.email.R;
import com.velberia.email.activity.EmailListBaseActivity;
import com.velberia.mail.contact.MailListController;
import com.velberia.otherevents.list.EventListFragment;

public class OtherEventsActivity extends EmailListBaseActivity {

    private TextView mActionBarTitle;
    private ImageView mBack;

    public static void startOtherEventsActivity(Context context, int msgType) {
        Intent intent = new Intent(context, OtherEventsActivity.class);
        // The same key is read back in initData and by EventListFragment from its arguments, so it
        // must match in all three places.
        intent.putExtra("events_msg_type", msgType);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate and before the fragment is added; EventListFragment reads
        // mController in its onCreate and skips list setup if it is null.
        mController = new MailListController(this);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.othereventsactivity);
        initActionBar();
        initView();
        initData();
    }

    private void initView() {
        // These fields come from EmailListBaseActivity and are filled from this activity's own
        // layout.
        mBottomBtnPanel = (LinearLayout) findViewById(R.id.email_btn_panel);
        mAlarmButton = (ImageView) findViewById(R.id.contact_info_star_btn);
        mReadButton = (ImageView) findViewById(R.id.contact_info_read_btn);
    }

    private void initActionBar() {
        Toolbar toolBar = getToolBar();
        // Inflated with no parent, then added to the toolbar filling both its width and its
        // height.
        View mActionLayout = getLayoutInflater().inflate(R.layout.actionbar_otherevnets, null);
        mBack = (ImageView) mActionLayout.findViewById(R.id.actionbar_back_btn);
        mActionBarTitle = (TextView) mActionLayout.findViewById(R.id.actionbar_title);
        mSelectAll = (CheckBox) mActionLayout.findViewById(R.id.actionbar_selectall);
        mSelectAll.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // After the controller toggles the selection, the list is redrawn and the
                // action-bar checkbox and bottom buttons are refreshed to match the new state.
                mController.toggleSelectAll();
                mController.getAdapter().notifyDataSetChanged();
                updateActionBarCheckBox();
                updateBottomBtnMode();
            }
        });
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolBar.addView(mActionLayout, new Toolbar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The toolbar's parent is passed so the background is applied to the whole bar area, not
        // only the inflated layout.
        dynamicAddActionBarView((View) toolBar.getParent());
    }

    private void dynamicAddActionBarView(View view) {
        // Each call registers a view with a resource for a named attribute through the base
        // activity: the bar background, the title text colour and the back icon colour.
        dynamicAddView(view, "background", R.drawable.action_bar_bg, true);
        dynamicAddView(mActionBarTitle, "textColor", R.color.t2, true);
        dynamicAddView(mBack, "imageColor", R.color.i2, true);
    }

    private void initData() {
        EventListFragment eventListFragment = new EventListFragment();
        Bundle bundle = new Bundle();
        // A missing extra falls back to 1, which shows the shopping title here and becomes the
        // fragment's loader id.
        int event_type = getIntent().getIntExtra("events_msg_type",1);
        bundle.putInt("events_msg_type", event_type);
        setBarTitle(event_type);
        eventListFragment.setArguments(bundle);
        // commitAllowingStateLoss lets the transaction go through even after state is saved, at
        // the cost of it not being restored.
        getFragmentManager().beginTransaction().replace(R.id.events_content, eventListFragment).commitAllowingStateLoss();
    }

    private void setBarTitle(int event_type){
        // Maps the category number to its title string; for example 5 sets the education title.
        switch(event_type){
            case 1:
                mActionBarTitle.setText(R.string.sidebar_shopping);
                break;
            case 2:
                mActionBarTitle.setText(R.string.sidebar_notice);
                break;
            case 4:
                mActionBarTitle.setText(R.string.sidebar_other_info);
                break;
            case 5:
                mActionBarTitle.setText(R.string.sidebar_education);
                break;
            case 6:
                mActionBarTitle.setText(R.string.sidebar_social);
                break;
            case 8:
                mActionBarTitle.setText(R.string.sidebar_jobs);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // 257: multi-select mode is off
        if (mController != null && mController.getSelectMode()!= 257){
            // Back first leaves multi-select mode; only when that mode is already off does it fall
            // through to the normal back handling.
            finishMultiSelectMode();
        }else
            super.onBackPressed();
    }
}
