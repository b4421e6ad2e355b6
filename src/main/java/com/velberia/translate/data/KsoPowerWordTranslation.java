/*
 * Parses a word-lookup JSON response string into a status, result info, and either a list of
 * symbol entries or a plain translation result. Every key is optional: a missing key leaves status
 * at 0, translate_type at -1 and the other fields null. baseInfo is read only when status is
 * non-zero, and translate_type decides what is taken from it. Type 1 yields symbols, type 2 yields
 * translate_result and translate_msg, and any other value yields neither.
 */
package com.velberia.translate.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KsoPowerWordTranslation {
    /**
     * Stays 0 when the key is missing, and that also skips baseInfo parsing.
     */
    private int status = 0;
    private String result_info;
    /**
     * Stays -1 when baseInfo or its translate_type key was not read.
     */
    private int translate_type = -1;
    private List<KsoPowerParserSymbol> listSymbol;
    private String translate_result;
    private String translate_msg;

    public KsoPowerWordTranslation(String jsonResult) throws JSONException {
        // Throws JSONException for malformed input, and also when a key is present with the wrong
        // type, such as a non-numeric status.
        JSONObject jobject = new JSONObject(jsonResult);

        if (jobject.has("status")) {
            status = jobject.getInt("status");
        }

        if (jobject.has("message")) {
            JSONObject jmessage = jobject.getJSONObject("message");

            if (jmessage.has("result_info")) {
                result_info = jmessage.getString("result_info");
            }

            if (status != 0 && jmessage.has("baseInfo")) {
                JSONObject jbaseInfo = jmessage.getJSONObject("baseInfo");
                if (jbaseInfo.has("translate_type")) {
                    translate_type = jbaseInfo.getInt("translate_type");
                    if (translate_type == 1) {
                        if (jbaseInfo.has("symbols")) {
                            JSONArray jsymbols = jbaseInfo.getJSONArray("symbols");
                            int len = jsymbols.length();
                            // An empty symbols array leaves listSymbol null rather than an empty
                            // list, so null covers both a missing array and an empty one.
                            if (len > 0) {
                                listSymbol = new ArrayList<KsoPowerParserSymbol>();
                                for (int i = 0; i < len; i++) {
                                    // Each symbol constructor removes the parts key from its
                                    // element object, changing the parsed tree held by jsymbols.
                                    listSymbol.add(new KsoPowerParserSymbol(jsymbols.getJSONObject(i)));
                                }
                            }
                        }
                    } else if (translate_type == 2) {
                        if (jbaseInfo.has("translate_result")) {
                            translate_result = jbaseInfo.getString("translate_result");
                        }
                        if (jbaseInfo.has("translate_msg")) {
                            translate_msg = jbaseInfo.getString("translate_msg");
                        }
                    }
                }
            }
        }
    }

    public int getStatus() {
        return status;
    }

    public String getResult_info() {
        return result_info;
    }

    public int getTranslate_type() {
        return translate_type;
    }

    public List<KsoPowerParserSymbol> getListSymbol() {
        return listSymbol;
    }

    public String getTranslate_result() {
        return translate_result;
    }

    public String getTranslate_msg() {
        return translate_msg;
    }

}
