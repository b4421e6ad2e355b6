package com.velberia.email.statistics;

import android.app.Activity;

/**
 * Debug screen of the statistics agent. While TEST is set, the next successful event or user-data
 * upload shows a toast and clears the flag.
 */
public class KingsoftAgentDebugActivity extends Activity {
    public static boolean TEST = false;
}
