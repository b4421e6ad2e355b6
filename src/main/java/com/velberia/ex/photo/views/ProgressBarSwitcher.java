/*
 * Shows either a determinate or an indeterminate progress bar according to a stored flag and sets
 * the other to GONE. Hiding hides both bars. Max and progress always go to the determinate bar,
 * even while it is hidden.
 */
package com.velberia.ex.photo.views;

import android.view.View;
import android.widget.ProgressBar;

/**
 * 进度条切换容器
 */
public class ProgressBarSwitcher {
    private final ProgressBar progressBar;
    private final ProgressBar indeterminateBar;
    private boolean indeterminate;

    public ProgressBarSwitcher(ProgressBar progressBar,
                               ProgressBar indeterminateBar,
                               boolean indeterminate) {
        this.progressBar = progressBar;
        this.indeterminateBar = indeterminateBar;
        setIndeterminate(indeterminate);
    }

    public void setIndeterminate(boolean indeterminate) {
        this.indeterminate = indeterminate;
        updateVisibility(this.indeterminate);
    }

    /**
     * Any value other than INVISIBLE or GONE is not passed through; it re-shows whichever bar the
     * stored flag selects.
     */
    public void setVisibility(int visibility) {
        if (visibility == View.INVISIBLE || visibility == View.GONE) {
            indeterminateBar.setVisibility(visibility);
            progressBar.setVisibility(visibility);
        } else {
            updateVisibility(indeterminate);
        }
    }

    private void updateVisibility(boolean indeterminate) {
        indeterminateBar.setVisibility(indeterminate ? View.VISIBLE : View.GONE);
        progressBar.setVisibility(indeterminate ? View.GONE : View.VISIBLE);
    }

    public void setMax(int total) {
        this.progressBar.setMax(total);
    }

    public void setProgress(int progress) {
        this.progressBar.setProgress(progress);
    }
}
