/* Stand-in for the mail-common HTML parser (com.google.android.mail.common.html.parser), which no registry serves: collects a parsed document into an HtmlTree. */
package com.google.android.mail.common.html.parser;

import java.util.ArrayList;
import java.util.List;

public class HtmlTreeBuilder implements HtmlDocument.Visitor {
    private final List<HtmlDocument.Node> nodes = new ArrayList<>();
    private HtmlTree tree;

    @Override
    public void start() {
        nodes.clear();
        tree = null;
    }

    @Override
    public void visitTag(HtmlDocument.Tag tag) {
        nodes.add(tag);
    }

    @Override
    public void visitEndTag(HtmlDocument.EndTag endTag) {
        nodes.add(endTag);
    }

    @Override
    public void visitText(HtmlDocument.Text text) {
        nodes.add(text);
    }

    @Override
    public void finish() {
        tree = new HtmlTree(new ArrayList<>(nodes));
    }

    public HtmlTree getTree() {
        return tree;
    }
}
