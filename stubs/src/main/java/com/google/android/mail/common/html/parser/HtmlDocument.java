/* Stand-in for the mail-common HTML parser (com.google.android.mail.common.html.parser), which no registry serves: a parsed page as a flat list of tags, end tags and texts. */
package com.google.android.mail.common.html.parser;

import org.jsoup.nodes.Entities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HtmlDocument {
    private final List<Node> nodes;

    public HtmlDocument(List<Node> nodes) {
        this.nodes = nodes;
    }

    public List<Node> getNodes() {
        return nodes;
    }

    public void accept(Visitor v) {
        v.start();
        for (Node n : nodes) {
            n.accept(v);
        }
        v.finish();
    }

    public static Tag createTag(HTML.Element element, List<TagAttribute> attributes) {
        return new Tag(element, attributes, false);
    }

    public static Tag createSelfTerminatingTag(HTML.Element element, List<TagAttribute> attributes,
            String originalHtmlBeforeAttributes, String originalHtmlAfterAttributes) {
        return new Tag(element, attributes, true);
    }

    public static EndTag createEndTag(HTML.Element element) {
        return new EndTag(element);
    }

    public static Text createText(String text, String html) {
        return new Text(text, html);
    }

    public interface Visitor {
        void start();

        void visitTag(Tag tag);

        void visitEndTag(EndTag endTag);

        void visitText(Text text);

        void finish();
    }

    public abstract static class Node {
        public abstract void accept(Visitor v);

        public abstract String toHTML();

        @Override
        public String toString() {
            return toHTML();
        }
    }

    public static class Tag extends Node {
        private final HTML.Element element;
        private final List<TagAttribute> attributes;
        private final boolean selfTerminating;

        Tag(HTML.Element element, List<TagAttribute> attributes, boolean selfTerminating) {
            this.element = element;
            this.attributes = attributes == null ? new ArrayList<TagAttribute>() : attributes;
            this.selfTerminating = selfTerminating;
        }

        public HTML.Element getElement() {
            return element;
        }

        public String getName() {
            return element.getName();
        }

        public boolean isSelfTerminating() {
            return selfTerminating;
        }

        public List<TagAttribute> getAttributes() {
            return Collections.unmodifiableList(attributes);
        }

        public List<TagAttribute> getAttributes(HTML.Attribute attribute) {
            List<TagAttribute> found = new ArrayList<>();
            for (TagAttribute a : attributes) {
                if (a.getAttribute().equals(attribute)) {
                    found.add(a);
                }
            }
            return found;
        }

        public TagAttribute getAttribute(HTML.Attribute attribute) {
            for (TagAttribute a : attributes) {
                if (a.getAttribute().equals(attribute)) {
                    return a;
                }
            }
            return null;
        }

        @Override
        public void accept(Visitor v) {
            v.visitTag(this);
        }

        @Override
        public String toHTML() {
            StringBuilder sb = new StringBuilder("<").append(getName());
            for (TagAttribute a : attributes) {
                sb.append(' ').append(a.toHTML());
            }
            return sb.append(selfTerminating ? " />" : ">").toString();
        }
    }

    public static class EndTag extends Node {
        private final HTML.Element element;

        EndTag(HTML.Element element) {
            this.element = element;
        }

        public HTML.Element getElement() {
            return element;
        }

        public String getName() {
            return element.getName();
        }

        @Override
        public void accept(Visitor v) {
            v.visitEndTag(this);
        }

        @Override
        public String toHTML() {
            return "</" + getName() + ">";
        }
    }

    public static class Text extends Node {
        private final String text;
        private final String html;

        Text(String text, String html) {
            this.text = text;
            this.html = html;
        }

        /** The text with entities decoded. */
        public String getText() {
            return text;
        }

        @Override
        public void accept(Visitor v) {
            v.visitText(this);
        }

        @Override
        public String toHTML() {
            return html != null ? html : Entities.escape(text);
        }
    }

    public static class TagAttribute {
        private final HTML.Attribute attribute;
        private final String value;

        public TagAttribute(HTML.Attribute attribute, String value) {
            this.attribute = attribute;
            this.value = value;
        }

        public HTML.Attribute getAttribute() {
            return attribute;
        }

        public String getName() {
            return attribute.getName();
        }

        public String getValue() {
            return value;
        }

        public String toHTML() {
            if (value == null) {
                return getName();
            }
            return getName() + "=\"" + value.replace("&", "&amp;").replace("\"", "&quot;") + "\"";
        }
    }
}
