/*
 * Static helpers that build intents for WPSIntegralActivity, marking each with an int "type"
 * extra, plus a helper that drops nulls from an array. Web pages go through openWebPageWithSource,
 * which adds the URL, skip type and source tag, while handleWelfareLink reads "link" and
 * "welf_type" from an incoming intent and maps "H2" to skip type 3 and "H1" to 0.
 */
package com.velberia.integral.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class IntegralNavigator {
    public static void startIntent(Context context, Intent intent) {
        context.startActivity(intent);
    }

    public static void openIntegralCenter(Context context) {
        Intent intent = new Intent(context, WPSIntegralActivity.class);
        intent.putExtra("type", 1);
        startIntent(context, intent);
    }

    public static void openWelfareCenter(Context context) {
        Intent intent = new Intent(context, WPSIntegralActivity.class);
        intent.putExtra("type", 4);
        startIntent(context, intent);
    }

    /**
     * Returns false for a null activity or intent, or an empty "link"; any non-empty link returns
     * true, even when welf_type is neither "H2" nor "H1" and no page is opened.
     */
    public static boolean handleWelfareLink(final Activity activity, final Intent intent) {
        if (activity == null || intent == null) {
            return false;
        }

        String url = intent.getStringExtra("link");
        String welfType = intent.getStringExtra("welf_type");
        if (!TextUtils.isEmpty(url)) {
            if ("H2".equals(welfType)) {
                openWebPage(activity, url, 3);
            } else if ("H1".equals(welfType)) {
                openWebPage(activity, url, 0);
            }
            return true;
        } else {
            return false;
        }
    }

    public static void openWebPage(Context ctx, String url, int skipType) {
        openWebPageWithSource(ctx, url, skipType, "");
    }

    public static void openWebPageWithSource(Context ctx, String url, int skipType, String sourceTag) {
        Intent intent = new Intent(ctx, WPSIntegralActivity.class);
        intent.putExtra("type", 2);
        intent.putExtra("type_url", url);
        intent.putExtra("skip_type", skipType);
        intent.putExtra("sourceTag", sourceTag);
        // Only an Activity can receive a result, so it is started with request code 301; any other
        // context starts it without one.
        if (ctx instanceof Activity) {
            ((Activity) ctx).startActivityForResult(intent, 301);
        } else {
            ctx.startActivity(intent);
        }
    }


    /**
     * Keeps the input order and skips null elements; an empty array gives an empty list, and a
     * null array throws NullPointerException in the for-each.
     */
    public static <E> List<E> toNonNullList(E[] items) {
        List<E> list = new ArrayList<E>();
        for (E item : items) {
            if (item != null) {
                list.add(item);
            }
        }
        return list;
    }

}
