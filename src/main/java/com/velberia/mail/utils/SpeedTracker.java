package com.velberia.mail.utils;

import android.content.Context;
import android.os.SystemClock;

import com.google.common.collect.Lists;

import java.util.Deque;

/**
 * A class for measuring scrolling speeds.
 *
 */
public class SpeedTracker {
    /**
     * Simple pojo for speed samples.
     */
    static private class SpeedSample {
        int position;
        long timestamp;
    }

    /** Last N samples */
    private final Deque<SpeedSample> samples = Lists.newLinkedList();

    /** Screen density */
    private final float density;

    /**
     * Create a speed tracker.
     * @param context A context.
     */
    public SpeedTracker(Context context) {
        density = context.getResources().getDisplayMetrics().density;
    }

    /**
     * Add a sample.
     * @param position Vertical position in pixels.
     */
    public void addSample(int position) {
        long now = SystemClock.uptimeMillis();
        final SpeedSample last = samples.peekLast();
        if (last != null && now - last.timestamp > 200) {
            // reset after too long a pause so a restart isn't measured as speed
            samples.clear();
        }
        // Once 5 samples are held, the oldest object is recycled for the new one, which keeps the
        // window at 5 without allocating.
        SpeedSample sample = samples.size() == 5 ? samples.removeFirst() : new SpeedSample();
        sample.position = position;
        sample.timestamp = now;
        samples.add(sample);
    }

    /**
     * Get speed of scrolling in DPI per second.
     * @return the speed or null if there aren't enough samples.
     */
    public Float getSpeed() {
        if (samples.size() < 2) {
            // don't have enough samples to measure velocity -- assume no movement
            return null;
        }
        // Seeding with the first position makes the first loop step add 0.
        int last = samples.getFirst().position;
        long duration = samples.getLast().timestamp - samples.getFirst().timestamp;

        if (duration <= 0) {
            // cannot calculate velocity due to zero duration -- assume no movement
            return null;
        }

        // Sums absolute step sizes, so direction reversals add up rather than cancel. Example:
        // positions 0, 30, 10 over 100 ms give distance 50 and 500 px/s, which is 250 at density
        // 2.
        int distance = 0;
        for (SpeedSample sample : samples) {
            distance += Math.abs(sample.position - last);
            last = sample.position;
        }

        // pixels per second
        float velocityInPixels = 1000f * distance / duration;

        // return the rate in DPI. this value is normalized across platforms.
        // divide by density since it is px/pixels
        return velocityInPixels / density;
    }
}
