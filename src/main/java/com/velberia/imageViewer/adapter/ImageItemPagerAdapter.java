/*
 * Shows ImageItem entries as pages. An item with a URL is turned by the AttachmentResolver into a
 * local attachment whose resolved content URI is loaded. An item without a URL has its fileName
 * loaded directly as the location, with a display name derived from it. hideItemAt marks a
 * position and refreshes, so getItemPosition returns POSITION_NONE for that page once and the
 * ViewPager drops it. Because the item count does not change, that page is then built again.
 * Tapping the image dismisses the hosting dialog.
 */
package com.velberia.imageViewer.adapter;

import android.app.DialogFragment;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.android.emailcommon.provider.EmailContent;
import com.velberia.email.activity.ViewUtils;
import com.velberia.imageViewer.touchView.UrlTouchImageView;

import java.util.HashSet;
import java.util.List;
import java.util.UUID;

/**
 * ImageItemPagerAdapter按ImageItem（url地址及文件名）加载图片。
 */
public class ImageItemPagerAdapter extends
		BaseImagePagerAdapter<ImageItem> {
	AttachmentResolver resolver;
	DialogFragment dialog;

	// To record indices have been removed to the adapter
	private HashSet<Integer> dismissedIndices = new HashSet<Integer>();

	public ImageItemPagerAdapter(Context context, List<ImageItem> items,
                                 AttachmentResolver resolver, DialogFragment dialog) {
		super(context, items);
        this.resolver = resolver;
		this.dialog = dialog;
	}

    /**
     * 标记该位置的页面在下一次刷新时移除
     */
	public void hideItemAt(int index) {
		dismissedIndices.add(index);
		notifyDataSetChanged();
	}

	@Override
	public int getItemPosition(Object object) {
		int idx = ((UrlTouchImageView) object).getIdx();
		if (dismissedIndices.contains(idx)) {
			// Clearing the mark makes the NONE answer one-shot; later refreshes keep the page.
			dismissedIndices.remove(idx);
			return POSITION_NONE;
		} else
			return super.getItemPosition(object);
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
	}

	private String buildFileName(String url) {
		// The default is a random UUID name with a .jpg extension. It is replaced only by a last
		// path segment that contains a dot: "/x/y/cat.png" gives "cat.png", while "/x/y/img" keeps
		// the UUID name.
		String fileName = UUID.randomUUID().toString() + ".jpg";
		if (!TextUtils.isEmpty(url)) {
			Uri uri = Uri.parse(url);
			String lastPathSegment = uri.getLastPathSegment();
			if (lastPathSegment != null && lastPathSegment.contains(".")) {
				fileName = lastPathSegment;
			}
		}
		return fileName;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		UrlTouchImageView urlImage = new UrlTouchImageView(context);
		// Without a resolver no URL is set, and the page keeps its initial progress display.
		if (resolver != null) {
			ImageItem spa = items.get(position);
			if (!TextUtils.isEmpty(spa.getUrl())) {
                // 将ImageItem转为本地的Attachment
				EmailContent.Attachment attachment = resolver.resolveAttachment(items
						.get(position));
				if (attachment != null)
					urlImage.setUrl(attachment.getResolvedContentUri(),
							attachment.fileName);
				else
					urlImage.setUrl(null, null);
			} else {
				// Here the file name itself serves as the location to load, and buildFileName
				// supplies the name used when the image is saved.
				urlImage.setUrl(spa.getFileName(), buildFileName(spa.getFileName()));
			}
		}
		urlImage.setIdx(position);
		urlImage.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
		container.addView(urlImage, 0);
		ViewUtils.setClickListener(urlImage.getImageView(),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (dialog != null)
							dialog.dismissAllowingStateLoss();
					}
				});
		return urlImage;
	}

	/**
	 * A callback to allow the application to provide the Attachment
	 * information.
	 */
	public static interface AttachmentResolver {
		/**
		 * May return null; instantiateItem then sets a null URL and name.
		 */
		public EmailContent.Attachment resolveAttachment(ImageItem attachment);

	}
}
