/*
 * Pages a message's inline images in a ViewPager. An image without a content id is shown straight
 * from its path, named from the path's last segment or a random ".jpg" name. One with an id is
 * resolved to an attachment through the AttrHandler and shown by its resolved content URI, or with
 * a null URL when none is found. notifyDataSetChanged(int) marks a position, and getItemPosition
 * returns POSITION_NONE once for it so the pager rebuilds that page. Tapping an image dismisses
 * the owning fragment.
 */
package com.velberia.imageViewer.GalleryWidget;

import android.app.DialogFragment;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.android.emailcommon.provider.EmailContent;
import com.velberia.email.activity.ViewUtils;
import com.velberia.imageViewer.adapter.BaseImagePagerAdapter;
import com.velberia.imageViewer.touchView.UrlTouchImageView;

import java.util.HashSet;
import java.util.List;
import java.util.UUID;

public class InlineImagePagerAdapter extends BaseImagePagerAdapter<InlineImageInfo> {

    public interface AttrHandler {
        EmailContent.Attachment getAttachment(InlineImageInfo info);
    }

    /**
     * Positions awaiting one forced rebuild, removed as getItemPosition reports them.
     */
    private HashSet<Integer> mChangedItem = new HashSet<Integer>();
    AttrHandler mAttrHandler;
    DialogFragment mFragment;

    public InlineImagePagerAdapter(final Context context, final List<InlineImageInfo> resources, AttrHandler attrHandler, DialogFragment fragment) {
        super(context, resources);
        this.mAttrHandler = attrHandler;
        this.mFragment = fragment;
    }

    /**
     * The inherited no-argument notifyDataSetChanged marks no position, so whether old pages are
     * kept is up to the base getItemPosition.
     */
    public void setData(List<InlineImageInfo> resources) {
        items.clear();
        items.addAll(resources);
        notifyDataSetChanged();
    }

    /**
     * After notifyDataSetChanged(2), the next getItemPosition for page 2 returns POSITION_NONE and
     * later calls fall through to the base class.
     */
    public void notifyDataSetChanged(int idx) {
        mChangedItem.add(idx);
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        if (mChangedItem.contains(((UrlTouchImageView)object).getIdx())) {
            mChangedItem.remove(((UrlTouchImageView)object).getIdx());
            return POSITION_NONE;
        } else {
            return super.getItemPosition(object);
        }
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
    }

    private String getFileNameFromUri(String uritext) {
        String name = UUID.randomUUID().toString() + ".jpg";
        if (!TextUtils.isEmpty(uritext)) {
            Uri uri = Uri.parse(uritext);
            String tname = uri.getLastPathSegment();
            if (tname != null && tname.contains(".")) {
                name = tname;
            }
        }
        return name;
    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {
        UrlTouchImageView iv = new UrlTouchImageView(context);
        // With no handler, no page gets a URL, including images that have no content id.
        if (mAttrHandler != null) {
            InlineImageInfo info = items.get(position);
            if (TextUtils.isEmpty(info.getCid())) {
                iv.setUrl(info.getPath(), getFileNameFromUri(info.getPath()));
            } else {
                EmailContent.Attachment att = mAttrHandler.getAttachment(items.get(position));
                if (att != null) {
                    iv.setUrl(att.getResolvedContentUri(), att.fileName);
                } else {
                    // A content id with no matching attachment still builds a page, just without
                    // an image source.
                    iv.setUrl(null, null);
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
