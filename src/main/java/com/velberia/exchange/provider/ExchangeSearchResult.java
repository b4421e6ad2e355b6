package com.velberia.exchange.provider;

import java.util.ArrayList;

/**
 * The entries that a GAL search of an Exchange account found.
 */
public class ExchangeSearchResult {

    public ArrayList<ExchangeSearchEntry> entries = new ArrayList<ExchangeSearchEntry>();

    public static class ExchangeSearchEntry {
        public String address;
        public String displayName;
    }
}
