/*
 * Parses one symbol entry of a word-lookup response and renders it into a LinearLayout. The
 * constructor removes the parts array from the given JSONObject and turns each element into a
 * PartMeaning. If any fields remain, it then copies up to four pronunciation keys into a map.
 * addToLinearLayout appends an optional one-pixel divider, then a pronunciation line whose keys
 * are replaced by localized labels, then a line listing each part of speech with its meanings.
 */
package com.velberia.translate.data;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velberia.email.R;
import com.velberia.translate.model.PartMeaning;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KsoPowerParserSymbol {
    /**
     * Null when the object had no fields left after parts was removed. It can still be empty when
     * fields remained but none of the four known keys was among them.
     */
    private HashMap<String, String> pronunciation;
    /**
     * Null when the input had no parts key.
     */
    private List<PartMeaning> parts;

    public KsoPowerParserSymbol(JSONObject jobject) throws JSONException {
        // parts
        if (jobject.has("parts")) {
            // remove both fetches the array and deletes it from the caller's object, so the length
            // check below counts only the remaining fields. The caller's JSONObject is changed as
            // a result.
            JSONArray jparts = (JSONArray) jobject.remove("parts");
            parts = new ArrayList<PartMeaning>();
            int len = jparts.length();
            for (int i = 0; i < len; i++) {
                parts.add(new PartMeaning(jparts.getJSONObject(i)));
            }
        }

        // pronunciation
        if (jobject.length() > 0) {
            pronunciation = new HashMap<String, String>();
            if (jobject.has("ph_am")) {
                pronunciation.put("ph_am", jobject.getString("ph_am"));
            }

            if (jobject.has("ph_en")) {
                pronunciation.put("ph_en", jobject.getString("ph_en"));
            }

            if (jobject.has("ph_other")) {
                pronunciation.put("ph_other", jobject.getString("ph_other"));
            }

            if (jobject.has("word_symbol")) {
                pronunciation.put("word_symbol", jobject.getString("word_symbol"));
            }
        }
    }

    /**
     * 发音键切换
     */
    public static String pronumciationKeySwitch(Context context, String str) {
        // Keys match case-insensitively, and any other key is returned unchanged as its own label;
        // for example "PH_EN" becomes the translation_pronunciation_en string.
        if (str.equalsIgnoreCase("ph_am")) {
            str = context.getResources().getString(R.string.translation_pronunciation_am);
        } else if (str.equalsIgnoreCase("ph_en")) {
            str = context.getResources().getString(R.string.translation_pronunciation_en);
        } else if (str.equalsIgnoreCase("ph_other")) {
            str = context.getResources().getString(R.string.translation_pronunciation_other);
        } else if (str.equalsIgnoreCase("word_symbol")) {
            str = context.getResources().getString(R.string.translation_pronunciation_cn);
        }

        return str;
    }

    public HashMap<String, String> getPronunciation() {
        return pronunciation;
    }

    public List<PartMeaning> getParts() {
        return parts;
    }

    public void addToLinearLayout(Context context, LinearLayout layoutRoot,
                                  boolean hasUpDivider) {
        if (hasUpDivider) {
            ////// 添加分隔符
            View lineView = new View(context);
            lineView.setBackgroundColor(context.getResources().getColor(R.color.divider_color));
            // Full width and 1 pixel high, drawing a horizontal line above this entry.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
            lineView.setLayoutParams(params);
            layoutRoot.addView(lineView);
        }

        // pronunciation 发音
        boolean hasPronumciation = (pronunciation != null && pronunciation.size() > 0);
        if (hasPronumciation) {
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
            // HashMap iteration order is unspecified, so the order of the pronunciations in the
            // line does not follow insertion order.
            Iterator<Map.Entry<String, String>> entryIterator = pronunciation.entrySet().iterator();
            Map.Entry<String, String> entry;
            SpannableString spannableString;
            while (entryIterator.hasNext()) {
                entry = entryIterator.next();
                spannableString = new SpannableString(pronumciationKeySwitch(context, entry.getKey()));
                spannableString.setSpan(
                        new ForegroundColorSpan(context.getResources().getColor(R.color.sender_color)), 0,
                        spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                // Each entry renders as the colored label, a space and the value in brackets; for
                // example, value "x" gives "label [x]". Entries after the first are preceded by
                // four spaces.
                stringBuilder
                        .append(spannableString).append(' ')
                        .append('[').append(entry.getValue()).append(']');
                if (entryIterator.hasNext()) {
                    stringBuilder.append("    ");
                }
            }
            // pronunciation 发音标签
            TextView tv_pronun = new TextView(context);
            tv_pronun.setTextColor(context.getResources().getColor(R.color.special_highlight));
            tv_pronun.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources()
                    .getDimensionPixelSize(R.dimen.translation_text_content_general));
            tv_pronun.setLineSpacing(0, 1.2f);
            tv_pronun.setText(stringBuilder);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            params.setMargins(
                    0,
                    context.getResources().getDimensionPixelSize(R.dimen.translation_result_padding_tb),
                    0, context.getResources().getDimensionPixelSize(R.dimen.translation_result_padding_m));
            tv_pronun.setLayoutParams(params);
            layoutRoot.addView(tv_pronun);
        }

        //parts
        StringBuilder sbPart = new StringBuilder();
        if (parts != null) {
            for (PartMeaning part : parts) {
                // A part of speech that is null or only whitespace is left out, so that line holds
                // just the meanings.
                if (part.getPartOfSpeech() != null && part.getPartOfSpeech().trim().length() > 0) {
                    sbPart.append(part.getPartOfSpeech()).append(' ').append(part.getMeanings());
                } else {
                    sbPart.append(part.getMeanings());
                }
                sbPart.append('\n');
            }
        }
        if (sbPart.length() > 0) {
            // Drops the newline added after the last part. With no parts the text stays empty, but
            // the TextView is still added.
            sbPart.setLength(sbPart.length() - 1);
        }
        //parts means 标签
        TextView tv_parts = new TextView(context);
        tv_parts.setTextColor(context.getResources().getColor(R.color.sender_color));
        tv_parts.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.translation_text_content_small));
        tv_parts.setLineSpacing(0, 1.2f);
        // Puts a space on each side of every semicolon, so "a;b" displays as "a ; b".
        tv_parts.setText(sbPart.toString().replaceAll(";", " ; "));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // With a pronunciation line above, that line's bottom margin already spaces the two lines,
        // so only a bottom margin is set here. Without one, the meanings line also gets a top
        // margin.
        if (hasPronumciation) {
            params.setMargins(0, 0, 0, context.getResources().getDimensionPixelSize(R.dimen.translation_result_padding_tb));
        } else {
            params.setMargins(0, context.getResources().getDimensionPixelSize(R.dimen.translation_result_padding_tb),
                    0,
                    context.getResources().getDimensionPixelSize(R.dimen.translation_result_padding_tb));
        }
        tv_parts.setLayoutParams(params);
        layoutRoot.addView(tv_parts);
    }

}
