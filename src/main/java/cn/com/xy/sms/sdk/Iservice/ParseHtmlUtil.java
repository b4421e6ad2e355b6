/*
 * Turns an HTML message into a flat map of named fields using a recognition template loaded from
 * JSON. parse lets the template judge the raw text, then strips head, script and style blocks,
 * inline styles and line breaks, decodes entities and collapses whitespace. analyze walks each
 * keyword-approved rule node by node. It advances a search position, recurses into nested rules
 * and collects captures in one shared map. The first rule that yields captures is finished by
 * makeMap, and parseVerCode is a separate path for verification codes.
 */
package cn.com.xy.sms.sdk.Iservice;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ParseHtmlUtil {

	public static final String REGEX_HEAD = "<head[^>]*?>[\\s\\S]*?<\\/head>"; // 定义HEAD标记的正则表达式
	public static final String REGEX_SCRIPT = "<(?:java)?script[^>]*?>[\\s\\S]*?<\\/(?:java)?script>"; // 定义script的正则表达式
	public static final String REGEX_CSS = "<style[^>]*?>[\\s\\S]*?<\\/style>"; // 定义style的正则表达式
	/**
	 * The backreference \1 closes the attribute with the same quote character that opened it.
	 */
	public static final String REGEX_STYLE = " style *= *([\'\"]).*?\\1"; // 定义style的正则表达式
	public static final Pattern PAT_HEAD = Pattern.compile(REGEX_HEAD, Pattern.CASE_INSENSITIVE);
	public static final Pattern PAT_SCRIPT = Pattern.compile(REGEX_SCRIPT, Pattern.CASE_INSENSITIVE);
	public static final Pattern PAT_CSS = Pattern.compile(REGEX_CSS, Pattern.CASE_INSENSITIVE);
	public static final Pattern PAT_STYLE = Pattern.compile(REGEX_STYLE, Pattern.CASE_INSENSITIVE);

	public static final String REGEX_EMP = "&#?[a-zA-Z\\d]{2,5};";
	public static final String REGEX_SPACE = "[\u3000\u00a0\0\\s]+";
	public static final Pattern PAT_EMP = Pattern.compile(REGEX_EMP);
	public static final Pattern PAT_SPACE = Pattern.compile(REGEX_SPACE);

	/**
	 * Group 1 is the style alternative's quote, because the head, script and css parts use only
	 * non-capturing groups; a capturing group added before it would shift the backreference. This
	 * also removes CR/LF runs.
	 */
	public static final String REGEX = REGEX_HEAD + "|" + REGEX_SCRIPT + "|" + REGEX_CSS + "|" + " style *= *(['\"]).*?(?:\\1)+" + "|" + "[\\r\\n]+";
	public static final Pattern PAT = Pattern.compile(REGEX, Pattern.CASE_INSENSITIVE);
	/**
	 * One match covers a whole run of adjacent tags plus trailing whitespace, so each run becomes
	 * one separator.
	 */
	public static final String REX_DEEP = "(?:<[^>]+>\\s*)+";
	public static final Pattern PAT_DEEP = Pattern.compile(REX_DEEP, Pattern.DOTALL | Pattern.CASE_INSENSITIVE);

	public static final String TAG_START_REG = "<([^/> ]+)( [^>]+)?>|</(br)>";
	
	public static final String TAG_END_REG = "</[^>]+>";

	public static RecHtmlData getRecer(String json) throws JSONException {
		JSONObject jsonObject = new JSONObject(json);
		RecHtmlData recHtmlData = new RecHtmlData();
		new JSONToBean(jsonObject, recHtmlData).toBean();
		return recHtmlData;
	}

	public static Map<String, Object> parse(String fromUser, String content, Map<String, String> extend, RecHtmlData data) throws Exception {
		// Validity is judged on the raw content, before filter removes markup.
		data.filterTemplates(content);
		boolean vld = data.isVld();
		if (vld) {
			content = ParseHtmlUtil.filter(content);
			Map<String, Object> rs = new HashMap<String, Object>();
			List<RecHtmlMatch> lm = data.getMatchs();
			// Rules are tried in list order and the first that captures anything wins; a failed
			// top-level analyze clears the shared rs because its parent-optional flag is false.
			for (RecHtmlMatch m : lm) {
				boolean eq = validateKeywords(m, data.getInKeywordRs(), data.getExKeywordRs());
				if (eq) {
					vld = analyze(fromUser, content, extend, m, rs, false);
					if (vld && rs.size() > 0) {
						rs = makeMap(extend, rs, data.getId(), data.getSceneName(), m.getId(), data.getPrefix(), data);
						return rs;
					}
				}
			}
			return rs;
		}
		return null;
	}

	/**
	 * Passes when some listed include reference is true and no listed exclude reference is false;
	 * e.g. include "a,b" with a=false, b=true passes. Each check is skipped if its string or map
	 * is null, and each listed reference needs a map entry, since unboxing a missing one throws
	 * NullPointerException.
	 */
	private static boolean validateKeywords(RecHtmlMatch m, Map<String, Boolean> inKeywordRefs,
			Map<String, Boolean> exKeywordRefs) {
		String s = m.getInKeywordRef();
		boolean vld = true;
		if (s != null && inKeywordRefs != null) {
			vld = false;
			String[] splits = s.split(",");
			for (String ref : splits) {
				boolean eq = inKeywordRefs.get(ref);
				if (eq) {
					vld = true;
					break;
				}
			}
		}
		s = m.getExKeywordRef();
		if (s != null && exKeywordRefs != null) {
			String[] splits = s.split(",");
			for (String ref : splits) {
				boolean eq = exKeywordRefs.get(ref);
				if (!eq) {
					vld = false;
					break;
				}
			}
		}
		return vld;
	}

	private static String filter(String content) {
		content = PAT.matcher(content).replaceAll("");
		Matcher m = PAT_EMP.matcher(content);
		boolean finded = m.find();
		if (finded) {
			StringBuffer sb = new StringBuffer();
			do {
				// A token the entity table maps to 0 is dropped; any other becomes the single char
				// of its code.
				m.appendReplacement(sb, EntityTable.getDefaultEntityTable().entityCode(m.group()) == 0 ? "" : new String(new char[] { (char) EntityTable
						.getDefaultEntityTable().entityCode(m.group()) }));
			} while (m.find());
			m.appendTail(sb);
			content = sb.toString();
		}
		m = PAT_SPACE.matcher(content);
		content = m.replaceAll(" ").trim();
		return content;
	}

	/**
	 * For example "<p>Hi</p> <br/>there" with sp " " gives " Hi there".
	 */
	protected static String cleanTags(String content, String sp) {
		return PAT_DEEP.matcher(content).replaceAll(sp);
	}

	private static String decodeEnt(String content) {
		int i = content.indexOf("&");
		if (i > -1) {
			StringBuffer sb = new StringBuffer();
			// k marks the first character not yet copied, i the current '&' and j the following
			// ';'.
			int k = 0, l = content.length(), j, m;
			String tmp;
			do {
				sb.append(content, k, i);
				j = content.indexOf(";", i);
				if (j == -1) {
					k = (k > 0 ? i : k);
					break;
				}
				m = j - i;
				// Only spans of 4 to 8 characters from '&' to ';' are tried as entities, for
				// example "&lt;". Any other '&' is copied through literally.
				if (m < 8 && m > 2) {
					tmp = content.substring(i, j + 1);
					int c = EntityTable.getDefaultEntityTable().entityCode(tmp);
					if (c == 0) {
						tmp = "";
					} else {
						tmp = new String(new char[] { (char) EntityTable.getDefaultEntityTable().entityCode(tmp) });
					}
					sb.append(tmp);
					k = j + 1;
				} else {
					sb.append("&");
					k = i + 1;
				}
				i = content.indexOf("&", k);
			} while (i > -1 && k <= l);
			sb.append(content, k, l);
			return sb.toString();

		} else {
			return content;
		}
	}

	public static void main(String[] args) {
	}

	/**
	 * i is the position from which the next node is searched, so nodes must appear in order.
	 * Inside an optional-start/optional-end bracket a miss sets skipRest, skipping nodes up to the
	 * end marker, instead of failing. A required miss returns false and clears rs unless
	 * parrentOptional is set.
	 */
	private static boolean analyze(String fromUser, String content, Map<String, String> extend, RecHtmlMatch data, Map<String, Object> rs,
			boolean parrentOptional) {
		List<RecNode> recNodeList = data.getRecNodes();
		int i = 0;
		boolean optional = false, skipRest = false;
		boolean savedOptional=optional, savedSkipRest=skipRest;
		String arrspliter=null;
		for (RecNode node : recNodeList) {
			List<RecNode> arrs = null;
			boolean isArr = false, isFirst=true, arrMatch = false,  arrNotMatch=false;
			int xs =1, arrsize=0;
			// The array-start node itself is never located; its nested rule's nodes are cycled,
			// with the optional state saved for restoring afterwards.
			if (node.isArrayStart()) {
				arrsize = node.getArraysize();
				arrs = node.getRecHtmlMatch().getRecNodes();
				isArr = true;
				xs = arrs.size();
				savedOptional = optional;
				savedSkipRest = skipRest;
				arrspliter = node.getSpliter();
			}
			for (int ai = 0; ai < xs; ai++) {
				if (isArr) {
					if(arrNotMatch) continue;
					node = arrs.get(ai);
					// Passes after the first are optional, so extra repetitions may be absent.
					if (!isFirst) {
						optional = true;
					}else if(ai==0){
						node.setFreeFirst(true);
					}
					
					// Before the last node of a pass, ai becomes -1 to start another pass, so
					// arraysize 2 allows three passes. In a later pass, a false arrMatch here (the
					// most recent attempt's outcome) sets arrNotMatch, which skips this last node
					// and the remaining iterations.
					if (ai == xs - 1 && arrsize > 0) {
						ai = -1;
						arrsize--;
						skipRest = false;
						if(!arrMatch && !isFirst){
							arrNotMatch =true;
							continue;
						}
						isFirst=false;
					}
				}

				if (node.isOptionalStart()) {
					optional = true;
				} else if (node.isOptionalEnd()) {
					optional = false;
					skipRest = false;
				} else if (!skipRest) {
					
					node.localeTo(i);// 找到节点开始位置
					String tagContent = node.fetchTag(content);//找到节点标签内容
					// -1 means not found; 0 leaves i unchanged and captures nothing.
					if (node.getLocale() == -1) {
						arrMatch = false;
						if (!optional) {
							if (!parrentOptional)
								rs.clear();
							return false;
						} else {
							skipRest = true;
						}
					} else if (node.getLocale() == 0) {
						arrMatch = false;
					} else {
						int savedIndex=i;
						i = node.getLocale();

						if (node.isAttrCatch()) {
							addKeyVal(rs, node, node.catchAttr(),arrspliter );
						}
						if (node.getRecHtmlMatch() != null) {
							// Captures the nested rule made before failing stay in rs when it ran
							// as optional, because only non-optional failures clear rs.
							boolean vld = analyze(fromUser, tagContent, extend, node.getRecHtmlMatch(), rs,
									optional || parrentOptional || node.isOptional());
							if (!vld) {
								arrMatch = false;
								if (optional) {
									skipRest = true;
									continue;
								}else if (node.isOptional()) {
									i = savedIndex;
									continue;
								} else {
									if (!parrentOptional)
										rs.clear();
									return false;
								}
							}
						} else if (!node.isTagMatch()) {
							if (node.isTagCatch()) {
								if (tagContent == null) {
									if (optional) {
										skipRest = true;
										continue;
									} else {
										if (!parrentOptional)
											rs.clear();
										return false;
									}
								} else if (tagContent != null) {
									addKeyVal(rs, node, tagContent,arrspliter );
								}
							} else if (node.isRegexTag()) {
								catchMap(rs, node,arrspliter );
							}
						}
						arrMatch = true;
					}
				}
			}
			// Stops the forced optional mode of later passes leaking into the following nodes.
			if (isArr) {
				optional = savedOptional;
				skipRest = savedSkipRest;
				arrspliter = null;
			}
		}
		return true;
	}

	private static void catchMap(Map<String, Object> rs, RecNode node,String arrspliter) {
		List<RecNode> rns = node.getCatchNodes();
		if (rns != null) {
			for (RecNode rn : rns) {
				addKeyVal(rs, rn, rn.getValue(),arrspliter);
			}
		}
	}

	private static void addKeyVal(Map<String, Object> rs, RecNode node, String val,String arrspliter) {
		dealResultMap(node.getKey(), val, node.isConcatTo(), rs, node.isOptional(), node,arrspliter);
	}
	
	/**
	 * An empty value is dropped if both concatenated and optional, otherwise stored as
	 * ParseUtilCommon.NULL; a value equal to that placeholder is stored as the fixed marker. A
	 * repeated key appends using the node's spliter with concatTo, else ParseUtilCommon.spilt,
	 * e.g. "A" then "B" gives "A"+spilt+"B".
	 */
	private static void dealResultMap(String key, String groupResult, boolean concatto, Map<String, Object> resultMap, boolean optional, RecNode node,String arrspliter) {
		if(ParseUtilCommon.isNull(groupResult)){
			if(concatto && optional){
				return ;
			}
			groupResult = ParseUtilCommon.NULL;
		}else if(ParseUtilCommon.NULL.equals(groupResult)){
			groupResult = "'~NBSP_'";
		}
		String res = (String) resultMap.get(key);
		groupResult = groupResult.trim();

		if (res != null) {
			groupResult = res + (concatto ? node.getSpliter() : ParseUtilCommon.spilt) + groupResult.trim();
		}
		// arrspliter works as a regex over the whole accumulated value, including earlier parts.
		resultMap.put(key,!ParseUtilCommon.isNull(arrspliter)?groupResult.replaceAll(arrspliter, ParseUtilCommon.spilt):groupResult);
		// 记录需要特殊处理的类型
		if (node.getProcessType() != null) {
			Map<String, String> processType = (Map<String, String>) resultMap.get("PROCESS_TYPE");
			if (processType == null) {
				processType = new HashMap<String, String>();
				resultMap.put("PROCESS_TYPE", processType);
			}
			processType.put(key, node.getProcessType());
		}
	}

	/**
	 * Later puts override earlier ones with the same key: extend parameters, then prefixed
	 * captures, then title_num, title_name and mactchs_id, then the template's types. parameterMap
	 * must not be null, as HashMap.putAll throws on null.
	 */
	public static Map<String, Object> makeMap(Map<String, String> parameterMap, Map<String, Object> rs, String titleNo, String titleName,
			String idMatches, String keyprefix, RecHtmlData data) throws Exception {
		Map<String, Object> resultMap = new HashMap<String, Object>();
		resultMap.putAll(parameterMap);
		Set<Entry<String,Object>> entrySet = rs.entrySet();
		Iterator<Entry<String,Object>> iterator = entrySet.iterator();
		while(iterator.hasNext()){
			Entry<String,Object> e = iterator.next();
			resultMap.put(keyprefix + e.getKey(), e.getValue());
		}
		
		// The copy loop ran before this removal, so the process-type map also appears under
		// keyprefix plus PROCESS_TYPE.
		Map<String, String> processTypes = (Map<String, String>) rs.remove("PROCESS_TYPE");
		processType(processTypes, resultMap, keyprefix);
		rs.clear();
		
		resultMap.put("title_num", titleNo);
		resultMap.put("title_name", titleName);
		resultMap.put("mactchs_id", idMatches);
		Set<Entry<String, String>> entrySet2 = data.getTypes().entrySet();
		Iterator<Entry<String, String>> iterator2 = entrySet2.iterator();
		while(iterator2.hasNext()){
			Entry<String, String> e = iterator2.next();
			resultMap.put(e.getKey(), e.getValue());
		}
		return resultMap;
	}
	/**
	 * train_seat goes to ParseUtilCommon.parseTrainSeatRegex; airplane splits the prefixed value
	 * on ParseUtilCommon.spilt, as a regex, and replaces it with an array of parseAirPlace
	 * results.
	 */
	public static void processType(Map<String, String> processTypes, Map<String, Object> resultMap, String keyprefix) {
		if (processTypes != null) {
			Set<Entry<String, String>> entrySet = processTypes.entrySet();
			for (Map.Entry<String, String> processEntry : entrySet) {
				String tempKey = keyprefix + processEntry.getKey();
				String content = (String) resultMap.get(tempKey);
				String processType = processEntry.getValue();
				if (processType != null) {
					if (processType.equals("train_seat")) {
						ParseUtilCommon.parseTrainSeatRegex(resultMap, content, tempKey);
					} else if (processType.equals("airplane")) {
						if (!ParseUtilCommon.isNull(content)) {
							String[] contentArr = content.split(ParseUtilCommon.spilt);
							int len = contentArr.length;
							String[] tempArr = new String[len];
							for (int i = 0; i < len; i++) {
								tempArr[i] = ParseUtilCommon.parseAirPlace(contentArr[i]);
							}
							resultMap.put(tempKey, tempArr);
						}
					} else if (processType.startsWith("format$")) {
					}
				}
			}
		}

	}

	/**
	 * Returns null when getVerCode finds nothing; otherwise code comes from element 0 and type
	 * from element 1.
	 */
	public static Map<String, Object> parseVerCode(String msg) {
		String[] vcs = ParseUtilEmailVerCode.getVerCode(cleanTags(filter(msg), " "));
		Map<String, Object> rs = null;
		if (vcs != null) {
			rs = new HashMap<String, Object>();
			rs.put("title_num", "00000000");
			rs.put("code", vcs[0]);
			rs.put("type", vcs[1]);
		}
		return rs;
	}
}
