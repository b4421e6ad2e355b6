/*
 * Shows a list of Attachment objects as swipeable pages, each one a UrlTouchImageView that loads
 * the attachment's content URI, or asks the callback to fetch it and shows download progress when
 * the content is not present yet. Two index sets connect refreshes to page rebuilding:
 * notifyDataSetChanged fills them from isDownloaded, and getItemPosition returns POSITION_NONE for
 * pages that just became available or are still unavailable. The ViewPager then destroys those
 * pages and builds them again through instantiateItem. Tapping a page's image or progress bar
 * dismisses the hosting dialog.
 */
package com.velberia.imageViewer.adapter;

import android.app.DialogFragment;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.velberia.email.activity.ViewUtils;
import com.velberia.email.mail.attachment.utils.AttachmentUtils;
import com.velberia.imageViewer.touchView.UrlTouchImageView;
import com.velberia.mail.providers.Attachment;

import java.util.HashSet;
import java.util.List;

public class AttachmentPagerAdapter extends
		BaseImagePagerAdapter<Attachment> {
    /**
     * 通过Pager页面预览附件，附件通过Attachment的contentUri加载
     */
	AttachmentCallback callback;
	/**
	 * Hosting dialog that taps on a page dismiss; when it is null, taps do nothing.
	 */
	DialogFragment dialog;

	// To record indices whose image is available
	private HashSet<Integer> availableIndices = new HashSet<Integer>();

    // 记录刚刚添加到Adapter的对象index。
    // 在下一次notifyDataSetChanged时使调用getItemPosition返回NONE清除掉刚刚添加的index。
	private HashSet<Integer> newlyAvailableIndices = new HashSet<Integer>();

	public AttachmentPagerAdapter(Context context, List<Attachment> items,
								  AttachmentCallback callback, DialogFragment dialog) {
		super(context, items);
		this.callback = callback;
		this.dialog = dialog;
	}

    /**
     * 更新符合条件的index到相关的附件列表里
     */
	@Override
	public void notifyDataSetChanged() {
		// An index seen as downloaded for the first time also goes into newlyAvailableIndices, so
		// a page built while its content was missing gets rebuilt once.
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).isDownloaded()) {
				if (!availableIndices.contains(i))
					newlyAvailableIndices.add(i);
				availableIndices.add(i);
			}
		}
		// The sets must be updated before this call, because the ViewPager asks getItemPosition
		// during the refresh it triggers.
		super.notifyDataSetChanged();
	}

	@Override
	public int getItemPosition(Object object) {
		// instantiateItem always returns a UrlTouchImageView, so the cast holds, and idx is the
		// position stored when the page was built.
		int idx = ((UrlTouchImageView) object).getIdx();

        // 刚变为可用或尚不可用的页面返回NONE，使其被重新创建
		if (newlyAvailableIndices.contains(idx)
				|| !availableIndices.contains(idx)) {
			// Removing the index makes the "newly available" rebuild happen once. A still
			// unavailable page keeps getting NONE on every refresh, so requestAttachment runs
			// again when it is rebuilt.
			newlyAvailableIndices.remove(idx);
			return POSITION_NONE;
		} else
			return super.getItemPosition(object);
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		UrlTouchImageView urlImage = new UrlTouchImageView(context);
		// Without a callback no URL is set, and the page keeps its initial 0% progress display.
		if (callback != null) {
			Attachment spa = items.get(position);
			if (spa.isContentAvailable(context)) {
				// Recording the index here stops a page built from content that is already present
				// from being rebuilt on the next refresh.
				availableIndices.add(position);
				String uriString = spa.contentUri.toString();
				if ("file".equalsIgnoreCase(spa.contentUri.getScheme()))
					// file://格式的路径中非英文字符被转义，需解码为真实路径供imageloader加载
					uriString = Uri.decode(uriString);
				urlImage.setUrl(uriString, spa.getName());
			} else {
				// 该附件未被下载，回调请求，之后更新进度
				callback.requestAttachment(items.get(position));
				if (spa.isDownloading())
					// 按下载百分比显示进度
					urlImage.updateProgress(AttachmentUtils.clampPercent((int) (spa.downloadedSize * 100.0 / Math.max(spa.size, 1))));
			}
		}
		// The stored position lets getItemPosition map this view back to its item.
		urlImage.setIdx(position);
		urlImage.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
		container.addView(urlImage, 0);
		ViewUtils.setClickListener(urlImage.getProgressBar(),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (dialog != null)
							dialog.dismissAllowingStateLoss();
					}
				});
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
	 * Implemented by the host to start fetching an attachment that is not yet available. It can be
	 * called again for the same attachment whenever its page is rebuilt.
	 */
	public static interface AttachmentCallback {
		public void requestAttachment(Attachment attachment);
	}
}
