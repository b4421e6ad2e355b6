/*
 * Declares a callback that takes a request code, a result code and an Intent.
 */
package com.velberia.vip.pay;

import android.content.Intent;

public interface PaySuccessListener {


    public void onPaySuccessResult(int requestCode, int resultCode, Intent data);
}
