package com.velberia.exchange;

import android.content.Context;

import com.android.emailcommon.provider.Account;
import com.velberia.exchange.adapter.Parser;
import com.velberia.exchange.adapter.Serializer;
import com.velberia.exchange.provider.ExchangeSearchResult;

import java.io.IOException;
import java.io.InputStream;

/**
 * Global address list search of an Exchange account (EAS Search, store GAL).
 */
public class ExchangeSearchHelper {

    /** At most limit GAL entries that match query; null when the account or the server fails. */
    public static ExchangeSearchResult search(Context context, long accountId, String query, int limit)
            throws IOException {
        Account account = Account.restoreAccountWithId(context, accountId);
        if (account == null) {
            return null;
        }
        Serializer s = new Serializer();
        s.start(965).start(967); // Search, Store
        s.data(968, "GAL").data(969, query); // Name, Query
        s.start(970).data(971, "0-" + (limit - 1)); // Options, Range
        s.end().end().end().done();
        EasResponse resp = EasResponse.post(context, account, "Search", s.toByteArray());
        try {
            if (resp.getStatus() != 200 || resp.isEmpty()) {
                return null;
            }
            GalParser parser = new GalParser(resp.getInputStream());
            parser.parse();
            return parser.result;
        } finally {
            resp.close();
        }
    }

    private static class GalParser extends Parser {
        final ExchangeSearchResult result = new ExchangeSearchResult();

        GalParser(InputStream in) throws IOException {
            super(in);
        }

        @Override
        public boolean parse() throws IOException {
            while (nextTag(START_DOCUMENT) != END_DOCUMENT) {
                if (tag == 975) { // Properties of one Result
                    ExchangeSearchResult.ExchangeSearchEntry entry = new ExchangeSearchResult.ExchangeSearchEntry();
                    while (nextTag(975) != END) {
                        if (tag == 1029) {
                            entry.displayName = getValue();
                        } else if (tag == 1039) {
                            entry.address = getValue();
                        } else {
                            skipTag();
                        }
                    }
                    if (entry.address != null) {
                        result.entries.add(entry);
                    }
                }
            }
            return true;
        }
    }
}
