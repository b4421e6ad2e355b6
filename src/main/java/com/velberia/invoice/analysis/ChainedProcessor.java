/*
 * Links form a fallback chain: process passes the message to each listener of its pipeline, then
 * calls handle; a null result hands the same message to the parent set by setParent, whose process
 * notifies its own pipeline's listeners again. Null is returned once no processor up the chain
 * yields a result.
 */
package com.velberia.invoice.analysis;

import android.content.Context;

/**
 * A processor in a chain; when it yields no result the parent processor is asked.
 */
abstract class ChainedProcessor<T, R> {

    private final AbstractInvoiceChain<T,R> pipeline;
    private ChainedProcessor<T,R> parent;
    protected Context context;
    ChainedProcessor(Context context,AbstractInvoiceChain<T, R> pipeline) {
        this.context = context;
        this.pipeline = pipeline;
    }

    void setParent(ChainedProcessor<T,R> parent) {
        this.parent = parent;
    }

    private ChainedProcessor<T,R> getParent() {
        return parent;
    }

    public R process(T message) {
        for (AbstractInvoiceChain.ResultListener<T> listener : pipeline.getListeners()) {
            listener.onResult(message);
        }
        R r = handle(message);
        if(r == null){
            ChainedProcessor<T,R> parent = getParent();
            return parent == null ? null : parent.process(message);
        }else
            return r;
    }

    abstract R handle(T message);
}
