/* Stand-in for the offline dictionary SDK (iciba sdk2), which no registry serves: it has no dictionary data, so every search finds no entry. */
package com.velberia.iciba.sdk2;

import android.content.Context;

import com.velberia.iciba.sdk2.interfaces.IKSCibaQueryResult;

public class KSCibaEngine {

    public KSCibaEngine(Context context) {
    }

    public void installEngine(long companyId) {
    }

    public void startSearchWord(String word, int id, IKSCibaQueryResult result) {
        if (result != null) {
            result.searchResult(null);
        }
    }
}
