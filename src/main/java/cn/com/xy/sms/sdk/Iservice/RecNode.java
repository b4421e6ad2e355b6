/*
 * RecNode holds one matching step over HTML-like text: a tag name with optional class and id
 * filters, an attribute to read, a text or keyword condition, or a raw regex with child nodes.
 * getFetchRegex turns these settings into a regex, which getFetchPat compiles once and caches.
 * fetchTag runs that regex from the cursor held in locale, cuts the hit down to one balanced
 * element through popContent, cleans the text with pure, and moves the cursor past the hit. On a
 * miss the cursor becomes 0 for an optional node and -1 for a required one. Start, end and
 * class/id tag patterns live in a static map that all instances share.
 */
package cn.com.xy.sms.sdk.Iservice;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RecNode implements Serializable {
	private static final long serialVersionUID = 423650934198711458L;
	/**
	 * 普通标签<a></a>匹配
	 */
	public static final String REX_INNER = "<br\\s*/?>|<input[^>]*/?>|<[^>]+>[^<]*</[^>]+>|<[^/>]+/>";
	/**
	 * 深度标签 匹配
	 */
	public static final String REX_DEEP = "<[^>]+>";
	/**
	 * 深度标签 匹配去除两侧空格
	 */
	public static final String REX_DEEP_TRIM = "\\s*<[^>]+>\\s*";
	public static final Pattern PAT_INNER = Pattern.compile(REX_INNER,
			Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
	public static final Pattern PAT_DEEP = Pattern.compile(REX_DEEP,
			Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
	public static final Pattern PAT_DEEP_TRIM = Pattern.compile(REX_DEEP_TRIM,
			Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
	public static final String TEXT_INNER = "inner";
	public static final String TEXT_DEEP = "deep";
	public static final String TEXT_DEEP_TRIM = "trim";

	/**
	 * Cache of tag patterns, keyed by a prefix ("st_", "et_", "cp_") plus the tag name, and for
	 * "cp_" also classRef and id (a null one is added as the text "null").
	 */
	private static Map<String, Pattern> RecNodeFormat = new HashMap<String, Pattern>();
	
	public void setKey(String key) {
		this.key = key;
	}

	public void setOptional(boolean isOptional) {
		this.isOptional = isOptional;
	}

	public void setLocale(int locale) {
		this.locale = locale;
	}

	public void setAttrCatch(boolean isAttrCatch) {
		this.isAttrCatch = isAttrCatch;
	}

	public boolean isTag() {
		return isTag;
	}

	public int getIndex() {
		return index;
	}

	public RecHtmlMatch getRecHtmlMatch() {
		return recHtmlMatch;
	}

	public boolean isTagMatch() {
		return isTagMatch;
	}

	public boolean isTagStart() {
		return isTagStart;
	}

	public boolean isTagCatch() {
		return isTagCatch;
	}

	/**
	 * Whole-string match against matchText. When matchText is unset, it falls back to ".*?", so
	 * any content matches.
	 */
	public boolean match(String content) {
		return content.matches(getMatchText());
	}

	public boolean isAttrCatch() {
		return isAttrCatch;
	}

	public String getKey() {
		return key;
	}

	/**
	 * Returns the same field as getValue: the attribute value, the caught text, or the regex group
	 * that fetchTag or a parent regex node set.
	 */
	public String catchAttr() {
		return value;
	}

	/**
	 * 定位匹配
	 */
	public String fetchTag(String content) {
		// The plain branch runs the matcher on this trimmed copy, so the cursor there is an offset
		// into the trimmed text. The tag-match branch works on the untrimmed content.
		String trimContent = content.trim();
		Matcher m;
		boolean mc;
		int len = 0;
		String tmpContent;
		// 经过表达式处理
		if (isRegexTag){
			// The regex form reads only the text from the cursor up to the next tag. The old
			// cursor and the leading whitespace dropped by trim go into len, so the new cursor is
			// an offset in the whole content, not the slice; max(0, …) covers a cursor of -1 left
			// by a failed required node.
			tmpContent = content.substring(Math.max(0,locale));
			tmpContent = PAT_DEEP.split(tmpContent, 2)[0];
			trimContent = tmpContent.trim();
			len = locale + tmpContent.indexOf(trimContent);
			locale = 0;
			m = getFetchPat().matcher(trimContent);
		}else if (isTagMatch && contains != null) {
			// Finds the contains text from the cursor, then walks through each "</" until one is
			// followed by this tag name and ">". For example, "<div><p>x</p></div>" with contains
			// "<p>" and tagName "div" starts at 8, skips "</p" at 9, accepts "</div>" at 13 and
			// moves the cursor to 19. The whole content is returned unchanged.
			int mtl = contains.length();
			int i = content.indexOf(contains, locale);
			if (i < 0) {
				if (isOptional) {
					locale = 0;
				} else {
					locale = -1;
				}
				return null;
			}
			i += mtl;
			String tag = tagName + ">";
			while (true) {
				int ti = content.indexOf("</", i);
				// indexOf returns -1 when no further closing tag exists, and -1 is always below i,
				// so this covers the end of the text.
				if (ti < i) {
					if (isOptional) {
						locale = 0;
					} else {
						locale = -1;
					}
					return null;
				}
				tmpContent = content.substring(ti + 2,
						Math.min(content.length(), ti + 2 + tag.length()));
				if (tag.equalsIgnoreCase(tmpContent)) {
					// The cursor lands just past "</tagName>", so the next node searches after
					// this element.
					localeTo(ti + 2 + tag.length());
					return content;
				} else {
					i = ti + 2;
				}
			}
		} else {
			m = getFetchPat().matcher(trimContent);
		}
		// In the regex branch, locale was set to 0 above, so the search starts at the slice's
		// beginning.
		mc = m.find(Math.max(0, locale));
		// index picks the n-th hit: each round searches again from the start of group 1 of the
		// previous hit, so the next hit can begin inside it. An index of 0 or 1 keeps the first
		// hit.
		for (int i = 1; i < index && mc; i++) {
			int x = m.start(1);
			m = getFetchPat().matcher(trimContent);
			mc = m.find(x);
		}
		// An optional node resets the cursor to 0 so later nodes search from the top again. A
		// required node leaves -1 for callers to see through getLocale.
		if (!mc) {
			if (isOptional) {
				locale = 0;
			} else {
				locale = -1;
			}
			return null;
		}
		// wloc is where the hit begins, and the cursor becomes wloc + len. So len must hold the
		// length that was actually consumed: plen, or the regex branch's offset plus the group
		// length.
		int wloc = m.start();
		// The fetch regex is greedy up to the last closing tag, so popContent first trims the hit
		// to its balanced element and sets plen. The regex is then run again on that piece to read
		// group 1 as the attribute value and group 2 as the body.
		if (isAttrCatch) {
			tmpContent = m.group();
			plen = tmpContent.length();
			tmpContent = popContent(tmpContent);
			len = plen;
			m = getFetchPat().matcher(tmpContent);
			m.find();
			value = m.group(1);
			if (!isSelfClose()) {
				tmpContent = m.group(2);
			}
			content = pure(tmpContent);
		} else if (isTagCatch) {
			// Same trimming as above, but group 1 here is the element body, which becomes both
			// value and the returned text.
			tmpContent = m.group();
			plen = tmpContent.length();
			tmpContent = popContent(tmpContent);
			len = plen;
			m = getFetchPat().matcher(tmpContent);
			m.find();
			tmpContent = m.group(1);
			value = pure(tmpContent);
			content = value;
		} else if (isTag) {
			tmpContent = m.group();
			plen = tmpContent.length();
			// With isTagMatch, the matched text stays whole. Only plen is used to advance the
			// cursor.
			if (!isTagMatch) {
				tmpContent = popContent(tmpContent);
				m = getFetchPat().matcher(tmpContent);
				m.find();
				if (!isSelfClose()) {
					tmpContent = m.group(1);
				}
				content = pure(tmpContent);
			}
			len = plen;
		}else if(isRegexTag){
			// len already holds the old cursor plus the dropped whitespace, so adding the hit
			// length gives the absolute end of the hit.
			len += m.group().length();
			// Catch nodes are registered while getFetchRegex builds this pattern, which has
			// already happened through getFetchPat. The n-th catch node receives group n+1.
			if(catchNodes != null){
				for(int n = 0;n < catchNodes.size();n++){
					RecNode rn = catchNodes.get(n);
					rn.setValue(m.group(n+1));
				}
			}
		}
		localeTo(wloc + len);
		return content;
	}
	
	/**
	 * With a single element, popContent finds no second opener after the first tag name, so this
	 * prints the input unchanged.
	 */
	public static void main(String[] args){
		String c = "<a>a1</a>";
		RecNode r = new RecNode();
		r.setTagName("a");
		c = r.popContent(c);
		System.out.println(c);
	}

	/**
	 * Returns the part of content that is one balanced element of tagName and stores its end
	 * offset in plen. When no balance is found, content comes back as is and plen keeps its
	 * earlier value.
	 */
	public String popContent(String content) {
		Pattern p1 = getCpTagPat();
		Matcher m1;
		Pattern p2;
		Matcher m2;
		// contains is a comma-separated list of regexes that must appear in order. The element
		// returned is the class/id-matching opener that precedes the first of them.
		if (contains != null) {
			String[] cc = CTSPLIT.split(contains);
			int len = cc.length, pidx = 0, fdx = -1;
			boolean mt = true;
			// 依次查找contains中的关键字，直到全部按顺序找到或有关键字找不到
			while (true) {
				// Each keyword is searched from the end of the previous one. A keyword found
				// exactly at pidx is not counted, so the pass repeats from the new pidx.
				int ct = 0;
				for (int i = 0; i < len; i++) {
					String k = cc[i];
					Pattern p = Pattern.compile(k);
					Matcher m = p.matcher(content);
					boolean f = m.find(pidx);
					int idx = -1;
					if (f) {
						idx = m.start();
					}
					if (idx > pidx) {
						if (i == 0) {
							fdx = idx;
						}
						ct++;
					} else if (idx == -1) {
						mt = false;
						break;
					}
					// pidx ends at the end of the last keyword found, which is where the search
					// for closing tags starts later.
					pidx = m.start() + m.group().length();
				}
				if (!mt || ct == len) {
					break;
				}
			}
			// A missing keyword returns the content untouched.
			if (!mt) {
				return content;
			}
			String st = content.substring(0, fdx);
			m1 = p1.matcher(st);
			String et;
			int pi = 0, si = -1;
			// The last matching opener before the first keyword is taken as the enclosing element.
			while (m1.find()) {
				si = m1.start();
			}
			if (si == -1) {
				return content;
			}
			p1 = getStTagPat();
			m1 = p1.matcher(st);
			// 统计起始标签之后嵌套的同名标签数
			int tidx = si + tagName.length();
			// Starting at si plus the tag name's length skips the opener at si itself, so pi
			// counts only nested same-name openers before the first keyword.
			while (m1.find(tidx)) {
				pi++;
				tidx = m1.start() + m1.group().length();
			}
			et = content.substring(pidx);
			p2 = getEtTagPat();
			m2 = p2.matcher(et);
			int ei = -1;
			// Each closing tag after the keywords closes one nested opener. The one that takes pi
			// to -1 closes the element at si.
			while (m2.find()) {
				pi--;
				if (pi == -1) {
					ei = m2.start() + m2.group().length();
					break;
				}
			}
			if (ei == -1) {
				return content;
			} else {
				// plen is an end offset in content, while the returned text starts at si.
				plen = pidx + ei;
				return content.substring(si, plen);
			}
		}
		p1 = getStTagPat();
		m1 = p1.matcher(content);
		// Searching from the tag name's length skips the opener at the start. For
		// "<a>x</a><a>y</a>", the next opener is at 8 and the first "</a>" is at 4, so the result
		// is "<a>x</a>" and plen is 8.
		if (m1.find(tagName.length())) {
			p2 = getEtTagPat();
			m2 = p2.matcher(content);
			int x1 = m1.start();
			if (m2.find(tagName.length()))
            {
                int x2 = m2.start();
                if(x2 < x1)
                {
                	content = content.substring(0, x2+m2.group().length());
                	this.plen = content.length();
                	return content;
                }
            }
			
			// Openers after x1 are paired one by one with later closers. A closer that comes
			// before its paired opener, or that arrives after the openers run out, closes the
			// outer element.
			List<Integer> st1 = new ArrayList<Integer>();
			while (m1.find()) {
				st1.add(m1.start());
			}
			while (m2.find()) {
				int x2 = m2.start();
				if (st1.size() == 0) {
					content = content.substring(0, x2+m2.group().length());
					this.plen = content.length();
					return content;
				} else {
					x1 = (st1.remove(0));
					if (x2 < x1) {
						content = content.substring(0, x2+m2.group().length());
						this.plen = content.length();
						return content;
					}
				}
			}

		}
		return content;
	}

	private Pattern getEtTagPat() {
		String key = "et_"+tagName;
		Pattern p = RecNodeFormat.get(key);
		if(null == p){
			p = Pattern.compile("</" + tagName + ">", Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
			RecNodeFormat.put(key, p);
		}
		return p;
	}

	/**
	 * The name must be followed by a space or ">", so for tagName "t" the pattern does not match
	 * "<table>".
	 */
	private Pattern getStTagPat() {
		String key = "st_"+tagName;
		Pattern p = RecNodeFormat.get(key);
		if(null == p){
			p = Pattern.compile("<" + tagName+"(?: [^>]*)?>", Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
			RecNodeFormat.put(key, p);
		}
		return p;
	}

	/**
	 * classRef and id are used as regexes inside quotes on both sides, so they must match the
	 * whole attribute value. For example, div with class "item" gives <div(?=
	 * [^>]*class\s*=\s*["']item["'])[^>]*>.
	 */
	private Pattern getCpTagPat() {
		String key = "cp_"+tagName+classRef+id;
		
		Pattern p = RecNodeFormat.get(key);
		if(null == p){
			
			StringBuilder sb = new StringBuilder();
			sb.append("<").append(tagName);
			if(classRef != null){
				sb.append("(?= [^>]*class\\s*=\\s*[\"']").append(classRef).append("[\"'])");
			}
			if(id != null){
				sb.append("(?= [^>]*id\\s*=\\s*[\"']").append(id).append("[\"'])");
			}
			sb.append("[^>]*>");
			p = Pattern.compile(sb.toString(), Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
			RecNodeFormat.put(key, p);
		}
		return p;
	}

	public boolean isOptional() {
		return isOptional;
	}

	public int getLocale() {
		return locale;
	}

	public void localeTo(int locale) {
		this.locale = locale;
	}

	public String getAttr() {
		return attr;
	}

	public void setAttr(String attr) {
		this.attr = attr;
	}

	public void setTagStart(boolean isTagStart) {
		this.isTagStart = isTagStart;
	}

	public void setTagMatch(boolean isTagMatch) {
		this.isTagMatch = isTagMatch;
	}

	public void setRecHtmlMatch(RecHtmlMatch recHtmlMatch) {
		this.recHtmlMatch = recHtmlMatch;
	}

	public void setTagCatch(boolean isTagCatch) {
		this.isTagCatch = isTagCatch;
	}

	public boolean isOptionalStart() {
		return isOptionalStart;
	}

	public boolean isOptionalEnd() {
		return isOptionalEnd;
	}

	public void setOptionalStart(boolean isOptionalStart) {
		this.isOptionalStart = isOptionalStart;
	}

	public void setOptionalEnd(boolean isOptionalEnd) {
		this.isOptionalEnd = isOptionalEnd;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}

	public void setTag(boolean isTag) {
		this.isTag = isTag;
	}

	/**
	 * The pattern is compiled on first use and kept, so setters called afterwards do not change
	 * it. Case-insensitivity applies only inside the (?i:) groups that getFetchRegex adds.
	 */
	public Pattern getFetchPat() {
		if (fetchPat == null) {
			fetchPat = Pattern.compile(getFetchRegex(), Pattern.DOTALL);
		}
		return fetchPat;
	}

	private static final Pattern CTSPLIT = Pattern.compile(",");

	
	public String getFetchRegex() {
		StringBuffer sb = new StringBuffer();
		if (isAttrCatch) {
			// For tagName "a" and attr "href", this builds <(?i:a[^>]*
			// href\s*=\s*["'](.*?)["'][^>]*)>(.*)</(?i:a)>. Group 1 is the value and group 2 the
			// body. The attribute must be preceded by a space.
			sb.append("<").append("(?i:").append(tagName);
			if(classRef != null){
				sb.append("(?= [^>]*class\\s*=\\s*[\"']").append(classRef).append("[\"'])");
			}
			if(id != null){
				sb.append("(?= [^>]*id\\s*=\\s*[\"']").append(id).append("[\"'])");
			}
			sb.append("[^>]*");
			sb.append(" ").append(attr).append("\\s*=\\s*[\"'](.*?)[\"']")
					.append("[^>]*");
			if (isSelfClose()) {
				sb.append(")").append("/?>");
			} else {
				sb.append(")").append(">");
				sb.append("(.*)");
				sb.append("</").append("(?i:").append(tagName).append(")")
						.append(">");
			}
		} else if (isTag) {
			sb.append("<").append("(?i:").append(tagName);
			if(classRef != null){
				sb.append("(?= [^>]*class\\s*=\\s*[\"']").append(classRef).append("[\"'])");
			}
			if(id != null){
				sb.append("(?= [^>]*id\\s*=\\s*[\"']").append(id).append("[\"'])");
			}
			sb.append("[^>]*");
			if (isSelfClose()) {
				sb.append(")").append("/?>");
			} else {
				sb.append(")").append(">");
				if (isTagMatch) {
					// With wrap set, matchText must sit directly between ">" and "<", apart from
					// whitespace, so it has to be the whole text of some inner element.
					sb.append("(.*?").append(wrap?">\\s*":"").append("(?:").append(getMatchText()).append(")").append(wrap?"\\s*<":"").append(".*?)");
				} else {
					sb.append("(.*)");
				}
				sb.append("</").append("(?i:").append(tagName).append(")")
						.append(">");
			}
		} else if(isRegexTag){
			// The node's own regex comes first unless isFreeFirst is set. Children follow in
			// order: regex-tag children add their raw regex, and other children add their fetch
			// regex, wrapped in (?:…)? when optional.
			if(!isFreeFirst){
				sb.append(getRegex());
				if(isRegCatch){
					addCatchNode(this);
				}
			}
			if(regexNodes != null){
				int size = regexNodes.size();
				for(int i=0;i<size;i++){
					RecNode rn = regexNodes.get(i);
					if(rn.isRegexTag){
						sb.append(rn.getRegex());
					}else{
						if(rn.isOptional()){
							sb.append("(?:");
						}
						sb.append(rn.getFetchRegex());
						if(rn.isOptional()){
							sb.append(")?");
						}
					}
					// Catch nodes are appended on every build, in the order their groups appear in
					// the combined pattern.
					if(rn.isRegCatch|| rn.isAttrCatch){
						addCatchNode(rn);
					}
				}
			}
		}
		return sb.toString();
	}

	public void addCatchNode(RecNode catchNode) {
		if (catchNodes == null) {
			catchNodes = new ArrayList<RecNode>();
		}
		catchNodes.add(catchNode);
	}

	public List<RecNode> getCatchNodes() {
		return catchNodes;
	}

	public void setCatchNodes(List<RecNode> catchNodes) {
		this.catchNodes = catchNodes;
	}

	public boolean isRegCatch() {
		return isRegCatch;
	}

	public void setRegCatch(boolean isRegCatch) {
		this.isRegCatch = isRegCatch;
	}

	/**
	 * The stored regex is decoded once and replaced. setRegex does not reset decoded, so a regex
	 * set after the first call is returned as is.
	 */
	public String getRegex() {
		if(!decoded){
			regex = ParseUtilCommon.decodeRegex(regex);
			decoded = true;
		}
		return regex;
	}

	public void setRegex(String regex) {
		this.regex = regex;	
	}

	/**
	 * Only br, input and img count as self-closing. For these, the fetch regex has no body group.
	 */
	public boolean isSelfClose() {
		return "br".equalsIgnoreCase(tagName)||"input".equalsIgnoreCase(tagName)||"img".equalsIgnoreCase(tagName);
	}

	public int getRptimes() {
		return rptimes;
	}

	public boolean isAppendTo() {
		return isAppendTo;
	}

	public void setTagName(String tagName) {
		this.tagName = tagName;
	}

	/**
	 * A null, blank or literal "null" matchText is replaced and stored as ".*?".
	 */
	public String getMatchText() {
		if(matchText==null||matchText.trim().length()<1||matchText.equalsIgnoreCase("null")){
			matchText = ".*?";
		}
		return matchText;
	}

	public void setMatchText(String matchText) {
		this.matchText = matchText;
	}

	public String getContains() {
		return contains;
	}

	public void setContains(String contains) {
		this.contains = contains;
	}

	public String getTagName() {
		return tagName;
	}


	public void setClassRef(String classRef) {
		this.classRef = classRef;
	}

	public String getClassRef() {
		return classRef;
	}

	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setPureType(String pureType) {
		this.pureType = pureType;
	}

	/**
	 * When SPLIT.valueOf returns non-null, its string form replaces pureType. pure reads the field
	 * directly, so this mapping takes effect there only after this getter has run.
	 */
	public String getPureType() {
		if(pureType != null){
			SPLIT ext = SPLIT.valueOf(pureType);
			if(ext != null){
				pureType = ext.toString();
			}
		}
		return pureType;
	}
	
	private String pure(String content){
		if(TEXT_INNER.equals(pureType)){
			content = PAT_INNER.matcher(content).replaceAll("");
		}else if(TEXT_DEEP.equals(pureType)){
			content = PAT_DEEP.matcher(content).replaceAll("");
		}else if(TEXT_DEEP_TRIM.equals(pureType)){
			content = PAT_DEEP_TRIM.matcher(content).replaceAll("");
		}else if(pureType != null){
			// Any other pureType acts as a separator. "<td>A</td><td>B</td>" with "|" splits into
			// "", "A", "", "B", joins to "A|B|", then drops the last character to give "A|B". If
			// no text is found, the content stays unchanged.
			String [] ss = PAT_DEEP.split(content);
			StringBuffer sb = new StringBuffer();
			for(int i=0;i<ss.length;i++){
				String s = ss[i];
				if(s == null || s.length() <= 0) continue;
				sb.append(s).append(pureType);
			}
			if(sb.length()>0){
				sb.deleteCharAt(sb.length()-1);
				content = sb.toString();
			}
		}
		return content;
	}

	public void setArrayStart(boolean isArrayStart) {
		this.isArrayStart = isArrayStart;
	}

	public boolean isArrayStart() {
		return isArrayStart;
	}

	public void setArraysize(int arraysize) {
		this.arraysize = arraysize;
	}

	public int getArraysize() {
		return arraysize;
	}

	public void setRegexTag(boolean isRegexTag) {
		this.isRegexTag = isRegexTag;
	}
	
	public boolean isRegexTag(){
		return isRegexTag;
	}
	public void addNode(RecNode node){
		if(regexNodes == null){
			regexNodes = new ArrayList<RecNode>();
		}
		regexNodes.add(node);
	}

	public void setProcessType(String processType) {
		this.processType = processType;
	}

	public String getProcessType() {
		return processType;
	}

	public void setConcatTo(boolean isConcatTo) {
		this.isConcatTo = isConcatTo;
	}
	public void setAppendTo(boolean isAppendTo) {
		this.isAppendTo = isAppendTo;
	}

	public void setRptimes(int rptimes) {
		this.rptimes = rptimes;
	}

	private String type;
	private String xml;
	private RecHtmlMatch recHtmlMatch;
	private String matchText;
	private String contains;
	/**
	 * The search cursor that fetchTag reads and moves. It is -1 after a required node fails.
	 */
	private int locale = 0;
	private String tagName;
	private String attr;
	private boolean isTag;
	private boolean isAttrCatch = false;
	private boolean isTagStart = false;
	private boolean isTagMatch = false;
	private boolean isTagCatch = false;
	private boolean isOptional = false;
	private boolean isOptionalStart = false;
	private boolean isOptionalEnd = false;
	/**
	 * Which hit fetchTag keeps, counted from 1.
	 */
	private int index;
	private String value;
	private Pattern fetchPat;
	/**
	 * Length consumed by the last tag hit, set by fetchTag and shortened by popContent.
	 */
	private int plen = 0;
	private String classRef;
	private String id;
	private String key;
	private String pureType;
	private boolean isArrayStart;
	private int arraysize;
	private boolean isRegexTag;
	private List<RecNode> regexNodes;
	private List<RecNode> catchNodes;
	private String regex;
	private boolean isRegCatch;
	private String processType;
	private boolean isConcatTo;
	private boolean isAppendTo;
	private int rptimes;
	private boolean isFreeFirst;
	private String excludeVal;
	private boolean wrap;
	private boolean decoded = false;
	private String spliter;

	public void setFreeFirst(boolean isFreeFirst) {
		this.isFreeFirst = isFreeFirst;
	}
	
	public boolean isFreeFirst() {
		return isFreeFirst;
	}

	public List<RecNode> getRegexNodes() {
		return regexNodes;
	}

	public void setRegexNodes(List<RecNode> regexNodes) {
		this.regexNodes = regexNodes;
	}

	public boolean isConcatTo() {
		return isConcatTo;
	}

	public void setExcludeVal(String excludeVal) {
		this.excludeVal = excludeVal;
	}
	public Object getExcludeVal() {
		return excludeVal;
	}

	public void setWrap(boolean wrap) {
		this.wrap = wrap;
	}
	
	public boolean isWrap() {
		return wrap;
	}
	public String getSpliter() {
		return spliter==null?"":spliter;
	}

	public void setSpliter(String spliter) {
		this.spliter = spliter;
	}
	
	public void setXml(String xml) {
		this.xml = xml;
	}

	public String getXml() {
		return xml;
	}

	/**
	 * Prints up to the first 800 characters of content to standard output. fetchPat prints as null
	 * if no pattern has been built yet.
	 */
	public void toErrorMsg(String content) {
		System.out.println((isOptional?"无可选值:":"错误:")+"\r\nmatch xml:\r\n"+xml+"\r\nregex:\r\n"+fetchPat+"\r\nlocale:"+locale+"\r\ncontent:\r\n"+content.substring(0, Math.min(800,content.length())));
	}
	
	
}
