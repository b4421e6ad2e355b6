/*
 * Lets the user create, view, rename, change the members of, or delete one contact group for a
 * single account, and start a message to its members. The activity keeps two GroupInfo snapshots:
 * the old one as loaded from the provider (null when creating) and the new one holding unsaved
 * edits, and the title, the save button and the back action are driven by comparing the two. All
 * provider work runs in LocalTask: a query loads the members, a contact query refreshes the grid
 * after each member change, and insert, update or delete write the group and then finish the
 * activity.
 */
package com.velberia.mail.compose;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velberia.skin.UnScrollableGridView;
import com.velberia.email.R;
import com.velberia.email.activity.BaseActivity;
import com.velberia.email.activity.setup.BaseDialog;
import com.velberia.email.provider.ContactContent;
import com.velberia.email.provider.ContactDataProvider;
import com.velberia.email.provider.EmailSmallBean;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.mail.compose.utils.ComposeOpenUtils;
import com.velberia.mail.compose.view.AnswerDialog;
import com.velberia.mail.contact.ContactGroupEditMultiChoiceActivity;
import com.velberia.mail.contact.view.ContactGridAdapter;
import com.velberia.mail.photomanager.LetterUtil;
import com.velberia.mail.providers.Account;
import com.velberia.mail.ui.SlideBackHelper;
import com.velberia.mail.ui.settings.AcountSettingDialogManager;
import com.velberia.mail.utils.TextPinyinUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContactGroupEditActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Request code passed to the member chooser and matched in onActivityResult; the chooser's
	 * picked list replaces the group's members.
	 */
	private static final int RESULT_CHOOSE_TO_LIST = 1;
	private UnScrollableGridView mMembersGridView;
	private ImageView mBack;
	private TextView mTitle;
	private TextView mTextView;
	private ContactGridAdapter mAdapter;
	private View mSaveBtn, mDeleteBtn;
	private View mDeleteLine;
	private View mSendEmailToThemImg;
	public static final String BUNDLE_ID = "id";
	public static final String BUNDLE_NAME = "name";
	public static final String GROUP_NAME = "group_name";
	public static final String BUNDLE_ACCOUNT = "account";
	public static final String MEMBER_LIST = "member_list";
	private static final String OLD_MEMBER_LIST = "old_member_list";
	public static final String SAVED_STATE = "saved_state";
	public static final int MEMBER_UPDATE = 1;
	private Account mCurrentAccount;
	/**
	 * Set only by refreshBottomBar when an existing group differs from its loaded state, and never
	 * reset, so once true the home button and back key try to save instead of leaving.
	 */
	private boolean isGroupChanged = false;

	/**
	 * The id and name extras make onCreate treat the group as existing: it keeps an old snapshot
	 * and, on a fresh start, queries the members from the provider.
	 */
	public static Intent createQueryGroupDetailIntent(Context con, long groupID, String name,
			Account account) {
		Intent i = new Intent();
		i.setClass(con, ContactGroupEditActivity.class);
		i.putExtra(BUNDLE_ACCOUNT, account);
		i.putExtra(BUNDLE_ID, groupID);
		i.putExtra(BUNDLE_NAME, name);
		return i;
	}

	/**
	 * No id extra is written, so onCreate reads the default -1 and sets up an empty new group with
	 * no old snapshot.
	 */
	public static Intent createAddGroupIntent(Context con, Account account) {
		Intent i = new Intent();
		i.putExtra(BUNDLE_ACCOUNT, account);
		i.setClass(con, ContactGroupEditActivity.class);
		return i;
	}

	/**
	 * A null mOldGroupInfo marks a new group throughout the class: it picks insert over update,
	 * hides delete and send, and changes the title and empty-members handling.
	 */
	GroupInfo mOldGroupInfo;
	GroupInfo mNewGroupInfo;

	/**
	 * Snapshot of a group; members is a HashSet, so EmailSmallBean's own equals and hashCode
	 * decide duplicates and which members count as shared between snapshots.
	 */
	class GroupInfo {
		long id;
		String name;
		Set<EmailSmallBean> members;

		GroupInfo() {
			members = new HashSet<EmailSmallBean>();
		}

		GroupInfo(long id, String name) {
			members = new HashSet<EmailSmallBean>();
			this.id = id;
			this.name = name;
		}

		/**
		 * Overloads rather than overrides Object.equals. The null check comes first, so comparing
		 * against a missing old snapshot returns false even while name is still null for a new
		 * group.
		 */
		boolean equals(GroupInfo info) {
			return info != null && name.equals(info.name) && members.equals(info.members)
					&& members.size() == info.members.size();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_group_edit);
		Intent i = getIntent();
		// -1 is the default when the intent carries no id, which is how a new group is told apart
		// from an existing one.
		long id = i.getLongExtra(BUNDLE_ID, -1);
		String name = i.getStringExtra(BUNDLE_NAME);
		mCurrentAccount = (Account) i.getParcelableExtra(BUNDLE_ACCOUNT);
		// Missing or virtual accounts cannot own a group, so the screen closes before any view is
		// built.
		if (mCurrentAccount == null || mCurrentAccount.isVirtualAccount()) {
			finish();
			return;
		}
		if (id == -1) {
			mNewGroupInfo = new GroupInfo();
		} else {
			mOldGroupInfo = new GroupInfo(id, name);
			mNewGroupInfo = new GroupInfo(id, name);
		}
		if (savedInstanceState != null) {
			Bundle bundle = savedInstanceState.getBundle(SAVED_STATE);
			if (bundle != null) {
				final ArrayList<EmailSmallBean> members = bundle.getParcelableArrayList(MEMBER_LIST);
				String groupName = bundle.getString(GROUP_NAME);
				final ArrayList<EmailSmallBean> oldMembers = bundle
						.getParcelableArrayList(OLD_MEMBER_LIST);
				// The restored old members replace the query that a fresh start would run, so the
				// edited-state comparison still works after recreation.
				if (mOldGroupInfo != null && oldMembers != null) {
					mOldGroupInfo.members = new HashSet<EmailSmallBean>(oldMembers);
				}
				// An empty or missing saved list leaves the members set empty; entries with id 0
				// are dropped before use.
				if (members != null && !members.isEmpty()) {
					removeInvalidMember(members);
					mNewGroupInfo.members = new HashSet<EmailSmallBean>() {
						{
							addAll(members);
						}
					};
				}
				if (groupName != null)
					mNewGroupInfo.name = groupName;
			}
		}
		initViews();
		// After recreation the members are already in memory, so only their contact rows are
		// requeried; a fresh start of an existing group loads them through QUERY_TASK instead.
		if (savedInstanceState != null) {
			updateMember();
		} else {
			if (id != -1) {
				LocalTask task = new LocalTask(this, LocalTask.QUERY_TASK);
				task.execute();
			}
		}
	}
	
	/**
	 * When the slide-back helper takes the gesture, it is reported as consumed and normal dispatch
	 * is skipped.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return SlideBackHelper.dispatchTouchEvent(this, ev) ? true
				: super.dispatchTouchEvent(ev);
	}

	/**
	 * Redraws the grid cells each time the activity returns to the foreground.
	 */
	@Override
	protected void onResume() {
		mAdapter.notifyDataSetChanged();
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putBundle(SAVED_STATE, saveState());
		super.onSaveInstanceState(outState);
	}

	/**
	 * Writes the edited members, the loaded members when the group exists, and the name field's
	 * text; an empty name is left out, so onCreate keeps the intent's name.
	 */
	public Bundle saveState() {
		Bundle bundle = new Bundle();
		if (mNewGroupInfo.members != null) {
			final ArrayList<EmailSmallBean> members = new ArrayList<EmailSmallBean>();
			for (EmailSmallBean item : mNewGroupInfo.members) {
				members.add(item);
			}
			bundle.putParcelableArrayList(MEMBER_LIST, members);
		}
		if (mOldGroupInfo != null && mOldGroupInfo.members != null) {
			bundle.putParcelableArrayList(OLD_MEMBER_LIST,
					new ArrayList<EmailSmallBean>(mOldGroupInfo.members));
		}
		String groupName = mTextView.getText().toString();
		if (!TextUtils.isEmpty(groupName)) {
			bundle.putString(GROUP_NAME, groupName);
		}
		return bundle;
	}

	private void initViews() {
		ActionBar actionBar = getActionBar();
		View contactBar = LayoutInflater.from(this).inflate(R.layout.contact_edit_action_bar, null);
		mBack = (ImageView) contactBar.findViewById(R.id.contact_edit_home);
		mBack.setOnClickListener(this);
		mTitle = (TextView) contactBar.findViewById(R.id.contact_edit_title);
		mSaveBtn = contactBar.findViewById(R.id.save_button);
		mSaveBtn.setOnClickListener(this);
		actionBar.setCustomView(contactBar, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT));
		dynamicAddActionBarView(contactBar);
		mDeleteLine = findViewById(R.id.delete_line);
		mDeleteBtn = findViewById(R.id.delete_group);
		mDeleteBtn.setOnClickListener(this);
		mSendEmailToThemImg = findViewById(R.id.send_email_to_them);
		mSendEmailToThemImg.setOnClickListener(this);
		mTextView = (TextView) findViewById(R.id.name_et);
		mTextView.addTextChangedListener(new TextWatcher() {
			// Length limit applied to the trimmed name before the special-character filter runs.
			private final int MAX_LENGTH = 80;

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Each setText below calls this watcher again with the corrected text; that pass
				// finds nothing to change and stores the name, so the recursion stops after one
				// round.
				String groupName = s.toString().trim();
				if (groupName.length() > MAX_LENGTH) {
					mTextView.setText(groupName.substring(0, MAX_LENGTH));
				} else {
					// For example "ab#c" becomes "abc": the field is reset to "abc" and a toast is
					// shown. A name containing an emoji filters to an empty string, so the field
					// goes back to the last accepted name.
					String newStr = stringFilter(groupName);
					if (!groupName.equals(newStr)) {
						if (TextUtils.isEmpty(newStr)) {
							mTextView.setText(mNewGroupInfo.name);
						} else {
							mTextView.setText(newStr);
						}
						Utility.showToast(getApplicationContext(),
								R.string.special_character_error, Toast.LENGTH_SHORT);
					} else {
						mNewGroupInfo.name = groupName;
						refreshBottomBar();
					}
				}
			}
		});
		mMembersGridView = (UnScrollableGridView) findViewById(R.id.members);
		mMembersGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Grid layout: with one cell only the add cell exists; otherwise the last two
				// cells are the add cell (count-2) and the delete-mode toggle (count-1), and all
				// earlier cells are members.
				ContactGridAdapter.ViewHolder holder = (ContactGridAdapter.ViewHolder) view.getTag();
				if (mAdapter.getCount() == 1) {
					if (position == 0) {
						startContactListActivity();
					}
				} else {
					// mode 0: normal, mode 1: delete
					if (mAdapter.getmMode() == 0) {
						if (position == mAdapter.getCount() - 2) {
							startContactListActivity();
						} else if (position == mAdapter.getCount() - 1) {
							mSaveBtn.setVisibility(View.GONE);
							mAdapter.setmMode(1);
							mAdapter.notifyDataSetChanged();
						} else {
							// In normal mode tapping a member opens that contact's detail screen
							// by its address.
							Intent intent = ContactDetailActivity.createContactEditIntentByAddress(
									getApplicationContext(), holder.getEmail(), mCurrentAccount,
									null);
							startActivity(intent);
						}
					} else {
						mSaveBtn.setVisibility(View.GONE);
						if (position != mAdapter.getCount() - 2) {
							// In delete mode a tapped member is removed by matching its address;
							// the loop breaks right after the removal, so the set is not changed
							// while still being iterated.
							for (EmailSmallBean email : mNewGroupInfo.members) {
								if (email.email.equals(holder.getEmail())) {
									mNewGroupInfo.members.remove(email);
									break;
								}
							}
							// Requeries the contact rows for the remaining members so the grid
							// shows the new set.
							updateMember();
							mAdapter.notifyDataSetChanged();
						} else {
							startContactListActivity();
						}
						refreshBottomBar();
					}
				}
			}

		});

		mMembersGridView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Coordinates come from the grid and child bounds are relative to the grid, so the
				// down point can be tested against the cells directly.
				if (mAdapter.getmMode() == 1) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						initX = event.getX();
						initY = event.getY();
					}
					// a tap outside every member cell leaves the delete mode
					if (event.getAction() == MotionEvent.ACTION_UP
							&& spacingFromDown(event) < 10.0F) {
						int count = mMembersGridView.getChildCount();
						// The last child is left out of the check, so a tap on it counts as
						// outside the member cells.
						for (int i = 0; i < count - 1; i++) {
							if (pointInView(mMembersGridView.getChildAt(i), initX, initY)) {
								return false;
							}
						}
						mAdapter.setmMode(0);
						mAdapter.notifyDataSetChanged();
						refreshBottomBar();
					}

				}
				// Returning false lets the grid still deliver item clicks for the same touch.
				return false;
			}
		});
		// Existing groups get the delete and send-to-group controls, and the keyboard stays hidden
		// on entry since the name is already set.
		if (mOldGroupInfo != null) {
			mDeleteLine.setVisibility(View.VISIBLE);
			mSendEmailToThemImg.setVisibility(View.VISIBLE);
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		} else {
			mSendEmailToThemImg.setVisibility(View.GONE);
			mDeleteLine.setVisibility(View.GONE);
		}
		if (mNewGroupInfo != null) {
			mTextView.setText(mNewGroupInfo.name);
		}
		// Starts with no cursor; the member grid fills in once LocalTask delivers one through
		// changeCursor.
		mAdapter = new ContactGridAdapter(this, null, 2, 0, mCurrentAccount);
		mMembersGridView.setAdapter(mAdapter);
		refreshBottomBar();

		findViewById(R.id.name_line).setOnClickListener(this);
	}

	private void dynamicAddActionBarView(View view) {
		dynamicAddView(view, "background", R.drawable.action_bar_bg, true);
		dynamicAddView(mTitle, "textColor", R.color.t2, true);
		dynamicAddView(mSaveBtn, "textColor", R.color.t2, true);
		dynamicAddView(mBack, "imageColor", R.color.i2, true);
	}

	/**
	 * Press position from the last ACTION_DOWN in delete mode, used by the tap test on ACTION_UP.
	 */
	private float initX, initY;

	/**
	 * Inclusive bounds test in the parent's coordinates; a point on the edge counts as inside.
	 */
	private boolean pointInView(View view, float localX, float localY) {
		int left = view.getLeft();
		int top = view.getTop();
		int right = view.getRight();
		int bottom = view.getBottom();
		return localX >= left && localX <= right && localY >= top && localY <= bottom;
	}

	/**
	 * Straight-line distance between the recorded press and this event, e.g. a move of 6 by 8
	 * pixels gives 10.
	 */
	private float spacingFromDown(MotionEvent event) {
		float x = event.getX() - initX;
		float y = event.getY() - initY;
		return (float) Math.sqrt(x * x + y * y);
	}

	// 过滤掉分组名中的特殊字符，含有Emoji表情时返回空串
	public static String stringFilter(String str) {
		// Removes / \ : * ? , ; < > @ | " ' carriage return, line feed, tab, ( ) and # from the
		// name.
		String regEx = "[/\\\\:*?,;<>@|\\\"\\'\\r\\n\\t\\(\\)#]";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		String afterFilter = m.replaceAll("");
		if (containsEmoji(afterFilter)) {
			afterFilter = "";
		}
		return afterFilter;
	}

	/**
	 * Checks each UTF-16 char on its own, so any surrogate half of a supplementary character, as
	 * well as control chars other than tab, LF and CR, makes this return true.
	 */
	public static boolean containsEmoji(String source) {
		int len = source.length();
		for (int i = 0; i < len; i++) {
			char codePoint = source.charAt(i);
			if (!isEmojiCharacter(codePoint)) { // 如果不能匹配,则该字符是Emoji表情
				return true;
			}
		}
		return false;
	}

	/**
	 * 判断字符是否为非Emoji的普通字符
	 * 
	 * @param codePoint
	 * @return 普通字符返回true
	 */
	private static boolean isEmojiCharacter(char codePoint) {
		// Returns true for NUL, tab, LF, CR, 0x20–0xD7FF and 0xE000–0xFFFD; surrogates
		// 0xD800–0xDFFF and 0xFFFE–0xFFFF fall outside and return false.
		return (codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA)
				|| (codePoint == 0xD) || ((codePoint >= 0x20) && (codePoint <= 0xD7FF))
				|| ((codePoint >= 0xE000) && (codePoint <= 0xFFFD))
				|| ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));
	}

	/**
	 * An unchanged group shows the plain title; a new group shows the add title and the save
	 * button once the adapter exists; a changed existing group shows the edit title and is marked
	 * changed.
	 */
	private void refreshBottomBar() {
		if (mNewGroupInfo.equals(mOldGroupInfo)) {
			mTitle.setText(R.string.group_actionbar_title);
		} else if (mOldGroupInfo == null) {
			mTitle.setText(R.string.add_group_actionbar_title);
			if (mAdapter != null) {
				mSaveBtn.setVisibility(View.VISIBLE);
			}
		} else {
			mTitle.setText(R.string.edit_group_actionbar_title);
			isGroupChanged = true ;
		}
	}

	/**
	 * Always returns true; the grid refresh happens later in onPostExecute.
	 */
	private boolean updateMember() {
		LocalTask task = new LocalTask(this, LocalTask.QUERY_CONTACT_TASK);
		task.execute();
		return true;
	}

	/**
	 * Returns true only when a write task has started; the save button is disabled so a second tap
	 * cannot start another write before the task finishes the activity.
	 */
	private boolean save() {
		boolean retVal = false;
		if (TextUtils.isEmpty(mNewGroupInfo.name)) {
			Utility.showToast(this, R.string.empty_name, Toast.LENGTH_SHORT);
		} else if (mNewGroupInfo.members.size() == 0) {
			// Emptying an existing group asks whether to keep editing or drop the changes instead
			// of saving; a new group just gets a toast.
			if (mOldGroupInfo != null) {
				DialogFragment frag = SaveDropDialogFragment.newInstance(
						R.string.group_empty_alert_title, R.string.group_empty_alert_content, -1);
				frag.show(getFragmentManager(), "continue edit");
			} else {
				Utility.showToast(this, R.string.empty_members, Toast.LENGTH_SHORT);
			}
		} else {
			retVal = true;
			mSaveBtn.setEnabled(false);
			LocalTask task;
			if (mOldGroupInfo == null) {
				task = new LocalTask(this, LocalTask.INSERT_TASK);
			} else {
				task = new LocalTask(this, LocalTask.UPDATE_TASK);
			}
			task.execute();
		}
		return retVal;
	}

	private void cancel() {
		finish();
	}

	/**
	 * The group is removed only from the dialog's positive button; the delete task then finishes
	 * the activity.
	 */
	private void delete() {
		final BaseDialog dialog = new BaseDialog(this);
		dialog.show();
		dialog.setTitleText(R.string.delete_contact_remind_title);
		dialog.setMessage(R.string.delete_group_remind_content);
		dialog.setEditVisible(false);
		dialog.setOnPositiveBtnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				LocalTask task = new LocalTask(ContactGroupEditActivity.this,
						LocalTask.DELETE_TASK);
				task.execute();
			}
		});
		dialog.setOnNegativeBtnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	private void startContactListActivity() {
		Intent intent = new Intent(this, ContactGroupEditMultiChoiceActivity.class);
		intent.putExtra("extras_account", mCurrentAccount);
		intent.putExtra("extras_single_account", true);
		intent.putExtra("type", "to");
		// The current members go in as the chooser's preselected recipients; the chooser gets the
		// account, single-account and no-group extras and empty cc and bcc lists.
		intent.putParcelableArrayListExtra("to_bean_list",
				new ArrayList<EmailSmallBean>() {
					{
						addAll(mNewGroupInfo.members);
					}
				});
		ArrayList<EmailSmallBean> nulls = new ArrayList<EmailSmallBean>();
		intent.putExtra("contain_group", false);
		intent.putParcelableArrayListExtra("cc_bean_list", nulls);
		intent.putParcelableArrayListExtra("bcc_bean_list", nulls);
		startActivityForResult(intent, RESULT_CHOOSE_TO_LIST);
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case RESULT_CHOOSE_TO_LIST:
			hideSoftInput();
			// A null result, such as after cancelling, leaves the members unchanged.
			if (data != null) { // 按照联系人选择地址
				final ArrayList<EmailSmallBean> mCheckedList = data.getExtras()
						.getParcelableArrayList("to_bean_list");
				if (mCheckedList != null) {
					// Chosen entries with id 0 are dropped, then the whole set is replaced and the
					// grid requeried.
					removeInvalidMember(mCheckedList);
					mNewGroupInfo.members = new HashSet<EmailSmallBean>() {
						{
							addAll(mCheckedList);
						}
					};
				}
				refreshBottomBar();
				LocalTask task = new LocalTask(this, LocalTask.QUERY_CONTACT_TASK);
				task.execute();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Switches the window to resize mode before hiding the keyboard from the focused view's
	 * window.
	 */
	public void hideSoftInput() {
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
	}

	/**
	 * Removes in place through the iterator; entries with id 0 never reach the members set, so
	 * they are not shown or stored.
	 */
	private void removeInvalidMember(List<EmailSmallBean> members) {
		Iterator<EmailSmallBean> iter = members.iterator();
		while (iter.hasNext()) {
			EmailSmallBean ins = iter.next();
			if (ins.id == 0)
				iter.remove();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.contact_edit_home:
			// The home button saves a changed existing group, which finishes the activity only if
			// the save task starts; otherwise it just closes.
			if(isGroupChanged){
				save() ;
			} else {
				cancel() ;
			}
			break;
		case R.id.save_button:
			save();
			break;
		case R.id.send_email_to_them:
			KingsoftAgent.onEventHappened("WPSMAIL_MC37");
			// Comma-joined member addresses; an empty group opens the composer with no recipient.
			final String toAddress = parseGroupToString(mNewGroupInfo);
			ComposeOpenUtils.composeToAddress(this, mCurrentAccount,
					TextUtils.isEmpty(toAddress) ? null : toAddress);
			break;
		case R.id.name_line:
			GroupDialogCallBack callBack = new GroupDialogCallBack();
			DialogFragment dialogFragment = AcountSettingDialogManager.getInstance()
					.getModifyContentDialogFramment(R.string.group_name_title,
							mTextView.getText().toString(),
							15, callBack);
			if (!dialogFragment.isAdded())
				dialogFragment.show(getFragmentManager(), "addd or edit group");
			break;
		case R.id.delete_group:
			delete();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// While in delete mode with members left, back only leaves delete mode; then a changed
		// group tries to save, and only an unchanged one closes.
		if(mAdapter != null && mAdapter.getmMode() == 1 
				&& mNewGroupInfo != null&& mNewGroupInfo.members.size() != 0) {
			mAdapter.setmMode(0);
			mAdapter.notifyDataSetChanged();
			refreshBottomBar();
		} else if (isGroupChanged) {
			save() ;
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Joins member emails with commas and drops the trailing comma, e.g. {a@x, b@x} gives
	 * "a@x,b@x" in set order; no group or no members gives "".
	 */
	private String parseGroupToString(GroupInfo group) {
		StringBuilder sb = new StringBuilder("");
		if (group != null && group.members.size() >= 0) {
			for (EmailSmallBean emailbean : group.members) {
				sb.append(emailbean.email);
				sb.append(",");
			}
		}
		if (sb.length() > 0) {
			sb.deleteCharAt(sb.length() - 1);
		}
		return sb.toString();
	}

	/**
	 * Confirmation shown when an existing group's members are all removed: one button keeps
	 * editing, the other closes the editor without saving.
	 */
	@SuppressLint("ValidFragment")
	public static class SaveDropDialogFragment extends DialogFragment {

		private static final String TITLE_ID = "title_id";
		private static final String MESSAGE_ID = "message_id";
		private static final String SUBMESSAGE_ID = "submessage_id";

		private int mTitleId;
		private int mMessageId;
		private int mSubMessageId = -1;

		/**
		 * The ids go into the fragment arguments so they survive when the system recreates the
		 * dialog.
		 */
		public static SaveDropDialogFragment newInstance(int titleId, int messageId,
				int subMessageId) {

			final SaveDropDialogFragment frag = new SaveDropDialogFragment();
			Bundle args = new Bundle();
			args.putInt(TITLE_ID, titleId);
			args.putInt(MESSAGE_ID, messageId);
			args.putInt(SUBMESSAGE_ID, subMessageId);
			frag.setArguments(args);
			return frag;
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			Bundle args = getArguments();
			mTitleId = args.getInt(TITLE_ID);
			mMessageId = args.getInt(MESSAGE_ID);
			mSubMessageId = args.getInt(SUBMESSAGE_ID);

			final AnswerDialog dialog = new AnswerDialog(getActivity());
			dialog.show();
			dialog.setTitleText(mTitleId);
			dialog.setMessageText(mMessageId);
			// -1 means no sub-message; the newInstance call in save passes -1.
			if (mSubMessageId != -1) {
				dialog.setSubMessage(mSubMessageId);
			}

			dialog.setPositiveButton(R.string.group_continue_edit, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			dialog.setNegativeButton(R.string.group_drop, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Finishes the activity only while the fragment is still attached to it.
					if (isAdded()) {
						getActivity().finish();
					}
					dialog.dismiss();
				}
			});

			return dialog;
		}
	}

	/**
	 * Queries, inserts, updates or deletes the group in the background.
	 */
	private class LocalTask extends AsyncTask<Void, Void, Cursor> {
		/**
		 * Task kinds chosen in the constructor and switched on in both doInBackground and
		 * onPostExecute.
		 */
		private final static int QUERY_TASK = 0;
		private final static int UPDATE_TASK = 1;
		private final static int INSERT_TASK = 2;
		private final static int DELETE_TASK = 3;
		private static final int QUERY_CONTACT_TASK = 4;
		private Context mContext;
		private int mType;

		public LocalTask(Context context, int type) {
			mContext = context;
			mType = type;
		}

		/**
		 * The adapter normally already exists from initViews, so the new cursor is handed to it.
		 */
		private void refreshAdapter(Cursor cursor) {
			if (mAdapter == null) {
				mAdapter = new ContactGridAdapter(ContactGroupEditActivity.this, cursor,
						2, 0, mCurrentAccount);
				mMembersGridView.setAdapter(mAdapter);
			} else {
				mAdapter.changeCursor(cursor);
			}
		}

		/**
		 * Builds a member from columns 2, 6 (or 1 when 6 is empty), 0 and 7 of the contact
		 * projection; an empty or null cursor gives an empty set.
		 */
		private Set<EmailSmallBean> getEmailSmallBeans(Cursor cursor) {
			Set<EmailSmallBean> set = new HashSet<EmailSmallBean>();
			if (cursor != null && cursor.moveToFirst()) {
				do {
					EmailSmallBean e = new EmailSmallBean(cursor.getString(2),
							TextUtils.isEmpty(cursor.getString(6)) ? cursor.getString(1) : cursor
									.getString(6), cursor.getInt(0), cursor.getString(7));
					set.add(e);
				} while (cursor.moveToNext());
			}
			return set;
		}

		/**
		 * One insert row per member in mNewGroupInfo, with the member id stored as text and status
		 * 0.
		 */
		private void insertMembers(ArrayList<ContentProviderOperation> ops, long id) {
			for (final EmailSmallBean smallBean : mNewGroupInfo.members) {
				ContentValues values = new ContentValues();
				values.put("groupId", id);
				values.put("memberId", "" + smallBean.id);
				values.put("email", smallBean.email);
				values.put("status", 0);
				values.put("timestamp", System.currentTimeMillis());
				ContentProviderOperation op = ContentProviderOperation
						.newInsert(ContactDataProvider.groupMemberUri).withValues(values)
						.build();
				ops.add(op);
			}
		}

		/**
		 * Adds a delete operation for every member left in mOldGroupInfo.
		 */
		private void deleteMembers(ArrayList<ContentProviderOperation> ops, long id) {
			// After the diff in updateTask the old set holds only the members that were removed,
			// so only those rows are deleted.
			for (final EmailSmallBean smallBean : mOldGroupInfo.members) {
				ContentProviderOperation op = ContentProviderOperation
						.newDelete(ContactDataProvider.groupMemberUri)
						.withSelection("groupId=? AND memberId=?",
								new String[] { Long.toString(id), Long.toString(smallBean.id) })
						.build();
				ops.add(op);
			}
		}

		private void updateTask() {
			ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
			ContentValues values = new ContentValues();
			// Recomputes the group row's email column from the group id and the full new member
			// set; this must run before the diff below shrinks that set.
			final String groupEmail = Utility.getNames(mNewGroupInfo.id, mNewGroupInfo.members);
			values.put("email", groupEmail);
			values.put("name", mNewGroupInfo.name);
			// Member rows change only when the sets differ; the diff leaves the old set with
			// removed members and the new set with added ones, so both snapshots are changed from
			// here on.
			if (!mNewGroupInfo.members.equals(mOldGroupInfo.members)) {

				// drop the members both sets share, so only removed and added ones remain
				Iterator<EmailSmallBean> iter = mNewGroupInfo.members.iterator();
				while (iter.hasNext()) {
					EmailSmallBean ins = iter.next();
					if (mOldGroupInfo.members.remove(ins))
						iter.remove();
				}
				deleteMembers(ops, mNewGroupInfo.id);
				insertMembers(ops, mNewGroupInfo.id);
				KingsoftAgent.onEventHappened("WPSMAIL_GROUP_02");
			}
			// A rename also writes the pinyin and initial-letter columns, sets dirty to 2 and
			// stamps the time.
			if (!mNewGroupInfo.name.equals(mOldGroupInfo.name)) {
				values.put("name", mNewGroupInfo.name);
				values.put("pinyin",
						TextPinyinUtils.toPinyin(mNewGroupInfo.name));
				values.put("fristpinyin",
						LetterUtil.getHeaderName(mNewGroupInfo.name));
				values.put("dirty", 2);
				values.put("timeStamp", System.currentTimeMillis());
				KingsoftAgent.onEventHappened("WPSMAIL_GROUP_03");
			}
			// Group row update is appended last, so it runs in the same batch as the member
			// deletes and inserts.
			if (values.size() > 0) {
				ContentProviderOperation op = ContentProviderOperation
						.newUpdate(ContactDataProvider.contactUri).withValues(values)
						.withSelection("_id=?",
								new String[] { Long.toString(mNewGroupInfo.id) })
						.build();
				ops.add(op);
			}
			try {
				// Any failure in the batch is only printed; onPostExecute still finishes the
				// activity.
				getContentResolver().applyBatch(ContactDataProvider.authority, ops);
				KingsoftAgent.onEventHappened("WPSMAIL_GROUP_04");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		private void insertTask() {
			// The row id is not known before the insert, so the email column is written with -1
			// first and rewritten with the real id below.
			final String groupEmail = Utility.getNames(-1, mNewGroupInfo.members);
			ContentValues values = new ContentValues();
			values.put("name", mNewGroupInfo.name);
			values.put("email", groupEmail);
			values.put("myemail",
					mCurrentAccount.getEmailAddress().toLowerCase());
			values.put("type", 1);
			values.put("dirty", 1);
			long now = System.currentTimeMillis();
			values.put("lastTimestamp", now);
			values.put("timeStamp", now);
			final Uri res = getContentResolver().insert(ContactDataProvider.contactUri, values);
			if (res != null) {
				// The new row's id is read from the last path segment of the returned URI.
				long id = Long.parseLong(res.getLastPathSegment());
				values.clear();
				values.put("name", mNewGroupInfo.name);
				values.put("email",
						Utility.getNames(id, mNewGroupInfo.members));
				getContentResolver().update(ContactDataProvider.contactUri, values,
						"_id=" + id, null);
				ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
				insertMembers(ops, id);
				try {
					getContentResolver().applyBatch(ContactDataProvider.authority, ops);
					KingsoftAgent.onEventHappened("WPSMAIL_GROUP_01");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		/**
		 * The group row is updated with dirty 3 and a new timestamp, not deleted, while all its
		 * member rows are deleted; both operations go in one batch.
		 */
		private void deleteTask() {
			ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
			final String[] args = new String[] { "" + mNewGroupInfo.id };
			ContentValues values = new ContentValues();
			values.put("dirty", 3);
			values.put("timeStamp", System.currentTimeMillis());
			ContentProviderOperation op = ContentProviderOperation
					.newUpdate(ContactDataProvider.contactUri).withValues(values)
					.withSelection("_id=?", args).build();
			ops.add(op);
			op = ContentProviderOperation.newDelete(ContactDataProvider.groupMemberUri)
					.withSelection("groupId=?", args).build();
			ops.add(op);
			try {
				getContentResolver().applyBatch(ContactDataProvider.authority, ops);
				KingsoftAgent.onEventHappened("WPSMAIL_GROUP_05");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected Cursor doInBackground(Void... params) {
			Cursor c = null;
			switch (mType) {
			case QUERY_TASK: {
				// the members are the contacts of the group row's account named in its email list
				final String id = "" + mOldGroupInfo.id;
				// Matches type-0 contacts of the same account (compared without case) whose
				// address is an entry in the group's comma-separated email list. The commas added
				// at both ends make the whole entry match: with "a@x,b@x" the text ",a@x,b@x,"
				// contains ",b@x," but not ",x,".
				c = mContext.getContentResolver().query(ContactDataProvider.contactUri,
						ContactContent.ContactColumns.CONTACT_PROJECTION,
						"type=? and myemail=(select myemail from contact_table where _id=?) COLLATE NOCASE"
								+ " and instr(',' || (select email from contact_table where _id=?) || ',',"
								+ " ',' || email || ',') > 0",
						new String[] { "0", id, id }, null);
				break;
			}
			case UPDATE_TASK: {
				updateTask();
				break;
			}
			case INSERT_TASK: {
				insertTask();
				break;
			}
			case DELETE_TASK: {
				deleteTask();
				break;
			}
			case QUERY_CONTACT_TASK:
				// An empty member set skips the query, so the returned null cursor clears the
				// grid.
				Set<EmailSmallBean> set = mNewGroupInfo.members;
				if (set.size() != 0) {
					StringBuilder sb = getIdsString(set);
					// Member ids 5 and 9 give the selection "_id in (5,9)", in set order.
					sb.insert(0, "_id in (");
					sb.append(")");
					c = mContext.getContentResolver().query(ContactDataProvider.contactUri,
							ContactContent.ContactColumns.CONTACT_PROJECTION, sb.toString(), null,
							null);
				}
			default:
				break;
			}
			return c;
		}

		private StringBuilder getIdsString(Set<EmailSmallBean> set) {
			StringBuilder sb = new StringBuilder();
			for (EmailSmallBean bean : set) {
				if (sb.length() > 0) {
					sb.append(",");
				}
				sb.append(bean.id);
			}
			return sb;
		}

		/**
		 * Runs on the main thread after doInBackground, so it may touch views and finish the
		 * activity.
		 */
		@Override
		protected void onPostExecute(Cursor result) {
			switch (mType) {
			case QUERY_TASK:
				// Each call rewinds the cursor with moveToFirst, so both snapshots get the full
				// member list as separate sets; editing the new one leaves the old one intact.
				mOldGroupInfo.members = getEmailSmallBeans(result);
				mNewGroupInfo.members = getEmailSmallBeans(result);
			// QUERY_TASK falls through to here, so the cursor it loaded also fills the grid.
			case QUERY_CONTACT_TASK:
				refreshAdapter(result);
				break;
			case DELETE_TASK:
				finish();
				break;
			case UPDATE_TASK:
				finish();
				break;
			case INSERT_TASK:
				finish();
			default:
				break;
			}
		}

	}

	class GroupDialogCallBack implements AcountSettingDialogManager.ModifyContentDialogCallBack {

		@Override
		public void onPositiveBtnClick(String message, int requsetCode) {
			switch (requsetCode) {
			case 15:
				// Setting the text runs the name watcher, which filters the new name and updates
				// the group state.
				mTextView.setText(message);
				break;

			default:
				break;
			}

		}

		@Override
		public void onNegativeBtnClick(int requestCode) {
		}

	}
}
