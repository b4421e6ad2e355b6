/*
 * Shows all cached attachments: onCreateView builds an AttachmentFooter once around the controller
 * given to setCallback and binds it to the inflated layout, the animator hook refreshes it when
 * the enter transition ends, and onDestroy releases footer and controller. setCallback must run
 * before the first view is created while the ChatCache holds conversations.
 */
package com.velberia.mail.chat.view;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velberia.email.R;
import com.velberia.email.activity.ActivityUtils;
import com.velberia.email.activity.BaseActivity;
import com.velberia.mail.chat.attachment.AttachmentFooter;
import com.velberia.mail.chat.attachment.ChatAttachmentController;
import com.velberia.mail.chat.cache.ChatCache;
import com.velberia.mail.ui.actionbar.ChatActionBarView;

public class AttachmentInfoFragment extends Fragment {
    private View attachmentView;
    private AttachmentFooter attachmentAdapter;
    private ChatAttachmentController callback;

    public void setCallback(ChatAttachmentController callback) {
        this.callback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Returns null, showing no content, when the ChatCache is missing or empty; otherwise the
     * footer is built on the first call only, after clearing the controller's state, and rebound
     * to each new layout.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        setupActionBar();
        View view = null;
        attachmentView = inflater.inflate(R.layout.chat_att_info, container, false);
        ChatCache chatCache = ChatCache.getInstance();
        if (chatCache == null || chatCache.size() == 0) {
            return view;
        } else {
            if (attachmentAdapter == null) {
                callback.clearStates();
                attachmentAdapter = new AttachmentFooter(getActivity(),
                        callback);
            }
            attachmentAdapter.bindView(attachmentView);
            return attachmentView;
        }
    }

    public void setupActionBar() {
        // On tablets the toolbar is left unchanged.
        if (!ActivityUtils.isTablet(getActivity())) {
            BaseActivity activity = (BaseActivity) getActivity();
            ChatActionBarView mChatView = new ChatActionBarView(activity);
            mChatView.hideChatViewRightButton();
            mChatView.populateData(getResources().getString(R.string.attachment_all));
            activity.resetToolbar(mChatView);
        }
    }

    @Override
    public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
        // With no animation the footer refreshes at once on enter; with an enter animation the
        // refresh waits for onAnimationEnd so it does not run mid-transition; exits use the
        // default animator.
        if (nextAnim == 0) {
            if (enter) {
                attachmentAdapter.refresh();
            }
            return super.onCreateAnimator(transit, enter, nextAnim);
        }
        if (!enter) {
            return super.onCreateAnimator(transit, enter, nextAnim);
        }
        Animator animator = AnimatorInflater.loadAnimator(getActivity(),
                nextAnim);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                attachmentAdapter.refresh();
            }
        });
        return animator;
    }

    @Override
    public View getView() {
        return super.getView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Releases the footer before destroying the controller it was built with.
        if (attachmentAdapter != null) {
            attachmentAdapter.release();
        }
        if (callback != null) {
            callback.destroy();
        }
        super.onDestroy();
    }
}
