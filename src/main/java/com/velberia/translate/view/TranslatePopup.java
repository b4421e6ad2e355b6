/*
 * Shows a popup dictionary window, anchored at the bottom of the screen, for a selected word or
 * phrase, through one shared instance. Each getInstance call after the first rebuilds the window
 * and its views from the given context and forgets the last query. show trims the query and then
 * either re-displays the window for a repeated query, or shows a loading state and starts an
 * asynchronous lookup. Results are posted to the main thread and rendered by showResult only if
 * they still match the latest query.
 */
package com.velberia.translate.view;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velberia.callback.StringCallback;
import com.velberia.email.R;
import com.velberia.email.logger.LogUtils;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.translate.model.TranslateRequester;
import com.velberia.translate.model.TranslateResponse;
import com.velberia.translate.model.WordExplanation;

import java.util.List;

public class TranslatePopup implements PopupWindow.OnDismissListener {

    public interface OnDismissCallback {
        public void onDismissed();
    }
    /**
     * Shared instance, created lazily by getInstance and cleared by release.
     */
    private static TranslatePopup sInstance = null;
    protected PopupWindow popupWindow;
    /**
     * Trimmed text of the most recent query; late results are compared with it so stale ones are
     * dropped, and it is reset to null whenever the window is rebuilt.
     */
    private String lastQuery;
    private Context appContext;
    private TextView dictTitle;
    private LinearLayout resultContainer;
    private TextView promotionView;
    private TextView fromView;
    private ImageView failureView;
    private Handler mainHandler;
    private OnDismissCallback dismissCallback;

    /**
     * Later calls do not return an untouched window: they rebuild it from the new context, so any
     * showing popup closes and the next show starts a fresh lookup even for the same text.
     */
    public static TranslatePopup getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TranslatePopup(context);
        } else {
            sInstance.initPopup(context);
        }

        return sInstance;
    }

    /**
     * Closes any showing popup before forgetting the instance, so the next getInstance builds a
     * new one.
     */
    public static void release() {
        if (sInstance != null) {
            sInstance.dismissIfNeeded();
            sInstance = null;
        }
    }

    private TranslatePopup(Context context) {
        appContext = context.getApplicationContext();
        // Lookup callbacks are posted to the main looper so that view updates run on the UI
        // thread.
        mainHandler = new Handler(Looper.getMainLooper());

        initPopup(context);
    }

    private void initPopup(Context context) {
        lastQuery = null;
        // The old window is closed before the field is replaced; after that this class would have
        // no reference left to close it.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        popupWindow = new PopupWindow(context.getApplicationContext());
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        // Width is the shorter display side, so the popup is equally wide in portrait and
        // landscape: a 1080x1920 display gives 1080 either way.
        int realWidth = width < height ? width : height;
        popupWindow.setWidth(realWidth);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        MaxHeightLinearLayout layout = (MaxHeightLinearLayout) inflater.inflate(
                R.layout.translate_popwindows_layout, null);
        layout.setMaxHeight(context.getResources().getDimensionPixelSize(
                R.dimen.translation_popup_window_max_height));

        dictTitle = (TextView) layout.findViewById(R.id.dict_title);
        resultContainer = (LinearLayout) layout.findViewById(R.id.trans_result);
        failureView = (ImageView) layout.findViewById(R.id.trans_failure);
        promotionView = (TextView) layout.findViewById(R.id.trans_promotion);
        fromView = (TextView) layout.findViewById(R.id.trans_from);
        
        layout.findViewById(R.id.trans_support).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                openApp();
            }
        });

        popupWindow.setContentView(layout);
        popupWindow.setBackgroundDrawable(appContext.getResources().getDrawable(
                R.color.actionbar_background_color));
        popupWindow.setTouchable(true);
        // Focusable together with outside-touchable lets a tap outside the window dismiss it.
        popupWindow.setFocusable(true);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setOutsideTouchable(true);
    }
    
    private void openApp() {
        // Returns null when no launchable package of that name is installed, and then nothing
        // opens; the statistics event below is logged either way.
        Intent intent = appContext.getPackageManager().getLaunchIntentForPackage("com.velberia");
        if (intent != null) {
            try {
                appContext.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                LogUtils.d("KsoPopWindow", e.getMessage());
            }
        }
        MailStatistics.logEvent("WPSMAIL_CON_22");
    }

    /**
     * Resets every part of the view to the loading state. showResult relies on this, since its
     * success branches leave the failure icon and the source line as they are set here.
     */
    private void showLoading(String query) {
        dictTitle.setText(query);
        resultContainer.setVisibility(View.GONE);
        failureView.setVisibility(View.GONE);
        promotionView.setVisibility(View.VISIBLE);
        promotionView.setText(appContext.getResources().getString(R.string.translation_loading));
        fromView.setVisibility(View.GONE);
        fromView.setText("");
    }

    private void showResult(String result) {
        // A null or empty response is shown as a failed query.
        if (TextUtils.isEmpty(result)) {
            failureView.setVisibility(View.VISIBLE);
            promotionView.setVisibility(View.VISIBLE);
            promotionView.setText(appContext.getResources().getString(
                    R.string.translation_query_failure));
        } else {
            try {
                TranslateResponse rsp = new TranslateResponse(result);
                // Clears entries left from an earlier result before anything new is rendered.
                resultContainer.removeAllViews();
                // Status 0 shows the response's own info text instead of a translation.
                if (rsp.getStatus() == 0) {
                    resultContainer.setVisibility(View.GONE);
                    promotionView.setVisibility(View.VISIBLE);
                    promotionView.setText(rsp.getResultInfo());
                } else {
                    if (rsp.getTranslateType() == 1) {
                        resultContainer.setVisibility(View.VISIBLE);
                        promotionView.setVisibility(View.GONE);
                        List<WordExplanation> wordExplainList = rsp.getWordExplanations();
                        if (wordExplainList != null && wordExplainList.size() > 0) {
                            for (int i = 0; i < wordExplainList.size(); i++) {
                                WordExplanation wordExplain = wordExplainList.get(i);
                                // The first explanation is rendered with false and each later one
                                // with true; all are appended to resultContainer in list order.
                                if (i == 0) {
                                    wordExplain.render(appContext, resultContainer, false);
                                } else {
                                    wordExplain.render(appContext, resultContainer, true);
                                }
                            }
                        }
                    } else if (rsp.getTranslateType() == 2) {
                        resultContainer.setVisibility(View.GONE);
                        promotionView.setVisibility(View.VISIBLE);
                        promotionView.setText(rsp.getTranslateResult());
                        if (!TextUtils.isEmpty(rsp.getTranslateMessage())) {
                            fromView.setVisibility(View.VISIBLE);
                            fromView.setText(rsp.getTranslateMessage());
                        }
                    } else {
                        resultContainer.setVisibility(View.GONE);
                        promotionView.setVisibility(View.VISIBLE);
                        promotionView.setText(appContext.getResources().getString(
                                R.string.translation_no_result));
                    }
                }
            } catch (Exception e) {
                // Any parse or rendering error falls back to the same failure view as an empty
                // response, with the result list hidden.
                e.printStackTrace();
                resultContainer.setVisibility(View.GONE);
                failureView.setVisibility(View.VISIBLE);
                promotionView.setVisibility(View.VISIBLE);
                promotionView.setText(appContext.getResources().getString(
                        R.string.translation_query_failure));
            }
        }
    }

    /**
     * A null or blank query only closes the window. A repeated query keeps what is already
     * rendered and just re-shows the window if it is hidden; any other query starts a new lookup.
     */
    public void show(View anchor, String query) {
        if (query == null || query.trim().length() == 0) {
            popupWindow.dismiss();
            return;
        }

        query = query.trim();

        if (query.equals(lastQuery)) {
            if (!popupWindow.isShowing()) {
                popupWindow.showAtLocation(anchor, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                MailStatistics.logEvent("WPSMAIL_CON_21");
            }
        } else {
            lastQuery = query;
            showLoading(query);
            // Final copy captured by the callback, so it can tell this request's result apart from
            // later ones.
            final String requested = query;
            TranslateRequester.getInstance(appContext).request(query, 0, new StringCallback() {

                public void onValue(final String result) {
                    // A null result is dropped, which leaves the loading text on screen.
                    if (result != null) {
                        mainHandler.post(new Runnable() {

                            public void run() {
                                // Stale results are ignored: if the user asked for "apple" and
                                // then "pear", the late "apple" result finds lastQuery equal to
                                // "pear" and is not shown.
                                if (requested.equals(lastQuery)) {
                                    showResult(result);
                                }
                            }
                        });
                    }
                }
            });
            if (popupWindow != null) {
                // The window appears right away in its loading state, before the lookup completes.
                popupWindow.showAtLocation(anchor, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                MailStatistics.logEvent("WPSMAIL_CON_21");
            }
        }
    }

    @Override
    public void onDismiss() {
        if (dismissCallback != null) {
            dismissCallback.onDismissed();
        }
    }

    public void dismissIfNeeded() {
        // Dismisses only a window that exists and is showing, so it can be called at any point.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
