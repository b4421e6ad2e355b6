/*
 * Expands a mail group address into its member addresses through Exchange Web Services, using the
 * credentials of a stored account. expandEmailAddress checks the address and the account and
 * builds an ExchangeService. expandGroupImpl then walks nested groups recursively, sharing one set
 * of already expanded groups across the recursion. ExpandResult carries the outcome type and the
 * collected addresses.
 */
package com.velberia.circle;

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
     * Returns null in any of these cases: the id is negative, the address is empty or malformed,
     * the account address does not end with the address's domain, the receive protocol is not eas
     * or lacks a host or password, or anything throws. Otherwise it returns the ExpandResult from
     * the expansion.
     */
    public static ExpandResult expandEmailAddress(Context context, long idAccount, String address) {
    	ExpandResult expandER = null;
        try {
            if (idAccount < 0 || TextUtils.isEmpty(address)) {
                return expandER;
            }

            int atSymble = address.lastIndexOf('@');
            // Requires '@' to be neither first nor last: @x.com gives index 0 and a@ gives length
            // minus 1, and both are rejected.
            if (atSymble <= 0 || atSymble >= (address.length() - 1)) {
                return expandER;
            }

            String addressDomain = address.substring(atSymble + 1);


            Account account = Account.restoreAccountWithId(context, idAccount);
            if (account != null && !TextUtils.isEmpty(account.mEmailAddress)
                    && account.mEmailAddress.endsWith(addressDomain)) {

                HostAuth haRecv = account.getOrCreateHostAuthRecv(context);
                if (!TextUtils.isEmpty(haRecv.mProtocol)
                        && haRecv.mProtocol.equalsIgnoreCase("eas")
                        && !TextUtils.isEmpty(haRecv.mAddress)
                        && !TextUtils.isEmpty(haRecv.mPassword)) {

                    final ExchangeService service = new ExchangeService(ExchangeVersion.Exchange2007_SP1);

                    // The endpoint is the fixed /EWS/Exchange.asmx path on the receive host, and
                    // the user name is the part of the account address before '@'.
                    service.setUrl(new URI("https://" + haRecv.mAddress + "/EWS/Exchange.asmx"));
                    service.setCredentials(new WebCredentials(account.mEmailAddress.split("@")[0], haRecv.mPassword));
                    expandER = expandGroupImpl(service, new EmailAddress(address), new HashSet<String>());
                }
            }
        } catch (Exception e) { 
        	e.printStackTrace();
        }
        
        return expandER;
    }


    public enum ExpandResultType{
    	UNKNOWN, FAILED, PARTIALSUCCEED, SUCCEED
    }

    public static class ExpandResult{
     	/**
     	 * Starts as UNKNOWN with a null result, and the result stays null when expansion fails
     	 * before a set is created.
     	 */
     	public ExpandResultType type;
     	public HashSet<String> result;

    	public ExpandResult() {
    		type = ExpandResultType.UNKNOWN;
    		result = null;
    	}
    	
    	@Override
    	public String toString() {
    		StringBuilder sb = new StringBuilder();
    		sb.append("expend-type:"+type+"\n");
    		if(result!=null){
	    		sb.append("result:"+result.size()+"\n");
	    		for(String str: result){
	    			sb.append(str+"\n");
	    		}
    		}
    		
    		return sb.toString();
    	}
    }

	// Recursively expands a group, skipping groups that have already been expanded
	private static ExpandResult expandGroupImpl(ExchangeService service, EmailAddress address, HashSet<String> mExpandedSet) {
		ExpandResult retER = new ExpandResult();
		ExpandResult temER = null;
		try {
			ExpandGroupResults  er =  service.expandGroup(address);
			// The group is marked visited only after expandGroup returns but before its members
			// are walked. A group nested in itself, directly or through another group, is
			// therefore not expanded again.
			mExpandedSet.add(address.getAddress());
			retER.type = ExpandResultType.SUCCEED;
			retER.result = new HashSet<String>();

			for(EmailAddress ea : er){
				// Mailboxes are added directly and public groups are expanded. Members of any
				// other type, and groups already in the set, are skipped.
				if(ea.getMailboxType() == MailboxType.Mailbox){
					retER.result.add(ea.getAddress());
					continue;
				}else if(ea.getMailboxType() == MailboxType.PublicGroup){
					if(!mExpandedSet.contains(ea.getAddress()))
					{

						temER = expandGroupImpl(service, ea, mExpandedSet);

						// A null nested result means that expansion threw before creating its set,
						// so the group address itself is kept as a recipient. An empty set adds
						// nothing.
						if(temER.result != null )
						{
							if (temER.result.size() > 0) {
								retER.result.addAll(temER.result);
							}
						} else {
							retER.result.add(ea.getAddress());
						}

						// Any nested outcome other than SUCCEED downgrades this level to
						// PARTIALSUCCEED, and the downgrade carries up through each caller.
						if (temER.type != ExpandResultType.SUCCEED) {
							retER.type = ExpandResultType.PARTIALSUCCEED;
						}
					}
				}
			}

		} catch (Exception e) {
			// Only ServiceResponseException sets FAILED. Other exceptions keep the type already
			// set: UNKNOWN if expandGroup threw, or SUCCEED with partial members if the loop
			// threw.
			if (e instanceof ServiceResponseException) {
				retER.type = ExpandResultType.FAILED;
			}	
		}
		
		return retER;
	}

}
