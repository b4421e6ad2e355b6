/*
 * Pages mail attachments in a ViewPager, one UrlTouchImageView per item. instantiateItem shows a
 * locally present attachment by its content URI; otherwise it asks the AttrHandler to start
 * loading it and shows progress while it downloads. Two position sets track items seen as local
 * and items that just became local. notifyDataSetChanged fills them, and getItemPosition drains
 * them, returning POSITION_NONE so the pager recreates pages that just became local or are still
 * not local. Tapping an image dismisses the owning fragment.
 */
package com.velberia.imageViewer.GalleryWidget;

import android.app.DialogFragment;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.velberia.email.activity.ViewUtils;
import com.velberia.email.mail.attachment.utils.AttachmentUtils;
import com.velberia.imageViewer.adapter.BaseImagePagerAdapter;
import com.velberia.imageViewer.touchView.UrlTouchImageView;
import com.velberia.mail.providers.Attachment;

import java.util.HashSet;
import java.util.List;

public class AttrImagePagerAdapter extends BaseImagePagerAdapter<Attachment> {

    /**
     * instantiateItem calls it every time a not-yet-local attachment's page is built, so the same
     * attachment can be passed more than once.
     */
    public interface AttrHandler {
        void  startLoad(Attachment info);
    }

    /**
     * Positions whose attachment has been seen present locally; entries are only ever added.
     */
    private HashSet<Integer> mLoadedItem = new HashSet<Integer>();
    /**
     * Positions that became local but whose page has not yet been recreated.
     */
    private HashSet<Integer> mChangedItem = new HashSet<Integer>();
    AttrHandler mAttrHandler;
    DialogFragment mFragment;

    public AttrImagePagerAdapter(final Context context, final List<Attachment> resources, AttrHandler attrHandler, DialogFragment fragment) {
        super(context, resources);
        this.mAttrHandler = attrHandler;
        this.mFragment = fragment;
    }

    public void setData(List<Attachment> resources) {
        items.clear();
        items.addAll(resources);
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        // If item 1 turns local between two calls, the first call puts 1 in both sets. The next
        // call finds it already loaded and does not mark it changed again.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isPresentLocally()) {
                if (!mLoadedItem.contains(i)) {
                    mChangedItem.add(i);
                }
                mLoadedItem.add(i);
            }
        }
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // Relies on every page object being the UrlTouchImageView that instantiateItem returns.
        int currIdx = ((UrlTouchImageView)object).getIdx();
        // A loaded page already rebuilt is kept. A page still not local, or newly loaded, gets
        // POSITION_NONE, and removing it from the changed set makes the newly loaded rebuild
        // happen once.
        if (!mChangedItem.contains(currIdx) && mLoadedItem.contains(currIdx)) {
            return super.getItemPosition(object);
        } else {
            mChangedItem.remove(currIdx);
            return POSITION_NONE;
        }
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {
        UrlTouchImageView iv = new UrlTouchImageView(context);
        if (mAttrHandler != null) {
            Attachment info = items.get(position);
            if (info.isPresentLocally()) {
                // Recorded so getItemPosition keeps this page instead of recreating it.
                mLoadedItem.add(position);
                String uri = info.contentUri.toString();
                // Decoding turns escapes in file URIs back into plain path characters, so "%20"
                // becomes a space.
                if ("file".equalsIgnoreCase(info.contentUri.getScheme())) {
                    uri = Uri.decode(uri);
                }
                iv.setUrl(uri, info.getName());
            } else {
                mAttrHandler.startLoad(items.get(position));
                if (info.isDownloading()) {
                    // Math.max guards against a size of 0. Example: 512 of 2048 bytes gives 25
                    // before clampPercent.
                    iv.updateProgress(AttachmentUtils.clampPercent((int) (info.downloadedSize * 100.0 / Math.max(info.size, 1))));
                }
            }
        }
        iv.setIdx(position);
        iv.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Added at child index 0, so the pager's child order does not follow positions.
        collection.addView(iv, 0);
        ViewUtils.setClickListener(iv.getImageView(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFragment != null) {
                    mFragment.dismissAllowingStateLoss();
                }
            }
        });
        return iv;
    }
}
