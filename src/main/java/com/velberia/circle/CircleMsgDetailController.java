/*
 * Fills a message detail screen from one CircleMessage. The constructor takes the message, and
 * initView binds the header views and writes the author icon, name, time, linked text and vote
 * state into them. The praise grid and comment list fill later: setPraises and setComments supply
 * the operation lists, then setOperationAdapter builds the adapters. The two inner adapters turn
 * each CircleOperation into a single TextView row and share the controller's inflater. The owning
 * fragment sets the order: construction when it is created, initView on each resume, and the list
 * setters after its background load finishes.
 */
package com.velberia.circle;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velberia.circle.db.CircleContent;
import com.velberia.circle.utils.CircleUtils;
import com.velberia.circle.view.CircleMessageAdapter;
import com.velberia.email.R;
import com.velberia.mail.chat.view.GridViewForScrollView;

import java.util.ArrayList;

public class CircleMsgDetailController {
    private final int imageWidth = 18;
    private final int imageHeight = 18;

    private Context mContext;
    private GridViewForScrollView mPraiseViews;
    private ListView mCommentViews;
    /**
     * The message shown on screen; it is set only in the constructor and read on every fillData
     * call.
     */
    CircleContent.CircleMessage mMsgInfo;
    private CircleMsgDetailFragment mParent;
    private LayoutInflater mInflater;
    private float mScale;
    /**
     * Reuses the list adapter's holder type so the detail header is bound through the same fields
     * as a timeline row; a new one is made on each initView.
     */
    private CircleMessageAdapter.ViewHolder mViewHolder;
    private ImageView mPraiseImg;
    private ImageView mCommentImg;
    private Drawable drawablePraised;
    private Drawable drawableUnPraised;
    private String currentuser;
    /**
     * Both lists stay null until the fragment's load task hands them over; setOperationAdapter
     * treats null the same as empty.
     */
    private ArrayList<CircleOperation> mPraises;
    private ArrayList<CircleOperation> mComments;
    BaseAdapter mAdapterPraise;
    BaseAdapter mAdapterComment;
    

    public CircleMsgDetailController(Context context, CircleContent.CircleMessage info, CircleMsgDetailFragment parent) {
        mContext = context;
        mMsgInfo = info;
        mParent = parent;
        
        // This inflater is also used by both inner adapters to build their rows.
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mScale = mContext.getResources().getDisplayMetrics().density;
        
        // Read once here, so the nickname lookup in fillData uses the account that was current
        // when the controller was built.
        currentuser = CircleCommonUtils.getCurrentUser();
        initDrawables();
    }

    private void initDrawables() {
        drawableUnPraised = mContext.getResources().getDrawable(R.drawable.praise_normal);
        drawablePraised = mContext.getResources().getDrawable(R.drawable.praise_success);
    }
    
    /**
     * Must run once the fragment's view exists and before setOperationAdapter, because it looks up
     * the grid, list and divider images that the adapter step writes to. Each call makes a fresh
     * holder and rebinds every header field.
     */
    public void initView(View view) {
        mPraiseViews = (GridViewForScrollView)view.findViewById(R.id.msg_detail_praises);
        mCommentViews = (ListView)view.findViewById(R.id.msg_detail_comments);
        mPraiseImg = (ImageView)view.findViewById(R.id.divide1);
        mCommentImg = (ImageView)view.findViewById(R.id.divide2);
        mViewHolder = new CircleMessageAdapter.ViewHolder();
        mViewHolder = initViewHolder(mViewHolder, view);
        fillData(null, mViewHolder);
    }
    
    /**
     * Resets the praised flag and finds the header views by id under the given root. Only the
     * ViewStub for the vote area is looked up here; the holder's inflated voteView field is not
     * set by this method.
     */
    CircleMessageAdapter.ViewHolder initViewHolder(CircleMessageAdapter.ViewHolder viewHolder, View convertView) {
        viewHolder.hasPraised = false;
        // user photo
        viewHolder.userPhoto = (ImageView) convertView
                .findViewById(R.id.circle_message_item_userphoto);

        // user name
        viewHolder.userName = (TextView) convertView
                .findViewById(R.id.circle_message_item_username);

        // send time
        viewHolder.sendTime = (TextView) convertView
                .findViewById(R.id.circle_messgae_item_time);

        // message content
        viewHolder.content = (TextView) convertView
                .findViewById(R.id.circle_message_item_content);

        // vote view
        viewHolder.viewStubVoteView = (ViewStub) convertView
                .findViewById(R.id.viewstub_circle_message_item_vote_voteview);

        // message photo
        viewHolder.messagePhoto = (ImageView) convertView
                .findViewById(R.id.circle_message_item_picture);
        
        return viewHolder;
    }
    
    /**
     * Every value written to the holder comes from mMsgInfo.
     */
    private void fillData(Cursor cursor, CircleMessageAdapter.ViewHolder viewHolder) {
    
        long mId = mMsgInfo.mId;
        long mServerID = mMsgInfo.mServerID;
        String name = mMsgInfo.mUserName;
        long sendTime = mMsgInfo.mCreateTime;
        String content = mMsgInfo.mContent;
        int mPraiseCount = mMsgInfo.mPraiseCount;
        int mCommentsCount = mMsgInfo.mCommentsCount;
        String mPictureUrl = mMsgInfo.mPictureUrl;
        int type = mMsgInfo.mType;
        int flags = mMsgInfo.mFlags;

        // pick a placeholder account icon from the user name
        int photoInt = Math.abs(name.hashCode());

        // Each user name maps to a fixed icon through its hash remainder, so the same sender keeps
        // the same picture. For example, a hash whose absolute value is 20 gives 20 % 6 = 2, which
        // shows the exchange icon.
        if (photoInt % 6 == 0) {
            viewHolder.userPhoto.setImageResource(R.drawable.account_icon_126);
        } else if (photoInt % 6 == 1) {
            viewHolder.userPhoto.setImageResource(R.drawable.account_icon_163);
        } else if (photoInt % 6 == 2) {
            viewHolder.userPhoto.setImageResource(R.drawable.account_icon_exchange);
        } else if (photoInt % 6 == 3) {
            viewHolder.userPhoto.setImageResource(R.drawable.account_icon_gmail);
        } else if (photoInt % 6 == 4) {
            viewHolder.userPhoto.setImageResource(R.drawable.account_icon_icloud);
        } else if (photoInt % 6 == 5) {
            viewHolder.userPhoto.setImageResource(R.drawable.account_icon_other);
        } else {
            viewHolder.userPhoto.setImageResource(R.drawable.account_icon_yahoo);
        }
        
        // set user name
        String nickName = CircleEngine.getInstance().getContactName(currentuser, name, mContext);
        // The text shown is the contact name resolved for the current user, not the raw user name
        // stored on the message.
        viewHolder.userName.setText(nickName);
        viewHolder.userName.setClickable(true);
        viewHolder.userName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });  
        
        viewHolder.sendTime.setText(CircleCommonUtils.getDateShort(mContext,
                sendTime));
        CharSequence msg = CircleUtils.buildSpan(content, mContext);
        
        viewHolder.content.setText(msg);
        // Lets any ClickableSpan in the built text react to taps; without it, spans render but do
        // not respond.
        viewHolder.content.setMovementMethod(LinkMovementMethod.getInstance());

        if (CircleUtils.getFlag(flags, 2)) {
            viewHolder.hasVoted = true;
        } else {
            viewHolder.hasVoted = false;
        }
        
            // The bits above the low four hold the chosen vote item. For example, flags 53 gives
            // 53 >> 4 = 3.
            viewHolder.myVoteItem = flags >> 4;
            // Type 2 builds the vote view for position 0. Other types hide the vote area, using
            // the inflated voteView when it exists and otherwise the stub.
            if (type == 2) {
                CircleMessageAdapter.initVoteView(viewHolder, mMsgInfo, 0, viewHolder.hasVoted, viewHolder.myVoteItem);
            } else if (viewHolder.voteView != null){
                viewHolder.voteView.setVisibility(View.GONE);
            } else {
                viewHolder.viewStubVoteView.setVisibility(View.GONE);
            }
        
    }
    
    /**
     * A list is shown only when it is non-null and non-empty: its divider image becomes visible
     * and a new adapter replaces any earlier one. An empty result leaves the divider and the
     * previous adapter as they were.
     */
    public void setOperationAdapter() {
        if (mPraises != null && mPraises.size() != 0) {
            mPraiseImg.setVisibility(View.VISIBLE);
            mAdapterPraise = new PraiseAdapter(mContext, mPraises);
            mPraiseViews.setAdapter(mAdapterPraise);
            mPraiseViews.setClickable(false);
            mPraiseViews.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    
                }
            });
          }
          if (mComments != null && mComments.size() != 0) {
              mCommentImg.setVisibility(View.VISIBLE);
              mAdapterComment = new CommentAdapter(mContext, mComments);
              mCommentViews.setAdapter(mAdapterComment);
            }
    }
    
    /**
     * Praise rows: each is a TextView with the praise icon on its left and the sender as its text.
     * It is a non-static inner class, so it uses the controller's inflater.
     */
    public class PraiseAdapter extends BaseAdapter {
        private Context mContext;
        ArrayList<CircleOperation> mPraises;

        public PraiseAdapter(Context c, ArrayList<CircleOperation> praises) {
            mContext = c;
            mPraises = praises;
        }

        public int getCount() {
            return mPraises.size();
        }

        public Object getItem(int position) {
            return mPraises.get(position);
        }

        /**
         * Every row reports id 0.
         */
        public long getItemId(int position) {
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            TextView tv = (TextView) mInflater.inflate(R.layout.chat_info_contact_item, null);

            CircleOperation praise = (CircleOperation) getItem(position);

            Drawable drawable = mContext.getResources().getDrawable(R.drawable.circle_msg_praise);

            if (drawable != null) {
                // Bounds must be set here because setCompoundDrawables, unlike
                // setCompoundDrawablesWithIntrinsicBounds, draws with whatever bounds the drawable
                // already has.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                tv.setCompoundDrawables(drawable,null,null,null);
            }
            
            tv.setText(praise.getSender());
            tv.setClickable(false);
            return tv;
          }
    }
    
    /**
     * Comment rows, one TextView each with the text sender, " : ", then content. For example,
     * sender A and content ok give "A : ok".
     */
    public class CommentAdapter extends BaseAdapter {
        private Context mContext;
        ArrayList<CircleOperation> mComments;

        public CommentAdapter(Context c, ArrayList<CircleOperation> comments) {
            mContext = c;
            mComments = comments;
        }

        public int getCount() {
            return mComments.size();
        }

        public Object getItem(int position) {
            return mComments.get(position);
        }

        public long getItemId(int position) {
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            TextView tv = (TextView) mInflater.inflate(R.layout.circle_detail_comment_item, null);

            CircleOperation co = (CircleOperation) getItem(position);

            String content = co.getSender() + " : " + co.getContent();
            
            tv.setText(content);

            return tv;
          }
    }
    
    /**
     * Stores the reference as given; it takes effect only at the next setOperationAdapter call.
     */
    public void setPraises(ArrayList<CircleOperation> praises) {
        mPraises = praises;
    }
    
    /**
     * Same as setPraises: the list is stored by reference and shown at the next
     * setOperationAdapter call.
     */
    public void setComments(ArrayList<CircleOperation> comments) {
        mComments = comments;
    }

}
