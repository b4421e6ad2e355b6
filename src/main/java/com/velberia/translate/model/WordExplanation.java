/*
 * Parses one dictionary entry, a list of PartMeaning objects plus up to four pronunciation
 * strings, from a JSON object; render then adds views for it to a LinearLayout. render optionally
 * adds a one-pixel divider, then one TextView of labelled pronunciations when any were parsed,
 * then a TextView with one line per part of speech. The meaning view's margins depend on whether
 * the pronunciation view was added before it.
 */
package com.velberia.translate.model;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.velberia.email.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WordExplanation {
    /**
     * Null when the JSON had no parts key.
     */
    private List<PartMeaning> parts;
    /**
     * Keys are the JSON field names, turned into display labels by getPhoneticLabel; being a
     * HashMap, the order in which pronunciations are shown is not fixed.
     */
    private HashMap<String, String> phonetics;

    public WordExplanation(JSONObject json) throws JSONException {
        if (json.has("parts")) {
            // remove both reads the array and deletes it from the passed object, so the length
            // check below counts only the remaining keys; the caller's object is changed.
            JSONArray array = (JSONArray) json.remove("parts");
            parts = new ArrayList<PartMeaning>();
            int size = array.length();
            for (int i = 0; i < size; i++) {
                PartMeaning partMeaning = new PartMeaning(array.getJSONObject(i));
                parts.add(partMeaning);
            }
        }

        // The map is created whenever any other key remains, even if none of the four known keys
        // exists; it then stays empty and render skips pronunciations.
        if (json.length() > 0) {
            phonetics = new HashMap<String, String>();
            if (json.has("ph_am")) {
                phonetics.put("ph_am", json.getString("ph_am"));
            }
            if (json.has("ph_en")) {
                phonetics.put("ph_en", json.getString("ph_en"));
            }
            if (json.has("ph_other")) {
                phonetics.put("ph_other", json.getString("ph_other"));
            }
            if (json.has("word_symbol")) {
                phonetics.put("word_symbol", json.getString("word_symbol"));
            }

        }
    }

    public void render(Context context, LinearLayout parent, boolean needDivider) {
        if (needDivider) {
            View divider = new View(context);
            divider.setBackgroundColor(context.getResources().getColor(R.color.divider_color));
            LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, 1);
            divider.setLayoutParams(params);
            parent.addView(divider);
        }
        // A null or empty map both mean no pronunciation view is added.
        boolean havePhonetics = ((phonetics != null) && (phonetics.size() > 0));
        if (havePhonetics) {
            SpannableStringBuilder phoneticBuilder = new SpannableStringBuilder();
            Iterator<Map.Entry<String, String>> phoneticIterator = phonetics.entrySet().iterator();
            while (phoneticIterator.hasNext()) {
                Map.Entry<String, String> phoneticEntry = phoneticIterator.next();
                SpannableString title = new SpannableString(getPhoneticLabel(context, phoneticEntry.getKey()));
                ForegroundColorSpan phoneticSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.sender_color));
                // Only the label is colored; the bracketed value takes the view's text color set
                // below.
                title.setSpan(phoneticSpan, 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Each entry renders as label [value], e.g. a ph_en value "ab" becomes the English
                // pronunciation label followed by " [ab]".
                phoneticBuilder.append(title).append(' ').append('[').append(phoneticEntry.getValue()).append(']');
                // Four spaces separate entries, with none after the last.
                if (phoneticIterator.hasNext()) {
                    phoneticBuilder.append("    ");
                }
            }
            TextView phoneticView = new TextView(context);
            phoneticView.setTextColor(context.getResources().getColor(R.color.special_highlight));
            // The unit is pixels because getDimensionPixelSize has already converted the
            // dimension.
            phoneticView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    context.getResources().getDimensionPixelSize(R.dimen.translation_text_content_general));
            phoneticView.setLineSpacing(0, 1.2f);
            phoneticView.setText(phoneticBuilder);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.setMargins(0, context.getResources().getDimensionPixelSize(R.dimen.translation_result_padding_tb), 0, context.getResources()
                    .getDimensionPixelSize(R.dimen.translation_result_padding_m));
            phoneticView.setLayoutParams(params);
            parent.addView(phoneticView);
        }
        StringBuilder meaningBuilder = new StringBuilder();
        Iterator<PartMeaning> it = parts.iterator();
        while (it.hasNext()) {
            PartMeaning partMeaning = it.next();
            // A blank or missing part of speech prints only the meanings.
            if ((partMeaning.getPartOfSpeech() != null) && (partMeaning.getPartOfSpeech().trim().length() > 0)) {
                meaningBuilder.append(partMeaning.getPartOfSpeech()).append(' ').append(partMeaning.getMeanings());
            } else {
                meaningBuilder.append(partMeaning.getMeanings());
            }
            // A newline follows every part, e.g. parts (n, "a;b") and (v, "c") build "n a;b\nv
            // c\n" before the trim.
            meaningBuilder.append('\n');
        }
        // 去掉最后一个换行符
        meaningBuilder.setLength(meaningBuilder.length() - 1);

        TextView meaningView = new TextView(context);
        meaningView.setTextColor(context.getResources().getColor(R.color.sender_color));
        // getDimension gives an unrounded pixel size here, unlike the rounded size used for the
        // pronunciation text.
        meaningView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                context.getResources().getDimension(R.dimen.translation_text_content_small));
        meaningView.setLineSpacing(0, 1.2f);
        // Semicolons gain spaces, so "a;b" displays as "a ; b".
        meaningView.setText(meaningBuilder.toString().replaceAll(";", " ; "));
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // When pronunciations sit above, their view already supplies the top spacing, so only a
        // bottom margin is set; otherwise the meaning view takes both top and bottom margins.
        if (havePhonetics) {
            params.setMargins(0, 0, 0, context.getResources().getDimensionPixelSize(R.dimen.translation_result_padding_tb));
        } else {
            params.setMargins(0, context.getResources().getDimensionPixelSize(R.dimen.translation_result_padding_tb), 0, context.getResources()
                    .getDimensionPixelSize(R.dimen.translation_result_padding_tb));
        }
        meaningView.setLayoutParams(params);
        parent.addView(meaningView);
    }

    /**
     * Keys match without regard to case; an unknown key is returned unchanged as its own label.
     */
    public static String getPhoneticLabel(Context context, String phoneticKey) {
        if (phoneticKey.equalsIgnoreCase("ph_am")) {
            return context.getResources().getString(R.string.translation_pronunciation_am);
        } else if (phoneticKey.equalsIgnoreCase("ph_en")) {
            return context.getResources().getString(R.string.translation_pronunciation_en);
        } else if (phoneticKey.equalsIgnoreCase("ph_other")) {
            return context.getResources().getString(R.string.translation_pronunciation_other);
        } else if (phoneticKey.equalsIgnoreCase("word_symbol")) {
            return context.getResources().getString(R.string.translation_pronunciation_cn);
        }
        return phoneticKey;
    }
}
