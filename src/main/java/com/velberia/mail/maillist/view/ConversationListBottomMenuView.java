/*
 * A bottom bar for the conversation list that wires its buttons to a
 * ConversationListMenuController and switches which buttons show as the list moves between normal,
 * selection and archive-style layouts. setRootView must be called first: it finds the button panel
 * inside the given root and creates the controller, and most other methods use that panel without
 * a null check. The visibility setters each set their own subset of buttons and the bar's
 * background, so the last call wins for any button they share. Clicks on the registered buttons
 * are passed to the controller by view id.
 */
package com.velberia.mail.maillist.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.velberia.email.R;
import com.velberia.mail.maillist.controller.ConversationListMenuController;
import com.velberia.mail.utils.ProjectUtils;

public class ConversationListBottomMenuView extends LinearLayout implements View.OnClickListener{
    /**
     * Created anew on each call to initMenuButtonView, so it is null until setRootView runs and is
     * replaced if the root is set again.
     */
    private ConversationListMenuController mController;
    /**
     * Set from mRootView in initMenuButtonView, but setInvoiceBottomButtonVisibility overwrites it
     * with a lookup among this view's own descendants.
     */
    private LinearLayout mBottomBtnPanel;
    private View mRootView;

    public ConversationListBottomMenuView(Context context, AttributeSet attrs) {
        super(context, attrs, -1);
    }

    public ConversationListBottomMenuView(Context context) {
        // Passes null attributes, so the layout gets only default styling.
        super(context, null);
    }

    public ConversationListBottomMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Stores the root before initialising because initMenuButtonView finds the panel through
     * mRootView and would throw if it were still null.
     */
    public void setRootView(View v) {
        mRootView = v;
        initMenuButtonView();
    }

    /**
     * Registers this view as the click listener for exactly the ten ids handled in onClick; a
     * button not listed here never reaches onClick.
     */
    public void initMenuButtonView() {
        mController = new ConversationListMenuController(this);

        mBottomBtnPanel = (LinearLayout) mRootView.findViewById(R.id.cl_btn_panel);
        mBottomBtnPanel.findViewById(R.id.bottom_btn_new).setOnClickListener(this);
        mBottomBtnPanel.findViewById(R.id.bottom_btn_search).setOnClickListener(this);
        mBottomBtnPanel.findViewById(R.id.bottom_btn_selection).setOnClickListener(this);
        mBottomBtnPanel.findViewById(R.id.bottom_btn_read).setOnClickListener(this);
        mBottomBtnPanel.findViewById(R.id.bottom_btn_unread).setOnClickListener(this);
        mBottomBtnPanel.findViewById(R.id.bottom_btn_alarm).setOnClickListener(this);
        mBottomBtnPanel.findViewById(R.id.bottom_btn_unalarm).setOnClickListener(this);
        mBottomBtnPanel.findViewById(R.id.bottom_btn_delete).setOnClickListener(this);
        mBottomBtnPanel.findViewById(R.id.bottom_btn_discard_drafts).setOnClickListener(this);
        mBottomBtnPanel.findViewById(R.id.bottom_btn_moveto).setOnClickListener(this);
    }

    /**
     * Returns null if called before setRootView.
     */
    public ConversationListMenuController getController() {
        return mController;
    }

    /**
     * Also toggles the whole bar, so hiding it hides every button regardless of their own
     * visibility.
     */
    public void setBottomPanelVisible(boolean visible) {
        mBottomBtnPanel.findViewById(R.id.bottom_btn_selection).setVisibility(visible ? VISIBLE : GONE);
        setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Showing these buttons also paints the panel and the bar with the status bar colour, while
     * hiding them leaves the background as it was. setCabModeButtonVisible always ends by calling
     * this with false.
     */
    public void setArchiveBottomButtonVisibility(boolean visibility){
        if (visibility){
            mBottomBtnPanel.setBackgroundColor(getResources().getColor(R.color.status_bar_color));
            setBackgroundColor(getResources().getColor(R.color.status_bar_color));
            mBottomBtnPanel.findViewById(R.id.rename).setVisibility(VISIBLE);
            mBottomBtnPanel.findViewById(R.id.move).setVisibility(VISIBLE);
            mBottomBtnPanel.findViewById(R.id.delete).setVisibility(VISIBLE);
            mBottomBtnPanel.findViewById(R.id.to_top).setVisibility(VISIBLE);
        }else{
            mBottomBtnPanel.findViewById(R.id.rename).setVisibility(GONE);
            mBottomBtnPanel.findViewById(R.id.move).setVisibility(GONE);
            mBottomBtnPanel.findViewById(R.id.delete).setVisibility(GONE);
            mBottomBtnPanel.findViewById(R.id.to_top).setVisibility(GONE);
        }
    }

    public void setInvoiceBottomButtonVisibility(boolean visibility){
        // Finds the panel under this view rather than under mRootView and stores it in the shared
        // field, so later calls act on whichever panel this lookup returned.
        mBottomBtnPanel = (LinearLayout) findViewById(R.id.cl_btn_panel);
        if (visibility){
            mBottomBtnPanel.setBackgroundColor(getResources().getColor(R.color.status_bar_color));
            setBackgroundColor(getResources().getColor(R.color.status_bar_color));
            mBottomBtnPanel.findViewById(R.id.rename).setVisibility(VISIBLE);
            mBottomBtnPanel.findViewById(R.id.move).setVisibility(VISIBLE);
            mBottomBtnPanel.findViewById(R.id.delete).setVisibility(VISIBLE);
        }else{
            mBottomBtnPanel.findViewById(R.id.rename).setVisibility(GONE);
            mBottomBtnPanel.findViewById(R.id.move).setVisibility(GONE);
            mBottomBtnPanel.findViewById(R.id.delete).setVisibility(GONE);
        }
    }

    public void setNormalButtonVisible(boolean visible) {
        // Only the new, search and selection buttons follow this flag; the selection-mode buttons
        // are left as they are.
        final int normalMode = visible ? VISIBLE : GONE;

        // The two channels checked here have a background of their own; any other channel's bar
        // drops the status bar colour that selection mode set.
        if (visible){
            if ("kingsoft".equals(ProjectUtils.getProjectType(getContext()))) {
                mBottomBtnPanel.setBackgroundColor(getResources().getColor(R.color.main_background_color_b));
                setBackgroundColor(getResources().getColor(R.color.main_background_color_b));
            } else if ("oppo".equals(ProjectUtils.getProjectType(getContext()))){
                mBottomBtnPanel.setBackground(getResources().getDrawable(R.drawable.list_bottom_menu_bg));
                setBackground(getResources().getDrawable(R.drawable.list_bottom_menu_bg));
            } else {
                mBottomBtnPanel.setBackground(null);
                setBackground(null);
            }
        }
        mBottomBtnPanel.findViewById(R.id.bottom_btn_new).setVisibility(normalMode);
        mBottomBtnPanel.findViewById(R.id.bottom_btn_search).setVisibility(normalMode);
        mBottomBtnPanel.findViewById(R.id.bottom_btn_selection).setVisibility(normalMode);
    }

    public void setCabModeButtonVisible(boolean visible, boolean readIconVisible,
            boolean deleteIconVisible, boolean discardDraftsVisible, boolean markReadIconVisible, boolean markReadIsUnread,
            boolean alarmVisible, boolean alarmAvailable
            ) {
        // The selection-mode layout takes the status bar colour, the same colour the archive and
        // invoice layouts use when shown.
        if (visible){
            mBottomBtnPanel.setBackgroundColor(getResources().getColor(R.color.status_bar_color));
            setBackgroundColor(getResources().getColor(R.color.status_bar_color));
            // The move-to button follows readIconVisible, not a move-specific flag.
            mBottomBtnPanel.findViewById(R.id.bottom_btn_moveto).setVisibility(readIconVisible ? VISIBLE : GONE);
            mBottomBtnPanel.findViewById(R.id.bottom_btn_delete).setVisibility(deleteIconVisible ? VISIBLE : GONE);
            mBottomBtnPanel.findViewById(R.id.bottom_btn_discard_drafts).setVisibility(discardDraftsVisible ? VISIBLE : GONE);
            // At most one of alarm and unalarm shows: with alarmAvailable true and alarmVisible
            // false, unalarm shows and alarm is hidden; with alarmAvailable false, both are
            // hidden.
            if (alarmAvailable) {
                if (alarmVisible){
                    mBottomBtnPanel.findViewById(R.id.bottom_btn_alarm).setVisibility(VISIBLE);
                    mBottomBtnPanel.findViewById(R.id.bottom_btn_unalarm).setVisibility(GONE);
                } else {
                    mBottomBtnPanel.findViewById(R.id.bottom_btn_alarm).setVisibility(GONE);
                    mBottomBtnPanel.findViewById(R.id.bottom_btn_unalarm).setVisibility(VISIBLE);
                }
            } else {
                mBottomBtnPanel.findViewById(R.id.bottom_btn_alarm).setVisibility(GONE);
                mBottomBtnPanel.findViewById(R.id.bottom_btn_unalarm).setVisibility(GONE);
            }
            // markReadIsUnread takes precedence and hides both read buttons. Otherwise
            // markReadIconVisible true shows unread and false shows read, so exactly one of them
            // shows.
            if (markReadIsUnread) {
                mBottomBtnPanel.findViewById(R.id.bottom_btn_read).setVisibility(GONE);
                mBottomBtnPanel.findViewById(R.id.bottom_btn_unread).setVisibility(GONE);
            } else {
                if (markReadIconVisible){
                    mBottomBtnPanel.findViewById(R.id.bottom_btn_read).setVisibility(GONE);
                    mBottomBtnPanel.findViewById(R.id.bottom_btn_unread).setVisibility(VISIBLE);
                } else {
                    mBottomBtnPanel.findViewById(R.id.bottom_btn_read).setVisibility(VISIBLE);
                    mBottomBtnPanel.findViewById(R.id.bottom_btn_unread).setVisibility(GONE);
                }
            }
        }else{
            mBottomBtnPanel.findViewById(R.id.bottom_btn_moveto).setVisibility(GONE);
            mBottomBtnPanel.findViewById(R.id.bottom_btn_delete).setVisibility(GONE);
            mBottomBtnPanel.findViewById(R.id.bottom_btn_alarm).setVisibility(GONE);
            mBottomBtnPanel.findViewById(R.id.bottom_btn_unalarm).setVisibility(GONE);
            mBottomBtnPanel.findViewById(R.id.bottom_btn_read).setVisibility(GONE);
            mBottomBtnPanel.findViewById(R.id.bottom_btn_unread).setVisibility(GONE);
            mBottomBtnPanel.findViewById(R.id.bottom_btn_discard_drafts).setVisibility(GONE);

        }
        // Always hides the rename, move, delete and to-top buttons, even when the selection
        // buttons are being shown.
        setArchiveBottomButtonVisibility(false);
    }

    public void showSearchButton(boolean isSearchable, boolean visible){
        // Visibility and enabled state are set separately, so the search button can show but be
        // disabled.
        mBottomBtnPanel.findViewById(R.id.bottom_btn_search).setVisibility(visible ? VISIBLE : GONE);
        mBottomBtnPanel.findViewById(R.id.bottom_btn_search).setEnabled(isSearchable);
    }

    /**
     * Only visible children that are LinearLayouts are changed. A child that is hidden at the time
     * keeps its old enabled state and shows with it later. Unlike most other methods, this one
     * does nothing when no panel has been found yet.
     */
    public void enableBottomBtns(boolean enabled) {
        if (mBottomBtnPanel != null) {
            for (int i = 0; i < mBottomBtnPanel.getChildCount(); i++) {
                if ((mBottomBtnPanel.getChildAt(i) instanceof LinearLayout)
                        && mBottomBtnPanel.getChildAt(i).getVisibility() == VISIBLE) {
                    mBottomBtnPanel.getChildAt(i).setEnabled(enabled);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Ids not registered in initMenuButtonView fall through to the default branch and are
        // ignored.
        switch (view.getId()) {
        case R.id.bottom_btn_new:
            mController.onArchive();
            break;
        case R.id.bottom_btn_search:
            mController.onDelete();
            break;
        case R.id.bottom_btn_selection:
            mController.onMarkRead();
            break;
        case R.id.bottom_btn_moveto:
            mController.onMarkUnread();
            break;
        case R.id.bottom_btn_read:
            mController.onUnstar();
            break;
        case R.id.bottom_btn_unread:
            mController.onMove();
            break;
        case R.id.bottom_btn_alarm:
            mController.onReport();
            break;
        case R.id.bottom_btn_unalarm:
            mController.onSpam();
            break;
        case R.id.bottom_btn_delete:
            mController.onStar();
            break;
        case R.id.bottom_btn_discard_drafts:
            mController.onUndo();
            break;
        default:
            break;
        }

    }

    public void setBottomPanelMoveToButtonEnable(boolean enable) {
        if (mBottomBtnPanel != null) {
            mBottomBtnPanel.findViewById(R.id.bottom_btn_moveto).setEnabled(enable);
            // The image is enabled separately because setEnabled on the container does not pass
            // down to its children, so the icon would otherwise keep its old look.
            mBottomBtnPanel.findViewById(R.id.bottom_btn_moveto).findViewById(R.id.bottom_btn_moveto_image).setEnabled(enable);
        }
    }
}
