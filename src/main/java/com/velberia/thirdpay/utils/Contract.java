package com.velberia.thirdpay.utils;

/**
 * One signed pay contract of the user (contract_type, subject, userid), as the contract query
 * answers it; ContractManager reads a list of them.
 */
public class Contract {
    private String contract_type;
    private String subject;
    private String userid;

    public String getContract_type() {
        return contract_type;
    }

    public void setContract_type(String contract_type) {
        this.contract_type = contract_type;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
