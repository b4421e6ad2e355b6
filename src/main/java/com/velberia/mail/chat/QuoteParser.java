/*
 * Splits an email's HTML into the newly written part and the quoted earlier message, and returns
 * the new part as plain text. getBodyWithoutQuoteText parses the HTML into a node list and walks
 * it with BodyHtmlTreeParser to find where the quote starts. It looks for marker tags, divider
 * phrases, sender labels followed by a colon, or a time stamp near an e-mail address. It then
 * trims trailing empty nodes and renders the kept prefix through BodyPlainTextConverter. The
 * results stay in instance fields, so getHrPositionInText returns -1 until a parse has run for the
 * current HTML. getInstance hands out one static parser and clears its state through setHtml on
 * every later call.
 */
package com.velberia.mail.chat;

import android.text.TextUtils;

import com.google.android.mail.common.html.parser.HTML;
import com.google.android.mail.common.html.parser.HTML4;
import com.google.android.mail.common.html.parser.HtmlDocument;
import com.google.android.mail.common.html.parser.HtmlTree;
import com.google.common.collect.ImmutableSet;
import com.velberia.mail.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Helper class for locating the quoted text in emails.
 */
public class QuoteParser {
    public static final String ELIDED_TEXT_ELEMENT_NAME_DIV = "div";
    private static final String ELIDED_TEXT_ELEMENT_NAME_P = "p";
    private static final String ELIDED_TEXT_ELEMENT_NAME_BLOCKQUOTE = "blockquote";
    private static final String ELIDED_TEXT_ELEMENT_NAME_HEAD = "head";
    private static final String ELIDED_TEXT_ELEMENT_NAME_BODY = "body";

    private static final String ELIDED_TEXT_ELEMENT_ATTRIBUTE_CLASS_VALUE_MOZ_CITE_PREFIX = "moz-cite-prefix";
    private static final String ELIDED_TEXT_ELEMENT_ATTRIBUTE_CLASS_VALUE_GMAIL_QUOTE = "gmail_quote";
    public static final String ELIDED_TEXT_ELEMENT_ATTRIBUTE_CLASS_VALUE_NETEASE_ATTDOWN = "netease-attDown";

    private static final String ELIDED_TEXT_ELEMENT_ATTRIBUTE_ID_VALUE_ORIGBODY = "origbody";
    private static final String ELIDED_TEXT_ELEMENT_ATTRIBUTE_ID_VALUE_DIVRPLYFWDMSG = "divRplyFwdMsg";

    private static final HtmlDocument.Node ELIDED_TEXT_REPLACEMENT_NODE =
            HtmlDocument.createSelfTerminatingTag(HTML4.BR_ELEMENT, null, null, null);
   
    private String mHtml;
    private HtmlTree mHtmlTree;
    /**
     * Nodes kept before the quote; null means the current HTML has not been parsed yet, which
     * getBodyNodesIndex uses to decide whether to parse.
     */
    private List<HtmlDocument.Node> mBodyNodeList;
    /**
     * Node count that ends the body part; after getBodyWithoutQuoteText it equals the size of the
     * kept list and serves as the end index for getHtml(0, end).
     */
    private int mBlockQuoteNodeIndex = -1;
    /**
     * Index of the first hr tag met outside any table before the quote, or -1 when there is none.
     */
    private int mHrBlock = -1;
    /**
     * Number of currently open table tags; while it is above zero every node is kept unchecked, so
     * quote markers inside tables never cut the body.
     */
    private int tableDeepth = 0;
    /**
     * Static instance reused by getInstance; each call with new HTML discards the results of the
     * previous one.
     */
    private static QuoteParser parser ;

    public static QuoteParser getInstance(String html) {
        if (parser == null) {
            parser = new QuoteParser(html);
        } else {
            parser.setHtml(html);
        }
        return parser;
    }

    public QuoteParser(String html) {
        mHtml = html;
    }
    
    /**
     * Resets every derived field so the next parse starts from scratch; tableDeepth must return to
     * zero or a leftover count would keep every node of the next message.
     */
    private void setHtml(String html) {
        mHtml = html;
        mHtmlTree = null;
        mBodyNodeList = null;
        mBlockQuoteNodeIndex = -1;
        mHrBlock = -1;
        tableDeepth = 0;
    }

    /**
     * Gives the plain-text length of everything before the first hr, so the hr can be placed
     * inside the text from getBodyWithoutQuoteText; both use BODY_CONVERTER_FACTORY, so the
     * lengths line up. Returns -1 when no hr was found or it lies at or after the cut. Example: an
     * hr at node 4 with the cut at 10 renders nodes 0 to 3 and returns their text length.
     */
    public int getHrPositionInText() {
        if (mHrBlock == -1 || mHrBlock >= mBlockQuoteNodeIndex) {
            return -1;
        } else {
            String signHtml = mHtmlTree.getHtml(0, mHrBlock);
            HtmlTree signTree = Utils.getHtmlTree(signHtml);
            signTree.setPlainTextConverterFactory(BODY_CONVERTER_FACTORY);
            String signText = signTree.getPlainText();
            return signText.length();
        }
    }

    /**
     * Parses lazily on first use, then returns the end index of the body part.
     */
    public int getBodyNodesIndex() {
        if (mBodyNodeList == null) {
            getBodyWithoutQuoteText();
        }
        return mBlockQuoteNodeIndex;
    }
    
    public String getBodyWithoutQuoteText() {
        // Empty or null HTML yields "", an empty kept list and index 0, so later calls do not
        // parse again.
        if (TextUtils.isEmpty(mHtml)) {
            mBlockQuoteNodeIndex = 0;
            mBodyNodeList = new ArrayList<HtmlDocument.Node>();
            return "";
        }

        // get html tree
        mHtmlTree = Utils.getHtmlTree(mHtml);
        List<HtmlDocument.Node> nodes = mHtmlTree.getNodesList();
        mBodyNodeList = BodyHtmlTreeParser(nodes);
        // Fewer kept nodes than tree nodes means a quote was found, so trailing blank text and
        // tags are stripped and the body does not end in empty lines.
        if (mBodyNodeList.size() < mHtmlTree.getNumNodes()) {
            reCleanBodyNodesList();
        }
        // The kept nodes are taken in tree order from the start, so their count is used as the cut
        // index; this replaces whatever index the parse step stored.
        mBlockQuoteNodeIndex = mBodyNodeList.size();

        // An empty kept list means the quote starts at the very first node, so there is no body
        // text and no hr position.
        if (mBlockQuoteNodeIndex == -1 || mBodyNodeList.isEmpty()) {
            mHrBlock = -1;
            return "";
        } else {
        	String bodyHtml;
        	// Clamps the index so getHtml is never asked for more nodes than the tree holds; in
        	// that case the original HTML is rendered whole.
        	if (mBlockQuoteNodeIndex > mHtmlTree.getNumNodes()) {
        		mBlockQuoteNodeIndex = mHtmlTree.getNumNodes();
        		bodyHtml = mHtml;
        	} else {
                bodyHtml = mHtmlTree.getHtml(0, mBlockQuoteNodeIndex);
        	}
            // The prefix is parsed again as its own tree so the custom converter can render it to
            // plain text.
            HtmlTree bodyTree = Utils.getHtmlTree(bodyHtml);
            bodyTree.setPlainTextConverterFactory(BODY_CONVERTER_FACTORY);
            return bodyTree.getPlainText();
        }
    }

    /**
     * Walks back from the end, removing whitespace-only text and every non-text node, until it
     * meets text with visible content. Index 0 is never examined, so the first node always stays.
     * Example: [text "Hi", br, text " ", div] becomes [text "Hi"].
     */
    private void reCleanBodyNodesList() {
        for (int iterator = mBodyNodeList.size() - 1; iterator > 0 ; iterator--) {
            HtmlDocument.Node node = mBodyNodeList.get(iterator);
            if (node instanceof HtmlDocument.Text) {
                HtmlDocument.Text htmlText = (HtmlDocument.Text) node;
                String text = htmlText.getText();
                if (text == null || TextUtils.isEmpty(text.trim())) {
                    mBodyNodeList.remove(iterator);
                } else {
                    return;
                }
            } else {
                mBodyNodeList.remove(iterator);
            }
        }
    }

    /**
     * Looks backward from a time-stamp text node for an address: first among the nearest five text
     * nodes (tags do not count toward the five), for text holding an e-mail address or an a tag
     * linking one. If one is found, it keeps walking back, moving the result to each earlier
     * address node, until a div without an address stops it. Example: time at 20, address text at
     * 18, address link at 15, div at 12 gives 15. Returns -1 when nothing is near; index 0 is
     * never checked.
     */
    private int getBackQuoteDeviderPosition(List<HtmlDocument.Node> list, int timePosition) {
        int iterator = timePosition - 1;
        int position = timePosition;
        int k = 0;
        //遍历最近的若干例tag text
        while (iterator > 0 && k < GREP_RANGE_FOR_QUOTE) {
        	if (list.get(iterator) instanceof HtmlDocument.Text) {
        		k++;
        		HtmlDocument.Text textNode = (HtmlDocument.Text)list.get(iterator);
        		String str = textNode.getText();
        		if (ChatViewUtil.isContainsEmailParameter(str)) {
        			position = iterator;
        			break;
        		}
        	} else if (list.get(iterator) instanceof HtmlDocument.Tag) {
        		HtmlDocument.Tag htmlTag = (HtmlDocument.Tag)list.get(iterator);

        		if (isTagContainAddress(htmlTag)) {
        			position = iterator;
        			break;
        		}
        	}
        	iterator--;
        }
        
        
        // position differs from timePosition only when the first scan found an address.
        if (position != timePosition) {
        	for(int iter = position - 1; iter > 0; iter--) {
        		if (list.get(iter) instanceof HtmlDocument.Text) {
                    HtmlDocument.Text htmlText = (HtmlDocument.Text) list.get(iter);
                    String text = htmlText.getText();
        			if (ChatViewUtil.isContainsEmailParameter(text)) {
        				position = iter;
        				continue;
        			}
        		} else if (list.get(iter) instanceof HtmlDocument.Tag) {
        			HtmlDocument.Tag htmlTag = (HtmlDocument.Tag) list.get(iter);
                    HTML.Element htmlElement = htmlTag.getElement();

                    if (isTagContainAddress(htmlTag)) {
        				position = iter;
        				continue;
        			}
        			
        			if (ELIDED_TEXT_ELEMENT_NAME_DIV.equals(htmlElement.getName())) {
        				break;
        			}
        		} 
        	}
        	return position;
        }
        
        return -1;
    }
    
    /**
     * Searches forward from the time text for a nearby e-mail address.
     * */
    private int getForwardQuoteDeviderPosition(List<HtmlDocument.Node> list, int timePosition) {
    	int k = 0;
    	int position = -1;
    	// Only text nodes count toward the five-node range, so any number of tags between them is
    	// scanned; the first address found after the time text wins.
    	for (int iterator = timePosition + 1; iterator < list.size() && k < GREP_RANGE_FOR_QUOTE; iterator++) {
    		if (list.get(iterator) instanceof HtmlDocument.Text) {
    			k++;

    			HtmlDocument.Text textNode = (HtmlDocument.Text) list.get(iterator);
                String str = textNode.getText();

                if (ChatViewUtil.isContainsEmailParameter(str)) {
                    position = iterator;
                    break;
                }
            } else if (list.get(iterator) instanceof HtmlDocument.Tag) {
                HtmlDocument.Tag htmlTag = (HtmlDocument.Tag) list.get(iterator);
                if (isTagContainAddress(htmlTag)) {
                    position = iterator;
                    break;
                }
            }
        }
    	return position;
    }

    /**
     * Cuts the kept list at the node found by the caller, then drops trailing nodes back to the
     * nearest div, br or b tag, which is removed too, and records that tag's index as the cut. If
     * quotePosition exceeds the list size, the list stays whole and only the index is set. If no
     * such tag lies above index 0, only the first node remains and the index is -1. Example: size
     * 10 and quotePosition 6 leave nodes 0 to 5; a br at 3 removes 5, 4 and 3 and sets the index
     * to 3.
     */
    private List<HtmlDocument.Node> clearNodeList(int quotePosition, List<HtmlDocument.Node> shortlist) {
    	if (quotePosition > shortlist.size()) {
    		mBlockQuoteNodeIndex = quotePosition;
    	} else {
    		for (int iterator2 = shortlist.size()- 1; iterator2 > (quotePosition - 1); iterator2--) {
    			shortlist.remove(iterator2);

            }
            for (int iterator2 = shortlist.size()- 1; iterator2 > 0 ; iterator2--) {
                if (shortlist.get(iterator2)instanceof HtmlDocument.Tag) {
                    HtmlDocument.Tag htmlTag = (HtmlDocument.Tag) shortlist.get(iterator2);
                	HTML.Element htmlElement = htmlTag.getElement();
                	if ("div".equals(htmlElement.getName()) || "br".equals(
                            htmlElement.getName()) || "b".equals(htmlElement.getName())) {
                		shortlist.remove(iterator2);
                		mBlockQuoteNodeIndex = iterator2;
                        return shortlist;
                    } else {
                        shortlist.remove(iterator2);
                    }
                } else {
                    shortlist.remove(iterator2);
                }
            }
            mBlockQuoteNodeIndex = -1;
    	}
    	return shortlist;
    } 
    
    /**
     * Number of text nodes searched around a time text for an e-mail address.
     * */
    
    private static final int GREP_RANGE_FOR_QUOTE = 5;
    
    /**
     * Plain substring match against ChatViewUtil's divider list, so a phrase counts anywhere
     * inside a longer text node.
     */
    private boolean isQuoteDeviderText(String text) {
        for (int iterator = 0; iterator < ChatViewUtil.getQuoteArray().length; iterator++) {
            if (text.contains(ChatViewUtil.getQuoteArray()[iterator])) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Only a tags count: the result is true when any href passes ChatViewUtil.isEmailTag or,
     * failing that, any title contains an e-mail address.
     */
    private boolean isTagContainAddress(HtmlDocument.Tag tag) {
    	boolean flag = false;
	    if ("a".equals(tag.getName())) {
	        List<HtmlDocument.TagAttribute> hrefAttributes = tag.getAttributes(ELIDED_TEXT_ATTRIBUTE_HREF);
	        List<HtmlDocument.TagAttribute> titleAttributes = tag.getAttributes(ELIDED_TEXT_ATTRIBUTE_TITLE);
	        for ( HtmlDocument.TagAttribute attribute : hrefAttributes) {
	            if (ChatViewUtil.isEmailTag(attribute.getValue())) {
	                 flag = true;
	            }
	        }
	        if (!flag) {
	            for ( HtmlDocument.TagAttribute attribute : titleAttributes) {
	                 if (ChatViewUtil.isContainsEmailParameter(attribute.getValue())) {
	                     flag = true;
	                 }
	            }
	        }
	     }
    	return flag;
    }
    
    /**
     * Collects the nodes before the quoted part of the html tree and records
     * where the quote starts.
     * */
    private List<HtmlDocument.Node> BodyHtmlTreeParser(List<HtmlDocument.Node> nodelist) {
        boolean isComeToQuotation = false;
        List<HtmlDocument.Node> shortlist = new ArrayList<HtmlDocument.Node>();

        for (int i = 0; i < nodelist.size(); i ++) {
            HtmlDocument.Node node = (HtmlDocument.Node) nodelist.get(i);

            if (node instanceof HtmlDocument.Tag) {
                HtmlDocument.Tag htmlTag = (HtmlDocument.Tag) node;
                HTML.Element htmlElement = htmlTag.getElement();

                // Nested tables each raise the depth, so only the matching final end tag brings it
                // back to zero.
                if ("table".equals(htmlTag.getName())) {
                	tableDeepth++;
                	shortlist.add(node);
                } else if (tableDeepth > 0) {
                	shortlist.add(node);
                } else {
                    //处理复杂情况
                    if (checkQuotePositionFromTag(htmlTag, nodelist, i)) {
                        // A marker tag ends the body before the tag itself, so the tag is not
                        // added to the kept list.
                        mBlockQuoteNodeIndex = i;
                        return shortlist;
                    }
                    // Only the first hr outside tables is recorded; later ones are kept as
                    // ordinary nodes.
                    if ("hr".equals(htmlElement.getName())) {
                        if (mHrBlock == -1) {
                            mHrBlock = i;
                        }
                        shortlist.add((HtmlDocument.Node) node);
                        continue;
                    }
                    shortlist.add((HtmlDocument.Node) node);
                } 
            }   else if (node instanceof HtmlDocument.Text) {
            	// Text inside a table is kept without looking for quote phrases.
            	if (tableDeepth > 0) {
            		shortlist.add(node);
            		continue;
            	}
                HtmlDocument.Text htmlText = (HtmlDocument.Text) node;
                String text = htmlText.getText();

                // Tests run in order: divider phrase, then sender text followed by a colon, then
                // time-stamp rules on the text with its spaces normalised and trimmed.
                if (isQuoteDeviderText(text)) {
                    isComeToQuotation = true;
                } else if(isSpecialTextSender(text, nodelist, i)) {
                    isComeToQuotation = true;
                }else {
                    text = ChatViewUtil.replaceSpaceToSpace(text).trim();

                    // A time stamp alone is not enough: it must share the text with an e-mail
                    // address, end with a phrase from ChatViewUtil.getWrotedArray(), or have an
                    // address in a nearby node before or after it.
                    if (ChatViewUtil.isContainsTimeParameter(text)) {
                    	if (ChatViewUtil.isContainsEmailParameter(text))
                        {
                            isComeToQuotation = true;
                        } else if (isSpecialTextWrote(text)) {
                            isComeToQuotation = true;
          
                        } else {
                        	// An address before the time cuts the list at that address; an address
                        	// found only after it cuts at the time text.
                        	int emailAddressPosition = getBackQuoteDeviderPosition(nodelist, i);
                        	if (emailAddressPosition != -1) {
                        		shortlist = clearNodeList(emailAddressPosition, shortlist);
                        		return shortlist;
                            } 
                        	if (getForwardQuoteDeviderPosition(nodelist, i) != -1) {
                        		shortlist = clearNodeList(i, shortlist);
                        		return shortlist;
                            }
                        }
                    } 
                }

                // The dividing text itself is not kept; the cut index points at it.
                if (isComeToQuotation) {
                    mBlockQuoteNodeIndex = i;
                    return shortlist ;
                } else {
                    shortlist.add((HtmlDocument.Node) node);
                }
            } else if (node instanceof HtmlDocument.EndTag) {
            	// End tags are always kept so the rendered prefix stays balanced; only a closing
            	// table lowers the depth.
            	if ("table".equals(((HtmlDocument.EndTag)node).getName())) {
            		tableDeepth--;
            	}
            	shortlist.add(node);
            }
        }
        // No quote was found, so the whole node list counts as body.
        mBlockQuoteNodeIndex = nodelist.size();
        return shortlist;
    }

    /**
     * True when the text matches an entry of the sender array and the very next text node contains
     * an entry of the colon array. Only that first following text node is checked, and the loop
     * bound keeps the last node of the list out of reach.
     */
    private boolean isSpecialTextSender(String text, List<HtmlDocument.Node> nodelist, int position) {
        boolean isSpecialText = false;
        if (ChatViewUtil.isArrayContainsText(ChatViewUtil.getSenderArray(), text)) {
            for (int iterator = position + 1;  iterator < nodelist.size() - 1; iterator ++) {
                if (nodelist.get(iterator)instanceof HtmlDocument.Text) {
                    HtmlDocument.Text textNode = (HtmlDocument.Text) nodelist.get(iterator);
                    String str = textNode.getText();

                    if (ChatViewUtil.isArrayContainsText(ChatViewUtil.getColonArray(), str)) {
                        isSpecialText = true;
                    }
                    break;
                }
            }
        }
        return isSpecialText;
    }

    private boolean isSpecialTextWrote(String text) {
        // True when the text ends with any entry of ChatViewUtil.getWrotedArray().
        for (String str : ChatViewUtil.getWrotedArray()) {
            if (text.endsWith(str)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Decides whether a tag itself opens a quote: a div whose class or id matches one of the
     * marker values, or a span with the content_old id. The moz-cite-prefix class counts only when
     * the next text node holds a time stamp, checked against the tree parsed in
     * getBodyWithoutQuoteText. Every attribute is scanned, and one match is enough.
     */
    private boolean checkQuotePositionFromTag(HtmlDocument.Tag htmlTag, List<HtmlDocument.Node> nodelist, int position) {
        boolean isQuoteDevider = false;
        HTML.Element htmlElement = htmlTag.getElement();

        if (ELIDED_TEXT_ELEMENT_NAME_DIV.equals(htmlElement.getName())) {
            List<HtmlDocument.TagAttribute> classAttributes = htmlTag.getAttributes(ELIDED_TEXT_ATTRIBUTE_CLASS);
            List<HtmlDocument.TagAttribute> idAttributes = htmlTag.getAttributes(ELIDED_TEXT_ATTRIBUTE_ID);

            for (HtmlDocument.TagAttribute attribute : classAttributes) {
                if (ELIDED_TEXT_ELEMENT_ATTRIBUTE_CLASS_VALUE_QUOTE.equals(attribute.getValue())) {
                    isQuoteDevider = true;
                } else if (ELIDED_TEXT_ELEMENT_ATTRIBUTE_CLASS_VALUE_ELIDED_TEXT.equals(attribute.getValue())) {
                    isQuoteDevider = true;
                } else if (ELIDED_TEXT_ELEMENT_ATTRIBUTE_CLASS_VALUE_MOZ_CITE_PREFIX.equals(attribute.getValue())) {
                    if(ChatViewUtil.ContainsTimeParameterInNextTextNode(mHtmlTree.getNodesList(), position)) {
                        isQuoteDevider = true;
                    } 

                } else if (ELIDED_TEXT_ELEMENT_ATTRIBUTE_CLASS_VALUE_GMAIL_QUOTE.equals(attribute.getValue())) {
                    isQuoteDevider = true;
                } 
            }
            
            for (HtmlDocument.TagAttribute attribute : idAttributes) {
                if (ELIDED_TEXT_ELEMENT_ATTRIBUTE_ID_VALUE_DIVNETEASEMAILCARD.equals(attribute.getValue())) {
                    isQuoteDevider = true;
                } else if (ELIDED_TEXT_ELEMENT_ATTRIBUTE_ID_VALUE_ORIGBODY.equals(attribute.getValue())) {
                    isQuoteDevider = true;
                } else if (ELIDED_TEXT_ELEMENT_ATTRIBUTE_ID_VALUE_DIVRPLYFWDMSG.equals(attribute.getValue())) {
                    isQuoteDevider = true;
                }
            }
        } else if (ELIDED_TEXT_ELEMENT_NAME_SPAN.equals(htmlElement.getName())) {
            List<HtmlDocument.TagAttribute> idAttributes = htmlTag.getAttributes(ELIDED_TEXT_ATTRIBUTE_ID);
            for (HtmlDocument.TagAttribute attribute : idAttributes) {
                if (ELIDED_TEXT_ELEMENT_ATTRIBUTE_ID_VALUE_CONTEXT_OLD.equals(attribute.getValue())) {
                    isQuoteDevider = true;
                }
            }
        }
        return isQuoteDevider;
    }

    private static final Set<HTML.Element> BLANK_LINE_ELEMENTS = ImmutableSet.of(HTML4.P_ELEMENT,
            HTML4.BLOCKQUOTE_ELEMENT, HTML4.PRE_ELEMENT);

    /**
     * Returns a new BodyPlainTextConverter on each call, so the stop flag of one conversion cannot
     * carry into the next.
     */
    private static final HtmlTree.PlainTextConverterFactory BODY_CONVERTER_FACTORY =
            new HtmlTree.PlainTextConverterFactory() {
                @Override
                public HtmlTree.PlainTextConverter createInstance() {
                    return new BodyPlainTextConverter();
                }
            };

    /**
     * Plain-text converter that writes a placeholder string for each img and stops all output from
     * the first tag carrying the class value checked below. It also drops text nodes containing a
     * specific ChatViewUtil string and hands every other node to the default converter.
     */
    public static class BodyPlainTextConverter extends HtmlTree.DefaultPlainTextConverter {
        
        /**
         * Once set, every later node of this conversion is ignored; it is never cleared, so each
         * conversion needs a fresh instance.
         */
        private boolean interupt = false;
        
        public void addNode(HtmlDocument.Node node, int nodeNum, int endNum) {
        	if (interupt) {
        		return;
        	}
            
            if (node instanceof HtmlDocument.Tag) {
                HtmlDocument.Tag htmlTag = (HtmlDocument.Tag) node;
                
                // The img is replaced by the placeholder and not passed on, so the default
                // converter adds nothing for it.
                if (ELIDED_TEXT_ELEMENT_NAME_IMG.equals(htmlTag.getElement().getName())) {
                    printer.appendNormalText(ChatViewUtil.getStringPictureInBody());
                    return;
                }
                List<HtmlDocument.TagAttribute> classAttributes = htmlTag.getAttributes(ELIDED_TEXT_ATTRIBUTE_CLASS);
                
                for (HtmlDocument.TagAttribute attribute : classAttributes) {
                    // The matching tag and everything after it are left out of the text.
                    if (ELIDED_TEXT_ELEMENT_ATTRIBUTE_CLASS_VALUE_NETEASE_ATTDOWN.equals(attribute.getValue())) {
                        interupt = true;
                        return;
                    }
                }
            }
            if (node instanceof HtmlDocument.Text) {
                HtmlDocument.Text textNode = (HtmlDocument.Text) node;
                String textStr = textNode.getText(); 
                // Such a text node is skipped whole, not just the matching part.
                if (textStr.contains(ChatViewUtil.getStringQQSubscribe())) {
                    return;
                }
            }
            super.addNode(node, nodeNum, endNum);
        }

    }

    private static final String ELIDED_TEXT_ELEMENT_ATTRIBUTE_NAME_TITLE = "title";
    private static final String ELIDED_TEXT_ELEMENT_ATTRIBUTE_NAME_SRC = "src";
    private static final String ELIDED_TEXT_ELEMENT_ATTRIBUTE_NAME_CLASS = "class";
    private static final String ELIDED_TEXT_ELEMENT_ATTRIBUTE_NAME_ID = "id";
    private static final String ELIDED_TEXT_ELEMENT_ATTRIBUTE_NAME_HREF = "href";

    public static final HTML.Attribute ELIDED_TEXT_ATTRIBUTE_CLASS =
            new HTML.Attribute(ELIDED_TEXT_ELEMENT_ATTRIBUTE_NAME_CLASS, 0);

    private static final HTML.Attribute ELIDED_TEXT_ATTRIBUTE_ID =
            new HTML.Attribute(ELIDED_TEXT_ELEMENT_ATTRIBUTE_NAME_ID, 0);

    private static final HTML.Attribute ELIDED_TEXT_ATTRIBUTE_HREF =
            new HTML.Attribute(ELIDED_TEXT_ELEMENT_ATTRIBUTE_NAME_HREF, 0);

    private static final HTML.Attribute ELIDED_TEXT_ATTRIBUTE_TITLE =
            new HTML.Attribute(ELIDED_TEXT_ELEMENT_ATTRIBUTE_NAME_TITLE, 0);

    private static final HTML.Attribute ELIDED_TEXT_ATTRIBUTE_SRC =
        new HTML.Attribute(ELIDED_TEXT_ELEMENT_ATTRIBUTE_NAME_SRC, 0);

    private static final String ELIDED_TEXT_ELEMENT_ATTRIBUTE_CLASS_VALUE_QUOTE = "quote";

    private static final String ELIDED_TEXT_ELEMENT_NAME_A = "a";
    private static final String ELIDED_TEXT_ELEMENT_NAME_SPAN = "span";
    private static final String ELIDED_TEXT_ELEMENT_NAME_B = "b";
    private static final String ELIDED_TEXT_ELEMENT_NAME_BR = "br";
    private static final String ELIDED_TEXT_ELEMENT_NAME_TABLE = "table";
    private static final String ELIDED_TEXT_ELEMENT_NAME_IMG = "img";
    private static final String ELIDED_TEXT_ELEMENT_NAME_HR = "hr";

    
    private static final String ELIDED_TEXT_ELEMENT_ATTRIBUTE_CLASS_VALUE_ELIDED_TEXT =
            "elided-text";
    private static final String ELIDED_TEXT_ELEMENT_ATTRIBUTE_CLASS_VALUE_APPLE_NEWLINE =
            "Apple-interchange-newline";
    private static final String ELIDED_TEXT_ELEMENT_ATTRIBUTE_ID_VALUE_CONTEXT_OLD = "content_old";
    private static final String ELIDED_TEXT_ELEMENT_ATTRIBUTE_ID_VALUE_DIVNETEASEMAILCARD = "divNeteaseMailCard";
    private static final String ELIDED_TEXT_ELEMENT_ATTRIBUTE_ID_VALUE_REPLYSPLIT = "replySplit";
    private static final String ELIDED_TEXT_ELEMENT_ATTRIBUTE_ID_VALUE_STOPSPELLING = "stopSpelling";
}
