/*
 * Splits an HTML mail body into the author's own text and the quoted or forwarded part that
 * follows. extractBody parses the buffer, and filterNodes walks the nodes in order, copying them
 * until it meets a reply marker: a known quote block, a signature divider, a sender attribution
 * line, or a date near an address. The kept prefix is then rendered to plain text through
 * QuoteNodeFilter. Results land in the fields quoteStart, bodyEnd, cutIndex, parsed and nodes,
 * which getQuoteStart and getPrefixLength read afterwards, so extractBody must run first.
 * appContext is static and set by each constructor, so every converter uses the context of the
 * newest instance.
 */
package com.velberia.mail.chat.text;

import android.content.Context;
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

public class QuotedTextExtractor {

    public static final HTML.Attribute classAttribute = new HTML.Attribute("class", 0);
    /**
     * An attribute whose name is empty; isQuoteBlock matches its values against fixed markers.
     */
    private static final HTML.Attribute emptyAttribute = new HTML.Attribute("", 0);
    private static final HTML.Attribute hrefAttribute = new HTML.Attribute("href", 0);
    private static final HTML.Attribute titleAttribute = new HTML.Attribute("title", 0);
    private static final HTML.Attribute srcAttribute = new HTML.Attribute("src", 0);
    private static final HtmlDocument.Node cleaner = HtmlDocument.createSelfTerminatingTag(HTML4.BR_ELEMENT, null, null, null);
    private static final Set<HTML.Element> blockTags = ImmutableSet.of(HTML4.P_ELEMENT, HTML4.BLOCKQUOTE_ELEMENT,
            HTML4.PRE_ELEMENT);
    /**
     * Supplies QuoteNodeFilter instances built with the static appContext for every plain-text
     * rendering in this class.
     */
    private static final HtmlTree.PlainTextConverterFactory visitorFactory = new HtmlTree.PlainTextConverterFactory() {
        @Override
        public HtmlTree.PlainTextConverter createInstance() {
            return new QuoteNodeFilter(appContext);
        }
    };
    private static Context appContext;
    private List<HtmlDocument.Node> nodes;
    /**
     * bodyEnd and quoteStart are node indexes, with -1 meaning unset. bodyEnd changes meaning
     * during extractBody: first it is where filtering stopped (set by filterNodes or
     * truncateNodes), then the kept-node count, and finally the node count of the re-parsed
     * prefix.
     */
    private int bodyEnd = -1;
    private int quoteStart = -1;
    /**
     * Index of the first tag with an empty element name seen outside tables before the stop point;
     * -1 if none.
     */
    private int cutIndex = -1;
    private HtmlTree parsed;
    private StringBuffer html;
    /**
     * Open-table count during filterNodes: incremented on each table start tag and decremented on
     * each table end tag. While it is positive, every node is kept.
     */
    private int tableDepth = 0;

    public QuotedTextExtractor(StringBuffer str, Context context) {
        appContext = context.getApplicationContext();
        html = str;
    }

    public int getPrefixLength() {
        // Needs extractBody to have run, since parsed is only set there. Returns -1 when no cut
        // tag was recorded or it lies at or past the end of the kept body. Otherwise it renders
        // the HTML of the first cutIndex parsed nodes as plain text and returns its length.
        if (cutIndex == -1 || cutIndex >= bodyEnd) {
            return -1;
        }
        HtmlTree buffer = Utils.getHtmlTree(new StringBuffer(parsed.getHtml(0, cutIndex)));
        buffer.setPlainTextConverterFactory(visitorFactory);
        return buffer.getPlainText().length();
    }

    public int getQuoteStart() {
        // Runs extractBody lazily on the first call; later calls reuse the stored value.
        if (nodes == null) {
            extractBody();
        }
        return quoteStart;
    }

    public String extractBody() {
        // Null or empty input yields an empty body, no quote and an empty node list, so
        // getQuoteStart will not parse again.
        if (TextUtils.isEmpty(html)) {
            bodyEnd = 0;
            quoteStart = -1;
            nodes = new ArrayList<HtmlDocument.Node>();
            return "";
        }

        parsed = Utils.getHtmlTree(html);
        // 遍历所有node，做各种检查。 1.如果在邮件开始部分碰到回复或转发的部分，则进行标记，正文结束。
        // 2.如果碰到table，直到结束前都表示正文.
        nodes = filterNodes(parsed.getNodesList());

        // A shorter kept list is taken as a sign that filtering stopped early. The stop index held
        // in bodyEnd becomes quoteStart before bodyEnd is overwritten below.
        if (nodes.size() < parsed.getNumNodes()) {
            // 从filter掉的node里面找到开始引用的地方就确定了quoteStart的值.
            quoteStart = bodyEnd;
            trimTrailingNodes();
        } else {
            quoteStart = -1;
        }
        bodyEnd = nodes.size();

        // With no kept node, the body is empty and no cut point applies.
        if (bodyEnd == -1 || nodes.isEmpty()) {
            cutIndex = -1;
            return "";
        }

        StringBuffer start = html;
        // The kept-node count is used as the length of a prefix of the full parse, so the HTML of
        // parsed nodes 0 to bodyEnd-1 becomes the body.
        if (bodyEnd > parsed.getNumNodes()) {
            bodyEnd = parsed.getNumNodes();
        } else {
            start = new StringBuffer(parsed.getHtml(0, bodyEnd));
        }

        // 签名截取
        int quoteIndex = start.indexOf("<div class=\"wps_signature\">");
        // Everything from the signature div to the end of the text is dropped. When start is still
        // html, this edits the caller's buffer.
        if (quoteIndex > -1) {
            start.replace(quoteIndex, start.length(), "");
        }

        HtmlTree buffer = Utils.getHtmlTree(start);
        // bodyEnd now counts the nodes of the trimmed prefix, which is what getPrefixLength
        // compares cutIndex against.
        bodyEnd = buffer.getNumNodes();
        buffer.setPlainTextConverterFactory(visitorFactory);
        return buffer.getPlainText();
    }

    /**
     * Removes trailing blank text nodes and trailing non-image nodes, stopping
     * at the last non-blank text node or image. The first node is always kept.
     */
    private void trimTrailingNodes() {
        for (int i = nodes.size() - 1; i > 0; i--) {
            HtmlDocument.Node n = nodes.get(i);
            if (n instanceof HtmlDocument.Text) {
                // If this text node is not blank, then we're done.
                String text = ((HtmlDocument.Text) n).getText();
                if (text != null && !TextUtils.isEmpty(text.trim())) {
                    break;
                }
                nodes.remove(i);
            } else if (!(n instanceof HtmlDocument.Tag) || !"img".equals(((HtmlDocument.Tag) n).getName())) {
                nodes.remove(i);
            } else {
                break;
            }
        }
    }

    private int findQuoteStartBefore(List<HtmlDocument.Node> parsedNodes, int index) {

        // First pass: look back from the node before index, through at most five text nodes, for
        // an address-like text or a mail-link element. Node 0 is never examined.
        int i = index - 1;
        int numtexts = 0;
        while (true) {
            if (i <= 0 || numtexts >= 5) {
                // nothing found in the neighborhood
                i = index;
                break;
            }
            if (parsedNodes.get(i) instanceof HtmlDocument.Text) {
                numtexts++;
                if (SpecialText.isEmail(((HtmlDocument.Text) parsedNodes.get(i)).getText())) {
                    break;
                }
            } else if (parsedNodes.get(i) instanceof HtmlDocument.Tag) {
                if (isQuoteElement((HtmlDocument.Tag) parsedNodes.get(i))) {
                    break;
                }
            }
            i--;
        }

        int start = i;
        // Nothing found in range, so the caller goes on to the forward search.
        if (start == index) {
            return -1;
        }

        // Second pass: keep moving start back to any earlier address text or mail-link element,
        // and stop at the first div tag. Example: with index 10, an address text at node 8, a
        // mailto link at 5 and a div at 3, the result is 5.
        for (i--; i > 0; i--) {
            if (parsedNodes.get(i) instanceof HtmlDocument.Text) {
                HtmlDocument.Text text = (HtmlDocument.Text) parsedNodes.get(i);
                if (SpecialText.isEmail(text.getText())) {
                    start = i;
                }
                continue;
            } else if (parsedNodes.get(i) instanceof HtmlDocument.Tag) {
                HtmlDocument.Tag element = (HtmlDocument.Tag) parsedNodes.get(i);
                HTML.Element elementType = element.getElement();
                if (isQuoteElement(element)) {
                    start = i;
                    continue;
                }
                if ("div".equals(elementType.getName())) {
                    return start;
                }
            }
        }
        return start;
    }

    private int findQuoteStartAfter(List<HtmlDocument.Node> nodes, int start) {
        // Looks forward from start+1 through at most five text nodes and returns the first
        // address-like text or mail-link element, or -1.
        for (int i = start + 1, numtexts = 0; i < nodes.size() && numtexts < 5; ++i) {
            if (nodes.get(i) instanceof HtmlDocument.Text) {
                numtexts++;
                if (SpecialText.isEmail(((HtmlDocument.Text) nodes.get(i)).getText())) {
                    return i;
                }
            } else if (nodes.get(i) instanceof HtmlDocument.Tag) {
                if (isQuoteElement((HtmlDocument.Tag) nodes.get(i))) {
                    return i;
                }
            }
        }
        return -1;
    }

    private List<HtmlDocument.Node> truncateNodes(int index, List<HtmlDocument.Node> nodes) {
        // index is a parsed-node index applied to the kept list. When it lies beyond the kept
        // list, nothing is removed and bodyEnd simply takes index.
        if (index > nodes.size()) {
            bodyEnd = index;
        } else {
            // Drops kept nodes at positions index and above. It then walks back, removing nodes up
            // to and including the last div or empty-named tag, and records that tag's position in
            // bodyEnd. Example: with 10 kept nodes, index 6 and a div at 3, nodes 9 to 6 go, then
            // 5, 4 and 3, leaving 0 to 2 with bodyEnd 3.
            for (int i = nodes.size() - 1; i > index - 1; i--) {
                nodes.remove(i);
            }

            for (int i = nodes.size() - 1; i > 0; i--) {
                if (nodes.get(i) instanceof HtmlDocument.Tag) {
                    HtmlDocument.Tag element = (HtmlDocument.Tag) nodes.get(i);
                    HTML.Element elementType = element.getElement();
                    if ("div".equals(elementType.getName()) || "".equals(elementType.getName())
                            || "".equals(elementType.getName())) {
                        nodes.remove(i);
                        bodyEnd = i;
                        return nodes;
                    }
                    nodes.remove(i);
                } else {
                    nodes.remove(i);
                }
            }
            // No div was found, so every node but the first has been removed and bodyEnd is -1.
            bodyEnd = -1;
        }
        return nodes;
    }

    /**
     * 判断是否含有邮件签名
     */
    private boolean containsSignatureMarker(String text) {
        boolean isSig = false;
        // A plain substring test against each divider text from SpecialText, stopping at the first
        // hit.
        for (int i = 0; i < SpecialText.getQuoteDividerTexts(appContext).length; i++) {
            if (text.contains(SpecialText.getQuoteDividerTexts(appContext)[i])) {
                isSig = true;
                break;
            }
        }
        return isSig;
    }

    private boolean endsWithQuoteMarker(String text) {
        String[] wroteTexts = SpecialText.getWroteTexts(appContext);
        boolean isEndWithMark = false;
        for (String mark : wroteTexts) {
            if (text.endsWith(mark)) {
                isEndWithMark = true;
                break;
            }
        }
        return isEndWithMark;
    }

    /**
     * 是否引用的元素 是否为什么邮箱<email.xxxx.com>这样的形式,来自于邮箱的元素
     */
    private boolean isQuoteElement(HtmlDocument.Tag element) {
        // 如果检查url包含mailto元素或者有title包含邮箱，结束
        boolean quoteElement = false;
        String elementTag = element.getName();
        // Only tags with an empty name are checked. Such a tag counts when any href is a mail link
        // or, failing that, any title looks like an address.
        if ("".equals(elementTag)) {
            List<HtmlDocument.TagAttribute> attrs = element.getAttributes(hrefAttribute);
            List<HtmlDocument.TagAttribute> attrs2 = element.getAttributes(titleAttribute);
            for (HtmlDocument.TagAttribute attr : attrs) {
                if (SpecialText.isMailto(attr.getValue())) {
                    quoteElement = true;
                }
            }
            if (!quoteElement) {
                for (HtmlDocument.TagAttribute attr : attrs2) {
                    if (SpecialText.isEmail(attr.getValue())) {
                        quoteElement = true;
                    }
                }
            }
        }
        return quoteElement;
    }

    private List<HtmlDocument.Node> filterNodes(List<HtmlDocument.Node> parsedNodes) {
        List<HtmlDocument.Node> nodes = new ArrayList<HtmlDocument.Node>();

        boolean done = false;
        // Stops at the first reply marker. done also ends the loop, so bodyEnd is left at the stop
        // index and the stop node itself is not kept.
        for (int i = 0; i < parsedNodes.size() && !done; i++) {
            HtmlDocument.Node node = parsedNodes.get(i);
            if (node instanceof HtmlDocument.Tag) {
                HtmlDocument.Tag element = (HtmlDocument.Tag) node;
                // Table starts, and everything inside a table, are kept without any of the marker
                // checks below.
                HTML.Element elementType = element.getElement();
                // 检查是否是table,不是quote的电子邮件需要特殊处理：看看node有没table, 如果找到table,
                // 则里面的元素全部保留。
                if ("table".equals(element.getName())) {
                    // 如果node是table, 记录表的嵌套层数, always add!
                    tableDepth++;
                    nodes.add(node);
                }
                // 对于table里面的node直接添加
                else if (tableDepth > 0) {
                    // node is in table, preserve it
                    nodes.add(node);
                }
                // quote block
                else if (isQuoteBlock(element, parsedNodes, i)) {
                    done = true;
                    bodyEnd = i;
                }
                else if ("".equals(elementType.getName())) {
                    // Records the first empty-named tag for getPrefixLength, and the tag is still
                    // kept.
                    if (cutIndex == -1) {
                        cutIndex = i;
                    }
                    nodes.add(node);
                } else {
                    // keep other elements
                    nodes.add(node);
                }
            } else if (node instanceof HtmlDocument.Text) {
                // 普通的元素，进行判断
                if (tableDepth > 0) {
                    // keep textnodes within tables
                    nodes.add(node);
                } else {
                    HtmlDocument.Text text = (HtmlDocument.Text) node;
                    StringBuilder textContent = new StringBuilder(
                            text.getText());

                    // The signature-divider and attribution checks use the raw text; the date
                    // checks below use it after SpecialText.stripLrm and trimming.
                    if (containsSignatureMarker(textContent.toString())) {
                        // found a signature divider -> THIS IS THE END OF THE
                        // MESSAGE!
                        // 检查是否签名
                        done = true;
                    } else if (isAttributionLine(textContent.toString(), parsedNodes, i)) {
                        // 是否发件人字眼.
                        done = true;
                    } else {
                        // 普通的元素，进行判断， 如果元素为日期两个字，需要处理，如果当前的元素能表示是回复的邮件，需要处理。
                        textContent = new StringBuilder(SpecialText
                                .stripLrm(textContent.toString()).trim());

                        // 检查以date开头的node,检查日期元素
                        if (SpecialText.isDate(textContent.toString())) {

                            // A date-like text that also holds an address, or ends with a wrote
                            // marker, is itself the stop point.
                            if (SpecialText.isEmail(textContent.toString())) {
                                // 遇到以date开始的情况，如果还含有邮件地址，结束
                                done = true;
                            } else if (endsWithQuoteMarker(textContent.toString())) {
                                // or if date text ends with a wrote marker
                                done = true;
                            } else {
                                // date is the only discriminator for finding the
                                // beginning, so if we find this we should
                                // revert to search the neighborhood
                                // 走到这个位置，表示当前是日期，但是没有标示开始
                                // 回复的邮件，因此查找是否表示回复或开始的邮件的日期
                                int jumpTarget = findQuoteStartBefore(parsedNodes, i);
                                if (jumpTarget != -1) {
                                    // previous nodes qualified as quoted text.
                                    return truncateNodes(jumpTarget, nodes);
                                }

                                // 向前都未找到引文区, 可能是没有引文区，也可能是 buggy mail (quote divider after
                                // date).
                                int jumpTarget2 = findQuoteStartAfter(parsedNodes, i);
                                if (jumpTarget2 != -1) {
                                    return truncateNodes(i, nodes);
                                }
                            }
                        }
                    }

                    if (done) {
                        bodyEnd = i;
                    } else {
                        nodes.add(node);
                    }
                }
            } else if (node instanceof HtmlDocument.EndTag) {
                // keep end-elements
                if ("table".equals(((HtmlDocument.EndTag) node).getName())) {
                    tableDepth--;
                }
                nodes.add(node);
            }
        }

        // No marker was found, so the whole parse is body.
        if (!done) {
            bodyEnd = parsedNodes.size();
        }
        return nodes;
    }

    /**
     * 检查作者发件人信息：文本含有发件人字眼，并且其后的第一个text含有冒号字眼
     */
    private boolean isAttributionLine(String text, List<HtmlDocument.Node> nodes, int index) {

        boolean result = false;
        // The line must match a sender text, and the first later Text node must match a colon
        // text. Only that one node is checked, and the last node of the list is never reached.
        if (SpecialText.containsString(SpecialText.getSenderTexts(appContext), text)) {
            for (int i = index + 1; i < nodes.size() - 1; i++) {
                if (nodes.get(i) instanceof HtmlDocument.Text) {
                    text = ((HtmlDocument.Text) nodes.get(i)).getText();
                    result = SpecialText.containsString(
                            SpecialText.getColonTexts(appContext), text);
                    break;
                }
            }
        }
        return result;
    }

    /**
     * 是否开始的quote block
     */
    private boolean isQuoteBlock(HtmlDocument.Tag element, List<HtmlDocument.Node> nodes, int index) {
        HTML.Element elementType = element.getElement();
        boolean result = false;
        // Only div and span tags can open a quote block. A div qualifies by one of the listed
        // class values (the cite-prefix value only when a date follows in the full node list) or
        // by a listed value on the empty-named attribute. A span qualifies by its own listed
        // value.
        if ("div".equals(elementType.getName())) {
            List<HtmlDocument.TagAttribute> classAttribs = element.getAttributes(classAttribute);
            List<HtmlDocument.TagAttribute> emptyAttribs = element.getAttributes(emptyAttribute);
            for (HtmlDocument.TagAttribute attr : classAttribs) {
                if ("wps_quotion".equals(attr.getValue())) {
                    result = true;
                } else if ("elided-text".equals(attr.getValue())) {
                    result = true;
                } else if ("moz-cite-prefix".equals(attr.getValue())) {
                    // look for a date after.
                    if (SpecialText.hasDateAfter(parsed.getNodesList(), index)) {
                        result = true;
                    }
                } else if ("gmail_quote".equals(attr.getValue())) {
                    result = true;
                }
            }

            for (HtmlDocument.TagAttribute attr : emptyAttribs) {
                if ("divNeteaseMailCard".equals(attr.getValue())) {
                    result = true;
                } else if ("origbody".equals(attr.getValue())) {
                    result = true;
                } else if ("divRplyFwdMsg".equals(attr.getValue())) {
                    result = true;
                }
            }
        } else if ("span".equals(elementType.getName())) {
            List<HtmlDocument.TagAttribute> emptyAttribs = element.getAttributes(emptyAttribute);
            for (HtmlDocument.TagAttribute attr : emptyAttribs) {
                if ("content_old".equals(attr.getValue())) {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Plain-text converter used for every rendering here. img tags with a src become a placeholder
     * text, and text nodes holding the SpecialText subscribe text are dropped. Once a tag carries
     * the class value checked below, every later node is ignored by this instance.
     */
    public static class QuoteNodeFilter extends HtmlTree.DefaultPlainTextConverter {

        private boolean skipping = false;
        private Context context;

        QuoteNodeFilter(Context appContext) {
            this.context = appContext;
        }

        @Override
        public void addNode(HtmlDocument.Node node, int index, int nestingIncrement) {

            // skipping is never cleared, so it lasts for the rest of this converter's life.
            if (skipping) {
                return;
            }
            if (node instanceof HtmlDocument.Tag) {
                HtmlDocument.Tag element = (HtmlDocument.Tag) node;
                // images with a source are replaced by a placeholder text
                if ("img".equals(element.getElement().getName()) && element.getAttribute(QuotedTextExtractor.srcAttribute) != null) {
                    printer.appendNormalText(SpecialText.getSnipPicText(context));
                    return;
                }

                List<HtmlDocument.TagAttribute> classAttribs = element.getAttributes(QuotedTextExtractor.classAttribute);

                for (HtmlDocument.TagAttribute classAttrib : classAttribs) {
                    String value = classAttrib.getValue();
                    // skip everything from the attachment download block on
                    if ("netease-attDown".equals(value)) {
                        skipping = true;
                        return;
                    }
                }
            }

            // remove qq subscribe content
            if (node instanceof HtmlDocument.Text) {
                HtmlDocument.Text text = (HtmlDocument.Text) node;
                if (text.getText().contains(SpecialText.getQqSubscribeText(context))) {
                    return;
                }
            }
            super.addNode(node, index, nestingIncrement);
        }

    }
}
