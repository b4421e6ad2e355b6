/*
 * Shows the user's own skins in a two-column list and opens a skin's detail page when one is
 * tapped. bindView sets up the failure panel, header and adapter and registers an observer for
 * skin-data responses and one for used-skin changes. It then starts request 714 behind a progress
 * dialog. Pending request codes live in mDialogTag, and the dialog closes once every response or
 * error has removed its code. Responses replace skinList in place and refresh the adapter, or show
 * a no-data or no-network panel when nothing is listed.
 */
package com.velberia.skin;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velberia.email.EmailApplication;
import com.velberia.email.R;
import com.velberia.email.activity.setup.SettingsProgressDailog;
import com.velberia.email.provider.Utilities;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.skin.bean.Skin;
import com.velberia.skin.bean.SkinHelper;
import com.velberia.skin.lib.engine.SkinEngine;
import com.velberia.skin.net.SkinDateHelper;
import com.velberia.wpsaccount.view.WPSAccountViewUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

public class SkinOwnFragment extends SkinBaseFragment {
    LinearLayout mHeader;
    /**
     * Request codes still awaiting a response; being a set, adding the same code twice still needs
     * only one response to clear it.
     */
    private HashSet<Integer> mDialogTag;
    ListView mGridView;
    private View mFail;
    private TextView mUnableText;
    private TextView mFailMsg;
    private ImageView mFailImage;
    private SettingsProgressDailog mProgressDailog;
    private List<Skin> skinList;
    private long mClickTime = 0;
    SkinListAdapter adapter;
    SkinListener mDefaultListener;
    SkinHelper.SkinObserver skinObserver;
    SkinDateHelper.Observer dataObserver;

    @Override
    View getFragView() {
        View view = mInflater.inflate(R.layout.skin_fragment_own, null);
        // Setting a listener, even an empty one, makes the root view clickable, so taps on its
        // empty areas are consumed by it.
        view.setOnClickListener(new View.OnClickListener() {            
            @Override
            public void onClick(View v) {
                
            }
        });
        return view;
    }

    @Override
    void bindView(View view) {
        mDialogTag = new HashSet<Integer>();
        mFail = view.findViewById(R.id.webview_load_fail_layout);
        mFailImage = (ImageView) mFail.findViewById(R.id.load_fail_hint_image);

        mUnableText = (TextView) mFail.findViewById(R.id.network_unavailable_text);
        // Only the panel's texts are set here; it becomes visible only through setNoDataLayout or
        // setNoNetLayout.
        mUnableText.setVisibility(View.INVISIBLE);
        mFail.findViewById(R.id.click_to_reload_text).setVisibility(View.INVISIBLE);
        mFailMsg = (TextView) mFail.findViewById(R.id.network_try_again_text);
        mFailMsg.setText(R.string.skin_fail_msg);
        mHeader = (LinearLayout) mInflater.inflate(R.layout.skin_item_header, null);
        mGridView = (ListView) view.findViewById(R.id.skin_gridview);

        dataObserver = new SkinDateHelper.Observer() {
            @Override
            public void onDataChange(Object bean, int requestCode) {
                // 714: request code of "my skins"
                if (requestCode == 714) {
                    if (bean != null) {
                        List<Skin> da = (List<Skin>) bean;
                        // Only a non-empty response replaces the list, so an empty one keeps any
                        // skins already shown.
                        if (da != null && da.size() > 0) {
                            skinList.clear();
                            skinList.addAll(da);
                            adapter.notifyDataSetChanged();
                        }

                        // With nothing listed, a reachable network is treated as no data and shows
                        // the no-data panel; otherwise the no-network panel appears.
                        if (skinList.size() < 1) {
                            boolean net = Utilities
                                    .isNetworkAvailable(EmailApplication.getInstance()
                                            .getApplicationContext());
                            if (net) {
                                setNoDataLayout();
                            } else {
                                setNoNetLayout();
                            }
                        }

                    }
                }
                // Runs for every request code, not only 714, so whichever request finishes last
                // closes the shared dialog.
                mDialogTag.remove(requestCode);
                if (mDialogTag.isEmpty()) {
                    hideProgressDialog();
                }
            }

            @Override
            public void onErroChange(Object errorInfo, int requestCode) {
                // Only an error without detail shows the no-data panel; errors carrying errorInfo
                // just clear their pending code.
                if (requestCode == 714
                        && errorInfo == null) {
                    setNoDataLayout();
                }

                mDialogTag.remove(requestCode);
                if (mDialogTag.isEmpty()) {
                    hideProgressDialog();
                }
            }
        };

        skinObserver = new SkinHelper.SkinObserver() {
            @Override
            public void onSkinUsedChange(Skin bean) {
                // Another skin became used, so every other listed skin loses its used flag.
                notifySkinList(bean);
            }
        };
        SkinHelper.registerObserver(skinObserver);

        skinList = new ArrayList<Skin>();
        // Position clicks are ignored; the Skin alone is enough to open its detail page.
        mDefaultListener = new SkinListener() {

            @Override
            public void onSkinClick(Skin bean) {
                itemOnclick(bean);
            }

            @Override
            public void onPositionClick(int position) {

            }
        };
        mGridView = (ListView) view.findViewById(R.id.skin_gridview);
        mGridView.addHeaderView(mHeader);
        adapter = new SkinListAdapter(getActivity(), skinList,
                mDefaultListener);
        mGridView.setAdapter(adapter);
        // Registered after skinList and the adapter exist and before the request is sent, since
        // the response callback writes to both.
        SkinDateHelper.registerObserver(dataObserver);
        requestSkinSet();
    }

    @Override
    void onSkinRestoredDefault() {
        // Marks the skin whose packageName is "default" as used and every other non-null skin as
        // unused; null entries are skipped.
        if (skinList != null) {
            int sSize = skinList.size();
            for (int i = 0; i < sSize; i++) {
                Skin skin = skinList.get(i);
                if (skin != null && "default".equals(skin.packageName)) {
                    skin.isUsed = true;
                } else if (skin != null) {
                    skin.isUsed = false;
                }
            }
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Compares by reference: the passed instance keeps its own isUsed value and every other
     * non-null skin is cleared, even an equal skin held as a different object. An empty list skips
     * the refresh.
     */
    private void notifySkinList(Skin bean) {
        int size = skinList.size();
        if (size >= 1) {
            for (int i = 0; i < size; i++) {
                Skin skin = skinList.get(i);
                if (bean != skin && skin != null) {
                    skin.isUsed = false;
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    private void requestSkinSet() {
        // Marks 714 pending before the dialog shows, so its response or error is what closes it.
        mDialogTag.add(714);

        boolean isExternal = SkinEngine.getInstance().isExternalSkin();
        String usedSkinName = SkinEngine.getInstance().getSkinPath();
        if (mDialogTag.size() > 0) {
            showProgressDialog(-1);
        }
        SkinDateHelper.getMySkin(714);
    }

    /**
     * Debounced by isNormalClick; the host must be a SkinActivity or the cast throws
     * ClassCastException.
     */
    private void itemOnclick(Skin bean) {
        if (isNormalClick()) {
            KingsoftAgent.onEventHappened("WPSMAIL_SKIN_04");
            SkinActivity activity = (SkinActivity) getActivity();
            activity.addSkinDetailFragment(bean);

        }
    }

    @Override
    public void onDestroy() {
        SkinDateHelper.unRigisterDataObserver(dataObserver);
        SkinHelper.unRigisterDataObserver(skinObserver);
        // Closed here so the dialog does not stay on screen after the fragment is destroyed.
        hideProgressDialog();
        super.onDestroy();
    }

    /**
     * At most one dialog shows at a time. A later call does nothing while one is showing.
     */
    private void showProgressDialog(int requeseCode) {
        // A dialog that exists but is no longer showing is replaced by a new one.
        if (mProgressDailog == null || !mProgressDailog.isShowing()) {
            mProgressDailog = new SettingsProgressDailog(getActivity());
            mProgressDailog.setCanceledOnTouchOutside(false);
            mProgressDailog.show();
            mProgressDailog.setActivity(getActivity());
            mProgressDailog.setMessage(WPSAccountViewUtils.getProgressMessage(
                    getActivity(), requeseCode));
        }
    }

    private void hideProgressDialog() {
        if (mProgressDailog != null && mProgressDailog.isShowing()) {
            mProgressDailog.dismiss();
            // Cleared so the next showProgressDialog builds a fresh dialog.
            mProgressDailog = null;
        }
    }

    /**
     * Accepts a click only when more than SkinActivity.TIME_GAP milliseconds have passed since the
     * last accepted one; rejected taps leave mClickTime unchanged, so rapid taps cannot push the
     * window forward.
     */
    private boolean isNormalClick() {
        boolean isNormalClick = false;
        long mCurrentTime = new Date().getTime();
        long cha = mCurrentTime - mClickTime;
        if (cha > SkinActivity.TIME_GAP) {
            isNormalClick = true;
            mClickTime = mCurrentTime;
        }
        return isNormalClick;
    }

    private void setNoDataLayout() {
        mFailImage.setImageResource(R.drawable.skin_nodata_icon);
        mUnableText.setVisibility(View.INVISIBLE);
        mFailMsg.setText(R.string.skin_fail_msg);
        mFail.setVisibility(View.VISIBLE);
    }

    /**
     * Unlike the no-data panel, also shows the network-unavailable text and the retry message.
     */
    private void setNoNetLayout() {
        mFailImage.setImageResource(R.drawable.load_fail_hint);
        mUnableText.setVisibility(View.VISIBLE);
        mFailMsg.setText(R.string.network_try_again);
        mFail.setVisibility(View.VISIBLE);
    }
}
