/*
 * Builds an email address from the fragment's user name, makes sure the controller holds an
 * incoming config with protocol 1, then passes that config, the user and the address to
 * WoMailLogin.login; if either is missing, it reports a failed login and shows an error toast.
 */
package com.velberia.email.activity.setup;

import com.velberia.email.R;
import com.velberia.email.accountsetup.AccountSetupController;
import com.velberia.mail.providers.Address;
import com.velberia.womail.WoMailLogin;
import com.velberia.womail.WoMailUser;
import com.velberia.womail.WoMailUserSource;
import com.velberia.emailcommon.utility.ToastUtils;

/**
 * 特殊账号自动设置
 */
public class AutoAccountSetup extends AccountSetupChecker {

    public AutoAccountSetup(AccountSetupInputFragment setupFragment, AccountSetupController controller) {
        super(setupFragment, controller);
    }

    @Override
    protected void doSetup(boolean checkOnly) {
        boolean emailAddressExists = Address.isValidAddress(setupFragment.getUserName());
        final String email = emailAddressExists ? setupFragment.getUserName()
                : setupFragment.getUserName() + "@wo.cn";

        // 接收配置的协议须为1
        if (controller.getIncomingConfig() == null
                || controller.getIncomingConfig().protocol != 1) {
            // The replacement is looked up by id 1 from the outgoing config and may still be null,
            // which the check below catches.
            controller.setIncomingConfig(AccountSetupController.findProviderById(controller.getOutgoingConfig(), 1));
        }
        // The cast requires the setup fragment to implement WoMailUserSource.
        WoMailUser wpsUser = ((WoMailUserSource) setupFragment).getUser();
        if(controller.getIncomingConfig() == null || wpsUser == null) {
            AccountSetupController.reportLoginStatistic(false);
            ToastUtils.showToast(setupFragment.setupActivity, R.string.err_create_account);
            return;
        }
        WoMailLogin.login(setupFragment.setupActivity, controller.getIncomingConfig(), wpsUser, email);
    }
}
