/*
 * Shows the domain list with a letter bar and an add-domain action. onCreateView inflates the
 * layout and adds two header views. It then gets the shared controller from the activity through
 * ControllerHook, hands it the list and starts the load, and wires the letter bar and item clicks
 * to that controller. A second copy of the float header, outside the list, is shown once the list
 * scrolls past its first header. Domains typed into the add dialog are checked and inserted on a
 * background task.
 */
package com.velberia.mail.ui;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.velberia.email.R;
import com.velberia.email.activity.ActivityHelper;
import com.velberia.email.activity.BaseActivity;
import com.velberia.email.fragment.PermissionFragment;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.mail.compose.view.AlphabetBar;
import com.velberia.mail.providers.InterestDomain;
import com.velberia.mail.ui.settings.AcountSettingDialogManager;
import com.velberia.mail.ui.view.ImportantEmailModeActivity;
import com.velberia.mail.utils.Utils;

public class ImportantPatternListFragment extends PermissionFragment implements ImportantEmailModeActivity.FragmentActionbarInterface {

    private ListView mListView;
    private View mInsideFloatBar;
    private View mOutSideFloatBar;
    private AlphabetBar mAlphabetBar;
    //fragment管理具体类
    private ImportantPatternController mController;
    public static ImportantPatternListFragment mInstance = null;

    /**
     * Returns one static instance, created on the first call and reused after that, so
     * addImportantListFragment gets the same object whenever its tag lookup finds nothing.
     */
    public static ImportantPatternListFragment getInstance() {
        if (mInstance == null) {
            mInstance = new ImportantPatternListFragment();
        }
        return mInstance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView;
        rootView = inflater.inflate(R.layout.activity_account_important_pattern, container, false);
        mListView = (ListView) rootView.findViewById(R.id.list_display_view);
        mAlphabetBar = (AlphabetBar) rootView.findViewById(R.id.alphabet_bar);
        mOutSideFloatBar = rootView.findViewById(R.id.float_bar);
        // The plain header sits at list position 0 and the in-list float bar at position 1. The
        // scroll listener relies on this order.
        mListView.addHeaderView(inflater.inflate(R.layout.important_list_head_normal_layout, mListView,false));
        mInsideFloatBar = inflater.inflate(R.layout.important_list_header_float_layout, mListView,false);
        mListView.addHeaderView(mInsideFloatBar);

        // The controller is taken only when the activity implements ControllerHook and is not
        // dead. Otherwise mController stays null and no load starts.
        if (getActivity() instanceof ImportantPatternController.ControllerHook && !ActivityHelper.isActivityDead(getActivity())) {
            mController = ((ImportantPatternController.ControllerHook) getActivity()).getController();
            mController.setListView(this,mListView);
            startLoad();
        }

        // These run after the controller block, so the letter-bar and item-click listeners receive
        // the controller when one was obtained.
        initAlphabetBar(rootView);
        initListView();
        return rootView;
    }

    private void startLoad() {
            mController.loadListData();
    }

    @Override
    public void updateActionBar(View rootView) {
        final TextView titleView = (TextView) rootView.findViewById(R.id.important_pattern_actionbar_title);
        titleView.setText(R.string.important_email_domain);
        final View addDomainButton = rootView.findViewById(R.id.important_pattern_actionbar_add_domain);
        addDomainButton.setVisibility(View.VISIBLE);
        addDomainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ModifyDomainDialogCallBack back = new ModifyDomainDialogCallBack();
                // The dialog is opened with "@" and type 16, and the callback acts only on that
                // same type. The isAdded check keeps a second tap from showing the dialog again
                // while it is open.
                DialogFragment dialogFragment = AcountSettingDialogManager.getInstance().getModifyContentDialogFramment(R.string.general_preference_important_pattern_domain_dialog_title, "@", 16, back);
                if (!dialogFragment.isAdded()) {
                    dialogFragment.show(getFragmentManager(), "modify_important_domain_dialog");
                }

            }
        });
    }

    private void initAlphabetBar(View rootView) {
        // In multi-window mode the bar is hidden whatever visibility is requested.
        setAlphabetBarVisibility(View.VISIBLE);
        TextView alphaBetToast = (TextView) rootView.findViewById(R.id.alphabet_toast);
        mAlphabetBar.setAlphabetToast(alphaBetToast);
        mAlphabetBar.setOnTouchingLetterChangedListener(mController);
    }

    private void setAlphabetBarVisibility(int visibility) {
        mAlphabetBar.setVisibility(visibility);
        if (getActivity() instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) getActivity();
            if (baseActivity.isInMultiWindow()) {
                mAlphabetBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Whatever the argument, this hides both select-all checkboxes and both description texts,
     * inside and outside the list.
     */
    public void setSelectAllView(boolean isAllSelect) {
        CheckBox selectAllInsideBtn = (CheckBox) mInsideFloatBar.findViewById(R.id.important_pattern_list_select_all);
        CheckBox selectAllOutsideBtn = (CheckBox) mOutSideFloatBar.findViewById(R.id.important_pattern_list_select_all);
        TextView insideTextView = (TextView) mInsideFloatBar.findViewById(R.id.important_pattern_list_item_desc);
        TextView outsideTextView = (TextView) mOutSideFloatBar.findViewById(R.id.important_pattern_list_item_desc);
        selectAllInsideBtn.setVisibility(View.GONE);
        selectAllOutsideBtn.setVisibility(View.GONE);
        insideTextView.setVisibility(View.GONE);
        outsideTextView.setVisibility(View.GONE);
    }

    private void initListView() {
        final CheckBox selectAllInsideBtn = (CheckBox) mInsideFloatBar.findViewById(R.id.important_pattern_list_select_all);
        CheckBox selectAllOutsideBtn = (CheckBox) mOutSideFloatBar.findViewById(R.id.important_pattern_list_select_all);
        setSelectAllView(false);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // firstVisibleItem counts headers. At 0 the plain header is still on screen, so
                // the outside bar is hidden. At 1 or more the plain header has scrolled off and
                // the in-list float bar reaches the top, so the outside copy is shown in its
                // place.
                if (firstVisibleItem >= 1) {
                    mOutSideFloatBar.setVisibility(View.VISIBLE);
                } else {
                    mOutSideFloatBar.setVisibility(View.GONE);
                }
            }
        });
        // Item clicks go to the controller, which reads the item from the list and passes it to
        // the adapter's updateItemSelect.
        mListView.setOnItemClickListener(mController);

    }

    private class ModifyDomainDialogCallBack implements AcountSettingDialogManager.ModifyContentDialogCallBack {
        @Override
        public void onPositiveBtnClick(final String message,int type) {
            if (type == 16) {
                InterestDomain.doInbackground(new InterestDomain.BackgroundMethod() {
                    @Override
                    public void background() {
                        String checkDomain = message;
                        // replace removes every '@', not only the first, so "@x.y" becomes "x.y"
                        // before the domain check.
                        if(message.startsWith("@")) {
                            checkDomain = message.replace("@","");
                        }
                        // The changed flag is set before the insert. An input that fails
                        // Utils.isDomain only shows a warning toast and inserts nothing.
                        if (Utils.isDomain(checkDomain)) {
                            KingsoftAgent.onEventHappened("WPSMAIL_Intelligent_Classification2E");
                            mController.setDomainChanged();
                            InterestDomain.insertDomain(getActivity(), checkDomain, 9);
                        } else {
                            Utility.showToast(getActivity(), R.string.warning_add_domain_fail_illegal);
                        }
                    }
                });
            }
        }

        @Override
        public void onNegativeBtnClick(int type) {

        }
    }
}
