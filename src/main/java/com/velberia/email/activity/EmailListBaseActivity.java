package com.velberia.email.activity;

import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.MessageExtView;
import com.android.emailcommon.provider.MessageMarkCategory;
import com.velberia.email.R;
import com.velberia.mail.compose.ContactDetailActivity;
import com.velberia.mail.contact.MailListController;
import com.velberia.mail.maillist.view.BadgeView;
import com.velberia.mail.utils.MailUtils;
import com.velberia.skin.lib.engine.SkinEngine;

import java.util.List;

/**
 * 信件列表的基类Activity
 */
public class EmailListBaseActivity extends BaseActivity {

    private static final String TAG = "EmailListBaseActivity";

    // 登录返回码
    public static final int ON_LOGIN_MAIL_ACCOUNT_RESULT = 100;
    public static final int ON_LOGIN_MAIL_NO_ACCOUNT_RESULT = 101;
    // Actionbar, title in single choice mode
    private TextView mTitle;
    // Actionbar, select-all/clear selection checkbox
    public CheckBox mSelectAll;
    // Handle for single choice mode, null in normal list mode
    private ActionMode mActionMode;
    // Main controller
    public MailListController mController;
    public LinearLayout mBottomBtnPanel;
    public ImageView mAlarmButton;
    public ImageView mReadButton;
    public BadgeView mUnreadBadgeView;
    private int mUnreadNumber = -1;
    private List mList;
    private String mType;// 列表的类型

    @Override
    public void onThemeUpdate() {
        Toolbar toolBar = getToolBar();
        if (toolBar != null) {
            View parent = (View) toolBar.getParent();
            Drawable bg = SkinEngine.getInstance().getDrawable(R.drawable.action_bar_bg);
            parent.setBackground(bg);
        }
        super.onThemeUpdate();
    }

    public void onBottomBtnClick(View view) {
        if (mController == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.contact_info_read:
                mController.markRead();
                break;
            case R.id.contact_info_star:
                mController.markStar();
                break;
            case R.id.contact_info_delete:
                mController.delete();
                break;
        }
        finishMultiSelectMode();
        if (mActionMode != null) {
            mActionMode.finish();
        }
    }

    public void updateBottomBtnMode() {
        if (mController == null || mAlarmButton == null || mReadButton == null) {
            return;
        }
        mController.refreshState();
        mAlarmButton.setImageResource((mController.hasAlarm() ? R.drawable.bottom_more_alarm_selector : R.drawable.bottom_more_unalarm_selector));
        mReadButton.setImageResource((mController.isRead() ? R.drawable.v6_bottom_btn_read_bottom : R.drawable.v6_bottom_btn_unread));
        enableBottomBtn(mController.getSelectedCount() != 0);
    }

    private void enableBottomBtn(boolean enable) {
        if (mBottomBtnPanel != null) {
            mBottomBtnPanel.setVisibility(View.VISIBLE);
            for (int i = 0; i < mBottomBtnPanel.getChildCount(); i++) {
                if (mBottomBtnPanel.getChildAt(i).getVisibility() == View.VISIBLE) {
                    mBottomBtnPanel.getChildAt(i).setEnabled(enable);
                }
            }
        }
    }

    public void updateSelect(boolean upload) {
        if (upload && !(this instanceof ContactDetailActivity)) {
            mActionMode = startSupportActionMode(mChoiceModeListener);
        }
        //根据数据刷新actionbar
        if (mSelectAll != null) {
            if (upload) {
                mSelectAll.setVisibility(View.VISIBLE);
            } else {
                mSelectAll.setVisibility(View.GONE);
            }
            updateActionBarCheckBox();
        }
    }

    public void updateActionBarCheckBox() {
        if (mSelectAll != null) {
            updateCABTitles();
            mSelectAll.setChecked(mController.isAllSelected());
        }
    }

    public void finishMultiSelectMode() {
        if (mController == null || mAlarmButton == null || mReadButton == null) {
            return;
        }
        mBottomBtnPanel.setVisibility(View.GONE);
        mSelectAll.setVisibility(View.GONE);
        // back to the normal list mode
        mController.setMode(257);

        if(mController.getAdapter()!=null){
            mController.getAdapter().notifyDataSetChanged();
        }
    }

    public void setUnreadNumber() {
        if (mUnreadNumber >= 0 && mUnreadBadgeView != null) {
            if (mUnreadNumber == 0) {
                mUnreadBadgeView.setVisibility(View.GONE);
            } else {
                mUnreadBadgeView.setText(MailUtils.formatCount(this, mUnreadNumber, true));
                mUnreadBadgeView.setBackground(9, getResources().getColor(R.color.special_color_red));
            }
        }
    }

    public void queryUnReadNumber(int type) {
        if (mUnreadBadgeView != null) {
            Cursor c = null;
            try {
                if (type == 11) {
                    // unread meeting messages
                    c = getContentResolver().query(EmailContent.MessageBody.MESSAGE_URI, new String[] { "_id" },
                            "flagRead = 0 AND (flags & 508) != 0 AND meetingInfo IS NOT NULL ", null, null);
                } else if (type == 7) {
                    String selection = "flagRead=? AND " + MessageMarkCategory.sqlFlagEquals(512, true)
                            + " AND mailboxKey IN (SELECT _id FROM Mailbox WHERE type IN (0 , 1)) and (encryptFlag & 16 = 0 )";
                    c = getContentResolver().query(MessageExtView.messageExtViewUri, new String[] { "_id" }, selection, new String[] { String.valueOf(0) }, null);
                } else if (type == 3) {
                    String selection = "flagRead=? AND " + MessageMarkCategory.sqlFlagEquals(256, true)
                            + " AND mailboxKey IN (SELECT _id FROM Mailbox WHERE type IN (0 , 1)) and (encryptFlag & 16 = 0 )";
                    c = getContentResolver().query(MessageExtView.messageExtViewUri, new String[] { "_id" }, selection, new String[] { String.valueOf(0) }, null);
                } else {
                    c = getContentResolver().query(MessageExtView.messageExtViewUri, new String[] { "_id" },
                            "flagRead=? AND messageType=? AND messageTypeDetail=? AND mailboxKey IN (SELECT _id FROM Mailbox WHERE type IN (0 , 1)) and (encryptFlag & 16 = 0 )",
                            new String[] { String.valueOf(0), String.valueOf(1), String.valueOf(type) }, null);
                }
                if (c != null) {
                    mUnreadNumber = c.getCount();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }
    }

    public ActionMode.Callback mChoiceModeListener = new ActionMode.Callback() {
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            return true;
        }

        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // enter the multi-select mode
            mController.setMode(258);
            mActionMode = mode;
            initActionMode();
            updateCABTitles();
            ActivityUtils.onActionModeStarted(EmailListBaseActivity.this);
            return true;
        }

        public void onDestroyActionMode(ActionMode mode) {
            mController.setMode(257);
            mController.clearSelection();
            mActionMode = null;
            finishMultiSelectMode();
            ActivityUtils.onActionModeFinished(EmailListBaseActivity.this);
        }

        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return true;
        }
    };

    /**
     * Create the custom view of the action mode.
     */
    private void initActionMode() {
        ActionMode mode = mActionMode;
        if (mode == null) {
            return;
        }
        View v = LayoutInflater.from(this).inflate(R.layout.actionmode_view, null);
        ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        mTitle = (TextView) v.findViewById(R.id.title);
        mSelectAll = (CheckBox) v.findViewById(R.id.select_btn);
        mSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mController.selectAll();
                mController.getAdapter().notifyDataSetChanged();
                //根据数据刷新actionbar
                updateActionBarCheckBox();
                updateBottomBtnMode();
            }
        });
        v.setLayoutParams(layoutParams);
        mActionMode.setCustomView(v);
    }

    private void updateCABTitles() {
        if (mTitle != null) {
            mTitle.setText(MailUtils.formatQuantityString(this, R.plurals.num_selected, mController.getSelectedCount()));
        }
        // 259: everything selected
        mSelectAll.setChecked(mController.getMode() == 259);
    }

    public void onUIListChanged(List list, String type) {
        mList = list;
        mType = type;
    }

    public List getUIList() {
        return mList;
    }

    public void setListType(String type) {
        mType = type;
    }

    public String getListType() {
        return mType;
    }
}
