/*
 * Shows the circle screens in one fragment container and picks the first fragment from the launch
 * extras. A server id opens a cached or remote vote or article detail. A notification opens a
 * promotion page, a vote result URL opens a web page, and an email address opens a plate list;
 * otherwise the home list opens. A layout listener tracks the soft keyboard. onBackPressed uses
 * that flag, the fragment given to setSelectedFragment, a visible comment view and the back stack
 * to decide what a back press does. The static enter methods build the launching intents, and
 * camera and gallery results go to a compose fragment when one fills the container.
 */
package com.velberia.circle;

import android.app.ActionBar;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

import com.velberia.circle.db.CircleContent;
import com.velberia.circle.view.ActionBarController;
import com.velberia.circle.view.DiscoveryArticleDetailFragment;
import com.velberia.circle.view.DiscoveryHomeListFragment;
import com.velberia.circle.view.DiscoveryPlateListFragment;
import com.velberia.circle.view.DiscoveryPromotionFragment;
import com.velberia.circle.view.DiscoveryVoteCommonMsgDetailFragment;
import com.velberia.email.R;
import com.velberia.email.activity.ActivityHelper;
import com.velberia.email.activity.BaseActivity;
import com.velberia.email.feedback.WebviewFragment;
import com.velberia.email.permissons.PermissionCallback;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.email2.ui.MailActivityEmail;
import com.velberia.emailcommon.utility.AttachmentUtilities;
import com.velberia.mail.prefs.UnifiedEmailPreferences;
import com.velberia.mail.providers.Account;
import com.velberia.mail.ui.SlideBackHelper;

import java.io.File;

public class CircleActivity extends BaseActivity implements BackHandledInterface{
	public static final String TAG = "CircleActivity";
	/**
	 * Request codes checked in onActivityResult; each one leads to a different call on the compose
	 * fragment.
	 */
	public static final int RESET_COMPOSE_IMAGE_SHOWER = 105;
	public static final int SELECT_COMPOSE_IMAGE_FROM_GALLERY = 104;
	public static final int CAPTURE_COMPOSE_IMAGE_ACTIVITY_REQUEST_CODE = 103;
	public static final int CHANGE_HEAD_PHOTO = 106;
	/**
	 * 1024 * 1024 * 5 = 5,242,880 bytes.
	 */
	public static final int UPLOAD_IMAGE_MAX_SIZE = 1024 * 1024 * 5; // 上传图片上限
																		// 5M

	public Account mAccount;
	private ActionBarController mActionBarController = new ActionBarController();
	/**
	 * When true, the next back press first pops the back stack down to one entry and then does the
	 * normal single pop.
	 */
	private boolean isIndexFragment = false;
	/**
	 * Set when the activity opens straight into a detail or promotion page, so that a back press
	 * no fragment handles finishes the activity.
	 */
	private boolean isDiscoveryPromotion = false;
	/**
	 * Written by the layout listener in initView; while it is true, a back press only hides the
	 * keyboard.
	 */
	private boolean mSoftInputShow = false;
	/**
	 * Comment input view; while it is visible, back hides it and the keyboard instead of popping
	 * fragments.
	 */
	private View mNewComment;
	/**
	 * Stored by onBeforeCapture before the camera starts and read back in onActivityResult for the
	 * capture request.
	 */
	private Uri mImageFileUri;
	/**
	 * Fragment given to setSelectedFragment; promotion and article detail fragments get the back
	 * press before the activity handles it.
	 */
	private Fragment mCuurrentFragment;
	/**
	 * Used once: it is cleared after the first permission result is delivered.
	 */
	private PermissionCallback mPermissionCallback;
	private String email;
	
	public ActionBarController getActionBarController() {
		return mActionBarController;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		super.onCreate(savedInstanceState);
		// May start the mail activity and call finish(); finish() does not return early, so the
		// rest of onCreate still runs.
		restartIfNeeded();
		// 设置ActionBar的自定义视图
		ActionBar bar = getActionBar();
		bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		bar.setCustomView(R.layout.circle_actionbar);
		Intent intent = getIntent();
		// A missing intent gives a null bundle, and initView then falls through to the home list
		// branch.
		initView(intent== null? null : intent.getExtras());
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		SlideBackHelper.dispatchTouchEvent(this, event);
		return super.dispatchTouchEvent(event);
	}

	private void initView(Bundle bundle) {
		setContentView(R.layout.circle_activity_layout);
		final View root = this.findViewById(R.id.circle_fragment_container);
		// The keyboard counts as shown when the decor view height, minus the visible frame bottom,
		// minus the navigation bar height, is above zero. For example, height 1920, bottom 1100
		// and bar 120 give 700, so shown; bottom 1800 gives 0, so hidden.
		root.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					public void onGlobalLayout() {
						Rect r = new Rect();
						// r will be populated with the coordinates of your
						// view that area still visible.
						getWindow().getDecorView()
								.getWindowVisibleDisplayFrame(r);

						final int displayH = getWindow().getDecorView()
								.getHeight();
						final int visibleH = r.bottom;
						final int screenInvisibleH = ActivityHelper
								.initNavigationBarHeight(CircleActivity.this);
						final int heightDiffence = displayH - visibleH
								- screenInvisibleH;
						if (heightDiffence > 0) {// 软键盘弹出
							mSoftInputShow = true;
						} else {
							mSoftInputShow = false;
						}
					}
				});
		// Defaults used when there are no extras; a server id of 0 means no message was asked for.
		boolean detailMode = false;
		long circle_message_servierId = 0l;
		String vote_result_url = null;
		int type = -1;
		int remindType = -1;
		mActionBarController.initCustomView(this, getActionBar()
				.getCustomView());
		mActionBarController.setActivity(this);
		if (bundle != null) {
			remindType = bundle.getInt("type", -1);
			circle_message_servierId = bundle.getLong("circle_message_servierId",0l);
			vote_result_url = bundle.getString("vote_result_url");
			detailMode = bundle.getBoolean("detail_mode", false);
			// Reads the same key as remindType, but getInt without a default gives 0 when the key
			// is absent; the notification branch needs it to be 1.
			type = bundle.getInt("type");
			email = bundle.getString("loader_arg_email_address");
		}
		// The branches are tested in order, so a server id takes priority over detail mode,
		// vote_result_url and email.
		if (bundle != null && circle_message_servierId != 0l) {//查看投票结果、查看文章评论
			isDiscoveryPromotion = true;
			FragmentManager fragmentManager = getFragmentManager();
			FragmentTransaction transaction = fragmentManager
					.beginTransaction();
			//查询本地缓存中的投票文章
			CircleContent.CircleMessage circleMessage = CircleContent.CircleMessage.restoreMessageVoteWithServerId(this,circle_message_servierId);
			// A cached message is added to the bundle as circle_message. Vote and common types
			// open the vote detail; normal and any other type open the article detail.
			if(circleMessage != null){
				bundle.putParcelable("circle_message", circleMessage);
				int mType = circleMessage.mType;
				switch (mType) {
				case CircleContent.MESSAGE_TYPE_VOTE:
				case CircleContent.MESSAGE_TYPE_COMMON:
					//常规投票
					DiscoveryVoteCommonMsgDetailFragment voteFragment = new DiscoveryVoteCommonMsgDetailFragment();
					voteFragment.setArguments(bundle);
					transaction.replace(R.id.circle_fragment_container, voteFragment);
					transaction.commitAllowingStateLoss();
					break;
				case CircleContent.MESSAGE_TYPE_NORMAL:
				default:
					//文章评论
					DiscoveryArticleDetailFragment articleFragment = new DiscoveryArticleDetailFragment();
					articleFragment.setArguments(bundle);
					transaction.replace(R.id.circle_fragment_container, articleFragment);
					transaction.commitAllowingStateLoss();
					break;
				}
			}else if(remindType == 1){
				//本地无缓存消息，进入投票详情页面
				DiscoveryVoteCommonMsgDetailFragment voteFragment = new DiscoveryVoteCommonMsgDetailFragment();
				// With nothing cached, only remindType 1 opens the vote detail from the bundle
				// alone; any other value adds no fragment and the container stays empty.
				voteFragment.setArguments(bundle);
				transaction.replace(R.id.circle_fragment_container, voteFragment);
				transaction.commitAllowingStateLoss();
			}
		}else if(bundle != null && detailMode && type == 1){//从通知发起
			// enterCircleFromNotification sets detail_mode and copies the notification type, so
			// its launches with type 1 land here.
			isDiscoveryPromotion = true;
			DiscoveryPromotionFragment promotionFragment = new DiscoveryPromotionFragment();
			promotionFragment.setArguments(bundle);
			FragmentManager fragmentManager = getFragmentManager();
			FragmentTransaction transaction = fragmentManager
					.beginTransaction();
			transaction.replace(R.id.circle_fragment_container, promotionFragment);
			transaction.commitAllowingStateLoss();
		}else if (bundle != null && !TextUtils.isEmpty(vote_result_url)) {
			//查看投票结果
			WebviewFragment webviewFragment = new WebviewFragment();
			webviewFragment.setWebLocation(vote_result_url);
			FragmentManager fragmentManager = getFragmentManager();
			FragmentTransaction transaction = fragmentManager
					.beginTransaction();
			// A restored page is reused rather than stacked; its address is not saved, so it is set
			// again.
			Fragment restored = fragmentManager.findFragmentById(R.id.circle_fragment_container);
			// A restored fragment of any other type is left as it is, and the new web fragment is
			// not added.
			if (restored instanceof WebviewFragment) {
				((WebviewFragment) restored).setWebLocation(vote_result_url);
			} else if (restored == null) {
				transaction.add(R.id.circle_fragment_container, webviewFragment).commitAllowingStateLoss();
			}
		}else if (bundle != null && !TextUtils.isEmpty(email)) {
			// enterCircleFromNotification passes an empty address, which TextUtils.isEmpty
			// rejects, so its launches never reach this branch.
			DiscoveryPlateListFragment plateListFragment = new DiscoveryPlateListFragment();
			plateListFragment.setArguments(bundle);
			FragmentManager fragmentManager = getFragmentManager();
			FragmentTransaction transaction = fragmentManager
					.beginTransaction();
			transaction.replace(R.id.circle_fragment_container, plateListFragment);
			transaction.commitAllowingStateLoss();
		}else {
			//获取Fragment Manager
			Fragment existingFragment = getFragmentManager().findFragmentById(R.id.circle_fragment_container);
			// After recreation the FragmentManager has already restored the fragments. Adding
			// another home list would stack a duplicate.
			if(existingFragment == null){
				DiscoveryHomeListFragment fragment = new DiscoveryHomeListFragment();
				fragment.setArguments(bundle);
				getFragmentManager().beginTransaction().add(R.id.circle_fragment_container, fragment)
					.commitAllowingStateLoss();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Checks run in this order: keyboard, registered fragment, promotion mode, comment view,
		// then back stack.
		if(mSoftInputShow){//隐藏输入法
			ActivityHelper.hideSoftInput(this);
			mSoftInputShow = false;
		}else{
			if (mCuurrentFragment != null) {
				// The flag is cleared before the fragment is called, so a later press that reaches
				// the checks below no longer finishes the activity.
				isDiscoveryPromotion = false;
				if (mCuurrentFragment instanceof DiscoveryPromotionFragment) {
					((DiscoveryPromotionFragment) mCuurrentFragment)
							.onBackPressed();
					return;
				} else if (mCuurrentFragment instanceof DiscoveryArticleDetailFragment) {
					((DiscoveryArticleDetailFragment) mCuurrentFragment)
							.onBackPressed();
					return;
				}
			}
			if (isDiscoveryPromotion) {
				isDiscoveryPromotion = false;
				// finish() does not return, so the comment view and back stack handling below
				// still run on this press.
				finish();
			}
			if(mNewComment != null && mNewComment.getVisibility() == View.VISIBLE){
				mNewComment.setVisibility(View.GONE);
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mNewComment.getWindowToken(), 0);
			} else{
				if (isIndexFragment) {
					setIsIndexFragment(false);
					int num = getFragmentManager().getBackStackEntryCount();
					// Pops until one entry remains. With 4 entries the loop pops 3, and the pop
					// below removes the last one, leaving the stack empty.
					for (int i = num; i > 1; i--) {
						getFragmentManager().popBackStackImmediate();
					}
				}
				if (getFragmentManager().getBackStackEntryCount() > 0) {
					getFragmentManager().popBackStackImmediate();
					// Tells the action bar controller that this pop came from the back key.
					mActionBarController.setBackKeyPressed(true);
				} else {
					// With an empty stack the default back behaviour closes the activity, and the
					// leave event is logged after that.
					super.onBackPressed();
					KingsoftAgent.onEventHappened("WPSMAIL_CIRCLE_19");//返回
				}
			}
		}
	}

	public void setIsIndexFragment(boolean isIndexFragment) {
		// The activity and the action bar controller keep the same flag, because both read it.
		this.isIndexFragment = isIndexFragment;
		mActionBarController.setIsIndexFragment(isIndexFragment);
	}
	
	public void setNewComment(View view){
		// The controller gets the same view, so both can see whether the comment input is open.
		mNewComment = view;
		mActionBarController.setNewComment(view);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		KingsoftAgent.onEventHappened("WPSMAIL_CIRCLE_01");//隐藏
	}

	@Override
	protected void onResume() {
		super.onResume();
		KingsoftAgent.onEventHappened("WPSMAIL_CIRCLE_00");//显示
	}

	private void restartIfNeeded() {
		// A one-time flag in CircleCommonUtils sends the user to the mail activity. It is cleared
		// before finishing so that the next launch opens the circle normally.
		if (CircleCommonUtils.isWxBackToMail) {
		    Intent intent = new Intent(this, MailActivityEmail.class);
			startActivity(intent);
			CircleCommonUtils.isWxBackToMail = false;
			finish();
		}
	}


	public static void enterCircleFromConversationList(Context context) {
		// A null context is ignored. After launching, it stores 0 through setLatestMsgCount(1, 0L)
		// and logs an event.
		if (context == null)
			return;
		KingsoftAgent.onEventHappened("WPSMAIL_CIRCLE_27");
		Intent intent = new Intent();
		intent.setClass(context, CircleActivity.class);
		context.startActivity(intent);
		CirclePreference.getPreferences(context).setLatestMsgCount(1, 0L);
	}
	
	/**
	 * Same as the conversation-list entry, but it logs no event.
	 */
	public static void enterCircleFromAD(Context context) {
		if (context != null) {
			Intent intent = new Intent();
			intent.setClass(context, CircleActivity.class);
			context.startActivity(intent);
			CirclePreference.getPreferences(context).setLatestMsgCount(1, 0L);
		}
	}
	
	@Override
	public void setSelectedFragment(Fragment backHandledFragment) {
		mCuurrentFragment = backHandledFragment;
	}
	
	public static void enterCircleFromMailActionbar(Context context) {
		// Stores the current time as the circle new-state time before launching. The result of
		// getCurrentUser is not used.
		UnifiedEmailPreferences.getInstance(context).setCircleNewStateTime(CircleCommonUtils.getCurrentDateMillions());
	    Intent intent = new Intent();
		intent.setClass(context, CircleActivity.class);
		context.startActivity(intent);
		CircleCommonUtils.getCurrentUser();
		CirclePreference.getPreferences(context).setLatestMsgCount(1, 0L);
		KingsoftAgent.onEventHappened("WPSMAIL_CIRCLE_05");//消息(点击actionbar中的社区入口)
	}
	
	public static void enterCircleFromNotification(Context context, Intent notifyIntent) {
		// A null notification intent starts nothing.
		if(notifyIntent != null){
			Intent intent = new Intent(context, CircleActivity.class);
			// Needed because the given context may not be an activity, for example a notification
			// receiver.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("loader_arg_email_address", "");
			intent.putExtra("url", notifyIntent.getStringExtra("url"));
			intent.putExtra("share_url", notifyIntent.getStringExtra("share_url"));
			intent.putExtra("title", notifyIntent.getStringExtra("title"));
			intent.putExtra("snip", notifyIntent.getStringExtra("snip"));
			intent.putExtra("type", notifyIntent.getIntExtra("type", 0));
			// detail_mode together with the empty address sends initView to the promotion page
			// when type is 1; with type 2 the home list opens instead.
			intent.putExtra("detail_mode", true);
			context.startActivity(intent);
		}
	}

	@Override
    public void setPermissionCallback(PermissionCallback permissionCallback) {
        mPermissionCallback = permissionCallback;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissionArr, int[] grantResultArr) {
        // The callback is delivered once and then cleared; results that arrive with no callback
        // set are dropped.
        if (mPermissionCallback != null) {
            mPermissionCallback.onPermissionResult(requestCode, permissionArr, grantResultArr);
            mPermissionCallback = null;
        }
    }
    
    public void setActionBarTitle(int strId){
		// Looks up the string resource, then sets the title the same way as the String overload.
		mActionBarController.setActionbarTitle(getResources().getString(strId));
	}
	
	public void setActionBarTitle(String title){
		mActionBarController.setActionbarTitle(title);
	}

	/** A new file Uri for the camera to write the compose picture to. */
	public Uri getImageFileUri() {
		return Uri.fromFile(new File(AttachmentUtilities.buildUniqueCaptureFilePath(this)));
	}

	/**
	 * Call this with the Uri given to the camera before starting it; onActivityResult reads it
	 * back for the capture request code.
	 */
	public void onBeforeCapture(Uri imageFileUri) {
		mImageFileUri = imageFileUri;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Fragment fragment = getFragmentManager().findFragmentById(R.id.circle_fragment_container);
		// Results are used only when the call succeeded and a CircleMsgComposeFragment fills the
		// container; otherwise they are ignored.
		if (resultCode != RESULT_OK || !(fragment instanceof CircleMsgComposeFragment)) {
			return;
		}
		CircleMsgComposeFragment compose = (CircleMsgComposeFragment) fragment;
		// Capture uses the saved Uri, gallery uses the returned data Uri, and the reset code needs
		// neither. Other codes, such as CHANGE_HEAD_PHOTO, lead to no action here.
		if (requestCode == CAPTURE_COMPOSE_IMAGE_ACTIVITY_REQUEST_CODE && mImageFileUri != null) {
			compose.changeCircleComposePicture(mImageFileUri);
		} else if (requestCode == SELECT_COMPOSE_IMAGE_FROM_GALLERY && data != null && data.getData() != null) {
			compose.changeCircleComposePicture(data.getData());
		} else if (requestCode == RESET_COMPOSE_IMAGE_SHOWER) {
			compose.resetCircleComposePicture();
		}
	}
}
