/*
 * Packs an error report into a JSON object with the keys module, type, msg, stack, email, protocol
 * and desc. The report is written to the StatAssistant dump and then handed to
 * ImportantDataUploader. The account variants look up the account by address to add its protocol.
 * Every text field is trimmed, and null becomes "".
 */
package com.velberia.email.statistics;

import com.velberia.email.logger.LogUtils;
import com.velberia.email.uploader.ImportantDataUploader;
import com.velberia.ksostatdebug.StatAssistant;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.MailAppProvider;

import org.json.JSONObject;

public class ExceptionReporter {

    public static void reportException(String module, int type, String message,
            String stack, String desc) {
        reportExceptionForAccount(module, type, message, stack, null, desc);
    }

    public static void reportExceptionForAccount(String module, int type, String message,
        String stack, String account, String desc) {

        account = account == null ? "" : account.trim();
        // A null account becomes "" before the lookup; if no account is found, the report still
        // goes out with an empty protocol.
        Account acct = MailAppProvider.getAccountFromAccountAddress(account);
        if (acct == null) {
            LogUtils.e("convertToJsonAndUpload,failed to get account from accout address : %s",
                        new Object[]{account});
        }
        String protocol = acct == null ? "" : acct.getProtocol();
        sendStatistics(module, type, message, stack, account, protocol, desc);
    }

    public static void sendStatistics(String module, int type, String message, String stack,
                                      String account, String protocol, String desc) {
        // Reports without a module are logged and dropped.
        if (module == null) {
            LogUtils.e("ExceptionUtils" , "module is null!");
            return;
        }
        try {
            JSONObject object = new JSONObject();
            object.put("module", module);
            object.put("type" , type);
            object.put("msg" , message == null ? "" : message.trim());
            object.put("stack" , stack == null ? "" : stack.trim());
            object.put("email" , account == null ? "" : account.trim());
            object.put("protocol" , protocol == null ? "" : protocol.trim());
            object.put("desc" , desc == null ? "" : desc.trim());
            StatAssistant.getInstance().dumpData(object.toString());
            ImportantDataUploader.upload(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
