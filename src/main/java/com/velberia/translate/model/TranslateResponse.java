/*
 * Parses a translation reply JSON string into fields read through getters. A nonzero status
 * together with message.baseInfo selects the payload by translate_type: type 1 fills a list of
 * WordExplanation entries from symbols, and type 2 fills the translated text and a message. Every
 * key is optional and absent ones leave defaults, while malformed JSON or a value of the wrong
 * type throws JSONException from the constructor.
 */
package com.velberia.translate.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TranslateResponse {
    private int status;
    private String resultInfo;
    private int translateType;
    private List<WordExplanation> wordExplanations;
    private String translateResult;
    private String translateMessage;

    public TranslateResponse(String json) throws JSONException {
        // Status 0 and type -1 remain when their keys are missing; -1 matches neither payload
        // branch below.
        status = 0;
        translateType = -1;

        JSONObject root = new JSONObject(json);

        if (root.has("status")) {
            status = root.getInt("status");
        }
        if (root.has("message")) {
            JSONObject messageObject = root.getJSONObject("message");
            if (messageObject.has("result_info")) {
                resultInfo = messageObject.getString("result_info");
            }

            // The payload is read only when status is nonzero; with status 0 or absent, only
            // resultInfo can be set.
            if ((status != 0) && (messageObject.has("baseInfo"))) {
                JSONObject baseInfoObject = messageObject.getJSONObject("baseInfo");
                if (baseInfoObject.has("translate_type")) {
                    translateType = baseInfoObject.getInt("translate_type");
                    if (translateType == 1) {
                        if (baseInfoObject.has("symbols")) {
                            JSONArray symbolArray = baseInfoObject.getJSONArray("symbols");
                            int size = symbolArray.length();
                            // An empty symbols array leaves the list null rather than empty.
                            if (size > 0) {
                                wordExplanations = new ArrayList<WordExplanation>();
                                for (int i = 0; i < size; i++) {
                                    // WordExplanation removes the parts key from each symbol
                                    // object it is given.
                                    WordExplanation explanation = new WordExplanation(symbolArray.getJSONObject(i));
                                    wordExplanations.add(explanation);
                                }
                            }
                        }
                    } else if (translateType == 2) {
                        if (baseInfoObject.has("translate_result")) {
                            translateResult = baseInfoObject.getString("translate_result");
                        }
                        if (baseInfoObject.has("translate_msg")) {
                            translateMessage = baseInfoObject.getString("translate_msg");
                        }
                    }
                }
            }
        }
    }

    public int getStatus() {
        return status;
    }

    public String getResultInfo() {
        return resultInfo;
    }

    public int getTranslateType() {
        return translateType;
    }

    /**
     * Null unless the type was 1 and symbols had at least one entry.
     */
    public List<WordExplanation> getWordExplanations() {
        return wordExplanations;
    }

    /**
     * Set only for translate type 2 when translate_result is present.
     */
    public String getTranslateResult() {
        return translateResult;
    }

    public String getTranslateMessage() {
        return translateMessage;
    }
}
