package com.velberia.email.activity.setup;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.HostAuth;
import com.velberia.email.R;
import com.velberia.email.accountsetup.ServerSetupController;
import com.velberia.email.activity.BaseActivity;
import com.velberia.email.c.AccountSetupHost;
import com.velberia.email.service.MailServiceHelper;

import java.util.List;

/**
 * Server settings of an account: protocol, incoming server, port and security, the delete
 * policy of POP3 accounts, and the outgoing server, port, security and sign-in.
 */
public class AccountSetupServerFragment extends AccountSetupBaseFragment implements
        AccountSetupHost, ListPreferenceLayout.HookListener,
        CompoundButton.OnCheckedChangeListener {

    /** security and OAuth bits of a HostAuth's flags that the security lists show */
    private static final int SECURITY_FLAGS = HostAuth.FLAG_SSL | HostAuth.FLAG_TLS
            | HostAuth.FLAG_TRUST_ALL;

    private ServerSetupController mController;
    private MailServiceHelper.ProtocolInfo mServiceInfo;

    private EditText mUsernameView;
    private EditText mPasswordView;
    private EditText mServerView;
    private EditText mPortView;
    private EditText mSmtpServerView;
    private EditText mSmtpPortView;
    private EditText mSmtpUsernameView;
    private EditText mSmtpPasswordView;
    private ListPreferenceLayout mProtocolView;
    private ListPreferenceLayout mSecurityTypeView;
    private ListPreferenceLayout mSmtpSecurityTypeView;
    private ListPreferenceLayout mDeletePolicyView;
    private View mDeletePolicyContainer;
    private CheckBox mRequireLoginView;
    private View mSmtpLoginContainer;

    /** set when the user changes a field */
    boolean mFieldChanged;
    /** the outgoing login while it differs from the incoming one, else "" */
    String mLinkedValue = "";
    /** the outgoing login field, which follows the incoming login while mLinkedValue is "" */
    TextView mLinkedTextView;

    private boolean mFromBill;
    private boolean mFromCloud;

    /**
     * Watches a field: a change marks the settings changed and checks whether they are complete.
     */
    class EmailTextWatcher implements TextWatcher {
        final EditText mEditText;

        EmailTextWatcher(EditText editText) {
            mEditText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            validateFields();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.account_setup_server_fragment, container, false);
        mUsernameView = (EditText) view.findViewById(R.id.account_username);
        mPasswordView = (EditText) view.findViewById(R.id.account_password);
        mServerView = (EditText) view.findViewById(R.id.account_server);
        mPortView = (EditText) view.findViewById(R.id.account_port);
        mSmtpServerView = (EditText) view.findViewById(R.id.account_server_smtp);
        mSmtpPortView = (EditText) view.findViewById(R.id.account_port_smtp);
        mSmtpUsernameView = (EditText) view.findViewById(R.id.account_username_send_server);
        mSmtpPasswordView = (EditText) view.findViewById(R.id.account_password_send_server);
        mProtocolView = (ListPreferenceLayout) view.findViewById(R.id.account_perference_setup_recv);
        mSecurityTypeView = (ListPreferenceLayout) view.findViewById(R.id.account_security_type);
        mSmtpSecurityTypeView = (ListPreferenceLayout) view.findViewById(R.id.account_security_type_smtp);
        mDeletePolicyView = (ListPreferenceLayout) view.findViewById(R.id.account_delete_policy);
        mDeletePolicyContainer = view.findViewById(R.id.account_delete_policy_ll);
        mRequireLoginView = (CheckBox) view.findViewById(R.id.account_require_login);
        mSmtpLoginContainer = view.findViewById(R.id.advanced_settings_set_name_and_password_linearlayout);
        mLinkedTextView = mSmtpUsernameView;

        mUsernameView.addTextChangedListener(new UsernameTextWatcher(this, mUsernameView));
        EditText[] fields = { mPasswordView, mServerView, mPortView, mSmtpServerView,
                mSmtpPortView, mSmtpUsernameView, mSmtpPasswordView };
        for (EditText field : fields) {
            field.addTextChangedListener(new FieldTextWatcher(this, field));
        }
        mRequireLoginView.setOnCheckedChangeListener(this);

        new ServerSetupController.FieldMapHolder(new EditText[] { mUsernameView, mPasswordView,
                mServerView, mPortView, mSmtpServerView, mSmtpPortView, mSmtpUsernameView,
                mSmtpPasswordView }, null, null, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mController = new ServerSetupController(this, getSetupData());
        // the screen's bar: its title, and back and the title reach the screen's click handler, which closes it
        View bar = LayoutInflater.from(getActivity()).inflate(R.layout.actionbar_view_4_set_up_basics, null);
        ((TextView) bar.findViewById(R.id.legacy_title)).setText(R.string.settings_incoming);
        bar.findViewById(R.id.back).setOnClickListener((View.OnClickListener) getActivity());
        bar.findViewById(R.id.title_container).setOnClickListener((View.OnClickListener) getActivity());
        ((BaseActivity) getActivity()).resetToolbar(bar);
        initLists();
        loadSettings();
        mFieldChanged = false;
    }

    private void initLists() {
        List<MailServiceHelper.ProtocolInfo> protocols =
                MailServiceHelper.getProtocolInfoList(getActivity());
        CharSequence[] names = new CharSequence[protocols.size()];
        CharSequence[] values = new CharSequence[protocols.size()];
        for (int i = 0; i < protocols.size(); i++) {
            names[i] = protocols.get(i).name;
            values[i] = protocols.get(i).protocol;
        }
        initList(mProtocolView, names, values);
        initList(mSecurityTypeView, mController.securityLabels, mController.securityValues);
        initList(mSmtpSecurityTypeView, mController.securityLabels, mController.securityValues);
        initList(mDeletePolicyView, mController.deletePolicyLabels, mController.deletePolicyValues);
    }

    private void initList(ListPreferenceLayout list, CharSequence[] entries, CharSequence[] values) {
        list.init();
        list.setEntries(entries);
        list.setEntryValues(values);
        list.setActivity4Dialog(getActivity());
        list.setHookMasterObj(this);
    }

    /**
     * Shows the settings of the account being set up or edited.
     */
    private void loadSettings() {
        Account account = getSetupData().getAccount();
        HostAuth recvAuth = account.getOrCreateHostAuthRecv(getActivity());
        HostAuth sendAuth = account.getOrCreateHostAuthSend(getActivity());
        mProtocolView.setValue(recvAuth.mProtocol);
        mController.applyServiceConfig(recvAuth.mProtocol);

        mUsernameView.setText(recvAuth.mLogin);
        mPasswordView.setText(recvAuth.mPassword);
        mServerView.setText(recvAuth.mAddress);
        if (recvAuth.mPort > 0) {
            mPortView.setText(String.valueOf(recvAuth.mPort));
        }
        mSecurityTypeView.setValue(String.valueOf(recvAuth.mFlags & SECURITY_FLAGS));
        mDeletePolicyView.setValue(String.valueOf(account.getDeletePolicy()));

        mSmtpServerView.setText(sendAuth.mAddress);
        if (sendAuth.mPort > 0) {
            mSmtpPortView.setText(String.valueOf(sendAuth.mPort));
        }
        mSmtpSecurityTypeView.setValue(String.valueOf(sendAuth.mFlags & SECURITY_FLAGS));
        boolean ownLogin = !TextUtils.isEmpty(sendAuth.mLogin)
                && !TextUtils.equals(sendAuth.mLogin, recvAuth.mLogin);
        mLinkedValue = ownLogin ? sendAuth.mLogin : "";
        mSmtpUsernameView.setText(ownLogin ? sendAuth.mLogin : recvAuth.mLogin);
        mSmtpPasswordView.setText(ownLogin ? sendAuth.mPassword : recvAuth.mPassword);
        setRequireLogin(ownLogin);
        validateFields();
    }

    private void validateFields() {
        boolean valid = !TextUtils.isEmpty(mUsernameView.getText())
                && !TextUtils.isEmpty(mServerView.getText())
                && TextUtils.isDigitsOnly(mPortView.getText()) && mPortView.length() > 0
                && !TextUtils.isEmpty(mSmtpServerView.getText())
                && TextUtils.isDigitsOnly(mSmtpPortView.getText()) && mSmtpPortView.length() > 0;
        if (mCallback != null) {
            mCallback.onEnableProceedButtons(valid);
        }
    }

    @Override
    public void onNext() {
        if (!mController.checkDuplicateAccount(editSettings)) {
            return;
        }
        mController.proceedNext(mCallback, this, editSettings, mRequireLoginView.isChecked(),
                mFromCloud);
    }

    @Override
    public void onCheckSettingsComplete(int result, SetupData setupData) {
        // An edited account keeps its checked settings; it exists, so it is no longer in setup
        // (SetupData marks the account it is given).
        if (result == 0 && editSettings) {
            getSetupData().getAccount().setInSetup(false);
            mController.saveAccount();
        }
        super.onCheckSettingsComplete(result, setupData);
    }

    public void setRequireLogin(boolean requireLogin) {
        mRequireLoginView.setChecked(requireLogin);
        mSmtpLoginContainer.setVisibility(requireLogin ? View.VISIBLE : View.GONE);
    }

    public void setFromBill(boolean fromBill) {
        mFromBill = fromBill;
    }

    public void setFromCloud(boolean fromCloud) {
        mFromCloud = fromCloud;
    }

    /**
     * The back key leaves the screen; this fragment keeps nothing open that it would close first.
     */
    public boolean handleBackPressed() {
        return false;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        mFieldChanged = true;
        mSmtpLoginContainer.setVisibility(isChecked ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onSelectionStart() {
    }

    @Override
    public void onValueSelected(ListPreferenceLayout preference, String value) {
        mFieldChanged = true;
        if (preference == mProtocolView) {
            getSetupData().getAccount().getOrCreateHostAuthRecv(getActivity()).mProtocol = value;
            mController.applyServiceConfig(value);
        }
    }

    @Override
    public void onSummaryUpdated() {
    }

    // AccountSetupHost: what ServerSetupController reads from this screen.

    @Override
    public void setServiceCallback(MailServiceHelper.ProtocolInfo serviceInfo) {
        mServiceInfo = serviceInfo;
    }

    @Override
    public void resetState() {
        // Only POP3 accounts choose whether mail deleted here is deleted on the server.
        mDeletePolicyContainer.setVisibility(
                mServiceInfo != null && mServiceInfo.offerLocalDeletes ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getStepIndex() {
        return Integer.parseInt(mSmtpSecurityTypeView.getValue());
    }

    @Override
    public int getStepCount() {
        return Integer.parseInt(mSecurityTypeView.getValue());
    }

    @Override
    public int getRequestCode() {
        // -100 leaves the delete policy as it is.
        if (mServiceInfo == null || !mServiceInfo.offerLocalDeletes) {
            return -100;
        }
        return Integer.parseInt(mDeletePolicyView.getValue());
    }

    @Override
    public MailServiceHelper.ProtocolInfo getServiceCallback() {
        return mServiceInfo;
    }

    @Override
    public String getServerHost() {
        return null;
    }

    @Override
    public String getServerPath() {
        return null;
    }

    @Override
    public String getProtocol() {
        return null;
    }
}
