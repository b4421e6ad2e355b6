/*
 * Shows a full-screen, swipeable pager of attachment images with a page counter and a save button.
 * setImages must be called before the view is created, because onViewCreated builds the adapter
 * from the list, start position and callback that it stores. With no images, the dialog dismisses
 * itself. Page changes and notifyAllLoaded post their UI work to the main handler, and a save tap
 * finds the pager child showing the current item and saves it.
 */
package com.velberia.email.ui.dialog3;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.velberia.email.R;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.imageViewer.adapter.AttachmentPagerAdapter;
import com.velberia.imageViewer.adapter.BaseImagePagerAdapter;
import com.velberia.imageViewer.touchView.ExtendedViewPager;
import com.velberia.imageViewer.touchView.UrlTouchImageView;
import com.velberia.mail.providers.Attachment;

import java.util.ArrayList;
import java.util.List;

public class ImageViewerDialogFragment extends DialogFragment implements View.OnClickListener {

    private ExtendedViewPager viewPager;
    TextView indicator;
    ImageView saveButton;
    private AttachmentPagerAdapter imageAdapter;
    private int initialPosition;
    private AttachmentPagerAdapter.AttachmentCallback itemType;
    /**
     * Starts empty and is not saved, so an instance recreated without a new setImages call
     * dismisses itself in onViewCreated.
     */
    List<Attachment> attachments = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style has to be set here, before the dialog is built, for the no-title black theme
        // to apply.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewPager = (ExtendedViewPager) view.findViewById(R.id.view_pager);
        indicator = (TextView) view.findViewById(R.id.indicator);
        saveButton = (ImageView) view.findViewById(R.id.save_button);
        saveButton.setOnClickListener(this);

        // Keeps three pages on each side of the current one attached; those attached pages are the
        // children that onClick searches.
        viewPager.setOffscreenPageLimit(3);
        if (attachments.isEmpty()) {
            dismissAllowingStateLoss();
        } else {
            imageAdapter = new AttachmentPagerAdapter(getActivity(), attachments, itemType, this);
            imageAdapter.setPageSelectListener(new BaseImagePagerAdapter.PageSelectListener() {
                @Override
                public void onPageSelected(final int position, UrlTouchImageView urlTouchImageView) {
                    // Posting keeps the text change on the main thread; for position 2 of 5 pages
                    // the indicator reads 3/5.
                    ToastUtils.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            //更新当前页Title
                            indicator.setText((position + 1) + "/" + imageAdapter.getCount());
                        }
                    });
                }

            });
            viewPager.setAdapter(imageAdapter);
            // initialPosition comes from setImages and is applied only after the adapter is set.
            viewPager.setCurrentItem(initialPosition);
        }
    }

    public void notifyAllLoaded() {
        // Runs on the main thread and does nothing until onViewCreated has built the adapter.
        ToastUtils.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                // only once the adapter holds every attachment
                if (imageAdapter != null && imageAdapter.getCount() == attachments.size()) {
                    imageAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    public void setImages(List<Attachment> attachments, int position, AttachmentPagerAdapter.AttachmentCallback itemType) {
        this.attachments = attachments;
        initialPosition = position;
        this.itemType = itemType;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The no-title feature must be requested before the layout is inflated into the dialog.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.activity_image_viewpager, container);
        return view;
    }

    @Override
    public void onClick(View v) {
        if(viewPager != null) {
            // getChildCount covers only the pages currently attached, and each child is cast to
            // UrlTouchImageView. The child whose getIdx equals the current item saves its image;
            // if none matches, nothing happens.
            int count = viewPager.getChildCount();
            int curr = viewPager.getCurrentItem();
            for(int i = 0; i < count; i ++) {
                if(curr == ((UrlTouchImageView)viewPager.getChildAt(i)).getIdx()) {
                    ((UrlTouchImageView)viewPager.getChildAt(i)).saveImage();
                }
            }
        }
    }
}
