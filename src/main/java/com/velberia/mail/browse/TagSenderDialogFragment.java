/*
 * Shows a dialog for picking a tag type for a sender, reports the old and new type to a callback,
 * then closes itself. newInstance stores the current type, a recommended type and a title flag in
 * the fragment arguments. onCreateDialog reads them through setTag, builds a BaseDialog around an
 * inflated layout, ticks the matching checkbox and fills a collapsible category list through
 * AutoClassEmailAdapter. Picks from the checkboxes or the list all go through chooseTagType, and
 * mDefualtTag holds the single current selection. Static helpers map tag types to drawables and to
 * analytics events.
 */
package com.velberia.mail.browse;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velberia.email.EmailApplication;
import com.velberia.email.R;
import com.velberia.email.activity.setup.BaseDialog;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.mail.utils.ContactHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class TagSenderDialogFragment extends DialogFragment {

    /**
     * Types -1 to 3 are named here; setTag also accepts 4 to 11, which are the numeric keys shown
     * as rows of the category list.
     */
    public static final int DEST_TAG_TYPE_NO_MARK = -1;
    public static final int DEST_TAG_TYPE_NORMAL = 0;
    public static final int DEST_TAG_TYPE_TRASH = 1;
    public static final int DEST_TAG_TYPE_IMPORTANT = 2;
    public static final int DEST_TAG_TYPE_NOTIFY = 3;

    private static final String TAG_KEY = "tag";
    private static final String TAG_RECOMMEND_KEY = "recommand";
    private static final String SENDER_TITLE = "sender_title";

    private static final String DIALOG_TAG = "tag-sender-dialog";

    /**
     * Receives the type that was selected before the pick and the type picked, in that order.
     */
    public interface TagSenderAsDlgCallback {
        public void onTypeSelect(int prevTagType, int newTagType);
    }

    /**
     * Holds the currently selected type; setTag sets it first, then checkType, the adapter and
     * chooseTagType read it.
     */
    private int mDefualtTag = DEST_TAG_TYPE_NORMAL;
    private TagSenderAsDlgCallback mCallBack;
    private CheckBox mCheckboxNormal;
    private CheckBox mCheckboxImportant;
    private CheckBox mCheckboxTrash;
    private ImageView mImageViewNotify;
    private ListView mlistViewCategory;
    private AutoClassEmailAdapter mAutoAdapter;
    private HashMap<Integer, String> mSourceTxtMap;
    /**
     * Category keys in list order; initClassEmailListView copies them and moves the recommended
     * and current keys to the top.
     */
    private Integer[] mSourcekeyArray = { 11, 7, 5, 8, 9, 6, 10, 4 };
    /**
     * The category key whose row shows the recommend label; it is overwritten by setTag from the
     * arguments.
     */
    private int mDefaultRecommandTag = 4;
    BaseDialog dialog;

    /**
     * Create and initiate a tag sender dialog with the given tag & callback
     */
    public static TagSenderDialogFragment newInstance(final int type, int recommandType,
            final TagSenderAsDlgCallback callBack) {
        return newInstance(type, recommandType, callBack, false);
    }

    /**
     * The callback is kept in a field and not in the Bundle, so only the type, the recommended
     * type and the title flag are carried in the arguments.
     */
    public static TagSenderDialogFragment newInstance(final int type, int recommandType,
            final TagSenderAsDlgCallback callBack, boolean bTitleSender) {
        final TagSenderDialogFragment f = new TagSenderDialogFragment();
        final Bundle b = new Bundle();

        b.putInt(TAG_KEY, type);
        b.putBoolean(SENDER_TITLE, bTitleSender);
        b.putInt(TAG_RECOMMEND_KEY, recommandType);
        f.setArguments(b);
        // A fragment recreated by the framework through its no-arg constructor has a null
        // mCallBack and takes the inline branch of onCreateDialog.
        f.mCallBack = callBack;

        return f;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedState) {
        // Returning null after setShowsDialog(false) makes the fragment show its view in place
        // instead of in a window.
        final Dialog dialog;
        // Do we want a dialog or do we want the fragment's view to
        // just show up in-line?
        if (mCallBack == null) {
            setShowsDialog(false);
            dialog = null;
        } else {

            // 获取tag类型,根据此类型设置选中态
            int tagtype = getArguments().getInt(TAG_KEY);
            int recommandType = getArguments().getInt(TAG_RECOMMEND_KEY);
            // This must run before checkType and initClassEmailListView, because both read
            // mDefualtTag and mDefaultRecommandTag.
            setTag(tagtype, recommandType);
            // True selects the sender-worded title string; false selects the general one.
            boolean bNeedSetTitle = getArguments().getBoolean(SENDER_TITLE);
            dialog = new BaseDialog(getActivity(), R.style.CustomDialog);
            this.dialog = (BaseDialog) dialog;
            ((BaseDialog) dialog).show();
            ((BaseDialog) dialog).setEditVisible(false);
            ((BaseDialog) dialog).setPositiveButtonDismiss();
            if (bNeedSetTitle) {
                ((BaseDialog) dialog).setTitleText(getActivity().getResources()
                        .getString(R.string.tag_sender_as_serder_dialog_title));
            } else {
                ((BaseDialog) dialog).setTitleText(getActivity().getResources()
                        .getString(R.string.tag_sender_as_dialog_title));
            }
            View v = getActivity().getLayoutInflater().inflate(
                    R.layout.conversation_tag_sender_as, null);
            mCheckboxNormal = (CheckBox) v.findViewById(R.id.tag_sender_normal_cb);
            mCheckboxImportant = (CheckBox) v.findViewById(R.id.tag_sender_important_cb);
            mImageViewNotify = (ImageView) v.findViewById(R.id.tag_sender_notify_cb);
            mCheckboxTrash = (CheckBox) v.findViewById(R.id.tag_sender_trash_cb);
            mlistViewCategory = (ListView) v.findViewById(R.id.category_listview);
            // Only types 0 to 2 have a checkbox here; any other current type is shown by the
            // checked row in the category list instead.
            checkType(mDefualtTag, true);
            initClassEmailListView();

            // A single listener serves all four rows and dispatches on the view id. The notify row
            // only expands or collapses the list and does not select a type.
            View.OnClickListener listener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                    case R.id.tag_sender_normal_containner:
                        chooseTagType(DEST_TAG_TYPE_NORMAL);
                        break;

                    case R.id.tag_sender_important_containner:
                        chooseTagType(DEST_TAG_TYPE_IMPORTANT);
                        break;

                    case R.id.tag_sender_trash_containner:
                        chooseTagType(DEST_TAG_TYPE_TRASH);
                        break;

                    case R.id.tag_sender_notify_containner:
                        traggerListView();
                        break;

                    }

                }
            };

            v.findViewById(R.id.tag_sender_normal_containner).setOnClickListener(listener);
            v.findViewById(R.id.tag_sender_important_containner).setOnClickListener(listener);
            v.findViewById(R.id.tag_sender_notify_containner).setOnClickListener(listener);
            v.findViewById(R.id.tag_sender_trash_containner).setOnClickListener(listener);

            ((BaseDialog) dialog).setCustomView(v);
            ((BaseDialog) dialog).setOnNegativeBtnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Closing with the negative button reports an analytics event and dismisses
                    // without calling the callback.
                    KingsoftAgent.onEventHappened("WPSMAIL_MC35");
                    TagSenderDialogFragment.this.dialog.dismiss();

                }
            });
        }
        return dialog;
    }

    /**
     * Builds the row order with the recommended key first and the current key second, followed by
     * the remaining keys. Example: recommended 4 and current 7 give [4,7,11,7,5,8,9,6,10,4].
     * Removing the last 4 and then the last 7 leaves [4,7,11,5,8,9,6,10].
     */
    public void initClassEmailListView() {
        List<Integer> sortList = Arrays.asList(mSourcekeyArray);
        ArrayList<Integer> list = new ArrayList<Integer>();
        list.add(mDefaultRecommandTag);
        list.add(mDefualtTag);

        list.addAll(sortList);
        // lastIndexOf finds the copy from mSourcekeyArray. If a key is not in that array, the only
        // copy is the head entry, so that entry is removed. With current 0, the list ends as
        // [4,11,7,5,8,9,6,10], and type 0 gets no row.
        list.remove(list.lastIndexOf(mDefaultRecommandTag));
        list.remove(list.lastIndexOf(mDefualtTag));

        // The reordered list and the text map are installed only when the adapter is first
        // created. Later calls only ask the existing adapter to rebind.
        if (mAutoAdapter == null) {
            // The text map must be built before any getView call, because each row reads its label
            // from it.
            initSourceTxtMap(getResources().getStringArray(R.array.auto_class_email_entries));
            mAutoAdapter = new AutoClassEmailAdapter(
                    EmailApplication.getInstance().getApplicationContext());
            mAutoAdapter.setList(list);
            mlistViewCategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    chooseTagType((Integer) mAutoAdapter.getItem(position));
                }
            });
            mlistViewCategory.setAdapter(mAutoAdapter);
        } else {
            mAutoAdapter.notifyDataSetChanged();
        }
        // Inflates row 0 on its own to measure one row's height for the list size below.
        View listItem = mAutoAdapter.getView(0, null, mlistViewCategory);
        listItem.measure(0, 0);

        // Show three and a half rows of the category list
        ViewGroup.LayoutParams params = mlistViewCategory.getLayoutParams();
        // Example: a 48 px row with a 2 px divider gives (48 + 2) * 3.5 = 175 px, so three full
        // rows and half of the fourth show.
        int totalHei = (int) ((listItem.getMeasuredHeight() + mlistViewCategory.getDividerHeight()) * 3.5);
        params.height = totalHei;
        mlistViewCategory.setLayoutParams(params);

    }

    /**
     * Toggles the list between VISIBLE and GONE and flips the arrow to match. A list in the
     * INVISIBLE state is left unchanged.
     */
    private void traggerListView() {
        if (mlistViewCategory.getVisibility() == View.VISIBLE) {
            mlistViewCategory.setVisibility(View.GONE);
            mImageViewNotify.setBackgroundResource(R.drawable.sort_down_arrow);

        } else if (mlistViewCategory.getVisibility() == View.GONE) {
            mImageViewNotify.setBackgroundResource(R.drawable.sort_up_arrow);
            mlistViewCategory.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Moves the selection from the previous type to the new one, notifies the callback and closes
     * the dialog. A list row and a checkbox can both be the target, since the value is a plain
     * int.
     */
    private void chooseTagType(int type) {

        final int preType = mDefualtTag;
        mDefualtTag = type;
        // The old checkbox is cleared before the new one is ticked, so picking the same type again
        // leaves it checked.
        checkType(preType, false);
        checkType(mDefualtTag, true);

        if (mCallBack != null) {
            mCallBack.onTypeSelect(preType, mDefualtTag);
        }

        // The dialog field is null when the fragment is shown inline, and dismiss is skipped then.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

    }

    /**
     * @param type
     * @param check
     *            true:if check false:if uncheck
     */
    private void checkType(int type, boolean check) {
        // Any type outside 0 to 2, including -1 and the list keys, falls to default and changes no
        // checkbox.
        switch (type) {
        case DEST_TAG_TYPE_NORMAL:
            mCheckboxNormal.setChecked(check);
            break;
        case DEST_TAG_TYPE_TRASH:
            mCheckboxTrash.setChecked(check);
            break;
        case DEST_TAG_TYPE_IMPORTANT:
            mCheckboxImportant.setChecked(check);
            break;
        default:
            break;
        }
    }

    /**
     * 设置tag
     *
     * @param type
     */
    private void setTag(int type, int recommandType) {
        mDefaultRecommandTag = recommandType;

        // Accepts 0 to 11 as given. Example: -1 (DEST_TAG_TYPE_NO_MARK) or 12 becomes
        // DEST_TAG_TYPE_NORMAL, so the normal checkbox is ticked.
        if ((type >= 0) && (type <= 11)) {
            mDefualtTag = type;
        } else {
            mDefualtTag = DEST_TAG_TYPE_NORMAL;
        }
    }

    /**
     * The fixed DIALOG_TAG lets the FragmentManager find this fragment by tag after it is shown.
     */
    public final void displayDialog(FragmentManager fm) {
        show(fm, DIALOG_TAG);
    }

    /**
     * Delegates entirely to ContactHelper.getRealMark with the sender and the user's own address.
     */
    public static int checkMailTagType(String from, String myEmailAddress) {
        return ContactHelper.getRealMark(from, myEmailAddress);
    }

    private static class ViewHolder {
        TextView mCategoryNameTxt;
        TextView mRecommendTxt;
        CheckBox mcheckbox;
    }

    /**
     * Binds each category key to a row with its label, a recommend marker and a checkbox that
     * reflects the current selection.
     */
    private class AutoClassEmailAdapter extends BaseAdapter {

        private LayoutInflater mInflater;
        List<Integer> list;

        public AutoClassEmailAdapter(Context mContext) {
            mInflater = LayoutInflater.from(mContext);
        }

        public void setList(List<Integer> keylist) {
            list = keylist;
        }

        @Override
        public int getCount() {
            // Returns 0 before setList is called, so the list shows no rows instead of failing.
            return list != null ? list.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;

            // Rows are reused through the ViewHolder kept in the view's tag, so each field must be
            // set on every call, not only on inflation.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.auto_class_list_item, null);
                viewHolder = new ViewHolder();
                viewHolder.mCategoryNameTxt = (TextView) convertView.findViewById(R.id.type_name);
                viewHolder.mRecommendTxt = (TextView) convertView.findViewById(R.id.recommmand);
                viewHolder.mcheckbox = (CheckBox) convertView.findViewById(R.id.category_checkbox);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // A key with no entry in mSourceTxtMap gets a null label, for example when the string
            // array is empty.
            viewHolder.mCategoryNameTxt.setText(mSourceTxtMap.get(list.get(position)));
            // Both visibility and checked state are set in both branches, so a reused row never
            // keeps the state of the row it last showed.
            if (list.get(position) == mDefaultRecommandTag) {
                viewHolder.mRecommendTxt.setVisibility(View.VISIBLE);
            } else {
                viewHolder.mRecommendTxt.setVisibility(View.GONE);
            }

            if (list.get(position) == mDefualtTag) {
                viewHolder.mcheckbox.setChecked(true);
            } else {
                viewHolder.mcheckbox.setChecked(false);
            }

            return convertView;
        }
    }

    /**
     * Maps string-array index 0 to key 0, and indexes 1 to 8 to the keys in the same order as
     * mSourcekeyArray. Entries past index 8 are ignored. A null or empty array leaves an empty
     * map.
     */
    private void initSourceTxtMap(String[] mSourceTxt) {
        mSourceTxtMap = new HashMap<Integer, String>();
        if (mSourceTxt == null || mSourceTxt.length <= 0) {
            return;
        }
        for (int i = 0; i < mSourceTxt.length; i++) {
            switch (i) {
            case 0:
                mSourceTxtMap.put(i, mSourceTxt[i]);
                break;
            case 1:
                mSourceTxtMap.put(11, mSourceTxt[i]);
                break;

            case 2:
                mSourceTxtMap.put(7, mSourceTxt[i]);
                break;

            case 3:
                mSourceTxtMap.put(5, mSourceTxt[i]);
                break;

            case 4:
                mSourceTxtMap.put(8, mSourceTxt[i]);
                break;

            case 5:
                mSourceTxtMap.put(9, mSourceTxt[i]);
                break;

            case 6:
                mSourceTxtMap.put(6, mSourceTxt[i]);
                break;

            case 7:
                mSourceTxtMap.put(10, mSourceTxt[i]);
                break;

            case 8:
                mSourceTxtMap.put(4, mSourceTxt[i]);
                break;

            }
        }
    }

    /**
     * Any type that ContactHelper reports as a class-list type is shown with the notify drawable.
     * Unknown types keep the normal drawable set before the switch.
     */
    public static int getImageResIdForActonBar(int tagType) {
        if (ContactHelper.isContactInClassList(tagType)) {
            tagType = 3;
        }
        int retId = R.drawable.mail_mark_normal;
        switch (tagType) {
        case TagSenderDialogFragment.DEST_TAG_TYPE_IMPORTANT:
            retId = R.drawable.mail_mark_vip_normal;
            break;

        case TagSenderDialogFragment.DEST_TAG_TYPE_NOTIFY:
            retId = R.drawable.mail_mark_ad_normal;
            break;

        case TagSenderDialogFragment.DEST_TAG_TYPE_TRASH:
            retId = R.drawable.mail_mark_junk_normal;

            break;
        case TagSenderDialogFragment.DEST_TAG_TYPE_NORMAL:
            retId = R.drawable.mail_mark_normal;
            break;

        case TagSenderDialogFragment.DEST_TAG_TYPE_NO_MARK:
            retId = R.drawable.mail_mark_no_mark_normal;
            break;

        }
        return retId;
    }
    /**
     * Uses the same collapse to type 3 and the same default as the action-bar version, but returns
     * the white drawable set used for contacts.
     */
    public static int getImageResIdForContact(int tagType) {
        if (ContactHelper.isContactInClassList(tagType)) {
            tagType = 3;
        }
        int retId = R.drawable.mail_normal_white;
        switch (tagType) {
        case TagSenderDialogFragment.DEST_TAG_TYPE_IMPORTANT:
            retId = R.drawable.mail_vip_white;
            break;

        case TagSenderDialogFragment.DEST_TAG_TYPE_NOTIFY:
            retId = R.drawable.mail_notify_white;
            break;

        case TagSenderDialogFragment.DEST_TAG_TYPE_TRASH:
            retId = R.drawable.mail_trash_white;
            break;
        case TagSenderDialogFragment.DEST_TAG_TYPE_NORMAL:
            retId = R.drawable.mail_normal_white;
            break;

        case TagSenderDialogFragment.DEST_TAG_TYPE_NO_MARK:
            retId = R.drawable.mail_no_mark_white;
            break;

        }

        return retId;
    }

    /**
     * Reports the analytics event that matches a tag chosen from a mail body. Types outside 0 to
     * 11, including -1, report nothing.
     */
    public static void onEventHappenedMailBodyClassMail(int type) {
        switch (type) {
        case DEST_TAG_TYPE_NORMAL:
            KingsoftAgent.onEventHappened("WPSMAIL_Intelligent_Classification18");
            break;
        case DEST_TAG_TYPE_TRASH:
            KingsoftAgent.onEventHappened("WPSMAIL_Intelligent_Classification1A");
            break;

        case DEST_TAG_TYPE_IMPORTANT:
            KingsoftAgent.onEventHappened("WPSMAIL_Intelligent_Classification19");
            break;

        case 4:
            KingsoftAgent.onEventHappened("WPSMAIL_Intelligent_Classification22");
            break;

        case 5:
            KingsoftAgent.onEventHappened("WPSMAIL_Intelligent_Classification1D");
            break;

        case 6:
            KingsoftAgent.onEventHappened("WPSMAIL_Intelligent_Classification20");
            break;

        case 7:
            KingsoftAgent.onEventHappened("WPSMAIL_Intelligent_Classification1C");
            break;

        case 8:
            KingsoftAgent.onEventHappened("WPSMAIL_Intelligent_Classification1E");
            break;

        case 9:
            KingsoftAgent.onEventHappened("WPSMAIL_Intelligent_Classification1F");
            break;

        case 10:
            KingsoftAgent.onEventHappened("WPSMAIL_Intelligent_Classification21");
            break;
        case 11:
            KingsoftAgent.onEventHappened("WPSMAIL_Intelligent_Classification1B");
            break;
        }
    }

    /**
     * Contact-screen counterpart of the mail-body reporter: the same type range maps to a separate
     * set of events, and unmatched types report nothing.
     */
    public static void onEventHappenedContactClassMail(int type) {
        switch (type) {
        case DEST_TAG_TYPE_NORMAL:
            KingsoftAgent.onEventHappened("WPSMAIL_Intelligent_Classification23");
            break;
        case DEST_TAG_TYPE_TRASH:
            KingsoftAgent.onEventHappened("WPSMAIL_Intelligent_Classification25");
            break;

        case DEST_TAG_TYPE_IMPORTANT:
            KingsoftAgent.onEventHappened("WPSMAIL_Intelligent_Classification24");
            break;

        case 4:
            KingsoftAgent.onEventHappened("WPSMAIL_Intelligent_Classification2D");
            break;

        case 5:
            KingsoftAgent.onEventHappened("WPSMAIL_Intelligent_Classification28");
            break;

        case 6:
            KingsoftAgent.onEventHappened("WPSMAIL_Intelligent_Classification2B");
            break;

        case 7:
            KingsoftAgent.onEventHappened("WPSMAIL_Intelligent_Classification27");
            break;

        case 8:
            KingsoftAgent.onEventHappened("WPSMAIL_Intelligent_Classification29");
            break;

        case 9:
            KingsoftAgent.onEventHappened("WPSMAIL_Intelligent_Classification2A");
            break;

        case 10:
            KingsoftAgent.onEventHappened("WPSMAIL_Intelligent_Classification2C");
            break;
        case 11:
            KingsoftAgent.onEventHappened("WPSMAIL_Intelligent_Classification26");
            break;
        }
    }
}
