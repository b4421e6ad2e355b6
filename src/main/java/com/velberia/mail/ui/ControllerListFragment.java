/*
 * Base list fragment that hands its lifecycle callbacks, list clicks and activity results to the
 * ConversationListHost in the public controller field, which must be set before the fragment
 * attaches. Two static helpers pick a concrete subclass from an integer controller type and swap
 * it into one of two panes, choosing a slide animation from the direction of the transition. Once
 * the activity is created, subclasses build an action bar view that replaces the activity toolbar,
 * unless the controller reports mode 1.
 */
package com.velberia.mail.ui;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ListFragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.velberia.email.R;
import com.velberia.email.activity.BaseActivity;
import com.velberia.email.logger.LogUtils;
import com.velberia.mail.ConversationListArgs;
import com.velberia.mail.ui.actionbar.BaseActionBarView;
import com.velberia.mail.ui.modes.ad.AdNoticeFragment;
import com.velberia.mail.ui.modes.filter.FilterModeFragment;
import com.velberia.mail.ui.modes.mergesender.MergeSenderFragment;
import com.velberia.mail.ui.modes.todo.TodoFragment;
import com.velberia.mail.ui.unfocused.UnfocusedFragment;

/**
 * A {@link ListFragment} that delegates all the management and operations to its controller.
 * Any instance extending {@link ControllerListFragment} must override
 * {@link #createActionBarView(Context)} to create an action bar.
 */
public abstract class ControllerListFragment extends ListFragment {
    /**
     * Must be assigned before onAttach, which throws otherwise; every forwarded callback below
     * dereferences it without a null check.
     */
    public ConversationListHost controller;
    /**
     * Set in onAttach only when the activity implements ActivityHost; otherwise it is left as it
     * was.
     */
    protected ActivityHost host;

    /**
     * 替换当前显示的列表Fragment
     */
    public static void replaceFragment(Activity activity, ConversationListArgs listArg, ControllerConfig config, Bundle b, boolean isActMode) {
        // The new fragment is always created with visible false, and b must be non-null here
        // because the next line reads it, even though createFragment accepts null.
        ControllerListFragment fragment = ControllerListFragment.createFragment(listArg, config.getTargetController(), false, b);
        // A bundle without the "animation" key yields false, so the transaction keeps its default
        // animation.
        boolean needAnimate = b.getBoolean("animation");

        FragmentManager fragManager = activity.getFragmentManager();
        FragmentTransaction transaction = fragManager.beginTransaction();
        if (needAnimate) {
            boolean forward = false;
            boolean backward = false;

            // Forward means moving to controller 4 from a primary controller, or going back while
            // the current controller is 1; for example, current 1 with isGoingBack true slides
            // left.
            if (config.getTargetController() == 4 && ControllerConfig.isPrimaryController(config.getCurrentController())
                    || config.isGoingBack() && config.getCurrentController() == 1) {
                forward = true;
            }

            // Backward mirrors the forward case: moving to controller 1 from a primary controller,
            // or going back while current is 4.
            if (config.getTargetController() == 1 && ControllerConfig.isPrimaryController(config.getCurrentController())
                    || config.isGoingBack() && config.getCurrentController() == 4) {
                backward = true;
            }
            // If both flags were true, the forward animation wins; if neither is, no custom
            // animation is set.
            if (forward) {
                transaction.setCustomAnimations(R.anim.fragment_slide_left_enter, R.anim.fragment_slide_left_exit);
            } else if (backward) {
                transaction.setCustomAnimations(R.anim.fragment_slide_right_enter, R.anim.fragment_slide_right_exit);
            }
        }
        // The tag from config is stored with the fragment so it can be found later by tag;
        // isActMode only changes which container is replaced.
        if (isActMode) {
            transaction.replace(R.id.conversation_list_pane, fragment, config.getFragmentTag());
        } else {
            transaction.replace(R.id.content_pane, fragment, config.getFragmentTag());
        }
        try {
            // commitAllowingStateLoss permits the commit after the activity saved its state, and
            // executePendingTransactions runs it at once so the new fragment is attached when this
            // method returns; any failure is logged and swallowed.
            transaction.commitAllowingStateLoss();
            fragManager.executePendingTransactions();
        } catch (Exception e) {
            LogUtils.d("OnePaneController", "get fragment err", new Object[0]);
            e.printStackTrace();
        }
    }

    /**
     * 根据目标控制器类型创建对应的Fragment，无匹配时返回null
     */
    public static ControllerListFragment createFragment(ConversationListArgs listArg, int dstController, boolean visible, Bundle b) {
        ControllerListFragment fragment = null;
        if (8 == dstController) {
            int adType = 0;
            if (b != null) {
                // adType stays 0 when b is null, and getInt also yields 0 when the key is absent.
                adType = b.getInt("adType");
            }
            fragment = AdNoticeFragment.newInstance(listArg, visible, adType);
        } else if (10 == dstController) {
            fragment = FilterModeFragment.newInstance(listArg, b);
        } else if (11 == dstController) {
            fragment = UnfocusedFragment.newInstance(listArg, visible, b);
        } else if (14 == dstController) {
            fragment = TodoFragment.newInstance(listArg, visible, b);
        } else if (4 == dstController) {
            fragment = MergeSenderFragment.newInstance(listArg, b);
        }
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Checked before forwarding so a fragment created without a controller fails at attach
        // rather than later.
        if (controller == null) {
            throw new NullPointerException("mController is null!");
        }
        controller.onAttach(activity);

        if (activity instanceof ActivityHost) {
            host = (ActivityHost) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        controller.onCreate(savedState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        // The controller supplies the whole view, so getListView in clearDetachedMode only works
        // if that view contains the list id that ListFragment looks up.
        return controller.onCreateView(inflater, container, savedState);
    }

    @Override
    public void onActivityCreated(Bundle savedState) {
        super.onActivityCreated(savedState);
        controller.onActivityCreated(savedState);

        // The cast on the next line requires the hosting activity to be a BaseActivity whenever
        // the mode is not 1.
        if (controller.getMode() != 1) {
            attachActionBar((BaseActivity) getActivity());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        controller.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        controller.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        controller.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        controller.onDestroy();
    }

    @Override
    public void onDetach() {
        // Unlike the other lifecycle callbacks, detach is not forwarded to the controller.
        super.onDetach();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        controller.onSaveInstanceState(outState);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        controller.onListItemClick(l, v, position, id);
    }

    /** Whether the list's views are built and bound. */
    public boolean isReady() {
        // Same result as isControllerReady.
        return controller.isReady();
    }

    /** The search of the list: the search bar's search. */
    public void startSearch() {
        final View view = getView();
        // Without a created view or a search item, nothing happens; otherwise the search starts
        // through that item's click handler.
        final View search = view != null ? view.findViewById(R.id.conversation_item_search) : null;
        if (search != null) {
            search.performClick();
        }
    }

    /** No row stays checked for a conversation the list no longer shows. */
    public void clearDetachedMode() {
        // getListView needs the content view, so choices are cleared only after onCreateView has
        // run.
        if (getView() != null) {
            getListView().clearChoices();
        }
    }

    public void setControllerFlag(boolean refresh) {
        controller.setFlag(refresh);
    }

    public boolean isControllerReady() {
        return controller.isReady();
    }

    public void onControllerReady() {
        controller.onReady();
    }

    public void onControllerStopped() {
        controller.onStopped();
    }

    public void setControllerMode(int mode, boolean needRefresh) {
        controller.setMode(mode, needRefresh);
    }

    /**
     * Subclasses implement this to create the action bar view for this fragment.
     */
    protected abstract BaseActionBarView createActionBarView(Context context);

    /**
     * A null activity or a null view from the subclass leaves the current toolbar untouched.
     */
    protected void attachActionBar(BaseActivity activity) {
        if (activity != null) {
            BaseActionBarView actionBarView = createActionBarView(activity);
            if (actionBarView != null) {
                activity.resetToolbar(actionBarView);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super is not called, so the controller alone handles results sent to this fragment.
        controller.onActivityResult(requestCode, resultCode, data);
    }
}
