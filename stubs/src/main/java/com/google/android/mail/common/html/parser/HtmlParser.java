/* Stand-in for the mail-common HTML parser (com.google.android.mail.common.html.parser), which no registry serves: jsoup does the parsing, this flattens its tree into tags, end tags and texts in page order. */
package com.google.android.mail.common.html.parser;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Attribute;
import org.jsoup.nodes.DataNode;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;
import org.jsoup.select.NodeTraversor;
import org.jsoup.select.NodeVisitor;

import java.util.ArrayList;
import java.util.List;

public class HtmlParser {

    public HtmlDocument parse(String html) {
        final List<HtmlDocument.Node> nodes = new ArrayList<>();
        Document doc = Jsoup.parseBodyFragment(html == null ? "" : html);
        doc.outputSettings().prettyPrint(false);
        Element body = doc.body();
        for (Node child : body.childNodes()) {
            NodeTraversor.traverse(new NodeVisitor() {
                @Override
                public void head(Node node, int depth) {
                    if (node instanceof Element) {
                        Element e = (Element) node;
                        HTML.Element element = HTML4.lookupElement(e.tagName());
                        List<HtmlDocument.TagAttribute> attrs = new ArrayList<>();
                        for (Attribute a : e.attributes()) {
                            attrs.add(new HtmlDocument.TagAttribute(new HTML.Attribute(a.getKey(), 0), a.getValue()));
                        }
                        nodes.add(element.isEmpty()
                                ? HtmlDocument.createSelfTerminatingTag(element, attrs, null, null)
                                : HtmlDocument.createTag(element, attrs));
                    } else if (node instanceof TextNode) {
                        TextNode t = (TextNode) node;
                        nodes.add(HtmlDocument.createText(t.getWholeText(), t.outerHtml()));
                    } else if (node instanceof DataNode) {
                        String data = ((DataNode) node).getWholeData();
                        nodes.add(HtmlDocument.createText(data, data));
                    }
                }

                @Override
                public void tail(Node node, int depth) {
                    if (node instanceof Element) {
                        HTML.Element element = HTML4.lookupElement(((Element) node).tagName());
                        if (!element.isEmpty()) {
                            nodes.add(HtmlDocument.createEndTag(element));
                        }
                    }
                }
            }, child);
        }
        return new HtmlDocument(nodes);
    }
}
