/*
 * Shows a full-screen gesture lock and also lets the user set, change or remove the gesture
 * password, with the mode taken from an intent extra. The GestureComplexView grid reports each
 * drawn pattern through the listener callbacks, and onGestureEnd passes it to a check, add or
 * modify handler based on the current step. Patterns are turned into an MD5 hex string and
 * compared with the one stored in UnifiedEmailPreferences, never kept as dots. The remaining check
 * count is read in initCheck, lowered on each wrong draw and saved in onStop. At zero the flow
 * moves to GestureForgetActivity, whose OK result clears the stored password.
 */
package com.velberia.email.activity.setup;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velberia.email.EmailApplication;
import com.velberia.email.R;
import com.velberia.email.accountsetup.ToolbarHelper;
import com.velberia.email.activity.BaseActivity;
import com.velberia.email.c.TitleBarListener;
import com.velberia.email.crypto.SignatureUtil;
import com.velberia.email.view.GestureComplexView;
import com.velberia.email.view.GestureSimpleView;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.mail.prefs.UnifiedEmailPreferences;
import com.velberia.mail.providers.Account;
import com.velberia.mail.ui.SwipeBackHelper;
import com.velberia.mail.utils.AccountUtils;

import java.util.List;

/**
 * Serves as both the click listener for its own views and the listener that receives pattern
 * events from the gesture grid.
 */
public class GestureActivity extends BaseActivity implements View.OnClickListener, GestureComplexView.GestureListener {
    public static final String GESTURE_MODE_TYPE = "gesture_mode_type";
    public static final String GESTURE_NEXT_INTENT = "gesture_next_intent";
    /**
     * Mode values for the GESTURE_MODE_TYPE extra; ACTION_CHECK is also used as the request code
     * in showGestureLockView.
     */
    public static final int ACTION_CHECK = 11;
    public static final int ACTION_ADD = 12;
    public static final int ACTION_CLOSE = 13;
    public static final int ACTION_MODIFI = 14;
    /**
     * Serves as the default when the mode extra is missing, the start value of the modify counter,
     * and the value written to reset the modify switch.
     */
    private static final int ACTION_NOTHING = 0;//do nothing,only internal use
    /**
     * Number of modify-flow draws at which a wrong pattern shows the last-try warning; one more
     * wrong draw ends the flow.
     */
    private static final int MODIFI_GESTURE_CHECK_DEFALUT_TIMES = 4;

    /**
     * MD5 hex of a pattern: the stored password in check and modify, and in add mode empty until a
     * valid first draw, then that draw's hash.
     */
    private String mGesturePW;
    /**
     * A negative value makes initCheck finish at once with RESULT_OK, zero sends the user to the
     * account password screen, and positive values are attempts left.
     */
    private int mSurplusCheckTimes; // Verify the number of the remaining
    /**
     * mCurAction is the step being run and may move from ACTION_MODIFI to ACTION_ADD; mOrigAction
     * keeps the launch mode and decides what success does.
     */
    private int mCurAction;
    private int mOrigAction;

    private TextView mPromptTV;
    private GestureComplexView mGestureCView;
    private Button mBottomBtn;

    private ImageView mLogoIV;
    private GestureSimpleView mGestureSView;
    private UnifiedEmailPreferences mMailPrefs = null;

    private boolean mIsInMultiWindowStatus = false;
    private boolean mIsInLandscape = false;
    /**
     * Counts draws in the modify flow only; it is separate from mSurplusCheckTimes.
     */
    private int mModifyGestureCheckTime = ACTION_NOTHING;
    /**
     * Set once the old pattern is verified in modify mode, so the next initAdd shows the success
     * prompt and brings back the bottom button.
     */
    private boolean modifyFlag=false;

    /**
     * Start a Gesture Activity.
     * @param activity Calling activity. (Is also the CallBack object when result
     * is returned.)
     * @param mode One of the following modes: ACTION_CHECK, ACTION_ADD, ACTION_CLOSE.
     * @param requestCode The request code of calling an activity for result. (See
     * {@link Activity#startActivityForResult(Intent, int)} for detail.)
     */
    public static void startGestureActivity(Activity activity, int mode, int requestCode) {
        // Skips the launch when this screen or the forget screen is already on top, so lock
        // screens do not stack.
        if (checkTaskExist(activity) == false) {
            Intent showIntent = new Intent(activity, GestureActivity.class);
            showIntent.putExtra(GESTURE_MODE_TYPE, mode);
            activity.startActivityForResult(showIntent, requestCode);
        }
    }

    /**
     * Looks only at the most recent running task and returns true when its top activity belongs to
     * this package and is one of the two gesture screens.
     */
    private static boolean checkTaskExist(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        String curPackName = context.getPackageName();
        // get latest task info, and get ComponentName。
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);
        if (runningTaskInfos != null) {
            ComponentName topActivity = runningTaskInfos.get(0).topActivity;
            String topActivityName = topActivity.getClassName();
            String topPackageName = topActivity.getPackageName();
            // Matches by fully qualified class name literals, so renaming or moving either class
            // means updating these strings.
            if (TextUtils.equals(topPackageName, curPackName)
                    && (TextUtils.equals("com.velberia.email.activity.setup.GestureActivity", topActivityName)
                    || TextUtils.equals("com.velberia.email.activity.setup.GestureForgetActivity", topActivityName))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shows the gesture lock screen when the lock should be shown, the gesture
     * lock is enabled and at least one account exists.
     * @param activity
     */
    public static void showGestureLockView(Activity activity) {
        // All three conditions must hold: the application flag, the lock preference and at least
        // one account.
        final UnifiedEmailPreferences prefs = UnifiedEmailPreferences.getInstance(activity);
        EmailApplication application = (EmailApplication) activity.getApplication();
        Account accounts[] = AccountUtils.getAccounts(activity);
        // This local holds the application's show-lock flag and is unrelated to the field of the
        // same name.
        boolean modifyFlag = application.isShowGestureLock();
        if (modifyFlag == true && prefs.isGestureLock() == true && accounts != null
                && accounts.length > 0) {
            Intent showIntent = new Intent(activity, GestureActivity.class);
            showIntent.putExtra(GESTURE_MODE_TYPE, ACTION_CHECK);
            activity.startActivityForResult(showIntent, ACTION_CHECK);
        }
    }

    /**
     * Needs FLAG_ACTIVITY_NEW_TASK because the context may not be an activity, and uses
     * startActivity, so no result comes back to the caller.
     */
    public static void startGestureActivity(Context context, int mode, int requestCode) {
        if (checkTaskExist(context) == false) {
            Intent showIntent = new Intent(context, GestureActivity.class);
            showIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            showIntent.putExtra(GESTURE_MODE_TYPE, mode);
            context.startActivity(showIntent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // A missing extra yields ACTION_NOTHING, which finishes the activity without showing
        // anything.
        mCurAction = intent.getIntExtra(GESTURE_MODE_TYPE, ACTION_NOTHING);
        mOrigAction = mCurAction; // save the action
        // Close mode runs the same UI as check; mOrigAction remembers that a correct draw must
        // also clear the password.
        if (mOrigAction == ACTION_CLOSE) {
            mCurAction = ACTION_CHECK;
        }
        if (mCurAction == ACTION_NOTHING) {
            finish(); // No action to bring up. Finish.
        } else {
            if (mCurAction == ACTION_CHECK) { // Full screen activity when checking password.
                // Window feature and fullscreen flags are applied before setupView sets the
                // content view.
                requestWindowFeature(Window.FEATURE_NO_TITLE);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }

            super.onCreate(savedInstanceState);
            setupView(savedInstanceState);
            init(mCurAction);
            // Multi-window mode exists only on newer platforms, so the initial layout adjustment
            // runs only there.
            if(android.os.Build.VERSION.SDK_INT>android.os.Build.VERSION_CODES.M){
                mIsInMultiWindowStatus = isInMultiWindowMode();
                mIsInLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
                handleWindowStatusChanged(mIsInMultiWindowStatus, mIsInLandscape);
            }
        }
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // The swipe-back handler sees every touch first; when it consumes the event, the gesture
        // grid never receives it.
        if (SwipeBackHelper.handleSwipeBack(this, ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Toolbar used for the add and modify modes; its back button goes through onBackPressed like
     * the hardware key.
     */
    private void initActionBar() {
        ToolbarHelper.inflateToolbarView(this,new TitleBarListener() {
            @Override
            public void setTitle(TextView textView) {
                textView.setText(R.string.gesture_modify_gesture_pwd);
            }
            @Override
            public void setDoneBtn(View doneBtn) {
            }
            @Override
            public void onDoneClick() {

            }

            @Override
            public void onBackBtnClick() {
                onBackPressed();
            }
        }, true, false, R.layout.actionbar_view_4_set_up_basics);
    }

    private void setupView(Bundle savedInstanceState) {
        // Both branches load the same layout; only the check mode skips the toolbar.
        if (mCurAction == ACTION_CHECK) {
            setNoToolBarContentView(R.layout.activity_gesture);
        } else {
            initActionBar();
            setContentView(R.layout.activity_gesture);
        }
        mPromptTV = (TextView) this.findViewById(R.id.prompt_tv);
        mGestureCView = (GestureComplexView) this.findViewById(R.id.gesture_cv);
        mGestureCView.setGestureListener(this);
        mBottomBtn = (Button) this.findViewById(R.id.uncertain_btn);

        mLogoIV = (ImageView) this.findViewById(R.id.uncertain_v_logoIV);
        mGestureSView = (GestureSimpleView) this.findViewById(R.id.uncertain_v_gestureSV);
    }

    /**
     * Any mode other than check, add or modify finishes the activity. Modify mode sets five
     * remaining attempts, which onStop will save unless the stored password is empty.
     */
    private void init(int mA) {
        if (mA == ACTION_CHECK)
            initCheck();
        else if (mA == ACTION_ADD) {
            initAdd();

        } else if (mA == ACTION_MODIFI) {
            mSurplusCheckTimes = 5;
            initModify();
        } else {
            finish();
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.N)
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        // Orientation is not re-read here; the value stored in onCreate is reused.
        this.mIsInMultiWindowStatus = isInMultiWindowMode;
        handleWindowStatusChanged(mIsInMultiWindowStatus, mIsInLandscape);
    }

    /**
     * Changes only the bottom button width, and only while the prompt is visible; the split-screen
     * width is used for multi-window plus landscape.
     */
    private void handleWindowStatusChanged(boolean isInMultiWindow, boolean inLandscape) {
        if(mPromptTV!=null && mPromptTV.getVisibility()==View.VISIBLE){
            if(isInMultiWindow && inLandscape){
               mBottomBtn.getLayoutParams().width = (int) getResources().getDimension(R.dimen.gesture_split_screen_prompt_width);
            } else {
               mBottomBtn.getLayoutParams().width = (int) getResources().getDimension(R.dimen.gesture_normal_screen_prompt_width);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only add mode saves state, so a first draw and the button states survive recreation;
        // other modes reload from preferences in init.
        if (mOrigAction == ACTION_ADD) {
            // Adds to the bundle
            outState.putString("mGesturePW", mGesturePW);
            outState.putBoolean("mGestureSView", mGestureSView.isEnabled());
            outState.putBoolean("mBottomBtn", mBottomBtn.isEnabled());
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Runs after onCreate, so these values overwrite the fresh state that initAdd has just
        // set.
        if (mOrigAction == ACTION_ADD) {
            mGesturePW = savedInstanceState.getString("mGesturePW");
            mGestureSView.setEnabled(savedInstanceState.getBoolean("mGestureSView"));
            mBottomBtn.setEnabled(savedInstanceState.getBoolean("mBottomBtn"));
        }
    }

    @Override
    public void onClick(View view) {
        // Handles the click like a back press.
        onBackPressed();
        }

    /**
     * An empty pattern hash turns the lock preference off; any hash turns it on. The modify switch
     * is also reset to zero, clearing a time recorded by dealGestureEndModify.
     */
    private void saveGesturePassword(String gesturePW) {
        if (mMailPrefs == null) {
            mMailPrefs = UnifiedEmailPreferences.getInstance(GestureActivity.this);
        }
        mMailPrefs.setGesturePassword(gesturePW);
        mMailPrefs.setGestureLock(!TextUtils.isEmpty(gesturePW));
        mMailPrefs.setModifyGestureSwitch(ACTION_NOTHING);

        if (mOrigAction == ACTION_ADD) {
        }
    }
    /**
     * This and the next getters fetch the preferences singleton lazily, so any of them can be the
     * first call.
     */
    private String getGesturePassword() {
        if (mMailPrefs == null)
            mMailPrefs = UnifiedEmailPreferences.getInstance(GestureActivity.this);
        return mMailPrefs.getGesturePassword();
    }
    private int getGestureSurplusCheckTimes() {
        if (mMailPrefs == null)
            mMailPrefs = UnifiedEmailPreferences.getInstance(GestureActivity.this);
        return mMailPrefs.getGestureSurplusCheckTimes();
    }
    private void saveGestureSurplusCheckTimes(int gestureSurplusCheckTimes) {
        if (mMailPrefs == null)
            mMailPrefs = UnifiedEmailPreferences.getInstance(GestureActivity.this);
        mMailPrefs.setGestureSurplusCheckTimes(gestureSurplusCheckTimes);
    }
    private boolean getGestureHideTrack() {
        if (mMailPrefs == null)
            mMailPrefs = UnifiedEmailPreferences.getInstance(GestureActivity.this);
        return mMailPrefs.isGestureHideTrack();
    }

    // ACTION_CHECK: the logo is shown instead of the gesture thumbnail.
    @SuppressLint("ResourceAsColor") private void initCheck() {
        // Three cases: negative finishes with RESULT_OK, zero goes straight to the account
        // password check, and positive shows the pattern prompt.
        mSurplusCheckTimes = getGestureSurplusCheckTimes();
        if (mSurplusCheckTimes < 0) {
            setResult(RESULT_OK);
            finish();
        } else if (mSurplusCheckTimes == 0) {
            startAccountPWCheck();
        } else {
            mGesturePW = getGesturePassword();
			/* Set mGestureSV to invisible */
            mLogoIV.setVisibility(View.VISIBLE);
            mGestureSView.setVisibility(View.INVISIBLE);

            // A count below five means earlier wrong draws, so the prompt turns red and shows the
            // number left; for example 3 gives the warning with 3, while 5 gives the plain prompt.
            if (mSurplusCheckTimes < 5) {
                mPromptTV.setTextColor(android.graphics.Color.rgb(255, 140, 140));
                mPromptTV.setText(String.format(
                        this.getResources().getString(R.string.gesture_please_draw_pwd_less_5),
                        mSurplusCheckTimes));
            } else {
                mPromptTV.setTextColor(android.graphics.Color.rgb(88, 88, 88));
                mPromptTV.setText(R.string.gesture_please_draw_pwd);
            }

            // Whether the drawn track is shown follows the user's preference.
            mGestureCView.setHideGestureTrack(getGestureHideTrack());
            mGestureCView.postOneFadeOut(0);
            mGestureCView.setEnabled(true);

            /* init bottom button */
            mBottomBtn.setTextSize(12);
            mBottomBtn.setTextColor(android.graphics.Color.rgb(184, 184, 184));
            mBottomBtn.setText(R.string.gesture_forget_gesture_pwd);
            mBottomBtn.setBackgroundColor(getResources().getColor(R.color.transparent_normal));
            // The forget button skips the remaining attempts and opens the account password check
            // with the current count.
            mBottomBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startAccountPWCheck();
                }
            });

            mBottomBtn.setEnabled(true);
        }
    }

    /**
     * The stored hash is loaded only when none is held, so the old pattern is checked against the
     * saved one.
     */
    private void initModify() {
        if (TextUtils.isEmpty(mGesturePW)) {
            mGesturePW = getGesturePassword();
        }
        mGestureSView.setDrawColor(mGestureCView.getNormalDarkC());
        mGestureSView.clear();
        mGestureSView.setEnabled(true);
        mGestureSView.setVisibility(View.VISIBLE);
        mLogoIV.setVisibility(View.INVISIBLE);

        /* init top prompt text */
        mPromptTV.setTextColor(android.graphics.Color.rgb(88, 88, 88));
        mPromptTV.setText(R.string.gesture_check_your_old_geture_password);

        /* init middle grid view */
        mGestureCView.postOneFadeOut(0);
        mGestureCView.setEnabled(true);
        /* Hide bottom button */
        mBottomBtn.setVisibility(View.GONE);
    }

    private void initAdd() {
        // Clearing the hash makes the next onGestureEnd count as a first draw in
        // dealGestureEndAdd.
        mGesturePW = "";

        /* init gesture shadow view */
        mGestureSView.setDrawColor(mGestureCView.getNormalDarkC());
        mGestureSView.clear();
        mGestureSView.setEnabled(true);
        mGestureSView.setVisibility(View.VISIBLE);
        mLogoIV.setVisibility(View.INVISIBLE);

        /* init top prompt text */
        mPromptTV.setTextColor(android.graphics.Color.rgb(88, 88, 88));
        // Coming from a verified modify step, the success prompt is shown once and the flag is
        // cleared so a later initAdd shows the normal prompt.
        if(modifyFlag == true){
            mPromptTV.setText(R.string.gesture_check_gesture_success);
            modifyFlag = false;
            mBottomBtn.setVisibility(View.VISIBLE);
        }else{
            mPromptTV.setText(R.string.gesture_please_draw_pwd);
        }

        /* init middle grid view */
        mGestureCView.postOneFadeOut(0);
        mGestureCView.setEnabled(true);

        /* init bottom button */
        mBottomBtn.setTextSize(15);
        mBottomBtn.setTextColor(getResources().getColor(R.color.special_color_white));
        mBottomBtn.setText(R.string.gesture_btn_redraw);
        mBottomBtn.setBackgroundResource(R.drawable.login_next_bac);
        // Redraw returns to the first-draw state: empty hash, live thumbnail and neutral prompt,
        // with the button disabled again.
        mBottomBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mGesturePW = "";
                mGestureSView.clear();
                mGestureSView.setEnabled(true);

                mGestureCView.postOneFadeOut(0);
                mGestureCView.setEnabled(true);

                mPromptTV.setTextColor(android.graphics.Color.rgb(88, 88, 88));
                mPromptTV.setText(R.string.gesture_please_draw_pwd);
                mBottomBtn.setEnabled(false);
            }
        });
        // Stays disabled until dealGestureEndAdd accepts a first pattern of at least four points.
        mBottomBtn.setEnabled(false);
    }


    //=========================begin GestureListener=====================================

    @Override
    public void onGestureStart() {
        // The thumbnail is cleared only while enabled; after a first draw in add mode it is
        // disabled, so it keeps showing that pattern during the confirm draw.
        if (mGestureSView != null && mGestureSView.isEnabled() == true) {
            mGestureSView.clear();
        }

        mPromptTV.setTextColor(android.graphics.Color.rgb(88, 88, 88));
        mPromptTV.setText(R.string.gesture_drawing_gesture_pwd);

    }

    @Override
    public void onGesturing(int dot) {
        // Each dot reaches the thumbnail only while it is enabled, following the same rule as
        // onGestureStart.
        if (mGestureSView != null && mGestureSView.isEnabled() == true) {
            mGestureSView.addPoint(dot);

        }

        mPromptTV.setText(R.string.gesture_drawing_gesture_pwd);
    }

    @Override
    public void onGestureEnd(int[] gesture) {
        // The prompt is cleared first; each handler sets its own text afterward.
        mPromptTV.setText("");
        // Dispatches on mCurAction, so close mode runs the check handler and a verified modify
        // flow runs the add handler.
        if (mCurAction == ACTION_CHECK) {
            dealGestureEndCheck(gesture);
        } else if (mCurAction == ACTION_ADD) {
            dealGestureEndAdd(gesture);
        } else if (mCurAction == ACTION_MODIFI) {
            dealGestureEndModify(gesture);
        }
    }

    //=========================end of GestureListener=====================================

    /**
     * 手势绘制结束后的ACTION_CHECK处理：每次绘制剩余次数减一；正确则结束验证，
     * 错误则提示剩余次数，剩余0次时调用帐号密码验证。
     * @param gesture 传入用户绘制的手势序列
     */
    private void dealGestureEndCheck(int[] gesture) {
        // The count drops before the comparison, so every draw uses an attempt; for example 5
        // becomes 4 and a wrong draw shows 4 left.
        mSurplusCheckTimes--;
        if (isEqual(mGesturePW, intArrayToMD5String(gesture))) {
            // A correct draw in check mode restores five attempts; in close mode it clears the
            // stored password and sets the no-check value.
            if (mOrigAction == ACTION_CHECK) {
                mSurplusCheckTimes = 5;
            } else if (mOrigAction == ACTION_CLOSE) {
                this.saveGesturePassword("");
                mSurplusCheckTimes = -1;
                Toast.makeText(this, R.string.gesture_check_success, Toast.LENGTH_SHORT).show();
            }


            // Clearing the application flag keeps showGestureLockView from reopening the lock
            // right away.
            EmailApplication.getInstance().setShowGestureLock(false);
            setResult(RESULT_OK);
            finish();
        } else {//手势解锁错误
            mGestureCView.setResultWrong();
            if (mSurplusCheckTimes > 0) {//剩余次数大于0提示还可以重试几次
                mPromptTV.setTextColor(android.graphics.Color.rgb(255, 140, 140));
                mPromptTV.setText(String.format(
                        this.getResources().getString(R.string.gesture_draw_error_and_try_again),
                        mSurplusCheckTimes));
                mGestureCView.postOneFadeOut(600);
            } else if (mSurplusCheckTimes <= 0) {//=0，显示只能用邮箱解锁
                mSurplusCheckTimes = 0;
                this.startAccountPWCheck();

            } else {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    //将用户的解锁手势转换成md5形式保存
    private String intArrayToMD5String(int[] gesture) {
        // Dot numbers are joined with no separator, so a pattern of 1, 5, 9 becomes "159" before
        // hashing.
        StringBuilder sb = new StringBuilder(9);
        for (int i : gesture) {
            sb.append(i);
        }
        return SignatureUtil.md5Hex(sb.toString());
    }


    /*
        手势绘制结束后的ACTION_ADD处理：第一次绘制（至少4个点）记录手势，
        第二次绘制与第一次一致则保存
    */
    private void dealGestureEndAdd(int[] gesture) {

        // An empty hash means this is the first draw; a pattern with three dots is rejected and
        // the user must draw again.
        if (TextUtils.isEmpty(mGesturePW)) {
            if (gesture.length < 4) {
                mGestureCView.setResultWrong();
                mPromptTV.setTextColor(android.graphics.Color.rgb(255, 140, 140));
                mPromptTV.setText(R.string.gesture_four_points_least);
            } else {
                mGesturePW = intArrayToMD5String(gesture);
                mPromptTV.setText(R.string.gesture_check_your_gesture_has_confirm);
                // Disabling the thumbnail freezes the first pattern as a guide, and enabling the
                // bottom button allows starting over.
                mGestureSView.setEnabled(false);
                mBottomBtn.setEnabled(true);
            }
        } else {
            // A matching confirm draw saves the hash, which also turns the lock on. No setResult
            // is called, so a caller waiting for a result gets the default RESULT_CANCELED.
            if (isEqual(intArrayToMD5String(gesture), mGesturePW)) {
                mGestureCView.setEnabled(false);

                this.saveGesturePassword(mGesturePW);
                mSurplusCheckTimes = 5;
                ToastUtils.showToastWithDuration(this,
                        R.string.gesture_set_success, Toast.LENGTH_LONG);
                finish();
                // Returning here skips the fade-out below for an activity that is already
                // finishing.
                return; // Finish directly returns
            } else {
                mGestureCView.setResultWrong();
                mPromptTV.setTextColor(android.graphics.Color.rgb(255, 140, 140));
                mPromptTV.setText(R.string.gesture_draw_again_accord_thumbnails);
            }
        }
        // Reached after a rejected first draw, an accepted first draw or a mismatched confirm, so
        // the grid resets after 800 ms in each case.
        mGestureCView.postOneFadeOut(800);
    }


    public void dealGestureEndModify(int[] gesture) {
        // The counter starts at 0 and counts every draw in the modify flow. A wrong fourth draw shows
        // the last-try warning. A wrong fifth records the current time through setModifyGestureSwitch
        // and closes with RESULT_OK.
        mModifyGestureCheckTime += 1;
        // Both limit branches need a wrong pattern, so a correct fourth or fifth draw still goes
        // to the success branch.
        if (mModifyGestureCheckTime == MODIFI_GESTURE_CHECK_DEFALUT_TIMES
                && !isEqual(mGesturePW, intArrayToMD5String(gesture))) {
            ToastUtils.showToast(this,
                    R.string.gesture_modify_lasttime_tips);
            mGestureCView.postOneFadeOut(0);
            mGestureSView.clear();
            mPromptTV.setText(R.string.gesture_check_gesture_fail_again);
        } else if (mModifyGestureCheckTime == MODIFI_GESTURE_CHECK_DEFALUT_TIMES + 1
                && !isEqual(mGesturePW, intArrayToMD5String(gesture))) {
            ToastUtils.showToast(this,
                    R.string.gesture_modify_lock_ten_minutes_tips);
            if (mMailPrefs == null)
                mMailPrefs = UnifiedEmailPreferences.getInstance(GestureActivity.this);
            // Records the current time in milliseconds; saveGesturePassword resets this value to
            // zero.
            mMailPrefs.setModifyGestureSwitch(System.currentTimeMillis());
            setResult(RESULT_OK);
            finish();
        } else {//check the right gesture
            // A match resets the counter and switches the step to add, so the next draw is a new
            // first pattern handled by dealGestureEndAdd.
            if (isEqual(mGesturePW, intArrayToMD5String(gesture))) {
                mGestureCView.postOneFadeOut(0);
                mModifyGestureCheckTime = 0;
                mCurAction = ACTION_ADD;
                modifyFlag = true;
                init(mCurAction);
            } else {//check the error gesture
                mGestureCView.postOneFadeOut(0);
                mPromptTV.setText(R.string.gesture_check_gesture_fail_again);
                mGestureSView.clear();
            }
        }

    }

    /**
     * 跳转到账号密码验证界面
     */
    private void startAccountPWCheck() {
        // Passes the current remaining count to the account password screen; the OK result is
        // handled in onActivityResult.
        Intent intent = new Intent(this, GestureForgetActivity.class);
        intent.putExtra("gesture_surplus_times", mSurplusCheckTimes);
        this.startActivityForResult(intent, 0);
    }

    /**
     * Returns false when either value is empty, so with no stored hash no drawn pattern can ever
     * match.
     */
    private boolean isEqual(String str1, String str2) {
        if (TextUtils.isEmpty(str1) || TextUtils.isEmpty(str2)) {
            return false;
        } else {
            return TextUtils.equals(str1, str2);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request that returns RESULT_OK clears the gesture password and closes this screen
        // with RESULT_OK.
        if (resultCode == RESULT_OK) {//回调函数 只有账号密码验证会有这个回调
            saveGesturePassword("");
            mSurplusCheckTimes = -1;
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // In check mode back moves the whole task to the background instead of finishing, so the
        // lock stays in place.
        if (mCurAction == ACTION_CHECK)
            moveTaskToBack(true);
        else
            super.onBackPressed();
    }

    /**
     * Saves the remaining number of check attempts.
     */
    @Override
    protected void onStop() {
        // With no stored password, add mode saves zero and every other mode saves one, replacing
        // the in-memory count; for example, an add flow left before confirming saves zero.
        if(TextUtils.isEmpty(getGesturePassword())){
            if (mOrigAction == ACTION_ADD) {
                mSurplusCheckTimes = 0;
            } else {
                mSurplusCheckTimes = 1;
            }
        }
        // The count is saved only while at least one account exists.
        if(AccountUtils.getAccounts(this).length > 0){
            saveGestureSurplusCheckTimes(mSurplusCheckTimes);
        }

        super.onStop();
    }

}
