package cn.com.xy.sms.sdk.Iservice;

import java.io.Serializable;
import java.util.List;

/**
 * One "matchs" entry of a rule: the nodes tried in order against the mail, and the keyword refs
 * that decide whether the entry is tried at all. Filled from the rule json by JSONToBean.
 */
public class RecHtmlMatch implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	private List<RecNode> recNodes;
	/**
	 * Comma-separated names of the data's inKeywordRefs; the entry is tried when one of them is
	 * found in the content.
	 */
	private String inKeywordRef;
	/**
	 * Comma-separated names of the data's exKeywordRefs; the entry is skipped when one of them is
	 * found in the content.
	 */
	private String exKeywordRef;

	public String getId() {
		return id;
	}

	public List<RecNode> getRecNodes() {
		return recNodes;
	}

	public String getInKeywordRef() {
		return inKeywordRef;
	}

	public String getExKeywordRef() {
		return exKeywordRef;
	}
}
