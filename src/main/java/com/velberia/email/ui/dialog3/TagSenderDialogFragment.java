/*
 * Lets the user pick a tag for a sender from three checkbox rows inside an EditDialog. It also
 * provides static helpers that map a tag to an icon drawable and log a statistics event for each
 * tag. newInstance puts the starting tag and a title flag in the arguments Bundle, but keeps the
 * TagChangeListener only in a field. onCreateDialog shows nothing when that listener is missing. A
 * tap on a row runs selectTag, which moves the check mark, reports the old and new tag, and closes
 * the dialog.
 */
package com.velberia.email.ui.dialog3;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.velberia.email.R;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.email.ui.dialog2.EditDialog;
import com.velberia.mail.utils.MailUtils2;

public class TagSenderDialogFragment extends DialogFragment {
    // 0: normal, 1: trash, 2: important
    private int selectedTag = 0;

    /**
     * Not saved in the Bundle, so a fragment that was recreated sees null here and onCreateDialog
     * shows nothing.
     */
    private TagChangeListener callback;

    private CheckBox normalCheck;
    private CheckBox importantCheck;
    private CheckBox trashCheck;
    /**
     * Kept as a field so that selectTag can close the dialog once a choice is made.
     */
    EditDialog dialog;

    public static TagSenderDialogFragment newInstance(int selectedTag, TagChangeListener callback) {
        // Uses the plain title, not the sender-specific one.
        return newInstance(selectedTag, callback, false);
    }

    public static TagSenderDialogFragment newInstance(int selectedTag, TagChangeListener callback, boolean isSenderTitle) {
        TagSenderDialogFragment dialog = new TagSenderDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("tag", selectedTag);
        bundle.putBoolean("sender_title", isSenderTitle);
        dialog.setArguments(bundle);
        dialog.callback = callback;
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
    	if(callback == null) {
            setShowsDialog(false);
            return null;
    	}
        // Out-of-range tags from the arguments fall back to 0 inside setSelectedTag.
        setSelectedTag(getArguments().getInt("tag"));
        String title = getArguments().getBoolean("sender_title") ? getActivity().getResources().getString(R.string.tag_sender_as_serder_dialog_title) : getActivity().getResources().getString(R.string.tag_sender_as_dialog_title);
        // The OK button is hidden because a tap on a row applies the choice at once; only cancel
        // remains.
        dialog = new EditDialog.SimpleDialogBuilder(getActivity(), R.style.CustomDialog).hideOkButton().setTitle(title)
                .create();
        dialog.show();

        View view = getActivity().getLayoutInflater().inflate(R.layout.conversation_tag_sender_as, null);
        normalCheck = (CheckBox)view.findViewById(R.id.tag_sender_normal_cb);
        importantCheck = (CheckBox)view.findViewById(R.id.tag_sender_important_cb);
        trashCheck = (CheckBox)view.findViewById(R.id.tag_sender_trash_cb);
        // The three checkbox fields must be found before this call, because setCheckState uses
        // them directly.
        setCheckState(selectedTag, true);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener sits on the row containers, not on the checkboxes. The important
                // row maps to tag 2 and the trash row to tag 1.
                switch (v.getId()) {
                    case R.id.tag_sender_normal_containner:
                        selectTag(0);
                        break;
                    case R.id.tag_sender_important_containner:
                        selectTag(2);
                        break;
                    case R.id.tag_sender_trash_containner:
                        selectTag(1);
                        break;
                }
            }
        };
        view.findViewById(R.id.tag_sender_normal_containner).setOnClickListener(listener);
        view.findViewById(R.id.tag_sender_important_containner).setOnClickListener(listener);
        view.findViewById(R.id.tag_sender_trash_containner).setOnClickListener(listener);
        dialog.setCustomView(view);
        dialog.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MailStatistics.logEvent("WPSMAIL_MC35");
                dialog.dismiss();
            }
        });
        return dialog;
    }

    private void selectTag(int tag) {
        final int oldTag = selectedTag;
        selectedTag = tag;
        // The old box is cleared before the new one is checked, so choosing the current tag leaves
        // it checked. For example, old 2 and new 0 unchecks importantCheck and then checks
        // normalCheck.
        setCheckState(oldTag, false);
        setCheckState(selectedTag, true);
        // The listener is called even when the old and new tags are equal.
        if(callback != null) {
            callback.onTagChanged(oldTag, selectedTag);
        }
        if(dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void setCheckState(int tag, boolean checked) {
        switch (tag) {
            case 0:
                normalCheck.setChecked(checked);
                break;
            case 2:
                importantCheck.setChecked(checked);
                break;
            case 1:
                trashCheck.setChecked(checked);
                break;
            // Any other tag, such as 3 to 11 (which setSelectedTag accepts), toggles the normal
            // box.
            default:
                normalCheck.setChecked(checked);
                break;
        }
    }

    private void setSelectedTag(int checkedTag) {
        boolean correctTag = false;
        // Accepts 0 through 11 inclusive. For example, 7 is kept, while -1 or 12 become 0.
        if(checkedTag >= 0 && checkedTag <= 11) {
            correctTag = true;
        }
        if(correctTag) {
            selectedTag = checkedTag;
        } else {
            selectedTag = 0;
        }
    }

    public final void showDialog(FragmentManager manager) {
        show(manager, "tag-sender-dialog");
    }

    public static int getTagIcon(int tag) {
        // A tag for which MailUtils2.isLabelMark is true becomes 3, and 3 falls through to the
        // default normal icon.
        if(MailUtils2.isLabelMark(tag)) {
            tag = 3;
        }
        switch (tag) {
            case 1:
                return R.drawable.mail_trash_white;
            case 2:
                return R.drawable.mail_vip_white;
            // 无标记
            case -1:
                return R.drawable.mail_no_mark_white;
            default:
                return R.drawable.mail_normal_white;
        }
    }

    /**
     * Tags other than 0, 1 and 2 log nothing.
     */
    public static void logTagSelected(int tag) {
        switch (tag) {
            case 1:
                MailStatistics.logEvent("WPSMAIL_Intelligent_Classification1A");
                break;
            case 2:
                MailStatistics.logEvent("WPSMAIL_Intelligent_Classification19");
                break;
            case 0:
                MailStatistics.logEvent("WPSMAIL_Intelligent_Classification18");
                break;
        }
    }

    /**
     * Uses the same tag-to-case layout as logTagSelected but with its own event names; other tags
     * log nothing.
     */
    public static void logSenderTagSelected(int tag) {
        switch (tag) {
            case 1:
                MailStatistics.logEvent("WPSMAIL_Intelligent_Classification25");
                break;
            case 2:
                MailStatistics.logEvent("WPSMAIL_Intelligent_Classification24");
                break;
            case 0:
                MailStatistics.logEvent("WPSMAIL_Intelligent_Classification23");
                break;

        }
    }

    /**
     * Called by selectTag with the previous tag and the newly chosen one.
     */
    public interface TagChangeListener {
        public void onTagChanged(int oldTag, int newTag);
    }
}
