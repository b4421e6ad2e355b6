package com.velberia.exchange.sync;

import com.velberia.exchange.adapter.Parser;

import java.io.IOException;
import java.io.InputStream;

/**
 * The Parser of the EAS command responses, whose loops over a whole document stop at END: the
 * end of the document counts as END here.
 */
public abstract class TokenParser extends Parser {

    public TokenParser(InputStream in) throws IOException {
        super(in);
    }

    @Override
    public int nextTag(int endingTag) throws IOException {
        int next = super.nextTag(endingTag);
        return next == END_DOCUMENT && endingTag == START_DOCUMENT ? END : next;
    }
}
