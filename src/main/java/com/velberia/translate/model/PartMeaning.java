/*
 * Holds one part of speech and its meanings parsed from a JSON object, joining the means array
 * into a single semicolon-separated string. Both keys are optional, and a missing key leaves its
 * field unset.
 */
package com.velberia.translate.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PartMeaning {

    private String partOfSpeech;
    private StringBuffer meanings;

    public PartMeaning(JSONObject json) throws JSONException {
        if (json.has("part")) {
            setPartOfSpeech(json.getString("part"));
        }
        if (json.has("means")) {
            JSONArray means = json.getJSONArray("means");
            final int size = means.length();
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < size; i++) {
                buffer.append(means.getString(i));
                // The separator goes only between entries, e.g. ["a","b","c"] gives "a;b;c"; an
                // empty array gives an empty buffer.
                if (i != size - 1) {
                    buffer.append(";");
                }
            }
            setMeanings(buffer);
        }
    }

    /**
     * Null when the JSON had no part key.
     */
    public String getPartOfSpeech() {
        return partOfSpeech;
    }

    public void setPartOfSpeech(String partOfSpeech) {
        this.partOfSpeech = partOfSpeech;
    }

    public String getMeanings() {
        // Gives an empty string when no means key was parsed, so callers can append it without a
        // null check.
        return meanings == null ? "" : meanings.toString();
    }

    public void setMeanings(StringBuffer meanings) {
        this.meanings = meanings;
    }
}
