/*
 * Narrows the FIFO aggregator and its callback to decode requests.
 */
package com.velberia.bitmap;

public class DecodeAggregator extends ContiguousFIFOAggregator<DecodeTask.Request> {

    public interface Callback extends ContiguousFIFOAggregator.Callback<DecodeTask.Request> {
    }
}
