/*
 * Base class for coupon fragments that own a presenter. onCreate stores the host activity as
 * context and gets the presenter from the subclass's createPresenter. onDestroy calls unsubscribe
 * on the presenter and drops it before the framework's own teardown.
 */
package com.velberia.vip.exchangecoupon.view;

import android.content.Context;
import android.os.Bundle;

import com.velberia.email.fragment.PermissionFragment;
import com.velberia.vip.exchangecoupon.presenter.CouponPresenter;

public abstract class CouponBaseFragment<P extends CouponPresenter> extends PermissionFragment {

    public P presenter;
    public Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        presenter = createPresenter();
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            presenter.unsubscribe();
            presenter = null;
        }
        super.onDestroy();
    }

    public abstract P createPresenter();
}
