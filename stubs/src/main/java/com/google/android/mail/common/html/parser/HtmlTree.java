/* Stand-in for the mail-common HTML parser (com.google.android.mail.common.html.parser), which no registry serves: the nodes of a page, their html by node range and their plain text. */
package com.google.android.mail.common.html.parser;

import java.util.Collections;
import java.util.List;

public class HtmlTree {
    private static final HTML.Attribute ID = new HTML.Attribute("id", 0);

    private final List<HtmlDocument.Node> nodes;
    private PlainTextConverterFactory converterFactory = new PlainTextConverterFactory() {
        @Override
        public PlainTextConverter createInstance() {
            return new DefaultPlainTextConverter();
        }
    };

    public HtmlTree(List<HtmlDocument.Node> nodes) {
        this.nodes = nodes;
    }

    public List<HtmlDocument.Node> getNodesList() {
        return Collections.unmodifiableList(nodes);
    }

    public int getNumNodes() {
        return nodes.size();
    }

    public String getHtml() {
        return getHtml(0, nodes.size());
    }

    /** The html of the nodes fromNode (inclusive) to toNode (exclusive). */
    public String getHtml(int fromNode, int toNode) {
        return getHtml(fromNode, toNode, null);
    }

    /**
     * As getHtml(fromNode, toNode), leaving out the hidden ad marker (an element with id "isAD")
     * and its end tag; adFound[0] is set when the marker is in the range.
     */
    public String getHtml(int fromNode, int toNode, boolean[] adFound) {
        StringBuilder sb = new StringBuilder();
        int end = Math.min(toNode, nodes.size());
        for (int i = Math.max(fromNode, 0); i < end; i++) {
            HtmlDocument.Node n = nodes.get(i);
            if (adFound != null && n instanceof HtmlDocument.Tag) {
                HtmlDocument.TagAttribute id = ((HtmlDocument.Tag) n).getAttribute(ID);
                if (id != null && "isAD".equals(id.getValue())) {
                    adFound[0] = true;
                    if (i + 1 < end && nodes.get(i + 1) instanceof HtmlDocument.EndTag) {
                        i++;
                    }
                    continue;
                }
            }
            sb.append(n.toHTML());
        }
        return sb.toString();
    }

    public void setPlainTextConverterFactory(PlainTextConverterFactory factory) {
        this.converterFactory = factory;
    }

    public String getPlainText() {
        PlainTextConverter converter = converterFactory.createInstance();
        for (int i = 0; i < nodes.size(); i++) {
            converter.addNode(nodes.get(i), i, i + 1);
        }
        return converter.getPlainText();
    }

    public interface PlainTextConverter {
        void addNode(HtmlDocument.Node node, int nodeNum, int endNum);

        int getPlainTextLength();

        String getPlainText();
    }

    public interface PlainTextConverterFactory {
        PlainTextConverter createInstance();
    }

    /** Text as it reads: block elements and br start new lines, runs of white space become one. */
    public static class DefaultPlainTextConverter implements PlainTextConverter {
        protected final PlainTextPrinter printer = new PlainTextPrinter();
        private int preDepth;

        @Override
        public void addNode(HtmlDocument.Node node, int nodeNum, int endNum) {
            if (node instanceof HtmlDocument.Text) {
                String text = ((HtmlDocument.Text) node).getText();
                if (preDepth > 0) {
                    printer.appendPreText(text);
                } else {
                    printer.appendNormalText(text);
                }
            } else if (node instanceof HtmlDocument.Tag) {
                HTML.Element e = ((HtmlDocument.Tag) node).getElement();
                if (HTML4.PRE_ELEMENT.equals(e)) {
                    preDepth++;
                }
                if (e.breaksFlow()) {
                    printer.appendNewLine();
                }
            } else if (node instanceof HtmlDocument.EndTag) {
                HTML.Element e = ((HtmlDocument.EndTag) node).getElement();
                if (HTML4.PRE_ELEMENT.equals(e) && preDepth > 0) {
                    preDepth--;
                }
                if (e.breaksFlow()) {
                    printer.appendNewLine();
                }
            }
        }

        @Override
        public final int getPlainTextLength() {
            return printer.getText().length();
        }

        @Override
        public final String getPlainText() {
            return printer.getText();
        }
    }

    public static class PlainTextPrinter {
        private final StringBuilder sb = new StringBuilder();

        public void appendNormalText(String text) {
            String t = text.replaceAll("\\s+", " ");
            if (t.startsWith(" ") && (sb.length() == 0 || sb.charAt(sb.length() - 1) == ' '
                    || sb.charAt(sb.length() - 1) == '\n')) {
                t = t.substring(1);
            }
            sb.append(t);
        }

        public void appendPreText(String text) {
            sb.append(text);
        }

        public void appendNewLine() {
            if (sb.length() > 0 && sb.charAt(sb.length() - 1) != '\n') {
                sb.append('\n');
            }
        }

        public String getText() {
            return sb.toString().trim();
        }
    }
}
