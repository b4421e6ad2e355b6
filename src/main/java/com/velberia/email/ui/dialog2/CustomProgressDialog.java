/*
 * Shows progress inside EditDialog's custom-view area, using a spinner layout for style 0 or a
 * horizontal bar with count and percent text for style 1. Instances come only from the static
 * factories, which set title, message and flags and then either hide the buttons or add a single
 * cancel button. Setters called before onCreate store their values in pending fields; onCreate
 * inflates the layout, finds the views and replays those values. In style 1 each progress change
 * posts updateRunnable to a Handler, which rewrites the "progress/max" text and a bold percentage.
 */
package com.velberia.email.ui.dialog2;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velberia.email.R;

import java.text.NumberFormat;

/**
 * 进度框的定制
 */
public class CustomProgressDialog extends EditDialog {

    /**
     * Kept for the layout inflater in onCreate.
     */
    private Context context;
    /**
     * Handler and runnable are created only for style 1; updateProgress does nothing while they
     * are null.
     */
    private Handler handler;
    private Runnable updateRunnable;

    // 进度条ｐｒｏｇｒｅｓｓ
    private ProgressBar progressBar;
    // 百分比
    private TextView percentView;
    // 文字
    private TextView messageView;
    // 进度文字格式
    private String progressFormat;
    // 百分比格式
    private NumberFormat percentFormat;

    // 1 为横向进度条样式
    private int style = 0;

    /**
     * Values held until onCreate creates the progress bar; only positive ones are replayed.
     */
    private int maxProgress;
    private int progressValue;

    private int secondaryProgressValue;

    /**
     * True between onStart and onStop.
     */
    private boolean started;
    /**
     * True only while updateRunnable runs, so updateProgress posts no further update during that
     * run.
     */
    private boolean updating = false;
    private boolean indeterminate;

    private Drawable progressDrawable;
    private Drawable indeterminateDrawable;
    private String pendingMessage;

    /**
     * Increments before onCreate add up, e.g. incrementProgress(5) twice leaves 10, applied once
     * on creation on top of any stored progress.
     */
    private int pendingIncrement;
    private int pendingSecondaryIncrement;

    private CustomProgressDialog(Context context) {
        this(context, R.style.CustomDialog);
    }

    private CustomProgressDialog(Context context, int resid) {
        super(context, resid);
        this.context = context;
        initFormat();
    }

    private void initFormat() {
        // Without argument indexes the digits are minimum widths, so progress 3 of max 10 reads
        // "3/10" and 3 of 5 reads "3/ 5".
        progressFormat = "%1d/%2d";
        percentFormat = NumberFormat.getPercentInstance();
        // Whole percentages only, so 0.456 formats as about 46% in the device locale.
        percentFormat.setMaximumFractionDigits(0);
    }

    /**
     * Returned unshown with all buttons hidden; the caller decides when to show it.
     */
    public static CustomProgressDialog createMessageDialog(Context context, String message) {
        CustomProgressDialog dialog = new CustomProgressDialog(context);
        dialog.setProgressMessage(message);
        dialog.hideButtons();
        return dialog;
    }

    /**
     * Same as the six-argument form with no cancel listener.
     */
    public static CustomProgressDialog showDialog(Context context, String title, String message,
            boolean indeterminate, boolean cancelable) {
        return CustomProgressDialog
                .showDialog(context, title, message, indeterminate, cancelable, null);
    }

    public static CustomProgressDialog showDialog(Context context, String title, String message,
            boolean indeterminate, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        CustomProgressDialog dialog =
                CustomProgressDialog.createDialog(context, title, message, indeterminate, cancelable,
                        cancelListener);
        dialog.show();
        return dialog;
    }

    /**
     * A null or empty title hides the title row; cancelable goes to setCancelable and the listener
     * runs when the dialog is cancelled.
     */
    private static CustomProgressDialog createDialog(Context context, String titleStr, String messageStr,
            boolean indeterminateBoolean, boolean cancelableBoolean,
            DialogInterface.OnCancelListener cancelListener) {
        CustomProgressDialog dialog = new CustomProgressDialog(context);
        dialog.setTitleText(titleStr);
        dialog.setProgressMessage(messageStr);
        dialog.setIndeterminate(indeterminateBoolean);
        dialog.setCancelable(cancelableBoolean);
        dialog.setOnCancelListener(cancelListener);
        dialog.hideButtonPanel();
        return dialog;
    }

    /**
     * Here cancelable only controls closing by a touch outside, and the single cancel button
     * carries the given text and listener.
     */
    public static CustomProgressDialog createDialogWithButton(Context context, String title,
            String message, boolean indeterminate, boolean cancelable, String buttonText,
            View.OnClickListener clickListener) {
        CustomProgressDialog dialog = new CustomProgressDialog(context);
        dialog.setTitleText(title);
        dialog.setProgressMessage(message);
        dialog.setIndeterminate(indeterminate);
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.setCancelButton(buttonText, clickListener);
        return dialog;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        View view;
        LayoutInflater inflater = LayoutInflater.from(context);
        // Style 1 builds the horizontal layout and its text updater; any other value uses the
        // spinner layout.
        if (style == 1) {
            /* Use a separate handler to update the text views as they
             * must be updated on the same thread that created them.
             */
            handler = new Handler();
            updateRunnable = new Runnable() {
                @Override
                public void run() {
                    // A post that arrives after the dialog has closed changes nothing.
                    if (isShowing()) {
                        updating = true;
                        int progress = progressBar.getProgress();
                        int max = progressBar.getMax();
                        if (progressFormat != null) {
                            String format = progressFormat;
                            messageView.setText(String.format(format, progress, max));
                        } else {
                            messageView.setText("");
                        }
                        if (percentFormat != null) {
                            // Progress 3 of max 10 gives 0.3, shown as "30%".
                            double percent = (double) progress / (double) max;
                            SpannableString tmp =
                                    new SpannableString(percentFormat.format(percent));
                            tmp.setSpan(new StyleSpan(Typeface.BOLD), 0, tmp.length(),
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            percentView.setText(tmp);
                        } else {
                            percentView.setText("");
                        }
                        updating = false;
                    }
                }
            };

            // In this layout messageView is the count view, so text from setProgressMessage is
            // replaced by the next update.
            view = inflater.inflate(R.layout.custom_horz_progress_dialog, null);
            progressBar = (ProgressBar) view.findViewById(R.id.progress);
            messageView = (TextView) view.findViewById(R.id.progress_number);
            percentView = (TextView) view.findViewById(R.id.progress_percent);
            // setCustomView also hides the base dialog's input area and message views.
            setCustomView(view);
        } else {
            view = inflater.inflate(R.layout.custom_progress_dialog, null);
            progressBar = (ProgressBar) view.findViewById(R.id.progress);
            messageView = (TextView) view.findViewById(R.id.message);
            setCustomView(view);
        }

        // The title row is hidden here whatever title the factory set, and the OK button is hidden
        // in both styles.
        hideTitle();
        hideOkButton();

        // Max is restored before progress because ProgressBar caps progress at its max; e.g.
        // stored progress 150 with max 200 would otherwise be cut to the default 100.
        if (maxProgress > 0) {
            setMax(maxProgress);
        }
        if (progressValue > 0) {
            setProgress(progressValue);
        }
        if (secondaryProgressValue > 0) {
            setSecondaryProgress(secondaryProgressValue);
        }
        // Pending increments are added after the absolute values so they build on the restored
        // progress.
        if (pendingIncrement > 0) {
            incrementProgress(pendingIncrement);
        }
        if (pendingSecondaryIncrement > 0) {
            incrementSecondaryProgress(pendingSecondaryIncrement);
        }
        if (progressDrawable != null) {
            setProgressDrawable(progressDrawable);
        }
        if (indeterminateDrawable != null) {
            setIndeterminateDrawable(indeterminateDrawable);
        }
        if (pendingMessage != null) {
            setProgressMessage(pendingMessage);
        }
        // The flag is applied even when false, unlike the number values, which are skipped unless
        // positive.
        setIndeterminate(indeterminate);
        // Fills the style 1 count and percent text for the first time.
        updateProgress();
    }

    @Override
    public void onStart() {
        super.onStart();
        started = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        started = false;
    }

    public void setProgress(int value) {
        // Before onCreate the value is only stored, and onCreate replays it if positive.
        if (progressBar != null) {
            progressBar.setProgress(value);
            updateProgress();
        } else {
            progressValue = value;
        }
    }

    public void setSecondaryProgress(int secondaryProgress) {
        if (progressBar != null) {
            progressBar.setSecondaryProgress(secondaryProgress);
            updateProgress();
        } else {
            secondaryProgressValue = secondaryProgress;
        }
    }

    /**
     * Like setProgress, the value is only stored before onCreate.
     */
    public void setMax(int max) {
        if (progressBar != null) {
            progressBar.setMax(max);
            updateProgress();
        } else {
            maxProgress = max;
        }
    }

    /**
     * Before onCreate diffs accumulate; afterwards the bar adds them directly and the text is
     * refreshed.
     */
    public void incrementProgress(int diff) {
        if (progressBar != null) {
            progressBar.incrementProgressBy(diff);
            updateProgress();
        } else {
            pendingIncrement += diff;
        }
    }

    public void incrementSecondaryProgress(int diff) {
        if (progressBar != null) {
            progressBar.incrementSecondaryProgressBy(diff);
            updateProgress();
        } else {
            pendingSecondaryIncrement += diff;
        }
    }

    /**
     * Drawable changes need no text refresh, so no update is posted.
     */
    public void setProgressDrawable(Drawable d) {
        if (progressBar != null) {
            progressBar.setProgressDrawable(d);
        } else {
            progressDrawable = d;
        }
    }

    public void setIndeterminateDrawable(Drawable d) {
        if (progressBar != null) {
            progressBar.setIndeterminateDrawable(d);
        } else {
            indeterminateDrawable = d;
        }
    }

    public void setIndeterminate(boolean indeterminate) {
        if (progressBar != null) {
            progressBar.setIndeterminate(indeterminate);
        } else {
            this.indeterminate = indeterminate;
        }
    }

    public void setProgressMessage(String message) {
        // Checking progressBar is enough, because onCreate assigns progressBar and messageView
        // together.
        if (progressBar != null) {
            messageView.setText(message);
        } else {
            pendingMessage = message;
        }
    }

    /**
     * Posting through the handler keeps text changes on the thread that created the views; in
     * style 0 nothing happens.
     */
    private void updateProgress() {
        if (style == 1 && handler != null && !updating) {
            handler.post(updateRunnable);
        }
    }

    @Override
    protected void setTitleText(String title) {
        // The row is hidden first and the base call shows it again only for a non-empty title;
        // onCreate hides it once more.
        hideTitle();
        super.setTitleText(title);
    }
}
