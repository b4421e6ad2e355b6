/*
 * Parses the server's contract list and tests whether a given contract type and subject appears in
 * it. It also broadcasts contract state and refreshes account data. parseResult() feeds
 * isContract(); sendVipAccountContractBroadCast() sends a boolean as an app-wide broadcast.
 * synVipInfoAndCheckContract() starts contract and account sync only when PayPreference shows the
 * last payment used auto-pay.
 */
package com.velberia.thirdpay.utils;

import android.content.Intent;

import com.velberia.email.EmailApplication;
import com.velberia.integral.local.IntegralLocalController;
import com.velberia.wpsaccount.account.AccountManager2;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 支付模块中关于签约的一些相关处理
 */
public class ContractManager {

    public static String CONTRACT_TYPE = "contract_type";//签约类型
    public static String CONTRACT_SUBJECT = "subject";//签约标题
    public static String CONTRACT_USERID = "userid";//用户id
    public static String CONTRACT_RESULT = "result";//签约返回结果码
    public static String CONTRACT_DATA = "data";//签约返回的data数组

    /**
     * Returns null, not an empty list, when the object is null, the result is not "ok", or the
     * data array is empty. A missing field partway through stops parsing, and the entries built so
     * far are returned.
     */
    public static ArrayList<Contract> parseResult(JSONObject jsonObj) {
        ArrayList<Contract> contracts = null;
        if (jsonObj != null) {
            try {
                String resultStr = jsonObj.getString(CONTRACT_RESULT);
                if ("ok".equals(resultStr)) {
                    JSONArray dataArray = jsonObj.getJSONArray(CONTRACT_DATA);
                    for (int i = 0; i < dataArray.length(); i++) {
                        if (contracts == null) {
                            contracts = new ArrayList<Contract>();
                        }
                        JSONObject object = dataArray.getJSONObject(i);
                        Contract contract = new Contract();
                        contract.setContract_type(object.getString(CONTRACT_TYPE));
                        contract.setSubject(object.getString(CONTRACT_SUBJECT));
                        contract.setUserid(object.getString(CONTRACT_USERID));
                        contracts.add(contract);
                    }
                }
            } catch (Exception e) {
                // do nothing
            }
        }
        return contracts;
    }

    /**
     * A null or empty list gives false; otherwise the result is true at the first entry whose type
     * and subject both equal the arguments. Both arguments are dereferenced, so they must be
     * non-null when the list has entries.
     */
    public static boolean isContract(ArrayList<Contract> contractArray, String contractType, String subject) {
        boolean result = false;
        if (contractArray == null || contractArray.size() == 0) {
            return result;
        }

        for (int i = 0; i < contractArray.size(); i++) {
            Contract contract = contractArray.get(i);
            if (contractType.equals(contract.getContract_type()) && subject.equals(contract.getSubject())) {
                result = true;
                return result;
            }
        }

        return result;
    }

    public static void sendVipAccountContractBroadCast(boolean contract) {
        // Receivers read the boolean extra "contract".
        Intent contractIntent = new Intent("com.velberia.email.autopay");
        contractIntent.putExtra("contract", contract);
        EmailApplication.getInstance().sendBroadcast(contractIntent);
    }

    public static void synVipInfoAndCheckContract() {
        // Does nothing unless payByAutoPay() has set the flag. The flag is not cleared here, so
        // each later call syncs again.
        if (PayPreference.getInstance(EmailApplication.getInstance()).getLastIsAutoPay()) {
            IntegralLocalController.syncAccountContract();
            AccountManager2.getInstance().requestDeferredSync();
        }
    }
}
