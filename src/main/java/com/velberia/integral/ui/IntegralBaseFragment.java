/*
 * Base fragment that, on attach, keeps the host activity as its context, a LayoutInflater built
 * from it, and the same activity cast to IntegralFragmentCallback. A host that does not implement
 * that interface fails with ClassCastException at attach time.
 */
package com.velberia.integral.ui;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;

import com.velberia.email.fragment.PermissionFragment;

public class IntegralBaseFragment extends PermissionFragment{
    Context context;
    LayoutInflater inflater;
    protected IntegralFragmentCallback callback;

    @Override
    public  void onAttach(Activity activity) {
        super.onAttach(activity);
        // The inflater built here is what BillAdapter in subclasses uses to inflate rows.
        context = activity;
        inflater = LayoutInflater.from(context);
        callback = (IntegralFragmentCallback) activity;
    }

}
