/*
 * Shows mail attachments as zoomable images in a full-screen dialog, one page per attachment, with
 * a "current/total" indicator and a save button. init must supply the list, start index and load
 * handler before the view is created. onViewCreated then either dismisses at once on an empty list
 * or builds an AttrImagePagerAdapter over that list and jumps to the start index. updateImages
 * posts a refresh to the main thread so pages whose attachments have since become local are
 * rebuilt, and the save button saves whichever attached page carries the pager's current index.
 */
package com.velberia.imageViewer;

import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.velberia.email.R;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.imageViewer.GalleryWidget.AttrImagePagerAdapter;
import com.velberia.imageViewer.adapter.BaseImagePagerAdapter;
import com.velberia.imageViewer.touchView.ExtendedViewPager;
import com.velberia.imageViewer.touchView.UrlTouchImageView;
import com.velberia.mail.providers.Attachment;

import java.util.ArrayList;
import java.util.List;

public class AttrImageViewerFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Stays empty unless init replaces it before onViewCreated, and an empty list makes
     * onViewCreated close the dialog.
     */
    List<Attachment> mImages = new ArrayList<Attachment>();
    /**
     * Page selected first; passed to setCurrentItem once the adapter is set.
     */
    private int defaultIdx;
    private AttrImagePagerAdapter.AttrHandler mAttrHandler;
    private ExtendedViewPager mViewPager;
    TextView mIndicator;
    private AttrImagePagerAdapter mPagerAdapter;
    ImageView mSaveButton;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar);
    }

    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mViewPager = (ExtendedViewPager) view.findViewById(R.id.view_pager);
        mIndicator = (TextView) view.findViewById(R.id.indicator);
        mSaveButton = (ImageView) view.findViewById(R.id.save_button);
        mSaveButton.setOnClickListener(this);
        // Keeps up to three pages on each side of the current one attached, and onClick can only
        // find the current page among attached children.
        mViewPager.setOffscreenPageLimit(3);
        if (mImages.isEmpty()) {
            // dismissAllowingStateLoss avoids the exception a plain dismiss throws when the host's
            // state is already saved.
            dismissAllowingStateLoss();
        } else {
            mPagerAdapter = new AttrImagePagerAdapter(getActivity(), mImages, mAttrHandler, this);
            mPagerAdapter.setPageSelectListener(new BaseImagePagerAdapter.PageSelectListener() {
                @Override
                public void onPageSelected(final int currentPosition, UrlTouchImageView view) {
                    // Position is zero-based, so page 0 of 5 shows "1/5".
                    Utility.getMainThreadHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            mIndicator.setText((currentPosition + 1 + "/" + mPagerAdapter.getCount()));
                        }
                    });

                }
            });
            mViewPager.setAdapter(mPagerAdapter);
            mViewPager.setCurrentItem(defaultIdx);
        }
    }

    public void updateImages() {
        Utility.getMainThreadHandler().post(new Runnable() {
            @Override
            public void run() {
                // The size check skips the refresh when the list no longer matches the adapter's
                // count. The adapter's notifyDataSetChanged then marks newly local items so they
                // are rebuilt.
                if (mPagerAdapter != null && mPagerAdapter.getCount() == mImages.size()) {
                    mPagerAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Its values are read only in onViewCreated, so calling it afterwards does not change the
     * pager.
     */
    public void init(List<Attachment> images, int defaultIdx, AttrImagePagerAdapter.AttrHandler mAttrHandler) {
        this.mImages = images;
        this.defaultIdx = defaultIdx;
        this.mAttrHandler = mAttrHandler;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.activity_image_viewpager, container);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (mViewPager != null) {
            // The adapter adds each page at child index 0, so child order does not follow page
            // positions; the loop matches on the index stored in each page instead.
            int count = mViewPager.getChildCount();
            int curr = mViewPager.getCurrentItem();
            for (int i = 0; i < count; i++) {
                if (curr == ((UrlTouchImageView)(mViewPager.getChildAt(i))).getIdx()) {
                    ((UrlTouchImageView)(mViewPager.getChildAt(i))).saveImage();
                }
            }
        }
    }
}
