/*
 * Shows and edits one mailbox's sync settings: an on/off switch and a list of lookback windows,
 * placed in a custom layout that replaces the PreferenceFragment's default views.
 * onActivityCreated reads the mailbox id from saved state or arguments, disables the controls and
 * starts a loader. The loader reads the Mailbox row and any policy cap on lookback;
 * onMailboxLoaded stores them, and refreshSyncSettings re-enables and fills the controls. The
 * fields mailbox, syncEnabled, syncWindow and maxLookback are shared by the loader callback, the
 * switch listener and saveSyncSettings. When the fragment is destroyed outside a configuration
 * change, saveSyncSettings writes only the changed values on a background task.
 */
package com.velberia.email.activity.setup;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Loader;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.Mailbox;
import com.android.emailcommon.provider.Policy;
import com.velberia.email.R;
import com.velberia.email.logger.LogUtils;
import com.velberia.email.service.ImapPushService;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.emailcommon.DebugConfig;
import com.velberia.emailcommon.utility.AsyncDbTask;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.mail.ui.ResultLoader;
import com.velberia.mail.widget.UISwitch;
import com.velberia.email.provider.EmailProvider;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class MailboxSettingsFragment extends PreferenceFragment {
    private View rootView;
    private UISwitch syncSwitch;
    private ListPreferenceLayout checkFrequencyLayout;
    /**
     * Desired sync state. It is set from the loaded mailbox, from saved state or by the switch
     * listener, and refreshSyncSettings copies it into the switch.
     */
    private boolean syncEnabled;


    /** 邮箱id */
    private long mailboxId;
    
    /** 是否已从保存的状态恢复设置 */
    private boolean restored = false;

    /** 邮箱同步时长设置 (保存Mailbox.mSyncLookback的值). */
    private String syncWindow = "";
    
    /**
     * Custom layout inflated in onCreateView and added to the fragment root; setupViews finds both
     * controls inside it.
     */
    private ViewGroup container;
    /** 邮箱. */
    private Mailbox mailbox;
    /** 允许设置的数据时长范围. */
    private int maxLookback;
    
    /**
     * Read from the arguments in setupViews. It decides whether the lookback list is visible and
     * whether saving may start or stop IMAP folder push.
     */
    private boolean accountIsExchange = false;

    /**
     * 返回设置邮箱界面需要的Argument
     *
     * @param mailboxId 邮箱ID
     * @return 包含邮箱ID等参数的Arguments
     */
    public static Bundle buildArguments(long mailboxId, boolean accountIsExchange, String folderId) {
        // These keys must match the reads in setupViews ("AccountIsExchange"), onActivityCreated
        // ("MailboxId") and updateTitle ("FolderId").
        Bundle args = new Bundle(3);
        args.putLong("MailboxId", mailboxId);
        args.putBoolean("AccountIsExchange", accountIsExchange);
        args.putString("FolderId", folderId);
        return args;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // rootView is kept in a field, so later calls return the same root and setupViews runs
        // once per fragment instance.
        if(rootView == null) {
            rootView = super.onCreateView(inflater, container, savedInstanceState);
            View listView = (View)rootView.findViewById(android.R.id.list).getParent();
            listView.setBackgroundColor(getResources().getColor(R.color.actionbar_background_color));
            this.container = (ViewGroup)LayoutInflater.from(getActivity())
                    .inflate(R.layout.mailbox_sync_settings_layout, null);
            // Every default child of the preference root is hidden, so only the custom layout
            // added next is visible.
            final int count = ((ViewGroup)rootView).getChildCount();
            for(int i=0;i<count;i++) {
                ((ViewGroup)rootView).getChildAt(i).setVisibility(View.GONE);
            }
            ((ViewGroup)rootView).addView(this.container);
            // Here container is the method parameter, not the field, so the loop hides the first
            // child of the host container's parent. The loop acts on index 0 only.
            final ViewGroup parent = (ViewGroup)container.getParent();
            final int count2 = parent.getChildCount();
            for(int i=0;i<count2;i++) {
                if(i == 0) {
                    parent.getChildAt(i).setVisibility(View.GONE);
                }
            }
            
            setupViews();
        }
        return rootView;
    }
    
    /**
     * Wires the switch listener and fills the list with uncapped entries before any mailbox has
     * loaded.
     */
    private void setupViews() {
        syncSwitch = (UISwitch)container.findViewById(R.id.mailbox_setup_sync_switch);
        syncSwitch.setChecked(false);
        syncSwitch.setOnChangedListener(new UISwitch.OnChangedListener() {
            @Override
            public void onChanged(boolean checkState) {
                if (checkState) {
                    MailStatistics.logEvent("WPSMAIL_AS22");
                } else {
                    MailStatistics.logEvent("WPSMAIL_AS23");
                }
                // The toggle updates the shared field, then refreshes with false, which enables or
                // disables the list but keeps the window the user picked.
                syncEnabled = checkState;
                refreshSyncSettings(false);
            }
        });
        
        checkFrequencyLayout = (ListPreferenceLayout)container.findViewById(R.id.mailbox_setup_check_frequency_root);
        checkFrequencyLayout.setHookMasterObj(this);
        checkFrequencyLayout.init();
        checkFrequencyLayout.setActivity4Dialog(getActivity());
        
        accountIsExchange = getArguments().getBoolean("AccountIsExchange", false);
        if(accountIsExchange) {
            checkFrequencyLayout.setVisibility(View.VISIBLE);
        }else {
            checkFrequencyLayout.setVisibility(View.GONE);
        }
        
        final String title = getString(R.string.folder_setup_options_mail_window_label);
        checkFrequencyLayout.setTitle(title);
        // A maxLookback of 0 means no cap, so the list offers the default and every window until
        // refreshSyncSettings applies the loaded limit.
        setupCheckFrequencyEntries(getActivity(), checkFrequencyLayout, 0, true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        if (DebugConfig.DEBUG) {
            LogUtils.d("AccountSettingsFragment onActivityCreated");
        }
        super.onActivityCreated(savedInstanceState);
        
        final Activity activity = getActivity();
        final String customTitle = activity.getIntent().getStringExtra("AccountSettings.title");
        final String title = customTitle!= null? customTitle : getString(R.string.menu_manage_folders);
        ((MailboxSyncSettings)activity).setActionbarTitle(title);
        
        final Bundle bundle = new Bundle();
        // On recreation, unsaved choices come from saved state, and restored stops onMailboxLoaded
        // from overwriting them with database values.
        if (savedInstanceState != null) {
        	mailboxId = savedInstanceState.getLong("MailboxSettings.mailboxid");
        	maxLookback = savedInstanceState.getInt("MailboxSettings.maxLookback");
            syncEnabled = savedInstanceState.getBoolean("MailboxSettings.syncEnabled");
            syncWindow = savedInstanceState.getString("MailboxSettings.syncWindow");
            restored = true;
        } else {
        	restored = false;
        	mailboxId = getArguments().getLong("MailboxId");
        }
        
        // 启动MailboxLoader, 获取邮箱和安全设置
        bundle.putLong("MailboxSettings.mailboxid", mailboxId);
        // The controls stay disabled until the loader delivers a mailbox and refreshSyncSettings
        // enables the switch again.
        setControlsEnabled(false);
        getLoaderManager().initLoader(0, bundle, new MailboxLoaderCallbacks());
    }
    
    /**
     * 设置所有控件是否可用（以正在编辑邮箱同步设置）. 邮箱载入以及保存编辑的设置时会同时设置所有控件的可用属性
     * @param enabled 是否允许编辑设置
     */
    private void setControlsEnabled(final boolean enabled) {
    	syncSwitch.setEnabled(enabled);
        checkFrequencyLayout.setEnabled(enabled);
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("MailboxSettings.mailboxid", mailboxId);
        outState.putInt("MailboxSettings.maxLookback", maxLookback);
        // Stores the current control values rather than the fields, so edits in progress survive
        // recreation and return through the restored branch of onActivityCreated.
        outState.putBoolean("MailboxSettings.syncEnabled", syncSwitch.isChecked());
        outState.putString("MailboxSettings.syncWindow", checkFrequencyLayout.getValue());
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // During a configuration change, pending edits pass to the new fragment through
        // onSaveInstanceState; any other destroy commits them.
        if (!getActivity().isChangingConfigurations()) {
        	saveSyncSettings();
        }
    }
    
    /**
     * 根据当前所有设置更新邮箱同步设置控件UI
     * @param resetValue 是否用保存的数据时长重置控件的值
     */
    private void refreshSyncSettings(final boolean resetValue) {
        // Before the loader has delivered a mailbox, this does nothing and the controls stay
        // disabled.
        if (mailbox != null) {
            // 更新同步设置UI
            // 判断是否允许同步, 若允许切换控件是否可用
            syncSwitch.setEnabled(true);
            if (syncEnabled) {
                checkFrequencyLayout.setEnabled(true);
            } else {
                checkFrequencyLayout.setEnabled(false);
            }
            // 刷新设置允许的数据范围
            if (syncSwitch.isChecked() != syncEnabled) {
            	// Runs only when the switch disagrees with syncEnabled, as after a load or a
            	// restore, so an ordinary toggle does not set the switch a second time.
            	syncSwitch.setChecked(syncEnabled);
            }
            // Re-applies maxLookback so the list is cut to the policy limit once it is known.
            setupCheckFrequencyEntries(getActivity(), checkFrequencyLayout, maxLookback, true);
            // 刷新数据时长的值
            if (resetValue) {
            	// Only the load path passes true and sets the stored window; toggles pass false.
            	checkFrequencyLayout.setValue(syncWindow);
            }
            // 更新Title
            updateTitle();
        }
    }
    
    private void updateTitle() {
    	// Queries the provider's "uirefresh" URI for this mailbox; the returned cursor is not
    	// used.
    	getActivity().getContentResolver().query(EmailProvider.uiUri("uirefresh", mailbox.mId), null, null, null, null);
        // The title is the FolderId argument followed by the settings title string.
        final String title = getArguments().getString("FolderId") + getString(R.string.mailbox_settings_activity_title);
        ((MailboxSyncSettings)getActivity()).setActionbarTitle(title);
    }

    /**
     * 根据最大允许同步数据范围构建查询数据范围的设置项
     * @param context 用于读取资源的Context
     * @param checkFrequencyLayout 邮箱数据范围设置控件
     * @param maxLookback 最大数据范围
     * @param hasDefault 是否包含默认项
     */
    public static void setupCheckFrequencyEntries(final Context context, 
    		final ListPreferenceLayout checkFrequencyLayout, final int maxLookback, final boolean hasDefault) {
        CharSequence entries[];
        CharSequence entryValues[];
        final Resources res = context.getResources();
        int offset = 0;

        // The default entry sits at index 0, so the real windows start at index 1 and the cap must
        // count one extra slot.
        if (hasDefault) {
            entries = res.getTextArray(R.array.account_settings_mail_window_entries_with_default);
            entryValues = res.getTextArray(R.array.account_settings_mail_window_values_with_default);
            // The default entry shifts our indices by one
            offset = 1;
        } else {
            entries = res.getTextArray(R.array.account_settings_mail_window_entries);
            entryValues = res.getTextArray(R.array.account_settings_mail_window_values);
        }

        // 仅在有最大数据范围限制时截取可选项
        if (maxLookback > 0) {
            // Example: with hasDefault and maxLookback 3, both arrays are cut to 4 items, which
            // are the default plus the first three windows.
            entries = Arrays.copyOf(entries, offset + maxLookback);
            entryValues = Arrays.copyOf(entryValues, offset + maxLookback);
        }
        checkFrequencyLayout.setEntries(entries);
        checkFrequencyLayout.setEntryValues(entryValues);
    }
    
    /**
     * 保存邮箱同步设置（自识别邮箱类型）
     */
    private void saveSyncSettings() {
    	// With no loaded mailbox there is nothing to compare against, so nothing is saved.
    	if (mailbox != null) {
	    	// 1 表示开启同步, 0 表示关闭同步
	    	final int interval = syncSwitch.isChecked() ? 1 : 0; 
	    	// The list value is parsed as an int and compared with the stored lookback; only
	    	// changed columns go into the update.
	    	final int lookback = Integer.valueOf(checkFrequencyLayout.getValue());
	    	final boolean intervalChanged = interval != mailbox.mSyncInterval;
	    	final boolean lookbackChanged = lookback != mailbox.mSyncLookback;
	    	
			// Now, if things have changed; update values and set the sync intervals
			if (intervalChanged || lookbackChanged) {
				// The controls stay disabled while the write is pending.
				setControlsEnabled(false);
				// The id and the application context are captured up front because the background
				// work runs after the fragment's activity is destroyed.
				final long mailboxIdLocal = mailbox.mId;
				final Context appContext = getActivity().getApplicationContext();
				new AsyncDbTask<Void, Void, Void>(null) {
					@Override
					protected Void doInBackground(Void... params) {
						// Prepare values and update them
						ContentValues mailboxValues = new ContentValues(2);
						if (intervalChanged) {
							mailboxValues.put("syncInterval", interval);
						}
						if (lookbackChanged) {
							mailboxValues.put("syncLookback", lookback);
						}
						final Uri uri = ContentUris.withAppendedId(Mailbox.CONTENT_URI, mailboxIdLocal);
						appContext.getContentResolver().update(uri, mailboxValues, null, null);
						
						// For non-Exchange accounts, a changed switch also starts or stops folder
						// push for this mailbox, depending on the account's sync interval.
						if(!accountIsExchange) {
                            if(intervalChanged) {
                                Account account = Account.restoreAccountWithId(appContext, mailbox.mAccountKey);
                                // 账户类型为 -2 时按同步开关启停文件夹推送
                                if(account.getSyncInterval() == -2) {
                                    if(interval == 1) {
                                        ImapPushService.actionStartFolderPush(appContext, mailbox.mAccountKey, mailbox.mId);
                                    }else {
                                        ImapPushService.actionStopFolderPush(appContext, mailbox.mAccountKey, mailbox.mId);
                                    }
                                }
                            }
						}

						return null;
					}
				}.execute((Void[])null);
			}
    	}
    }
    
    /**
     * 邮箱资源Loader
     */
    private static class MailboxSettingsLoader extends ResultLoader {
        private final long mailboxId;
        
        private MailboxSettingsLoader(final Context context, final long mailboxId) {
            super(context);
            this.mailboxId = mailboxId;
        }

        protected void onDeliverResult(final Map<String, Object> result) {
        }
        
        @Override
        protected void onReleaseResult(Object result) {
            // Releasing a result forwards it to onDeliverResult, whose body is empty.
            onDeliverResult((Map<String, Object>)result);
        }

        @Override
        public Object loadInBackground() {
            final Map<String, Object> result = loadMailboxAndPolicy();
            return result;
        }
        
        
        /**
         * Returns a map with "mailbox", which may be null, and "maxLookback", which defaults to 0.
         * The policy cap is found by reading the account's policyKey, then that policy's
         * maxEmailLookback. The keys must match the reads in onMailboxLoaded.
         */
        public Map<String, Object> loadMailboxAndPolicy() {
            final Map<String, Object> result = new HashMap<String, Object>();
            final Mailbox mailbox = Mailbox.restoreMailboxWithId(getContext(), mailboxId);
            result.put("mailbox", mailbox);
            result.put("maxLookback", 0);
            if (mailbox != null) {
                /*
                 * Retrieve maximum lookback, if any, from security policy.
                 */
            	final Long policyResult = ToastUtils.queryLong(getContext(),
                        ContentUris.withAppendedId(Account.CONTENT_URI, mailbox.mAccountKey),
                        POLICY_KEY_PROJECTION, null, null, null, 0);
                // Without a policy key, maxLookback stays 0, which setupCheckFrequencyEntries
                // treats as no cap.
                if (policyResult != null) {
                    result.put("maxLookback", ToastUtils.queryInt(getContext(),
                            ContentUris.withAppendedId(Policy.CONTENT_URI, policyResult), LOOKBACK_PROJECTION,
                            null, null, null, 0, 0).intValue());
                }
            }
            return result;
        }
        
        /** 查询邮箱安全设置的映射 */
        private final static String[] POLICY_KEY_PROJECTION = new String[] { "policyKey" };
        /** 查询数据时长的映射 */
        private final static String[] LOOKBACK_PROJECTION = new String[] { "maxEmailLookback" };
    }
    
    private class MailboxLoaderCallbacks implements LoaderManager.LoaderCallbacks<Map<String, Object>> {
        @Override
        public Loader<Map<String, Object>> onCreateLoader(int id, Bundle args) {
            // This key must match the bundle built in onActivityCreated.
            final long loaderMailboxId = args.getLong("MailboxSettings.mailboxid");
            return new MailboxSettingsLoader(getActivity(), loaderMailboxId);
        }
        
        @Override
        public void onLoadFinished(final android.content.Loader<Map<String, Object>> loader, 
        		final Map<String, Object> data) {
        	onMailboxLoaded(loader, data);
        }
        
        public void onMailboxLoaded(final android.content.Loader<Map<String, Object>> loader, 
        		final Map<String, Object> data) {
        	final Mailbox mailbox = data == null ? null : (Mailbox)data.get("mailbox");
        	
        	// A missing mailbox or a null result closes the hosting activity.
        	if (mailbox == null) {
        		// Error loading mailbox
            	Activity activity = getActivity();
                activity.finish();
            } else {
            	MailboxSettingsFragment.this.mailbox = mailbox;
            	// 恢复界面设置值（第一次UI初始化时）
            	if (!restored) {
            		// Only on a first load are the fields taken from the database; after a
            		// restore, the saved maxLookback, switch and window are kept.
            		MailboxSettingsFragment.this.maxLookback = (Integer)data.get("maxLookback");
                    // Any nonzero interval counts as enabled, while saveSyncSettings writes back
                    // only 1 or 0.
                    syncEnabled = mailbox.mSyncInterval != 0;
            		MailboxSettingsFragment.this.syncWindow = String.valueOf(mailbox.mSyncLookback);
            	}
            	// 根据恢复值刷新UI
            	refreshSyncSettings(true);
            }
        }
        
        @Override
        public void onLoaderReset(android.content.Loader<Map<String, Object>> loader) {
        	
        }
    }
    
    
}
