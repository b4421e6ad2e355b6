/*
 * Hosts the mail filter screens. onCreate reads an account id and a folder list from the intent,
 * then uses boolean extras to start a purchase flow, show the filter list fragment, or open the
 * rule editor fragment directly. A custom toolbar view carries a back control and a text button
 * whose label switches the rule editor between edit and done states. Fragments call back into
 * showAndRelod and delAndReload, which pop back to the list and reload it. genSelections and
 * genSelectionArgs turn one JSON array of rule conditions into a WHERE clause and its arguments,
 * and the two must emit placeholders and arguments in the same order.
 */
package com.velberia.email.activity.setup;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.emailcommon.provider.MessageExtView;
import com.velberia.email.R;
import com.velberia.email.activity.BaseActivity;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.mail.providers.Folder;
import com.velberia.vip.VipLauncher;
import com.velberia.wpsaccount.account.AccountManager2;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MailFilterActivity extends BaseActivity {
    public static final String ACCOUNT_KEY = "account_key";
    public static final String SHOW_FILTERS = "show_filters";
    public static final String ADD_FILTER = "add_filter";
    public static final String FILTER_STRING = "filter_string";
    public static final String SHOW_BUY_VIP = "buy_vip";
    public static final String TAG_ADD = "add";
    public static final String TAG_LIST = "list";
    public static final String TAG_BUY = "buy";
    public static final String EXTRE_FOLDERS = "folders";
    public static final String ACTION_LOCAL_EMAIL = "com.velberia.email.action.ACTION_LOCAL_EMAIL";
    public static final int REQUEST_CODE_ADD_FILTER = 130;
    public long mAccountId;
    /**
     * True when the activity was started for the purchase flow or for direct rule entry. Back then
     * finishes the activity instead of stepping back through fragments.
     */
    private boolean shouldFinish;
    private TextView titleTextView;
    private TextView doneLayout;
    private Intent intent;
    private ArrayList<Folder> mFolders;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // Resize mode lets the layout shrink above the keyboard while rule fields are edited.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.filter_activity);

        intent = getIntent();
        if (intent == null) finish();

        // Holds -1 when no account extra is given.
        mAccountId = intent.getLongExtra(ACCOUNT_KEY, -1);
        mFolders = intent.getParcelableArrayListExtra(EXTRE_FOLDERS);

        // Extras are checked in priority order: purchase, then list, then add. When none is set,
        // no fragment is added.
        if (intent.getBooleanExtra(SHOW_BUY_VIP, false)) {
            shouldFinish = true;
            // The purchase outcome comes back through onActivityResult, which may then open the
            // rule editor.
            VipLauncher.startPayMember(this,new String[]{"WPSMAIL_FILTER_RULE29","WPSMAIL_FILTER_RULE2A","WPSMAIL_FILTER_RULE2B"});
        } else if (intent.getBooleanExtra(SHOW_FILTERS, false)) {
            enterFiltersFragment();
        } else if (intent.getBooleanExtra(ADD_FILTER, false)) {
            shouldFinish = true;
            enterFilterAddFragmentWhenBuy();
        }
        setActionBar();

    }

    /**
     * Inflates the title view and adds it to the toolbar when one exists. The getParent call at
     * the end needs a toolbar.
     */
    private void setActionBar() {
        ViewGroup legacyTitleView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.actionbar_view_for_filter, null);
        Toolbar toolbar = getToolBar();
        if (toolbar != null && legacyTitleView != null) {
            toolbar.addView(legacyTitleView, new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        titleTextView = (TextView) legacyTitleView.findViewById(R.id.legacy_title);
        titleTextView.setText(getString(R.string.set_filter_content));
        doneLayout = (TextView) legacyTitleView.findViewById(R.id.add_filter);
        doneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button label doubles as state. If it reads the edit label, the editor gets
                // edit mode on and the label becomes done; otherwise the editor gets
                // setEditMode(false).
                boolean isEditMode = getString(R.string.edit_rule).equals(doneLayout.getText().toString());
                if (isEditMode) {
                    doneLayout.setText(R.string.done);
                }
                RuleEditFragment fragment = (RuleEditFragment) getFragmentManager().findFragmentByTag(TAG_ADD);
                if (fragment != null) {
                    fragment.setEditMode(isEditMode);
                }
            }
        });
        // Hidden until a fragment calls showDoneButton.
        doneLayout.setVisibility(View.INVISIBLE);

        ImageView backView = (ImageView) legacyTitleView.findViewById(R.id.back);
        backView.setVisibility(View.VISIBLE);

        // A title tap acts as back. In the rule editor with entered values, the editor handles it.
        // In an empty editor, the done button is hidden and back runs. In any other case the
        // activity finishes.
        legacyTitleView.findViewById(R.id.title_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getFragmentManager().findFragmentByTag(TAG_ADD) != null) {
                    doneLayout.setVisibility(View.INVISIBLE);
                    RuleEditFragment ruleEditFragment1 = (RuleEditFragment) getFragmentManager().findFragmentByTag(TAG_ADD);
                    if (ruleEditFragment1.hasAnyValue()) {
                        ruleEditFragment1.handleBack();
                    } else {
                        dismissDone();
                        MailFilterActivity.this.onBackPressed();
                    }
                } else if (getFragmentManager().findFragmentByTag(TAG_LIST) != null) {
                    finish();
                } else {
                    finish();
                }
            }
        });

        View toolbarContainer = (View) toolbar.getParent();
        dynamicAddActionBarView(toolbarContainer);
    }

    private void dynamicAddActionBarView(View container) {
        dynamicAddView(container, "background", R.drawable.action_bar_bg, true);
        dynamicAddView(titleTextView, "textColor", R.color.t2, true);
        dynamicAddView(doneLayout, "textColor", R.color.t2, true);
        View backView = container.findViewById(R.id.back);
        dynamicAddView(backView, "imageColor", R.color.i2, true);
    }

    /**
     * Replaces the container content with an editor seeded from the intent's FILTER_STRING.
     * enterFilterAddFragment instead adds a blank editor on top of the list, so back returns to
     * the list.
     */
    private void enterFilterAddFragmentWhenBuy() {
        RuleEditFragment newFragment = RuleEditFragment.newInstance(false, intent.getStringExtra(FILTER_STRING), -1, -1);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.container, newFragment, TAG_ADD);
        // commitAllowingStateLoss lets this run after state is saved, as it can when called from
        // onActivityResult. The back stack entry lets back pop it.
        transaction.addToBackStack(TAG_ADD);
        transaction.commitAllowingStateLoss();
    }

    private void enterFiltersFragment() {
        FilterListFragment newFragment = FilterListFragment.newInstance(mAccountId);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.add(R.id.container, newFragment, TAG_LIST);
        transaction.addToBackStack(TAG_LIST);
        transaction.commitAllowingStateLoss();
    }

    public void enterFilterAddFragment() {
        RuleEditFragment newFragment = new RuleEditFragment();
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.add(R.id.container, newFragment, TAG_ADD);
        transaction.addToBackStack(TAG_ADD);
        transaction.commitAllowingStateLoss();
    }

    /**
     * In edit mode it shows the edit label, which the click handler reads as the signal to turn on
     * edit mode.
     */
    public void showDoneButton(boolean editMode) {
        if (doneLayout != null) {
            if (editMode) {
                doneLayout.setText(R.string.edit_rule);
            } else {
                doneLayout.setText(R.string.done);
            }
            doneLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets virtualMailboxKey to mBoxId on every message row matched by the rule JSON in array. The
     * update runs on the calling thread, and the UI steps are posted through runOnUiThread.
     */
    public void showAndRelod(long mBoxId, String array, final String folderName) {
        ContentValues values = new ContentValues(1);
        values.put("virtualMailboxKey", mBoxId);
        // Selection and arguments come from the same JSON, so their placeholder and argument
        // counts line up.
        final int updatedCount = getContentResolver().update(MessageExtView.messageExtViewUri, values, genSelections(array),
                genSelectionArgs(array, mAccountId, mBoxId));

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (updatedCount > 0) {
                    // For example, updatedCount 3 gives the plural text for 3 with folderName
                    // appended.
                    String message = getResources().getQuantityString(R.plurals.move_filter_count, updatedCount, updatedCount) + folderName;
                    ToastUtils.show(MailFilterActivity.this, message);
                    MailStatistics.logEvent("WPSMAIL_FILTER_RULE26");
                    // RESULT_OK is set only when at least one message moved.
                    setResult(Activity.RESULT_OK);
                }
                dismissDone();
                RuleEditFragment fragment = (RuleEditFragment) getFragmentManager().findFragmentByTag(TAG_ADD);
                if (fragment != null) {
                    fragment.hideLoading();
                }
                doneLayout.setVisibility(View.INVISIBLE);
                // Pops the editor off the back stack, then reloads the list fragment if it exists.
                onBackPressed();

                FilterListFragment filterListFragment = (FilterListFragment) getFragmentManager().findFragmentByTag(TAG_LIST);
                if (filterListFragment != null) {
                    filterListFragment.reloadFilters();
                }
            }
        });
    }

    /**
     * Pops the editor and reloads the list. reloadFilters is called without a null check, so the
     * list fragment must be present.
     */
    public void delAndReload() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                doneLayout.setVisibility(View.INVISIBLE);
                onBackPressed();

                FilterListFragment filterListFragment = (FilterListFragment) getFragmentManager().findFragmentByTag(TAG_LIST);
                filterListFragment.reloadFilters();
            }
        });
    }

    /**
     * Builds a WHERE clause from a JSON array of condition objects. An "and" of 1 prefixes " and
     * ", 0 prefixes " or ", and a missing key adds nothing. Each object contributes only its first
     * non-empty field among subject, fromAddress and toList. Example:
     * [{"subject":"x"},{"and":0,"fromAddress":"a"}] gives "(subject like ? escape '/' or
     * (fromAddress = ? or ... like ? ))" plus the account tail. Returns null if the JSON does not
     * parse.
     */
    public static String genSelections(String rules) {
        try {
            JSONArray jsonArray = new JSONArray(rules);
            int size = jsonArray.length();
            StringBuilder builder = new StringBuilder("(");
            for (int i = 0; i < size; i++) {
                JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                // This is -1 when the key is missing, so a condition without "and" gets no
                // connector; the first condition usually has none.
                int and = jsonObject.optInt("and", -1);
                if (and == 1) {
                    builder.append(" and ");
                } else if (and == 0) {
                    builder.append(" or ");
                }

                if (!TextUtils.isEmpty(jsonObject.optString("subject"))) {
                    builder.append("subject").append(" like ? escape '/'");
                } else if (!TextUtils.isEmpty(jsonObject.optString("fromAddress"))) {
                    // Five placeholders, matching genSelectionArgs: exact, first in a comma list,
                    // inside angle brackets, last, and middle.
                    builder.append("(").append("fromAddress").append(" = ? or ").append("fromAddress")
                            .append(" like ? or ").append("fromAddress").append(" like ? or ").append("fromAddress")
                            .append(" like ? or ").append("fromAddress").append(" like ? )");
                } else if (!TextUtils.isEmpty(jsonObject.optString("toList"))) {
                    // Fifteen placeholders: the same five patterns applied to toList, then ccList,
                    // then bccList.
                    builder.append("(").append("toList").append(" = ? or ").append("toList").append(" like ? or ")
                            .append("toList").append(" like ? or ").append("toList").append(" like ? or ")
                            .append("toList").append(" like ? or ").append("ccList").append(" = ? or ")
                            .append("ccList").append(" like ? or ").append("ccList").append(" like ? or ")
                            .append("ccList").append(" like ? or ").append("ccList").append(" like ? or ")
                            .append("bccList").append(" = ? or ")
                            .append("bccList").append(" like ? or ").append("bccList").append(" like ? or ")
                            .append("bccList").append(" like ? or ").append("bccList").append(" like ? ) ");
                }
            }
            // Only messages of this account in inbox folders that are not yet in the target mailbox
            builder.append(") and virtualMailboxKey != ? and accountKey = ? and mailboxKey in(select _id from Mailbox where type = 0)");
            return builder.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Emits arguments in the same order as genSelections: per condition one subject argument, five
     * from arguments or fifteen to arguments, then mBoxId and mAccountId. Example:
     * [{"subject":"50%"}] with box 7 and account 2 gives {"%50/%%","7","2"}. Returns null if the
     * JSON does not parse.
     */
    public static String[] genSelectionArgs(String rules, long mAccountId, long mBoxId) {
        try {
            JSONArray jsonArray = new JSONArray(rules);
            int size = jsonArray.length();
            String[] filters = new String[size + 1];
            ArrayList<String> args = new ArrayList<String>();
            for (int i = 0; i < size; i++) {
                JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                String subject = jsonObject.optString("subject");
                if (!TextUtils.isEmpty(subject)) {
                    // Wraps the text in % so it matches anywhere in the subject, with any literal
                    // % escaped by '/' to suit the clause's escape '/'.
                    args.add("%" + subject.replace("%", "/%") + "%");
                } else {
                    // Addresses are lowercased before matching, while the subject keeps its case.
                    String fromAddress = jsonObject.optString("fromAddress").toLowerCase();
                    if (!TextUtils.isEmpty(fromAddress)) {
                        fromAddress = fromAddress.replace("%", "/%");
                        args.add(fromAddress);
                        args.add(fromAddress + ",%");
                        args.add("%<" + fromAddress + ">%");
                        args.add("%," + fromAddress);
                        args.add("%," + fromAddress + ",%");
                    } else {
                        String toList = jsonObject.optString("toList").toLowerCase();
                        if (!TextUtils.isEmpty(toList)) {
                            toList = toList.replace("%", "/%");
                            args.add(toList);
                            args.add(toList + ",%");
                            args.add("%<" + toList + ">%");
                            args.add("%, " + toList);
                            args.add("%, " + toList + ",%");
                            args.add(toList);
                            args.add(toList + ",%");
                            args.add("%<" + toList + ">%");
                            args.add("%, " + toList);
                            args.add("%, " + toList + ",%");
                            args.add(toList);
                            args.add(toList + ",%");
                            args.add("%<" + toList + ">%");
                            args.add("%, " + toList);
                            args.add("%, " + toList + ",%");
                        }
                    }
                }
            }
            // The order follows the clause tail: virtualMailboxKey != ? comes before accountKey =
            // ?.
            args.add(String.valueOf(mBoxId));
            args.add(String.valueOf(mAccountId));
            return args.toArray(new String[args.size()]);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public void onBackPressed() {
        if (shouldFinish) {
            finish();
        }
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (shouldFinish) {
                finish();
            } else if (getFragmentManager().findFragmentByTag(TAG_ADD) != null) {
                RuleEditFragment ruleEditFragment1 = (RuleEditFragment) getFragmentManager().findFragmentByTag(TAG_ADD);
                if (ruleEditFragment1.hasAnyValue()) {
                    ruleEditFragment1.handleBack();
                } else {
                    dismissDone();
                    MailFilterActivity.this.onBackPressed();
                }
            } else if (getFragmentManager().findFragmentByTag(TAG_LIST) != null) {
                finish();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void dismissDone() {
        if (doneLayout != null) {
            doneLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For result code 700, the rule editor opens if AccountManager2 reports a logged-in user;
        // otherwise the activity closes.
        if (resultCode == 700) {
            if (AccountManager2.getInstance().isLoggedIn()) {
                enterFilterAddFragmentWhenBuy();
            } else {
                finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
