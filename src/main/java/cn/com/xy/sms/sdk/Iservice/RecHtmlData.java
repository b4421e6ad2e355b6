/*
 * Holds one serializable matching template: ids, owners, scene name, a type map, a list of
 * RecHtmlMatch entries, and include and exclude keyword rules. filterTemplates checks a content
 * string against these rules. The include and exclude patterns, compiled lazily from their
 * strings, set vld. While vld stays true, each named include and exclude regex is evaluated into a
 * per-key Boolean map, which callers read afterwards.
 */
package cn.com.xy.sms.sdk.Iservice;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class RecHtmlData implements Serializable{

	private static final long serialVersionUID = -7892278626550416021L;
	private String id;
	private String prefix;
	/**
	 * Starts true, so a template counts as valid until filterTemplates rejects a content.
	 */
	private boolean vld = true;
	
	private Map<String, String> types;


	@XBeanFieldAtt(ignore = true)
	private  Pattern exKeywordPattern ;
	@XBeanFieldAtt(ignore = true)
	private  Pattern inKeyWordPattern;
	
	
	private String exKeywordString;
	private String inKeywordString;
	/**
	 * Maps a key to a regex fragment; each fragment is wrapped in (?:…) and searched for anywhere
	 * in the content.
	 */
	private Map<String, String> inKeywordRefs;
	private Map<String, String> exKeywordRefs;
	
	@XBeanFieldAtt(ignore = true)
	private Map<String, Boolean> inKeywordRs;
	@XBeanFieldAtt(ignore = true)
	private Map<String, Boolean> exKeywordRs;
	
	private String[] owners;
	private String sceneName;
	public Map<String, String> getTypes() {
		return types;
	}
	
	private  List<RecHtmlMatch> matchs;
	
	
	public Map<String, String> getInKeywordRefs() {
		return inKeywordRefs;
	}


	public void setInKeywordRefs(Map<String, String> inKeywordRefs) {
		this.inKeywordRefs = inKeywordRefs;
	}




	public Map<String, String> getExKeywordRefs() {
		return exKeywordRefs;
	}


	public void setExKeywordRefs(Map<String, String> exKeywordRefs) {
		this.exKeywordRefs = exKeywordRefs;
	}


	public boolean isVld() {
		return vld;
	}


	public void setVld(boolean vld) {
		this.vld = vld;
	}


	public String getExKeywordString() {
		return exKeywordString;
	}

	public void setExKeywordString(String exKeywordString) {
		this.exKeywordString = exKeywordString;
	}
	public String getInKeywordString() {
		return inKeywordString;
	}
	public void setInKeywordString(String inKeywordString) {
		this.inKeywordString = inKeywordString;
	}
	/**
	 * Compiled on the first call and cached, so a later setExKeywordString does not change a
	 * pattern already compiled. Returns null while the string is null.
	 */
	public  Pattern getExKeywordPattern() {
		if(exKeywordPattern == null&& exKeywordString != null){
			exKeywordPattern = Pattern.compile(exKeywordString);
		}
		return exKeywordPattern;
	}
	public  Pattern getInKeywordPattern() {
		// Same lazy rule as the exclude pattern: the first non-null string compiled here stays in
		// use.
		if(inKeyWordPattern == null && inKeywordString != null){
			inKeyWordPattern =  Pattern.compile(inKeywordString);
		}
		return inKeyWordPattern;
	}

	/**
	 * When the keyword check fails the method returns before the result maps are rebuilt, so they
	 * keep whatever an earlier call or setter left there.
	 */
	public void filterTemplates(String content){

		vld = validateKeywords(content,getInKeywordPattern(),getExKeywordPattern());
		if(!vld){
			return;
		}

		if(inKeywordRefs != null){
			inKeywordRs = new HashMap<String, Boolean>(inKeywordRefs.size());
			for(Map.Entry<String,String> e:inKeywordRefs.entrySet()){
				// (?s) lets . cross line breaks so a fragment is found anywhere in multi-line
				// content; the fragment is compiled again on every call.
				inKeywordRs.put(e.getKey(), content.matches("(?s).*(?:"+e.getValue()+").*"));
			}
		}
		if(exKeywordRefs != null){
			exKeywordRs = new HashMap<String, Boolean>(exKeywordRefs.size());
			for(Map.Entry<String,String> e:exKeywordRefs.entrySet()){
				exKeywordRs.put(e.getKey(), !content.matches("(?s).*(?:"+e.getValue()+").*"));
			}
		}

	}

	/**
	 * A null pattern imposes no condition. Content that contains both the include word and the
	 * exclude word fails, because the exclude test vetoes it.
	 */
	private static boolean validateKeywords(String body,Pattern in,Pattern ex){
		//是否通过了关键字校验
		return (in==null || in.matcher(body).find())
				&&(ex == null || !ex.matcher(body).find());
	}

	public List<RecHtmlMatch> getMatchs() {
		return matchs;
	}


	public void setMatchs(List<RecHtmlMatch> matchs) {
		this.matchs = matchs;
	}


	public String[] getOwners() {
		return owners;
	}


	public void setOwners(String[] owners) {
		this.owners = owners;
	}


	public  void setSceneName(String sceneName) {
		this.sceneName = sceneName;
	}


	public String getSceneName() {
		return sceneName;
	}


	public void setId(String id) {
		this.id = id;
	}


	public String getId() {
		return id;
	}


	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}


	public String getPrefix() {
		return prefix;
	}

	public void setTypes(Map<String, String> types) {
		this.types = types;
	}


	/**
	 * Creates the list on first use, so matchs stays null until a match is added or a list is set.
	 */
	public void addMatch(RecHtmlMatch match){
		if(matchs == null){
			matchs = new ArrayList<RecHtmlMatch>();
		}
		matchs.add(match);
	}

	public Map<String, Boolean> getInKeywordRs() {
		return inKeywordRs;
	}


	public void setInKeywordRs(Map<String, Boolean> inKeywordRs) {
		this.inKeywordRs = inKeywordRs;
	}


	public Map<String, Boolean> getExKeywordRs() {
		return exKeywordRs;
	}


	public void setExKeywordRs(Map<String, Boolean> exKeywordRs) {
		this.exKeywordRs = exKeywordRs;
	}
}
