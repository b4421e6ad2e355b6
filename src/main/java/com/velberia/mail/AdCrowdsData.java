package com.velberia.mail;

import com.velberia.emailcommon.mail.MailAddress2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A change of the crowd's sender marks, handed to EmailProcessService so the stored messages follow
 * it: the removed marks by sender address, and the senders whose mark was added.
 */
public class AdCrowdsData implements Serializable {
    public HashMap<String, List<MailAddress2>> crowdsByAddress;
    public ArrayList<MailAddress2> crowdList;
}
