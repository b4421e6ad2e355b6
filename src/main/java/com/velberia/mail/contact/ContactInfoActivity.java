/*
 * Shows the messages sent from one email address in the current account, loaded through a
 * CursorLoader, and lets the user open a message or long-press into a multi-select action mode for
 * batch read, star and delete. onCreate reads the address, account, name and info type from the
 * intent built by createContactInfoIntent, sets up the controller and views, then starts the
 * loader. onLoadFinished either shows the empty layout or binds the cursor to a
 * ContactEmailAdapter that it shares with ContactInfoController. Selection state and the mode (257
 * browsing, 258 selecting) live in the controller, while the action-mode callbacks switch the
 * mode, rebuild the action bar and show or hide the bottom button panel. A scroll listener records
 * the list position when scrolling stops so that onResume can restore it.
 */
package com.velberia.mail.contact;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.Mailbox;
import com.velberia.circle.CircleCommonUtils;
import com.velberia.email.R;
import com.velberia.email.activity.ActivityHelper;
import com.velberia.email.activity.BaseActivity;
import com.velberia.email.mail.attachment.AttachmentManagerUtilities;
import com.velberia.mail.contact.view.ContactEmailAdapter;
import com.velberia.mail.providers.Account;
import com.velberia.mail.utils.LogUtils;
import com.velberia.mail.utils.Utils;

/**
 * @description 联系人信息页，目前该页面支持显示与该联系人有关的所有邮件列表，
 * 支持本地邮件跳转及星标、已读未读等设置，支持多选做批量处理
 */
public class ContactInfoActivity extends BaseActivity implements View.OnClickListener,
LoaderManager.LoaderCallbacks<Cursor>, ContactEmailAdapter.OnEmailItemClickListener {
	public static final String TAG="ContactInfoActivity";
	public static final String BUNDLE_EMAIL_ADDRESS="email_address";
	public static final String BUNDLE_ACCOUNT="account";
	public static final int CONTACT_EMAIL_LOADER_ID=1;
	public static final String BUNDLE_CONTACTNAME="contact_name";
	public static final String BUNDLE_INFO_TYPE="info_tppe";
	/**
	 * Values for the info type extra, which defaults to CONTACT_TYPE_EMAIL when absent. Only the
	 * email type gets a title and long-press selection.
	 */
	public static final int CONTACT_TYPE_EMAIL=1;
	public static final int CONTACT_TYPE_CIRCLE=2;
    /**
     * True when the shown address equals the account's own address ignoring case; it selects the
     * "myself" title.
     */
    private boolean isMyself=false;

	private TextView mTitle;
	private ContactEmailAdapter mContactEmailAdapter;
	private String emailAddress;
	private String contactName;
	private ListView listView;
	private ImageView backArrow;
	private Account mCurrentAccount;
	private ContactInfoController mController;
	private ProgressBar mLoadingIndicator;
	private LinearLayout mBottomBtnPanel;
	private int infoType;
	/**
	 * Select-all checkbox in the action mode's custom view. It is set only by initActionMode, and
	 * updateCABTitles reads it without a null check.
	 */
	private
	CheckBox mSelectButton;
	/**
	 * Bottom-panel icons whose images updateBottomBtnMode swaps to match the controller's star and
	 * read state.
	 */
	ImageView starButton;
	ImageView readButton;
	/**
	 * The running action mode, stored in onCreateActionMode. finishActionMode and the custom back
	 * button end it through this field.
	 */
	private ActionMode mActionMode;
	/**
	 * Count label built inside the close-button area. While it is null, updateCABTitles writes the
	 * count to the action mode title instead.
	 */
	private TextView mSelectTitle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent=getIntent();
		emailAddress=intent.getStringExtra(BUNDLE_EMAIL_ADDRESS);
		mCurrentAccount=intent.getParcelableExtra(BUNDLE_ACCOUNT);
		contactName=intent.getStringExtra(BUNDLE_CONTACTNAME);
		infoType=intent.getIntExtra(BUNDLE_INFO_TYPE, CONTACT_TYPE_EMAIL);
		
		
		// Without an account there is nothing to query, so the activity closes before any view or
		// loader exists. The return keeps later lines from dereferencing the null account.
		if (mCurrentAccount==null) {
			finish();
			return;
		}
        // A null address extra makes equalsIgnoreCase return false, so the contact title is used.
        isMyself=mCurrentAccount.getEmailAddress().equalsIgnoreCase(emailAddress);
		
		// The controller must exist before initViews, whose listeners and setListView call use it.
		mController=new ContactInfoController(this, mCurrentAccount);
		mController.setInfoType(infoType);
		setContentView(R.layout.contact_email_list);
		initViews();
		Bundle args=new Bundle();
		args.putString(BUNDLE_EMAIL_ADDRESS, emailAddress);
		args.putParcelable(BUNDLE_ACCOUNT, mCurrentAccount);
		// initLoader reuses a loader already registered under this id; otherwise it calls
		// onCreateLoader. Results arrive in onLoadFinished.
		getLoaderManager().initLoader(CONTACT_EMAIL_LOADER_ID, args, this);
		
	}
	
	 private void initViews() {
		 ActionBar actionBar=getActionBar();
		 View actionBarView=LayoutInflater.from(this).inflate(R.layout.contact_email_action_bar, null);
		 mTitle=(TextView)actionBarView.findViewById(R.id.contact_email_title);
		 backArrow=(ImageView)actionBarView.findViewById(R.id.contact_email_back);
		 listView=(ListView)findViewById(R.id.contact_email_lv);
		 starButton = (ImageView) findViewById(R.id.contact_info_star_btn);
		 readButton =(ImageView)findViewById(R.id.contact_info_read_btn);

		 // The title stays empty for the circle type and unknown types. For email it is the
		 // "myself" string or the contact string, formatted with the name or with the address when
		 // the name is null or empty.
		 String title="";
		 switch (infoType) {
		case CONTACT_TYPE_EMAIL:
            if (isMyself) {
                title=getResources().getString(R.string.contact_email_title_myself);
            } else {
                title=getResources().getString(R.string.contact_email_title, TextUtils.isEmpty(contactName)?emailAddress:contactName);
            }

			break;
		case CONTACT_TYPE_CIRCLE:
			//TODO:圈子的未定
			break;
		}	 
		 mTitle.setText(title);
		 backArrow.setOnClickListener(this);
		 // -1 is MATCH_PARENT, so the custom bar fills the action bar in both directions.
		 actionBar.setCustomView(actionBarView, new ActionBar.LayoutParams(-1, -1));
		 mLoadingIndicator=(ProgressBar)findViewById(R.id.loading_process_bar);
		 mBottomBtnPanel = (LinearLayout) findViewById(R.id.contact_info_btn_panel);	
		
		 // When scrolling comes to rest, this saves the first visible row and its child's top
		 // offset (0 if there is no child) and sets isReturn. Example: row 12 whose top sits 30 px
		 // above the list edge saves position 12 and lvChildTop -30, and setSelectionFromTop(12,
		 // -30) later restores that exact spot.
		 listView.setOnScrollListener(new AbsListView.OnScrollListener() {
				
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					if (scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
						position=listView.getFirstVisiblePosition();
						View v=listView.getChildAt(0);
						lvChildTop=v==null?0:v.getTop();
						isReturn=true;
					}
					
				}
				
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
				
				}
			});
		 // Long-press acts only for the email type in browsing mode 257. It clears earlier checks,
		 // checks the pressed row through the controller, then starts the action mode.
		 // startActionMode runs onCreateActionMode, which switches to mode 258 and builds the bar
		 // before the close button is customised again here.
		 listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

		    
				
				@Override
				public boolean onItemLongClick(AdapterView<?> parent,
						View view, int position, long id) {
					boolean rv=false;
					switch (mController.getInfoType()) {
					case CONTACT_TYPE_EMAIL:
						// 257: 普通浏览模式
						if (mController.getMode()==257) {
							mController.clearCheckedItem();
							mController.onItemClick(position, id);
							mActionMode = startActionMode(mChoiceModeListener);
							customizeActionModeCloseButton();
							mController.getAdapter().notifyDataSetChanged();
						}
						
						// For the email type the press is reported as handled even outside
						// browsing mode, so the list does not also treat it as a click. The circle
						// type falls through to default and returns false.
						rv=true;
						break;
					case CONTACT_TYPE_CIRCLE:
						
					default:
						break;
					}
					
					return rv;
				}
			});
			listView.setClickable(true);
			
			// The controller receives the list view here; the adapter reaches it later, in
			// onLoadFinished.
			mController.setListView(listView);

	}



	/**
	 * Builds the intent that onCreate expects. A null account makes the started activity finish at
	 * once, and a null or empty name makes the title use the address.
	 */
	public static Intent createContactInfoIntent(Context con,String emailAddr,Account account,String name,int infoType) {
		 Intent intent=new Intent();
		 intent.putExtra(BUNDLE_EMAIL_ADDRESS, emailAddr);
		 intent.putExtra(BUNDLE_ACCOUNT, account);
		 intent.putExtra(BUNDLE_CONTACTNAME, name);
		 intent.putExtra(BUNDLE_INFO_TYPE, infoType);
		 intent.setClass(con, ContactInfoActivity.class);
		 return intent;
	 }
	
	@Override
	protected void onResume() {
		super.onResume();
		// Restores the position saved by the scroll listener. Until scrolling first comes to rest,
		// isReturn is false and nothing moves.
		setPostionIfNeeded();
	}

	@Override
	protected void onPause() {
		super.onPause();
		
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.contact_email_back:
			cancel();
			break;

		default:
			break;
		}
	}
	/**
      * 返回到父页面如果需要保存状态数据,需要在返回的intent中填
      */
	private void cancel() {
		setResult(RESULT_CANCELED);
		finish();
		
	}
	
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		CursorLoader loader=null;
		switch (id) {
		case CONTACT_EMAIL_LOADER_ID:
			String selection;
			String[] selectionArgs;
            // A virtual account filters by sender only. Any other account also matches its account
            // key and leaves out five mailboxes looked up by type.
            if (mCurrentAccount.isVirtualAccount()) {
                selection = "fromAddress=?";
                selectionArgs = new String[] {
                        emailAddress
                };
            } else {
                selectionArgs = new String[] {
                        Long.toString(mCurrentAccount.getAccountKey()), emailAddress
                };
                // 排除发件箱、废件箱、已发送、草稿箱和垃圾箱中的邮件
                long outMailKey = Mailbox.findMailboxOfType(this,
                        mCurrentAccount.getAccountKey(), 4);
                long trashMailKey = Mailbox.findMailboxOfType(this,
                        mCurrentAccount.getAccountKey(), 6);
                long sentMailKey = Mailbox.findMailboxOfType(this,
                        mCurrentAccount.getAccountKey(), 5);
                long draftMailKey = Mailbox.findMailboxOfType(this,
                        mCurrentAccount.getAccountKey(), 3);
                long junkMailKey = Mailbox.findMailboxOfType(this,
                        mCurrentAccount.getAccountKey(), 7);
                // The two placeholders take the account key and the address, in that order, from
                // selectionArgs. The five mailbox ids are joined into the SQL text in the order
                // out, trash, draft, sent, junk; for example, ids 10 to 14 give "accountKey=? AND
                // fromAddress=? AND mailboxKey not in (10,11,12,13,14)".
                selection = "accountKey=?" + " AND " + "fromAddress"
                + "=?" + " AND " + "mailboxKey" + " not in (" + outMailKey
                + "," + trashMailKey + "," + draftMailKey + "," + sentMailKey + "," + junkMailKey
                + ")";
            }
            // Rows come newest first by timeStamp.
            loader = new CursorLoader(
                    this,
                    EmailContent.MessageBody.MESSAGE_URI,
                    EmailContent.MessageBody.FULL_PROJECTION,
                    selection,
                    selectionArgs,
                    "timeStamp" + " DESC"
                    );
			break;

		default:
			// Any other id returns a null loader.
			LogUtils.w(TAG, "unknown loader id: " + id);
			break;
		}

		return loader;
	}
	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		// A null or empty cursor detaches the adapter's old cursor and makes the list show the
		// empty layout, with text chosen by info type. This branch never creates the adapter.
		if ((data==null)||(data.getCount()==0)) {
			RelativeLayout emptyView = (RelativeLayout) findViewById(R.id.contact_info_empty);
			TextView desc = (TextView) emptyView.findViewById(R.id.contact_info_nothing);
			if (mContactEmailAdapter!=null) {
				mContactEmailAdapter.swapCursor(null);
			}
			listView.setEmptyView(emptyView);
			String emptyContent=infoType==CONTACT_TYPE_EMAIL?getResources().getString(R.string.contact_info_no_emails):getResources().getString(R.string.contact_info_no_voices);
			desc.setText(emptyContent);
		}else {
		switch (loader.getId()) {
		case CONTACT_EMAIL_LOADER_ID:
	           // The adapter is created on the first non-empty result and shared with the
	           // controller and the list. Later loads only swap in the new cursor.
	           if(mContactEmailAdapter==null){
	        	   mContactEmailAdapter=new ContactEmailAdapter(this, data);
	        	   mController.setAdapter(mContactEmailAdapter);

	        	   listView.setAdapter(mContactEmailAdapter);
	        	   mContactEmailAdapter.setController(mController);
	           }else{
	        	   mContactEmailAdapter.swapCursor(data);
	           }
	           // Click routing is re-attached on each non-empty load. The adapter serves as the
	           // list's item-click listener and reports back to this activity as its
	           // OnEmailItemClickListener.
	           mContactEmailAdapter.setEmailItemClickListener(this);
	           listView.setOnItemClickListener(mContactEmailAdapter);
			mContactEmailAdapter.notifyDataSetChanged();
             break;
		default:
			LogUtils.w(TAG, "unknown loader id: " + loader.getId());
			break;
		}
		}			
		// The loading indicator is hidden in both the empty and the filled case.
		mLoadingIndicator.setVisibility(View.GONE);

				
		
	}

	private void setPostionIfNeeded() {
		if ((listView!=null)&&(isReturn)) {
			listView.setSelectionFromTop(position,lvChildTop);
		}
		
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// When the loader resets, the adapter's cursor is cleared so the list stops reading a
		// cursor the loader is discarding.
		switch (loader.getId()) {
		case CONTACT_EMAIL_LOADER_ID:
            if (mContactEmailAdapter!=null) {
            	mContactEmailAdapter.swapCursor(null);
            }

			break;
		default:
			LogUtils.w(TAG, "unknown loader: " + loader.getId());
			break;
		}
		
	}
	
	/**
	 * Scroll state written by the scroll listener and read by setPostionIfNeeded. isReturn stays
	 * false until scrolling first comes to rest.
	 */
	private int position;
	private boolean isReturn=false;
	private int lvChildTop;
	@Override
	public void onViewEmail(int mailboxType, int accountKey,
			int conversationId) {
		
		
		// A null intent from the helper opens nothing. Otherwise setFlags replaces any flags the
		// helper set with FLAG_ACTIVITY_BROUGHT_TO_FRONT.
		Intent intent=AttachmentManagerUtilities.buildConversationIntent(this, mailboxType, accountKey, conversationId);
		if (intent!=null) {
			 intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			 startActivity(intent);
		}
		
	}
	
	 /**
	  * Request code for which onActivityResult puts preCircleAccount back into CircleCommonUtils,
	  * when that field is non-null.
	  */
	 public static final int VIEW_CIRCLE_ARTICLE_CODE=0;

	    private Account preCircleAccount;
	    
	    @Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    	switch (requestCode) {
			case VIEW_CIRCLE_ARTICLE_CODE:
				if (preCircleAccount!=null) {
					CircleCommonUtils.setAccount(preCircleAccount);
				}
				
				break;

			default:
				break;
			}
	    	super.onActivityResult(requestCode, resultCode, data);
	    }
	 
	 /**
	  * Looks up the same panel as mBottomBtnPanel; hiding it uses GONE, so it takes no layout
	  * space.
	  */
	 private void showBottomBtn(boolean show) {
	        LinearLayout bottomPanal = (LinearLayout) findViewById(R.id.contact_info_btn_panel);
	        bottomPanal.setVisibility(show ? View.VISIBLE : View.GONE);
	    }
	 
	    /**
	     * Replaces the contents of the platform's action mode close button, found by its framework
	     * id name, with a back icon and a selected-count label; tapping either one finishes the
	     * action mode. If that view is not found, nothing changes and mSelectTitle keeps its old
	     * value. mActionMode must already hold a custom view, because the method restyles that
	     * view's parent background.
	     */
	    private void customizeActionModeCloseButton() {
	        int actionModeCloseButtonId = Resources.getSystem().getIdentifier(
	                "action_mode_close_button", "id", "android");
	        LinearLayout action_mode_close_button = null;
	        View closeButtonView = findViewById(actionModeCloseButtonId);
	        if (closeButtonView != null) {
	            action_mode_close_button = (LinearLayout) closeButtonView;
	            if (null != action_mode_close_button) {
	                // Clearing first means that repeated calls, from enterCAB and again after
	                // startActionMode, rebuild the icon and label rather than adding a second
	                // pair.
	                action_mode_close_button.removeAllViews();
	                // The container itself stops taking clicks, so only the added icon and label
	                // respond.
	                action_mode_close_button.setClickable(false);
	                action_mode_close_button.setOrientation(LinearLayout.HORIZONTAL);
	                ViewGroup.LayoutParams params = action_mode_close_button.getLayoutParams();
	                params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
	                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
	                action_mode_close_button.setLayoutParams(params);
	                action_mode_close_button.setBackground(null);
	                ((View) mActionMode.getCustomView().getParent())
	                        .setBackgroundResource(R.drawable.multi_select_action_bar_bac);
	                View.OnClickListener listener = new View.OnClickListener() {

	                    @Override
	                    public void onClick(View v) {
	                        if (mActionMode != null) {
	                            mActionMode.finish();
	                        }

	                    }
	                };
	                ImageView back_button = new ImageView(this);
	                int icon = R.drawable.multi_select_back_btn;
	                back_button.setImageDrawable(getResources()
	                        .getDrawable(icon));
	                back_button.setBackgroundResource(R.drawable.common_btn_background_dark);
	                back_button.setLayoutParams(new ViewGroup.LayoutParams(
	                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	                back_button
	                        .setPadding(
	                                getResources().getDimensionPixelSize(
	                                        R.dimen.click_area_padding_large), 0,
	                                getResources().getDimensionPixelSize(
	                                        R.dimen.click_area_padding_small), 0);
	                back_button.setVisibility(View.VISIBLE);
	                back_button.setOnClickListener(listener);
	                action_mode_close_button.addView(back_button);

	                TextView selectTitle = new TextView(this);
	                // Formats the controller's checked count with the num_selected plural; for
	                // example, 3 checked rows pick the plural form for 3.
	                selectTitle.setText(Utils.formatPlural(this, R.plurals.num_selected,
	                        mController.getCheckedItemSize()));
	                selectTitle.setTextColor(getResources().getColor(
	                        R.color.white_list_contact_image_char_color));
	                selectTitle.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
	                selectTitle.setOnClickListener(listener);
	                selectTitle.setTextSize(16);
	                selectTitle.setLayoutParams(new ViewGroup.LayoutParams(
	                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	                selectTitle.setPadding(0, 0, 35, 0);
	                // Kept so that updateCABTitles updates this label rather than the action mode
	                // title.
	                mSelectTitle = selectTitle;

	                action_mode_close_button.addView(selectTitle);
	                action_mode_close_button.setPadding(0, 0, 0, 0);
	            }
	        }
	    }
	    
	    /**
	     * 进入选择模式
	     */
	    private void enterCAB() {
	        // Order matters here: initActionMode creates mSelectButton, which updateCABTitles
	        // reads, and sets the custom view whose parent customizeActionModeCloseButton
	        // restyles.
	        initActionMode();
	        updateCABTitles();
	        customizeActionModeCloseButton();
	        showBottomBtn(true);
	        // The bottom buttons start disabled when nothing is checked. updateBottomBtnMode
	        // repeats this check and also refreshes the star and read icons.
	        enableBottomBtn(mController.getCheckedItemSize() == 0 ? false : true);
	        updateBottomBtnMode();

	    }

	    public void updateBottomBtnMode() {
	        enableBottomBtn(mController.getCheckedItemSize()== 0 ? false : true);
	        // The controller's bottom-button state is refreshed before isStarView and isReadView
	        // are read, so the icons follow the current selection.
	        mController.refreshBottomBtnMode();
	        starButton.setImageResource(mController.isStarView() ? R.drawable.v6_bottom_btn_star : R.drawable.v6_bottom_btn_unstar);
	        readButton.setImageResource(mController.isReadView()?R.drawable.v6_bottom_btn_read_bottom:R.drawable.v6_bottom_btn_unread);
	    }
	    /**
	     * Does nothing unless mActionMode is set, so it must run after onCreateActionMode stores
	     * the mode. It inflates the custom bar at match-parent size and wires the select-all
	     * checkbox: a tap toggles the selection through the controller, redraws the rows, and
	     * refreshes the count, checkbox and bottom buttons.
	     */
	    @SuppressLint("InflateParams")
	    private void initActionMode() {
	        if (mActionMode != null) {
	            View ll = LayoutInflater.from(this).inflate(R.layout.actionmode_view, null);
	            ViewGroup.LayoutParams alp = ll.getLayoutParams();
	            if (alp == null) {
	                alp = new ViewGroup.LayoutParams(-1, -1);
	            } else {
	                alp.width = -1;
	                alp.height = -1;
	            }
	            ll.setLayoutParams(alp);
	            mActionMode.setCustomView(ll);
	            mSelectButton = (CheckBox) ll.findViewById(R.id.select_btn);

	            if (mSelectButton != null) {
	                mSelectButton.setOnClickListener(new View.OnClickListener() {

	                    @Override
	                    public void onClick(View v) {
	                        mController.onActionBarChecked();
	                        mController.getAdapter().notifyDataSetChanged();

	                        updateCABTitles();
	                        enableBottomBtn(mController.getCheckedItemSize() == 0 ? false : true);
	                        updateBottomBtnMode();
	                    }
	                });
	            }
	        }
	    }

	    /**
	     * Callers pass true when at least one row is checked. Only visible children of the panel
	     * change; hidden ones keep their enabled state.
	     */
	    private void enableBottomBtn(boolean checkedItemSize) {
	        if (mBottomBtnPanel != null) {
	            for (int i = 0; i < mBottomBtnPanel.getChildCount(); i++) {
	                if (mBottomBtnPanel.getChildAt(i).getVisibility() == View.VISIBLE) {
	                    mBottomBtnPanel.getChildAt(i).setEnabled(checkedItemSize);
	                }
	            }
	        }
	    }
	   
	    /**
	     * Needs mSelectButton from initActionMode. The checkbox is ticked only when the controller
	     * reports every row selected, and it is disabled when the list has no rows.
	     */
	    public void updateCABTitles() {
	        if (mSelectTitle == null) {
	            mActionMode.setTitle( Utils.formatPlural(this, R.plurals.num_selected, mController.getCheckedItemSize()));
	        } else {
	            mSelectTitle.setText( Utils.formatPlural(this, R.plurals.num_selected, mController.getCheckedItemSize()));
	        }

	        mSelectButton.setChecked(mController.isAllItemSelected() ? true : false);
	        mSelectButton.setEnabled(listView.getCount() == 0 ? false : true);
	    }

	    /**
	     * Runs the chosen batch action on the checked rows through the controller. Selection mode
	     * then ends for any view id, including ones no case matches.
	     */
	    public void onBottomBtnClick(View view) {
	        switch (view.getId()) {
	            case R.id.contact_info_read:
	                mController.changeSelectedItemsReadStatus();
	                break;
	            case R.id.contact_info_star:
	                mController.changeSelectedItemsStarStatus();
	                break;
	            case R.id.contact_info_delete:
	                mController.deleteSelectedItems();
	                break;
	        }
	        // Finishing triggers onDestroyActionMode, which puts the controller back in mode 257
	        // and hides the panel.
	        finishActionMode();
	    }

	    /**
	     * 退出选择模式
	     */
	    public void finishActionMode() {
	        // Null before the first action mode starts, in which case this does nothing.
	        if (mActionMode != null) {
	            mActionMode.finish();
	        }
	    }
	    
        /**
         * Passed to Activity.startActionMode, which calls its ActionMode.Callback methods. Its
         * create and destroy callbacks move the controller between modes 258 and 257 and toggle
         * translucent mode and the bottom panel.
         */
        AbsListView.MultiChoiceModeListener mChoiceModeListener = new AbsListView.MultiChoiceModeListener() {
	        /**
	         * 接收控制
	         */
	        @Override
	        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {

	            return true;
	        }

	        /**
	         * 销毁控制 activity控制
	         */
	        @Override
	        public void onDestroyActionMode(ActionMode mode) {
	            // 257: 普通浏览模式
	            mController.setMode(257);
	            ActivityHelper.setTranslucentMode(true, ContactInfoActivity.this);         
	            mController.getAdapter().notifyDataSetChanged();
	            // Hiding the panel here covers every exit path: the back icon, the count label, a
	            // bottom-button action and the system back key.
	            showBottomBtn(false);

	        }

	        /**
	         * 创建控制
	         */
	        @Override
	        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
	            // The mode is stored before enterCAB because initActionMode and
	            // customizeActionModeCloseButton both read mActionMode.
	            mActionMode = mode;
	            // 258: 选择模式
	            mController.setMode(258);
	            ContactInfoActivity.this.enterCAB();
	            ActivityHelper.setTranslucentMode(false, ContactInfoActivity.this);
	            mController.getAdapter().notifyDataSetChanged();
	            // Returning true lets the action mode start; false would cancel it.
	            return true;
	        }

	        /**
	         * item action控制
	         */
	        @Override
	        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
	            // No menu items are handled, so every click is reported as unconsumed.
	            return false;
	        }

	        /**
	         * 选中 取消选中item
	         */
	        @Override
	        public void onItemCheckedStateChanged(ActionMode mode, int position, long id,
	                boolean checked) {

	        }
	    };


}
