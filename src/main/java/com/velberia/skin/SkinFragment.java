/*
 * Shows the skin catalogue as a paged two-column list grouped under category headers. initViews
 * registers a download callback and a skin-change listener, then loadFirstPage starts a request
 * with id 710 through requestSkins, and the loading flag allows only one such request at a time.
 * Each 710 response appends its groups' skins to the list the adapter reads and advances offset by
 * pageSize. The reported total decides whether stopping the scroll at the footer fetches another
 * page. Empty results and some errors replace the list with a no-data or load-failed panel, and
 * the load-failed panel retries on tap once the network is back.
 */
package com.velberia.skin;

import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velberia.email.EmailApplication;
import com.velberia.email.R;
import com.velberia.email.provider.MailUtils;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.email.ui.dialog2.SettingsProgressDialog;
import com.velberia.skin.api.SkinDownloadManager;
import com.velberia.skin.api.SkinDownloadManager.SkinDownloadListener;
import com.velberia.skin.model.SkinGroupResponse;
import com.velberia.skin.model.SkinItem;
import com.velberia.skin.model.SkinListResponse;
import com.velberia.skin.model.SkinListenerRegistry;
import com.velberia.skin.model.SkinListenerRegistry.SkinChangeListener;
import com.velberia.wpsaccount.view.WPSAccountViewUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

public class SkinFragment extends SkinBaseFragment {
    ListView gridView;
    View footerView;
    SkinDownloadListener dataCallback;
    SkinChangeListener skinListener;
    SkinGridAdapter adapter;
    SkinItemClickListener itemClickListener;
    private long lastClickTime = 0;

    /**
     * Replaced by each response's groups rather than accumulated across pages.
     */
    private List<SkinListResponse> categories;
    private List<SkinItem> skins;

    private View loadFailLayout;
    private ImageView hintImage;
    private TextView unavailableText;
    private TextView tryAgainText;
    private View reloadText;
    private SettingsProgressDialog loadingDialog;
    private HashSet<Integer> pendingRequests;
    /**
     * Group names that have already received a header, across every page loaded so far.
     */
    private List<String> categoryNames;

    private int pageCount = 0;
    private boolean hasMore = false;
    /**
     * Set while a 710 request is in flight; requestSkins will not start another until a result or
     * error clears it.
     */
    private boolean loading = false;
    /**
     * Index of the first skin the next request asks for; advanced by pageSize on every 710 result.
     */
    private int offset = 0;
    private int pageSize = 10;

    /**
     * onScroll stores the index just past the last visible row here, not the first visible one, so
     * equality with totalItemCount means the end of the list is on screen.
     */
    int firstVisibleItem = 0;
    int totalItemCount = 0;

    @Override
    View createView() {
        View v = inflater.inflate(R.layout.skin_fragment, null);
        // The empty listener makes the root clickable, so taps on blank areas stop here instead of
        // reaching views beneath.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        return v;
    }

    @Override
    void initViews(View root) {
        categoryNames = new ArrayList<String>();
        pendingRequests = new HashSet<Integer>();
        loadFailLayout = root.findViewById(R.id.webview_load_fail_layout);
        hintImage = (ImageView) loadFailLayout.findViewById(R.id.load_fail_hint_image);
        unavailableText = (TextView) loadFailLayout.findViewById(R.id.network_unavailable_text);
        reloadText = loadFailLayout.findViewById(R.id.click_to_reload_text);
        unavailableText.setVisibility(View.INVISIBLE);
        tryAgainText = (TextView) loadFailLayout.findViewById(R.id.network_try_again_text);
        tryAgainText.setText(R.string.skin_fail_msg);
        dataCallback = new SkinDownloadListener() {
            @Override
            public void onResult(Object items, int id) {
                if (id == 710 && items != null) {
                    SkinGroupResponse skinGroupResp = (SkinGroupResponse) items;
                    // With pageSize 10 and total 25, offset 0 gives 25 <= 10, false, so more pages
                    // exist; offset 20 gives 25 <= 30, true, so paging ends and the footer is
                    // removed.
                    if (skinGroupResp.total <= offset + pageSize) {
                        hasMore = false;
                        gridView.removeFooterView(footerView);
                    } else {
                        hasMore = true;
                    }
                    // offset advances before the groups are read; it counts requested slots, not
                    // skins actually received.
                    offset += pageSize;
                    categories = skinGroupResp.groups;
                    if (categories != null && categories.size() > 0) {
                        int size = categories.size();
                        for (int i = 0; i < size; i++)
                        {
                            SkinListResponse groupResponse = categories.get(i);
                            List<SkinItem> items1 = groupResponse.skins;
                            // The first skin of each new group carries the group name as its header
                            if (items1 != null && items1.size() > 0 && !categoryNames.contains(groupResponse.name))
                            {
                                // Recording the name keeps a group that continues onto the next
                                // page from getting a second header.
                                categoryNames.add(groupResponse.name);
                                items1.get(0).description = groupResponse.name;
                            }
                            if (items1 != null) {
                                // Pages accumulate: skins are appended and never cleared, so the
                                // adapter shows everything loaded so far.
                                skins.addAll(items1);
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                    if (skins.size() < 1) {
                        if (MailUtils.isNetworkAvailable(EmailApplication.getInstance().getApplicationContext())) {
                            showNoData();
                        } else {
                            showLoadFailed();
                        }
                    } else {
                        // When skins are already shown but the network is gone, paging is switched
                        // off and the footer removed, so further scrolling makes no requests.
                        if (!MailUtils.isNetworkAvailable(EmailApplication.getInstance().getApplicationContext())) {
                            hasMore = false;
                            gridView.removeFooterView(footerView);
                        }
                    }
                    // Cleared only by 710 callbacks, which lets requestSkins fetch the next page.
                    loading = false;
                }
                pendingRequests.remove(id);
                if (pendingRequests.isEmpty()) {
                    hideLoading();
                }
            }

            @Override
            public void onError(final Object errorObj, int id) {
                // Only an error without an error object swaps in a failure panel, and no message
                // is shown here.
                if (id == 710 && errorObj == null) {
                    if (MailUtils.isNetworkAvailable(EmailApplication.getInstance().getApplicationContext())) {
                        showNoData();
                    } else {
                        showLoadFailed();
                    }
                }
                // Any 710 error clears the flag, so a later idle scroll at the end can try again.
                if (id == 710) {
                    loading = false;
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
        categories = new ArrayList<SkinListResponse>();
        skins = new ArrayList<SkinItem>();
        footerView = inflater.inflate(R.layout.integral_bill_footer_view, null);
        gridView = (ListView) root.findViewById(R.id.skin_gridview);
        // The footer goes in before setAdapter; older ListView versions reject footers added after
        // an adapter is set.
        gridView.addFooterView(footerView);
        itemClickListener = new SkinItemClickListener() {
            @Override
            public void onSkinClicked(SkinItem item) {
                SkinFragment.this.onSkinClicked(item);
            }

            @Override
            public void onPositionClicked(int position) {
            }
        };
        adapter = new SkinGridAdapter(getActivity(), skins, itemClickListener);
        gridView.setAdapter(adapter);
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Fires when scrolling stops with the last row, footer included, on screen; for
                // example, rows 12 to 15 visible give 16, which equals a total of 16.
                if (firstVisibleItem == totalItemCount && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (hasMore) {
                        loadNextPage();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                SkinFragment.this.firstVisibleItem = firstVisibleItem + visibleItemCount;
                SkinFragment.this.totalItemCount = totalItemCount;
            }
        });
        // Registered before the first request, so its response has a receiver.
        SkinDownloadManager.addListener(dataCallback);
        loadFirstPage();
        SkinUtils.refreshSkinEndTime();
    }

    public void loadFirstPage() {
        // The dialog is shown only if some request is already pending at the time of the call; the
        // 710 id is then recorded so the callback can dismiss the dialog.
        if (pendingRequests.size() > 0) {
            showLoading(-1);
        }
        pendingRequests.add(710);
        requestSkins();
    }

    public void loadNextPage() {
        // Unlike loadFirstPage, this neither records a pending id nor shows the dialog.
        requestSkins();
    }

    @Override
    void refresh() {
        // Marks the skin whose packageName is "default" as current and clears every other entry's
        // flag.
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
     * The entry with the same non-empty packageName takes the changed skin's isCurrent and
     * downloadState, and a current change clears the flag on all others. An empty list returns
     * without notifying the adapter.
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
            if (!TextUtils.isEmpty(newItem.packageName) && newItem.packageName.equals(item.packageName)) {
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

    private void requestSkins() {
        // Repeated idle scroll events would otherwise start duplicate requests for the same
        // offset.
        if (loading) {
            return;
        }
        loading = true;
        SkinDownloadManager.updateTheme(710, offset, pageSize);
    }

    private void onSkinClicked(SkinItem skin) {
        // Debounced by TIME_GAP; an accepted click is reported and logged, then opened in the
        // host, which must be a SkinActivity.
        if (shouldHandleClick()) {
            SkinUtils.reportSkinClick(skin);
            MailStatistics.logEvent("WPSMAIL_SKIN_03");
            ((SkinActivity) getActivity()).addSkinDetailFragment(skin);
        }
    }

    private boolean shouldHandleClick() {
        boolean ret = false;
        long currentTime = new Date().getTime();
        if (currentTime - lastClickTime > SkinActivity.TIME_GAP) {
            lastClickTime = currentTime;
            ret = true;
        }
        return ret;
    }

    @Override
    public void onDestroy() {
        // Removes both global registrations and closes any dialog left open by an unanswered
        // request.
        SkinDownloadManager.removeListener(dataCallback);
        SkinListenerRegistry.unregisterListener(skinListener);
        hideLoading();
        super.onDestroy();
    }

    private void showLoading(int id) {
        // At most one dialog is held; a call while one exists does nothing.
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

    private void showNoData() {
        hintImage.setImageResource(R.drawable.skin_nodata_icon);
        unavailableText.setVisibility(View.INVISIBLE);
        tryAgainText.setText(R.string.skin_fail_msg);
        loadFailLayout.setVisibility(View.VISIBLE);
        // No retry from this panel: its click listener is removed, the reload hint hidden and the
        // list hidden behind it.
        loadFailLayout.setOnClickListener(null);
        reloadText.setVisibility(View.INVISIBLE);
        gridView.setVisibility(View.GONE);
    }

    private void showLoadFailed() {
        hintImage.setImageResource(R.drawable.load_fail_hint);
        unavailableText.setVisibility(View.VISIBLE);
        tryAgainText.setText(R.string.network_try_again);
        loadFailLayout.setVisibility(View.VISIBLE);
        // Tapping the panel calls retryLoad, and the reload hint tells the user so.
        loadFailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retryLoad();
            }
        });
        reloadText.setVisibility(View.VISIBLE);
        gridView.setVisibility(View.GONE);
    }

    private void retryLoad() {
        // Taps do nothing while the network is still unavailable; otherwise the panel is
        // dismissed, the list restored and loadFirstPage runs again.
        if (MailUtils.isNetworkAvailable(EmailApplication.getInstance().getApplicationContext())) {
            loadFailLayout.setVisibility(View.GONE);
            loadFailLayout.setOnClickListener(null);
            gridView.setVisibility(View.VISIBLE);
            loadFirstPage();
        }
    }
}
