/*
 * Shows a message's inline images in a full-screen dialog, one page per image, with a position
 * indicator and a save button. init supplies the images, start index, attachment handler and
 * message, and must precede onViewCreated. That method either dismisses on an empty list or builds
 * an InlineImagePagerAdapter and jumps to the start index. The page-select listener records the
 * current page view, which the save button saves. updateImages posts a single-page refresh to the
 * main thread, and each dismissal sets the message controller's front flag back to true.
 */
package com.velberia.imageViewer;

import android.app.DialogFragment;
import android.content.DialogInterface;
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
import com.velberia.imageViewer.adapter.BaseImagePagerAdapter;
import com.velberia.imageViewer.GalleryWidget.InlineImageInfo;
import com.velberia.imageViewer.GalleryWidget.InlineImagePagerAdapter;
import com.velberia.imageViewer.touchView.ExtendedViewPager;
import com.velberia.imageViewer.touchView.UrlTouchImageView;
import com.velberia.mail.browse.ConversationMessage;

import java.util.ArrayList;
import java.util.List;

public class InlineImageViewerFragment extends DialogFragment implements View.OnClickListener {

    List<InlineImageInfo> mImages = new ArrayList<InlineImageInfo>();
    private int defaultIdx;
    private InlineImagePagerAdapter.AttrHandler mAttrHandler;
    private ExtendedViewPager mViewPager;
    TextView mIndicator;
    private InlineImagePagerAdapter mPagerAdapter;
    ImageView mSaveButton;
    /**
     * onDismiss dereferences it without a check, so init must set it before any dismissal,
     * including the empty-list one in onViewCreated.
     */
    private ConversationMessage mConversationMessage;
    /**
     * Null until the first page-select callback, and a save click does nothing until then.
     */
    private UrlTouchImageView mCurrentView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black);
    }

    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mViewPager = (ExtendedViewPager) view.findViewById(R.id.view_pager);
        mIndicator = (TextView) view.findViewById(R.id.indicator);
        mSaveButton = (ImageView) view.findViewById(R.id.save_button);
        mSaveButton.setOnClickListener(this);
        // Keeps up to three pages on each side of the current one attached.
        mViewPager.setOffscreenPageLimit(3);
        if (mImages.isEmpty()) {
            // dismissAllowingStateLoss avoids an exception if the host's state is already saved;
            // onDismiss then runs as well.
            dismissAllowingStateLoss();
        } else {
            mPagerAdapter = new InlineImagePagerAdapter(getActivity(), mImages, mAttrHandler, this);
            mPagerAdapter.setPageSelectListener(new BaseImagePagerAdapter.PageSelectListener() {
                @Override
                public void onPageSelected(final int currentPosition, UrlTouchImageView view) {
                    // Stored directly rather than posted, so a save click always sees the latest
                    // selection.
                    mCurrentView = view;

                    Utility.getMainThreadHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            // Position is zero-based, so page 0 of 4 shows "1/4".
                            mIndicator.setText((currentPosition + 1 + "/" + mPagerAdapter.getCount()));
                        }
                    });

                }
            });
            mViewPager.setAdapter(mPagerAdapter);
            mViewPager.setCurrentItem(defaultIdx);
        }
    }

    public void updateImages(final int idx) {
        Utility.getMainThreadHandler().post(new Runnable() {
            @Override
            public void run() {
                // The refresh is skipped when the list size no longer matches the adapter's count.
                if (mPagerAdapter != null && mPagerAdapter.getCount() == mImages.size()) {
                    // idx must be a page position; only that page is forced to rebuild.
                    mPagerAdapter.notifyDataSetChanged(idx);
                }
            }
        });
    }

    public void init(List<InlineImageInfo> images, int defaultIdx, InlineImagePagerAdapter.AttrHandler mAttrHandler, ConversationMessage message) {
        this.mImages = images;
        this.defaultIdx = defaultIdx;
        this.mAttrHandler = mAttrHandler;
        this.mConversationMessage = message;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.activity_image_viewpager, container);
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs on every dismissal, whether from the empty-list check, an image tap or the dialog
        // closing.
        mConversationMessage.getController().setIsOnFront(true);
    }

    @Override
    public void onClick(View v) {
        if (mCurrentView != null) {
            mCurrentView.saveImage();
        }
    }
}
