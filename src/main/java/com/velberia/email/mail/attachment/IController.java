/*
 * Declares callbacks that match the Android activity lifecycle, so a controller can receive each
 * stage from its host.
 */
package com.velberia.email.mail.attachment;

import android.os.Bundle;

public interface IController {

    public void onCreate(Bundle savedInstanceState);

    public void onStart();

    public void onRestoreInstanceState(Bundle savedInstanceState);

    public void onRestart();

    public void onResume();

    public void onPause();

    public void onStop();

    public void onDestroy();

}
