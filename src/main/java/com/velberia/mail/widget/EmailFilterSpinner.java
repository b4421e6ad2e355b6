/*
 * Shows the current mail filter as a title with an arrow and, on tap, drops a popup list below
 * itself for picking another filter. The list holds the fixed filter types from a string array
 * followed by one row per saved mailbox, whose ids are read from per-account preferences, sorted
 * and kept in idsList, so a row position minus the filter count indexes that list. The chosen row
 * index, mLastPos, is persisted per account through saveData and restored by init, onFinishInflate
 * and refreshTitle. A selection updates the title and hands the filter type and mailbox id to the
 * FilterModeListController, which setActionBarController supplies. Opening and dismissing the
 * popup flip the arrow and tell the gray-layer listener to show or hide.
 */
package com.velberia.mail.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velberia.email.EmailApplication;
import com.velberia.email.R;
import com.velberia.email.activity.setup.MailboxChooseActivity;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.mail.chat.view.ListViewForScrollView;
import com.velberia.mail.prefs.UnifiedEmailPreferences;
import com.velberia.mail.providers.Account;
import com.velberia.mail.ui.modes.filter.FilterModeListController;
import com.velberia.mail.utils.MailUtils;
import com.velberia.skin.lib.entity.DynamicAttr;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class EmailFilterSpinner extends LinearLayout implements View.OnClickListener,
        AdapterView.OnItemClickListener, PopupWindow.OnDismissListener {

    /**
     * Hosts listView; created once in init, and its height is recomputed before each show and
     * after each mailbox reload.
     */
    private PopupWindow mPopupWindow;
    private ListView listView;
    /**
     * Reused buffer for getLocationInWindow; index 1 is the view's top y in the window, used to
     * place the popup just below it.
     */
    private int[] mLocation = new int[2];
    private TextView mMainTitle;
    /**
     * Supplies the account, skinning and filter loading. onItemClick checks it for null, but
     * setMailBoxIds and the footer click dereference it directly, so it must be set before those
     * run.
     */
    private FilterModeListController mFilterMailListController;
    private FilterAdapter mAdapter;
    //相应过滤条件
    private String[] mTypeSource;
    //相应过滤条件前的标题
    private String[] mTypeSourceSuffix;
    /**
     * Icons for the fixed filter rows, indexed by the same position as mTypeSource; FilterAdapter
     * reads it only for rows below mTypeSource.length.
     */
    private int[] mPicSource;
    private OnGrayLayerVisibleListener mGaryLayerListener;
    /**
     * Shorter side of the default display in pixels; it is both the popup width and the
     * content-height threshold in getPopHeight.
     */
    private int mScreenSizeSmall;

    //记录当前所处位置
    private int mLastPos;
    /**
     * Mailbox id to display name, parsed from the account's filter-mailbox preference and replaced
     * wholesale on each reload.
     */
    private Map<Long, String> mMailBoxs = new HashMap<Long, String>();
    /**
     * Keys of mMailBoxs in ascending order. The mailbox row at list position p shows idsList.get(p
     * - 5), so this sort order decides which mailbox a saved position refers to.
     */
    private ArrayList<Long> idsList = new ArrayList<Long>();
    /**
     * Row that opens the mailbox chooser; whether it is attached depends on shouldHideAddMailbox
     * and, in onClick, on whether the current account is combined.
     */
    private View footerView;

    /**
     * Row view cache, stored as the tag of each inflated row so recycled rows skip findViewById.
     */
    private static class ViewHolder {
        ImageView icon;
        TextView name;
    }

    /**
     * Inflation constructor; it runs init so the arrays, mailbox list and stored position are
     * ready before onFinishInflate reads them.
     */
    public EmailFilterSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    public EmailFilterSpinner(Context context) {
        super(context);
    }

    /**
     * Builds the list, footer and popup, loads the saved mailboxes and the stored position, and
     * attaches the adapter last so its first getCount sees the loaded arrays.
     */
    public void init(final Context context) {
        listView = new ListViewForScrollView(context);
        listView.setEmptyView(null);
        listView.setDividerHeight((int) getResources().getDimension(
                R.dimen.account_settings_divider_height));
        listView.setOnItemClickListener(this);
        listView.setBackgroundColor(getResources().getColor(R.color.actionbar_background_color));

        footerView = View.inflate(context, R.layout.add_mailbox_footer, null);
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context instanceof Activity) {
                    Intent intent = new Intent(context, MailboxChooseActivity.class);

                    // Passes the selected mailbox id, or -1 for a fixed filter or an index beyond
                    // idsList. Example: mLastPos 6 with two saved mailboxes sends idsList.get(1).
                    intent.putExtra("current_mailboxkey", mLastPos >= 5 && idsList.size() > (mLastPos-5) ? idsList.get(mLastPos-5) : -1L);
                    intent.putExtra("account_id", mFilterMailListController.getAccount().getAccountId());

                    ((Activity) context).startActivityForResult(intent, 21);

                    // Any mailbox arguments the controller holds are cleared once the chooser has
                    // been launched, and the popup is then closed.
                    if (mFilterMailListController != null && mFilterMailListController.getMailboxArguments() != null) {
                        mFilterMailListController.clearMailboxArguments();
                    }
                    dismissPopWindow();
                }
            }
        });
        // The footer is attached here only when the preference allows it; onClick evaluates this
        // again before every show.
        if (!ToastUtils.shouldHideAddMailbox(context)) {
            listView.addFooterView(footerView);
        }

        Account account = ToastUtils.getCurrentAccount();
        if (account != null) {
            UnifiedEmailPreferences aControllerPlefs = UnifiedEmailPreferences
                    .getPreferences(getContext());
            Map<Long, String> filterOutMap = MailUtils
                    .parseMailboxMap(aControllerPlefs.getFilterMailboxes(account.getAccountId()));
            // A null parse result leaves mMailBoxs as it was, which is empty on a fresh instance;
            // idsList is rebuilt either way.
            if (filterOutMap != null) {
                Map<Long, String> tempFilterOutMap = filterOutMap;
                mMailBoxs.clear();
                mMailBoxs.putAll(tempFilterOutMap);
            }
            idsList.clear();
            idsList.addAll(mMailBoxs.keySet());
            // Sorting makes position p map to the same mailbox every time the list is rebuilt.
            Collections.sort(idsList);
        }

        mPopupWindow = new PopupWindow(listView);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0)); // 设置背景才能点击消失
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        Point point = new Point();
        ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getSize(point);
        // Example: a 1080 by 1920 display gives 1080 in either orientation, so the popup width
        // does not change on rotation.
        mScreenSizeSmall = point.x < point.y ? point.x : point.y;
        mPopupWindow.setWidth(mScreenSizeSmall);
        mPopupWindow.setOnDismissListener(this);

        // Filter names fill the list rows, while the suffix array fills the title; both are
        // indexed by a position below the filter count.
        mTypeSource = getResources().getStringArray(R.array.filter_type_entries);
        mTypeSourceSuffix = getResources().getStringArray(R.array.mailbox_name_display_filter_suffix);
        mPicSource = new int[] { R.drawable.email_filter_unread_icon,
                R.drawable.email_filter_todo_icon,
                R.drawable.email_filter_to_me_icon, R.drawable.email_filter_cc_me_icon,
                R.drawable.email_filter_attachment_icon };

        //获取上次的记录的标题显示序号
        mLastPos = UnifiedEmailPreferences.getPreferences(EmailApplication.getInstance().getApplicationContext()).getFilterPosition(ToastUtils.getCurrentAccount() == null ? -1l : ToastUtils.getCurrentAccount().getAccountId());

        mAdapter = new FilterAdapter(getContext());
        listView.setAdapter(mAdapter);
    }

    /**
     * Stores mLastPos under the given account id; callers pass -1 when there is no current
     * account.
     */
    public void saveData(long accountId) {
        Context context = EmailApplication.getInstance().getApplicationContext();
        UnifiedEmailPreferences.getPreferences(context).setFilterPosition(mLastPos, accountId);
    }

    /**
     * mMainTitle is only found here, so refreshTitleImage and setActionBarController need the view
     * to be inflated first. A stored mailbox position beyond the saved mailboxes falls back to
     * filter 0 and is saved again.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mMainTitle = (TextView) findViewById(R.id.email_filter_main_text);
        // Applies the same fallback as refreshTitle, but to the position that init read, and uses
        // the current account from ToastUtils because the controller may not be set yet.
        if (mLastPos >= 5) {
            if (mMailBoxs.size() == 0 || mLastPos-5 >= idsList.size()) {
                mLastPos = 0;
                saveData(ToastUtils.getCurrentAccount() == null ? -1l : ToastUtils.getCurrentAccount().getAccountId());
                mMainTitle.setText(getResources().getString(R.string.mailbox_name_display_filter, mTypeSourceSuffix[mLastPos]));
            } else {
                long l = idsList.get(mLastPos-5);
                // A mailbox title is the local-mailbox prefix string joined directly to the
                // mailbox name.
                mMainTitle.setText(getResources().getString(R.string.pre_local_mailbox_name)+mMailBoxs.get(l));
            }
        } else {
            mMainTitle.setText(getResources().getString(R.string.mailbox_name_display_filter, mTypeSourceSuffix[mLastPos]));
        }
        setOnClickListener(this);
        refreshTitleImage(true);
    }

    /**
     * Shows a down arrow when the popup is closed and an up arrow when it is open. Bounds are set
     * from the drawable's minimum size because setCompoundDrawables draws with the bounds it is
     * given, and the skin is reapplied so the new drawable is tinted too.
     */
    public void refreshTitleImage(boolean down) {
        Drawable drawable = down ? getResources().getDrawable(R.drawable.arrow_down) : getResources().getDrawable(R.drawable.arrow_up);
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mMainTitle.setCompoundDrawables(null, null, drawable, null);
            if (mFilterMailListController != null)
                mFilterMailListController.applyTitleSkin(mMainTitle);
        }
    }

    /**
     * Registers the title for skinning (text colour and right drawable); mMainTitle must already
     * be found by onFinishInflate.
     */
    public void setActionBarController(
            FilterModeListController actionBarController) {
        this.mFilterMailListController = actionBarController;
        ArrayList<DynamicAttr> attrsMainTitle = new ArrayList<DynamicAttr>();
        attrsMainTitle.add(new DynamicAttr("textColor", R.color.t2));
        attrsMainTitle.add(new DynamicAttr("drawableRight", R.color.i2));
        this.mFilterMailListController.addSkinView(mMainTitle, attrsMainTitle, true);
    }

    /**
     * Reloads the saved mailboxes for the controller's account and refreshes the list. On an
     * account change it resets to filter 0 and loads it; otherwise a mailboxId above 1 becomes the
     * selected row. Either way the popup height is recomputed because the row count may have
     * changed.
     */
    public void setMailBoxIds(boolean accountChange, long mailboxId) {
        if (mFilterMailListController.getAccount() != null) {
            Map<Long, String> data = MailUtils
                    .parseMailboxMap(UnifiedEmailPreferences.getPreferences(getContext()).getFilterMailboxes(mFilterMailListController.getAccount().getAccountId()));
            mMailBoxs.clear();
            mMailBoxs.putAll(data);

            idsList.clear();
            idsList.addAll(mMailBoxs.keySet());
            Collections.sort(idsList);
            mAdapter.notifyDataSetChanged();
            if (accountChange) {
                mLastPos = 0;
                saveData(mFilterMailListController.getAccount().getAccountId());
                refreshTitle();
                mFilterMailListController.onFilterSelected(0);
                mFilterMailListController.loadFilter(0,-1);
            } else if (mailboxId > 1) {
                // Example: ids [3, 8, 12] and mailboxId 8 give index 1, so mLastPos becomes 6. The
                // title is not refreshed here.
                mLastPos = idsList.indexOf(mailboxId) + 5;
                saveData(mFilterMailListController.getAccount().getAccountId());
            }
            int popHeight = getPopHeight();
            mPopupWindow.setHeight(popHeight);
        }
    }

    /**
     * 设置过滤视图显示或者隐藏的监听，用以控制外侧的灰色图层的显示与隐藏
     */
    public void setOnGrayLayerVisibleListener(OnGrayLayerVisibleListener grayLayerListener) {
        this.mGaryLayerListener = grayLayerListener;
    }

    /**
     * 获得PopupWindow高度
     */
    private int getPopHeight() {
        // The context must be an Activity; the starting value is the height of its content area.
        int height = ((Activity)getContext()).findViewById(android.R.id.content).getHeight();
        if (height >= mScreenSizeSmall) {
            // Fit all rows, but keep the popup shorter than the content area
            int lineHeight = getResources().getDimensionPixelOffset(R.dimen.account_item_minimum_height);
            int add = ToastUtils.shouldHideAddMailbox(getContext())?0:1;
            // Example: content 1800, mScreenSizeSmall 1080, line height 120, footer shown, 5
            // filters and 3 mailboxes give min(1800 - 150, 9 * 120) + 4 = 1084. If the content is
            // shorter than mScreenSizeSmall, its height is returned unchanged.
            height = Math.min(height - (lineHeight * 5) / 4, (add + mTypeSource.length + idsList.size()) * lineHeight) + 4;
        }
        return height;
    }

    @Override
    public void onClick(View v) {
        // A tap on the spinner toggles the popup, and dismissing it triggers onDismiss.
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        } else {
            refreshTitleImage(false );
            if (ToastUtils.getCurrentAccount() != null && ToastUtils.getCurrentAccount().isCombinedAccount()) {
                // The footer is always removed first so that it is never added twice; combined
                // accounts get no footer at all.
                listView.removeFooterView(footerView);
            } else {
                listView.removeFooterView(footerView);
                if (!ToastUtils.shouldHideAddMailbox(getContext())) {
                    listView.addFooterView(footerView);
                }
            }
            int popHeight = getPopHeight();
            mPopupWindow.setHeight(popHeight);
            this.getLocationInWindow(mLocation);
            // Shows the popup at the window's left edge, directly under this view (its top y plus
            // its height).
            mPopupWindow.showAtLocation(this, Gravity.NO_GRAVITY, 0,
                    mLocation[1]+this.getHeight());
            if (mGaryLayerListener != null)
                mGaryLayerListener.onGrayLayerVisible2(true);
        }
    }

    @Override
    public void onDismiss() {
        // Runs on every dismissal, whether from a row tap, an outside touch or dismissPopWindow,
        // so the arrow and gray layer always reset.
        refreshTitleImage(true);
        if (mGaryLayerListener != null)
            mGaryLayerListener.onGrayLayerVisible2(false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
        long l = -1;
        // Each fixed filter row logs its own statistics event; a mailbox row looks up its id, and
        // falls back to filter 0 when the list has shrunk.
        switch (position) {
            case 0:
                MailStatistics.logEvent("WPSMAIL_FILTER_EMAIL_01");
                break;
            case 1:
                MailStatistics.logEvent("WPSMAIL_FILTER_EMAIL_02");
                break;
            case 2:
                MailStatistics.logEvent("WPSMAIL_FILTER_EMAIL_03");
                break;
            case 3:
                MailStatistics.logEvent("WPSMAIL_FILTER_EMAIL_04");
                break;
            case 4:
                MailStatistics.logEvent("WPSMAIL_FILTER_EMAIL_05");
                break;
            default:
                if (idsList.size() > 0 && idsList.size() > (position - mTypeSource.length)) {//为了防止出现position=6, 因为idsList重新加载数据而size=1， 1 > 6-5
                    l = idsList.get(position - mTypeSource.length);
                } else {
                    position = 0;
                }
                break;
        }
        // Picking the row that is already selected, or picking while no controller is set, only
        // closes the popup.
        if (mLastPos != position && mFilterMailListController != null) {
            mLastPos = position;
            if (position < mTypeSource.length) {
                mMainTitle.setText(getResources().getString(R.string.mailbox_name_display_filter, mTypeSourceSuffix[position]));
            } else {
                mMainTitle.setText(getResources().getString(R.string.pre_local_mailbox_name)+mMailBoxs.get(l));
                MailStatistics.logEvent("WPSMAIL_FILTER_RULE0A");
            }
            saveData(mFilterMailListController.getAccount().getAccountId());
            mFilterMailListController.onFilterSelected(position);
            // Mailbox rows load filter type 5 with their mailbox id, while fixed filters load
            // their own position with id -1.
            mFilterMailListController.loadFilter(position >= mTypeSource.length ? 5 : position, l);
        }
    }

    /**
     * Closes the popup only if it exists and is showing, so it can be called at any time.
     */
    public void dismissPopWindow() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * Re-reads the stored position for the controller's account, or -1 without one, and rebuilds
     * the title with the same out-of-range fallback used in onFinishInflate.
     */
    public void refreshTitle() {
        mLastPos = UnifiedEmailPreferences.getPreferences(EmailApplication.getInstance().
                getApplicationContext()).getFilterPosition(mFilterMailListController == null || mFilterMailListController.getAccount() == null ? -1l : mFilterMailListController.getAccount().getAccountId());
        if (mLastPos >= 5) {
            if (mMailBoxs.size() == 0 || mLastPos-5 >= idsList.size()) {
                mLastPos = 0;
                saveData(mFilterMailListController != null && mFilterMailListController.getAccount() != null ? mFilterMailListController.getAccount().getAccountId() : -1l);
                mMainTitle.setText(getResources().getString(R.string.mailbox_name_display_filter, mTypeSourceSuffix[mLastPos]));
            } else {
                mMainTitle.setText(getResources().getString(R.string.pre_local_mailbox_name)+mMailBoxs.get(idsList.get(mLastPos-5)));
            }
        } else {
            mMainTitle.setText(getResources().getString(R.string.mailbox_name_display_filter, mTypeSourceSuffix[mLastPos]));
        }
    }

    /**
     * Adapter for the popup list: the fixed filter rows first, then one folder row per entry in
     * idsList.
     */
    private class FilterAdapter extends BaseAdapter {

        private Context context;
        private LayoutInflater inflater;

        public FilterAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(this.context);
        }

        @Override
        public int getCount() {
            // Reports no rows until init has loaded the filter names.
            if (mTypeSource == null) {
                return 0;
            }
            return mTypeSource.length + idsList.size();
        }

        @Override
        public Object getItem(int position) {
            // Rows are identified by position alone; callers never receive an item object.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(
                        R.layout.ad_circular_list_item, null);
                holder = new ViewHolder();
                holder.icon = (ImageView) convertView
                        .findViewById(R.id.type_icon);
                holder.name = (TextView) convertView
                        .findViewById(R.id.type_name);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }

            if (position < mTypeSource.length) {
                holder.icon.setImageResource(mPicSource[position]);
            } else {
                holder.icon.setImageResource(R.drawable.ic_folder_normal);
            }

            // The currently selected row is drawn in the highlight colour and all others in the
            // normal sender colour.
            if (mLastPos == position) {
                holder.name.setTextColor(getResources().getColor(R.color.special_highlight));
            }else{
                holder.name.setTextColor(getResources().getColor(R.color.sender_color));
            }

            // Rows below 5 show filter names; later rows show the prefix plus the name of mailbox
            // idsList.get(position - 5).
            if(position < 5){
                holder.name.setText(mTypeSource[position]);
            }else{
                holder.name.setText(getResources().getString(R.string.pre_local_mailbox_name)+mMailBoxs.get(idsList.get(position - 5)));
            }

            return convertView;
        }

    }
}
