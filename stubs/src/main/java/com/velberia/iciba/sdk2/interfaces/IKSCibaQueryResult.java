/* Stand-in for the offline dictionary SDK (iciba sdk2), which no registry serves: the result callback of a word search. */
package com.velberia.iciba.sdk2.interfaces;

public interface IKSCibaQueryResult {
    /** The entry of the searched word as JSON, or null when the dictionary has none. */
    void searchResult(String result);
}
