/*
 * Provides an indeterminate, cancelable progress dialog that is shown while a message body
 * downloads, and a nested full-screen image viewer. The viewer must get its images through
 * initImages before its view is created. onViewCreated then builds a pager adapter over those
 * images, and the adapter's page-select callback keeps the page counter and the current page view
 * up to date. The save button saves whichever image is current, and dismissing or destroying the
 * viewer sets the inline viewer flag back to true.
 */
package com.velberia.email.ui.dialog3;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.velberia.email.R;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.imageViewer.adapter.BaseImagePagerAdapter;
import com.velberia.imageViewer.adapter.ImageItem;
import com.velberia.imageViewer.adapter.ImageItemPagerAdapter;
import com.velberia.imageViewer.touchView.ExtendedViewPager;
import com.velberia.imageViewer.touchView.UrlTouchImageView;
import com.velberia.mail.browse.ConversationMessage;
import com.velberia.mail.ui.liststate.MessageWebViewController;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载邮件正文时显示的进度对话框
 */
public class DownloadProgressDialogFragment extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Context c = getActivity();
		ProgressDialog progressDialog = new ProgressDialog(c, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		progressDialog.setIndeterminate(true);
		progressDialog.setMessage(c.getString(R.string.mail_header_downloading_message_body));
		progressDialog.setCancelable(true);
		return progressDialog;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	public static class ImageViewerDialogFragment extends DialogFragment implements View.OnClickListener{

		private ExtendedViewPager viewPager;
		TextView indicator;
		ImageView saveButton;
		/**
		 * Starts as an empty list, so a viewer shown without initImages dismisses itself when its
		 * view is created instead of reading a null list.
		 */
		List<ImageItem> imageList = new ArrayList<ImageItem>();
		private int initialPosition;
		private ImageItemPagerAdapter.AttachmentResolver resolver;
		private ImageItemPagerAdapter adapter;
		private ConversationMessage message;
		private UrlTouchImageView currentView;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setStyle(STYLE_NORMAL, android.R.style.Theme_Black);
		}

		@Override
		public void onViewCreated(View view, Bundle savedInstanceState) {
			super.onViewCreated(view, savedInstanceState);
			viewPager = (ExtendedViewPager) view.findViewById(R.id.view_pager);
			indicator = (TextView) view.findViewById(R.id.indicator);
			saveButton = (ImageView) view.findViewById(R.id.save_button);
			saveButton.setOnClickListener(this);
			// Keeps up to three pages on each side of the current page alive in the pager.
			viewPager.setOffscreenPageLimit(3);
			
			// With no images the dialog closes at once and no adapter is made, so adapter stays
			// null and refreshPage does nothing.
			if(imageList.isEmpty()){
				dismissAllowingStateLoss();
			}else {
				adapter = new ImageItemPagerAdapter(getActivity(), imageList,resolver,this);
				adapter.setPageSelectListener(new BaseImagePagerAdapter.PageSelectListener() {
					
					@Override
					public void onPageSelected(final int position, UrlTouchImageView view) {
						currentView = view;
						// The counter is updated on the main thread; for position 0 of 4 images it
						// reads 1/4.
						Utility.getMainHandler().post(new Runnable() {
							@Override
							public void run() {
								indicator.setText((position+1) + "/" + adapter.getCount());
							}
						});
					}
				});
				viewPager.setAdapter(adapter);
				viewPager.setCurrentItem(initialPosition);
			}

		}
		
		/**
		 * Posted to the main thread. The page is hidden only if an adapter exists and its count
		 * still equals the list size, so a call made before setup does nothing.
		 */
		public void refreshPage(final int position){
			Utility.getMainHandler().post(new Runnable() {
				@Override
				public void run() {
					if(adapter != null && adapter.getCount() == imageList.size()){
						adapter.hideItemAt(position);
					}
				}
			});
		}
		
		/**
		 * Must be called before the fragment's view is created, because onViewCreated reads these
		 * fields. The caller's list reference is stored as is.
		 */
		public void initImages(List<ImageItem> imageList, int initialPosition, ImageItemPagerAdapter.AttachmentResolver resolver,ConversationMessage message){
			this.imageList = imageList;
			this.initialPosition = initialPosition;
			this.resolver = resolver;
			this.message = message;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			// Removes the dialog's title bar so the pager can fill the window.
			getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
			View view = inflater.inflate(R.layout.activity_image_viewpager, container);
			return view;
		}

		@Override
		public void onDismiss(DialogInterface dialog) {
			super.onDismiss(dialog);
			// onDestroy sets the same flag, so it is restored whichever of the two runs.
			MessageWebViewController.allowInlineViewer = true;
			if (message != null) {
				message.getController().setIsOnFront(true);
			}
		}

		@Override
		public void onClick(View v) {
			// Does nothing until the first page selection has set currentView.
			if (currentView != null) {
				currentView.saveImage();
			}
		}
		
		@Override
		public void onDestroy() {
			super.onDestroy();
			MessageWebViewController.allowInlineViewer = true;
		}
	}

}
