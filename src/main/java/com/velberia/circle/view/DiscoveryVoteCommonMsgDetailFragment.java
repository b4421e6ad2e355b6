/*
 * Shows the detail of one circle message, either a vote (type 2) or another kind, with its text,
 * picture, vote widget, comment box and interaction view. The message arrives as a parcelable
 * argument, or only as a server id. In the second case it is fetched through CircleDataSync, and
 * the views are filled when onSyncFinish receives the article and then the comment load. setData
 * copies fields out of mCircleMessage and initData binds them to views, so setData must run first
 * and initData needs the views created in onCreateView. The sync callbacks post their view work
 * with runOnUiThread.
 */
package com.velberia.circle.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velberia.circle.CircleCommonUtils;
import com.velberia.circle.PictureShower;
import com.velberia.circle.data.CircleDataSync;
import com.velberia.circle.data.CircleEvent;
import com.velberia.circle.data.CircleSyncCallback;
import com.velberia.circle.db.CircleContent;
import com.velberia.circle.utils.CircleUtils;
import com.velberia.email.R;
import com.velberia.email.fragment.PermissionFragment;
import com.velberia.email.statistics.KingsoftAgent;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class DiscoveryVoteCommonMsgDetailFragment extends PermissionFragment
        implements CircleSyncCallback {
    public TextView contentView;
    public ImageView mPictureView;
    public VoteView voteView;
    /**
     * Suffix appended to remote picture URLs of vote messages; mCommonKsCloudImageParameter plays
     * the same role for other types.
     */
    public String mKsCloudImageParameter;
    public boolean isVoted = false;
    public String mCommonKsCloudImageParameter;

    private CircleContent.CircleMessage mCircleMessage;
    private String mPictureUrl;
    private ImageLoader mImageLoader;
    /**
     * Vote item chosen by the user, decoded by setData from the bits of mFlags above bit 3.
     */
    private int mVoteItem;
    /**
     * Zero means no id is known, which is also the state left when the argument bundle cannot be
     * unparcelled.
     */
    private long mServerId = 0;

    private int type;
    private String content;
    private Context mContext;

    private NewCommentView mNewComment;
    public InteractionView mInteractionView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept from the activity for image parameters, the picture viewer intent and restoring the
        // fetched message.
        mContext = getActivity();

        Bundle bundle = getArguments();
        try {
            mCircleMessage = bundle.getParcelable("circle_message");
        }
        catch (RuntimeException e) {
            // An unreadable parcel leaves mCircleMessage null and mServerId 0, so onCreateView
            // then neither binds nor fetches anything.
            return;
        }
        if (mCircleMessage != null) {
            setData();
        } else {
            // Only an id was supplied; onCreateView fetches the message with it unless it is 0.
            mServerId = bundle.getLong("circle_message_servierId", 0);
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater
                .inflate(R.layout.discovery_vote_common_detail_layout, container, false);
        contentView = (TextView) rootView.findViewById(R.id.circle_message_item_content);
        mPictureView = (ImageView) rootView.findViewById(R.id.circle_message_item_picture);
        voteView = (VoteView) rootView.findViewById(R.id.circle_message_item_vote_voteview);
        this.mNewComment = (NewCommentView) rootView
                .findViewById(R.id.discovery_vote_new_comment_layout);
        this.mInteractionView = (InteractionView) rootView
                .findViewById(R.id.discovery_vote_detail_interaction);
        // FIT_XY holds only until the image loads; onLoadingComplete then switches the scale type
        // by message type.
        mPictureView.setScaleType(ImageView.ScaleType.FIT_XY);

        if (mCircleMessage != null) {
            // The bundled message was already copied by setData in onCreate, but binding has to
            // wait until the views exist here.
            initData();


            mInteractionView.initData(mCircleMessage, 0);
            mInteractionView.setCommentLayout(mNewComment);
            mInteractionView.setScrollListview(null);
        } else {
            if (mServerId != 0) {
                // Message not passed in: fetch it from the server by id
                List<Long> articleIdList = new ArrayList<>();
                articleIdList.add(mServerId);
                String user = CircleCommonUtils.getCurrentUser();
                CircleDataSync data = CircleDataSync
                        .getInstance(getActivity().getApplicationContext());
                // TYPE_LOAD_ARTICLE_BY_ID carries a one-element id list. onSyncFinish checks its first entry
                // against mServerId to accept only this fetch.
                CircleEvent event = new CircleEvent(CircleEvent.TYPE_LOAD_ARTICLE_BY_ID, user,
                        articleIdList, null, this, 0L);
                data.put2TimelyEventQueue(event);
            }
        }
        return rootView;
    }

    private void setData() {
        type = mCircleMessage.mType;
        content = mCircleMessage.mContent;
        mPictureUrl = mCircleMessage.mPictureUrl;
        // Both suffixes are computed; initData picks the one that matches the message type.
        mKsCloudImageParameter = CircleUtils.getKsCloudImageParameter(mContext);
        this.mCommonKsCloudImageParameter = CircleCommonUtils
                .getCommonKsCloudImageParameter(mContext);
        mImageLoader = ImageLoader.getInstance();
        // Replaces mServerId with the message's own id; onSyncFinish saves the requested id before
        // calling this.
        mServerId = mCircleMessage.mServerID;
        if (type == 2) {
            // Example: mFlags 52 (binary 110100) shifted right by 4 gives vote item 3; the voted
            // state is read with CircleUtils.getFlag using 2.
            mVoteItem = mCircleMessage.mFlags >> 4;
            isVoted = CircleUtils.getFlag(mCircleMessage.mFlags, 2);
        }
    }

    private void initData() {
        contentView.setText(content);
        DisplayImageOptions option = CircleCommonUtils.getPictureDisplayOption();
        String thumbnailUri;
        // Remote pictures get the cloud image parameters appended; local ones are used as is
        if (!TextUtils.isEmpty(mPictureUrl)
                && !mPictureUrl.startsWith("content:")
                && !mPictureUrl.startsWith("file:")) {
            if (type == 2) {
                thumbnailUri = mPictureUrl + mKsCloudImageParameter;
            } else {
                thumbnailUri = mPictureUrl + mCommonKsCloudImageParameter;
            }
        } else {
            thumbnailUri = mPictureUrl;
        }
        mImageLoader.displayImage(thumbnailUri, mPictureView, option,
                new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                            FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                            Bitmap loadedImage) {
                        if (view instanceof ImageView) {
                            // Vote pictures are cropped to fill the view; other pictures keep
                            // their aspect ratio aligned to the start.
                            if (type == 2) {
                                ((ImageView) view)
                                        .setScaleType(ImageView.ScaleType.CENTER_CROP);
                            } else {
                                ((ImageView) view)
                                        .setScaleType(ImageView.ScaleType.FIT_START);
                            }
                        }

                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
        final String finalThumbnail = thumbnailUri;
        mPictureView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The viewer gets the picture URL without the suffix plus the thumbnail already
                // displayed; setPackage limits the intent to this app's package.
                Intent intent = new Intent(mContext, PictureShower.class);
                intent.setPackage(mContext.getPackageName());
                intent.putExtra("uri", mPictureUrl);
                intent.putExtra("picture_type", 0);
                intent.putExtra("thumbnail_uri", finalThumbnail);
                mContext.startActivity(intent);
            }
        });
        // Only votes bind the vote widget, passing the voted state and chosen item decoded by
        // setData; type 4 hides it, and other types leave it as inflated.
        if (type == 2) {
            voteView.initData(mCircleMessage, 0, isVoted, mVoteItem);
        } else if (type == 4) {
            voteView.setVisibility(View.GONE);

        }
        mNewComment.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // One event is logged when the comment box gains focus, and on losing focus one of
                // two events, depending on whether any text was typed.
                if (hasFocus) {
                    KingsoftAgent.onEventHappened("WPSMAIL_CIRCLE_12");
                } else {
                    if (TextUtils.isEmpty(mNewComment.getText())) {
                        KingsoftAgent.onEventHappened("WPSMAIL_CIRCLE_14");
                    } else {
                        KingsoftAgent.onEventHappened("WPSMAIL_CIRCLE_13");
                    }
                }

            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();
        // For a fetched message mServerId still holds the requested id here, so the page view is
        // logged before the message arrives.
        if(this.mServerId > 0) {
            KingsoftAgent.onPageViewHappened(this.mServerId);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (mNewComment != null) {
            // Removes the focus listener, which refers back to this fragment, before the fragment
            // is destroyed.
            mNewComment.setOnFocusChangeListener(null);
        }
        super.onDestroy();
    }

    @Override
    public void onSyncFinish(CircleEvent event) {

        // A detached fragment has no activity to post to, so a late result is dropped.
        if (getActivity() == null) {
            return;
        }
        switch (event.type) {
            case CircleEvent.TYPE_LOAD_ARTICLE_BY_ID:
                // Only the fetch for this fragment's id is accepted; comparing the Long from the
                // list with the primitive mServerId unboxes it, so the check is numeric.
                if (((ArrayList<Long>) (event.data)).get(0) == mServerId) {
                    // The message is restored on the callback's own thread, and only the view work
                    // below is posted to the UI thread.
                    mCircleMessage = CircleContent.CircleMessage.restoreMessageVoteWithServerId(mContext,
                            mServerId);
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mCircleMessage != null) {
                                // Saved because setData overwrites mServerId with the loaded
                                // message's own id.
                                final long requestedId = mServerId;
                                setData();
                                initData();
                                CircleDataSync data = CircleDataSync
                                        .getInstance(getActivity().getApplicationContext());
                                // TYPE_LOAD_COMMENT takes the id as a string. Its finish binds the
                                // interaction view, which for a fetched message therefore waits
                                // until the message exists.
                                CircleEvent commentEvent = new CircleEvent(
                                        CircleEvent.TYPE_LOAD_COMMENT,
                                        CircleCommonUtils.getCurrentUser(),
                                        Long.toString(mServerId), null,
                                        DiscoveryVoteCommonMsgDetailFragment.this, 0L);
                                data.put2TimelyEventQueue(commentEvent);

                                // onResume already logged the requested id, so a second page view
                                // is logged only when the loaded message carries a different
                                // positive id.
                                if(mCircleMessage.mServerID > 0
                                        && mCircleMessage.mServerID != requestedId) {
                                    KingsoftAgent.onPageViewHappened(mCircleMessage.mServerID);
                                }
                            } else {
                                // No message was found for the id, so the content shows the
                                // deleted text and the other views stay unbound.
                                contentView.setText(getResources()
                                        .getString(R.string.vote_deleted));
                            }
                        }
                    });

                }
                break;
            // Binds with the message that TYPE_LOAD_ARTICLE_BY_ID loaded.
            case CircleEvent.TYPE_LOAD_COMMENT:

                // Posted to the UI thread like the article case, because the interaction view and
                // the comment box are touched.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mInteractionView.initData(mCircleMessage, 0);
                        mInteractionView.setCommentLayout(mNewComment);
                        mInteractionView.setScrollListview(null);
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    public void onSyncFailed(CircleEvent event) {

    }

    @Override
    public void onSyncProgress(CircleEvent event, int percent) {

    }

    @Override
    public void onSyncStatus(CircleEvent event, int synStatus) {

    }

}
