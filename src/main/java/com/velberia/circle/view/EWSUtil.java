/*
 * Expands a group email address into the addresses of its member mailboxes through Exchange Web
 * Services, signing in with a stored account whose address ends with the group's domain. The
 * public entry point checks the inputs and builds the service connection. The private method then
 * expands the group recursively, sharing one set of already-expanded group addresses through the
 * whole recursion so that nested or cyclic groups are expanded once. Setup failures return null;
 * failures deeper in the tree are reported through the result's type.
 */
package com.velberia.circle.view;

import android.content.Context;
import android.text.TextUtils;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.HostAuth;

import java.net.URI;
import java.util.HashSet;

import microsoft.exchange.webservices.data.property.complex.EmailAddress;
import microsoft.exchange.webservices.data.core.ExchangeService;
import microsoft.exchange.webservices.data.core.enumeration.misc.ExchangeVersion;
import microsoft.exchange.webservices.data.misc.ExpandGroupResults;
import microsoft.exchange.webservices.data.core.enumeration.property.MailboxType;
import microsoft.exchange.webservices.data.core.exception.service.remote.ServiceResponseException;
import microsoft.exchange.webservices.data.credential.WebCredentials;

public class EWSUtil {
    /**
     * UNKNOWN stays set when expansion threw an exception other than a server response error;
     * FAILED marks a server response error; PARTIALSUCCEED marks a group where some nested group
     * did not fully succeed.
     */
    public enum ExpandResultType { UNKNOWN,FAILED,PARTIALSUCCEED, SUCCEED}
    public static class ExpandResult{
        public ExpandResultType type = ExpandResultType.UNKNOWN;
        /**
         * Stays null when the group itself could not be expanded, which is how the parent
         * recursion decides to keep the group address in place of its members.
         */
        public HashSet<String> result = null;
        @Override
        public String toString(){
            StringBuilder sb = new StringBuilder();
            sb.append("expend-type:"+this.type+"\n");
            if(result != null){
                sb.append("result:"+result.size()+"\n");
                for(String str:result){
                    sb.append(str+"\n");
                }
            } 
            return sb.toString();
        }
    }
    
   /**
    * Returns null on a negative account id, an empty or malformed address, a non-matching or
    * non-"eas" account, or any exception during setup or expansion.
    */
   public static ExpandResult expandEmailAddress(Context context,long accountId,String groupaddress){
    ExpandResult result = null;
    try{
        if(accountId < 0||TextUtils.isEmpty(groupaddress) ){
            return result;
        }
        // The '@' must have text on both sides: "a@b" gives mid 1 of length 3 and passes, "@b"
        // gives mid 0 and "a@" gives mid 1 = length-1, and both return null.
        final int mid  = groupaddress.lastIndexOf('@');
        if( mid <= 0||mid>= groupaddress.length()-1){
            return result;
        }
        String domain = groupaddress.substring(mid+1);
        final Account account = Account.restoreAccountWithId(context, accountId);
        // A plain suffix test on the whole account address, so an account on "mail.corp.com" also
        // passes for a group in "corp.com".
        if(account == null||TextUtils.isEmpty(account.mEmailAddress)||!account.mEmailAddress.endsWith(domain)){
            return result;
        }
        HostAuth hostauth = account.getOrCreateHostAuthRecv(context);
        if(TextUtils.isEmpty(hostauth.mProtocol)||
                !hostauth.mProtocol.equalsIgnoreCase("eas")||
                TextUtils.isEmpty(hostauth.mAddress)||
                TextUtils.isEmpty(hostauth.mPassword)){
            return result;
        }
        ExchangeService service = new ExchangeService(ExchangeVersion.Exchange2007_SP1);  
        service.setUrl( new URI("https://"+hostauth.mAddress+"/EWS/Exchange.asmx"));
        // The user name is the account address up to its first '@'; the password comes from the
        // receive host auth.
        service.setCredentials(new WebCredentials(account.mEmailAddress.split("@")[0],hostauth.mPassword));  
        // A fresh visited set per call, so separate expansions do not share state.
        result = expandGroupImpl(service,new EmailAddress(groupaddress),new HashSet<String>());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    // Recursively expands nested public groups, skipping groups already expanded
    private static ExpandResult expandGroupImpl(ExchangeService service,EmailAddress emailaddress,HashSet<String>mExpandedSet){
        ExpandResult retER = new ExpandResult();
        try{
            ExpandGroupResults egResults = service.expandGroup(emailaddress);
            // Marked only after the server call succeeds, and before any member is walked, so a
            // group that lists itself or an ancestor is not expanded again.
            mExpandedSet.add(emailaddress.getAddress());
            retER.type = ExpandResultType.SUCCEED;
            retER.result = new HashSet<String>();
            for(EmailAddress egAddr:egResults){
                if(egAddr.getMailboxType() ==  MailboxType.Mailbox){
                    retER.result.add(egAddr.getAddress());
                }else if(egAddr.getMailboxType()  ==  MailboxType.PublicGroup && !mExpandedSet.contains(egAddr.getAddress())){
                    ExpandResult temER = expandGroupImpl(service,egAddr,mExpandedSet);
                    // A nested group that could not be expanded is kept as its own address, so its
                    // members are not silently dropped.
                    if(temER.result == null){
                        retER.result.add(egAddr.getAddress());
                    }else{
                        if(temER.result.size()>0){
                            retER.result.addAll(temER.result);
                        }
                    }
                    // Any nested result other than SUCCEED downgrades this level, which in turn
                    // downgrades every ancestor.
                    if(temER.type!= ExpandResultType.SUCCEED){
                        retER.type = ExpandResultType.PARTIALSUCCEED;
                    }
                }
            }
        } catch (Exception e) {
            // Addresses gathered before a failure stay in the result; only a server response error
            // changes the type.
            if(e instanceof ServiceResponseException){
                retER.type = ExpandResultType.FAILED;
            }
        }
        return retER;
    }
    
}
