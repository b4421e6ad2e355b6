/*
 * Shows the user's own skins in a two-column list and keeps them in step with skin changes
 * reported through SkinListenerRegistry. initViews wires the failure panel, the list and its
 * header, registers a download callback and a skin-change listener, and then calls loadSkins.
 * loadSkins records request id 714 in pendingRequests. The callback refills the skins list, which
 * the adapter reads by reference, removes the answered id, and dismisses the loading dialog once
 * no id is left. The dialog can only be shown when a custom enter animation ends, and onDestroy
 * must undo both registrations.
 */
package com.velberia.skin;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velberia.email.EmailApplication;
import com.velberia.email.R;
import com.velberia.email.provider.MailUtils;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.email.ui.dialog2.SettingsProgressDialog;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.skin.api.SkinDownloadManager;
import com.velberia.skin.api.SkinDownloadManager.SkinDownloadListener;
import com.velberia.skin.lib.engine.SkinEngine;
import com.velberia.skin.model.SkinError;
import com.velberia.skin.model.SkinItem;
import com.velberia.skin.model.SkinListenerRegistry;
import com.velberia.skin.model.SkinListenerRegistry.SkinChangeListener;
import com.velberia.wpsaccount.view.WPSAccountViewUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

public class OwnSkinFragment extends SkinBaseFragment {
    ListView gridView;
    SkinItemClickListener itemClickListener;
    /**
     * Registered with SkinDownloadManager, so it hears every download result and error, not only
     * this fragment's; the request id decides what each callback does.
     */
    SkinDownloadListener dataCallback;
    SkinChangeListener skinListener;
    SkinGridAdapter adapter;
    /**
     * Wall-clock milliseconds of the last click accepted by shouldHandleClick; starting at 0 lets
     * the first click through.
     */
    private long lastClickTime = 0;

    /**
     * The same instance is handed to SkinGridAdapter, so it is only cleared and refilled, never
     * reassigned; a new list would not reach the adapter.
     */
    private List<SkinItem> skins;
    LinearLayout headerView;

    private View loadFailLayout;
    private ImageView hintImage;
    private TextView unavailableText;
    private TextView tryAgainText;
    private SettingsProgressDialog loadingDialog;
    /**
     * Ids of requests still waiting for onResult or onError; the loading dialog is dismissed when
     * this set becomes empty.
     */
    private HashSet<Integer> pendingRequests;

    /**
     * True from the moment a custom enter animator is created until that animator ends.
     */
    private boolean animating = false;

    @Override
    View createView() {
        View v = inflater.inflate(R.layout.skin_fragment_own, null);
        // The empty listener makes the root clickable, so taps on its blank areas are consumed
        // here rather than reaching views beneath it.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        return v;
    }

    @Override
    void initViews(View root) {
        // Created first because the download callback and the animator listener both read it.
        pendingRequests = new HashSet<Integer>();
        loadFailLayout = root.findViewById(R.id.webview_load_fail_layout);
        hintImage = (ImageView) loadFailLayout.findViewById(R.id.load_fail_hint_image);
        unavailableText = (TextView) loadFailLayout.findViewById(R.id.network_unavailable_text);
        // The panel starts with the network-unavailable line and the reload hint hidden;
        // showLoadFailed reveals the first, and nothing here reveals the hint.
        unavailableText.setVisibility(View.INVISIBLE);
        View reloadText = loadFailLayout.findViewById(R.id.click_to_reload_text);
        reloadText.setVisibility(View.INVISIBLE);
        tryAgainText = (TextView) loadFailLayout.findViewById(R.id.network_try_again_text);
        tryAgainText.setText(R.string.skin_fail_msg);
        headerView = (LinearLayout) inflater.inflate(R.layout.skin_item_header, null);
        gridView = (ListView) root.findViewById(R.id.skin_gridview);
        dataCallback = new SkinDownloadListener() {
            @Override
            public void onResult(Object items, int id) {
                // Only the 714 response carries the skin list; results for other ids skip to the
                // pending bookkeeping below.
                if (id == 714 && items != null) {
                    List<SkinItem> list = (List<SkinItem>) items;
                    if (list != null && list.size() > 0) {
                        // A non-empty response replaces the whole list; an empty one keeps
                        // whatever was shown before.
                        skins.clear();
                        skins.addAll(list);
                        adapter.notifyDataSetChanged();
                    }
                    // With nothing to show, a reachable network gets the no-data panel and an
                    // unreachable one gets the load-failed panel.
                    if (skins.size() < 1) {
                        if (MailUtils.isNetworkAvailable(EmailApplication.getInstance().
                                getApplicationContext())) {
                            showNoData();
                        } else {
                            showLoadFailed();
                        }
                    }
                }
                // Removing an id that was never added does nothing, so callbacks for other
                // requests pass through harmlessly.
                pendingRequests.remove(id);
                if (pendingRequests.isEmpty()) {
                    hideLoading();
                }
            }

            @Override
            public void onError(final Object errorObj, int id) {
                // A failed 714 request shows the no-data panel whatever the network state.
                if (id == 714) {
                    showNoData();
                }
                // SkinError messages are shown as a toast for every id except 720; other error
                // objects are not shown.
                if (errorObj != null && errorObj instanceof SkinError && 720 != id) {
                    SkinError error = (SkinError) errorObj;
                    ToastUtils.showToast(getActivity(), error.message);
                }
                pendingRequests.remove(id);
                if (pendingRequests.isEmpty()) {
                    hideLoading();
                }
            }
        };

        skinListener = new SkinChangeListener() {
            @Override
            public void onSkinChanged(SkinItem item) {
                updateSkinItems(item);
            }
        };
        // This is a global registration, and onDestroy removes it.
        SkinListenerRegistry.addListener(skinListener);
        skins = new ArrayList<SkinItem>();
        itemClickListener = new SkinItemClickListener() {
            @Override
            public void onSkinClicked(SkinItem item) {
                OwnSkinFragment.this.onSkinClicked(item);
            }

            @Override
            public void onPositionClicked(int position) {
            }
        };
        gridView = (ListView) root.findViewById(R.id.skin_gridview);
        // The header goes in before setAdapter; older ListView versions reject headers added after
        // an adapter is set.
        gridView.addHeaderView(headerView);
        adapter = new SkinGridAdapter(getActivity(), skins, itemClickListener);
        gridView.setAdapter(adapter);
        // Registered before loadSkins issues its query, so the response has a receiver.
        SkinDownloadManager.addListener(dataCallback);
        loadSkins();
    }

    @Override
    void refresh() {
        // Marks the skin whose packageName is "default" as current and clears the flag on all
        // others; for example, [default, A, B] becomes [true, false, false].
        if (skins != null) {
            int size = skins.size();
            SkinItem item;
            for (int i = 0; i < size; i++) {
                item = skins.get(i);
                if (item != null && "default".equals(item.packageName)) {
                    item.isCurrent = true;
                } else {
                    item.isCurrent = false;
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Merges one changed skin into the list. The entry with the same non-empty packageName takes
     * its isCurrent and downloadState. When the changed skin is current, every other entry loses
     * its flag, so B turning current in [A*, B, C] gives [A, B*, C]. An empty list returns without
     * notifying the adapter.
     */
    private void updateSkinItems(SkinItem item) {
        int size = skins.size();
        if (size < 1) {
            return;
        }
        SkinItem newItem;
        for (int i = 0; i < size; i++) {
            newItem = skins.get(i);
            if (newItem == null || item == null) {
                continue;
            }
            if (!TextUtils.isEmpty(newItem.packageName) && newItem.packageName.equals(item
                    .packageName)) {
                newItem.isCurrent = item.isCurrent;
                newItem.downloadState = item.downloadState;
            } else {
                if (item.isCurrent) {
                    newItem.isCurrent = false;
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void loadSkins() {
        // The id is recorded before the query starts, so the callback can remove it and decide
        // when to hide the dialog.
        pendingRequests.add(714);
        SkinEngine.getInstance().initialize();
        SkinEngine.getInstance().refreshSkins();
        SkinDownloadManager.queryThemeDetails(714);
    }

    @Override
    public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
        Animator anim;
        // A zero nextAnim means no custom animation, so the framework default is used and no
        // loading dialog is shown from here.
        if (nextAnim == 0) {
            anim = super.onCreateAnimator(transit, enter, nextAnim);
        } else {
            animating = true;
            anim = AnimatorInflater.loadAnimator(getActivity(), nextAnim);
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Show the loading dialog only after the enter animation, if a request is still pending
                    if (animating && pendingRequests.size() > 0) {
                        showLoading(-1);
                    }
                    animating = false;
                }
            });
        }
        return anim;
    }

    private void onSkinClicked(SkinItem item) {
        // Clicks within SkinActivity.TIME_GAP of the last accepted one are dropped; the cast below
        // needs the host to be a SkinActivity.
        if (shouldHandleClick()) {
            MailStatistics.logEvent("WPSMAIL_SKIN_04");
            ((SkinActivity) getActivity()).addSkinDetailFragment(item);
        }
    }

    @Override
    public void onDestroy() {
        // Both global registrations are removed, and hideLoading closes a dialog left open by an
        // unanswered request.
        SkinDownloadManager.removeListener(dataCallback);
        SkinListenerRegistry.unregisterListener(skinListener);
        hideLoading();
        super.onDestroy();
    }

    private void showLoading(int id) {
        // At most one dialog is held; a call while one exists does nothing, and the new dialog is
        // shown before its host activity and message are set.
        if (loadingDialog == null) {
            loadingDialog = new SettingsProgressDialog(getActivity());
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.show();
            loadingDialog.setHostActivity(getActivity());
            loadingDialog.setMessage(WPSAccountViewUtils.getProgressMessage(getActivity(), id));
        }
    }

    private void hideLoading() {
        // Clearing the reference lets the next showLoading build a fresh dialog.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    private boolean shouldHandleClick() {
        boolean ret = false;
        long currentTime = new Date().getTime();
        // Rejected clicks do not update lastClickTime, so the gap is measured from the last
        // accepted click; because the test is strictly greater, a click exactly TIME_GAP later is
        // still rejected.
        if (currentTime - lastClickTime > SkinActivity.TIME_GAP) {
            lastClickTime = currentTime;
            ret = true;
        }
        return ret;
    }

    /**
     * Differs from showLoadFailed only in its icon, its message and hiding the network-unavailable
     * line; neither method changes the list's visibility.
     */
    private void showNoData() {
        hintImage.setImageResource(R.drawable.skin_nodata_icon);
        unavailableText.setVisibility(View.INVISIBLE);
        tryAgainText.setText(R.string.skin_fail_msg);
        loadFailLayout.setVisibility(View.VISIBLE);
    }

    private void showLoadFailed() {
        hintImage.setImageResource(R.drawable.load_fail_hint);
        unavailableText.setVisibility(View.VISIBLE);
        tryAgainText.setText(R.string.network_try_again);
        loadFailLayout.setVisibility(View.VISIBLE);
    }
}
