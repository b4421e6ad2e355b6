/*
 * Drives the host activity's three-tab bottom bar: mail list, cloud and me. The constructor finds
 * the views on the ActivityHost, makes this object the click listener of each tab area and
 * registers skin attributes, so the host's layout must already be set when it is built. A tab
 * click logs a statistics event and asks the ActivityController2 view mode to enter the matching
 * mode. When onViewModeChanged reports a mode, updateForViewMode shows or hides the bar and
 * selects the matching tab. setBottomBarVisible lets other code hide the bar, but it shows the bar
 * only while the view mode is the list, cloud or my mode.
 */
package com.velberia.mail.ui.bottombar;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.velberia.email.EmailApplication;
import com.velberia.email.R;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.mail.ui.ActivityController2;
import com.velberia.mail.ui.ActivityHost;
import com.velberia.mail.ui.MailActivityController;
import com.velberia.skin.lib.listener.IDynamicNewView;

public class BottomBarController implements View.OnClickListener, ActivityController2.ViewModeListener {
    private ActivityHost activity;
    private Context context;
    /**
     * Taken from the host once. Its mode queries gate setBottomBarVisible, and its enter methods
     * perform the tab switches.
     */
    private ActivityController2 viewMode;
    private MailActivityController activityController;

    private View bottomBar;
    private View mailListLayout;
    private View mailMeLayout;
    private View mailCloudLayout;
    private ImageView bottomContentImage;

    public BottomBarController(ActivityHost hostActivity, MailActivityController activityController) {
        this.activity = hostActivity;
        this.activityController = activityController;
        this.context = hostActivity.getActivityContext();
        this.viewMode = hostActivity.getViewMode();
        findViews();
        bindClickListeners();
        // The host is cast to Activity, so a host that is not an Activity makes the constructor
        // throw ClassCastException.
        applySkin((Activity) activity);
    }

    private void findViews() {
        bottomBar = activity.findViewById(R.id.root_bottom);
        mailListLayout = activity.findViewById(R.id.relt_mail_list);
        mailMeLayout = activity.findViewById(R.id.relt_mail_me);
        mailCloudLayout = activity.findViewById(R.id.relt_mail_cloud);
        // In simplified mode the cloud tab layout is set GONE and takes no space in the bar. This
        // check runs once, at construction.
        if (ToastUtils.isSimplifiedMode(EmailApplication.getInstance())) {
            mailCloudLayout.setVisibility(View.GONE);
        }
        bottomContentImage = (ImageView) activity.findViewById(R.id.maincontent_bottom);
    }

    /**
     * Add the click listener for the multiple navigation mode
     */
    private void bindClickListeners() {
        // onClick tells the three tabs apart by these view ids.
        bottomBar.findViewById(R.id.mail_me_click).setOnClickListener(this);
        bottomBar.findViewById(R.id.mail_list_click).setOnClickListener(this);
        bottomBar.findViewById(R.id.mail_cloud_click).setOnClickListener(this);
    }

    /** Turns the tab clicks on or off; the archive list turns them off while it selects files. */
    public void setEnabled(boolean enabled) {
        bottomBar.findViewById(R.id.mail_me_click).setEnabled(enabled);
        bottomBar.findViewById(R.id.mail_list_click).setEnabled(enabled);
        bottomBar.findViewById(R.id.mail_cloud_click).setEnabled(enabled);
    }

    private void updateForViewMode(int viewMode) {
        // The bottom bar is only shown in the list, cloud and me modes
        if (viewMode != 1 && viewMode != 7 && viewMode != 12 && viewMode != 13) {
            // The bar and the bottom content image are always toggled as a pair, both here and in
            // setBottomBarVisible.
            bottomBar.setVisibility(View.GONE);
            bottomContentImage.setVisibility(View.GONE);
        } else {
            bottomBar.setVisibility(View.VISIBLE);
            bottomContentImage.setVisibility(View.VISIBLE);
        }

        // All tabs are cleared first, so at most one ends up selected, and none for modes that
        // match no case below.
        mailCloudLayout.setSelected(false);
        mailListLayout.setSelected(false);
        mailMeLayout.setSelected(false);
        // For example, mode 7 passes the visibility check, shows the bar and selects the mail list
        // tab. Mode 13 selects the me tab, and mode 12 selects the cloud tab. A mode such as 3
        // hides the bar and leaves every tab unselected.
        switch (viewMode) {
        case 1:
        case 7:
            mailListLayout.setSelected(true);
            setTabSelected(false);
            break;
        case 13:
            mailMeLayout.setSelected(true);
            setTabSelected(true);
            break;
        case 12:
            mailCloudLayout.setSelected(true);
            setTabSelected(true);
            break;
        default:
            break;
        }

    }

    protected void setBottomBarVisible(boolean visible) {
        // Passing true in any mode other than list, cloud or my still hides the bar, and passing
        // false always hides it.
        if (visible && (viewMode.isConversationListMode() || viewMode.isMainCloudMode() || viewMode.isMainMyMode())) {
            bottomBar.setVisibility(View.VISIBLE);
            bottomContentImage.setVisibility(View.VISIBLE);
        } else {
            bottomBar.setVisibility(View.GONE);
            bottomContentImage.setVisibility(View.GONE);
        }
    }

    private void applySkin(Activity activity) {
        // Skin bindings are registered only for a IDynamicNewView. Other hosts keep the layout's own
        // drawables and colors.
        if (activity instanceof IDynamicNewView) {
            ((IDynamicNewView) activity).dynamicAddView(bottomBar, "background", R.drawable.theme_navber_bg, true);
            ((IDynamicNewView) activity).dynamicAddView(bottomBar.findViewById(R.id.main_mail_img), "background",
                    R.drawable.main_bottom_mail_bg, true);
            ((IDynamicNewView) activity).dynamicAddView(bottomBar.findViewById(R.id.main_cloud_img), "background",
                    R.drawable.main_bottom_cloud_bg, true);
            ((IDynamicNewView) activity).dynamicAddView(bottomBar.findViewById(R.id.main_me_img), "background", R.drawable.main_bottom_my_bg,
                    true);
            ((IDynamicNewView) activity).dynamicAddView(bottomBar.findViewById(R.id.bottom_cloud_text), "textColor",
                    R.color.activity_bottom_textcolor, true);
            ((IDynamicNewView) activity).dynamicAddView(bottomBar.findViewById(R.id.bottom_me_text), "textColor",
                    R.color.activity_bottom_textcolor, true);
            ((IDynamicNewView) activity).dynamicAddView(bottomBar.findViewById(R.id.bottom_mail_text), "textColor",
                    R.color.activity_bottom_textcolor, true);
            ((IDynamicNewView) activity).dynamicAddView(bottomBar.findViewById(R.id.maincontent_bottom), "background",
                    R.drawable.theme_bottom_back_view, true);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored when the host supplied no view mode.
        if (viewMode != null) {
            switch (v.getId()) {
            case R.id.mail_list_click:
                MailStatistics.logEvent("WPSMAIL_bottom_bar_01");
                showMailListTab();
                break;
            case R.id.mail_cloud_click:
                MailStatistics.logEvent("WPSMAIL_bottom_bar_02");
                showCloudTab();
                break;
            case R.id.mail_me_click:
                MailStatistics.logEvent("WPSMAIL_bottom_bar_03");
                showMeTab();
                break;
            }
        }

    }

    private void setTabSelected(boolean selected) {

    }

    /**
     * These show methods only ask the view mode to switch. The tab highlight changes later, in
     * updateForViewMode, once onViewModeChanged is called.
     */
    public void showCloudTab() {
        setTabSelected(true);
        viewMode.enterCloudMode();
    }

    public void showMailListTab() {
        setTabSelected(false);
        viewMode.enterMailListMode();
    }

    public void showMeTab() {
        setTabSelected(true);
        viewMode.enterMyMode();
    }

    @Override
    public void onViewModeChanged(int newMode) {
        // Visibility and selection are re-applied for every mode change, including modes that have
        // no bottom bar.
        updateForViewMode(newMode);

    }

    @Override
    public void onViewModeChangeFinished(int newMode) {

    }
}
