package com.velberia.email.ui.dialog2;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velberia.email.R;

import java.text.NumberFormat;

/**
 * Dialog showing a progress indicator, a percentage and an optional text
 * message.
 * 
 */
public class AttDownloadProgressDialog extends EditDialog {
    private ProgressBar progressBar;

    private TextView messageView;

    private TextView title;

    private TextView percent;

    /**
     * Values set before onCreate are held here because the views do not exist yet, then applied
     * when the layout is inflated.
     */
    private CharSequence pendingMessage;

    private int pendingMax;
    private int pendingProgress;

    private boolean started;

    /**
     * Percent format
     */
    private NumberFormat percentFormat;

    private Handler handler;

    /**
     * Creates a dialog box with the default theme.
     * 
     * @param context
     */
    public AttDownloadProgressDialog(Context context) {
        super(context);
        initPercentFormat();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.att_download_progress_dialog_layout);
        progressBar = (ProgressBar) findViewById(R.id.progress_dialog_progressbar);
        title = (TextView) findViewById(R.id.progress_dialog_title);
        percent = (TextView) findViewById(R.id.progress_dialog_percent);
        messageView = (TextView) findViewById(R.id.progress_dialog_message);
        // Must be created before any call to updatePercent, which posts to it. It runs updates on
        // the thread that called onCreate.
        handler = new Handler();
        updatePercent();
        // Pending values are applied only if set: a null message, or a max or progress of 0 or
        // less, leaves the layout default.
        if (pendingMessage != null)
            setMessage(pendingMessage);
        if (pendingMax > 0)
            setMax(pendingMax);
        if (pendingProgress > 0) {
            progressBar.setProgress(pendingProgress);
            updatePercent();
        }
    }

    private void initPercentFormat() {
        // Percent format with no decimals, following the default locale; 1 of 3 shows as 33%.
        percentFormat = NumberFormat.getPercentInstance();
        percentFormat.setMaximumFractionDigits(0);
    }

    private void updatePercent() {
        handler.post(new Runnable() {

            @Override
            public void run() {
                int progress = progressBar.getProgress();
                int max = progressBar.getMax();
                if (percentFormat != null) {
                    // Progress is read from the bar, so clamping by the bar is already applied.
                    double percent = (double)progress / max;
                    SpannableString tmp = new SpannableString(percentFormat.format(percent));
                    tmp.setSpan(new StyleSpan(Typeface.BOLD), 0, tmp.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    AttDownloadProgressDialog.this.percent.setText(tmp);
                } else {
                    AttDownloadProgressDialog.this.percent.setText("");
                }
            }
        });
    }

    public void setProgressStyle(int style) {
    }

    public void setInputHint(String hint) {
        input.setHint(hint);
    }

    public int getMax() {
        if (progressBar != null) {
            return progressBar.getMax();
        }
        return pendingMax;
    }

    /**
     * Sets the maximum value for the progress bar.
     * 
     * @param max
     */
    public void setMax(int max) {
        // Before onCreate the max is stored and applied later; afterwards the bar and the percent
        // are updated right away.
        if (progressBar != null) {
            progressBar.setMax(max);
            updatePercent();
        } else {
            pendingMax = max;
        }
    }

    /**
     * Change the indeterminate mode for this ProgressDialog. In indeterminate mode, the progress is
     * ignored and the dialog shows an infinite animation instead.
     * 
     * @param indeterminate
     */
    public void setIndeterminate(boolean indeterminate) {
        if (progressBar != null) {
            progressBar.setIndeterminate(indeterminate);
        }
    }

    /**
     * Whether this ProgressDialog is in indeterminate mode.
     * 
     * @return true if the dialog is in indeterminate mode, false otherwise
     */
    public boolean isIndeterminate() {
        if (progressBar != null) {
            return progressBar.isIndeterminate();
        }
        return false;
    }

    /**
     * Sets the current progress. If the dialog is started, the progress is immediately set on the
     * progress bar; otherwise it is saved and applied when the dialog is created.
     * 
     * @param value the current progress of the progress dialog.
     */
    public void setProgress(int value) {
        // Driven by the started flag, not by whether the view exists: progress set before onStart
        // or after onStop is only stored, and it is applied on the next onCreate.
        if (started) {
            progressBar.setProgress(value);
            updatePercent();
        } else {
            pendingProgress = value;
        }
    }

    @Override
    public void setMessage(CharSequence message) {
        if (messageView != null) {
            messageView.setText(message);
        } else {
            pendingMessage = message;
        }
    }

    @Override
    public void setTitle(int value) {
        // Before onCreate the title view is null and the value is dropped, not stored.
        if (title != null) {
            title.setText(value);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onStart() {
        super.onStart();
        this.started = true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onStop() {
        super.onStop();
        this.started = false;
    }
}
