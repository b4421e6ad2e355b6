/*
 * Shows one sender as a list row: name, email address and a round avatar image. After inflation
 * the three child views are looked up, so bindAccountAndSenderInfor can then fill in the texts and
 * a generated avatar at once. When the list later calls onGetView, the avatar is swapped for a
 * cached contact photo if a display name for the sender is cached, or regenerated with the account
 * filter otherwise. A fixed animated height can replace normal measurement, and the remaining list
 * callbacks do nothing, with taps always accepted.
 */
package com.velberia.mail.ui;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.velberia.email.R;
import com.velberia.mail.avatar.AvatarFactory;
import com.velberia.mail.avatar.MailCacheHelper;
import com.velberia.mail.browse.ConversationCursor;
import com.velberia.mail.providers.Folder;

public class ConversationContactItemView extends LinearLayout implements ConversationItemListener{
    private Context mContext;

    private Activity mActivity;
    private TextView mTextName;
    private TextView mTextAddress;
    private String mSenderAddress;
    private String mFilterAccountEmail = null;
    /**
     * Sentinel -1 means measure normally; any other value is used as the measured height in
     * pixels.
     */
    private int mAnimatedHeight = -1;
    private ImageView mImageContactHeader;
    private String mSenderName;
    private ConversationListAdapter mAdapter;
    
    public ConversationContactItemView(Context context) {
        this(context,null);
    }
    public ConversationContactItemView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }
    public ConversationContactItemView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    public void bindAccountAndSenderInfor(ActivityHost activity,
            String senderAddress, String senderName , String filterAccountEmail) {
        // The host must also be an Activity subclass, otherwise this cast throws
        // ClassCastException.
        mActivity = (Activity) activity;
        mSenderAddress = senderAddress;
        mFilterAccountEmail = filterAccountEmail;
        mSenderName = senderName;
        mTextName.setText(mSenderName);
        mTextAddress.setText(mSenderAddress);
        // Passing null as the account filter gives an immediate placeholder avatar; onGetView may
        // later replace it.
        Bitmap bitmap = AvatarFactory.getAvatarFromContext(mContext, mSenderName, mSenderAddress, null, false);
        mImageContactHeader.setImageBitmap(bitmap);
    }
    
    @Override
    public void onGetView() {
        // Requires bindAccountAndSenderInfor to have run first, since a null address throws here;
        // the address is lowercased so the cache lookup ignores case.
        String displayName = MailCacheHelper.getDisplayName(mSenderAddress.toLowerCase());
        if (null != displayName) {
            int imgWidth = mContext.getResources().getDimensionPixelSize(R.dimen.contact_header_image_width);
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).displayer(new RoundedBitmapDisplayer(imgWidth/2)).build();
            MailCacheHelper.displayContactImage(getContext(), mSenderAddress, mFilterAccountEmail, displayName, mImageContactHeader, options);
        } else {
            Bitmap bitmap = AvatarFactory.getAvatarFromContext(mContext, mSenderName, mSenderAddress, mFilterAccountEmail, false);
            mImageContactHeader.setImageBitmap(bitmap);
        }
    }
    @Override
    protected void onFinishInflate() {
        // These lookups must finish before binding, as both bindAccountAndSenderInfor and
        // onGetView write to these views.
        mTextName = (TextView ) findViewById(R.id.contact_name_textView);
        mTextAddress = (TextView ) findViewById(R.id.contact_email_textView);
        mImageContactHeader = (ImageView) findViewById(R.id.contact_imageView);
    }

    public void bindFragment(LoaderManager loaderManager, Bundle savedInstanceState) {
    }

    @Override
    public void cleanup() {
    }

    public void onConversationSelected() {
    }

    @Override
    public void onCabModeEntered() {
    }

    @Override
    public void onCabModeExited() {
    }

    public void onConversationListVisibilityChanged(boolean visible) {
    }

    @Override
    public void onUpdate(Folder folder, ConversationCursor cursor) {
    }

    @Override
    public void saveInstanceState(Bundle outState) {
    }

    @Override
    public boolean acceptsUserTaps() {
        return true;
    }

    @Override
    public boolean getShouldDisplayInList() {
        return true;
    }

    @Override
    public int getPosition() {
        return 0;
    }

    @Override
    public void setAdapter(ConversationListAdapter adapter) {
        mAdapter = adapter;
    }

    public void setAnimatedHeight(int height) {
        mAnimatedHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mAnimatedHeight == -1) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            // Width comes straight from the spec size whatever its mode, while the height is
            // forced; children are not measured in this branch.
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), mAnimatedHeight);
        }
    }
}
