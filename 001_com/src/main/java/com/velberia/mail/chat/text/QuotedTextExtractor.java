package com.velberia.mail.chat.text;

import android.content.Context;
import android.text.TextUtils;

import com.c.a.a.a.b.a.a_2;
import com.c.a.a.a.b.a.b_2;
import com.c.a.a.a.b.a.c_2;
import com.c.a.a.a.b.a.e_2;
import com.c.c.c.an;
import com.velberia.mail.utils.MailUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class QuotedTextExtractor {

    public static final a_2.a_3 classAttribute = new a_2.a_3("class", 0);
    private static final a_2.a_3 emptyAttribute = new a_2.a_3("", 0);
    private static final a_2.a_3 hrefAttribute = new a_2.a_3("href", 0);
    private static final a_2.a_3 titleAttribute = new a_2.a_3("title", 0);
    private static final a_2.a_3 srcAttribute = new a_2.a_3("src", 0);
    private static final c_2.f_2 cleaner = c_2.b(b_2.n, null, null, null);
    private static final Set<a_2.b_2> blockTags = an.a(b_2.al, b_2.l,
            b_2.an);
    private static final e_2.c_2 visitorFactory = new e_2.c_2() {
        @Override
        public e_2.b_2 a() {
            return new QuoteNodeFilter(appContext);
        }
    };
    private static Context appContext;
    private List<c_2.f_2> nodes;
    private int bodyEnd = -1;
    private int quoteStart = -1;
    private int cutIndex = -1;
    private e_2 parsed;
    private StringBuffer html;
    private int tableDepth = 0;

    public QuotedTextExtractor(StringBuffer str, Context context) {
        appContext = context.getApplicationContext();
        html = str;
    }

    public int getPrefixLength() {
        if (cutIndex == -1 || cutIndex >= bodyEnd) {
            return -1;
        }
        e_2 buffer = MailUtils.parseHtml(new StringBuffer(parsed.a(0, cutIndex)));
        buffer.a(visitorFactory);
        return buffer.d().length();
    }

    public int getQuoteStart() {
        if (nodes == null) {
            extractBody();
        }
        return quoteStart;
    }

    public String extractBody() {
        if (TextUtils.isEmpty(html)) {
            bodyEnd = 0;
            quoteStart = -1;
            nodes = new ArrayList<c_2.f_2>();
            return "";
        }

        parsed = MailUtils.parseHtml(html);
        // 遍历所有node，做各种检查。 1.如果在邮件开始部分碰到回复或转发的部分，则进行标记，正文结束。
        // 2.如果碰到table，直到结束前都表示正文.
        nodes = filterNodes(parsed.a());

        if (nodes.size() < parsed.b()) {
            // 从filter掉的node里面找到开始引用的地方就确定了quoteStart的值.
            quoteStart = bodyEnd;
            trimTrailingNodes();
        } else {
            quoteStart = -1;
        }
        bodyEnd = nodes.size();

        if (bodyEnd == -1 || nodes.isEmpty()) {
            cutIndex = -1;
            return "";
        }

        StringBuffer start = html;
        if (bodyEnd > parsed.b()) {
            bodyEnd = parsed.b();
        } else {
            start = new StringBuffer(parsed.a(0, bodyEnd));
        }

        // 签名截取
        int quoteIndex = start.indexOf("<div class=\"wps_signature\">");
        if (quoteIndex > -1) {
            start.replace(quoteIndex, start.length(), "");
        }

        e_2 buffer = MailUtils.parseHtml(start);
        bodyEnd = buffer.b();
        buffer.a(visitorFactory);
        return buffer.d();
    }

    /**
     * Removes trailing blank text nodes and trailing non-image nodes, stopping
     * at the last non-blank text node. The first node is always kept.
     */
    private void trimTrailingNodes() {
        for (int i = nodes.size() - 1; i > 0; i--) {
            c_2.f_2 n = nodes.get(i);
            if (n instanceof c_2.i_2) {
                // If this text node is not blank, then we're done.
                String text = ((c_2.i_2) n).a();
                if (text != null && !TextUtils.isEmpty(text.trim())) {
                    break;
                }
                nodes.remove(i);
            } else if (!(n instanceof c_2.g_2) || !"img".equals(((c_2.g_2) n).a())) {
                nodes.remove(i);
            }
        }
    }

    private int findQuoteStartBefore(List<c_2.f_2> parsedNodes, int index) {

        int i = index - 1;
        int numtexts = 0;
        while (true) {
            if (i <= 0 || numtexts >= 5) {
                // nothing found in the neighborhood
                i = index;
                break;
            }
            if (parsedNodes.get(i) instanceof c_2.i_2) {
                numtexts++;
                if (SpecialText.isEmail(((c_2.i_2) parsedNodes.get(i)).a())) {
                    break;
                }
            } else if (parsedNodes.get(i) instanceof c_2.g_2) {
                if (isQuoteElement((c_2.g_2) parsedNodes.get(i))) {
                    break;
                }
            }
            i--;
        }

        int start = i;
        if (start == index) {
            return -1;
        }

        for (i--; i > 0; i--) {
            if (parsedNodes.get(i) instanceof c_2.i_2) {
                c_2.i_2 text = (c_2.i_2) parsedNodes.get(i);
                if (SpecialText.isEmail(text.a())) {
                    start = i;
                }
                continue;
            } else if (parsedNodes.get(i) instanceof c_2.g_2) {
                c_2.g_2 element = (c_2.g_2) parsedNodes.get(i);
                a_2.b_2 elementType = element.b();
                if (isQuoteElement(element)) {
                    start = i;
                    continue;
                }
                if ("div".equals(elementType.a())) {
                    return start;
                }
            }
        }
        return start;
    }

    private int findQuoteStartAfter(List<c_2.f_2> nodes, int start) {
        for (int i = start + 1, numtexts = 0; i < nodes.size() && numtexts < 5; ++i) {
            if (nodes.get(i) instanceof c_2.i_2) {
                numtexts++;
                if (SpecialText.isEmail(((c_2.i_2) nodes.get(i)).a())) {
                    return i;
                }
            } else if (nodes.get(i) instanceof c_2.g_2) {
                if (isQuoteElement((c_2.g_2) nodes.get(i))) {
                    return i;
                }
            }
        }
        return -1;
    }

    private List<c_2.f_2> truncateNodes(int index, List<c_2.f_2> nodes) {
        if (index > nodes.size()) {
            bodyEnd = index;
        } else {
            for (int i = nodes.size() - 1; i > index - 1; i--) {
                nodes.remove(i);
            }

            for (int i = nodes.size() - 1; i > 0; i--) {
                if (nodes.get(i) instanceof c_2.g_2) {
                    c_2.g_2 element = (c_2.g_2) nodes.get(i);
                    a_2.b_2 elementType = element.b();
                    if ("div".equals(elementType.a()) || "".equals(elementType.a())
                            || "".equals(elementType.a())) {
                        nodes.remove(i);
                        bodyEnd = i;
                        return nodes;
                    }
                    nodes.remove(i);
                } else {
                    nodes.remove(i);
                }
            }
            bodyEnd = -1;
        }
        return nodes;
    }

    /**
     * 判断是否含有邮件签名
     */
    private boolean containsSignatureMarker(String text) {
        boolean isSig = false;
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
    private boolean isQuoteElement(c_2.g_2 element) {
        // 如果检查url包含mailto元素或者有title包含邮箱，结束
        boolean quoteElement = false;
        String elementTag = element.a();
        if ("".equals(elementTag)) {
            List<c_2.h_2> attrs = element.b(hrefAttribute);
            List<c_2.h_2> attrs2 = element.b(titleAttribute);
            for (c_2.h_2 attr : attrs) {
                if (SpecialText.isMailto(attr.c())) {
                    quoteElement = true;
                }
            }
            if (!quoteElement) {
                for (c_2.h_2 attr : attrs2) {
                    if (SpecialText.isEmail(attr.c())) {
                        quoteElement = true;
                    }
                }
            }
        }
        return quoteElement;
    }

    private List<c_2.f_2> filterNodes(List<c_2.f_2> parsedNodes) {
        List<c_2.f_2> nodes = new ArrayList<c_2.f_2>();

        boolean done = false;
        for (int i = 0; i < parsedNodes.size() && !done; i++) {
            c_2.f_2 node = parsedNodes.get(i);
            if (node instanceof c_2.g_2) {
                c_2.g_2 element = (c_2.g_2) node;
                a_2.b_2 elementType = element.b();
                // 检查是否是table,不是quote的电子邮件需要特殊处理：看看node有没table, 如果找到table,
                // 则里面的元素全部保留。
                if ("table".equals(element.a())) {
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
                else if ("".equals(elementType.a())) {
                    if (cutIndex == -1) {
                        cutIndex = i;
                    }
                    nodes.add(node);
                } else {
                    // keep other elements
                    nodes.add(node);
                }
            } else if (node instanceof c_2.i_2) {
                // 普通的元素，进行判断
                if (tableDepth > 0) {
                    // keep textnodes within tables
                    nodes.add(node);
                } else {
                    c_2.i_2 text = (c_2.i_2) node;
                    StringBuilder textContent = new StringBuilder(
                            text.a());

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
            } else if (node instanceof c_2.d_2) {
                // keep end-elements
                if ("table".equals(((c_2.d_2) node).a())) {
                    tableDepth--;
                }
                nodes.add(node);
            }
        }

        if (!done) {
            bodyEnd = parsedNodes.size();
        }
        return nodes;
    }

    /**
     * 检查作者发件人信息：文本含有发件人字眼，并且其后的第一个text含有冒号字眼
     */
    private boolean isAttributionLine(String text, List<c_2.f_2> nodes, int index) {

        boolean result = false;
        if (SpecialText.containsString(SpecialText.getSenderTexts(appContext), text)) {
            for (int i = index + 1; i < nodes.size() - 1; i++) {
                if (nodes.get(i) instanceof c_2.i_2) {
                    text = ((c_2.i_2) nodes.get(i)).a();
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
    private boolean isQuoteBlock(c_2.g_2 element, List<c_2.f_2> nodes, int index) {
        a_2.b_2 elementType = element.b();
        boolean result = false;
        if ("div".equals(elementType.a())) {
            List<c_2.h_2> classAttribs = element.b(classAttribute);
            List<c_2.h_2> emptyAttribs = element.b(emptyAttribute);
            for (c_2.h_2 attr : classAttribs) {
                if ("wps_quotion".equals(attr.c())) {
                    result = true;
                } else if ("elided-text".equals(attr.c())) {
                    result = true;
                } else if ("moz-cite-prefix".equals(attr.c())) {
                    // look for a date after.
                    if (SpecialText.hasDateAfter(parsed.a(), index)) {
                        result = true;
                    }
                } else if ("gmail_quote".equals(attr.c())) {
                    result = true;
                }
            }

            for (c_2.h_2 attr : emptyAttribs) {
                if ("divNeteaseMailCard".equals(attr.c())) {
                    result = true;
                } else if ("origbody".equals(attr.c())) {
                    result = true;
                } else if ("divRplyFwdMsg".equals(attr.c())) {
                    result = true;
                }
            }
        } else if ("span".equals(elementType.a())) {
            List<c_2.h_2> emptyAttribs = element.b(emptyAttribute);
            for (c_2.h_2 attr : emptyAttribs) {
                if ("content_old".equals(attr.c())) {
                    result = true;
                }
            }
        }
        return result;
    }

    public static class QuoteNodeFilter extends e_2.a_2 {

        private boolean skipping = false;
        private Context context;

        QuoteNodeFilter(Context appContext) {
            this.context = appContext;
        }

        @Override
        public void a(c_2.f_2 node, int index, int nestingIncrement) {

            if (skipping) {
                return;
            }
            if (node instanceof c_2.g_2) {
                c_2.g_2 element = (c_2.g_2) node;
                // images with a source are replaced by a placeholder text
                if ("img".equals(element.b().a()) && element.a(QuotedTextExtractor.srcAttribute) != null) {
                    a.a(SpecialText.getSnipPicText(context));
                    return;
                }

                List<c_2.h_2> classAttribs = element.b(QuotedTextExtractor.classAttribute);

                for (c_2.h_2 classAttrib : classAttribs) {
                    String value = classAttrib.c();
                    // skip everything from the attachment download block on
                    if ("netease-attDown".equals(value)) {
                        skipping = true;
                        return;
                    }
                }
            }

            // remove qq subscribe content
            if (node instanceof c_2.i_2) {
                c_2.i_2 text = (c_2.i_2) node;
                if (text.a().contains(SpecialText.getQqSubscribeText(context))) {
                    return;
                }
            }
            super.a(node, index, nestingIncrement);
        }

    }
}
