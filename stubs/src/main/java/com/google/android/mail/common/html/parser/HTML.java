/* Stand-in for the mail-common HTML parser (com.google.android.mail.common.html.parser), which no registry serves: element and attribute names. */
package com.google.android.mail.common.html.parser;

public final class HTML {
    private HTML() {
    }

    public static final class Element {
        private final String name;
        private final boolean empty;
        private final boolean breaksFlow;

        public Element(String name, boolean empty, boolean breaksFlow) {
            this.name = name;
            this.empty = empty;
            this.breaksFlow = breaksFlow;
        }

        public String getName() {
            return name;
        }

        /** True for elements that take no end tag, like br or img. */
        public boolean isEmpty() {
            return empty;
        }

        /** True for block elements, which start a new line in plain text. */
        public boolean breaksFlow() {
            return breaksFlow;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Element && name.equals(((Element) o).name);
        }

        @Override
        public int hashCode() {
            return name.hashCode();
        }

        @Override
        public String toString() {
            return name;
        }
    }

    public static final class Attribute {
        private final String name;
        private final int type;

        public Attribute(String name, int type) {
            this.name = name.toLowerCase();
            this.type = type;
        }

        public String getName() {
            return name;
        }

        public int getType() {
            return type;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Attribute && name.equals(((Attribute) o).name);
        }

        @Override
        public int hashCode() {
            return name.hashCode();
        }
    }
}
