/*
 * Shows a summary card for the shared AccountManager2 account, with avatar, nickname, level and
 * used/total space, and opens WPSUserDetailFragment when the card is tapped. Everything is filled
 * once, from onCreateView through loadWPSAccount. Nothing here listens for later account changes,
 * and the other lifecycle overrides only call super.
 */
package com.velberia.wpsaccount.test;

import android.app.ActionBar;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velberia.email.R;
import com.velberia.wpsaccount.WPSUtils;
import com.velberia.wpsaccount.account.WpsAccount;
import com.velberia.wpsaccount.account.AccountManager2;

import java.io.File;

public class WPSUserGeneralFragment extends Fragment {
    /**
     * Name under which this fragment is identified, kept as a public static field.
     */
    public static String tag = "WPSUserGeneralFragment";
    private View mRootView;
    private RelativeLayout mAccountLayout;
    private ActionBar mActionBar;
    private ImageView mHeadView;
    private TextView mNickName;
    private TextView mLvl;
    private TextView mTotalSpace;
    private ImageView mGotoImage;
    private RelativeLayout mActionBarView;
    private Context mContext;
    private WpsAccount mWPSAccount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stores the host activity as the context at creation.
        mContext = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mRootView = inflater.inflate(R.layout.wps_account_fragment_layout, container, false);
        // Both binds the views and fills them, so it must run on the freshly inflated root before
        // it is returned.
        loadWPSAccount(mRootView);
        return mRootView;
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void loadWPSAccount(View view) {
        mAccountLayout = (RelativeLayout) view.findViewById(R.id.wps_account_activity_layout);
        mHeadView = (ImageView) view.findViewById(R.id.wps_account_head_pic);
        mNickName = (TextView) view.findViewById(R.id.wps_account_nick_name);
        mLvl = (TextView) view.findViewById(R.id.wps_account_lvl);
        mGotoImage = (ImageView) view.findViewById(R.id.wps_account_goto);
        mTotalSpace = (TextView) view.findViewById(R.id.wps_account_total_space);

        mWPSAccount = AccountManager2.getInstance().account;
        // With a null or empty headLocalUri, every view keeps its layout defaults and the card
        // gets no click listener.
        if (!TextUtils.isEmpty(mWPSAccount.headLocalUri)) {
            File head = new File(Uri.parse(mWPSAccount.headLocalUri).getPath());
            if (head.exists()) {
                // Decodes the stored avatar file; if the file is gone, the bundled tomb_raid
                // drawable is shown instead.
                mHeadView.setImageBitmap(BitmapFactory.decodeFile(head.toString()));
            } else {
                mHeadView.setImageResource(R.drawable.tomb_raid);
            }
            mNickName.setText(mWPSAccount.nickname);
            // A level of 3 renders as "lvl : 3".
            mLvl.setText("lvl : " + mWPSAccount.memberInfo.level);
            mAccountLayout.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WPSUserDetailFragment userDetailFragment = new WPSUserDetailFragment();
                    // Shows a new detail fragment in wps_account_content_layout with an open
                    // transition, under WPSUserDetailFragment.tag.
                    WPSUtils.showFragment(getFragmentManager(), null, userDetailFragment,
                            R.id.wps_account_content_layout, FragmentTransaction.TRANSIT_FRAGMENT_OPEN,
                            WPSUserDetailFragment.tag);
                }
            });
            // The raw values are joined with a slash and not formatted, so used 10 and total 100
            // render as "10/100".
            mTotalSpace.setText(mWPSAccount.usedSpace+"/"+mWPSAccount.totalSpace);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }
}
