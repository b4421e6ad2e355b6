/*
 * Runs one message through a list of filters and then through a linked sequence of handlers,
 * reporting the outcome to the hooks subclasses implement. Callers register filters and handlers
 * first, then call execute. If any filter declines, execute returns null. Otherwise it hands the
 * message fixed at construction to the first handler. It then passes the result to onResult, or
 * passes any exception to onError and returns null.
 */
package com.velberia.invoice.analysis;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 技术实现：责任链模式
 *
 * <b>抽象责任链</b>
 *
 * @param <T> The type of chain processor message
 * @param <R> The type of chain processor.
 */
abstract class AbstractInvoiceChain<T, R> {

    interface MessageFilter<T> {
        boolean accept(T message);
    }

    interface ResultListener<T> {
        void onResult(T t);
    }

    protected Context context;

    private ChainedProcessor<T, R> firstHandler;

    /**
     * Tail of the handler sequence, kept so addHandler can append without walking from
     * firstHandler.
     */
    private ChainedProcessor<T, R> lastHandler;

    private final List<MessageFilter<T>> filters;

    private final List<ResultListener<T>> listeners;

    private T message;

    AbstractInvoiceChain(Context context, T message) {
        this.context = context;
        this.filters = new ArrayList<MessageFilter<T>>();
        this.listeners = new ArrayList<ResultListener<T>>();
        this.message = message;
    }

    void addFilter(@NonNull MessageFilter<T> filter) {
        filters.add(filter);
    }

    List<ResultListener<T>> getListeners() {
        return listeners;
    }

    /**
     * 添加责任链中的工作单位
     *
     * @param handler 需要添加的责任
     */
    void addHandler(@NonNull ChainedProcessor<T, R> handler) {
        // The first handler becomes both head and tail. Each later one is linked after the current
        // tail, so handlers are chained in the order they were added.
        if (firstHandler == null) {
            lastHandler = handler;
            firstHandler = lastHandler;
        } else {
            lastHandler.setParent(handler);
            lastHandler = handler;
        }
    }

    /**
     * 链式处理结果回调
     *
     * @param execResult The result of chain processing.
     * @param message    The raw message to be processed.
     */
    protected abstract void onResult(R execResult, T message);

    /**
     * 链式处理发生异常回调
     */
    protected abstract void onError(Exception error);

    @Nullable
    public R execute() {
        for (MessageFilter<T> filter : filters) {
            if (!filter.accept(message)) {
                return null;
            }
        }

        R result = null;
        // onResult is inside the try, so an exception from the subclass hook is also sent to
        // onError and the result is dropped.
        try {
            result = runChain();
            onResult(result, message);
        } catch (Exception e) {
            onError(e);
            result = null;
        }
        return result;
    }

    private R runChain() {
        // With no handlers this exception is caught in execute and goes to onError, so execute
        // returns null.
        if (firstHandler == null) {
            throw new IllegalArgumentException("责任链中至少需要一个工作单位");
        }
        return firstHandler.process(message);
    }
}
