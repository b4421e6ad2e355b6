package com.velberia.vip.exchangecoupon.presenter;

import com.velberia.vip.exchangecoupon.view2.BaseView;

public class BasePresenter<V extends BaseView> implements CouponPresenter {

    protected V view;
    private io.reactivex.disposables.CompositeDisposable subscription;

    /**
     * init is called from inside the constructor, so a subclass override runs before that
     * subclass's own fields are initialised.
     */
    public BasePresenter(V view) {
        this.view = view;
        init();
    }

    public void init() {
    }

    @Override
    public void detach() {
        view = null;
        unsubscribe();
    }

    public void addSubscription(io.reactivex.disposables.Disposable subscription2) {
        // A new container is made when none exists yet or when isDisposed() is true on the current one;
        // otherwise new items accumulate in the existing container.
        if (subscription == null|| subscription.isDisposed()) {
            subscription = new io.reactivex.disposables.CompositeDisposable();
        }
        subscription.add(subscription2);
    }

    @Override
    public void unsubscribe() {
        if (subscription != null) {
            subscription.dispose();
        }
    }
}
