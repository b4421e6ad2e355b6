/*
 * Splits an HTML mail body into the text written before any quoted reply or forwarded part, and
 * returns that text as plain text. getBodyWithoutQuoteText parses mHtml into a tree and hands its
 * node list to BodyHtmlTreeParser. That method collects nodes until a quote marker appears, which
 * can be a marker tag, a divider or sender text, or a date near an address. The kept prefix is
 * then trimmed, cut out of the original tree, stripped of a trailing signature div and converted
 * by BodyPlainTextConverter. Index fields set during that walk are read afterwards by
 * getHrPositionInText and getBodyNodesIndex, so those reads come after a parse.
 */
package com.velberia.mail.chat.parser;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.mail.common.html.parser.HTML.Attribute;
import com.google.android.mail.common.html.parser.HTML.Element;
import com.google.android.mail.common.html.parser.HTML4;
import com.google.android.mail.common.html.parser.HtmlDocument;
import com.google.android.mail.common.html.parser.HtmlDocument.Node;
import com.google.android.mail.common.html.parser.HtmlDocument.Tag;
import com.google.android.mail.common.html.parser.HtmlDocument.TagAttribute;
import com.google.android.mail.common.html.parser.HtmlDocument.Text;
import com.google.android.mail.common.html.parser.HtmlTree;
import com.google.android.mail.common.html.parser.HtmlTree.DefaultPlainTextConverter;
import com.google.android.mail.common.html.parser.HtmlTree.PlainTextConverter;
import com.google.android.mail.common.html.parser.HtmlTree.PlainTextConverterFactory;
import com.google.common.collect.ImmutableSet;
import com.velberia.mail.chat.text.SpecialText;
import com.velberia.mail.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class QuoteParser {

    /**
     * Attribute keys passed to Tag.getAttributes and Tag.getAttribute to read the class, id, href,
     * title and src values of parsed tags.
     */
    public static final Attribute ELIDED_TEXT_ATTRIBUTE_CLASS = new Attribute("class", 0);

    private static final Attribute ELIDED_TEXT_ATTRIBUTE_ID = new Attribute("id", 0);

    private static final Attribute ELIDED_TEXT_ATTRIBUTE_HREF = new Attribute("href", 0);

    private static final Attribute ELIDED_TEXT_ATTRIBUTE_TITLE = new Attribute("title", 0);

    private static final Attribute ELIDED_TEXT_ATTRIBUTE_SRC = new Attribute("src", 0);

    private static final String ELIDED_TEXT_ELEMENT_ATTRIBUTE_NAME_CLASS = "class";

    private static final String ELIDED_TEXT_ELEMENT_ATTRIBUTE_NAME_ID = "id";

    private static final String ELIDED_TEXT_ELEMENT_ATTRIBUTE_NAME_HREF = "href";

    private static final String ELIDED_TEXT_ELEMENT_ATTRIBUTE_NAME_TITLE = "title";

    private static final String ELIDED_TEXT_ELEMENT_ATTRIBUTE_NAME_SRC = "src";

    private static final String ELIDED_TEXT_ELEMENT_ATTRIBUTE_CLASS_VALUE_GMAIL_QUOTE = "gmail_quote";

    private static final String ELIDED_TEXT_ELEMENT_ATTRIBUTE_CLASS_VALUE_MOZ_CITE_PREFIX = "moz-cite-prefix";

    public static final String ELIDED_TEXT_ELEMENT_ATTRIBUTE_CLASS_VALUE_NETEASE_ATTDOWN = "netease-attDown";

    private static final String ELIDED_TEXT_ELEMENT_ATTRIBUTE_CLASS_VALUE_APPLE_NEWLINE = "Apple-interchange-newline";

    private static final String ELIDED_TEXT_ELEMENT_ATTRIBUTE_CLASS_VALUE_ELIDED_TEXT = "elided-text";

    private static final String ELIDED_TEXT_ELEMENT_ATTRIBUTE_ID_VALUE_DIVRPLYFWDMSG = "divRplyFwdMsg";

    private static final String ELIDED_TEXT_ELEMENT_ATTRIBUTE_ID_VALUE_DIVNETEASEMAILCARD = "divNeteaseMailCard";

    private static final String ELIDED_TEXT_ELEMENT_ATTRIBUTE_ID_VALUE_ORIGBODY = "origbody";

    private static final String ELIDED_TEXT_ELEMENT_ATTRIBUTE_ID_VALUE_STOPSPELLING = "stopSpelling";

    private static final String ELIDED_TEXT_ELEMENT_ATTRIBUTE_CLASS_VALUE_QUOTION = "wps_quotion";

    private static final String ELIDED_TEXT_ELEMENT_ATTRIBUTE_CLASS_VALUE_SIGNATURE = "wps_signature";

    private static final String ELIDED_TEXT_ELEMENT_ATTRIBUTE_ID_VALUE_CONTEXT_OLD = "content_old";

    private static final String ELIDED_TEXT_ELEMENT_ATTRIBUTE_ID_VALUE_REPLYSPLIT = "replySplit";

    public static final String ELIDED_TEXT_ELEMENT_NAME_DIV = "div";

    private static final String ELIDED_TEXT_ELEMENT_NAME_BODY = "body";

    private static final String ELIDED_TEXT_ELEMENT_NAME_HEAD = "head";

    private static final String ELIDED_TEXT_ELEMENT_NAME_BLOCKQUOTE = "blockquote";

    private static final String ELIDED_TEXT_ELEMENT_NAME_BR = "br";

    private static final String ELIDED_TEXT_ELEMENT_NAME_IMG = "img";

    private static final String ELIDED_TEXT_ELEMENT_NAME_SPAN = "span";

    private static final String ELIDED_TEXT_ELEMENT_NAME_P = "p";

    private static final String ELIDED_TEXT_ELEMENT_NAME_HR = "hr";

    private static final String ELIDED_TEXT_ELEMENT_NAME_B = "b";

    private static final String ELIDED_TEXT_ELEMENT_NAME_A = "a";

    private static final String ELIDED_TEXT_ELEMENT_NAME_TABLE = "table";

    /**
     * Caps how many Text nodes the backward and forward address searches examine around a date
     * node; tags do not count toward it, so a search from a date at index 20 stops after the fifth
     * Text node it meets.
     */
    private static final int GREP_RANGE_FOR_QUOTE = 5;

    private static final HtmlDocument.Node ELIDED_TEXT_REPLACEMENT_NODE = HtmlDocument
            .createSelfTerminatingTag(HTML4.BR_ELEMENT, null, null, null);

    private static final Set<Element> BLANK_LINE_ELEMENTS = ImmutableSet.of(HTML4.P_ELEMENT,
            HTML4.BLOCKQUOTE_ELEMENT, HTML4.PRE_ELEMENT);

    /**
     * Builds a fresh converter for each conversion, so one body's stop flag does not carry into
     * the next; it reads the static mContext, which the constructor must have set first.
     */
    private static final HtmlTree.PlainTextConverterFactory BODY_CONVERTER_FACTORY = new PlainTextConverterFactory() {

        @Override
        public PlainTextConverter createInstance() {
            return new BodyPlainTextConverter(mContext);
        }
    };

    /**
     * End of the body in node terms: -1 before parsing, then the marker index or node count from
     * the walk, later replaced by the kept-list size and finally by the node count of the trimmed
     * body tree.
     */
    private int mBlockQuoteNodeIndex = -1;

    /**
     * Holds the marker index only when the parse dropped nodes; -1 when every node was kept as
     * body.
     */
    private int mOnlyQuoteNodeIndex = -1;

    /**
     * Index of the first hr tag outside a table met before the quote marker, or -1 when there is
     * none.
     */
    private int mHrBlock = -1;

    /**
     * Shared by every instance and by BODY_CONVERTER_FACTORY; each constructor call replaces it
     * with the application context.
     */
    private static Context mContext;

    private static QuoteParser parser;

    private List<HtmlDocument.Node> mBodyNodeList;

    private HtmlTree mHtmlTree;

    private StringBuffer mHtml;

    /**
     * Filters nodes before the default plain-text conversion: an img with a src becomes
     * placeholder text, a tag carrying the class in
     * ELIDED_TEXT_ELEMENT_ATTRIBUTE_CLASS_VALUE_NETEASE_ATTDOWN ends all further output, and a
     * text node containing the subscribe text is dropped whole.
     */
    public static class BodyPlainTextConverter extends DefaultPlainTextConverter {

        private Context mContext = null;

        // after interupt == true, stop addNode.
        private boolean interupt = false;

        BodyPlainTextConverter(Context context) {
            mContext = context;
        }

        @Override
        public void addNode(Node node, int nodeNum, int textNum) {
            if (interupt) {
                return;
            }
            if (node instanceof HtmlDocument.Tag) {
                HtmlDocument.Tag htmlTag = (HtmlDocument.Tag) node;
                // An img without a src attribute is not replaced and falls through to the default
                // converter.
                if (ELIDED_TEXT_ELEMENT_NAME_IMG.equals(htmlTag.getElement().getName())
                        && (htmlTag.getAttribute(ELIDED_TEXT_ATTRIBUTE_SRC) != null)) {
                    printer.appendNormalText(SpecialText.getSnipPicText(mContext));
                    return;
                }
                // 当Node的class是netease-attDown, body就到此为止了
                List<TagAttribute> classAttributes = htmlTag.getAttributes(ELIDED_TEXT_ATTRIBUTE_CLASS);
                // Once a matching class is seen, that tag and every later node of this conversion
                // are dropped, because the flag is never cleared.
                for (TagAttribute attr : classAttributes) {
                    if (ELIDED_TEXT_ELEMENT_ATTRIBUTE_CLASS_VALUE_NETEASE_ATTDOWN.equals(attr
                            .getValue())) {
                        interupt = true;
                        return;
                    }
                }
            }
            if (node instanceof Text) {
                Text textNode = (Text) node;
                // The whole text node is skipped even if the subscribe text is only part of it.
                if (textNode.getText().contains(
                        SpecialText.getQqSubscribeText(mContext))) {
                    return;
                }
            }
            super.addNode(node, nodeNum, textNum);
        }

    }

    /**
     * Nesting count of table tags; while it is above zero every tag and text node is kept without
     * marker checks, so quote markers inside tables are not detected. setHtml resets it to 0.
     */
    private int tableDeepth = 0;

    /**
     * Only stores the buffer; parsing waits until getBodyWithoutQuoteText runs.
     */
    public QuoteParser(StringBuffer html, Context context) {
        mContext = context.getApplicationContext();
        mHtml = html;
    }

    /**
     * Returns one shared parser; after the first call the context argument is not used and the new
     * buffer replaces the old one through setHtml.
     */
    public static QuoteParser getInstance(StringBuffer html, Context context) {
        if (parser == null) {
            parser = new QuoteParser(html, context);
        } else {
            parser.setHtml(html);
        }
        return parser;
    }

    /**
     * Clears every parse result so the next call parses afresh; a null mBodyNodeList also makes
     * getBodyNodesIndex parse again.
     */
    private void setHtml(StringBuffer html) {
        mHtml = html;
        mHtmlTree = null;
        mBodyNodeList = null;
        mBlockQuoteNodeIndex = -1;
        mOnlyQuoteNodeIndex = -1;
        mHrBlock = -1;
        tableDeepth = 0;
    }

    /**
     * Converts the nodes before the first hr with the same converter as the body, so the returned
     * length is the hr's character offset in the body text; if that prefix converts to 6
     * characters the result is 6. It returns -1 when no hr was seen or the hr index is not below
     * mBlockQuoteNodeIndex, and it needs mHtmlTree from an earlier getBodyWithoutQuoteText call.
     */
    public int getHrPositionInText() {
        if (mHrBlock == -1 || mHrBlock >= mBlockQuoteNodeIndex) {
            return -1;
        }
        StringBuffer signHtml = new StringBuffer(mHtmlTree.getHtml(0, mHrBlock));
        HtmlTree signTree = Utils.getHtmlTree(signHtml);
        signTree.setPlainTextConverterFactory(BODY_CONVERTER_FACTORY);
        String signText = signTree.getPlainText();
        return signText.length();
    }

    /**
     * Parses on first use, then returns the index recorded when nodes were dropped, or -1.
     */
    public int getBodyNodesIndex() {
        if (mBodyNodeList == null) {
            getBodyWithoutQuoteText();
        }
        return mOnlyQuoteNodeIndex;
    }

    /**
     * First find the position of the node that quotes the text in mHtml Secondly, cut the html
     * text.Find the node position in the cut text that begins the signature.
     */
    public String getBodyWithoutQuoteText() {
        String bodyText;
        // For empty input an empty list is stored, so getBodyNodesIndex does not parse again.
        if (TextUtils.isEmpty(mHtml)) {
            mBlockQuoteNodeIndex = 0;
            mOnlyQuoteNodeIndex = -1;
            mBodyNodeList = new ArrayList<HtmlDocument.Node>();
            bodyText = "";
        } else {
            mHtmlTree = Utils.getHtmlTree(mHtml);
            List<Node> nodes = mHtmlTree.getNodesList();
            mBodyNodeList = BodyHtmlTreeParser(nodes);
            // The list is shorter when the walk stopped at a marker, when clearNodeList removed
            // nodes, or when a node was neither a Tag, Text nor EndTag and so was never added.
            if (mBodyNodeList.size() < mHtmlTree.getNumNodes()) {
                // 当删除中间的Node后, mBodyNodeList对应的信息加上一个标志位, 用于防断行的判断
                mOnlyQuoteNodeIndex = mBlockQuoteNodeIndex;
                // Trailing blank text and tags are trimmed only in the shortened case; a fully
                // kept document is used as is.
                reCleanBodyNodesList();
            } else {
                mOnlyQuoteNodeIndex = -1;
            }
            // The kept-list size is used as a prefix length of the original tree: with a marker at
            // 12 and three trailing nodes trimmed, the list holds 9 nodes and getHtml(0, 9) is
            // cut.
            mBlockQuoteNodeIndex = mBodyNodeList.size();
            if (mBlockQuoteNodeIndex == -1 || mBodyNodeList.isEmpty()) {
                mHrBlock = -1;
                bodyText = "";
            } else {
                StringBuffer bodyHtml;
                // The else branch uses mHtml itself, so the signature cut below then edits the
                // caller's buffer.
                if (mBlockQuoteNodeIndex <= mHtmlTree.getNumNodes()) {
                    bodyHtml = new StringBuffer(mHtmlTree.getHtml(0, mBlockQuoteNodeIndex));
                } else {
                    mBlockQuoteNodeIndex = mHtmlTree.getNumNodes();
                    bodyHtml = mHtml;
                }
                // Everything from the first exact match of this opening tag string to the end is
                // dropped; the same tag written with other attributes or spacing is not matched.
                int wpsSigtureIndex = bodyHtml.indexOf("<div class=\"wps_signature\">");
                if (wpsSigtureIndex > -1) {
                    bodyHtml.replace(wpsSigtureIndex, bodyHtml.length(), "");
                }
                HtmlTree bodyTree = Utils.getHtmlTree(bodyHtml);
                // From here on the index counts nodes of the trimmed body tree rather than
                // pointing into the original tree; getHrPositionInText compares mHrBlock against
                // this value.
                mBlockQuoteNodeIndex = bodyTree.getNumNodes();
                bodyTree.setPlainTextConverterFactory(BODY_CONVERTER_FACTORY);
                bodyText = bodyTree.getPlainText();
            }
        }
        return bodyText;
    }

    /**
     * Trims the end of the body list back to the last non-blank text or img, which has no end
     * tag and still shows content. Other trailing tags are removed.
     */
    private void reCleanBodyNodesList() {
        // Walks back from the end and stops at the first non-blank text or img; index 0 is never
        // visited, so a non-empty list keeps at least one node. For [div, "Hi", br, "  ", /div] it
        // removes /div, "  " and br and keeps two nodes.
        for (int i = mBodyNodeList.size() - 1; i > 0; i--) {
            Node node = mBodyNodeList.get(i);
            if (node instanceof Text) {
                Text htmlText = (Text) node;
                String text = htmlText.getText();
                if (text == null || TextUtils.isEmpty(text.trim())) {
                    mBodyNodeList.remove(i);
                } else {
                    return;
                }
            } else if (node instanceof Tag) {
                // Tag with name "img", like "<img xxxxxxxx>", doesn't has a end symbol,
                // so it is kept
                if (!ELIDED_TEXT_ELEMENT_NAME_IMG.equals(((Tag) node).getName())) {
                    mBodyNodeList.remove(i);
                } else {
                    return;
                }
            } else {
                // Nodes that are neither Text nor Tag, such as end tags, are always removed from
                // the tail.
                mBodyNodeList.remove(i);
            }
        }
    }

    /**
     * originally shortList is empty it has stored the body node. when it comes to the position
     * which begin quote text, it'll quit circle.
     * 
     * @param nodelist The node list from html which has been transformed to String type.
     * @return The body nodes before the quote text.
     */
    private List<HtmlDocument.Node> BodyHtmlTreeParser(List<Node> nodelist) {
        // Set by the text checks below; when true the current text node is the marker, it is not
        // added, and its index becomes mBlockQuoteNodeIndex.
        boolean isComeToQuotation = false;
        List<HtmlDocument.Node> shortlist = new ArrayList<HtmlDocument.Node>();
        for (int i = 0; i < nodelist.size(); i++) {
            Node node = nodelist.get(i);
            if (node instanceof HtmlDocument.Tag) {
                HtmlDocument.Tag htmlTag = (HtmlDocument.Tag) node;
                Element htmlElement = htmlTag.getElement();
                // Table tags are compared by name and raise the depth before any marker check, so
                // a table start is always kept.
                if (ELIDED_TEXT_ELEMENT_NAME_TABLE.equals(htmlTag.getName())) {
                    tableDeepth++;
                    shortlist.add(node);
                } else if (tableDeepth > 0) {
                    shortlist.add(node);
                } else if (checkQuotePositionFromTag(htmlTag, nodelist, i)) {
                    // The marker tag itself is left out of the body, and nothing after it is
                    // examined.
                    mBlockQuoteNodeIndex = i;
                    return shortlist;
                } else if (ELIDED_TEXT_ELEMENT_NAME_HR.equals(htmlElement.getName())) {
                    // Only the first hr is recorded; later ones are kept as ordinary nodes.
                    if (mHrBlock == -1) {
                        mHrBlock = i;
                    }
                    shortlist.add(node);
                } else {
                    shortlist.add(node);
                }
            } else if (node instanceof HtmlDocument.Text) {
                if (tableDeepth > 0) {
                    shortlist.add(node);
                } else {
                    HtmlDocument.Text htmlText = (HtmlDocument.Text) node;
                    String text = htmlText.getText();
                    // Divider and sender checks run on the raw text; only the date checks below
                    // use the LRM-stripped, trimmed copy, while the untouched node is what gets
                    // added.
                    if (isQuoteDeviderText(text)) {
                        isComeToQuotation = true;
                    } else if (isSpecialTextSender(text, nodelist, i)) {
                        // A sender label counts as the marker only when the next text node holds a
                        // colon text.
                        isComeToQuotation = true;
                    } else {
                        text = SpecialText.stripLrm(text).trim();
                        if (SpecialText.isDate(text)) {
                            if (SpecialText.isEmail(text)) {
                                // A date line that also contains an address starts the quote at
                                // once.
                                isComeToQuotation = true;
                            } else if (isSpecialTextWrote(text)) {
                                // A date line ending with a wrote suffix starts the quote at once.
                                isComeToQuotation = true;
                            } else {
                                // For a bare date, an address up to five text nodes before it cuts
                                // the body at that address, so the quote header starts with the
                                // address rather than the date.
                                int emailAddressPosition = getBackQuoteDeviderPosition(
                                        nodelist, i);
                                // clearNodeList both trims the list and sets mBlockQuoteNodeIndex,
                                // so the method returns directly instead of using the marker index
                                // assignment below.
                                if (emailAddressPosition != -1) {
                                    shortlist = clearNodeList(emailAddressPosition, shortlist);
                                    return shortlist;
                                } else if (getForwardQuoteDeviderPosition(nodelist, i) != -1) {
                                    // 真正的邮箱引用标识, shortlist需要删除掉时间之后的节点
                                    shortlist = clearNodeList(i, shortlist);
                                    // An address found after the date means the cut is made at the
                                    // date node itself; with neither search succeeding, the date
                                    // is kept as ordinary body text.
                                    return shortlist;
                                }
                            }
                        }
                    }
                    if (isComeToQuotation) {
                        mBlockQuoteNodeIndex = i;
                        return shortlist;
                    } else {
                        shortlist.add(node);
                    }
                }
            } else if (node instanceof HtmlDocument.EndTag) {
                // Only a table end tag lowers the depth; every end tag is kept.
                if (ELIDED_TEXT_ELEMENT_NAME_TABLE.equals(((HtmlDocument.EndTag) node).getName())) {
                    tableDeepth--;
                }
                shortlist.add(node);
            }
        }
        // means that there doesn't have quoontation in the list
        mBlockQuoteNodeIndex = nodelist.size();
        return shortlist;
    }

    /**
     * Judges whether the text is a sender marker whose next text node contains a colon.
     */
    private boolean isSpecialTextSender(String text, List<Node> nodelist, int position) {
        boolean result = false;
        if (SpecialText.containsString(SpecialText.getSenderTexts(mContext), text)) {
            for (int i = position + 1; i < nodelist.size() - 1; i++) {
                if (nodelist.get(i) instanceof HtmlDocument.Text) {
                    HtmlDocument.Text textNode = (HtmlDocument.Text) nodelist.get(i);
                    String nodeText = textNode.getText();
                    if (SpecialText.containsString(SpecialText.getColonTexts(mContext), nodeText)) {
                        result = true;
                    }
                    break;
                }
            }
        }
        return result;
    }

    /**
     * True when the trimmed date text ends with any of the wrote suffixes.
     */
    private boolean isSpecialTextWrote(String text) {
        for (String wroteSuffix : SpecialText.getWroteTexts(mContext)) {
            if (text.endsWith(wroteSuffix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Phase one scans back from the date over at most five text nodes, down to index 1, for an
     * address text or an address anchor, and returns -1 if none is found. Phase two keeps scanning
     * back from that hit and moves the result to any earlier address, stopping only at a div tag.
     * With an address text at 3, a mailto anchor at 5 and the date at 7, phase one finds 5 and
     * phase two moves to 3 unless a div lies between them.
     */
    private int getBackQuoteDeviderPosition(List<Node> nodelist, int TimePosition) {
        int quoteDeviderPosition = TimePosition;
        int textCount = 0;
        for (int i = TimePosition - 1; i > 0 && textCount < GREP_RANGE_FOR_QUOTE; i--) {
            if (nodelist.get(i) instanceof HtmlDocument.Text) {
                textCount++;
                HtmlDocument.Text textNode = (HtmlDocument.Text) nodelist.get(i);
                String nodeText = textNode.getText();
                if (SpecialText.isEmail(nodeText)) {
                    // 旧平台找引用标志后面可能还有有间隔的名字和邮箱，
                    // 标示引用头之前有落单的个人或者邮箱，取个人或者邮箱中的第一个作为引用的开始
                    quoteDeviderPosition = i;
                    break;
                }
            } else if (nodelist.get(i) instanceof HtmlDocument.Tag) {
                HtmlDocument.Tag htmlTag = (HtmlDocument.Tag) nodelist.get(i);
                if (isTagContainAddress(htmlTag)) {
                    // 含有邮箱地址的<a>标签
                    quoteDeviderPosition = i;
                    break;
                }
            }
        }
        if (quoteDeviderPosition != TimePosition) {
            for (int j = quoteDeviderPosition - 1; j > 0; j--) {
                if (nodelist.get(j) instanceof HtmlDocument.Text) {
                    HtmlDocument.Text htmlText = (HtmlDocument.Text) nodelist.get(j);
                    String text = htmlText.getText();
                    if (SpecialText.isEmail(text)) {
                        // 旧平台找引用标志后面可能还有有间隔的名字和邮箱，
                        // 标示引用头之前有落单的个人或者邮箱，取个人或者邮箱中的第一个作为引用的开始
                        quoteDeviderPosition = j;
                    }
                } else if (nodelist.get(j) instanceof HtmlDocument.Tag) {
                    HtmlDocument.Tag htmlTag = (HtmlDocument.Tag) nodelist.get(j);
                    Element htmlElement = htmlTag.getElement();
                    if (isTagContainAddress(htmlTag)) {
                        // 地址标签直接连接到时间
                        quoteDeviderPosition = j;
                    } else if (ELIDED_TEXT_ELEMENT_NAME_DIV.equals(htmlElement.getName())) {
                        // 若地址和时间中间含有非文本标签
                        break;
                    }
                }

            }
        } else {
            // 时间之前未找到邮箱地址
            return -1;
        }
        // The result is the earliest address in a run that no div separates.
        return quoteDeviderPosition;
    }

    /**
     * Looks ahead over at most five text nodes and returns the first address text or address
     * anchor index, or -1; the caller only tests for -1.
     */
    private int getForwardQuoteDeviderPosition(List<Node> nodelist, int TimePosition) {
        int quoteDeviderPosition = -1;
        int textCount = 0;
        for (int i = TimePosition + 1; i < nodelist.size()
                && textCount < GREP_RANGE_FOR_QUOTE; i++) {
            if (nodelist.get(i) instanceof HtmlDocument.Text) {
                textCount++;
                HtmlDocument.Text textNode = (HtmlDocument.Text) nodelist.get(i);
                String nodeText = textNode.getText();
                if (SpecialText.isEmail(nodeText)) {
                    quoteDeviderPosition = i;
                    break;
                }
            } else if (nodelist.get(i) instanceof HtmlDocument.Tag) {
                HtmlDocument.Tag htmlTag = (HtmlDocument.Tag) nodelist.get(i);
                if (isTagContainAddress(htmlTag)) {
                    // 含有邮箱地址的<a>标签
                    quoteDeviderPosition = i;
                    break;
                }
            }
        }
        return quoteDeviderPosition;
    }

    /**
     * Positions are nodelist indexes but are applied to shortlist, which lines up while every
     * earlier node was added to shortlist.
     */
    private List<Node> clearNodeList(int emailAddressPosition, List<Node> shortlist) {
        // 当邮箱地址是引用部分第一个符号, shortlist里原样输出, 否则shortlist需要删除掉多余的节点
        if (emailAddressPosition > shortlist.size()) {
            // A position past the list end leaves the list whole and only records that position as
            // the body end.
            mBlockQuoteNodeIndex = emailAddressPosition;
        } else {
            // 当邮箱地址不是第一个邮箱地址，此时表示shortlist为引用分割线后的文本
            // 将此邮箱地址后面的节点全部删除
            for (int m = shortlist.size() - 1; m > emailAddressPosition - 1; m--) {
                // Drops every kept node at or after the position, so shortlist keeps only the
                // nodes before the address or date.
                shortlist.remove(m);
            }
            // Then trims backwards until a div, br or b tag is reached, removing that tag too and
            // recording its index. From size 10 and position 8, nodes 9 and 8 go first; if 7 is
            // text and 6 is br, both go and the index becomes 6.
            for (int k = shortlist.size() - 1; k > 0; k--) {
                if (shortlist.get(k) instanceof HtmlDocument.Tag) {
                    HtmlDocument.Tag tag = (HtmlDocument.Tag) shortlist.get(k);
                    Element elemen = tag.getElement();
                    if (ELIDED_TEXT_ELEMENT_NAME_DIV.equals(elemen.getName())
                            || ELIDED_TEXT_ELEMENT_NAME_BR.equals(elemen.getName())
                            || ELIDED_TEXT_ELEMENT_NAME_B.equals(elemen.getName())
                            ) {
                        shortlist.remove(k);
                        mBlockQuoteNodeIndex = k;
                        return shortlist;
                    } else {
                        shortlist.remove(k);
                    }
                } else {
                    shortlist.remove(k);
                }
            }
            // No boundary tag was found. Only node 0 remains and the index is the list size.
            mBlockQuoteNodeIndex = shortlist.size();
        }
        return shortlist;
    }

    /**
     * Substring match, so a divider text anywhere inside a longer text node counts as the marker.
     */
    private boolean isQuoteDeviderText(String text) {
        for (int i = 0; i < SpecialText.getQuoteDividerTexts(mContext).length; i++) {
            if (text.contains(SpecialText.getQuoteDividerTexts(mContext)[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only a tags qualify: a mailto href is checked first, and the title is tested for an address
     * only when no href matched.
     */
    private boolean isTagContainAddress(HtmlDocument.Tag tag) {
        boolean isTagContain = false;
        if (ELIDED_TEXT_ELEMENT_NAME_A.equals(tag.getName())) {
            List<HtmlDocument.TagAttribute> hrefAttributes = tag.getAttributes(ELIDED_TEXT_ATTRIBUTE_HREF);
            List<HtmlDocument.TagAttribute> titleAttributes = tag.getAttributes(ELIDED_TEXT_ATTRIBUTE_TITLE);
            for (HtmlDocument.TagAttribute hrefAttr : hrefAttributes) {
                if (SpecialText.isMailto(hrefAttr.getValue())) {
                    isTagContain = true;
                }
            }
            if (!isTagContain) {
                for (HtmlDocument.TagAttribute titleAttr : titleAttributes) {
                    if (SpecialText.isEmail(titleAttr.getValue())) {
                        isTagContain = true;
                    }
                }

            }
        }
        return isTagContain;
    }

    /**
     * A div qualifies by any of the listed class or id values, and a span by the content_old id
     * value; every other tag returns false. The moz-cite-prefix class counts only when
     * SpecialText.hasDateAfter finds a date after this position in mHtmlTree's node list.
     */
    private boolean checkQuotePositionFromTag(HtmlDocument.Tag htmlTag, List<Node> nodelist, int position) {
        boolean isQuoteDevider = false;
        Element htmlElement = htmlTag.getElement();
        if (ELIDED_TEXT_ELEMENT_NAME_DIV.equals(htmlElement.getName())) {
            List<TagAttribute> classAttributes = htmlTag
                    .getAttributes(ELIDED_TEXT_ATTRIBUTE_CLASS);
            List<TagAttribute> idAttributes = htmlTag.getAttributes(ELIDED_TEXT_ATTRIBUTE_ID);
            for (TagAttribute attr : classAttributes) {
                if (ELIDED_TEXT_ELEMENT_ATTRIBUTE_CLASS_VALUE_QUOTION.equals(attr.getValue())) {
                    // check class name is wps quotion
                    isQuoteDevider = true;
                } else if (ELIDED_TEXT_ELEMENT_ATTRIBUTE_CLASS_VALUE_ELIDED_TEXT.equals(attr
                        .getValue())) {
                    // check class name is elided-text
                    isQuoteDevider = true;
                } else if (ELIDED_TEXT_ELEMENT_ATTRIBUTE_CLASS_VALUE_MOZ_CITE_PREFIX.equals(attr
                        .getValue())) {
                    // only a quote devider when the next text node contains a time
                    if (SpecialText.hasDateAfter(mHtmlTree.getNodesList(), position)) {
                        // Without a following date this class alone leaves the tag in the body.
                        isQuoteDevider = true;
                    }
                } else if (ELIDED_TEXT_ELEMENT_ATTRIBUTE_CLASS_VALUE_GMAIL_QUOTE.equals(attr
                        .getValue())) {
                    // check class name is "gmail_quote"
                    isQuoteDevider = true;
                }
            }
            for (TagAttribute attr : idAttributes) {
                if (ELIDED_TEXT_ELEMENT_ATTRIBUTE_ID_VALUE_DIVNETEASEMAILCARD.equals(attr.getValue())) {
                    isQuoteDevider = true;
                } else if (ELIDED_TEXT_ELEMENT_ATTRIBUTE_ID_VALUE_ORIGBODY.equals(attr.getValue())) {
                    isQuoteDevider = true;
                } else if (ELIDED_TEXT_ELEMENT_ATTRIBUTE_ID_VALUE_DIVRPLYFWDMSG.equals(attr
                        .getValue())) {
                    isQuoteDevider = true;
                }
            }
        } else if (ELIDED_TEXT_ELEMENT_NAME_SPAN.equals(htmlElement.getName())) {
            // Spans are checked by id only; their class values are ignored.
            List<TagAttribute> idAttributes = htmlTag.getAttributes(ELIDED_TEXT_ATTRIBUTE_ID);
            for (TagAttribute idAttr : idAttributes) {
                // 含有<span id="content_old">节点
                if (ELIDED_TEXT_ELEMENT_ATTRIBUTE_ID_VALUE_CONTEXT_OLD.equals(idAttr.getValue())) {
                    isQuoteDevider = true;
                }
            }
        }
        return isQuoteDevider;
    }

}
