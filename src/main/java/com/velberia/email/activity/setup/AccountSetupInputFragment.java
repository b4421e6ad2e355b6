/*
 * Input page for an address and password, for the ProviderType given in the "type" argument.
 * onCreate builds the controller, then the checker, config loader and suggestion manager.
 * onCreateView binds the views and prefills the address, and the prefill starts the first config
 * fetch. Each address edit re-validates and asks DomainPromptManager for completions, which come
 * back through doPrompt and doDelayPrompt into the dropdown list. Losing focus on the address
 * field fetches config for a changed domain. The next button, the keyboard's done action and
 * onSetupConfigDone all lead to AccountSetupChecker.verifyAndSetup; password edits turn the next
 * button on or off through canProceed.
 */
package com.velberia.email.activity.setup;

import android.app.Fragment;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.velberia.email.R;
import com.velberia.email.accountsetup.AccountSetupController;
import com.velberia.email.accountsetup.AccountSetupController.ProviderType;
import com.velberia.email.activity.ActivityUtils;
import com.velberia.email.activity.ViewUtils;
import com.velberia.email.c.AccountSetupView;
import com.velberia.email.fragment.PermissionFragment;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.email.ui.dialog.ActivityHelper;
import com.velberia.email.view.KSOAutoEditView;
import com.velberia.emailcommon.mail.EmailAddress;
import com.velberia.mail.utils.MailUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Input page for the e-mail address and password of a 163, 126 or Outlook account.
 */
public class AccountSetupInputFragment extends PermissionFragment implements OnClickListener,
        TextWatcher, SetupBackStackListener.FragmentFactory,
        DomainPromptManager.PromptCallback, AccountSetupView {

    /**
     * ensureReady is called before each prompt request and when the address field gains focus;
     * release is called when it loses focus.
     */
    protected DomainPromptManager suggestionHelper;
    protected AccountSetupController accountController;
    protected AccountConfigLoader domainConfigLoader;
    protected Button nextButton;

	/**
	 * Built in onCreate after accountController because its constructor keeps the controller and
	 * reads this fragment's setupActivity.
	 */
	protected AccountSetupChecker accountChecker;

    private View dividerLine;
    private View passwordDivider;

    public KSOAutoEditView accountEmailView;
    public View passwordContainer;
    public EditText passwordEdit;
    protected ImageView passwordShowButton;
    protected TextView manualLoginView;
    protected ImageView clearButton;

    /**
     * Set through setNextButtonInhibit. While true, the done action and manual login are ignored,
     * but a tap on the next button still calls verifyAndSetup.
     */
    protected boolean nextButtonInhibited;
    public AccountSetupBasics setupActivity;
    /**
     * Stays null when the "type" argument matches no ProviderType; every switch on it would then
     * throw NullPointerException.
     */
    protected ProviderType accountType;

    /**
     * Android recreates fragments with this constructor; the provider type comes back through the
     * arguments bundle, not through fields.
     */
    public AccountSetupInputFragment() {
        /* No-Arg constructor required for fragments across orientation changes */
    }

    /**
     * The new instance has no arguments bundle set.
     */
    @Override
    public Fragment createFragment() {
        return new AccountSetupInputFragment();
    }

    /**
     * Shows only the back control and picks the title from accountType; padding is set to zero on
     * the title view.
     */
    public void configureActionBar() {
        View root = setupActivity.actionbarRoot;
        root.findViewById(R.id.back).setVisibility(View.VISIBLE);

        TextView actionBartitle = (TextView) root.findViewById
                (R.id.legacy_title);
        switch (accountType) {
            case MAIL_163:
                actionBartitle.setText(R.string.action_bar_title_163);
                break;
            case MAIL_126:
                actionBartitle.setText(R.string.action_bar_title_126);
                break;
            case OUTLOOK:
                actionBartitle.setText(R.string.action_bar_title_outlook);
                break;
        }
        actionBartitle.setPadding(0, 0, 0, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate and before the checker is built, because
        // AccountSetupChecker reads fragment.setupActivity in its constructor.
        setupActivity = (AccountSetupBasics) getActivity();
        super.onCreate(savedInstanceState);

        // accountType must be known before onCreateView, since bindViews and initEmailField switch
        // on it.
        getUser();

        // A new SetupData is created each time onCreate runs, so setup state is not carried
        // through fragment recreation.
        accountController = new AccountSetupController(setupActivity, new SetupData(), this);
        accountChecker = new AccountSetupChecker(this, accountController);

        domainConfigLoader = new AccountConfigLoader(setupActivity, accountController);
        suggestionHelper = new DomainPromptManager(setupActivity, this);
    }

    private void getUser() {
        // Compares the argument with each constant's toString(); at most one check can match.
        String type = getArguments().getString("type");

        if (ProviderType.MAIL_126.toString().equals(type)) {
            accountType = ProviderType.MAIL_126;
        }
        if (ProviderType.MAIL_163.toString().equals(type)) {
            accountType = ProviderType.MAIL_163;
        }
        if (ProviderType.OUTLOOK.toString().equals(type)) {
            accountType = ProviderType.OUTLOOK;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.account_setup_input, container, false);

        // bindViews must run first: the setText calls in initEmailField fire the address
        // TextWatcher, which uses clearButton and suggestionHelper.
        bindViews(view);
        initEmailField();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The keyboard is shown for the address field on every resume, not only the first.
        ActivityUtils.showSoftInput(accountEmailView, setupActivity);
    }

    protected void bindViews(View view) {
        accountEmailView = (KSOAutoEditView) ViewUtils.findView(view, R.id.account_email);
        passwordContainer = ViewUtils.findView(view, R.id.password_container);
        passwordEdit = (EditText) ViewUtils.findView(view, R.id.account_password);
        passwordShowButton = (ImageView) ViewUtils.findView(view, R.id.account_password_show);
        manualLoginView = (TextView) ViewUtils.findView(view, R.id.manual_login);
        manualLoginView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        manualLoginView.getPaint().setAntiAlias(true);
        clearButton = (ImageView) ViewUtils.findView(view, R.id.account_clear);
        nextButton = (Button)ViewUtils.findView(view, R.id.next);

        //弹性线条选中状态
        dividerLine = ViewUtils.findView(view, R.id.divider_line);
        // Both divider lines start unfocused; the two focus listeners below switch them on and
        // off.
        AccountSetupBasics.setFocusDivider(getActivity(), dividerLine, false);

        passwordDivider = ViewUtils.findView(view, R.id.password_divider);
        AccountSetupBasics.setFocusDivider(getActivity(), passwordDivider, false);

        accountEmailView.setCustomItemListener(new KSOAutoEditView.OnSuggestionPickedListener() {
            @Override
            public void onItemPicked() {
                // After a suggestion is picked, focus moves to the password when it is visible,
                // else to the next button.
                if (passwordContainer.getVisibility() != View.VISIBLE) {
                    nextButton.requestFocus();
                }else{
                    passwordEdit.requestFocus();
                }
            }
        });

        accountEmailView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                AccountSetupBasics.setFocusDivider(getActivity(), dividerLine, b);
                if (b) {
                    updateClearButton();
                    // 记录点击输入邮箱按钮事件
                    MailStatistics.logEvent("WPSMAIL_L02");
                    // 点击邮箱输入框
                    suggestionHelper.ensureReady();
                    accountEmailView.setTextColor(getResources().getColor(R.color.sender_color));
                } else {
                    //邮箱输入框焦点丢失，记录邮箱输入完成事件
                    logEmailFocusLostStats();
                    clearButton.setVisibility(View.GONE);
                    // Focus loss passes true as the first argument, where per-keystroke validation
                    // in afterTextChanged passes false.
                    accountController.validateInput(true, isAccountTypeFixed());
                    suggestionHelper.release();
                    accountEmailView.dismissPW();

                    String userName = MailUtils.getDomain(getUserName());
                    if (!accountChecker.isCurrentDomain(userName)) {
                        if (TextUtils.isEmpty(userName) && isAccountTypeFixed()) {
                            userName = "";
                        }
                        fetchDomainConfig(userName);
                    }
                }
            }
        });

        accountEmailView.addTextChangedListener(this);
        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // setText("") fires afterTextChanged, which hides this button again and
                // re-validates the empty input.
                accountEmailView.setText("");
            }
        });
        passwordEdit.setOnEditorActionListener(new OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                // 监听键盘完成按钮
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // Acts only when not inhibited and the next button is enabled; returning false
                    // leaves the key event to the default handling.
                    if (!nextButtonInhibited && nextButton.isEnabled()) {
                        accountChecker.verifyAndSetup(false);
                    }
                }
                return false;
            }
        });

        passwordEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {

                AccountSetupBasics.setFocusDivider(getActivity(), passwordDivider, hasFocus);
                if (!hasFocus) {
                    // 密码输入框焦点丢失，记录密码输入完成事件
                    logPasswordFocusLostStats();
                }
            }
        });

        //change next button status by password edit
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                    // A blank password blocks progress only while its container is visible.
                    // Example: container gone and password empty gives blankPassword false, so
                    // only the address checks in canProceed decide.
                    boolean blankPassword = passwordContainer.getVisibility() == View.VISIBLE && TextUtils.isEmpty(getPasswd());
                    onEnableProceedButtons(canProceed(blankPassword));
            }

        });

        // MAIL_163 and MAIL_126 get their own password hint; OUTLOOK keeps the hint from the
        // layout.
        switch (accountType) {
            case MAIL_163:
            case MAIL_126:
                passwordEdit.setHint(R.string.login_pw_label_neteast);
                break;
            case OUTLOOK:
                break;
        }
        passwordShowButton.setOnClickListener(new OnClickListener() {
            // Toggle state belongs to this listener and starts hidden; it resets when the views
            // are bound again.
            boolean mShow = false;

            @Override
            public void onClick(View v) {
                if (mShow) {
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    // Moves the cursor back to the end after the transformation is swapped.
                    passwordEdit.setSelection(passwordEdit.getEditableText().toString().length());
                    ((ImageView) v).setImageResource(R.drawable.password_show_normal);
                } else {
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    passwordEdit.setSelection(passwordEdit.getEditableText().toString().length());
                    ((ImageView) v).setImageResource(R.drawable.password_show_press);
                }

                mShow = !mShow;
            }
        });
        manualLoginView.setOnClickListener(this);
        nextButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the done action, this tap does not check nextButtonInhibited or whether
                // the next button is enabled.
                accountChecker.verifyAndSetup(false);
                //记录点击下一步按钮事件
                logNextClickStats();
            }
        });
    }

    /**
     * Each provider type logs its own event id; for a type outside the three cases nothing is
     * logged.
     */
    private void logEmailFocusLostStats() {
        switch (accountType) {
            case MAIL_163:
                MailStatistics.logEvent("WPSMAIL_L94");
                break;
            case MAIL_126:
                MailStatistics.logEvent("WPSMAIL_L93");
                break;
            case OUTLOOK:
                MailStatistics.logEvent("WPSMAIL_L95");
                break;
        }
    }

    private void logPasswordFocusLostStats() {
        switch (accountType) {
            case MAIL_163:
                MailStatistics.logEvent("WPSMAIL_L97");
                break;
            case MAIL_126:
                MailStatistics.logEvent("WPSMAIL_L96");
                break;
            case OUTLOOK:
                MailStatistics.logEvent("WPSMAIL_L98");
                break;
        }
    }

    private void logNextClickStats() {
        switch (accountType) {
            case MAIL_163:
                MailStatistics.logEvent("WPSMAIL_LA0");
                break;
            case MAIL_126:
                MailStatistics.logEvent("WPSMAIL_L99");
                break;
            case OUTLOOK:
                MailStatistics.logEvent("WPSMAIL_LA1");
                break;
        }
    }

    private void initEmailField() {
        String emailAddress = setupActivity.getUserName();

        // A saved user name from the activity is kept only when isDefaultDomain accepts it;
        // otherwise a per-type prefill is used.
        if (isDefaultDomain(emailAddress)) {
            accountEmailView.setText(emailAddress);
        } else {
            switch (accountType) {
                case MAIL_163:
                    accountEmailView.setText("");
                    break;
                case MAIL_126:
                    accountEmailView.setText("");
                    break;
                case OUTLOOK:
                    accountEmailView.setText("@outlook.com");
                    break;
            }
            accountEmailView.requestFocus();
            // The cursor is placed at 0 so that typing goes in front of any prefilled suffix, as
            // with the OUTLOOK prefill.
            accountEmailView.setSelection(0);
        }

        // Reads the domain back from the field after prefilling, so the first fetch matches the
        // text on screen.
        String domain = MailUtils.getDomain(getUserName());
        fetchDomainConfig(domain);
    }

    /**
     * Empty or syntactically invalid input returns false before the per-type check runs.
     */
    private boolean isDefaultDomain(String emailAddress) {
        if (TextUtils.isEmpty(emailAddress)) {
            return false;
        }
        if (!EmailAddress.isValidAddress(emailAddress)) {
            return false;
        }

        boolean result = false;

        switch (accountType) {
            case MAIL_163:
                result = emailAddress.contains("");
                break;
            case MAIL_126:
                result = emailAddress.contains("");
                break;
            case OUTLOOK:
                result = emailAddress.contains("@outlook.com");
                break;
        }

        return result;
    }

    /**
     * Whether the next button may be enabled for the current input.
     */
    protected boolean canProceed(boolean blankPassword) {
        // Needs all four: a non-empty address field, no blank required password, the controller's
        // userNameValidator accepting the trimmed name, and EmailAddress accepting its syntax.
        return !TextUtils.isEmpty(accountEmailView.getText()) && !blankPassword
                && accountController.userNameValidator.isValid(getUserName())
                && EmailAddress.isValidAddress(getUserName());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.manual_login:
                MailStatistics.logEvent("WPSMAIL_L73");
                // Manual login is skipped while the next button is inhibited; the event is logged
                // either way.
                if (!nextButtonInhibited)
                    manualLogin();
                break;
        }
    }

    private void manualLogin() {
    	  // Loads setup config for the controller's account holder, passing false as the second
    	  // argument.
    	  accountController.loadSetupConfig(accountController.getAccountHolder(), false);
    }

    protected void onSetupHook() {

    }

    @Override
    public void setUserNameColor(int color) {
        accountEmailView.setTextColor(color);
    }

	@Override
	public void clearEdit() {
        accountEmailView.setText("");
        passwordEdit.setText("");
	}

	@Override
	public void clearPasswd() {
        passwordEdit.setText("");	
	}

	@Override
	public String getUserName() {
		return accountEmailView.getText().toString().trim();
	}

	@Override
	public String getPasswd() {
		return passwordEdit.getText().toString();
	}

	@Override
	public void setNextButtonInhibit(boolean isWifiMode) {
        // The flag is stored under the inhibit name; only the done action and manual login read
        // it.
        this.nextButtonInhibited = isWifiMode;	
	}

	@Override
	public void onEnableProceedButtons(boolean enabled) {
        nextButton.setEnabled(enabled);
	}

	@Override
	public boolean getLifeStatus() {
		// Reports the activity's mPaused flag directly.
		return setupActivity.mPaused;
	}

	@Override
	public void onSetupConfigDone() {
		// Enters verifyAndSetup again with noAutoDiscover false, the same as a tap on the next
		// button.
		accountChecker.verifyAndSetup(false);
	}

	@Override
	public boolean shouldUpdateDomainConfig(String domain) {
		// Compares without case against the domain of the current input, so a result for a domain
		// the user has since edited away gives false.
		return domain.equalsIgnoreCase(MailUtils.getDomain(getUserName()));
	}

	@Override
	public void doPrompt(ArrayList<String> domains) {
    	// Passes false for hasAmpersand, so the domains replace the list exactly as given.
    	updateSuggestions(domains, false);
	}

	@Override
	public void doDelayPrompt(String userInput, ArrayList<String> domains) {
    	if (ActivityHelper.isActivityInvalid(setupActivity)) {
    		return;
    	}

    	String currentInput = accountEmailView.getText().toString().trim();
    	if (!currentInput.contains("@")) {
      		return;
    	}

    	// lastIndexOf splits at the final '@'; an '@' at index 0 means there is no local part, so
    	// no completions are added.
    	int idx = currentInput.lastIndexOf("@");
    	if (idx == 0) {
    		return;
    	}

    	String userInputDomain = currentInput.substring(idx + 1);
    	if (userInputDomain.length() <= 0) {
    		return;
    	}

    	List<String> existingList = accountEmailView.getMList();
    	if (existingList.size() >= DomainPromptManager.MAX_PROMPT_COUNT) {
    		return;
    	}

    	boolean hasAddItem = false;
    	// Snapshot taken before the loop; items added in the loop are not put into it.
    	Set<String> existing = new HashSet<String>(existingList);

    	String accountName = currentInput.substring(0, idx);
    	for (int i = 0; i < domains.size(); i++) {
    		String t = domains.get(i);
    		if (t.length() <= userInputDomain.length()) {
    			continue;
    		}
    		if (t.startsWith(userInputDomain)) {
    			t = accountName + "@" + t;
    			if (existing.contains(t)) {
    				continue;
    			}
    			existingList.add(t);
    			hasAddItem = true;

    	      if (existingList.size() >= DomainPromptManager.MAX_PROMPT_COUNT) {
    	    	  break;
    	      }
    		}
    	}

    	// The popup is changed only while the address field has focus. With nothing added, a
    	// hidden popup is shown again instead.
    	if (accountEmailView.isFocused()) {
    		if (hasAddItem) {
    			accountEmailView.notifyDataSetChanged();
    		} else if (!accountEmailView.isPWShowing()) {
    			accountEmailView.reShowPW();
    		}
    	}
	}

    private void updateSuggestions(List<String> domains, boolean hasAmpersand) {
        List<String> existingList = accountEmailView.getMList();
        boolean needUpdate;
        String userInputText = accountEmailView.getText().toString();
        if (existingList.contains(userInputText)) {
            accountEmailView.dismissPW();
            return;
        }

        // Equal sizes with every old entry found among the new domains count as unchanged,
        // whatever the order, so the list is not rebuilt.
        if (existingList.size() != domains.size()) {
            needUpdate = true;
        } else {

            Set<String> existing = new HashSet<String>(domains);

            needUpdate = false;
            for (String t : existingList) {
                if (!existing.contains(t)) {
                    needUpdate = true;
                    break;
                }
            }
        }

        if (needUpdate) {
            existingList.clear();
            for (String t : domains) {
                if (hasAmpersand) {
                    existingList.add(userInputText + "@" + t);
                } else {
                    existingList.add(t);
                }
            }
            accountEmailView.notifyDataSetChanged();
        } else if (!accountEmailView.isPWShowing()) {
            accountEmailView.reShowPW();
        }
    }

    protected void updateClearButton() {
        if (TextUtils.isEmpty(accountEmailView.getText())) {
            clearButton.setVisibility(View.GONE);
        } else {
            clearButton.setVisibility(View.VISIBLE);
        }
    }

	/**
	 * Returns false for: an empty domain; the current outgoing config's domain; the loader's
	 * current domain while no fetch is running (&& binds tighter than ||); domains listed in
	 * WebLoginView when the next button shows a certain label; fixed account types; and one
	 * hard-coded domain. Example: the loader's domain "x.com" with a fetch running passes the
	 * first check.
	 */
	public boolean isValidDomainForLookup(String domain) {
        if (TextUtils.isEmpty(domain)
                || accountChecker.isCurrentDomain(domain)
                || domain.equalsIgnoreCase(domainConfigLoader.getCurrentDomain()) && !domainConfigLoader.isFetching()) {
            return false;
        }
        // Matches the button's label against a string resource; only then is
        // WebLoginView.qqDomains checked, using exact and case-sensitive equality.
        if (nextButton.getText().equals(getString(R.string.oauth_login_continue_qq))) {
            for (int i = 0; i < WebLoginView.qqDomains.length; i++) {
                if (WebLoginView.qqDomains[i].equals(domain)) {
                	return false;
                }
            }
        }
        if (isAccountTypeFixed() || domain.equalsIgnoreCase("gmail.com")) {
            return false;
        }
        return true;
	}

    public void fetchDomainConfig(final String domain) {
        domainConfigLoader.fetchConfig(domain);
    }

    // TextWatcher callbacks

    @Override
    public void afterTextChanged(Editable editable) {
        // Exceptions from validation or suggestions are caught and printed, so they do not escape
        // the text callback.
        try {
            accountController.validateInput(false,isAccountTypeFixed());
            onUserNameChanged(getUserName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    private void onUserNameChanged(String userInput) {
        updateClearButton();
        suggestionHelper.ensureReady();
        // The device account snapshot is passed so completions can draw on it along with the typed
        // input.
        suggestionHelper.requestPrompt(userInput, accountChecker.getExistingAccounts());
    }

    /**
     * Returns false here. Code that overrides it to return true turns off domain lookups and the
     * prefill by the activity's user name.
     */
    protected boolean isAccountTypeFixed() {
        return false;
	}

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Called after super.onDestroy; the checker's hook is currently empty.
        accountChecker.onFragmentDestroy();
    }
}
