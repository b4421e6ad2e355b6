/*
 * Implements PushDelegate on top of MiPushClient. Topic names are derived from each configured
 * account's full address and its domain after '@', and from device statistics values. Register and
 * topic-list calls are passed to the SDK. One lazily created instance holds the context given on
 * its first request.
 */
package com.velberia.pushmessage;

import android.content.Context;

import com.android.emailcommon.provider.Account;
import com.velberia.email.statistics.DeviceIdInfo;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.push.PushDelegate;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PushAccountManager implements PushDelegate {
	private String alias;
	private Context context;
	
	private static PushAccountManager instance;
	
	/**
	 * Not synchronized. The context from the first call is kept, and later arguments are ignored.
	 */
	public static PushAccountManager getInstance(Context context){
		if(instance == null){
			instance = new PushAccountManager(context);
		} 
		return instance;
	}
	
	private PushAccountManager(Context context){
		this.context = context;
	}
	
	@Override
	public Context getContext(){
		return context;
	}
	
	@Override
	public String getRegId(){
		return MiPushClient.getRegId(context);
	}
	
	@Override
	public void setRegId(String regId){
		this.alias = regId;
	}
	

	@Override
	public void removeTopic(String topic){
		MiPushClient.unsubscribe(context, topic, null);
	}
	
	@Override
	public void deleteTopic(String topic){
		MiPushClient.subscribe(context, topic, null);
	}
	
	@Override
	public Set<String> filterTopics(Set<String> topics){
		List<Account> account = Account.getAllAccounts(context);
		Set<String> accounts = new HashSet<String>();
		for(int i=0;i<account.size();i++){
			accounts.add(account.get(i).getEmailAddress());
		}
		accounts.removeAll(topics);
		
		Set<String> r = new HashSet<String>();
		Set<String> aliasSet = new HashSet<String>();
		if(accounts.size()>0)
		for(String a:accounts){
			aliasSet.add(toAlias(a));
		}
		for(String a : topics){
			String aAlisas = toAlias(a);
			if(!aliasSet.contains(aAlisas)){
				r.add(aAlisas);
			}
		}
		return r;
	}
	
	@Override
	public Set<String> getLocalTopics(){
		return buildStatisticsDomains(DeviceIdInfo.getDeviceIdInstance(context));
	}
	
	public String getAccountDomain(Account account){
		return toAlias(account.getEmailAddress());
	}
	
	/**
	 * Returns the text after the first '@'. With no '@', indexOf gives -1, so the whole string
	 * comes back, and "a@b@c" gives "b@c".
	 */
	@Override
	public String toAlias(String s){
		int indexOfAt = s.indexOf('@');
		return s.substring(indexOfAt + 1);
	}
	
	@Override
	public Set<String> getPendingTopics() {
		Set<String> aliasSet = new HashSet<String>();
		List<Account> accounts = Account.getAllAccounts(context);
		for(int i=0;i<accounts.size();i++){
			aliasSet.add(getAccountDomain(accounts.get(i)));
			aliasSet.add(accounts.get(i).getEmailAddress());
		}
		
		return aliasSet;
	}
	
	/**
	 * Channel, version name, device type and an international or internal marker make up the
	 * statistics topics. Equal values collapse in the set.
	 */
	private Set<String> buildStatisticsDomains(DeviceIdInfo delegate){
		Set<String> aliasSet = new HashSet<String>();
		aliasSet.add(delegate.getChannel());
		aliasSet.add(delegate.getVersionName());
		aliasSet.add(delegate.getDeviceType());
		aliasSet.add(ToastUtils.isInternational(context) ? "international" : "internal");
		return aliasSet;
	}
	@Override
	public List<String> getServerTopics() {
		return MiPushClient.getAllTopic(context);
	}
	
	@Override
	public void registerPush(Context context, String appId, String appKey) {
		MiPushClient.registerPush(context, appId, appKey);
	}
	
	/**
	 * The union of the account-derived topics and the statistics topics.
	 */
	public Set<String> getAllDomains(){
		Set<String> domains = new HashSet<String>();
		domains.addAll(getPendingTopics());
		domains.addAll(buildStatisticsDomains(DeviceIdInfo.getDeviceIdInstance(context)));
		return domains;
	}
}
